/*
 * Yes/no confirmation dialog whose title and content are set by the caller. The no button reports
 * cancle and the yes button reports confime with an empty string.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogRemindBinding;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;

public class DialogRemind extends Dialog {

    WidgetDialogRemindBinding binding;

    public DialogRemind(Context context) {
        super(context, R.style.DialogStartClock);
    }

    public DialogRemind(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogRemindBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancle();
            }
        });
        binding.yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confime("");
            }
        });
    }

    /**
     * Both text setters need the binding created in onCreate, so call them after show().
     */
    public void setDialogTitle(String title) {
        binding.title.setText(title);
    }

    public void setDialogContent(String content) {
        binding.content.setText(content);
    }


    /**
     * Must be set before either button is tapped, because both handlers call it without a null
     * check.
     */
    private DialogInfaceOnclickListener listener;

    public void setDialogInfaceOnclickListener(DialogInfaceOnclickListener listener) {
        this.listener = listener;
    }
}
