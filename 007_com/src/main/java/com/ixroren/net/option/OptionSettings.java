/*
 * Holds boolean options in a GenericInfo under the key constants. getOption passes false as the
 * fallback, so an option that was never set reads as false.
 */
package com.ixroren.net.option;

import com.ixroren.net.data.GenericInfo;

public class OptionSettings extends GenericInfo {
    public static final String NRC_KEY = "NRC";
    public static final String CRN_KEY = "CRN";
    public static final String CRC_KEY = "CRC";
    public static final String RLC_KEY = "RLC";
    public static final String RLN_KEY = "RLN";

    public boolean getOption(String key) {
        return getBoolean(key, false);
    }

    public void setOption(String key, boolean value) {
        setBoolean(key, value);
    }
}
