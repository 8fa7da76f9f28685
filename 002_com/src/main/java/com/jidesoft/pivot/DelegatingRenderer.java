/*
 * Renders each popup list item as text by passing the value, its type and the conversion context
 * to the owning combo box's HeaderModel converter.
 */
package com.jidesoft.pivot;

import com.jidesoft.convert.ConversionContext;

import java.util.Locale;

class DelegatingRenderer extends ItemRenderer {
    final FilterComboBox owner;

    DelegatingRenderer(FilterComboBox owner, Class klass) {
        super(klass);
        this.owner = owner;
    }

    @Override
    public String convertToString(Locale locale, Object value, Class klass, ConversionContext context) {
        return this.owner.converter.convertToString(locale, value, klass, context);
    }
}
