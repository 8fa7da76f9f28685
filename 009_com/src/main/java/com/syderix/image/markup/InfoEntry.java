package com.syderix.image.markup;

import com.syderix.image.core.markup.CharInfo;

/** One recorded markup tag: the tag code, its value and the token position it was found at. */
public class InfoEntry extends CharInfo {
    private final int tag;
    private final int position;

    public InfoEntry(int tag, int value, int position) {
        super(value);
        this.tag = tag;
        this.position = position;
    }

    public int getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }

    /** The token position; 0 means the tag stands at the start of the message. */
    public int getFlag() {
        return position;
    }

    public int getState() {
        return position;
    }
}
