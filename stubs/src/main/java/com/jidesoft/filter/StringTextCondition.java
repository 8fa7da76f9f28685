// Stand-in for the text conditions (starts with, ends with, contains, matches) that 002_com's JIDE filter copy
// registers for strings and that no folder holds: each makes a StringCriterion anchored as its name says.
package com.jidesoft.filter;

import java.util.Locale;
import java.util.regex.Pattern;

abstract class StringTextCondition implements ConditionDefinition {
    final ConditionFactory owner;
    final Class valueType;
    final String key;
    private final String id;
    private final boolean anchorStart;
    private final boolean anchorEnd;
    private final boolean quote;

    StringTextCondition(ConditionFactory owner, Class valueType, String key, String id, boolean anchorStart,
                        boolean anchorEnd, boolean quote) {
        this.owner = owner;
        this.valueType = valueType;
        this.key = key;
        this.id = id;
        this.anchorStart = anchorStart;
        this.anchorEnd = anchorEnd;
        this.quote = quote;
    }

    public Criterion createFilter(Object... args) {
        String text = (String) args[0];
        StringCriterion criterion = new StringCriterion(quote ? Pattern.quote(text) : text);
        criterion.setAnchorStart(anchorStart);
        criterion.setAnchorEnd(anchorEnd);
        return criterion;
    }

    public Class[] getSupportedTypes() {
        return new Class[]{valueType};
    }

    public String getId() {
        return id;
    }

    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, key, getId());
    }
}
