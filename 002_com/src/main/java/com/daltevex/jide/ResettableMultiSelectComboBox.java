package com.daltevex.jide;

import com.jidesoft.b.j;
import com.jidesoft.combobox.MultiSelectListComboBox;
import com.jidesoft.combobox.cT;

import javax.swing.ComboBoxModel;

/**
 * Swaps in ResetListComponent when resettable is true; otherwise it behaves as the parent.
 */
class ResettableMultiSelectComboBox extends MultiSelectListComboBox {
    /**
     * Final, so it is fixed at construction, before the popup component can be created.
     */
    private final boolean resettable;

    public ResettableMultiSelectComboBox(boolean resettable) {
        this.resettable = resettable;
    }

    @Override
    protected cT a(ComboBoxModel model, Class elementClass, j uiDelegate) {
        if (resettable) {
            // Passes the field a, not the model parameter, to ResetListComponent.
            return new ResetListComponent(this, a, elementClass, uiDelegate, y(), z());
        } else {
            return super.a(model, elementClass, uiDelegate);
        }
    }
}
