/*
 * Converts between field-settings values and display text. EmptyPivotField shows as the localized
 * "FieldSettings.total" string and any other PivotField shows as its title. fromString reverses
 * this by matching the total string first and then the field titles in the component's field-model
 * order.
 */
package com.jidesoft.pivot;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

class GrandTotalConverter implements ObjectConverter {

    final PivotComponent model;

    GrandTotalConverter(PivotComponent model) {
        this.model = model;
    }

    public String toString(Object object, ConverterContext attributes) {
        // EmptyPivotField is tested before PivotField so the empty entry shows the total label
        // rather than a title; any non-field object gives null.
        boolean matches = object instanceof EmptyPivotField;
        if (PivotField.mode == 0) {
            if (matches) {
                return model.pivot.getString("FieldSettings.total");
            }
            matches = object instanceof PivotField;
        }
        if (!matches) {
            return null;
        }
        return ((PivotField) object).getTitle();
    }

    public boolean supportToString(Object object, ConverterContext attributes) {
        return true;
    }

    public Object fromString(String string, ConverterContext attributes) {
        if (PivotField.mode == 0) {
            if(string == null)
                return null;
        }

        if (string.equals(model.pivot.getString("FieldSettings.total"))) {
            return EmptyPivotField.INSTANCE;
        }
        // Title matching is exact and the first matching field wins, so duplicate titles resolve
        // to the earlier field; text with no match gives null.
        for (PivotField field : model.fieldModel.getFields()) {
            if (PivotField.mode == 0){
                if (string.equals(field.getTitle())) {
                    return field;
                }
            }
            if(PivotField.mode != 0)
                break;
        }
        return null;
    }

    public boolean supportFromString(String string, ConverterContext attributes) {
        return true;
    }

}
