package de.garnetec.keytool.managedownloadkey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A plugged-in key (application partition KEYTOOLS and download partition DOWNLOADKEY, each a
 * folder with serial.txt) is taken up with its modules, and its new downloads are named by the
 * key's file-name scheme and sorted into the Download folder, unreadable ones into quarantine.
 */
class ManageDownloadkeyTest {

	private static final String SERIAL = "1234567";
	private static final long TIME = 1709634600L;

	@TempDir
	File dir;

	private File app;
	private File data;
	private String oldHome;
	private SimulatedDownloadKey key;
	private final List<String> events = new ArrayList<>();
	private final List<String> newFiles = new ArrayList<>();

	private final DataChangedInformerIf informer = new DataChangedInformerIf() {
		public void newDrivesAvailable(ArrayList drives) {
			events.add("drives " + drives.size());
		}

		public void removedDrivesAvailable(ArrayList drives) {
			events.add("removed drives " + drives.size());
		}

		public void newDriveAvailable(DownloadDataIf downloadData) {
		}

		public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
			for (Object module : modules) {
				events.add("module " + ((Module) module).getName());
			}
		}

		public void removedModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
		}

		public void newFilesAvailable(String[] files, DownloadDataIf downloadData) {
			newFiles.addAll(Arrays.asList(files));
		}

		public void removedFilesAvailable(String[] files, DownloadDataIf downloadData) {
		}
	};

	private final StatusLoggerIf statusLogger = new StatusLoggerIf() {
		public void enableProgressBar(boolean enabled) {
		}

		public void setProgressStatus(String text, int state) {
		}

		public void showMessage(String devicename, int state) {
		}

		public void showMessage(String devicename, String text, int state) {
		}

		public void setCardreaderState(String name, int slot) {
		}

		public void showFilename(String filename) {
		}
	};

	@BeforeEach
	void key() throws Exception {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath() + "/");
		app = new File(dir, "app");
		data = new File(dir, "data");
		app.mkdirs();
		data.mkdirs();
		for (File drive : new File[] { app, data }) {
			KeyTestData.write(drive, "\\serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		KeyTestData.write(app, "\\Config\\module.xml", ("<modules><module name=\"Support\""
				+ " class=\"de.garnetec.keytool.modules.support.Support\" ver=\"1.0\" orderId=\"9\"/></modules>")
				.getBytes(StandardCharsets.UTF_8));
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
	}

	@AfterEach
	void pullKey() {
		key.detach();
		System.setProperty("user.home", oldHome);
	}

	/** @param scheme the key's file-name scheme as download_2.xml names it (EUR, FR, E) */
	private ManageDownloadkey plugIn(String scheme) throws IOException {
		KeyTestData.write(data, "Config\\download_2.xml", ("<download version=\"2\" namingconvention=\"" + scheme
				+ "\"><default/></download>").getBytes(StandardCharsets.UTF_8));
		KeyTestData.write(app, "Config\\KeyToolsProp.prop", "keytool.common.archivepath=\nkeytool.common.language=en\n"
				.getBytes(StandardCharsets.ISO_8859_1));
		ManageDownloadkey manage = new ManageDownloadkey(KeyTestData.drive(app), informer, statusLogger,
				Translation.getInstance(), null, false);
		manage.getAllDownloadDrives();
		manage.newDownloadkeysAvailable(new String[] { "KEYTOOLS\\" + KeyTestData.drive(app),
				"DOWNLOADKEY\\" + KeyTestData.drive(data) });
		return manage;
	}

	@Test
	void newDownloadIsNamedAndSortedIntoTheDownloadFolder() throws Exception {
		ManageDownloadkey manage = plugIn("EUR");
		assertTrue(events.contains("module Support"), events.toString());
		assertEquals(1, manage.getAllDownloadDrives().size());

		String arrived = KeyTestData.write(data, "Download\\M_1.DDD",
				KeyTestData.overviewDownload("WDB12345678901234", 0x0d, "B-KT 123", TIME));
		manage.newDownloadFilesAvailable(new String[] { arrived });

		String name = "M_20240305_1030_B-KT 123_WDB12345678901234.DDD";
		assertTrue(new File(KeyTestData.drive(data) + "Download\\" + name).exists(), Arrays.toString(data.list()));
		assertFalse(new File(arrived).exists());
		assertEquals(Arrays.asList(name), newFiles);
		DownloadDataIf downloadData = (DownloadDataIf) manage.getAllDownloadDrives().get(0);
		assertTrue(downloadData.isFileNameKnown(name));
		assertEquals("WDB12345678901234", downloadData.getEquipmentDownload(name).getVin());
	}

	@Test
	void vehicleUnitDownloadInTheCardFolderIsMovedToTheDownloadFolder() throws Exception {
		ManageDownloadkey manage = plugIn("EUR");
		String name = "M_20240305_1030_B-KT 123_WDB12345678901234.DDD";
		String arrived = KeyTestData.write(data, "CardDownload\\" + name,
				KeyTestData.overviewDownload("WDB12345678901234", 0x0d, "B-KT 123", TIME));
		manage.newDownloadFilesAvailable(new String[] { arrived });
		assertFalse(new File(arrived).exists());
		assertTrue(new File(KeyTestData.drive(data) + "Download\\" + name).exists(), Arrays.toString(data.list()));
	}

	@Test
	void unreadableDownloadGoesToQuarantine() throws Exception {
		ManageDownloadkey manage = plugIn("EUR");
		String arrived = KeyTestData.write(data, "Download\\M_20240305_1030_X.DDD", new byte[] { 0x76, 0x01, 0x02 });
		manage.newDownloadFilesAvailable(new String[] { arrived });

		assertFalse(new File(arrived).exists());
		String[] quarantined = data.list((d, n) -> n.startsWith("Download\\quarantine\\") && n.endsWith("_M_20240305_1030_X.DDD"));
		assertEquals(1, quarantined.length, Arrays.toString(data.list()));
		assertTrue(newFiles.isEmpty());
	}

	@Test
	void frenchSchemeNamesTheDownloadTheFrenchWay() throws Exception {
		ManageDownloadkey manage = plugIn("FR");
		String arrived = KeyTestData.write(data, "Download\\M_20240305_1030_X.DDD",
				KeyTestData.overviewDownload("WDB12345678901234", 0x0d, "B-KT 123", TIME));
		manage.newDownloadFilesAvailable(new String[] { arrived });
		assertTrue(new File(KeyTestData.drive(data) + "Download\\D__B_KT_123_____2403051030.V1B").exists(),
				Arrays.toString(data.list()));
	}
}
