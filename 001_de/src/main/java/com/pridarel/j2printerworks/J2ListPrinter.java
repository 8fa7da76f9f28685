package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * <p>
 * A class which renders the contents of a <code>JList</code> as a
 * flowable that can be split across pages.
 * </p><p>
 * The alignment, an optional outside line and the maximum pagination gap
 * affect the output. These are bound properties: changing one of them
 * sends a <code>PropertyChangeEvent</code>.
 * </p>
 *
 */
public class J2ListPrinter extends J2Pageable {

    /**
     * The <code>JList</code> to be rendered.
     *
     */
    private JList list = null;

    /**
     * The property which controls the horizontal placement of
     * the list within the page.
     *
     */
    private int horizontalAlignment;

    /**
     * The property which controls the vertical placement of
     * the list within the page.
     *
     */
    private int verticalAlignment;

    /**
     * A property which controls the appearance of a line around
     * the outside of the list.
     *
     */
    private boolean outsideLines;

    /**
     * A property controlling the color of the outside line.
     *
     */
    private Color outsideLineColor;

    /**
     * The maximum portion of unused space which will be left on a
     * page (when there are list elements remaining).
     *
     */
    private double maximumPaginationGap;

    /**
     * Temporary frame used to lay out the JList.
     *
     */
    private JFrame frame = null;

    /**
     * Whether or not there is any setup work to be done for
     * this object.
     *
     */
    private boolean needsSetup = true;

    /**
     * The index of the last item rendered in the list.
     *
     */
    private int lastIndex;

    /**
     * The next pixel to print in the Y axis.
     *
     */
    private int yOffset;

    /**
     * Amount of space used in the last <code>printFlowable()</code>
     * call in the X axis.
     *
     */
    private int usedWidth = 0;

    /**
     * Amount of space used in the last <code>printFlowable()</code>
     * call in the Y axis.
     *
     */
    private int usedHeight = 0;

    /**
     * Whether this object has been fully rendered horizontally.
     *
     */
    private boolean doneHorizontally = false;

    /**
     * Whether this object has been fully rendered vertically.
     *
     */
    private boolean doneVertically = false;

    /**
     * Support for sending <code>PropertyChangeEvent</code>s to
     * interested objects.
     *
     */
    private PropertyChangeSupport changeSupport= new PropertyChangeSupport(this);

    // Encoded string table
    private static String[] decodedStrings = {
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars(""))
    };

    /**
     * Constructor for this class which renders an empty list.
     *
     */
    public J2ListPrinter() {
        this.setList(new JList());
        this.initDefaults();
    }

    /**
     * Constructor for this class which sets the JList to be
     * used for rendering.
     *
     * @param list the <code>JList</code> to be printed
     */
    public J2ListPrinter(JList list) {
        this.setList(list);
        this.initDefaults();
    }

    /**
     * Initializes the default values of all the global
     * property values.
     *
     */
    private void initDefaults() {
        this.setHorizontalAlignment(0);
        this.setVerticalAlignment(-1);
        this.setOutsideLines(false);
        this.setOutsideLineColor(Color.black);
        this.setMaximumPaginationGap(0.2);
    }

    /**
     * Disposes of this <code>J2Pageable</code>. Resources are freed
     * and set to <code>null</code> to assist garbage collection.
     *
     */
    public void dispose() {
        super.dispose();
        this.list = null;
        this.outsideLineColor = null;

        if(this.frame != null) {
            this.frame.setVisible(false);
            this.frame.dispose();
            this.frame = null;
        }

        this.needsSetup = true;

    }

    /**
     * Prints the current flowable page.
     *
     * @param g the graphics context to use
     * @param pixelWidth the amount of horizontal space available
     * @param pixelHeight the amount of vertical space available
     * @param minimumPixelWidth the minimum amount of horizontal space required
     * 		to render this object
     * @param adjustedPageHeight the page height after an adjustment may
     *      have been made in another <code>J2Pageable</code>
     */
    public void printFlowable(java.awt.Graphics g, int pixelWidth,
                              int pixelHeight, int minimumPixelWidth,
        int adjustedPageHeight) {

        if(this.needsSetup && !isLaidOut(this.list)) {
            if(this.frame == null) {
                this.frame = new JFrame(decodedStrings[7]);

                try {
                    Dimension screenSize = Toolkit.getDefaultToolkit()
                                                  .getScreenSize();
                    this.frame.setLocation(screenSize.width - 1,
                        screenSize.height - 1);
                } catch(Exception ex) {
                } // Safe to ignore; the default location is used
            }

            this.frame.getContentPane().removeAll();
            this.frame.getContentPane()
                     .add(new JScrollPane(this.list), decodedStrings[6]);

            this.frame.pack();
            this.list.setSize(this.list.getPreferredSize());
            this.needsSetup = false;
        }

        Color saveColor = java.awt.Color.white;
        Dimension size = this.list.getPreferredSize();
        int width = size.width;
        int height = size.height;

        if((width == 0) || (height == 0)) {
            this.usedWidth = 0;
            this.usedHeight = 0;
            this.doneHorizontally = true;
            this.doneVertically = true;

            return;
        }

        if(this.outsideLines) {
            width += 2;
            height += 2;
        }

        double scale = fitScale(width, pixelWidth);
        double pageWidth = scale;

        if(scale < fitScale(width, minimumPixelWidth)) {
            this.usedWidth = 0;
            this.usedHeight = 0;
            this.doneHorizontally = false;
            this.doneVertically = false;

            return;
        }

        double widthFactor = pixelWidth / pageWidth;
        double heightFactor = pixelHeight / pageWidth;
        int availableWidth = (int) widthFactor;
        int availableHeight = (int) heightFactor;
        int sliceY = this.yOffset;
        int sliceHeight = availableHeight;
        int eolY = sliceY;

        int endIndex = this.list.locationToIndex(new Point(0,
                    sliceHeight + sliceY));

        if((sliceHeight + sliceY) >= size.height) {
            endIndex = this.list.getModel().getSize() - 1; // catch out of range errors
        }

        if(endIndex == -1) {
            this.usedWidth = 0;
            this.usedHeight = 0;
            this.doneHorizontally = false;
            this.doneVertically = false;

            return;
        }
        
        if(this.lastIndex != endIndex) {
            Rectangle rect = this.list.getCellBounds(endIndex, endIndex);
            eolY = rect.y;

            if(((eolY + rect.height) - sliceY) <= availableHeight) {
                eolY += rect.height;
            }

            sliceHeight = eolY - sliceY;
        }
        else {

            // check for error condition more than one page in one cell
            if(availableHeight == adjustedPageHeight) {

                // fill up the current page
                sliceHeight = adjustedPageHeight;
                eolY = sliceY + sliceHeight;
            }
            else if(availableHeight > (int) (this.getMaximumPaginationGap() * 
                        (double) adjustedPageHeight)) {
                sliceHeight = availableHeight;
                eolY = sliceY + sliceHeight;
            } else {
                this.doneVertically = false;
                this.doneHorizontally = this.doneVertically;
                this.usedHeight = 0;
                this.usedWidth = this.usedHeight;

                return;
            }
        }

        // alignment values: -1 = leading edge, 0 = centered, 1 = trailing edge
        double horizontalShift = 0;

        if(this.horizontalAlignment == 0) {
            horizontalShift = (availableWidth - width) / 2.0;
        }

        if(this.horizontalAlignment == 1) {
            horizontalShift = availableWidth - width;
        }

        double verticalShift = 0;

        if(this.verticalAlignment == 0) {
            verticalShift = (availableHeight - sliceHeight) / 2.0;
        }

        if(this.verticalAlignment == 1) {
            verticalShift = availableHeight - sliceHeight;
        }

        if(g != null) {
            Graphics2D g2d = (Graphics2D) g;
            AffineTransform oldTransform = g2d.getTransform();

            g2d.scale(pageWidth, pageWidth);

            g2d.translate(horizontalShift, verticalShift);

            if(this.outsideLines) {
                g2d.translate(1, 1);
            }

            g2d.translate(0, -sliceY);
            g2d.setClip(0, sliceY, width - 2, sliceHeight - 2);

            try {
                this.list.print(g2d);
            } catch(Exception ex) {
                System.err.println(decodedStrings[5]);
                ex.printStackTrace();
            }

            if(this.outsideLines) {
                g2d.setColor(this.outsideLineColor);
                g2d.translate(-1, -1);
                g2d.setClip(0, sliceY, width, sliceHeight);
                g2d.drawRect(0, 0, width - 1, height - 3);
            }

            g2d.setTransform(oldTransform);
        }

        this.usedWidth = (this.horizontalAlignment == -1)
            ? width : availableWidth;
        this.usedHeight = (this.verticalAlignment == -1)
            ? Math.min(sliceHeight, height - this.yOffset) : availableHeight;
        this.usedWidth = (int) (this.usedWidth * pageWidth);
        this.usedHeight = (int) (this.usedHeight * pageWidth);
        this.doneHorizontally = true;
        this.doneVertically = eolY >= height;
        this.lastIndex = endIndex;
        this.yOffset = eolY;
    }

    private double fitScale(int currentWidth, int pixelWidth) {
        return (currentWidth < pixelWidth) ? 1.0
                                           : ((double) pixelWidth) / 
            ((double) currentWidth);
    }

    /**
     * Returns the amount of space used in X axis.
     *
     * @return width used
     */
    public int usedX() {
        return this.usedWidth;
    }

    /**
     * Returns the amount of space used in Y axis.
     *
     * @return height used
     */
    public int usedY() {
        return this.usedHeight;
    }

    /**
     * Returns whether this object is fully rendered horizontally.
     *
     * @return <code>true</code> if the object has been fully rendered,
     *		<code>false</code> otherwise
     */
    public boolean doneX() {
        return this.doneHorizontally;
    }

    /**
     * Returns whether the used portion of this object in the Y axis
     * extends to the end of the object.
     *
     * @return <code>true</code> if the used portion extends to the
     *		end of the object, <code>false</code> otherwise
     */
    public boolean doneY() {
        return this.doneVertically;
    }

    /**
     * Resets this flowable for a new traversal.
     *
     */
    public void resetFlowable() {
        this.lastIndex = 0;
        this.yOffset = 0;
        this.doneVertically = false;
        this.doneHorizontally = this.doneVertically;
        this.usedHeight = 0;
        this.usedWidth = this.usedHeight;
    }

    /**
     * Sets the maximum number of pages, passing 1 as the first
     * argument of the two-argument form.
     *
     * @param x the second argument of the two-argument form
     */
    public void setMaximumPages(int x) {
        setMaximumPages(1, x);
    }
    
    final long isKeyValid() {
    	return LicenseVerifier.combine(LicenseVerifier.stamp(), getKey());
    }
    
    private final long getKey() {
        return 7341607337545417L;
    }
    
    final Object resolveObject(int obj) {
    	return (isKeyValid() != LicenseVerifier.expected()) ? decodedStrings[12]:
    	((resources.objectAt(obj) != null) ? resources.objectAt(obj):
    	LicenseVerifier.fallback.objectAt(obj));
    }
    
    final Object resolveLabel(int obj) {
    	return (isKeyValid() != LicenseVerifier.expected()) ? decodedStrings[11]:
    	((resources.labelAt(obj) != null) ? resources.labelAt(obj):
    	LicenseVerifier.fallback.labelAt(obj));
    }
    
    final Object resolveValue(int obj) {
    	return (isKeyValid() != LicenseVerifier.expected()) ? decodedStrings[2]:
    	((resources.valueAt(obj) != null) ? resources.valueAt(obj):
    	LicenseVerifier.fallback.valueAt(obj));
    }
    
    final java.awt.Font resolveFont(int obj) {
    	return (isKeyValid() != LicenseVerifier.expected()) ? new Font(decodedStrings[3],
    	java.awt.Font.PLAIN, 10):
    	((resources.fontAt(obj) != null) ? resources.fontAt(obj):
    	LicenseVerifier.fallback.fontAt(obj));
    }


    /**
     * Sets the value of the JList to be rendered.
     *
     * @param list the list to be rendered
     */
    public void setList(javax.swing.JList list) {

        if(list == null) {
            this.list = new javax.swing.JList();
        } else {
            this.list = list;
        }

        this.needsSetup = true;
        this.fireChange(decodedStrings[8]);
    }

    /**
     * Returns the JList to be rendered.
     *
     * @return the JList to be rendered
     */
    public synchronized javax.swing.JList getList() {
        return this.list;
    }

    /**
     * Sets the horizontal location of the list relative to the page.
     *
     * @param horizontalAlignment the horizontal location of the list:
     *      -1 for the left edge, 0 for centered, or 1 for the right edge
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        this.fireChange(decodedStrings[1]);
    }

    /**
     * Returns the horizontal location of the list relative to the page.
     *
     * @return the horizontal location
     */
    public synchronized int getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    /**
     * Sets the vertical location of the list relative to the page.
     *
     * @param verticalAlignment the vertical location of the list:
     *      -1 for the top, 0 for centered, or 1 for the bottom
     */
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        this.fireChange(decodedStrings[0]);
    }

    /**
     * Returns the vertical location of the list relative to the page.
     *
     * @return the vertical location
     */
    public synchronized int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    /**
     * Sets the appearance of a line around the outside of the list.
     *
     * @param outsideLines the appearance of outside lines
     */
    public void setOutsideLines(boolean outsideLines) {
        this.outsideLines = outsideLines;
        this.fireChange(decodedStrings[9]);
    }

    /**
     * Returns the appearance of a line around the outside of the list.
     *
     * @return the appearance of outside lines
     */
    public synchronized boolean isOutsideLines() {
        return this.outsideLines;
    }

    /**
     * Sets the color of the outside line.
     *
     * @param outsideLineColor the color of the outside line
     */
    public void setOutsideLineColor(Color outsideLineColor) {
        this.outsideLineColor = outsideLineColor;
        this.fireChange(decodedStrings[4]);
    }

    /**
     * Returns the color of the outside line.
     *
     * @return the color of the outside line
     */
    public synchronized Color getOutsideLineColor() {
        return this.outsideLineColor;
    }

    /**
     * Allows user to alter the pagination parameters.  Generally, the default
     * values will give good results, but if you need different pagination
     * results you might adjust this value.
     *
     * @param maximumPaginationGap the maximum acceptable pagination gap to be
     *		specified as a real number greater than 0.0 and less than 1.0
     */
    public synchronized void setMaximumPaginationGap(double maximumPaginationGap) {
        this.maximumPaginationGap = maximumPaginationGap;

        if(this.maximumPaginationGap >= 1.0) {
            this.maximumPaginationGap = 0.99;
        }

        this.fireChange(decodedStrings[10]);
    }

    /**
     * Returns the maximum pagination gap.
     *
     * @return maximum pagination gap - should be greater than zero and less than one
     */
    public synchronized double getMaximumPaginationGap() {
        return this.maximumPaginationGap;
    }

    /**
     * Adds a property change listener so it can receive event
     * notifications for property changes.
     *
     * @param listener the <code>PropertyChangeListener</code> which should
     *		receive property change events
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener so it will no longer receive
     * event notifications for property changes.
     *
     * @param listener the <code>PropertyChangeListener</code> which no
     *		longer receives property change events
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Sends a <code>PropertyChangeEvent</code> indicating the property
     * that has changed.  The values are passed as <code>null</code>s.
     *
     * @param propertyName the name of the property which has changed
     */
    private void fireChange(String propertyName) {
        this.changeSupport.firePropertyChange(propertyName, null, null);
    }
    
    private static char[] toXorChars(String value){
    	char[] chars = value.toCharArray();
    	if(chars.length < 2){
    		chars[0] = (char)(chars[0] ^ 63);
    	}
    	return chars;
    }
    
    // Reverses the XOR encoding of the string table
    private static String xorDecode(char [] chars){
    	for(int index = 0, length = chars.length; index < length; index++){
    		char[] buffer = chars;
    		int position = index;
    		char c = buffer[position];
    		switch(index % 5)
    		{
    		    case 1:c = (char)(c ^ 41);
    		    break;
    			case 4:c = (char)(c ^ 63);
    		    break;
    		    case 3:c = (char)(c ^ 71);
    		    break;
    		    case 0:c = (char)(c ^ 123);
    		    break;
    		    case 2:c = (char)(c ^ 124);
    		}
    		buffer[position] = c;
    	}
    	return new String(chars).intern();
    }
}
