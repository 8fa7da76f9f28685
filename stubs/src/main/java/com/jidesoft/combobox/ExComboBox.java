// Stand-in for the commercial JIDE class com.jidesoft.combobox.ExComboBox: only its static global
// filter list, which the JIDE fragments read as a flag, is used here; it is never set.
package com.jidesoft.combobox;

import com.jidesoft.filter.AbstractFilter;

import javax.swing.JComboBox;

public class ExComboBox extends JComboBox {
    private static AbstractFilter[] globalFilters;

    public static AbstractFilter[] getGlobalFilters() {
        return globalFilters;
    }

    public static void setGlobalFilters(AbstractFilter[] filters) {
        globalFilters = filters;
    }
}
