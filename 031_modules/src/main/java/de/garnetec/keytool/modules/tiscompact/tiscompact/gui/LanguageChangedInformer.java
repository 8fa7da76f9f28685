package de.garnetec.keytool.modules.tiscompact.tiscompact.gui;

/**
 * Implementers are told when the locale changes so they can fetch their labels again.
 */
public interface LanguageChangedInformer {
	/**
	 * If language of the GUI is changed code can be placed here 
	 * which should be reloaded if a new language is requested.
	 */
	public void onLanguageChanged();
}
