package se.tortevio.esl.confclient.modelpanels;

import java.awt.Color;
import java.awt.Stroke;

/** How a highlight box is drawn: grown by some pixels, in a colour and stroke, with round corners. */
public class BoxProperties {
    private final int growth;
    private final Color color;
    private final Stroke stroke;
    private final int arc;

    public BoxProperties(int growth, Color color, Stroke stroke, int arc) {
        this.growth = growth;
        this.color = color;
        this.stroke = stroke;
        this.arc = arc;
    }

    public int getGrowth() { return growth; }
    public Color getColor() { return color; }
    public Stroke getStroke() { return stroke; }
    public int getArc() { return arc; }
}
