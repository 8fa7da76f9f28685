package com.jidesoft.marker;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A MarkerEye is a panel belonging to a {@link com.jidesoft.marker.MarkerArea}. It paints the markers of the
 * MarkerArea using a {@link com.jidesoft.marker.MarkerEyePainter} and takes its tooltip from that painter unless a
 * tooltip was set explicitly.
 */
public class MarkerEye extends JPanel {

    /**
     * The marker support of MarkerEye.
     */
    private MarkerSupport markerSupport;

    /**
     * The marker area of MarkerEye.
     */
    private MarkerArea markerArea;

    /**
     * The painter of MarkerEye.
     */
    private MarkerEyePainter painter;

    public MarkerEye(MarkerArea markerArea) {
        this.markerArea = markerArea;
        // markerArea must not be null. Its marker support is cached here and can later be replaced
        // through setMarkerSupport.
        this.markerSupport = markerArea.getMarkerSupport();
    }

    void setMarkerSupport(MarkerSupport markerSupport) {
        this.markerSupport = markerSupport;
    }

	/**
	 * Gets the painter.
	 *
	 * @return the painter.
	 */
	public MarkerEyePainter getPainter() {
		// Created lazily on first use, so this never returns null, even after setPainter(null).
		if (painter == null )
		{
			painter = new DefaultMarkerEyePainter();
		}
		return painter;
	}

	/**
	 * Sets a painter for paint the marker.
	 *
	 * @param painter the painter used to paint the marker.
	 */
	public void setPainter(MarkerEyePainter painter) {
		this.painter = painter;
	}

    /**
     * Paints the component.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintMarkers(g);
    }

    /**
     * Paints marks.
     */
    private void paintMarkers(Graphics g) {
        // The painter gets the whole component in local coordinates. For example, a 12x300 eye
        // passes Rectangle(0, 0, 12, 300).
        getPainter().paint(markerArea, g, new Rectangle(0, 0, getWidth(), getHeight()));
    }

    /**
     * Override the parent's getToolTipText method to get the text from the painter. If the 
     * tooltip text was set by user, that tooltip is used instead.
	 *
	 * @return the tooltip text
	 */
    @Override
    public String getToolTipText() {
      String string = super.getToolTipText();
      // A tooltip set explicitly takes precedence. Only when none is set is the painter asked,
      // with the current marker area.
      if( string != null )
      {
        return super.getToolTipText();
      }
      string = getPainter().getToolTipText(markerArea);
      return string;
    }
}
