/*
 * Callback interface that delivers a single path string on success.
 */
package com.selvevik.welririx.http;

public interface ResultBitMapListener {
    public void onSucess(String path);

}
