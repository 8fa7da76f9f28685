/*
 * Accepts a value when its string form matches a regular expression in full. When range use is
 * allowed, it also extracts the literal prefix of the pattern as a range for index scans.
 * applyValue must run before matches or getIndexScan, because it compiles the pattern, resets
 * exactOnly and sets the range.
 */
package com.fenvedex.core;

/**
 * Filter for queries of the form
 * 
 * <pre>
 *     String.matches(pattern)
 * </pre>
 * 
 */
public final class PatternFilter extends AbstractValueNode {
    private java.util.regex.Pattern pattern;
    private boolean exactOnly;
    /**
     * canRange is fixed at construction. exactOnly is recomputed by each applyValue and, when
     * true, suppresses the index scan.
     */
    private boolean canRange;
    
    /**
	 * Construct a new filter that decides if a value matches a given pattern. The
	 * matching is done with the java.util.regex.Pattern class.
	 * 
	 * @param index
	 *            the filter index
	 * @param owner
	 *            The owner UpdateOperation
	 * @param parent
	 *            The parent update node.
	 * @param canRange
	 *            whether a prefix range may be derived from the pattern.
	 * @param value
	 *            the value supplier
	 */
    public PatternFilter(final int index, final UpdateOperation owner,
            final ClassLike parent, final boolean canRange, final Object value) {
        super(index, owner, parent, value);
        this.canRange = canRange;
    }
    
    @Override
    public double getCost() {
        return fieldIndex > 0 ? 100.0 : 30.0;
    }

    /**
     * Sets the pattern to use.
     */
    @Override
    public void applyValue(final Object parameterTypes) {
        if (valueSerializer != null) {
            valueSerializer.applyValue(null);
        }
        final String pat = (String) keyType.getValue().toObject();
        pattern = java.util.regex.Pattern.compile(pat);
        exactOnly = false;
        // A pattern containing '|' gets no range, since a prefix taken from the first alternative
        // would not cover the others.
        if (canRange && pat != null && pat.length() != 0 && pat.indexOf('|') < 0) { // No alternation
            // Collect the literal prefix of the pattern as a range
            final StringBuilder sb = new StringBuilder(16);
            boolean escape = false;
            // look holds the last literal character and is appended only once the next character
            // is known, because a following quantifier may make it optional.
            int look = -1;
            final int patLen = pat.length();
            for (int i = 0; i < patLen; i++) {
                int c = pat.charAt(i);
                switch (c) {
                    case '*':
                    case '?':
                    case '{':
                        // '*', '?' and '{' drop the pending character and fall through to end the
                        // prefix; '[', '(', '$', '^' and '+' end it but keep that character.
                        look = -1;
                    case '[':
                    case '(':
                    case '$':
                    case '^':
                    case '+':
                        c = -1; // Done
                        break;
                    case '\\':
                        // A backslash only marks the next character as escaped, and a second
                        // backslash yields a literal backslash.
                        if (escape) {
                            c = '\\';
                            escape = false;
                        } else
                            escape = true;
                        break;
                    case '.':
                        // An escaped '.' is kept as a literal dot.
                        if (escape) {
                            escape = false;
                            break;
                        }
                        // A trailing ".*" directly after the literal part sets exactOnly when
                        // fieldIndex is 0. Example: "abc.*" builds the range "abc" and
                        // getIndexScan then returns null, while "ab*x" yields only "a".
                        if (i + 2 == patLen && pat.charAt(i + 1) == '*')
                            exactOnly = fieldIndex == 0;
                        c = -1; // Done
                        break;
                    default:
                        if (escape) {
                            escape = false;
                            // Only the escapes for tab, newline, carriage return, form feed, bell
                            // and escape become characters; any other escaped character ends the
                            // prefix.
                            switch (c) {
                                case 't': // Tab
                                    c = '\t';
                                    break;
                                case 'n':
                                    c = '\n';
                                    break;
                                case 'r':
                                    c = '\r';
                                    break;
                                case 'f':
                                    c = '\f';
                                    break;
                                case 'a':
                                    c = 0x07;
                                    break;
                                case 'e':
                                    c = 0x1B; // Escape
                                    break;
                                default:
                                    c = -1; // Done
                                    break;
                            }
                        }
                }
                if (c < 0)
                    break;
                // While an escape is pending nothing is stored, so the backslash itself never
                // enters the range.
                if (!escape) {
                    if (look >= 0)
                        sb.append((char) look);
                    look = c;
                }
            }
            if (look >= 0)
                sb.append((char) look);
            setRange(sb.toString());
        }
    }
    
    @Override
	public Filter getIndexScan() {
        if (exactOnly)
            return null;
        return getRangeFilter();
    }

    /*
     * Execution methods
     */

    @Override
    public boolean matches(final int index, final VAL pair) {
        VAL v;
        // A component is picked when fieldIndex is above 0 or the key is an array; otherwise the
        // value is used whole.
        if (fieldIndex > 0 || pair instanceof ValueArray) { // Multi-field key
            v = ((ValueArray) pair).getValues()[fieldIndex];
        } else {
            v = pair;
        }
        final String s = (String) v.toObject();
        if (s == null)
            // NULL should never match any pattern
            return false;
        // Matcher.matches requires the whole string to match, not just a substring.
        return pattern.matcher(s).matches();
    }

    @Override
	public String toString() {
        final StringBuilder sb = new StringBuilder(64);
        sb.append("[matches(").append(owner);
        if (canRange) sb.append(",canRange");
        sb.append(")]");
        return sb.toString();
    }
    
}
