/*
 * Declares an abort flag that implementers expose for reading and setting.
 */
package com.cisco.ctc.core;

public interface IAbortable {
    public boolean getAbort();
    public void setAbort (boolean abort);
}
