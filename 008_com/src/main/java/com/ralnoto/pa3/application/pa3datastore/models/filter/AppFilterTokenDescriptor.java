package com.ralnoto.pa3.application.pa3datastore.models.filter;

import com.ralnoto.pa3.application.pa3datastore.filter.AppFilterTokenizer;

import java.util.regex.Pattern;

/**
 * Allow creation of token descriptor used in {@link AppFilterTokenizer} class 
 * consists of pattern used for searching and type of token
 * 
 */
public class AppFilterTokenDescriptor {
    /**
     * Regular expression pattern 
     */
    private final Pattern m_Pattern;
    /**
     * Type of token
     */
    private final AppFilterTokenizer.TOKEN_TYPE m_TokenType;
    /**
     * Construct token descriptor
     * @param aPattern regular expression pattern of token
     * @param aTokenType type of token
     */
    public AppFilterTokenDescriptor(Pattern aPattern, AppFilterTokenizer.TOKEN_TYPE aTokenType){
        // The pair is fixed once built. Because Pattern is immutable, one descriptor can be shared
        // by any number of tokenizing runs.
        m_Pattern = aPattern;
        m_TokenType = aTokenType;
    } 
    /**
     * Retrieve pattern
     * @return regular expression pattern used to search 
     */
    public Pattern getPattern(){
        return m_Pattern;
    }
    /**
     * Type of token
     * @return type of token
     */
    public AppFilterTokenizer.TOKEN_TYPE getTokenType(){
        // This type is copied onto each token whose text matched getPattern().
        return m_TokenType;
    }
}
