package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public class AlternatingTableRowColors implements TableStyleProvider {

    private Color[] colors;
    private Color[] alternateColors;

    private transient CellStyle[] styleCache = null;
    protected static final Color defaultColor = new Color(253, 253, 244);

    public AlternatingTableRowColors() {
        colors = new Color[]{defaultColor, Color.WHITE};
    }

    public AlternatingTableRowColors(Color[] colors) {
        this.colors = colors;
    }

    /**
     * Same cycle logic as in AlternatingRowColors, but keyed by a JTable instead of a table model.
     */
    public CellStyle getCellStyleAt(JTable table, int row, int col) {
        if (getAlternateColors() == null && getColors() == null) {
            return null;
        }
        int sizeB = getAlternateColors() == null ? 1 : getAlternateColors().length;
        int sizeA = getColors() == null ? 1 : (getColors().length);
        // With 2 colors and no alternate list, sizes 2 and 1 give a cycle of 2.
        int cycleRows = sizeA == sizeB ? sizeA : lcm(sizeA, sizeB);
        // The cache is built once per instance, so later changes to the colors are ignored.
        if (styleCache == null) {
            styleCache = new CellStyle[cycleRows];
            for (int i = 0; i < cycleRows; i++) {
                styleCache[i] = new CellStyle();
                styleCache[i].setBackground(getColors() == null ? null : getColors()[i % (getColors().length)]);
                styleCache[i].setAlternateBackground(
                        getAlternateColors() == null ? null : getAlternateColors()[i % (getAlternateColors().length)]);
            }
        }

        return styleCache[row % cycleRows];
    }

    /**
     * Gets the normal colors in the main rows.
     *
     * @return the normal colors in the main rows
     */
    public Color[] getColors() {
        return colors;
    }

    /**
     * Gets the alternate colors.
     *
     * @return the alternate colors
     */
    public Color[] getAlternateColors() {
        return alternateColors;
    }

    /**
     * Calculates the least common multiplier.
     *
     * @param x one number
     * @param y the other number
     * @return least common multiplier. Note: to avoid overflow, this method will throw ArithmeticException
     *         if the result is larger than {@link Integer#MAX_VALUE} or smaller than {@link Integer#MIN_VALUE}.
     */
    static int lcm(int x, int y) {
        return Math.abs(safeMultiply(x / gcd(x, y), y));
    }

    private static int safeMultiply(int a, int b) {
        // The sign of the long product must match its low 32 bits, or the multiplication throws.
        long prod = a * (long) b;
        if ((int) (prod >>> 32) == 0) { // result non-negative
            if ((int) prod >= 0) {
                return (int) prod;
            }
        }
        else if ((int) (prod >>> 32) == -1) { // result negative
            if ((int) prod < 0) {
                return (int) prod;
            }
        }
        throw new ArithmeticException("overflow: mul");
    }

    /*
    * Returns the greatest common divisor.
    *
    * @param p one number
    * @param q the other number
    */
    private static int gcd(int p, int q) {
        if (p * q == 0) {
            return Math.abs(p) + Math.abs(q);
        }
        // p and q are kept negative so that -2^31 can be handled
        if (p > 0) p = -p;
        if (q > 0) q = -q;
        // the common factor of 2 in p and q
        int d = 0;
        while (((p & 1) == 0) && ((q & 1) == 0) && // both p and q are even
                (d < 31)) {
            p /= 2;
            q /= 2;
            d++;
        }
        if (d == 31)
            // overflow
            throw new ArithmeticException("overflow: gcd is 2^31");
        int v;
        // v is the difference to be halved until it is odd
        v = (p & 1) == 1 ? q : -(p / 2);
        while (true) {
            while ((v & 1) == 0) {
                v /= 2;
            }
            // replace the larger of p and q, keeping both negative
            if (v > 0) {
                p = -v;
            }
            else {
                q = v;
            }
            v = (q - p) / 2;
            if (v == 0)
                break;
        }
        // The common factor of 2 taken out earlier is multiplied back in here.
        return -p * (1 << d);
    }
}
