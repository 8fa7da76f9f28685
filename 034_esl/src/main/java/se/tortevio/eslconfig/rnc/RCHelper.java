package se.tortevio.eslconfig.rnc;

/** Helpers for rule and conversion arguments. */
public final class RCHelper {
    private RCHelper() {
    }

    /** The value of the name among the values, or null. */
    public static EnumArgument getEnumArgument(String name, EnumArgument[] values) {
        if (values != null) {
            for (EnumArgument v : values) {
                if (v.getName().equals(name)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The text as a number; null when it is empty or no number. Accepts ',' as decimal mark. */
    public static Double toNumber(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
