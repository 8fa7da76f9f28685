/*
 * Filter used by its enclosing list searchable support to match elements against a wildcard
 * pattern, converting each element to text through that support.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.filter.WildcardFilter;

import java.util.regex.Pattern;

class ListShrinkSearchableSupport$1 extends WildcardFilter {
    private static final long serialVersionUID = 2695571198145437693L;
    final ListShrinkSearchableSupport this$0;
    ListShrinkSearchableSupport$1(ListShrinkSearchableSupport listshrinksearchablesupport, String s)
    {
        this$0 = listshrinksearchablesupport;
        super(s);
    }

    protected String convertElementToString(Object value)
    {
        // A set object grouper swaps in the grouped value; if the support returns null, the raw
        // value's default conversion and then ObjectConverterManager are tried.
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
        return Pattern.compile(isBeginWith() ? (new StringBuilder()).append("^").append(getPattern()).toString() : getPattern(), isCaseSensitive() ? 0 : 2);
    }
}
