package de.garnetec.keytool.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options dialog shows the options of the connected key (language, country, archive folder,
 * file-name scheme, online updater) and tells which were changed.
 */
class OptionDialogTest {

	private static final String SERIAL = "1234567";

	@TempDir
	File dir;

	private String oldHome;
	private SimulatedDownloadKey key;
	private OptionDialog dialog;
	private OptionDialogModel model;

	@BeforeEach
	void openOptions() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display");
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath() + "/");
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
		DownloadData downloadData = new DownloadData("", "", SERIAL);
		downloadData.setProperty("keytool.common.archivepath", "/srv/archive");
		downloadData.setProperty("keytool.common.country", "FR");
		downloadData.setProperty("keytool.common.updateactivated", "FALSE");
		downloadData.setNamingConvention(2);
		SwingUtilities.invokeAndWait(() -> {
			dialog = new OptionDialog(null, "Options", "", IconHandling.getInstance().getConfiguration(2, false),
					Translation.getInstance(), new ArrayList());
			model = new OptionDialogModel(dialog, new ArrayList(Arrays.asList(downloadData)), new ArrayList(),
					Translation.getInstance());
		});
	}

	@AfterEach
	void close() throws Exception {
		if (dialog != null) {
			SwingUtilities.invokeAndWait(() -> dialog.dispose());
			key.detach();
			System.setProperty("user.home", oldHome);
		}
	}

	@Test
	void optionsOfTheKeyAreShownAndChangesAreSeen() throws Exception {
		Properties shown = dialog.getProperties();
		assertEquals("/srv/archive", dialog.getArchivePath());
		assertEquals("2", shown.getProperty("keytool.common.filenamescheme"));
		assertEquals("FR", shown.getProperty("keytool.common.country"));
		assertEquals("FALSE", shown.getProperty("keytool.common.updateactivated"));
		assertEquals(3, model.getFilenameSchemes().length);
		assertFalse(dialog.hasLanguageChanged());

		SwingUtilities.invokeAndWait(() -> dialog.setProperties(withArchive(model.getProperties(), "/srv/other")));
		model.storeDataToProperties();
		assertTrue(model.hasChangedData());
		assertEquals("/srv/other", model.getProperties().getProperty("keytool.common.archivepath"));
		model.undoChanges();
		assertEquals("/srv/archive", model.getProperties().getProperty("keytool.common.archivepath"));
	}

	private static Properties withArchive(Properties properties, String archive) {
		Properties changed = new Properties();
		changed.putAll(properties);
		changed.setProperty("keytool.common.archivepath", archive);
		return changed;
	}
}
