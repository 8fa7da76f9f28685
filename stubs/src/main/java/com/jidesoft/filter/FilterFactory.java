// Stand-in for the commercial JIDE interface com.jidesoft.filter.FilterFactory: makes a filter of
// one kind (named by getName) from the operands getExpectedDataTypes describes.
package com.jidesoft.filter;

import java.util.Locale;

public interface FilterFactory {
    Filter createFilter(Object... objects);
    Class[] getExpectedDataTypes();
    String getName();
    String getConditionString(Locale locale);
}
