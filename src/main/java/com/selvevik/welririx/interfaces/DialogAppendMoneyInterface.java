/*
 * Callback for a dialog that closes or confirms with recharge count, content, url and pay type.
 */
package com.selvevik.welririx.interfaces;

public interface DialogAppendMoneyInterface {
    public void close();

    public void confirm(String recharge_count, String recharge_content, String url,String payType);

}
