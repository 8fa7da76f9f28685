/*
 * Holds the commons-lang matchers and flags that split one text line into fields, and builds a
 * configured StrTokenizer for each line. Two factories give presets separated by tabs or by commas
 * and semicolons, both with double-quote delimiting and whitespace trimming.
 */
package com.daltevex.data.reader;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class ParserConfig {

    private final StrMatcher fieldSeparator;
    private final StrMatcher textDelimiter;
    private final StrMatcher trimmer;
    private final StrMatcher emptyFilter;
    private final boolean trimValues;
    private final boolean skipHeader;

    public ParserConfig(final StrMatcher fieldSeparator,
                        final StrMatcher textDelimiter,
                        final StrMatcher trimmer,
                        final StrMatcher emptyFilter,
                        boolean trimValues, boolean skipHeader) {

        this.fieldSeparator = fieldSeparator;
        this.textDelimiter = textDelimiter;
        this.trimmer = trimmer;
        this.emptyFilter = emptyFilter;
        this.trimValues = trimValues;
        this.skipHeader = skipHeader;
    }

    /**
     * Tab-separated preset: quoted fields may contain tabs, whitespace around values is trimmed,
     * no characters are ignored, empty fields become null and empty tokens are kept.
     */
    public static ParserConfig createDefault() {
        final StrMatcher fieldSeparator = StrMatcher.tabMatcher();
        final StrMatcher textDelimiter = StrMatcher.doubleQuoteMatcher();
        final StrMatcher trimmer = StrMatcher.trimMatcher();
        final StrMatcher emptyFilter = StrMatcher.noneMatcher();
        return new ParserConfig(fieldSeparator, textDelimiter, trimmer, emptyFilter, true, false);
    }
    
    /**
     * Either a comma or a semicolon ends a field, so "a;b,c" yields three tokens.
     */
    public static ParserConfig createMultiDelimiter() {
        final StrMatcher fieldSeparator = StrMatcher.charSetMatcher(",;");
        final StrMatcher textDelimiter = StrMatcher.doubleQuoteMatcher();
        final StrMatcher trimmer = StrMatcher.trimMatcher();
        final StrMatcher emptyFilter = StrMatcher.noneMatcher();
        return new ParserConfig(fieldSeparator, textDelimiter, trimmer, emptyFilter, true, false);
    }

    public StrTokenizer createTokens(final String s) {
        final StrTokenizer tokens = new StrTokenizer(s, fieldSeparator, textDelimiter);
        tokens.setTrimmerMatcher(trimmer);
        tokens.setIgnoredMatcher(emptyFilter);
        // The trimValues flag sets null-for-empty rather than trimming; the trimmer matcher above
        // does the trimming.
        tokens.setEmptyTokenAsNull(trimValues);
        // The skipHeader flag decides whether empty tokens are dropped; keeping them preserves
        // column positions, so "a\t\tc" gives a, null, c under the default preset.
        tokens.setIgnoreEmptyTokens(skipHeader);
        return tokens;
    }
}
