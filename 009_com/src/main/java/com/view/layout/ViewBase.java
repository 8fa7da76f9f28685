package com.view.layout;

import java.awt.Color;

/** Base of the layout boxes: position, size and background colour. */
public class ViewBase {
    public int x;
    public int y;
    public int width;
    public int height;
    public Color backgroundColor = Color.WHITE;
}
