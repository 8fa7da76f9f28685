/*
 * Type-safe enumeration of the five outcomes of a compatibility check, each a shared constant that
 * holds an int code from 0 to 4.
 */
package sellatix.version;

/**
 * This class is an enumerator that stores the values of different compatibility states
 * resulting from a compatibility check.
 *
 */
public final class Compatibility
{

    private static final int _COMPATIBLE = 0;
    public static final Compatibility COMPATIBLE = new Compatibility(_COMPATIBLE);

    private static final int _INCOMPATIBLE = 1;
    public static final Compatibility INCOMPATIBLE = new Compatibility(_INCOMPATIBLE);

    private static final int _UNKNOWN = 2;
    public static final Compatibility UNKNOWN = new Compatibility(_UNKNOWN);

    private static final int _FORCE_COMPATIBLE = 3;
    public static final Compatibility FORCE_COMPATIBLE = new Compatibility(_FORCE_COMPATIBLE);

    private static final int _FORCE_INCOMPATIBLE = 4;
    public static final Compatibility FORCE_INCOMPATIBLE = new Compatibility(_FORCE_INCOMPATIBLE);

    private int value;

    /**
     * Private, so the five constants are the only instances and can be compared by identity.
     */
    private Compatibility(int value) {
        this.value = value;
    }

    /**
     * Retrieve the Compatibility's value.
     *
     * @return an Integer between 0 and 4 inclusive.
     */
    public int getValue()
    {
        return value;
    }

		/**
		 * The "?" default is never returned, because only the five codes above reach the
		 * constructor.
		 */
		public String toString () {
			String val = "?";
			switch (value) {
			case _COMPATIBLE:
				val = "COMPATIBLE";
				break;
			case _INCOMPATIBLE:
				val = "INCOMPATIBLE";
				break;
			case _UNKNOWN:
				val = "UNKNOWN";
				break;
			case _FORCE_COMPATIBLE:
				val = "FORCE_COMPATIBLE";
				break;
			case _FORCE_INCOMPATIBLE:
				val = "FORCE_INCOMPATIBLE";
				break;
			}
			return val;
		}

}
