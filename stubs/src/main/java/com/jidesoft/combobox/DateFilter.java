// Stand-in for the commercial JIDE interface com.jidesoft.combobox.DateFilter: limits the dates a
// DateModel accepts.
package com.jidesoft.combobox;

import java.util.Calendar;

public interface DateFilter {
    boolean isDateValid(Calendar date);
    Calendar getMinDate();
    Calendar getMaxDate();
}
