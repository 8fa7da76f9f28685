package sellatix.util;

/**
 * Categories of serialised models (the kind of client that wrote them), the first key under
 * which the read-resolve strategies are kept. This client writes its models as category 0.
 */
public final class ReadResolveCategoryEnum {

    public static final int _CLIENT = 0;

    public static final ReadResolveCategoryEnum CLIENT = new ReadResolveCategoryEnum(_CLIENT);

    private final int value;

    private ReadResolveCategoryEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** @throws IllegalArgumentException for a value that is no category */
    public static ReadResolveCategoryEnum from_int(int value) {
        if (value == _CLIENT)
            return CLIENT;
        throw new IllegalArgumentException("no read-resolve category " + value);
    }

    public String toString() {
        return EnumStrings.getString(ReadResolveCategoryEnum.class, value);
    }
}
