/*
 * Dialog for four trip expenses (parking, roadside, refuelling, other) whose fields are prefilled
 * from the values last confirmed, read from SPUtils under matching keys. Confirm writes the
 * current texts back under the same keys and then passes them to the DialogAppendMoneyInterface,
 * while cancel only calls its close. The dialog never dismisses itself, so the callback decides
 * what happens next. The callback must be set before either button is tapped, because both
 * handlers call it directly.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetAppendMoneyBinding;
import com.selvevik.welririx.interfaces.DialogAppendMoneyInterface;

public class DialogAppendMoney extends Dialog {
    WidgetAppendMoneyBinding binding;

    private DialogAppendMoneyInterface dialogAppendMoneyInterface;

    public DialogAppendMoney(Context context) {
        super(context, R.style.DialogStartClock);
    }

    public DialogAppendMoney(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetAppendMoneyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //读取上次保存的费用
        String parkingFee = SPUtils.getInstance().getString("parkingFee");
        String roadside = SPUtils.getInstance().getString("roadside");
        String refuelingFee = SPUtils.getInstance().getString("refuelingFee");
        String otherExpenses = SPUtils.getInstance().getString("otherExpenses");
        // SPUtils getString returns an empty string for a missing key, so on first use all four
        // fields keep their layout defaults. Once any one key holds text, all four fields are
        // overwritten, empty values included.
        if (!TextUtils.isEmpty(parkingFee) || !TextUtils.isEmpty(roadside) || !TextUtils.isEmpty(refuelingFee) || !TextUtils.isEmpty(otherExpenses)) {
            binding.parkingFee.setText(parkingFee);
            binding.roadside.setText(roadside);
            binding.refuelingFee.setText(refuelingFee);
            binding.otherExpenses.setText(otherExpenses);
        }
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAppendMoneyInterface.close();
            }
        });
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String parkingFee = binding.parkingFee.getText().toString();
                String roadside = binding.roadside.getText().toString();
                String refuelingFee = binding.refuelingFee.getText().toString();
                String otherExpenses = binding.otherExpenses.getText().toString();

                //将数据保存下来
                SPUtils.getInstance().put("parkingFee", parkingFee);
                SPUtils.getInstance().put("roadside", roadside);
                SPUtils.getInstance().put("refuelingFee", refuelingFee);
                SPUtils.getInstance().put("otherExpenses", otherExpenses);

                // Saving happens before the callback, so the stored values are current even if the
                // callback dismisses or replaces the dialog.
                dialogAppendMoneyInterface.confirm(parkingFee, roadside, refuelingFee, otherExpenses);
            }
        });
    }

    public void setDialogAppendMoneyInterface(DialogAppendMoneyInterface dialogAppendMoneyInterface) {
        this.dialogAppendMoneyInterface = dialogAppendMoneyInterface;
    }
}
