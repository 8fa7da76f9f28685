package com.daltevex.data.convert;

public interface ParserLookup {
    /**
     * @param reference e.g. Integer, java.lang.Integer
     * @return a parser for given reference
     */
    Parser tryCreate(final String reference);

    /**
     * Unlike tryCreate, this throws for an unknown class or one that lacks a String constructor.
     */
    Parser create(final String reference) throws ClassNotFoundException, NoSuchMethodException;
}
