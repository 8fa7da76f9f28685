package com.cisco.ctc.core;

/**
 * Defines constants used by the base core module.
 */
public class BaseCoreConstants {

    /**
     * Constants holder; never instantiated.
     */
    private BaseCoreConstants() {
    }

    /* Well known class loader names. */

    /**
     * Name of the system class loader.
     */
    public static final String SYSTEM_VO_NAME = "launcher";

    /**
     * Name of the interface class loader.
     */
    public static final String IF_VO_NAME = "if";

    /**
     * The net interface core class loader.
     */
    public static final String NET_VO_NAME = "net";

    /**
     * The ele interface core class loader.
     */
    public static final String ELE_VO_NAME = "ele";

}
