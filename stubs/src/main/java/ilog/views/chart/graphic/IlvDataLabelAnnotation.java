// Stand-in for the ILOG JViews Charts label annotation (commercial, not on Maven Central): a text
// label drawn above a chart point through a label renderer.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLabelRenderer;
import java.awt.Graphics2D;

public class IlvDataLabelAnnotation implements IlvDataAnnotation {
    private final IlvLabelRenderer labelRenderer = new IlvLabelRenderer();
    private String text;

    public IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void draw(Graphics2D g, IlvDisplayPoint dp) {
        labelRenderer.paintLabel(g, text, dp.getXCoord(), dp.getYCoord() - 2);
    }
}
