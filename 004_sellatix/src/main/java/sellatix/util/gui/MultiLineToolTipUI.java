/*
 * Draws tooltips that span several lines. getPreferredSize splits the tip text at line breaks,
 * measures the widest line, and stores the lines in strs. paint then draws those stored lines, so
 * it relies on the size having been computed for the current text first.
 */
package sellatix.util.gui;

import sellatix.util.SDebug;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalToolTipUI;

/**
 * A ToolTipUI provides what text will be
 * drawn when a tooltip pops up.  This particular UI shows multiline toolTips.
 */
public class MultiLineToolTipUI extends MetalToolTipUI {
	private int maxWidth = 0;
	private String[] strs;
	
	public void paint(Graphics g, JComponent c) {
		FontMetrics metrics = g.getFontMetrics();
		Dimension size = c.getSize();
		
		g.setColor(c.getBackground());
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(c.getForeground());
		if (strs != null) {
			for ( int i=0; i<strs.length; i++ ) {
				// Each line is drawn 3 pixels from the left, with its baseline one font height
				// below the previous line's.
				g.drawString(strs[i], 3, (metrics.getHeight()) * (i+1));
			}
		}
	}
	
	public Dimension getPreferredSize(JComponent c) {
		FontMetrics metrics = c.getFontMetrics(c.getFont());
		String tipText = ((JToolTip)c).getTipText();
		if (tipText == null) {
			tipText = "";
		}
		
		BufferedReader br = null;
		int maxLength = 0;
		int hstrs = 0;
		Vector v = new Vector();
		String tmp;
		
		try {
			br = new BufferedReader(new StringReader(tipText));
			while (null != (tmp = br.readLine())) {
				int width = SwingUtilities.computeStringWidth(metrics,tmp);
				maxLength = (maxLength < width ? width : maxLength);
				v.addElement(tmp);
			}
		} catch (IOException ex) {
			SDebug.printStackTrace(ex);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException ex) {
				SDebug.printStackTrace(ex);
			}
		}
		
		hstrs = v.size();		
		// Empty tip text produces no lines, yet the height is still sized for one line, and with
		// strs set to null paint fills only the background.
		if (hstrs < 1) {
			hstrs = 1;
			strs = null;
		}
		else {
			strs = new String[hstrs];
			int counter = 0;
			Enumeration enumeration = v.elements();
			while (enumeration.hasMoreElements()) {
				strs[counter] = (String)enumeration.nextElement();
				counter++;
			}
		}
		
		int height = metrics.getHeight() * hstrs;
		maxWidth = maxLength;
		
		return new Dimension(maxLength + 6, height + 4);
	}
}
