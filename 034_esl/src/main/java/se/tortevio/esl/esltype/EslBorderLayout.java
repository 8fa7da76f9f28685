package se.tortevio.esl.esltype;

import java.awt.Dimension;
import java.awt.Point;

/** Where the screen of a dot-matrix label sits on its device image. */
public class EslBorderLayout {
    private Point position;
    private Dimension size;

    public EslBorderLayout() {
    }

    public EslBorderLayout(Point position, Dimension size) {
        this.position = position;
        this.size = size;
    }

    public Point getPosition() { return position; }
    public Dimension getSize() { return size; }
}
