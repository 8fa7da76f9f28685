package com.jidesoft.grid;

import java.util.Set;

import com.jidesoft.filter.Criterion;

/**
 * PatternFilter is a filter that matches values against a pattern, using the matching options of a
 * {@link PatternFilterModel}. The pattern may contain "*" as a wild card.
 */
public class PatternFilter extends AbstractTableFilter {

    String pattern;

    private boolean negated;

    final PatternFilterModel model;

    protected PatternFilter(PatternFilterModel model) {
        this.model = model;
    }

    /**
     * Gets the pattern used in the filter.
     *
     * @return the pattern used in the filter.
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets the pattern used in the filter.
     *
     * @param pattern a new pattern used in the filter.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean isNegated() {
        return negated;
    }

    public void setNegated(boolean negated) {
        this.negated = negated;
    }

    /**
     * Checks the value against the pattern of this filter.
     *
     * @param value the value to be checked against the filter.
     * @return true if the value does not match the pattern, or matches it when the filter is negated. Otherwise false.
     */
    public boolean matches(Object value) {
        // A value that does not match the pattern is filtered out; a negated filter filters out the
        // values that match it instead.
        if (!model.isCellBasedMatching()) {
            return isNegated() == model.matches(value, pattern);
        }
        else {
            return isNegated() == model.matches(value, pattern, getRowIndex(), getColumnIndex());
        }
    }

    @Override
    public boolean coversFilter(Criterion filter) {
        // A negated filter never claims to cover another one, so the two filters are always kept
        // separate.
        if (isNegated()) {
            return false;
        }
        if (model.isAdvancedMatching()) {
            return false;
        }
        // Only filters of exactly the same class are compared; a subclass never covers its parent
        // or a sibling class.
        if (this.getClass() != filter.getClass()) {
            return false;
        }
        PatternFilter patternFilter = (PatternFilter) filter;
        String otherPattern = patternFilter.getPattern();
        // A filter without a pattern is treated as covered by any pattern.
        if (otherPattern == null) {
            return true;
        }
        if (getPattern() == null) {
            return false;
        }
        else {
            // The four cases below follow the from-start and from-end flags; when both are set,
            // the patterns must be equal.
            boolean fromStart = model.isFromStart();
            if (fromStart) {
                if (model.isFromEnd()) {
                    return getPattern().equals(otherPattern);
                }
            }
            if (!fromStart) {
                if (!model.isFromEnd()) {
                    // With neither flag set, this pattern covers the other when the other appears
                    // with no "*" before it, e.g. "ab*c" covers "ab".
                    int index = getPattern().indexOf(otherPattern);
                    if (index < 0) {
                        return false;
                    }
                    else if (index == 0) {
                        return true;
                    }
                    return !(getPattern().substring(0, index).contains("*"));
                }
            }
            if (!fromStart) {
                if (model.isFromEnd()) {
                    // With only from-end set, no "*" may follow the match, e.g. "x*abc" covers
                    // "abc".
                    int index = getPattern().indexOf(otherPattern);
                    if (index < 0) {
                        return false;
                    }
                    else if (index + otherPattern.length() == getPattern().length()) {
                        return true;
                    }
                    return !(getPattern().substring(index + otherPattern.length()).contains("*"));
                }
            }
            if (fromStart) {
                if (model.isFromEnd()) {
                    return false;
                }
                else {
                    // With only from-start set, the other pattern must be a prefix with no "*"
                    // after it.
                    int index = getPattern().indexOf(otherPattern);
                    if (index == 0) {
                        return !(getPattern().substring(index + otherPattern.length()).contains("*"));
                    }
                    return false;
                }
            }
            return false;
        }
    }

    public Set getItems() {
        return model.items;
    }
}
