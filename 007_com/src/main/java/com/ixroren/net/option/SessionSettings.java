/*
 * Holds three boolean flags and one nested GenericInfo, each under its own fixed key. The flag
 * getters pass false as the fallback, so unset flags read false.
 */
package com.ixroren.net.option;

import com.ixroren.net.data.GenericInfo;

public class SessionSettings extends GenericInfo {
    public static final String ISU_KEY = "ISU";
    public static final String ISA_KEY = "ISA";
    public static final String ISE_KEY = "ISE";
    public static final String PRM_KEY = "PRM";

    public boolean isIsu() {
        return getBoolean(ISU_KEY, false);
    }

    public void setIsu(boolean value) {
        setBoolean(ISU_KEY, value);
    }

    public boolean isIsa() {
        return getBoolean(ISA_KEY, false);
    }

    public void setIsa(boolean value) {
        setBoolean(ISA_KEY, value);
    }

    public boolean isIse() {
        return getBoolean(ISE_KEY, false);
    }

    public void setIse(boolean value) {
        setBoolean(ISE_KEY, value);
    }

    /**
     * The nested info is stored and fetched whole under PRM_KEY, through getInfo and setInfo.
     */
    public GenericInfo getPrimary() {
        return getInfo(PRM_KEY);
    }

    public void setPrimary(GenericInfo value) {
        setInfo(PRM_KEY, value);
    }
}
