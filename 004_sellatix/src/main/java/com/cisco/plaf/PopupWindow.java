/*
 * A JWindow set up for popups. The constructor calls Styles.popupStyle, makes the window
 * non-opaque when isWindowOpacityEnabled returns false, and gives the root pane a border that
 * delegates to the shared RootPanePainter.
 */
package com.cisco.plaf;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.painter.RootPanePainter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.border.Border;

/**
 * 
 * This class provides a popup window which is then styled by CUES.
 * 
 */
public class PopupWindow extends JWindow {
	/**
	 * Initialize a popup window with the CUES look and feel.
	 */
	public PopupWindow() {
		Styles.popupStyle(this);

		if (!SyntheticaLookAndFeel.isWindowOpacityEnabled(this)) {
			SyntheticaLookAndFeel.setWindowOpaque(this, false);
		}

		// The border's insets come from Synthetica.rootPane.border.size, looked up for the root
		// pane's parent, which is this window.
		getRootPane().setBorder(new PopupBorder());
	}

	private static class PopupBorder implements Border {

		public Insets getBorderInsets(Component component) {
			return SyntheticaLookAndFeel.getInsets("Synthetica.rootPane.border.size", component.getParent());
		}

		public boolean isBorderOpaque() {
			return false;
		}

		public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
			// The cast relies on this private border being installed only on the window's root
			// pane. The border is painted with a SyntheticaState built from 0.
			RootPanePainter.getInstance().paintRootPaneBorder((JRootPane) component, new SyntheticaState(0), graphics, x, y, width, height);
		}
	}
}
