/*
 * Callback for a dialog with close, start-timing and end-timing actions.
 */
package com.selvevik.welririx.interfaces;

public interface DialogStartClockInterface {
    public void close();

    public void startTiming();

    public void endTiming();

}
