package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.ComboBoxSearchable;

import javax.swing.event.PopupMenuEvent;

public abstract class ExComboBoxSearchable extends ComboBoxSearchable {
    public ExComboBoxSearchable(ExComboBox comboBox) {
        super(comboBox);
    }

    protected ExComboBox getComboBox() {
        // The constructor hands an ExComboBox to the base class, so the stored component can be
        // cast back here.
        return (ExComboBox) _component;
    }

    @Override
    protected String convertElementToString(Object element) {
        AbstractFilter[] filters = ExComboBox.getGlobalFilters();
        ObjectConverter converter = getComboBox().getConverter();
        // The base conversion is used only when there are no global filters and the combo box has
        // no converter. Otherwise the element is formatted by the combo box's converter with its
        // converter context.
        if (filters == null) {
            if (converter == null) {
                return super.convertElementToString(element);
            }
        }
        return converter.toString(element, getComboBox().getConverterContext());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        AbstractFilter[] filters = ExComboBox.getGlobalFilters();
        boolean hideSearchPopupOnEvent = isHideSearchPopupOnEvent();
        // With no global filters and hide-on-event switched off, the search popup is left open.
        if (filters == null) {
            if (!hideSearchPopupOnEvent) {
                return;
            }
            hideSearchPopupOnEvent = isShowPopupDuringSearching();
        }
        // On the no-filter path the saved value is the show-during-searching flag. That flag is
        // switched off while hidePopup runs and is then put back.
        boolean previous = hideSearchPopupOnEvent;
        setShowPopupDuringSearching(false);
        hidePopup();
        setShowPopupDuringSearching(previous);
    }
}
