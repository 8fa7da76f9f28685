package com.view.layout;

/** A placed element: the element and its pixel rectangle within the content box. */
public class LayoutCell {
    public BarElement element;
    public int x;
    public int y;
    public int width;
    public int height;
}
