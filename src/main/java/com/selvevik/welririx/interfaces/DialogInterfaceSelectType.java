/*
 * Callback for a dialog that closes or reports a selected type string.
 */
package com.selvevik.welririx.interfaces;

public interface DialogInterfaceSelectType {
    public void close();

    public void selectType(String type);

}
