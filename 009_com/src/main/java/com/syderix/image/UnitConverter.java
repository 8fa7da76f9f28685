/*
 * Converts lengths between pixels, centimetres and inches at a given dpi, and scales font point
 * sizes to a resolution. convertLength is the hub: it dispatches on the source unit and calls
 * scaleToPixels and scaleFromCm. Both build on the float cmToInches of the dpi, which is dpi/2.54,
 * the pixels per centimetre. The flow of convertLength also depends on the shared
 * BarcodeImage.activeCount, read on entry.
 */
package com.syderix.image;

import java.awt.Font;

public class UnitConverter {
    public static final int UNIT_PIXELS = 0;
    public static final int UNIT_CM = 1;
    public static final int UNIT_INCHES = 2;

    /**
     * Truncates toward zero, so 10 cm gives 3, not 3.94.
     */
    public static int cmToInches(int cm) {
        return (int) ((double) cm / 2.54);
    }

    public static float cmToInches(float cm) {
        return cm / 2.54f;
    }

    public static int inchesToCm(int inches) {
        return (int) ((double) inches * 2.54);
    }

    public static float cmToInchesFloat(float cm) {
        return cm / 2.54f;
    }

    /**
     * Unit codes outside the three constants fall to the pixel branch. With the flag clear, a
     * centimetre source headed anywhere but inches goes to pixels, e.g. 2 cm at 254 dpi is about
     * 100 pixels per cm times 2, near 200.
     */
    public static float convertLength(int fromUnit, int toUnit, float value, int dpi, boolean allowZero) {
        // While the shared flag is set, each branch falls through to the next conversion.
        boolean nullCheck = BarcodeImage.activeCount != 0;
        if (fromUnit == toUnit) {
            return value;
        }
        if (fromUnit == UNIT_CM) {
            if (toUnit == UNIT_INCHES) {
                float result = value / 2.54f;
                if (!nullCheck) {
                    return result;
                }
            }
            float result = scaleToPixels(dpi, value, allowZero);
            if (!nullCheck) {
                return result;
            }
        }
        if (fromUnit == UNIT_INCHES) {
            if (toUnit == UNIT_CM) {
                float result = value * 2.54f;
                if (!nullCheck) {
                    return result;
                }
            }
            // The inch value is turned into centimetres first and then scaled, so 1 inch at 254
            // dpi comes out near 254 pixels.
            float result = scaleFromCm(dpi, value, allowZero);
            if (!nullCheck) {
                return result;
            }
        }
        // From here the source is taken as pixels: pixels over pixels-per-cm gives centimetres,
        // and pixels over dpi gives inches.
        float result = cmToInches((float) dpi);
        if (toUnit == UNIT_CM) {
            result = value / result;
            if (!nullCheck) {
                return result;
            }
        }
        result = value / (float) dpi;
        return result;
    }

    /**
     * Truncates the value, and without allowZero anything below 1, negatives included, becomes 1.
     */
    public static int roundToPixels(float value, boolean allowZero) {
        if (!allowZero && value < 1.0f) {
            return 1;
        }
        return (int) value;
    }

    /**
     * Treats value as centimetres, and the product is truncated before the floor of 1 applies.
     */
    public static int scaleToPixels(int dpi, float value, boolean allowZero) {
        int pixels = (int) (cmToInches((float) dpi) * value);
        if (!allowZero && pixels < 1) {
            pixels = 1;
        }
        return pixels;
    }

    public static int scaleFromCm(int dpi, float cmValue, boolean allowZero) {
        float inches = (float) (2.54 * (double) cmValue);
        return scaleToPixels(dpi, inches, allowZero);
    }

    public static float toUnits(int dpi, int pixels) {
        double inches = (double) pixels * 1.0;
        // Gives the pixel length in centimetres, computed in double.
        return (float) (inches / (double) cmToInches((float) dpi));
    }

    public static float toUnitsFloat(int dpi, int pixels) {
        return (float) pixels / cmToInches((float) dpi);
    }

    public static float toCm(int dpi, int pixels) {
        // Dividing the centimetre figure by 2.54 gives the length in inches.
        return toUnitsFloat(dpi, pixels) / 2.54f;
    }

    /**
     * Pixel units return the same Font object, and below 72 dpi a copy at the unchanged size is
     * made. Otherwise the size is scaled, e.g. 12 pt at 300 dpi becomes 50.
     */
    public static Font scaleFont(Font font, int dpi, int unit) {
        if (unit != UNIT_INCHES && unit != UNIT_CM) {
            return font;
        }
        int size = font.getSize();
        if (((float) dpi) < 72.0f) {
            return new Font(font.getName(), font.getStyle(), size);
        }
        // Scale the point size from 72 dpi to the target resolution, rounded.
        return new Font(font.getName(), font.getStyle(), (int) ((double) size * dpi / 72.0 + 0.5));
    }
}
