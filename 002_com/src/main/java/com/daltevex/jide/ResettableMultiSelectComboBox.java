/*
 * Multi-select list combo box that, when built with resettable true, uses ResetListComponent as
 * its popup chooser so that a Reset button appears; otherwise the library's default chooser is
 * used.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.combobox.MultiSelectListComboBox;
import com.jidesoft.converter.ConverterContext;

import javax.swing.ComboBoxModel;

class ResettableMultiSelectComboBox extends MultiSelectListComboBox {
    /**
     * Set once in the constructor and read on each createChooserPanel call.
     */
    private final boolean resettable;

    public ResettableMultiSelectComboBox(boolean resettable) {
        this.resettable = resettable;
    }

    @Override
    protected MultiSelectListChooserPanel createChooserPanel(ComboBoxModel model, Class elementClass, ConverterContext converterContext) {
        if (resettable) {
            // Passes the combo box's model, not the model parameter, to ResetListComponent.
            return new ResetListComponent(this, getModel(), elementClass, converterContext, getOkAction(), getCancelAction());
        } else {
            return super.createChooserPanel(model, elementClass, converterContext);
        }
    }
}
