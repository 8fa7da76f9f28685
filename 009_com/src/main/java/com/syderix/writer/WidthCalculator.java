package com.syderix.writer;

/**
 * The GS1 DataBar value-to-widths routine: spreads a value over n modules in a given number of
 * elements, each between 1 and maxWidth modules wide; with noNarrow set at least one element
 * keeps a width of 1.
 */
class WidthCalculator {

    static int combins(int n, int r) {
        int maxDenom, minDenom;
        if (n - r > r) {
            minDenom = r;
            maxDenom = n - r;
        } else {
            minDenom = n - r;
            maxDenom = r;
        }
        long val = 1;
        int j = 1;
        for (int i = n; i > maxDenom; i--) {
            val *= i;
            if (j <= minDenom) {
                val /= j;
                j++;
            }
        }
        for (; j <= minDenom; j++) {
            val /= j;
        }
        return (int) val;
    }

    static int[] getWidths(int val, int n, int elements, int maxWidth, boolean noNarrow) {
        int[] widths = new int[elements];
        int narrowMask = 0;
        for (int bar = 0; bar < elements - 1; bar++) {
            int elmWidth;
            int subVal;
            narrowMask |= (1 << bar);
            for (elmWidth = 1; ; elmWidth++, narrowMask &= ~(1 << bar)) {
                subVal = combins(n - elmWidth - 1, elements - bar - 2);
                if (noNarrow && narrowMask == 0 && (n - elmWidth - (elements - bar - 1) >= elements - bar - 1)) {
                    subVal -= combins(n - elmWidth - (elements - bar), elements - bar - 2);
                }
                if (elements - bar - 1 > 1) {
                    int lessVal = 0;
                    for (int mxwElement = n - elmWidth - (elements - bar - 2); mxwElement > maxWidth; mxwElement--) {
                        lessVal += combins(n - elmWidth - mxwElement - 1, elements - bar - 3);
                    }
                    subVal -= lessVal * (elements - 1 - bar);
                } else if (n - elmWidth > maxWidth) {
                    subVal--;
                }
                val -= subVal;
                if (val < 0) break;
            }
            val += subVal;
            n -= elmWidth;
            widths[bar] = elmWidth;
        }
        widths[elements - 1] = n;
        return widths;
    }
}
