/*
 * Promotional dialog showing either a network image or plain text. Its close control reports close
 * and tapping the image reports applyDriver, both through DialogRzInterface.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogAdBinding;
import com.selvevik.welririx.interfaces.DialogRzInterface;
import com.selvevik.welririx.utils.GlideUtils;

public class DialogMainAd extends Dialog {

    WidgetDialogAdBinding binding;

    public DialogMainAd(Context context) {
        super(context, R.style.DialogStartClock);
    }

    public DialogMainAd(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogAdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRzInterface.close();
            }
        });
        binding.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRzInterface.applyDriver();
            }
        });
    }

    /**
     * Needs the binding from onCreate, so call it after show(). The link is handed to GlideUtils
     * to load into img.
     */
    public void setImage(String link) {
        GlideUtils.glideNetWorkPic(link, binding.img);
    }

    /**
     * Switches the dialog to text mode. The text view is shown and the image is set to GONE, so
     * the applyDriver tap on the image can no longer be reached.
     */
    public void setText(String text) {
        binding.tv.setText(text);
        binding.tv.setVisibility(View.VISIBLE);
        binding.img.setVisibility(View.GONE);
    }

    /**
     * Must be set before either control is tapped, because the handlers call it without a null
     * check.
     */
    private DialogRzInterface dialogRzInterface;

    public void setDialogRzInterface(DialogRzInterface rzInterface) {
        this.dialogRzInterface = rzInterface;
    }
}
