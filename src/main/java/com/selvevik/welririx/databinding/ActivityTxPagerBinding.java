/*
 * Holds typed references to the views of R.layout.activity_tx_pager. inflate builds the view tree
 * and passes its root to bind. bind looks up ten required child ids one after another. It either
 * returns an instance whose fields are all non-null or throws naming the first id it could not
 * find. The fields are final and set once in the private constructor, so a binding never changes
 * after bind returns, and the root must be a LinearLayout.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityTxPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView btnPay;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final EditText etKaihu;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etNumKa;

  @NonNull
  public final FrameLayout line;

  @NonNull
  public final TextView textContent1;

  @NonNull
  public final TextView tvUserMoney;

  @NonNull
  public final TextView txexplain;

  /**
   * Private, so every instance comes from bind after each view has passed its null check.
   */
  private ActivityTxPagerBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
      @NonNull TextView btnPay, @NonNull EditText etInput, @NonNull EditText etKaihu,
      @NonNull EditText etName, @NonNull EditText etNumKa, @NonNull FrameLayout line,
      @NonNull TextView textContent1, @NonNull TextView tvUserMoney, @NonNull TextView txexplain) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.btnPay = btnPay;
    this.etInput = etInput;
    this.etKaihu = etKaihu;
    this.etName = etName;
    this.etNumKa = etNumKa;
    this.line = line;
    this.textContent1 = textContent1;
    this.tvUserMoney = tvUserMoney;
    this.txexplain = txexplain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTxPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is created detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTxPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from the parent, while the flag below decides the add; when attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_tx_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTxPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if back_iv, btn_pay and et_input are found but et_kaihu is not, id still holds
    // R.id.et_kaihu at the break, so that id is reported and the three views already found are
    // dropped.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      TextView btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.et_kaihu;
      EditText etKaihu = rootView.findViewById(id);
      if (etKaihu == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_num_ka;
      EditText etNumKa = rootView.findViewById(id);
      if (etNumKa == null) {
        break missingId;
      }

      id = R.id.line;
      FrameLayout line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.textContent1;
      TextView textContent1 = rootView.findViewById(id);
      if (textContent1 == null) {
        break missingId;
      }

      id = R.id.tv_user_money;
      TextView tvUserMoney = rootView.findViewById(id);
      if (tvUserMoney == null) {
        break missingId;
      }

      id = R.id.txexplain;
      TextView txexplain = rootView.findViewById(id);
      if (txexplain == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast throws ClassCastException when
      // rootView is not a LinearLayout.
      return new ActivityTxPagerBinding((LinearLayout) rootView, backIv, btnPay, etInput, etKaihu,
          etName, etNumKa, line, textContent1, tvUserMoney, txexplain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
