/*
 * Loading indicator with the DialogLoad style, whose window clears the dim-behind flag so the
 * screen behind stays undarkened. Its message can be replaced through setTitle.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogLoadingBinding;

public class DialogLoading extends Dialog {

    WidgetDialogLoadingBinding binding;

    public DialogLoading(Context context) {
        super(context, R.style.DialogLoad);
    }

    public DialogLoading(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogLoadingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window dialogWindow = getWindow();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * The binding is created only in onCreate, so this works only after show(). A null or empty
     * title keeps the current text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            binding.title.setText(title);
        }
    }
}
