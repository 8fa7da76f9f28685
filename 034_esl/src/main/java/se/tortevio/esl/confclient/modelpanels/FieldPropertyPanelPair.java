/*
 * Pairs an ESLField with the panel that edits its shape properties, so both can be stored and
 * passed as one value.
 */
package se.tortevio.esl.confclient.modelpanels;

import javax.swing.JPanel;

import se.tortevio.eslconfig.configpojo.ESLField;

class FieldPropertyPanelPair {
	
	private ESLField eslField;
	private JPanel shapePropertyPanel;

	FieldPropertyPanelPair(ESLField eslField, JPanel shapePropertyPanel) {
		this.eslField = eslField;
		this.shapePropertyPanel = shapePropertyPanel;
	}

	public ESLField getEslField() {
		return eslField;
	}

	public JPanel getShapePropertyPanel() {
		return shapePropertyPanel;
	}
}
