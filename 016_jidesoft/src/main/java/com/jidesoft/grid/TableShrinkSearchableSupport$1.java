package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.filter.WildcardFilter;

import java.util.regex.Pattern;

/**
 * Wildcard filter for the shrink-searchable support that turns cell values into text with the
 * support's own conversion and builds a regex from its pattern.
 */
class TableShrinkSearchableSupport$1 extends WildcardFilter {
    private static final long serialVersionUID = 3292118432657792865L;
    final TableShrinkSearchableSupport support;

    TableShrinkSearchableSupport$1(TableShrinkSearchableSupport support, String pattern) {
        this.support = support;
        super(pattern);
    }

    protected String convertElementToString(Object value) {
        // If an object grouper is set, the value is mapped through it first. Text then comes from
        // the support for the grouped value, then from the superclass for the raw value, and
        // lastly from the converter manager for the grouped value.
        Object v = getObjectGrouper() == null ? value : getObjectGrouper().getValue(value);
        String s = support.convertElementToString(v);
        if (s == null) {
            s = super.convertElementToString(value);
        }
        return s != null ? s : ObjectConverterManager.toString(v);
    }

    protected Pattern createRegexPattern() {
        // With begin-with on, the pattern gets a ^ prefix, so it matches only at the start of the
        // text. Unless case-sensitive, CASE_INSENSITIVE is passed.
        return Pattern.compile(isBeginWith() ? "^" + getPattern() : getPattern(), isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE);
    }
}
