package sellatix.cms.ui.circuits;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.event.ChartHighlightInteractionEvent;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.util.java2d.IlvPattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Stroke;

/** 
 * This listener shows the value of a highlighted chart point in an
 * annotation, in the manner of a tool tip.
 * 
 * Note the use of an inner class to implement the way in which the
 * highlighted point is drawn.
 */
// TODO Calc avg background of steady color so that font is visible
public class PptChartHighlightListener implements ChartInteractionListener {
	
	private IlvDisplayPoint dp;
	IlvDataLabelAnnotation highlightAnno = new IlvDataLabelAnnotation();

	/* (non-Javadoc)
	 * @see ilog.views.chart.event.ChartInteractionListener#interactionPerformed(ilog.views.chart.event.ChartInteractionEvent)
	 */
	public void interactionPerformed(ChartInteractionEvent event) {
		// Assumes it is registered only for highlight interactions. Any other event type throws
		// ClassCastException.
		ChartHighlightInteractionEvent event2 = (ChartHighlightInteractionEvent)event;
		this.dp = event2.getDisplayPoint();	
		IlvChartRenderer renderer = dp.getRenderer();
		if (event2.isHighlighted()) {
			renderer.setRenderingHint(dp.getDataSet(), dp.getIndex(),
					highlightHint);
			Color bg = null;
			// The label background follows the point's fill colour, falling back to its stroke
			// colour and then to white. The text is always black.
			IlvStyle style = renderer.getStyle(dp.getDataSet(), dp.getIndex());
			if(style != null) {
				bg = style.isFillOn() ? style.getFillColor() : style.getStrokeColor();
			}
			if(bg == null)
				bg = Color.white;
			highlightAnno.getLabelRenderer().setColor(Color.black);
			highlightAnno.getLabelRenderer().setBackgroundPaint(bg);
			String seriesName = dp.getDataSet().getName();
			String yValue = dp.getYData()+"";			
			highlightAnno.setText(seriesName+"\n"+yValue);
			highlightAnno.getLabelRenderer().setAlignment(0);
			renderer.setAnnotation(dp.getDataSet(), dp.getIndex(), highlightAnno);
			renderer.getChart().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			// Clearing both the hint and the annotation restores the point's normal look. dp is
			// reset so getLastPoint reports nothing while no point is highlighted.
			renderer.setRenderingHint(dp.getDataSet(), dp.getIndex(), null);
			renderer.setAnnotation(dp.getDataSet(), dp.getIndex(), null);
			renderer.getChart().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.dp = null;
		}		
	}
	
	/**
	 * Applied only to the highlighted point, through setRenderingHint.
	 */
	IlvDataRenderingHint highlightHint = new IlvDataRenderingHint() {		
        Stroke stroke = new BasicStroke(2, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL);
        public IlvStyle getStyle(IlvDisplayPoint dp, IlvStyle style) {
            IlvStyle newStyle = null;

            // Builds on the renderer's own hint when there is one, so highlighting keeps any
            // per-point styling and adds a white pattern over the fill.
            if (dp.getRenderer().getRenderingHint() != null) {
                // Start from the style given by the renderer's own
                // rendering hint.
                newStyle = dp.getRenderer().getRenderingHint().getStyle(dp,
                        style);
                // Add a pattern to the fill to mark the highlighted point.
                Color color = newStyle.getFillColor();
                if (color != null) {
                    newStyle = newStyle.setFillPaint(new IlvPattern(12,
                            Color.white, color));
                }
            } else {
                newStyle = style.brighter();
            }
            // The 2-pixel outline is added only to filled styles, so line-only points keep their
            // stroke.
            if (newStyle.isFillOn()) {
                newStyle = newStyle.setStroke(stroke);
            }
            return newStyle;
        }

    };
	
	/**
	 * Returns the point currently highlighted, or null after it is un-highlighted or before any
	 * event.
	 */
	IlvDisplayPoint getLastPoint() {
		return this.dp;
	}
}
