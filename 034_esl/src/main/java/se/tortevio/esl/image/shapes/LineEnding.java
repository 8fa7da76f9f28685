package se.tortevio.esl.image.shapes;

import java.awt.BasicStroke;

/** How a line ends; the value is the AWT stroke cap. */
public enum LineEnding {
    BUTT(BasicStroke.CAP_BUTT), ROUND(BasicStroke.CAP_ROUND), SQUARE(BasicStroke.CAP_SQUARE);

    private final int cap;

    LineEnding(int cap) {
        this.cap = cap;
    }

    public int getCap() {
        return cap;
    }
}
