package com.obmevel.core.protocol.constants;

/**
 * Constants for option flags.
 */
public interface OptionFlags {

    /**
     * Each flag is a distinct power of two, so flags combine with bitwise OR and test with AND;
     * FLAG_TWO | FLAG_EIGHT gives 10.
     */
    public static final int FLAG_NONE = 0;

    public static final int FLAG_ONE = 1;

    public static final int FLAG_TWO = (1 << 1);

    public static final int FLAG_FOUR = (1 << 2);

    public static final int FLAG_EIGHT = (1 << 3);

    public static final int FLAG_SIXTEEN = (1 << 4);

    public static final int FLAG_THIRTYTWO = (1 << 5);
}
