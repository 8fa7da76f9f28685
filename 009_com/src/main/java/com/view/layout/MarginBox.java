package com.view.layout;

/** The outer margin (quiet zone) around the padding box. */
public class MarginBox extends PaddingBox {
}
