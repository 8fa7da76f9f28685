/*
 * Chooses whether a label keeps its text direction or is rotated a quarter turn.
 */
package com.daltevex.layout.tagcloud;

public enum Orientation {
    Horizontal, Vertical
}
