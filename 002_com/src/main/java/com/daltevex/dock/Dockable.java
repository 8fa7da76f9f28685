/*
 * Contract a dock bar uses to show a component: its panel, button texts and icon, a back link to
 * the bar, and moving content out to a floating frame and back.
 */
package com.daltevex.dock;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public interface Dockable {

	JComponent getPanel();

	String getText();

	String getTitle();

	ImageIcon getIcon();

	String getTooltip();

	void setDockBar(DockBar dockBar);

	Container getDetachedContainer();

	void attachContent();

	Container getContentContainer();

}
