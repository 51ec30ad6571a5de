/*
 * Collects a line of text in a dialog and hands it to a DialogInfaceOnclickListener. Confirm trims
 * the input and passes it to confime, and cancel calls cancle. Neither button dismisses the
 * dialog, so the owner of the listener must close it. The listener must be set, through the setter
 * or the public field, before a button is tapped.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogUpdataNickBinding;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;

public class DialogUpdataNick extends Dialog {
    WidgetDialogUpdataNickBinding binding;
    public DialogInfaceOnclickListener listener;

    public DialogUpdataNick(@NonNull Context context) {
        super(context, R.style.DialogStartClock);
    }

    public DialogUpdataNick(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogUpdataNickBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.cancle();
            }
        });
        binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim() strips surrounding whitespace, so input made only of spaces arrives as an
                // empty string, and the listener must handle that case.
                String content = binding.etInput.getText().toString().trim();
                listener.confime(content);
            }
        });
    }

    public void setDialogInfaceOnclickListener(DialogInfaceOnclickListener listener) {
        this.listener = listener;
    }
}
