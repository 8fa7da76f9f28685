package com.ralnoto.pa3.application.pa3datastore.models.filter;

import com.ralnoto.pa3.application.pa3datastore.filter.AppFilterTokenizer;

/**
 * Allow creation of Token data consists of information about its type and its string data
 * 
 */
public class AppFilterTokenData {
    /**
     * Type of token
     */
    private final AppFilterTokenizer.TOKEN_TYPE m_TokenType;
    /**
     * String data of token 
     */
    private final String m_StringData;
    /**
     * Construct token data
     * @param aTokenType type of token
     * @param aStringData string data of token
     */
    public AppFilterTokenData(AppFilterTokenizer.TOKEN_TYPE aTokenType, String aStringData){
        // Both fields are final and set only here, so a token never changes its type or text after
        // the tokenizer creates it.
        m_TokenType = aTokenType;
        m_StringData = aStringData;
    }
    /**
     * Retrieve string data of token
     * @return string data of token
     */
    public String getTokenData(){
        // Returns the text exactly as it was passed to the constructor; no trimming or null check
        // is done here.
        return m_StringData;
    }
    /**
     * Retrieve type of token
     * @return type of token
     */
    public AppFilterTokenizer.TOKEN_TYPE getTokenType(){
        return m_TokenType;
    }
}
