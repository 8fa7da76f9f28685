package sellatix.util;

import java.awt.Color;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * This class provides facilities for parsing and producing java.awt.Color objects from text.
 *
 * @see java.awt.Color
 */

public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * parse a color object from a string of red, green and blue values.
     *
     * Each number is shifted into the value 8 bits to the left, and one separator character
     * is skipped after each number. If there are more than three numbers, the earliest ones are shifted out.
     *
     * @param colorText  a string describing a color; may be null.
     * @param defaultColor default value returned if colorText is null.
     * @return a parsed java.awt.Color or defaultColor if colorText is null
     */
    public static Color getColor(String colorText, Color defaultColor) {
        // A null from the one-argument overload only happens for null text. Any non-null string,
        // even an unparsable one, yields a color.
        Color color = getColor(colorText);
        if (color == null) {
            return defaultColor;
        } else {
            return color;
        }
    }

    /**
     * parse a color object from a string of red, green and blue values.
     *
     * Each number is shifted into the value 8 bits to the left, and one separator character
     * is skipped after each number. If there are more than three numbers, the earliest ones are shifted out.
     *
     * @param colorText  a string describing a color; may be null.
     * @return a parsed java.awt.Color, or null if colorText is null.
     */
    public static Color getColor(String colorText) {
        if (colorText != null) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setGroupingUsed(false);
            numberFormat.setParseIntegerOnly(true);
            ParsePosition parsePosition = new ParsePosition(0);
            Number number;
            int intValue = 0;

            while ((number = numberFormat.parse(colorText, parsePosition)) != null) {
                // Each number is ORed into the low 8 bits after shifting left. "255,128,0" gives
                // 0xFF8000 (orange). A number above 255 spills into the next channel up. With four
                // numbers "1,2,3,4", the int is 0x01020304, and Color(int) keeps only the low 24
                // bits, giving r=2, g=3, b=4.
                intValue = (intValue << 8) | number.intValue();
                // Exactly one character is skipped. In "255, 128" the space after the comma stops
                // parsing, so only 255 is taken and the result is pure blue.
                parsePosition.setIndex(parsePosition.getIndex() + 1);
            }
            // If nothing parses, for example with an empty string, intValue stays 0 and the result
            // is black, not null.
            return new Color(intValue);
        } else {
            return null;
        }
    }

    /** format a color object as a string of RGB values separated by a comma */
    public static String getRGBString(Color color) {
        // A null color throws NullPointerException. Alpha is not written, so getColor of this
        // output always gives an opaque color.
        return String.valueOf(color.getRed()) + "," + String.valueOf(color.getGreen()) + "," + String.valueOf(color.getBlue());
    }
}
