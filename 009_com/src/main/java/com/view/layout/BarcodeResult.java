package com.view.layout;

/**
 * A block of human-readable text of a symbol: the text, the range of elements it sits under
 * (start inclusive, end exclusive; -1 means the whole symbol), where it goes (below, TOP, or LEFT
 * of the bars), and its vertical offset, which the writers hand on under several names.
 */
public class BarcodeResult {
    public static final int BOTTOM = 0;
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int ANCHOR_LEFT = 1;
    public static final int ANCHOR_RIGHT = 2;

    public String text = "";
    public int start = -1;
    public int end = -1;
    /** BOTTOM, TOP or LEFT */
    public int position = BOTTOM;
    /** 0 centred, 2 right-aligned */
    public int horizontalAlign = 0;
    /** 0 plain, 2 placed beside the bars (ANCHOR_LEFT/ANCHOR_RIGHT) */
    public int kind = 0;
    public int anchor = 0;
    /** text line below the first (0) */
    public int line = 0;

    // vertical offset of the text from the bar bottom, in pixels
    public int textAlign;
    public int align;
    public int alignment;
    public int verticalAlign;

    /** the elements the start/end indices refer to */
    public LayoutCell[] cells;

    // placement computed by BorderBox
    public int x;
    public int y;
    public int width;
    public int height;

    int offset() {
        if (textAlign != 0) return textAlign;
        if (align != 0) return align;
        if (alignment != 0) return alignment;
        return verticalAlign;
    }
}
