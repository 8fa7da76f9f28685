package de.garnetec.keytool.modules.calibration.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the Calibration module, from its own bundle (as TranslationBreach does for Breach).
 */
public class TranslationCalibration {

	private static final String bundleName = "de.garnetec.keytool.modules.calibration.resources.calibration";
	private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

	private TranslationCalibration() {
	}

	public static ResourceBundle getResourceBundle() {
		return bundle;
	}

	/** The text of the key; a key the bundle lacks comes back marked as !key!. */
	public static String translate(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(String key) {
		return translate(key);
	}

	/** Short name the report panes call. */
	public static String a(String key) {
		return translate(key);
	}
}
