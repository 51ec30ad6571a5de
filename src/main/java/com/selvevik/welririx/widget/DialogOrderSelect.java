/*
 * Bottom-anchored chooser with three fixed options and a cancel entry, reported through
 * DialogInfaceOnclickListener. Each option calls confime with its own fixed label and cancel calls
 * cancle. The team option can be hidden with showTeamOption.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogOrderSelectBinding;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;

public class DialogOrderSelect extends Dialog {

    public DialogOrderSelect(Context context) {
        super(context, R.style.DialogStartClock);
    }

    public DialogOrderSelect(Context context, int themeResId) {
        super(context, themeResId);
    }

    WidgetDialogOrderSelectBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogOrderSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the window to the full display width and anchors it to the bottom. The height
        // stays as set by the layout and style.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setAttributes(lp);
        binding.dialogTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancle();
            }
        });
        binding.dialogTvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callers tell the three options apart only by these label strings, so they
                // must match what the listener compares against.
                listener.confime("司机");
            }
        });
        binding.dialogTvOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confime("订单池");
            }
        });
        binding.dialogTvTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confime("小队");
            }
        });
    }


    /**
     * Called without a null check in every handler, so it must be set before the dialog is shown.
     */
    private DialogInfaceOnclickListener listener;

    public void setDialogInfaceOnclickListener(DialogInfaceOnclickListener listener) {
        this.listener = listener;
    }

    /**
     * The binding exists only after onCreate, so a call made before show() does nothing and the
     * team option keeps its layout visibility. The divider is toggled together with the option.
     */
    public void showTeamOption(boolean show) {
        if (binding != null) {
            binding.dialogTvTeam.setVisibility(show ? View.VISIBLE : View.GONE);
            binding.dividerTeam.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
