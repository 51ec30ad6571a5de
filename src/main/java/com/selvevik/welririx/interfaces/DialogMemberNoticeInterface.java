/*
 * Callback for a dialog offering close and renewMember actions.
 */
package com.selvevik.welririx.interfaces;

public interface DialogMemberNoticeInterface {
    public void close();

    public void renewMember();

}
