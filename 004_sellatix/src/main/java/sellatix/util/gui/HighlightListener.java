/*
 * Restyles chart points as they are highlighted and unhighlighted. On highlight, a point gets a
 * rendering hint and a label annotation showing its Y value and the text entry chosen by its X
 * value. On unhighlight, or when Y equals -25, both are removed. One hint and one annotation are
 * shared by every point.
 */
package sellatix.util.gui;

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
import java.awt.Stroke;

public class HighlightListener implements ChartInteractionListener {

	/**
	 * Labels indexed by the integer part of X; there must be an entry for every X shown.
	 */
	private Object[] text = null;

	public HighlightListener(Object[] text) {
		this.text = text;
	}

	IlvDataLabelAnnotation highlightAnno = new IlvDataLabelAnnotation();
	IlvDataRenderingHint highlightHint = new IlvDataRenderingHint() {
		Stroke stroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

		// If the renderer has its own hint, that style is kept with its fill turned into a white
		// pattern over the original colour. Otherwise the style is brightened. Filled styles get
		// the 2-pixel stroke.
		public IlvStyle getStyle(IlvDisplayPoint dp, IlvStyle style) {
			IlvStyle newStyle;
			if (dp.getRenderer().getRenderingHint() != null) {
				newStyle = dp.getRenderer().getRenderingHint().getStyle(dp, style);
				Color pp = newStyle.getFillColor();
				if (pp != null)
					newStyle = newStyle.setFillPaint(new IlvPattern(12, Color.white, pp));
			} else {
				newStyle = style.brighter();
			}

			if (newStyle.isFillOn())
				newStyle = newStyle.setStroke(stroke);
			return newStyle;
		}
	};

	public void interactionPerformed(ChartInteractionEvent event) {
		ChartHighlightInteractionEvent hlEvent = (ChartHighlightInteractionEvent) event;
		IlvDisplayPoint dp = hlEvent.getDisplayPoint();
		IlvChartRenderer renderer = dp.getRenderer();
		if ((dp.getYData() != -25) && hlEvent.isHighlighted()) {
			renderer.setRenderingHint(dp.getDataSet(), dp.getIndex(), highlightHint);
			Color c = null;
			IlvStyle style = renderer.getStyle(dp.getDataSet(), dp.getIndex());
			if (style != null)
				c = style.isFillOn() ? style.getFillColor() : style.getStrokeColor();
			if (c == null)
				c = Color.white;
			// Text is white only on exactly RGB 24,24,24 and black otherwise; a point with no
			// colour gets a white background.
			if (c.equals(new Color(24, 24, 24)))
				highlightAnno.getLabelRenderer().setColor(Color.white);
			else
				highlightAnno.getLabelRenderer().setColor(Color.black);
			highlightAnno.getLabelRenderer().setBackgroundPaint(c);

			String value = (dp.getYData() + "");
			// X is truncated, so a point at X 2.0 and Y 7.0 shows 7.0 over text[2].
			int category = (int) dp.getXData();
			String label = text[category].toString();
			highlightAnno.setText(value + "\n" + label);

			highlightAnno.getLabelRenderer().setAlignment(0);
			renderer.setAnnotation(dp.getDataSet(), dp.getIndex(), highlightAnno);

		} else {
			renderer.setRenderingHint(dp.getDataSet(), dp.getIndex(), null);
			renderer.setAnnotation(dp.getDataSet(), dp.getIndex(), null);

		}
	}
}
