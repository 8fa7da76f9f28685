package com.ralnoto.pa3.frm.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Wraps one ResourceBundle loaded through a UTF-8 control so that non-ASCII text in property files
 * reads correctly.
 */
public class Pa3I18nBundle {
    
    // Containing localized messages
    private ResourceBundle m_Msgs = null;

    // Name of property file
    private String m_FileName = null;
    
    // Control reading the property files as UTF-8
    private Pa3UTF8BundleControl m_Control = null;
    
    /**
     * Loads the default as well as country/language specific .properties file
     * 
     * @param aBaseName  base name of the property file
     * @param aLocale    locale information for localization
     */
    public Pa3I18nBundle(String aBaseName, Locale aLocale) {                
        m_Control = new Pa3UTF8BundleControl();
        m_FileName = aBaseName;
        // getBundle throws MissingResourceException when no bundle for the base name is found, so
        // construction fails instead of leaving a null bundle.
        m_Msgs = ResourceBundle.getBundle(m_FileName, aLocale, m_Control);
    }
    
    /**
     * Loads the default (== English) property file.
     * 
     * @param aBaseName  base name of the property file
     */
    public Pa3I18nBundle(String aBaseName) {
        // English is the requested locale, so lookup falls back from English files to the base
        // file.
        this(aBaseName, Locale.ENGLISH);
    }    
    
    /**
     * Returns the resource bundle.
     * 
     * @return  resource bundle 
     */
    public ResourceBundle getMsgs() {        
        return m_Msgs;
    }
}
