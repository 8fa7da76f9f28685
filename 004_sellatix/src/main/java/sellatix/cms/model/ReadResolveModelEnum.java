package sellatix.cms.model;

import sellatix.util.EnumStrings;

/**
 * Kinds of serialised models (Model.getReadResolveModelEnum), the second key under which the
 * read-resolve strategies are kept: plain models travel as MODEL_PROXY, node models as
 * NODE_MODEL (AbstractNodeModel).
 */
public final class ReadResolveModelEnum {
    public static final int _MODEL_PROXY = 0;
    public static final int _NODE_MODEL = 1;
    public static final ReadResolveModelEnum MODEL_PROXY = new ReadResolveModelEnum(_MODEL_PROXY);
    public static final ReadResolveModelEnum NODE_MODEL = new ReadResolveModelEnum(_NODE_MODEL);

    private final int value;

    private ReadResolveModelEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** @throws IllegalArgumentException for a value that is no model kind */
    public static ReadResolveModelEnum from_int(int value) {
        switch (value) {
        case _MODEL_PROXY: return MODEL_PROXY;
        case _NODE_MODEL: return NODE_MODEL;
        default: throw new IllegalArgumentException("no read-resolve model kind " + value);
        }
    }

    /**
     * The kind whose strategy reads back a model written as the given kind; each kind is read
     * back as itself.
     */
    public static ReadResolveModelEnum getReadCounterpart(ReadResolveModelEnum written) {
        return written;
    }

    public String toString() {
        return EnumStrings.getString(ReadResolveModelEnum.class, value);
    }
}
