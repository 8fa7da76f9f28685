package sellatix.util;

import java.text.NumberFormat;

/**
 * Utilities for converting latitude and longitude.
 * @see ICoordinateElement
 *
 */
public class CoordinateElement implements ICoordinateElement {

    private static int LATITUDE_DEGREE_SIZE = 2;
    private static int LONGITUDE_DEGREE_SIZE = 3;
    private static int MINUTE_SIZE = 2;
    private static int SECOND_SIZE = 5;
    private static final SDebug db = new SDebug("CoordinateElement");

    private CoordinateElement() {
    }

    /**
     * get a numeric coordinate value from a string
     * @return double coordinate from string, or -1 if the string is too short
     * @param s String coordinate value.
     * @param latOrLong int value to represent latitude (0) or longitude
     */
    public static double toDoubleValue(String s, int latOrLong) {
        // Input layout is hemisphere letter, degrees, then minutes. For example, "N4530" gives
        // 45.5 and "W07315" gives -73.25. Any seconds digits are ignored.
        int expos;
        double result = 0.0;
        int sign = 1;

        int sSize = s.length();

        if (latOrLong == 0) {
            // A result of -1 here is indistinguishable from a real coordinate such as "S0100",
            // which also yields -1.0.
            if (sSize < 1 + LATITUDE_DEGREE_SIZE + MINUTE_SIZE) {
                return -1;
            }
            expos = LATITUDE_DEGREE_SIZE;
        } else {
            if (sSize < 1 + LONGITUDE_DEGREE_SIZE + MINUTE_SIZE) {
                return -1;
            }
            expos = LONGITUDE_DEGREE_SIZE;
        }

        // Only 'S' and 'W' flip the sign. Any other first character is treated as positive.
        if (s.charAt(0) == 'S' || s.charAt(0) == 'W') {
            sign = -1;
        }
        String degStr = s.substring(1, 1 + expos);
        String minStr = s.substring(1 + expos, 1 + expos + MINUTE_SIZE);
        try {
            // If the minutes fail to parse after the degrees succeeded, the degrees alone are
            // returned. If the degrees fail, 0 is returned.
            result += new Double(degStr).doubleValue();
            result += new Double(minStr).doubleValue() / 60;
        } catch (Exception e) {
            db.println("Exception in toDoubleValue(), degStr=" + degStr + ", minStr=" + minStr + " " + e);
        }

        return result * sign;

    }

    /**
     * gets a string representation for a given double value pertaining to latitude or longitude
     * @return String coordinate value: hemisphere letter, degrees, minutes and zero-filled seconds
     * @param d double represent coordinate value in dd.dddd
     * @param latOrLong int represents latitude (0) or longitude
     */
    public static String toStringValue(double d, int latOrLong) {
        String result;
        String tmp;
        String tmp1;
        String tmp2;

        double posD;
        int degrees;
        int tmpExt;
        int expos;

        String hemi;

        // Chosen before clamping, from the raw value. Exactly 0 gives "S" or "W".
        hemi = getDirectionString(d, latOrLong);

        if (latOrLong == 0) {
            if (d > 90) {
                d = 90;
            }
            if (d < -90) {
                d = -90;
            }
            expos = LATITUDE_DEGREE_SIZE;
        } else {
            if (d > 180) {
                d = 180;
            }
            if (d < -180) {
                d = -180;
            }
            expos = LONGITUDE_DEGREE_SIZE;
        }

        posD = Math.abs(d);

        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);

        formatter.setMinimumIntegerDigits(expos);
        degrees = (int) posD;
        tmp = formatter.format(degrees);

        // The +0.1 absorbs floating error, so 0.5 degrees becomes 30 minutes rather than 29. Near
        // a whole degree, 0.999 degrees rounds to 60 minutes, not a carry into degrees.
        tmpExt = (int) ((posD - degrees) * 60 + 0.1);
        formatter.setMinimumIntegerDigits(MINUTE_SIZE);
        tmp1 = formatter.format(tmpExt);

        // seconds are always written as zeros
        formatter.setMinimumIntegerDigits(SECOND_SIZE);
        // Seconds are always written as five zeros. Latitude 45.5 gives "N" + "45" + "30" +
        // "00000" = "N453000000".
        tmp2 = formatter.format((long) 0);

        result = hemi + tmp + tmp1 + tmp2;

        return result;

    }

    /**
     * Gets direction string for latitude or longitude.
     *
     * @param direction double, coordinate direction
     * @param latOrLong int, represents latitude (0) or longitude
     * @return String direction string
     */
    private static String getDirectionString(double direction, int latOrLong) {
        if (latOrLong == 0) {
            return direction > 0 ? "N" : "S";
        } else {
            // assumes that it's longitude
            return direction > 0 ? "E" : "W";
        }
    }
}
