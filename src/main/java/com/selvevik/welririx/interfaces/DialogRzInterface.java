/*
 * Callback for a dialog offering applyDriver and close actions.
 */
package com.selvevik.welririx.interfaces;

public interface DialogRzInterface {

    void applyDriver();

    void close();


}
