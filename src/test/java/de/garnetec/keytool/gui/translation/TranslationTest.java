package de.garnetec.keytool.gui.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Switching the language: a workshop key without a language code may use the languages of the
 * workshop licence mask, and the texts follow the new language.
 */
class TranslationTest {

	@TempDir
	File dir;

	private String oldHome;
	private Locale oldLocale;
	private SimulatedDownloadKey key;

	@BeforeEach
	void workshopKey() {
		oldHome = System.getProperty("user.home");
		oldLocale = Locale.getDefault();
		System.setProperty("user.home", dir.getPath() + "/");
		key = new SimulatedDownloadKey(1234567, 5).attach();
	}

	@AfterEach
	void reset() {
		key.detach();
		Translation.getInstance().setNewLocale(null, Locale.ENGLISH, new DownloadData("", "", "1234567"), false);
		Locale.setDefault(oldLocale);
		System.setProperty("user.home", oldHome);
	}

	@Test
	void licensedLanguageIsTakenOn() {
		DownloadData downloadData = new DownloadData("", "", "1234567");
		assertTrue(downloadData.isWorkshopkey());
		assertTrue(Translation.getInstance().setNewLocale(null, Locale.FRENCH, downloadData, false));
		assertEquals(Locale.FRENCH, Locale.getDefault());
		assertEquals(Locale.FRENCH, Translation.getInstance().getActLocale());
		assertEquals(1, Translation.searchLocaleId("fr"));
		assertEquals(0, Translation.searchLocaleId("xx"));
	}
}
