package com.daltevex.data.reader;

import org.a.a.a.a.b;
import org.a.a.a.a.g;

public class ParserConfig {

    private final b fieldSeparator;
    private final b textDelimiter;
    private final b trimmer;
    private final b emptyFilter;
    private final boolean trimValues;
    private final boolean skipHeader;

    public ParserConfig(final b fieldSeparator,
                        final b textDelimiter,
                        final b trimmer,
                        final b emptyFilter,
                        boolean trimValues, boolean skipHeader) {

        this.fieldSeparator = fieldSeparator;
        this.textDelimiter = textDelimiter;
        this.trimmer = trimmer;
        this.emptyFilter = emptyFilter;
        this.trimValues = trimValues;
        this.skipHeader = skipHeader;
    }

    public static ParserConfig createDefault() {
        final b fieldSeparator = b.b();
        final b textDelimiter = b.e();
        final b trimmer = b.g();
        final b emptyFilter = b.d();
        return new ParserConfig(fieldSeparator, textDelimiter, trimmer, emptyFilter, true, false);
    }
    
    public static ParserConfig createMultiDelimiter() {
        final b fieldSeparator = b.a(",;");
        final b textDelimiter = b.e();
        final b trimmer = b.g();
        final b emptyFilter = b.d();
        return new ParserConfig(fieldSeparator, textDelimiter, trimmer, emptyFilter, true, false);
    }

    public g createTokens(final String s) {
        final g tokens = new g(s, fieldSeparator, textDelimiter);
        tokens.c(trimmer);
        tokens.d(emptyFilter);
        tokens.a(trimValues);
        tokens.b(skipHeader);
        return tokens;
    }
}
