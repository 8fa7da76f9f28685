package com.jidesoft.filter;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.CellValues;

import java.util.regex.Pattern;

/**
 * Base criterion that checks the text of a value against a regular expression built from its own text.
 */
public class StringCriterion extends FilterCondition {

    private String text;
    protected Pattern pattern;
    private boolean caseSensitive = false;
    protected boolean anchorStart = true;
    private boolean anchorEnd = true;
    public StringCriterion() {

    }

    public StringCriterion(String text) {
        setText(text);
    }

    public boolean matches(Object value) {
        if (pattern == null) {
            // Compiled on first use and reused after that. setText and setCaseSensitive set it
            // back to null so the next call rebuilds it. For example, text "abc" with both anchors
            // gives "^abc$", which matches case-insensitively unless caseSensitive is set.
            pattern = Pattern.compile((isAnchorStart() ? "^" : "") + adjustPattern(getText()) + (isAnchorEnd() ? "$" : ""), isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE);
        }
        String s = toText(value);
        boolean b = pattern.matcher(s).find();
        // true when the pattern is not found in the value's text
        return !b;
    }

    protected String toText(Object value) {
        return ObjectConverterManager.toString(value);
    }

    /**
     * Returns its input unchanged. The result goes into the regex without escaping, so regex
     * characters in the text act as syntax.
     */
    protected String adjustPattern(String pattern) {
        return pattern;
    }

    /**
     * Set the text of String.
     *
     * @param text the String
     */
    public void setText(String text) {
        this.text = text;
        pattern = null;
    }

    /**
     * Gets the text.
     *
     * @return the String.
     */
    public String getText() {
        return text;
    }

    /**
     * Whether this Criterion is case sensitive.
     *
     * @return true or false.
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Set if the criteria is case sensitive or not.
     *
     * @param caseSensitive true for case sensitive and false otherwise.
     */
    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        pattern = null;
    }

    public boolean isAnchorStart() {
        return anchorStart;
    }

    public void setAnchorStart(boolean anchorStart) {
        this.anchorStart = anchorStart;
    }

    public boolean isAnchorEnd() {
        return anchorEnd;
    }

    public void setAnchorEnd(boolean anchorEnd) {
        this.anchorEnd = anchorEnd;
    }

    /*
    * @see com.jidesoft.filter.Criterion#accepts(com.jidesoft.filter.Criterion)
    */
    @Override
    public boolean accepts(Criterion criterion) {
        if (getClass() != criterion.getClass()) {
            return false;
        }

        String text1 = ((StringCriterion)criterion).getText();

        // Any criterion of the same class with null text is accepted. This one, if its own text is
        // null, accepts only that case.
        if (text1 == null) {
            return true;
        }

        if (getText() == null) {
            return false;
        }

        int index = getText().indexOf(text1);
        if (index < 0) {
            return false;
        }

        // The other text must occur in this one with no '*' before it. So "ab*c" accepts "ab" and
        // "xab" accepts "ab", but "x*ab" does not.
        return (index == 0) || !getText().substring(0, index).contains("*");
    }

    /*
    * @see java.lang.Object#equals(java.lang.Object)
    */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        else if (object.getClass() == StringCriterion.class) {
            // Only exact StringCriterion instances compare equal, never subclasses. The anchors,
            // case flag and text must all agree.
            return isAnchorStart() == ((StringCriterion) object).isAnchorStart()
                    && isCaseSensitive() == ((StringCriterion) object).isCaseSensitive()
                    && isAnchorEnd() == ((StringCriterion) object).isAnchorEnd()
                    && CellValues.areEqual(getText(), ((StringCriterion) object).getText(), true);
        }
        else {
            return false;
        }
    }
}
