// Stand-in for the commercial JIDE class com.jidesoft.combobox.ExComboBox: only its static global
// filter list, which the JIDE fragments read as a flag, is used here; it is never set.
package com.jidesoft.combobox;

import com.jidesoft.filter.AbstractFilter;

import javax.swing.JComboBox;

public class ExComboBox extends JComboBox {
    private static AbstractFilter[] globalFilters;

    private com.jidesoft.converter.ObjectConverter converter;
    private com.jidesoft.converter.ConverterContext converterContext;

    /** The converter that turns items into the text shown and searched; null for toString. */
    public com.jidesoft.converter.ObjectConverter getConverter() { return converter; }
    public void setConverter(com.jidesoft.converter.ObjectConverter c) { converter = c; }
    public com.jidesoft.converter.ConverterContext getConverterContext() { return converterContext; }
    public void setConverterContext(com.jidesoft.converter.ConverterContext c) { converterContext = c; }

    /** A focus loss counts only if the focus goes to a component outside this combo box. */
    public boolean isReallyFocusLost(java.awt.event.FocusEvent e) {
        java.awt.Component opposite = e.getOppositeComponent();
        return opposite == null || !javax.swing.SwingUtilities.isDescendingFrom(opposite, this);
    }

    public static AbstractFilter[] getGlobalFilters() {
        return globalFilters;
    }

    public static void setGlobalFilters(AbstractFilter[] filters) {
        globalFilters = filters;
    }
}
