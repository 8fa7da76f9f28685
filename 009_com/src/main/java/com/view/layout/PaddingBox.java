package com.view.layout;

/** A box with four insets around what it holds. */
public class PaddingBox extends ViewBase {
    public int left;
    public int right;
    public int top;
    public int bottom;

    public void scaleBy(int horizontal, int vertical) {
        left *= horizontal;
        right *= horizontal;
        top *= vertical;
        bottom *= vertical;
    }
}
