// Stand-in for the ILOG JViews Charts rendering hint (commercial, not on Maven Central): changes
// the style with which one point (or every point of a renderer) is drawn.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

public interface IlvDataRenderingHint {
    IlvStyle getStyle(IlvDisplayPoint dp, IlvStyle style);
}
