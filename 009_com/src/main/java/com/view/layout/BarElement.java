package com.view.layout;

/**
 * One element of a symbol: a bar or a space of a width in modules, with the vertical extent of
 * the bar (a fraction of the bar height, anchored at the top, the bottom, the centre or over the
 * full height) and whether an inter-character gap follows it. The writers call the same property
 * under several names; each name below sets the one value it stands for.
 */
public class BarElement {
    public static final int BAR = 0;
    public static final int SPACE = 1;

    public static final int FULL = 0;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int CENTER = 3;

    /** BAR (dark) or SPACE (light). */
    int type = SPACE;
    /** width in modules; 2 stands for a wide element in two-width symbologies */
    float width = 1.0F;
    /** fraction of the bar height */
    float height = 1.0F;
    int anchor = FULL;
    /** an inter-character gap follows this element */
    boolean gapAfter = false;

    public float getWidth() { return width; }
    public boolean isGapAfter() { return gapAfter; }
    public boolean isBar() { return type == BAR; }

    // bar (0) or space (1)
    public void setType(int t) { type = t; }
    public void setKind(int t) { type = t; }
    public void setColor(int t) { type = t; }

    public void setWidth(float w) { width = w; }

    // vertical extent
    public void setHeight(float h) { height = h; anchor = FULL; }
    public void setScale(float h) { setHeight(h); }
    public void setTopHeight(float h) { height = h; anchor = TOP; }
    public void setShift(float h) { setTopHeight(h); }
    public void setBottomHeight(float h) { height = h; anchor = BOTTOM; }
    public void setOffset(float h) { setBottomHeight(h); }
    // a bar shortened at its lower end hangs from the top, one shortened at its upper end stands
    // on the bottom (EAN data bars beside the longer guards, supplement bars under their text)
    public void setLowerScale(float h) { setTopHeight(h); }
    public void setUpperScale(float h) { setBottomHeight(h); }
    public void setCenterHeight(float h) { height = h; anchor = CENTER; }
    public void setLength(float h) { setCenterHeight(h); }
    public void setMiddleScale(float h) { setCenterHeight(h); }

    // inter-character gap after this element
    public void setGapAfter(boolean b) { gapAfter = b; }
    public void setEdge(boolean b) { gapAfter = b; }
    public void setContinued(boolean b) { gapAfter = b; }
    public void setCharGap(boolean b) { gapAfter = b; }
    public void setVisible(boolean b) { gapAfter = b; }
    public void setEnd(boolean b) { gapAfter = b; }
    public void setMarked(boolean b) { gapAfter = b; }
    public void setComplete(boolean b) { gapAfter = b; }
    public void setExtended(boolean b) { gapAfter = b; }
}
