// Stand-in for the commercial JIDE class com.jidesoft.combobox.ExComboBox: only its static global
// filter list, which the JIDE fragments read as a flag, is used here; it is never set.
package com.jidesoft.combobox;

import com.jidesoft.filter.AbstractFilter;

import javax.swing.JComboBox;

public class ExComboBox extends JComboBox {
    private static AbstractFilter[] globalFilters;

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
