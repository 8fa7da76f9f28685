/*
 * Base class for row margin painters; it holds a per-instance layer, 0 by default, plus one static
 * text value shared by all instances.
 */
package com.jidesoft.margin;

public abstract class AbstractRowMarginPainter implements RowMarginPainter {
    private int layer = 0;
    private static String sharedText;

    static {
        if (getSharedText() != null) {
            setSharedText("");
        }
    }

    protected AbstractRowMarginPainter() {
    }

    @Override
    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * The field is static, so the value set here is shared by every painter instance, including
     * subclasses.
     */
    public static void setSharedText(String sharedText) {
        AbstractRowMarginPainter.sharedText = sharedText;
    }

    public static String getSharedText() {
        return sharedText;
    }
}
