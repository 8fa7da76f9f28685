package sellatix.util;

/**
 * Class that holds generic comparison-based methods.
 */
public class ComparisonUtil1 extends ComparisonUtil {
    /**
     * Protected so subclasses can still extend this static-method holder.
     */
    protected ComparisonUtil1() {
    }

    /**
     * Compares two Enum objects by their ordinals. The enum that is declared first is considered as being "less" than the 
     * enum that is declared later.
     * 
     * @param enum1 enum 1
     * @param enum2 enum 2
     * 
     * @return -1 if enum 1 is declared first, 1 if enum 2 is declared first, 0 if both have the same ordinal.
     */
    public static <T extends Enum<T>> int compare(Enum<T> enum1, Enum<T> enum2) {
        // Result depends on declaration order, so reordering constants changes it; a null argument
        // throws NullPointerException.
        return compare(enum1.ordinal(), enum2.ordinal());
    }
}
