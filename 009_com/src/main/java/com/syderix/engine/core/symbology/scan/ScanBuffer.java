/*
 * Holds an integer array with a separate length and read position, set through plain accessors
 * that check nothing against each other. A new buffer has no array, length 0 and position -1, the
 * same as UNSET. While the public static instanceCount is nonzero, each construction also adds one
 * to the shared Barcode.created counter.
 */
package com.syderix.engine.core.symbology.scan;

import com.syderix.lib.core.symbols.Barcode;

public class ScanBuffer {
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int UNSET = -1;
    public static final int MAX_LIMIT = 999999;
    private int[] data;
    private int length;
    private int position;
    public static int instanceCount = 0;

    public ScanBuffer() {
        this.data = null;
        this.length = 0;
        this.position = -1;
        if (instanceCount != 0) {
            Barcode.created = Barcode.created + 1;
        }
    }

    public int[] getData() {
        return this.data;
    }

    public void setData(int[] nArray) {
        this.data = nArray;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int nLength) {
        this.length = nLength;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int nPosition) {
        this.position = nPosition;
    }
}
