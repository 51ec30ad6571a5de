/*
 * Confirms that a driver application was submitted and leads the user back to the start of the
 * flow. On entry it stores "is_apply_driver_s" as 1 and starts a five-second countdown shown on
 * the back button. When the countdown reaches zero, or when the button is pressed, every activity
 * registered with the shared manager is finished. The header tap closes only this screen.
 * onDestroy cancels the timer, so it cannot act after the screen is gone.
 */
package com.selvevik.welririx.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityApplyComintSucessBinding;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.StatusBarUtils;

public class ActivityApplyDriverComintSucess extends StatusBarActivity {

    ActivityApplyComintSucessBinding binding;
    /**
     * Created in initView and cancelled in onDestroy, which relies on initView having run.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void setLayout() {
        binding = ActivityApplyComintSucessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.applyTitle);
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        getUserInfoAll();
        // Stored every time this screen opens, whatever getUserInfoAll returns.
        SPUtils.getInstance().put("is_apply_driver_s", 1);
        binding.applyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every registered screen, including the application form, not just this
                // one.
                ActivityManagerSingle.getAppManager().finishAllActivity();
            }
        });

        // Five seconds in total, with one tick per second, updating the button label.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 3400 ms left shows "3s", and any remainder
                // under 1000 ms closes everything before onFinish runs.
                long selySec = millisUntilFinished / 1000;
                if (selySec == 0) {
                    ActivityManagerSingle.getAppManager().finishAllActivity();
                    return;
                }
                binding.btnBack.setText("返回首页(" + selySec + "s)");
            }

            @Override
            public void onFinish() {
                ActivityManagerSingle.getAppManager().finishAllActivity();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a pending tick or onFinish could still finish all activities after the
        // user has left.
        countDownTimer.cancel();
        countDownTimer = null;
    }
}
