package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.table.TableModel;

/**
 * AlternatingRowColors is a CellStyleProvider that cycles through a list of colors and a list of alternate colors,
 * one entry per row, and then repeats.
 */
public class AlternatingRowColors implements CellStyleProvider {

    private Color[] colors;
    private Color[] alternateColors;

    private transient CellStyle[] styleCache = null;
    protected static final Color defaultColor = new Color(253, 253, 244);

    /**
     * Creates a AlternatingRowColors.
     */
    public AlternatingRowColors() {
        colors = new Color[]{defaultColor, Color.WHITE};
    }

    /**
     * Creates a AlternatingRowColors with a specified colors. This list of colors does not have to be the same size
     * as the colors in alternate colors.
     *
     * @param colors list of background color to be used.
     */
    public AlternatingRowColors(Color[] colors) {
        this.colors = colors;
    }

    public CellStyle getCellStyle(TableModel dataModel, int row, int col) {
        if (getAlternateColors() == null && getColors() == null) {
            return null;
        }
        int sizeB = getAlternateColors() == null ? 1 : getAlternateColors().length;
        int sizeA = getColors() == null ? 1 : (getColors().length);
        // The styles repeat every lcm of the two list lengths, e.g. 2 and 3 colors repeat every 6
        // rows.
        int cycleRows = sizeA == sizeB ? sizeA : lcm(sizeA, sizeB);
        // The cache is built once, so later changes to either color list are not picked up.
        if (styleCache == null) {
            styleCache = new CellStyle[cycleRows];
            for (int i = 0; i < cycleRows; i++) {
                styleCache[i] = new CellStyle();
                styleCache[i].setBackground(getColors() == null ? null : getColors()[i % (getColors().length)]);
                styleCache[i].setAlternateBackground(
                        getAlternateColors() == null ? null : getAlternateColors()[i % (getAlternateColors().length)]);
            }
        }

        // row % cycleRows picks the style; a negative row would give a negative index and throw.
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
        // The product is taken as a long, so it can be tested for int overflow by its upper 32
        // bits.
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
        // When either argument is zero, the gcd is the absolute value of the other.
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
        // For example, gcd(12, 18) leaves p = -3 with d = 1, giving 6.
        return -p * (1 << d);
    }
}
