/*
 * Runs a countdown on a TextView used as a re-request button, once the caller invokes the
 * inherited start(). Each tick disables the view and shows the remaining seconds; on finish the
 * text resets and the view becomes clickable again.
 */
package com.selvevik.welririx.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * @功能: 验证码的
 */
public  class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private Context mContex;
    /**
     * 设置 CountDownTimer计时器的方法。
     *
     * @param textView         文字
     * @param millisInFuture    总的毫秒
     * @param countDownInterval 表示间隔 毫秒
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval,Context mContext) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mContex = mContext;
    }

    @Override
    public void onTick(long l) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59500 ms remaining shows as 59s.
        mTextView.setText(l / 1000 + "s 后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");//设置获取验证码可点击
        mTextView.setClickable(true);
    }
}
