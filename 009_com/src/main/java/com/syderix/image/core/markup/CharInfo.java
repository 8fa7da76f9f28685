package com.syderix.image.core.markup;

/** A value attached to one position of the encoded text (for example an ECI number). */
public class CharInfo {
    protected int value;

    public CharInfo(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
