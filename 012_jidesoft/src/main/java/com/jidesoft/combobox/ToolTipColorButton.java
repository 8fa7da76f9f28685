/*
 * Color button whose tooltip comes from its owning panel's per-index color names, or else from the
 * converted color.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Color;
import java.awt.event.MouseEvent;

class ToolTipColorButton extends ColorChooserPanel.ColorButton {
	final ColorChooserPanel owner;

	ToolTipColorButton(ColorChooserPanel panel, Color color, int index) {
		// ColorButton is an inner class of ColorChooserPanel, so the panel instance must qualify
		// the super call.
		panel.super(color, index);
		this.owner = panel;
	}

	// Uses the name given for this button's index, else the converted color.
	@Override
	public String getToolTipText(MouseEvent event) {
		// With three names, index 5 fails the bound check and shows the color text instead of
		// throwing.
		if( AbstractComboBox.B == 0 && this.owner.getColorNames() != null && this.getIndex() < this.owner.getColorNames().length )
			return this.owner.getColorNames()[this.getIndex()];
		else
			return ObjectConverterManager.toString(this.getColor());
	}
}
