/*
 * Shows an agreement prompt. Two character ranges of its title become links that each open
 * ActivityWebViewXiey with a label in the bundle. The cancel and confirm buttons report to an
 * optional onItemClick callback, which is read at click time, so setClick works before or after
 * show(). With no callback set the buttons do nothing, and this code never dismisses the dialog.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.ui.ActivityWebViewXiey;

public class XieYiDialog extends Dialog {

    TextView tvFu;
    TextView tvCancel,tvCommit;

    private Context mContex;
    onItemClick click;
    public void setClick(onItemClick click){
        this.click=click;
    }

    public XieYiDialog(Context context) {
        super(context, R.style.DialogStartClock);
        mContex = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree_tip);
        tvFu = findViewById(R.id.title_agree_tv);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCommit = findViewById(R.id.tv_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(click!=null){
                    // Code 1 means cancel and 2 means confirm.
                    click.onItem(1);
                }
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(click!=null){
                    click.onItem(2);
                }
            }
        });
        String xieYi=tvFu.getText().toString();
        SpannableString style = new SpannableString(xieYi);
        // Characters [36, 42) and [43, 49) of the layout's title text become links, so these
        // offsets depend on the exact resource string. If the text is shorter than 49 characters,
        // setSpan throws IndexOutOfBoundsException.
        style.setSpan(new MyClickable(), 36, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new MyClickable2(),43,49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        tvFu.setMovementMethod(LinkMovementMethod.getInstance());
        tvFu.setText(style);
    }

    public class MyClickable extends ClickableSpan implements View.OnClickListener {
        /**
         * Passes the label 用户协议 (user agreement) under the key xieYi.
         */
        public void onClick(View widget) {
            //打开当前协议的页面
            Bundle bundle = new Bundle();
            bundle.putString("xieYi","用户协议");
            ActivityUtils.startActivity(bundle, ActivityWebViewXiey.class);
        }
        /**
         * Keeps the base link styling from super, then sets the colour to #17BD62 and removes the
         * underline.
         */
        public void updateDrawState(TextPaint p){
            super.updateDrawState(p);
            p.setColor(Color.parseColor("#17BD62"));
            p.setUnderlineText(false);
        }
    }
    public class MyClickable2 extends ClickableSpan implements View.OnClickListener {
        /**
         * Same as MyClickable, but passes 隐私政策 (privacy policy).
         */
        public void onClick(View widget) {
            //打开当前协议的页面
            Bundle bundle = new Bundle();
            bundle.putString("xieYi","隐私政策");
            ActivityUtils.startActivity(bundle, ActivityWebViewXiey.class);
        }
        public void updateDrawState(TextPaint p){
            super.updateDrawState(p);
            p.setColor(Color.parseColor("#17BD62"));
            p.setUnderlineText(false);
        }
    }

    /**
     * Receives 1 from the cancel button and 2 from the confirm button.
     */
    public interface onItemClick{
        void onItem(int click);
    }
}
