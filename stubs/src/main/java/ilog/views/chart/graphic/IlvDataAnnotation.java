// Stand-in for the ILOG JViews Charts data annotation (commercial, not on Maven Central):
// something drawn next to one point of a chart.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;
import java.awt.Graphics2D;

public interface IlvDataAnnotation {
    void draw(Graphics2D g, IlvDisplayPoint dp);
}
