package sellatix.util;

/**
 * A class that behaves like an enumeration over int values (AbstractEnumBehavior).
 */
public interface IBestEffortEnum {

    /** The enumeration value. */
    public int getEnum();

    /** The same value, in the style of IDL enums. */
    public int value();
}
