/*
 * Callback for a dialog that confirms with a number string or cancels.
 */
package com.selvevik.welririx.interfaces;

public interface DialogInfaceOnclickListener {
    void confime(String num);

    void cancle();

}
