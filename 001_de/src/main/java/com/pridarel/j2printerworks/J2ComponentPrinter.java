package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A prefabricated component for printing from an AWT <code>Component</code> or 
 * from a Swing <code>JComponent</code>.
 * <p>
 * If the component resizes, call <code>setComponent(Component)</code> again with
 * the resized component as the argument.
 * <p>
 * The page rules control how a component larger than the available page space
 * is handled: it may be shrunk to fit, tiled, or broken on sub-component
 * boundaries or on a break color.
 */
public class J2ComponentPrinter extends J2Pageable {
  /** How the component is handled when it is wider than the page. */
  private int horizontalPageRule;

  /** How the component is handled when it is taller than the page. */
  private int verticalPageRule;

  /** The attached component. */
  private Component component = null;

  /** True if the component should not be transparent. */
  private boolean whiteBackground = true;
	
	/** Defines how the component should be aligned horizontally on the page image */
  private int horizontalAlignment;

  /** Defines how the component should be aligned vertically on the page image */
  private int verticalAlignment;

  /**
   * If true, draw a rectangle around the sides of the component to indicate the
   * maximum extents of the image.
   */
  private boolean outsideLines;

  /**
   * If <code>setOutsideLines</code> is set to true, the color of the outside
   * border.
   */
  private Color outsideLineColor;

  /**
   * The gap allowed between the edges of horizontally or vertically paginated 
   * pages as a fraction of the printable width or height.
   */
  private double maximumPaginationGap;

  /**
   * Defines the color to look for to break pages horizontally when 
   * horizontalPageRule
   * is set to BREAK_ON_COLOR.
   */
  private Color horizontalBreakColor;

  /**
   * Defines the color to look for to break pages vertically when verticalPageRule
   * is set to BREAK_ON_COLOR.
   */
  private Color verticalBreakColor;

  /**
   * If true, the clip of each page is extended by one pixel up and to the left
   * to allow for a smooth transition across page boundaries.
   */
  private boolean overlap;

  /**
   * If true, the break costs are recalculated whenever the flowable is reset;
   * otherwise only after the component has changed.
   */
  private boolean automaticRecalculation;

  /**
   * The pixel step used when sampling colors to find breaks.
   */
  private int breakOnColorIncrement;

  // PRIVATE VARIABLES
  /**
   * An offscreen JFrame used to lay out a component that is not displayed.
   * It is destroyed if the dispose method is called.
   */
  private JFrame previewFrame = null;

  /** True if the component has changed since it was last laid out for printing. */
  private boolean componentChanged = true;

  /** The offset(x,y) at which to start drawing the component onto the page. */
  private Point printOffset;

  /**
   * An array containing the cost of a break at each column. A break is
   * considered more costly the further the colors of the column are from
   * horizontalBreakColor. If automaticRecalculation is false, the column costs
   * are only recalculated after setComponent is called.
   */
  private long[] columnCosts;

  /**
   * An array containing the cost of a break at each row. A break is considered
   * more costly the further the colors of the row are from verticalBreakColor.
   * If automaticRecalculation is false, the row costs are only recalculated
   * after setComponent is called.
   */
  private long[] rowCosts;

  /**
   * A scratch image which is used to temporarily store portions of the
   * component image while determining the horizontal and vertical breaks.
   */
  private static BufferedImage scratchImage;

  /**
   * A scratch image graphics which is used to temporarily fill the scratch
   * image with portions of the component image while determining the horizontal
   * and vertical breaks.
   */
  private static Graphics2D scratchGraphics;

  /**
   * Used to store the width of the previous page printed by printFlowable.
   */
  private int usedWidth = 0;

  /**
   * Used to store the height of the previous page printed by printFlowable.
   */
  private int usedHeight = 0;

  /**
   * xDone and yDone are used to store the state of the print job as it
   * progresses.
   */
  private boolean xDone = false;

  private boolean yDone = false;

  /** PropertyChangeSupport object. */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  // STATIC CODE BEGIN ---------------------------------------------------------
  /** Indicates that the image should be shrunk if necessary to fit on the page. */
  public static final int SHRINK_TO_FIT = 0x0000;

  /**
   * Indicates that the image should be tiled over several pages if it is larger
   * than the page size.
   */
  public static final int TILE = 0x0001;

  /**
   * Indicates that the image should be broken on sub-component boundaries if it
   * is larger than the page size. There is no guarantee that clean breaks can
   * be made on sub-component boundaries--no attempt will be made to scale the
   * image if this rule is set.
   */
  public static final int BREAK_ON_COMPONENTS = 0x0002;

  /**
   * Indicates that the image should be broken on based on its contents. There
   * is no guarantee that clean breaks can be made based on the content --no
   * attempt will be made to scale the image if this rule is set.
   */
  public static final int BREAK_ON_COLOR = 0x0004;

  // STATIC CODE END -----------------------------------------------------------
  /**
   * Release resources used by this object. After calling this method, the
   * results of calling other methods are undetermined.
   */
  public void dispose() {
    super.dispose();
    component = null;
    outsideLineColor = null;

    if (previewFrame != null) {
      previewFrame.setVisible(false);
      previewFrame.dispose();
      previewFrame = null;
    }

    componentChanged = true;
    printOffset = null;
    verticalBreakColor = null;
    horizontalBreakColor = null;
    rowCosts = null;
    columnCosts = null;
    scratchImage = null;
    scratchGraphics = null;
  }

  /**
   * Creates a new J2ComponentPrinter with an empty panel attached.
   */
  public J2ComponentPrinter() {
    setComponent(new JPanel());
    applyDefaults();
  }

  /**
   * Creates a new J2ComponentPrinter with the specified Component attached.
   * 
   * @param component the component to attach
   */
  public J2ComponentPrinter(final Component component) {
    setComponent(component);
    applyDefaults();
  }

  /**
   * Creates a new J2ComponentPrinter with a new JComponent attached (an
   * ImagePanel) for the specified image.
   * 
   * @param printImage the image to hold
   */
  public J2ComponentPrinter(final Image printImage) {
    setComponent(new ImagePanel(printImage));
    applyDefaults();
  }

  /**
   * Sets the defaults for various properties. Called from the constructor.
   */
  private void applyDefaults() {
    setWhiteBackground(true);
    setHorizontalAlignment(0);
    setVerticalAlignment(-1);
    setOutsideLines(false);
    setOutsideLineColor(Color.black);
    setMaximumPaginationGap(0.2);
    setHorizontalPageRule(SHRINK_TO_FIT);
    setVerticalPageRule(BREAK_ON_COLOR);
    setHorizontalBreakColor(Color.white);
    setVerticalBreakColor(Color.white);
    setOverlap(false);
    setAutomaticRecalculation(true);
    setBreakOnColorIncrement(1);
  } // End applyDefaults

  // STATIC METHODS BEGIN //////////////////////////////////////////////////////
  /**
   * Returns the preferred size for a component which adjusts its layout based
   * on position when using the specified width constraint. The method works by
   * laying out the component in a temporary frame with the given width and a
   * height of 1073741823. The resulting height is the bottom of the lowest
   * sub-component, or the minimum height if there are no sub-components.
   *
   * @param width     the width to lay out the component at
   * @param component the component to measure
   *
   * @return the given width and the preferred height of the component
   */
  public static Dimension getPreferredSizeForWidth(
      final int width,
      final JComponent component) {

    JFrame tempFrame = new JFrame();
    tempFrame.getContentPane().setLayout(null);
    Dimension originalPrefSize = component.getPreferredSize();
    Dimension originalSize = component.getSize();
    tempFrame.getContentPane().add(component);
    component.setSize(width, 1073741823);
    tempFrame.pack();

    int preferredHeight = -1;

    if (component instanceof Container
        && component.getComponents().length > 0) {
      Component[] subComps = component.getComponents();

      for (int i = 0; i < subComps.length; ++i) {
        Rectangle componentBounds = subComps[i].getBounds();
        int bottom = componentBounds.y + componentBounds.height;

        if (bottom > preferredHeight) {
          preferredHeight = bottom;
        }
      }
    } else {
      component.getPreferredSize();
      preferredHeight = component.getMinimumSize().height;
    }

    // Reset sizes: will not affect results
    component.setPreferredSize(originalPrefSize);
    component.setSize(originalSize);
    tempFrame.dispose();

    return new Dimension(width, preferredHeight);
  } // End getPreferredSizeForWidth

  /**
   * Sets the size and the preferred size of the specified component to the
   * value returned by <code>getPreferredSizeForWidth</code>.
   *
   * @param width     the width to lay out the component at
   * @param component the component to resize
   */
  public static void setSizeForWidth(
      final int width,
      final JComponent component) {
    Dimension newSize = getPreferredSizeForWidth(width, component);
    component.setPreferredSize(newSize);
    component.setSize(newSize);
  } // End setSizeForWidth

  /**
   * Resizes Container so that it completely fits all its components. This
   * method may be required to get an idea of the actual size of a container
   * returned by <code>getWidth()</code> and <code>getHeight()</code>. There
   * is no obligation for AWT to automatically resize a <code>Container</code>
   * so that its components fit completely when using the standard layouts for
   * containers. If the <code>Container</code> is a subclass of
   * <code>JComponent</code> the new size is preserved by calling
   * <code>setPreferredSize</code> as well.
   *
   * @param container the container to resize
   */
  public static void setSizeToFit(
      final Container container,
      final boolean includeInvisibleComponents) {
    Rectangle union = (includeInvisibleComponents) ? container.getBounds()
        : new Rectangle(0, 0, 0, 0);

    for (int i = 0; i < container.getComponentCount(); ++i) {
      Component tempComponent = container.getComponent(i);
      union = union.union(tempComponent.getBounds());
    }

    Dimension newSize = new Dimension(union.width, union.height);
    container.setSize(newSize);

    if (container instanceof JComponent) {
      ((JComponent) container).setPreferredSize(newSize);
    }
  } // End setSizeToFit

  // STATIC METHODS END ////////////////////////////////////////////////////////
  // ACCESSOR METHODS BEGIN ////////////////////////////////////////////////////
  /**
   * Sets the component to be printed to the specified component. The component
   * may be an AWT Component of any type, or a JComponent of any type. If the
   * Component is null, the J2ComponentPrinter will be set with a blank JPanel as
   * its component.
   *
   * @param component the component to set
   */
  public void setComponent(final Component component) {
    if (component == null) {
      this.component = new JPanel();
    } else {
      this.component = component;
    }

    componentChanged = true;
    fire(messages[18]);
  } // End setComponent

  /** Returns the component set by setComponent(Component). */
  public synchronized Component getComponent() {
    return (component);
  } // End getComponent

  /**
   * Sets the component to be printed to the specified JPanel.
   *
   * @param panel the JPanel to set
   */
  public void setPanel(final JPanel panel) {
    setComponent(panel);
  } // End setPanel

  /**
   * Sets the component to be printed to an ImagePanel containing the specified
   * image.
   *
   * @param printImage the image to attach to the print panel
   */
  public void setImage(final Image printImage) {
    setComponent(new ImagePanel(printImage));
  }

  /**
   * Sets the horizontal alignment to one of the following values:
   *
   * <ul>
   * <li>-1 - indicates that the component should be aligned on the left
   * of the page</li>
   *
   * <li>1 - indicates that the image should be aligned on the right
   * of the page</li>
   *
   * <li>0 - indicates that the image should be horizontally centered on
   * the page</li>
   * </ul>
   *
   * @param horizontalAlignment
   *          the horizontal alignment to set
   */
  public void setHorizontalAlignment(final int horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
    fire(messages[6]);
  } // End setHorizontalAlignment

  /**
   * Returns the horizontal alignment set using
   * <code>setHorizontalAlignment(int)</code>.
   */
  public synchronized int getHorizontalAlignment() {
    return (horizontalAlignment);
  } // End getHorizontalAlignment

  /**
   * Sets the vertical alignment to one of the following values:
   * 
   * <ul>
   * <li>-1 - indicates that the component should be aligned on the top of
   * the page</li>
   * 
   * <li>1 - indicates that the image should be aligned on the bottom
   * of the page</li>
   * 
   * <li>0 - indicates that the image should be vertically centered on the
   * page</li>
   * </ul>
   * 
   * @param verticalAlignment
   *          The vertical alignment to set
   */
  public void setVerticalAlignment(final int verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
    fire(messages[8]);
  } // End setVerticalAlignment

  /**
   * Returns the vertical alignment set by calling
   * <code>setVerticalAlignment(int)</code>.
   */
  public synchronized int getVerticalAlignment() {
    return (verticalAlignment);
  } // End getVerticalAlignment

  /**
   * Sets the horizontal page rule.  If an image exceeds the space available on
   * the page, the horizontal page rule defines how to handle it.
   * horizontalPageRule can be one of several values:
   *
   * <ul>
   * <li>SHRINK_TO_FIT - indicates that the image should be shrunk if necessary
   * to fit on a page (default)</li>
   *
   * <li>TILE - indicates that the image should be broken over several pages if it
   * is larger than the page size.</li>
   *
   * <li>BREAK_ON_COMPONENTS - indicates that the image should be broken only on
   * sub-component boundaries if it is larger than the page size.</li>
   *
   * <li>BREAK_ON_COLOR - indicates that the image should be broken based on its
   * color. The image is broken at the column closest to
   * <code>horizontalBreakColor</code> within the maximum pagination gap.</li>
   * </ul>
   *
   * @param horizontalPageRule
   *          the horizontal page rule to set
   */
  public void setHorizontalPageRule(final int horizontalPageRule) {
    this.horizontalPageRule = horizontalPageRule;
    fire(messages[1]);
  } // End setHorizontalPageRule

  /**
   * Returns the horizontal page rule set by calling
   * <code>setHorizontalPageRule(int)</code>.
   */
  public synchronized int getHorizontalPageRule() {
    return (horizontalPageRule);
  } // End getHorizontalPageRule

  /**
   * Sets the vertical page rule. If an image exceeds the space available on the
   * page, the vertical page rule defines how to handle it. The accepted rules
   * are the same as those described in the documentation for the
   * <code>setHorizontalPageRule(int)</code> call.
   *
   * @param verticalPageRule
   *          the vertical page rule to set
   */
  public void setVerticalPageRule(final int verticalPageRule) {
    this.verticalPageRule = verticalPageRule;
    fire(messages[12]);
  } // End setVerticalPageRule

  /**
   * Returns the vertical page rule set by calling
   * <code>setVerticalPageRule(int)</code>.
   */
  public synchronized int getVerticalPageRule() {
    return (verticalPageRule);
  } // End getVerticalPageRule

  /**
   * Sets the background of the image to be white.
   *
   * @param whiteBackground
   *          the true if the image should be set to white
   */
  public void setWhiteBackground(final boolean whiteBackground) {
    this.whiteBackground = whiteBackground;
    fire(messages[4]);
  } // End setWhiteBackground

  /**
   * Returns the status of the white background set using
   * <code>setWhiteBackground(boolean)</code>.
   */
  public synchronized boolean isWhiteBackground() {
    return (whiteBackground);
  } // End isWhiteBackground

  /**
   * If true, the clip of each page is extended by one pixel up and to the left
   * to provide a smooth transition for the printings of a printable that
   * will be pasted.
   *
   * @param overlap
   *          set to true for a smooth transition
   */
  public void setOverlap(final boolean overlap) {
    this.overlap = overlap;
    fire(messages[19]);
  } // End setOverlap

  /**
   * Returns the status of the overlap setting set using
   * <code>setOverlap(boolean)</code>.
   */
  public synchronized boolean isOverlap() {
    return (overlap);
  } // End isOverlap

  /**
   * If true, draw a rectangle around the sides of the component to indicate the
   * maximum extents of the image.
   */
  public void setOutsideLines(final boolean outsideLines) {
    this.outsideLines = outsideLines;
    fire(messages[13]);
  } // End setOutsideLines

  /** Returns true if outside lines have been set or false otherwise. */
  public synchronized boolean isOutsideLines() {
    return (outsideLines);
  } // End isOutsideLines

  /** If setOutsideLines is set to true, the color of the outside border. */
  public void setOutsideLineColor(final Color outsideLineColor) {
    this.outsideLineColor = outsideLineColor;
    fire(messages[14]);
  } // End setOutsideLineColor

  /**
   * Returns the color set by calling
   * <code>setOutsideLineColor(Color)</code>
   */
  public synchronized Color getOutsideLineColor() {
    return (outsideLineColor);
  } // End getOutsideLineColor

  /**
   * Defines the color to look for to break pages horizontally when
   * horizontalPageRule is set to BREAK_ON_COLOR. The default is white.
   */
  public void setHorizontalBreakColor(final Color horizontalBreakColor) {
    this.horizontalBreakColor = horizontalBreakColor;
    fire(messages[17]);
  } // End setHorizontalBreakColor

  /**
   * Returns the horizontal break color set by calling
   * <code>setHorizontalBreakColor(Color)</code>
   */
  public synchronized Color getHorizontalBreakColor() {
    return (horizontalBreakColor);
  } // End getHorizontalBreakColor

  /**
   * Defines the color to look for to break pages vertically when
   * verticalPageRule is set to BREAK_ON_COLOR. The default is white.
   */
  public void setVerticalBreakColor(final Color verticalBreakColor) {
    this.verticalBreakColor = verticalBreakColor;
    fire(messages[0]);
  } // End setVerticalBreakColor

  /**
   * Returns the vertical break color set by calling
   * <code>setVerticalBreakColor(Color)</code>
   */
  public synchronized Color getVerticalBreakColor() {
    return (verticalBreakColor);
  } // End getVerticalBreakColor

  /**
   * The gap allowed between the edges of horizontally or vertically paginated
   * pages as a fraction of the printable width or height. The default is 0.2.
   * Values of 1 or more are set to 0.99.
   *
   * @param maximumPaginationGap
   *          the maximumPaginationGap to set
   */
  public synchronized void setMaximumPaginationGap(
      final double maximumPaginationGap) {
    this.maximumPaginationGap = maximumPaginationGap;

    if (this.maximumPaginationGap >= 1.0) {
      this.maximumPaginationGap = 0.99;
    }

    fire(messages[16]);
  } // End setMaximumPaginationGap

  /**
   * Returns the maximum pagination gap set using
   * <code>setMaximumPaginationGap(double)</code>.
   */
  public synchronized double getMaximumPaginationGap() {
    return (maximumPaginationGap);
  } // End getMaximumPaginationGap

  /**
   * If true, the break costs are recalculated whenever the flowable is reset;
   * otherwise only after the component has changed.
   */
  public void setAutomaticRecalculation(final boolean automaticRecalculation) {
    this.automaticRecalculation = automaticRecalculation;
    fire(messages[7]);
  } // End setAutomaticRecalculation

  /**
   * Returns the auto recalculation status set by calling
   * <code>setAutomaticRecalculation(boolean)</code>.
   */
  public synchronized boolean isAutomaticRecalculation() {
    return (automaticRecalculation);
  } // End isAutomaticRecalculation

  /**
   * Sets the pixel step used when sampling colors to find breaks.
   * Values less than 1 will be changed to 1.
   *
   * @param breakOnColorIncrement
   *          the new increment
   */
  public void setBreakOnColorIncrement(final int breakOnColorIncrement) {
    this.breakOnColorIncrement = Math.max(1, breakOnColorIncrement);
    fire(messages[15]);
  }

  /**
   * Returns the pixel step used when sampling colors to find breaks.
   * The default value is 1 or every pixel.  Values 
   * less than 1 will be returned as 1.
   * 
   * @return the increment
   */
  public synchronized int getBreakOnColorIncrement() {
    return (breakOnColorIncrement);
  }

  /**
   * Adds a property change listener to listen for a property changes.
   */
  public void addPropertyChangeListener(final PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  } // End addPropertyChangeListener

  /**
   * Removes a property change listener.
   */
  public void removePropertyChangeListener(final PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  } // End removePropertyChangeListener

  /**
   * Fires a PropertyChangeEvent if a user property is changed.
   */
  protected void fire(final String propertyName) {
    propertyChangeSupport.firePropertyChange(propertyName, null, null);
  } // End fire
  // ACCESSOR METHODS END //////////////////////////////////////////////////////
  // MAIN PRINTING METHODS BEGIN ///////////////////////////////////////////////
  /**
   * Return a panel having the dimensions reported by this Pageable.
   */
  public JPanel makePagePanel(final int pageIndex) {
    JPanel pagePanel = new JPanel();
    int panelW = (int) getBodyWidth();
    int panelH = (int) getBodyHeight(pageIndex);
    Dimension pageSize = new Dimension(panelW, panelH);
    pagePanel.setSize(pageSize);
    pagePanel.setPreferredSize(pageSize);

    return (pagePanel);
  } // End makePagePanel

  /**
   * Prints the flowable starting at the current position into the rectangle of
   * pageImageableWidth/pageImageableHeight starting at 0,0.  If an image
   * exceeds the space available on the page, treat it according to the rules for
   * horizontalPageRule and verticalPageRule as described in the documentation
   * for setHorizontalPageRule and setVerticalPageRule.
   *
   * @param graphics
   *          the <code>Graphics</code> to draw into. If this is null, then
   *          the flowable is not drawn onto anything.
   * @param pageImageableWidth
   *          the width available for printing
   * @param pageImageableHeight
   *          the height available for printing
   * @param pageWidth
   *          the full width that the pagination gap is measured against
   * @param pageHeight
   *          the full height that the pagination gap is measured against
   */
  public void printFlowable(
      final Graphics graphics,
      int pageImageableWidth,
      int pageImageableHeight,
      final int pageWidth,
      final int pageHeight) {
    // A component that is not displayed is laid out in an offscreen frame so
    // that it gets its preferred size.
    if (componentChanged && ! (isDisplayed(component))
        && !(component instanceof Frame)) {
      if (previewFrame == null) {
        previewFrame = new JFrame(messages[10]);

        try {
          Toolkit tk = Toolkit.getDefaultToolkit();
          Dimension d = tk.getScreenSize();
          previewFrame.setLocation(d.width - 1, d.height - 1);
        } catch (Exception e) {
        }
      }

      previewFrame.getContentPane().removeAll();
      previewFrame.getContentPane().add(new JScrollPane(component));
      previewFrame.pack();
      component.setSize(component.getPreferredSize());
    }

    componentChanged = false;
    Color tempColor = Color.white;
    int componentWidth = component.getSize().width;
    int componentHeight = component.getSize().height;

    if ((componentWidth == 0) || (componentHeight == 0)) {
      // Nothing to do here--the image is no larger than 0 x 0
      usedWidth = 0;
      usedHeight = 0;
      xDone = true;
      yDone = true;

      return;
    }

    double scaleF = 1.0;

    int printWidth = componentWidth;
    int printHeight = componentHeight;

    if (horizontalPageRule == SHRINK_TO_FIT) {
      printWidth = componentWidth;

      if (printWidth > pageImageableWidth) {
        if (pageImageableWidth <= (int) (getMaximumPaginationGap() *
            pageWidth)) {
          xDone = false;
          yDone = false;
          usedHeight = 0;
          usedWidth = 0;

          return;
        }

        double xScale = 1.0f;

        if (componentWidth > pageImageableWidth) {
          xScale = (double) pageImageableWidth / (double) componentWidth;
        }

        scaleF = xScale;
        pageImageableWidth = (int) (pageImageableWidth / xScale);
        pageImageableHeight = (int) (pageImageableHeight / xScale);
      }
    }

    if (verticalPageRule == SHRINK_TO_FIT) {
      printHeight = componentHeight;

      if (printHeight > pageImageableHeight) {
        if (pageImageableHeight <= (int) (getMaximumPaginationGap() *
            pageHeight)) {
          xDone = false;
          yDone = false;
          usedHeight = 0;
          usedWidth = 0;

          return;
        }

        double yScale = 1.0f;

        if (componentHeight > pageImageableHeight) {
          yScale = (double) pageImageableHeight / (double) componentHeight;
        }

        scaleF *= yScale;
        pageImageableWidth = (int) (pageImageableWidth / yScale);
        pageImageableHeight = (int) (pageImageableHeight / yScale);
      }
    }

    // Horizontal page rules that break the component across pages
    if (horizontalPageRule == TILE) {
      printWidth = componentWidth - printOffset.x;

      if (printWidth > pageImageableWidth) {
        if (pageImageableWidth <= (int) (getMaximumPaginationGap() 
            * pageWidth)) {
          xDone = false;
          yDone = false;
          usedHeight = 0;
          usedWidth = 0;

          return;
        }

        printWidth = pageImageableWidth;
      }
    }

    if (horizontalPageRule == BREAK_ON_COMPONENTS) {
      printWidth = componentWidth - printOffset.x;

      if (printWidth > pageImageableWidth) {
        if (pageImageableWidth <= (int) (getMaximumPaginationGap() 
            * pageWidth)) {
          xDone = false;
          yDone = false;
          usedHeight = 0;
          usedWidth = 0;

          return;
        }

        printWidth = pageImageableWidth;

        if (component instanceof Container) {
          Component[] subComps = ((Container) component).getComponents();

          for (int i = 0; i < subComps.length; ++i) {
            Rectangle componentBounds = subComps[i].getBounds();
            int left = componentBounds.x - printOffset.x;

            if ((printWidth >= left) && (printWidth < (left 
                + componentBounds.width))) {
              printWidth = left - 1;
              // Restart the scan with the first sub-component
              i = -1;
            }
          }
        }

        if (printWidth <= 0) {
          printWidth = pageImageableWidth;
        }
      }
    }

    if (horizontalPageRule == BREAK_ON_COLOR) {
      printWidth = componentWidth - printOffset.x;

      if (printWidth > pageImageableWidth) {
        int subStartWidth = (int) (getMaximumPaginationGap() * pageWidth);

        if (pageImageableWidth <= subStartWidth) {
          xDone = false;
          yDone = false;
          usedHeight = 0;
          usedWidth = 0;

          return;
        }

        computeBreakCosts();

        long lowCost = Long.MAX_VALUE;
        int breakX = -1;
        int start = Math.max(0, pageImageableWidth - subStartWidth);
        int end = pageImageableWidth;

        // Finds lowest cost. Starts at highest break point (end) and favors
        // breaks closer to the end of the page.
        for (int i = end - 1; i >= start; --i) {
          long currentCost = columnCosts[printOffset.x + i];

          if (currentCost < lowCost) {
            lowCost = currentCost;
            breakX = i;
          }
        }

        printWidth = breakX + 1;
      } // End width > pageImageableWidth
    } // End horizontalPageRule == BREAK_ON_COLOR

    // Repeat for y
    if (verticalPageRule == TILE) {
      printHeight = componentHeight - printOffset.y;

      if (printHeight > pageImageableHeight) {
        if (pageImageableHeight <= (int) (getMaximumPaginationGap() 
            * pageHeight)) {
          xDone = false;
          yDone = false;
          usedHeight = 0;
          usedWidth = 0;

          return;
        }

        printHeight = pageImageableHeight;
      }
    }

    if (verticalPageRule == BREAK_ON_COMPONENTS) {
      printHeight = componentHeight - printOffset.y;

      if (printHeight > pageImageableHeight) {
        if (pageImageableHeight <= (int) (getMaximumPaginationGap() 
            * pageHeight)) {
          xDone = false;
          yDone = false;
          usedHeight = 0;
          usedWidth = 0;

          return;
        }

        printHeight = pageImageableHeight;

        if (component instanceof Container) {
          Component[] subComps = ((Container) component).getComponents();

          for (int i = 0; i < subComps.length; ++i) {
            Rectangle componentBounds = subComps[i].getBounds();
            int top = componentBounds.y - printOffset.y;

            if ((printHeight >= top) && (printHeight < (top 
                + componentBounds.height))) {
              printHeight = top - 1;
              // Restart the scan with the first sub-component
              i = -1;
            }
          }
        }

        if (printHeight <= 0) {
          printHeight = pageImageableHeight;
        }
      }
    }

    if (verticalPageRule == BREAK_ON_COLOR) {
      printHeight = componentHeight - printOffset.y;

      if (printHeight > pageImageableHeight) {
        int subStartHeight = (int) (getMaximumPaginationGap() * pageHeight);

        if (pageImageableHeight <= subStartHeight) {
          xDone = false;
          yDone = false;
          usedHeight = 0;
          usedWidth = 0;

          return;
        }

        computeBreakCosts();

        long lowCost = Long.MAX_VALUE;
        int breakY = -1;
        int start = Math.max(0, pageImageableHeight - subStartHeight);
        int end = pageImageableHeight;

        // Finds lowest cost. Starts at highest break point (end) and favors
        // breaking lower in the page.
        for (int i = end - 1; i >= start; --i) {
          long currentCost = rowCosts[printOffset.y + i];

          if (currentCost < lowCost) {
            lowCost = currentCost;
            breakY = i;
          }
        }

        printHeight = breakY + 1;
      } // End height > pageImageableHeight
    } // End verticalPageRule == BREAK_ON_COLOR

    // Print the component to the Graphics object of the printer
    double offsetX = 0.0f;

    // Handle horizontalAlignment
    if (horizontalAlignment == 0) {
      offsetX = (pageImageableWidth - printWidth) / 2.0;
    } else if (horizontalAlignment == 1) {
      offsetX = (pageImageableWidth - printWidth);
    }

    double offsetY = 0.0f;

    // Handle verticalAlignment
    if (verticalAlignment == 0) {
      offsetY = (pageImageableHeight - printHeight) / 2.0;
    } else if (verticalAlignment == 1) {
      offsetY = (pageImageableHeight - printHeight);
    }

    int adjust = (overlap) ? 1 : 0;

    if (graphics != null) {
      Graphics2D g2 = (Graphics2D) graphics;
      AffineTransform saved = g2.getTransform();
      g2.scale(scaleF, scaleF);
      g2.translate(offsetX, offsetY);
      g2.translate(-printOffset.x, -printOffset.y);
      g2.setClip(printOffset.x - adjust, printOffset.y - adjust, 
          printWidth + adjust, printHeight + adjust);

      if (whiteBackground) {
        tempColor = component.getBackground();
        component.setBackground(Color.white);
      }

      try {
        component.print(g2);
      } catch (Exception e) {
        System.err.println(messages[11]);
        e.printStackTrace();
      }

      if (whiteBackground) {
        component.setBackground(tempColor);
      }

      if (outsideLines) {
        g2.setColor(outsideLineColor);
        g2.drawRect(0, 0, componentWidth - 1, componentHeight - 1);
      }

      g2.setTransform(saved);
    }

    if ((printWidth > 0) && (printHeight > 0)) {
      xDone = (printOffset.x + printWidth) >= componentWidth;
      yDone = (printOffset.y + printHeight) >= componentHeight;
      usedWidth = (horizontalAlignment == -1)
          ? printWidth : pageImageableWidth;
      usedHeight = (verticalAlignment == -1)
          ? printHeight : pageImageableHeight;
      printOffset.x = printOffset.x + printWidth;

      if (xDone) {
        printOffset.x = 0;
        printOffset.y = printOffset.y + printHeight;
      }

      usedWidth *= scaleF;
      usedHeight *= scaleF;
    } else { // No further painting required
      xDone = false;
      yDone = false;
      usedWidth = 0;
      usedHeight = 0;
    }
  } // End printFlowable

  /**
   * Calculates break positions for horizontal and vertical breaks.  The column
   * and row costs cost (Sum(distanceFromBreakColor^2)) for each row and column in
   * the image is stored in columnCosts and rowCosts for a horizontal/vertical
   * break, respectively. A horizontal(vertical) break is considered more costly
   * if it is nearer a color which is
   * not the same as horizontalBreakColor (verticalBreakColor).
   */
  private void computeBreakCosts() {
    if (((columnCosts == null) && (horizontalPageRule == BREAK_ON_COLOR))
        || ((rowCosts == null) && (verticalPageRule == BREAK_ON_COLOR))) {
      // The component is rendered in tiles of limited size into scratchImage.
      int subStartWidth = component.getWidth();
      int subStartHeight = component.getHeight();

      if (horizontalPageRule == 4) {
        columnCosts = new long[subStartWidth];

        for (int i = 0; i < subStartWidth; ++i) {
          columnCosts[i] = 0;
        }
      }

      if (verticalPageRule == BREAK_ON_COLOR) {
        rowCosts = new long[subStartHeight];
        Arrays.fill(rowCosts, 0);
      }

      int scratchWidth = 600;
      int scratchHeight = 600;
      scratchImage = new BufferedImage(scratchWidth, scratchHeight,
          BufferedImage.TYPE_INT_RGB); // No alpha
      scratchGraphics = scratchImage.createGraphics();

      // Measure absolute distance of pixel from the break colors
      int verticalBreakColorR = getVerticalBreakColor().getRed();
      int verticalBreakColorG = getVerticalBreakColor().getGreen();
      int verticalBreakColorB = getVerticalBreakColor().getBlue();
      int horizontalBreakColorR = getHorizontalBreakColor().getRed();
      int horizontalBreakColorG = getHorizontalBreakColor().getGreen();
      int horizontalBreakColorB = getHorizontalBreakColor().getBlue();
      int increment = getBreakOnColorIncrement();

      for (int currentX = 0; currentX < subStartWidth;
          currentX += scratchWidth) {
        int tempWidth = Math.min(scratchWidth, 
            subStartWidth - currentX);

        for (int currentY = 0; currentY < subStartHeight;
            currentY += scratchHeight) {
          // Render this part of the component into the scratch
          // BufferedImage and read it back
          int tempHeight = Math.min(scratchHeight, 
              subStartHeight - currentY);
          scratchGraphics.translate(-currentX, -currentY);
          scratchGraphics.setClip(currentX, currentY, tempWidth, tempHeight);
          component.print(scratchGraphics);
          scratchImage.flush();
          scratchGraphics.translate(currentX, currentY);

          // Row-by-row costs for vertical page breaks
          if (verticalPageRule == BREAK_ON_COLOR) {
            for (int deltaY = 0; deltaY < tempHeight; ++deltaY) {
              int currentRowY = currentY + deltaY;

              for (int deltaX = 0; deltaX < tempWidth; 
                  deltaX += increment) {
                int pixel = scratchImage.getRGB(deltaX, deltaY);
                int currentColorR = (pixel >> 16) & 255;
                int currentColorG = (pixel >> 8) & 255;
                int currentColorB = pixel & 255;
                int cdfh = currentColorR - verticalBreakColorR;
                int cdfhb = currentColorG - verticalBreakColorG;
                int cdfhg = currentColorB - verticalBreakColorB;
                int distance = (cdfh * cdfh) + (cdfhb * cdfhb) + (cdfhg * cdfhg);
                rowCosts[currentRowY] += distance;
              }
            }
          }

          // Column-by-column costs for horizontal page breaks
          if (horizontalPageRule == BREAK_ON_COLOR) {
            for (int deltaX = 0; deltaX < tempWidth; ++deltaX) {
              int currentColumnX = currentX + deltaX;

              for (int deltaY = 0; deltaY < tempHeight; 
                  deltaY += increment) {
                int pixel = scratchImage.getRGB(deltaX, deltaY);
                int currentColorR = (pixel >> 16) & 255;
                int currentColorG = (pixel >> 8) & 255;
                int currentColorB = pixel & 255;
                int cdfv = currentColorR - horizontalBreakColorR;
                int cdfvb = currentColorG - horizontalBreakColorG;
                int cdfvg = currentColorB - horizontalBreakColorB;
                int distance = (cdfv * cdfv) + (cdfvb * cdfvb) + (cdfvg * cdfvg);
                columnCosts[currentColumnX] += distance;
              }
            }
          }
        } // for .. y
      } // for .. x

      scratchGraphics.dispose();
      scratchGraphics = null;
      scratchImage = null;
    }
  } // End computeBreakCosts

  // MAIN PRINTING METHODS END /////////////////////////////////////////////////
  // LOOKUP METHODS BEGIN //////////////////////////////////////////////////////
  /**
   * Returns the width printed by the last call to
   * <code>printFlowable</code>.
   */
  public int usedX() {
    return (usedWidth);
  } // End usedX

  /**
   * Returns the height printed by the last call to
   * <code>printFlowable</code>.
   */
  public int usedY() {
    return (usedHeight);
  } // End usedY

  /**
   * Returns true if the last call to <code>printFlowable</code> reached the
   * right edge of the component and false otherwise.
   */
  public boolean doneX() {
    return (xDone);
  } // End doneX

  /**
   * Returns true if the last call to <code>printFlowable</code> reached the
   * bottom edge of the component and false otherwise.
   */
  public boolean doneY() {
    return (yDone);
  } // End doneY

  // LOOKUP METHODS END ////////////////////////////////////////////////////////
  // STATE MANAGEMENT METHODS BEGIN ////////////////////////////////////////////

  /**
   * Resets the component printer. This method is invoked when the flowable is
   * to begin printing from its inital location. This method can be called
   * anytime during a document or flowable printing job to reset the flowable to
   * print from its beginning.
   */
  public void resetFlowable() {
    if (isAutomaticRecalculation() || componentChanged) {
      columnCosts = null;
      rowCosts = null;
    }

    printOffset = new Point(0, 0);
    xDone = false;
    yDone = false;
    usedWidth = 0;
    usedHeight = 0;
  } // End resetFlowable

  // STATE MANAGEMENT METHODS END //////////////////////////////////////////////

    /**
     * for checking if configured correctly...
     */
    final long verifyState() {
        return PrintSupport.combine(PrintSupport.baseValue(), checkConstant());
    } // End verifyState

    private final long checkConstant() {
        return 7341607337545417L;
    } // End checkConstant
  
    /**
     * Workhorse method to access object string messages.
     */
    final Object resolveObject(int n) {
      if (verifyState() != PrintSupport.expectedValue()) {
        return messages[5];
      }
      if (resources.lookupObject(n) != null) {
        return (resources.lookupObject(n));
      }
      return (PrintSupport.defaultResources.lookupObject(n));
    }
  
    /**
     * Workhorse method to access  messages.
     */
    final Object resolveString(int n) {
      if (verifyState() != PrintSupport.expectedValue()) {
        return messages[3];
      }
      if (resources.lookupString(n) != null) {
        return (resources.lookupString(n));
      }
      return (PrintSupport.defaultResources.lookupString(n));
    }
  
    /**
     *Workhorse method to access  messages.
     */
    final Object resolveDefault(int n) {
      if (verifyState() != PrintSupport.expectedValue()) {
        return messages[9];
      }
      if (resources.lookupDefault(n) != null) {
        return (resources.lookupDefault(n));
      }
      return (PrintSupport.defaultResources.lookupDefault(n));
    }
    
    /**
     * Workhorse method to access messages.
     */
    final Font resolveFont(int n) {
      if (verifyState() != PrintSupport.expectedValue()) {
        return new Font(messages[2], Font.PLAIN, 10);
      }
      if (resources.lookupFont(n) != null) {
        return (resources.lookupFont(n));
      }
      return (PrintSupport.defaultResources.lookupFont(n));
    }
  
  private static String[] messages;
	 static {
		 messages = new String[] {
				 xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
				 ,xorDecode(xorToChars(""))
		 };
	 }

	  private static char[] xorToChars(String x){
	    	char[] t = x.toCharArray();
	 		if(t.length < 2){
	 			t[0] ^=  0x0073;
	 		}
	 		return t;
	  }

  private static String xorDecode(char[] x) {
    int l = x.length;
    char[] t = x;
    for (int i = 0; i < (l = l); i++) {
      switch (i % 5) {
        case 0:
          t[i] ^= 0x0074;
          break;
        case 1:
          t[i] ^= 0x000F;
          break;
        case 2:
          t[i] ^= 0x0034;
          break;
        case 3:
          t[i] ^= 0x007E;
          break;
        default:
          t[i] ^= 0x0073;
      }
    }
  return (new String(t).intern());
  }
}
