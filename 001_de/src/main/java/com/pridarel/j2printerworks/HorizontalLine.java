package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
*
* A <code>Flowable</code>-implementing class providing a horizontal line.
* The line is centered within the width available to it and has a
* configurable gap above and below it, a height, a width and a color.
* The default color is light gray.
*
* @see		com.pridarel.j2printerworks.Flowable
*/
public class HorizontalLine implements Flowable
	{
	
	private static final int pointsPerInch = 72;
	private int gap;
	private int height;
	private int width;
	private Color color;
	private int usedWidth;
	private int usedHeight;
	private boolean xDone;
	private boolean yDone;
	private PropertyChangeSupport changeSupport;

/*
* Creates a light gray line of height 4 with a gap of 16 above and below it,
* inset by 72 on each side.
*/

	public HorizontalLine() {
		this(16,4,-72,Color.lightGray);
		}


	public HorizontalLine(int g, int h, int w) {
		this(g,h,w,Color.lightGray);
		}

	public HorizontalLine(int g, int h, int w, Color c) {
		xDone = yDone = false;
		usedHeight = usedWidth = 0;
		gap = height = width = 0;
		color = Color.lightGray;
		changeSupport = new PropertyChangeSupport(this);
		this.setGap(g);
		this.setHeight(h);
		this.setWidth(w);
		this.setColor(c);
		}

 	/**
 	*
 	* Draws the line centered in the given space, with the gap above it.
 	* If the line would have to be scaled down more in the given space than
 	* in the page space, nothing is drawn and nothing is marked as used.
 	*
 	* @param g Graphics context to draw in, may be null
 	* @param actualWidth the width available
 	* @param actualHeight the height available
 	* @param pageWidth the page width
 	* @param pageHeight the page height
 	*/
	public void printFlowable(Graphics g,
		int actualWidth, 
		int actualHeight, 
		int pageWidth, 
		int pageHeight) {

		int lineGap = this.getGap();
		int lineWidth = this.getHeight();
		int w = this.getWidth();
		Color drawColor = this.getColor();
		int drawHeight = lineGap+lineGap+lineWidth;

    int drawWidth = w;

			if (w == 0) drawWidth = actualWidth;
			else if (w < 0) {
				//	A negative width is the margin left free on each side.
				drawWidth = actualWidth-(-w)-(-w);
				}

    if(drawWidth < 0) drawWidth = 0;

		int lineHtmaxHeight = lineGap+lineWidth;
		double scaleX = scaleFactor(drawWidth, actualWidth);
		double scaleY = scaleFactor(lineHtmaxHeight, actualHeight);
		double scaleXY = Math.min(scaleX,scaleY);
		double poAnscaleY = scaleFactor(lineHtmaxHeight, pageHeight);
		double poAnscaleX = scaleFactor(drawWidth, pageWidth);
		double poAnscaleXY = Math.min(poAnscaleX,poAnscaleY);
		if (scaleXY < poAnscaleXY){
			this.usedWidth = 0;
			this.usedHeight = 0; 
			this.xDone = false; 
			this.yDone = false; 
			return;
			}
		if(g != null) {
			Graphics2D g2D = (Graphics2D)g;
			Color oldColor = g2D.getColor();
			g2D.setColor(drawColor);
			g2D.setClip(0,0,actualWidth,actualHeight);
			g2D.scale(scaleXY,scaleXY);
			g2D.fillRect((actualWidth-drawWidth)/2,lineGap,
				drawWidth,lineWidth);
			g2D.scale(1.0/scaleXY,1.0/scaleXY);
			g2D.setColor(oldColor);
			}
		this.usedWidth = (int)(actualWidth*scaleXY);

			this.usedHeight = (int)(scaleXY*Math.min(drawHeight,actualHeight));

 		//	The line is always done in a single pass.
		this.xDone = true; this.yDone = true; 
		}

	/**
 	*
 	* @return the width used by the last call to <code>printFlowable</code>
 	* 
 	* @see	#usedY
 	*/
	public int usedX() {
		return this.usedWidth;
		}
	
	/**
 	*
 	* @return the height used by the last call to <code>printFlowable</code>
 	* 
 	* @see	#usedX
 	*/
	public int usedY() {
		return this.usedHeight;
		}
	
	/**
 	*
 	* @return <code>true</code> if the last call to <code>printFlowable</code>
 	*	drew the line.
 	*
 	* @see	#doneY
 	*/
	public boolean doneX() {
		return this.xDone;
		}
	
	/**
 	*
 	* @return <code>true</code> if the last call to <code>printFlowable</code>
 	*	drew the line.
 	*
 	* @see	#doneX
 	*/
	public boolean doneY() {
		return this.yDone;
		}

	/**
 	* Resets the print state. The line's attributes are not changed.
 	*
 	* @see	#usedX
 	* @see	#usedY
 	* @see	#doneX
 	* @see	#doneY
 	*/
	public void resetFlowable() {
		this.yDone = false;
		this.xDone = false;
		this.usedHeight = this.usedWidth = 0;
		}

	/**
	*
 	* Returns the factor by which a size has to be scaled to fit into the
 	* available space; 1.0 if it already fits.
 	*
 	* @param w size of the object to draw
 	* @param width available space
 	* @return the scale factor to use
 	*/
	private double scaleFactor(int w, int width) {
		return (w < width) ? 1.0 :
			((double)width)/((double)w);
		}
	
	/**
	*
 	* Sets the gap above and below the drawn line.
 	*
 	* @param value the gap
 	*/
	public void setGap(int value) {
		this.gap = value;
		this.notifyChanged(encodedStrings[1]);
		}

	/**
	*
 	* @return the gap above and below the drawn line.
 	*/
	public synchronized int getGap() {
		return this.gap;
		}

	/**
 	* Sets the height of the drawn line. Negative values are stored as 0.
 	*
 	* @param value the height of the drawn line
 	*
 	* @see	#getHeight
 	*
 	*/
	public void setHeight(int value) {
		this.height = Math.max(0,value);
		this.notifyChanged(encodedStrings[3]);
		}
	
	/**
 	*
 	* @return the height of the drawn line.
 	*
 	* @see	#setHeight
 	*/
	public synchronized int getHeight() {
		return this.height;
		}
	
	/**
 	* Sets the width of the drawn line. 0 means the full available width;
 	* a negative value is the margin left free on each side.
 	*
 	* @param value the width of the drawn line
 	*
 	* @see	#getWidth
 	*
 	*/
	public void setWidth(int value) {
		this.width = value;
		this.notifyChanged(encodedStrings[0]);
		}
	
	/**
 	*
 	* @return the width setting of the drawn line.
 	*
 	* @see	#setWidth
 	*/
	public synchronized int getWidth() {
		return this.width;
		}
	
	/**
	*
 	* Sets the color of the drawn line.
 	*
 	* @param value The color to use for the drawn line
	*
 	* @see #getColor
 	*
 	*/
	public void setColor(Color value) {
		this.color = value;
		this.notifyChanged(encodedStrings[2]);
		}

	/**
	*
 	* @return the color of the drawn line.
 	*
 	* @see #setColor
 	*
 	*/
	public synchronized Color getColor() {
		return this.color;
		}

	
// -----------------------------------------------------------------------------
// JavaBeans Interface 
	/**
	*
	* Adds a <code>PropertyChangeListener</code>.
	*
	* @see java.beans.PropertyChangeSupport#addPropertyChangeListener 
	* @see #removePropertyChangeListener
	*/
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
		}

	/**
	*
	* Removes a previously added <code>PropertyChangeListener</code>.
	*
	* @see java.beans.PropertyChangeSupport#removePropertyChangeListener 
	* @see #addPropertyChangeListener
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
		}

/*
* Notifies the listeners that the named property changed.
*/

   private void notifyChanged(String value) {
      changeSupport.firePropertyChange(value, null, null);
      }


	private static String[] encodedStrings = {
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		};    

	private static char[]
	scrambleChars(String encodedString) {
		char [] encodedChars = encodedString.toCharArray();
		if (encodedChars.length < 2) {
			encodedChars[0] = (char)(encodedChars[0] ^ 0x2b);
			}
		return encodedChars;
		}

	// Decodes a string constant.
	private static String
	unscramble(char[] encodedArray) {
		for (int i = 0; i < encodedArray.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 43;
					break;
				}
			encodedArray[i] = (char)(encodedArray[i] ^ key);
			}
		String result = new String(encodedArray);
		return result.intern();
		}

	}
