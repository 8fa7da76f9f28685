/*
 * Lets the filter popup list be searched by typing. Each element is turned into a string through
 * the owner's HeaderModel converter, with the renderer's type and conversion context, so search
 * matches the text shown.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.ListSearchSupport;

import javax.swing.JList;

class ElementTextConverter extends ListSearchSupport {
    final FilterComboBox owner;
    final ItemRenderer renderer;

    ElementTextConverter(FilterComboBox owner, JList list, ItemRenderer renderer) {
        super(list);
        this.owner = owner;
        this.renderer = renderer;
    }

    @Override
    protected String convertElementToString(Object object) {
        return this.owner.converter.convertToString(this.owner.converter.getLocale(), object, this.renderer.getType(), this.renderer.getConversionContext());
    }
}
