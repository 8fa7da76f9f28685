package com.cisco.ctc.util.map;

import ilog.views.IlvPoint;
import ilog.views.graphic.IlvText;

import java.awt.Font;
import java.awt.geom.Point2D;

/**
 * A text graphic whose rotation is tracked in rotatedAngle, so each setRotation call replaces the
 * old angle instead of adding to it.
 */
public class MapLabel extends IlvText {
	private double rotatedAngle = 0;
	
	/**
	 * Default constructor - creates an empty label with 
	 * default Ilog values
	 * location - (0,0)
	 */
	public MapLabel() {
	    super();
        // Both constructors set the same alignment and antialiasing, so labels look alike
        // whichever one is used.
        super.setAlignment(16);
        super.setAntialiasing(true);
	}
	
	
	/**
	 * Constructor which accept location coordinates and text to be displayed.
	 * All other default Ilog values, including font and size will be applied
	 * @param loc - label location
	 * @param text - text to display
	 */
	public MapLabel(Point2D.Float loc, String text) {
	    super(new IlvPoint( (float)loc.getX(), (float)loc.getY()), text);
        super.setAlignment(16);
        super.setAntialiasing(true);
	}

	public void setText(String s) {
		super.setLabel(s);
	}
	
	/**
	 * Get associated graph
	 * @return AbstractGraph
	 */
	public AbstractGraph getGraph() {
		// Fails with a ClassCastException if the label sits in a bag that is not an AbstractGraph.
		return (AbstractGraph) super.getGraphicBag();
	}

	/**
	 * Get label text 
	 * @return String
	 */
	public String getText() {
		return super.getLabel();
	}

	/**
	 * Get label X center coordinate
	 * @return double
	 */	
	public double getCenterX() {
		return MapObjectAdapter.getCenterX(this);
	}
	
	/**
	 * Get label Y center coordinate
	 * @return double
	 */		
	public double getCenterY() {
		return MapObjectAdapter.getCenterY(this);
	}
	
	/**
	 * Rotate Label at input angle
	 */
	public void setRotation(double angle){
		// Undoes the previous rotation first, turning by 360 minus the stored angle about the
		// current center, so angles never add up. For example, a label at 30 degrees set to 45
		// turns by 330 and then by 45, ending at 45.
		if (rotatedAngle != 0) {
			// Reset rotation before processing the new one
			double reverseRotation = 360 - rotatedAngle;
			super.rotate(new IlvPoint((float)getCenterX(), (float)getCenterY()), reverseRotation);
		}
		// The angle is stored before rotating so that the next call can undo exactly this amount.
		rotatedAngle = angle;
		super.rotate(new IlvPoint((float)getCenterX(), (float)getCenterY()), angle);
	}
	
	/**
	 * Set label font
	 * @param font - Font
	 */
	public void setFont(Font font) {
        super.setFont(font);
    }
}
