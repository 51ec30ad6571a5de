/*
 * Displays an AlertDialog with a title, content text and a confirm button, and reports the tap to
 * a DialogInfaceOnclickListener. The cancel button is hidden right after inflation and outside
 * touches do not cancel the dialog, so the yes button, which calls confime with an empty string,
 * is the on-screen way to answer. The title and content setters write into the binding, so they
 * work only after onCreate has run.
 */
package com.selvevik.welririx.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogTipBinding;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;

public class DialogTip extends AlertDialog {

    WidgetDialogTipBinding binding;
    private DialogInfaceOnclickListener listener;

    public DialogTip(@NonNull Context context) {
        super(context,R.style.DialogStartClock);
    }

    public DialogTip(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Keeps a tap outside the dialog from closing it without an answer.
        setCanceledOnTouchOutside(false);
        // The button is hidden but still has its listener, so making it visible again would route
        // taps to cancle().
        binding.no.setVisibility(View.GONE);
        binding.no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.cancle();
            }
        });
        binding.yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.confime("");
            }
        });
    }

    public void setDialogTitle(String content){
        binding.title.setText(content);
    }

    public void setDialogContent(String content){
        binding.content.setText(content);
    }

    public void setDialogInfaceOnclickListener(DialogInfaceOnclickListener listener) {
        this.listener = listener;
    }
}
