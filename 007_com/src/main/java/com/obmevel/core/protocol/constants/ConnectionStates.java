package com.obmevel.core.protocol.constants;

/**
 * Connection states.
 */
public interface ConnectionStates {

    /**
     * Values are plain ints, so a stored state can be compared with these constants directly.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_ACTIVE = 1;

    public static final int STATE_CLOSED = 2;
}
