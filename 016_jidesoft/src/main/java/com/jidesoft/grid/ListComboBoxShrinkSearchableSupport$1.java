/*
 * Wildcard filter tied to its enclosing searchable support: elements become text via the support
 * first, falling back to the filter's own conversion and then ObjectConverterManager, and the
 * pattern compiles to a regex.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.filter.WildcardFilter;

import java.util.regex.Pattern;

class ListComboBoxShrinkSearchableSupport$1 extends WildcardFilter {
    private static final long serialVersionUID = -5917829596087382136L;
    final ListComboBoxShrinkSearchableSupport this$0;
    ListComboBoxShrinkSearchableSupport$1(ListComboBoxShrinkSearchableSupport listcomboboxshrinksearchablesupport, String s)
    {
        this$0 = listcomboboxshrinksearchablesupport;
        super(s);
    }

    protected String convertElementToString(Object value)
    {
        Object v = getObjectGrouper() == null ? value : getObjectGrouper().getValue(value);
        String s = this$0.convertElementToString(v);
        if(s == null)
            s = super.convertElementToString(value);
        if(s != null)
            return s;
        else
            return ObjectConverterManager.toString(v);
    }

    protected Pattern createRegexPattern()
    {
        // With begin-with on, a leading ^ anchors the match at the start; flag 2
        // (Pattern.CASE_INSENSITIVE) applies when case-sensitivity is off.
        return Pattern.compile(isBeginWith() ? (new StringBuilder()).append("^").append(getPattern()).toString() : getPattern(), isCaseSensitive() ? 0 : 2);
    }
}
