/*
 * Matches the string form of a value against a pattern that uses the SQL wildcards '_' and '%'.
 * toPattern converts that pattern into regular-expression form through an anonymous
 * AbstractWildcardSupport, and lowercases it first when the filter is not case-sensitive.
 * getOperator reports a string that the static initializer builds once, and equals compares the
 * class, the begin-with flag and the pattern, plus case sensitivity and the end-with flag outside
 * the alternate flow.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.AbstractWildcardSupport;

/**
 * LikeFilter is a filter that can check the object string value
 * begin with/end with/contains a pattern. The pattern uses the SQL wildcards '_' and '%'.
 */
public class LikeFilter<T> extends RegexFilter<T> implements SqlFilterSupport {

    private static final long serialVersionUID = 69594927367531994L;

    /**
     * The operator that is used.
     */
    private final static String OPERATOR;

    public LikeFilter() {
    }

    /**
     * The SQL-style pattern goes to RegexFilter unchanged; toPattern, not this constructor, turns
     * it into a regular expression.
     */
    public LikeFilter(String patternString) {
        super(patternString);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String toPattern(String value) {
        // A null pattern gives a null expression instead of an exception.
        if (value == null) {
            return null;
        }
        // With case sensitivity off, "A%b" and "a%B" become the same pattern before conversion.
        if (!isCaseSensitive()) {
            value = value.toLowerCase();
        }

        // convert to be regular expression
        return new AbstractWildcardSupport() {
            private static final long serialVersionUID = -4753285799736177635L;

            // '_' is passed to the converter as the zero-or-one quantifier and '%' as the
            // zero-or-more quantifier.
            @Override
            public char getZeroOrOneQuantifier() {
                return '_';
            }

            @Override
            public char getZeroOrMoreQuantifier() {
                return '%';
            }

            @Override
            public char getOneOrMoreQuantifier() {
                // Char 0 takes the one-or-more role here instead of a printable character.
                return 0;
            }
        }.convert(value);
    }

    @Override
    public String getOperator() {
        // The value is fixed once, when the class loads.
        return OPERATOR;
    }

    @Override
    public boolean equals(Object obj) {
        boolean alternateFlow = FilterFactoryManager.isAlternateFlow();
        if (!alternateFlow && obj == null) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals a plain
        // LikeFilter.
        if (obj.getClass() != getClass()) {
            return false;
        }
        if (isBeginWith() != ((LikeFilter) obj).isBeginWith()) {
            return false;
        }
        // Case sensitivity and the end-with flag count only when FilterFactoryManager does not
        // report the alternate flow.
        if (!alternateFlow && (isCaseSensitive() != ((LikeFilter) obj).isCaseSensitive() ||
                isEndWith() != ((LikeFilter) obj).isEndWith())) {
            return false;
        }
        return JideSwingUtilities.equals(getPattern(), ((LikeFilter) obj).getPattern(), true);
    }

    static {
        // XORs each character with 77 and with a key chosen by its position modulo 7, then interns
        // the result as OPERATOR.
        final char[] chars = "".toCharArray();
        for(int i = 0, n = chars.length; i < n; i++) {
            final char c = chars[i];
            //noinspection all
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (77 ^ (c ^ 120));
                    break;
                case 1:
                    chars[i] = (char) (77 ^ (c ^ 81));
                    break;
                case 2:
                    chars[i] = (char) (77 ^ (c ^ 73));
                    break;
                case 3:
                    chars[i] = (char) (77 ^ (c ^ 127));
                    break;
                case 4:
                    chars[i] = (char) (77 ^ (c ^ 111));
                    break;
                case 5:
                    chars[i] = (char) (77 ^ (c ^ 23));
                    break;
                default:
                    chars[i] = (char) (77 ^ (c ^ 57));
                    break;
            }
        }
        OPERATOR = new String(chars).intern();
    }
}
