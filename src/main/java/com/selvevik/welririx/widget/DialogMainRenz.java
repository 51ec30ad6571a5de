/*
 * Dialog with a close control and an apply button that forward to DialogRzInterface as close and
 * applyDriver. Like DialogMainAd, it leaves dismissing to the callback.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogRzBinding;
import com.selvevik.welririx.interfaces.DialogRzInterface;

public class DialogMainRenz extends Dialog {

    WidgetDialogRzBinding binding;

    public DialogMainRenz(Context context) {
        super(context, R.style.DialogStartClock);
    }

    public DialogMainRenz(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogRzBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRzInterface.close();
            }
        });
        binding.dialogApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRzInterface.applyDriver();
            }
        });
    }

    /**
     * Must be set before the dialog's controls are tapped, because the click handlers dereference
     * it directly.
     */
    private DialogRzInterface dialogRzInterface;

    public void setDialogRzInterface(DialogRzInterface rzInterface) {
        this.dialogRzInterface = rzInterface;
    }
}
