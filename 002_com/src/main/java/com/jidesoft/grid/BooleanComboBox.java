package com.jidesoft.grid;

import com.jidesoft.combobox.ListComboBox;

/**
 * A ComboBox for boolean. Default model data is from ListComboBox.booleanItems.
 */
public class BooleanComboBox extends ObjectComboBox {

    /**
     * Items come from ListComboBox.booleanItems, with values typed as Boolean.
     */
    public BooleanComboBox() {
        super(ListComboBox.booleanItems, Boolean.class);
    }

}
