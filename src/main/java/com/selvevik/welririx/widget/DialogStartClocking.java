/*
 * Shows a clock-in dialog anchored to the bottom of the screen that fills the screen width and
 * three quarters of its height, and relays taps to a DialogStartClockInterface. The timing
 * button's current label decides the action. When the label reads the start text, a tap switches
 * the label, calls startTiming() and stores the start time in SPUtils under "is_timing_start".
 * With any other label, a tap stores "is_timing_end" and calls endTiming(). setTimingText lets the
 * owner set the label, which steers what the next tap does.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogClockBinding;
import com.selvevik.welririx.interfaces.DialogStartClockInterface;

public class DialogStartClocking extends Dialog {

    private DialogStartClockInterface dialogStartClockInterface;
    WidgetDialogClockBinding binding;

    public DialogStartClocking(@NonNull Context context) {
        super(context,R.style.DialogStartClock);
    }

    public DialogStartClocking(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogClockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();

        binding.dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on close are ignored until a callback has been set.
                if(dialogStartClockInterface != null){
                    dialogStartClockInterface.close();
                }
            }
        });
        binding.dialogTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialogStartClockInterface != null){
                    // The branch depends on the displayed text, so a label passed to setTimingText
                    // must match this string exactly for a tap to start timing.
                    if(binding.dialogTiming.getText().toString().equals("上班打卡")){
                        binding.dialogTiming.setText("下班打卡");
                        dialogStartClockInterface.startTiming();
                        // Stores System.currentTimeMillis(), milliseconds since the epoch, as a
                        // long under a fixed key.
                        SPUtils.getInstance().put("is_timing_start",System.currentTimeMillis());
                    }else{
                        binding.dialogTiming.setText("下班打卡");
                        SPUtils.getInstance().put("is_timing_end",System.currentTimeMillis());
                        dialogStartClockInterface.endTiming();
                    }
                }
            }
        });
    }

    /**
     * Writes into the binding, which exists only after onCreate, so this must be called after the
     * dialog has been shown.
     */
    public void setTimingText(String msg){
        binding.dialogTiming.setText(msg);
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
        // The integer arithmetic multiplies before dividing: a display 2000 pixels high gives
        // 2000*3 = 6000, and 6000/4 = 1500 pixels.
        lp.height = getWindow().getWindowManager().getDefaultDisplay().getHeight() * 3/4; //设置高度
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp); //设置生效
    }

    public void setDialogStartClockInterface(DialogStartClockInterface dialogStartClockInterface) {
        this.dialogStartClockInterface = dialogStartClockInterface;
    }
}
