/*
 * Titled container with a preferred size of 400 by 400 that shows one shape's property panel at a
 * time.
 */
package se.tortevio.esl.confclient.drawingeditor.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel with properties for the selected shape.
 */
class PropertiesPanel extends JPanel {	
	public PropertiesPanel() {		
		this.setPreferredSize(new Dimension(400, 400));
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("Shape properties"));
	}
	
	public void setPropertyPanel(JPanel propertiesPanel) {
		// Removes the old content first so that only the newest panel, placed at the west edge, is
		// shown.
		removeAll();
		add(propertiesPanel, BorderLayout.WEST);		
		validate();
		repaint();
	}
	
	public void clearPropertyPanel() {
		removeAll();
		validate();
		repaint();
	}
}
