package com.lxj.xpopup;

// Stand-in for XPopup (com.lxj.xpopup), which is not served here: XPopup.Builder(context)
// .asCustom(popupView).show() shows the custom popup view in a dialog.

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {

        public Builder(Context context) {
        }

        /** The popup shows in a dialog of the context it was made with. */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
