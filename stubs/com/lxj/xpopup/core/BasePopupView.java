package com.lxj.xpopup.core;

// Stand-in for XPopup's BasePopupView (com.lxj.xpopup), which is not served here. A popup is a view
// (a FrameLayout holding the popup's own content); show() puts it in a centred dialog, dismiss() closes
// that dialog.

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
