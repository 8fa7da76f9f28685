package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * Implements printing capabilities for JTree objects.
 *
 */
public class J2TreePrinter extends J2Pageable
{

	private JTree tree = null;
	private int horizontalAlignment;
	private int verticalAlignment;
	private boolean outsideLines;
	private Color outsideLineColor;
	private double maximumPaginationGap;
	private JFrame frame = null;
	private boolean needsReset = true;
	private int lastRow;
	private int currentY;
	private int usedX = 0;
	private int usedY = 0;
	private boolean doneX = false;
	private boolean doneY = false;
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Creates a new <code>J2TreePrinter</code> instance with a default tree.
	 */
	public J2TreePrinter()
	{
		setTree(new JTree());
		initialize();
	}

	/**
	 * Creates a new <code>J2TreePrinter</code> instance.
	 *
	 * @param tree
	 *            a <code>JTree</code> value
	 */
	public J2TreePrinter(JTree tree)
	{
		setTree(tree);
		initialize();
	}

	private void initialize()
	{
		// 0 = centered horizontally, -1 = top
		setHorizontalAlignment(0);
		setVerticalAlignment(-1);
		setOutsideLines(false);
		setOutsideLineColor(Color.black);
		setMaximumPaginationGap(0.20);
	}

	public void dispose()
	{
		super.dispose();
		tree = null;
		outsideLineColor = null;
		if (frame != null)
		{
			frame.setVisible(false);
			frame.dispose();
			frame = null;
		}
		needsReset = true;
	}

	public void printFlowable(Graphics g, int fitWidth, int fitHeight, int maxWidth, int maxHeight)
	{
		// someone changed the tree. recreate the frame and pack it so that we have a valid
		// size and so that we can figure out how many rows are used
		if (needsReset && !isDisplayed(tree))
		{
			if (frame == null)
			{
				frame = new JFrame(strings[3]);
				try
				{
					Toolkit t = Toolkit.getDefaultToolkit();
					Dimension d = t.getScreenSize();
					// move the frame to the bottom right corner of the screen
					frame.setLocation(d.width - 1, d.height - 1);
				}
				catch (Exception e)
				{
				}
			}
			frame.getContentPane().removeAll();
			frame.getContentPane().add(new JScrollPane(tree), strings[4]);
			frame.pack();
			tree.setSize(tree.getPreferredSize());
			needsReset = false;
		}
		Color c = Color.white;
		// get the size of the last item in the structure
		Rectangle lastRect = tree.getRowBounds(tree.getRowCount() - 1);
		int treeHeight = lastRect == null ? 0 : lastRect.y + lastRect.height;
		int treeWidth = tree.getPreferredScrollableViewportSize().width;

		// size of this tree element.
		tree.setSize(treeWidth, treeHeight);
		if (treeWidth == 0 || treeHeight == 0)
		{
			usedX = 0;
			usedY = 0;
			doneX = true;
			doneY = true;
			return;
		}

		// leave room for the outside lines
		if (outsideLines)
		{
			treeWidth += 2;
			treeHeight += 2;
		}

		// establish a whole page scaling coefficient.
		double scaleX, scaleY, userScale;

		// tentatively compute scale factor
		userScale = computeScale(treeWidth, fitWidth);
		scaleY = userScale;
		scaleX = userScale;

		// will we fit ?
		if (userScale < computeScale(treeWidth, maxWidth))
		{
			// no; flush everything
			usedX = 0;
			usedY = 0;
			doneX = false;
			doneY = false;
			return;
		}

		// find the first row which is not fully on the page, then either
		// pull up one row or use this partial one as the bottom of the printable area

		// page size in unscaled tree pixels
		int desiredMaxWidth = (int) (fitWidth / scaleX);
		int desiredMaxHeight = (int) (fitHeight / scaleY);

		// find the first row which actually bumps the page size limit
		int screenY = currentY;
		int visibleRow = tree.getClosestRowForLocation(0, desiredMaxHeight + screenY);

		// top of row should be the variable currentY
		int bottomOfRow;
		int realHeight = 0;
		if (visibleRow == -1)
		{
			// no row found
			usedX = 0;
			usedY = 0;
			doneX = false;
			doneY = false;
			return;
		}

		// the row is the same one the previous page ended at
		if (visibleRow == lastRow)
		{
			if (desiredMaxHeight == maxHeight)
			{
				realHeight = maxHeight;
				bottomOfRow = screenY + realHeight;
			}
			else
			{
				// use the partial page only if it exceeds the maximum pagination gap
				if (desiredMaxHeight > (int)(getMaximumPaginationGap() * maxHeight))
				{
					bottomOfRow = screenY + desiredMaxHeight;
					realHeight = desiredMaxHeight;
				}
				else
				{
					doneY = false;
					doneX = false;
					usedY = 0;
					usedX = 0;
					return;
				}
			}
		}
		else
		{
			Rectangle bounds = tree.getRowBounds(visibleRow);
			bottomOfRow = bounds.y;

			// is this bottom edge past the page size?
			if (bottomOfRow + bounds.height - screenY > desiredMaxHeight)
			{
				// yes - don't use it
			}
			else
			{
				visibleRow++;
				bottomOfRow += bounds.height;
			}
			// partial page variable. size of page to print .
			realHeight = bottomOfRow - screenY;
		}

		double x = 0;
		// 0 = center, 1 = right
		if (horizontalAlignment == 0)
		{
			x = (desiredMaxWidth - treeWidth) / 2.0;
		}
		if (horizontalAlignment == 1)
		{
			x = desiredMaxWidth - treeWidth;
		}
		double y = 0;
		// 0 = center, 1 = bottom
		if (verticalAlignment == 0)
		{
			y = (desiredMaxHeight - realHeight) / 2.0;
		}
		if (verticalAlignment == 1)
		{
			y = desiredMaxHeight - realHeight;
		}

		if (g != null)
		{
			boolean origstate = tree.isEditable();
			tree.setEditable(false);
			Graphics2D g2 = (Graphics2D) g;
			AffineTransform origtransform = g2.getTransform();
			g2.scale(scaleX, scaleY);
			g2.translate(x, y);
			if (outsideLines)
			{
				g2.translate(1, 1);
			}

			g2.translate(0, -screenY);
			g2.setClip(0, screenY, treeWidth - 2, realHeight - 2);
			try
			{
				tree.print(g2);
			}
			catch (Exception e)
			{
				System.err.println(strings[2]);
				e.printStackTrace();
			}
			if (outsideLines)
			{
				g2.setColor(outsideLineColor);
				g2.translate(-1, -1);
				g2.setClip(0, screenY, treeWidth, realHeight);
				g2.drawRect(0, 0, treeWidth - 1, treeHeight - 3);
			}
			g2.setTransform(origtransform);
			tree.setEditable(origstate);
		}

		lastRow = visibleRow;
		currentY = bottomOfRow;

		// figure out what we actually used on the page; -1 = left / top
		int actualX = horizontalAlignment == -1 ? treeWidth : desiredMaxWidth;
		int actualY = verticalAlignment == -1 ? realHeight : desiredMaxHeight;
		// scale back to page units
		actualX = (int) (actualX * scaleX);
		actualY = (int) (actualY * scaleY);
		usedX = actualX;
		usedY = actualY;

		doneX = true;
		doneY = (lastRow >= tree.getRowCount() - 1);
		return;
	}

	private double computeScale(int size, int fit)
	{
		return size < fit ? 1.0 : ((double) fit) / ((double) size);
	}

	public int usedX()
	{
		return usedX;
	}

	public int usedY()
	{
		return usedY;
	}

	public boolean doneX()
	{
		return doneX;
	}

	public boolean doneY()
	{
		return doneY;
	}

	public void resetFlowable()
	{
		currentY = lastRow = 0;
		doneX = doneY = false;
		usedX = usedY = 0;
	}

	/**
	 * Sets the maximum number of pages that the printing system can print.
	 *
	 * @param n
	 *            an <code>int</code> value
	 */
	public void setMaximumPages(int n)
	{
		setMaximumPages(1, n);
	}

	final long computeKey()
	{
		return PrintSupport.combineKeys(PrintSupport.baseKey(), getKeyConstant());
	}

	private final long getKeyConstant()
	{
		return 7341607337545417L;
	}

	final Object lookupValue(int local_macaddr)
	{
		if (computeKey() != PrintSupport.expectedKey())
			return strings[5];
		// lookup in the local table. If not found, defer to the default table
		if (lookupTable.valueFor(local_macaddr) != null)
			return lookupTable.valueFor(local_macaddr);
		return PrintSupport.defaultTable.valueFor(local_macaddr);
	}

	final Object lookupLabel(int local_macaddr)
	{
		if (computeKey() != PrintSupport.expectedKey())
			return strings[0];
		// lookup in the local table. If not found, defer to the default table
		if (lookupTable.labelFor(local_macaddr) != null)
			return lookupTable.labelFor(local_macaddr);
		return PrintSupport.defaultTable.labelFor(local_macaddr);
	}

	final Object lookupMarker(int local_macaddr)
	{
		if (computeKey() != PrintSupport.expectedKey())
			return strings[7];
		// lookup in the local table. If not found, defer to the default table
		if (lookupTable.markerFor(local_macaddr) != null)
			return lookupTable.markerFor(local_macaddr);
		return PrintSupport.defaultTable.markerFor(local_macaddr);
	}

	final Font lookupFont(int local_macaddr)
	{
		if (computeKey() != PrintSupport.expectedKey())
			return new Font(strings[12], Font.PLAIN, 10);
		// lookup in the local table. If not found, defer to the default table
		if (lookupTable.fontFor(local_macaddr) != null)
			return lookupTable.fontFor(local_macaddr);
		return PrintSupport.defaultTable.fontFor(local_macaddr);
	}

	/**
	 * Gives the <code>J2TreePrinter</code> a <code>JTree</code> to print.
	 *
	 * @param tree
	 *            a <code>JTree</code> value
	 */
	public void setTree(JTree tree)
	{
		if (tree == null)
		{
			this.tree = new JTree();
			if (J2Pageable.controlFlag != 0)
			{
				this.tree = tree;
			}
		}
		else
			this.tree = tree;
		needsReset = true;
		notifyPropertyChange(strings[11]);
	}

	/**
	 * Gets the <code>JTree</code> being printed.
	 *
	 * @return a <code>JTree</code> value
	 */
	public synchronized JTree getTree()
	{
		return tree;
	}

	/**
	 * Set which horizontal alignment of the tree on the page should be used;
	 * 0 for center, -1 for left or 1 for right.
	 *
	 * @param alignment
	 *            a <code>int</code> value
	 */
	public void setHorizontalAlignment(int alignment)
	{
		horizontalAlignment = alignment;
		notifyPropertyChange(strings[8]);
	}

	/**
	 * Get the horizontal alignment of the tree on the page.
	 *
	 * @return a <code>int</code> value
	 */
	public synchronized int getHorizontalAlignment()
	{
		return horizontalAlignment;
	}

	/**
	 * Set which vertical alignment of the tree on the page should be used;
	 * 0 for center, -1 for top or 1 for bottom.
	 *
	 * @param alignment
	 *            a <code>int</code> value
	 */
	public void setVerticalAlignment(int alignment)
	{
		verticalAlignment = alignment;
		notifyPropertyChange(strings[9]);
	}

	/**
	 * Get the vertical alignment of the tree on the page.
	 *
	 * @return a <code>int</code> value
	 */
	public synchronized int getVerticalAlignment()
	{
		return verticalAlignment;
	}

	/**
	 * Sets whether lines are drawn around the entire tree.
	 *
	 * @param outsideLines
	 *            a <code>boolean</code> value
	 */
	public void setOutsideLines(boolean outsideLines)
	{
		this.outsideLines = outsideLines;
		notifyPropertyChange(strings[6]);
	}

	/**
	 * Gets whether lines are drawn around the entire tree.
	 *
	 * @return a <code>boolean</code> value
	 */
	public synchronized boolean isOutsideLines()
	{
		return outsideLines;
	}

	/**
	 * Sets the color to use if <code>outsideLines</code> is true.
	 *
	 * @param color
	 *            a <code>Color</code> value
	 */
	public void setOutsideLineColor(Color color)
	{
		outsideLineColor = color;
		notifyPropertyChange(strings[1]);
	}

	/**
	 * Gets the color to use if <code>outsideLines</code> is true.
	 *
	 * @return a <code>Color</code> value
	 */
	public synchronized Color getOutsideLineColor()
	{
		return outsideLineColor;
	}

	/**
	 * Set the maximum pagination gap as a fraction of the page height. Values
	 * of 1.0 or more are limited to 0.99.
	 *
	 * @param maximumPaginationGap
	 *            a <code>double</code> value
	 */
	public synchronized void setMaximumPaginationGap(double maximumPaginationGap)
	{
		this.maximumPaginationGap = maximumPaginationGap;
		if (this.maximumPaginationGap >= 1.0)
			this.maximumPaginationGap = 0.99;
		notifyPropertyChange(strings[10]);
	}

	/**
	 * Get the maximum pagination gap.
	 *
	 * @return a <code>double</code> value
	 */
	public synchronized double getMaximumPaginationGap()
	{
		return maximumPaginationGap;
	}

	/**
	 * Adds a PropertyChangeListener to the listener list. The listener is registered for
	 * all properties.
	 *
	 * @param listener
	 *            a <code>PropertyChangeListener</code> value
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a PropertyChangeListener from the listener list. This removes a
	 * PropertyChangeListener that was registered for all properties.
	 *
	 * @param listener
	 *            a <code>PropertyChangeListener</code> value
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	private void notifyPropertyChange(String name)
	{
		propertyChangeSupport.firePropertyChange(name, null, null);
	}

	private static char[] toXorChars(final String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= '\\';
		return chars;
	}

	private static String decodeString(final char[] chars)
	{
		int n;
		for (int i = 0, n2 = n = chars.length; i < n2; i = n)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = ' ';
				break;
			case 1:
				key = '(';
				break;
			case 2:
				key = 'G';
				break;
			case 3:
				key = '`';
				break;
			default:
				key = '\\';
			}
			chars[i] ^= key;
			n2 = chars.length;
			n = ++i;
		}
		return new String(chars).intern();
	}

	private static String[] strings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};
}
