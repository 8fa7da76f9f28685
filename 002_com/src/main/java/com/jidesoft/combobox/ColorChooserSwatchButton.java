/*
 * Gives a swatch button its tooltip: the owning panel's color name at this button's index, or the
 * color converted to text by ObjectConverterManager when no name is available. This holds while
 * ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Color;
import java.awt.event.MouseEvent;

class ColorChooserSwatchButton extends ColorSwatchButton {
    final ColorChooserPanel colorChooserPanel;

    ColorChooserSwatchButton(ColorChooserPanel colorChooserPanel2, Color color, int i) {
        super(colorChooserPanel2, color, i);
        this.colorChooserPanel = colorChooserPanel2;
    }

    @Override
    public String getToolTipText(MouseEvent mouseEvent) {
        boolean z = ComboPopupPanel.invalidState;
        if (!z) {
            if (this.colorChooserPanel.colorNames != null) {
                if (!z) {
                    // An index past the end of colorNames falls through to the converted color
                    // instead of throwing. For example, index 5 with three names shows the color's
                    // text.
                    if (getIndex() < this.colorChooserPanel.colorNames.length) {
                        return this.colorChooserPanel.colorNames[getIndex()];
                    }
                }
            }
        }
        return ObjectConverterManager.toString(getColor());
    }
}
