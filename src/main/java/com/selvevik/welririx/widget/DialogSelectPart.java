/*
 * Plain Dialog subclass with only constructors: it sets no layout, listeners or default style.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;

public class DialogSelectPart extends Dialog {
    public DialogSelectPart(Context context) {
        super(context);
    }

    public DialogSelectPart(Context context, int themeResId) {
        super(context, themeResId);
    }
}
