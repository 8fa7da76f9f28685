/*
 * Replaces parts of Synthetica's docking add-on painting. The content pane, dockbar, dockbar label
 * and slide panel backgrounds are left unpainted, and only the title bar draws an image, chosen by
 * its selection state.
 */
package com.cisco.plaf;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.painter.ImagePainter;
import de.javasoft.plaf.synthetica.painter.SyntheticaAddonsPainter;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

public class DockingPainter extends SyntheticaAddonsPainter {
	/**
	 * This override and the next three have empty bodies, so this painter draws nothing for those
	 * areas.
	 */
	@Override
	public void paintDockingContentPaneBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {

	}

	@Override
	public void paintDockingDockbarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h, int placement) {

	}

	@Override
	public void paintDockingDockbarLabelBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h, int placement) {

	}

	@Override
	public void paintDockingSlidePanelBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h, int placement) {

	}

	@Override
	public void paintDockingTitleBarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
		// Selected title bars add a ".selected" suffix to the key, giving
		// Synthetica.docking.titlebar.background.selected. The key is then resolved to an image
		// path.
		String imagePath = "Synthetica.docking.titlebar.background";

		if (state.isSet(SyntheticaState.State.SELECTED)) {
			imagePath += ".selected";
		}

		imagePath = SyntheticaLookAndFeel.getString(imagePath, c);

		Insets sInsets = SyntheticaLookAndFeel.getInsets("Synthetica.docking.titlebar.insets", c);

		// The same insets serve as both the source and the destination insets for the image.
		Insets dInsets = sInsets;
		ImagePainter imagePainter = new ImagePainter(g, x, y, w, h, imagePath, sInsets, dInsets, 0, 0);
		imagePainter.draw();
	}
}
