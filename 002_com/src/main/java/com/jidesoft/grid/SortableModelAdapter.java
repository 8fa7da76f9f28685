/*
 * ObjectComboBox built from a ComboBoxSource: it takes the source's type, context and items, then
 * passes the source itself to setValue.
 */
package com.jidesoft.grid;

import com.jidesoft.model.ComboBoxSource;

public class SortableModelAdapter extends ObjectComboBox {

    private ComboBoxSource model;

    public SortableModelAdapter(ComboBoxSource model) {
        super(model.getType(), model.getContext());
        this.model = model;
        setItems(model.getItems());
        setValue(model);
    }

}
