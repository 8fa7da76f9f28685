package de.garnetec.keytool.gui.interfaces;

import java.util.Locale;

/**
 * Resolves translation keys from separate groups: messages, elements, file names and reports.
 */
public interface TranslationInterface {
	/**
	 * Return the translation of the given String key in messages. 
	 * 
	 * @param key the key for the translated message
	 * @return the translated message as String
	 */
	public String getMessageText(String key);
	
	/**
	 * Return the translation of the given String key in elements. 
	 * 
	 * @param key the key for the translation
	 * @return the translation as String
	 */
	public String getElementText(String key);
	
	/**
	 * Return the translation of the given String key in file names. 
	 * 
	 * @param key the key for the translation
	 * @return the translation as String
	 */
	public String getFilenames(String key);
	
	/**
	 * Returns the current locale, used for example when formatting print dates.
	 */
	public Locale getActLocale();
	
	/**
	 * Return the translation of the given String key in reports. 
	 * 
	 * @param key the key for the translation
	 * @return the translation as String
	 */
	public String getTemplateReport(String key);
}
