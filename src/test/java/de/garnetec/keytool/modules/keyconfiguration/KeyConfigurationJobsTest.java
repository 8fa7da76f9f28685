package de.garnetec.keytool.modules.keyconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.dialog.LanguageLicensingDialog;
import de.garnetec.keytool.gui.dialog.PasswordDialog;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.ManageDownloadkey;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.CarDownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.garnetec.keytool.modules.keyconfiguration.dialogs.JDialogCreateVehicle;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The KeyConfiguration jobs below its panel: the panel's JIDE DateComboBox does not load (its
 * encoded string table is emptied), so the module cannot be built; each job runs here as the
 * module runs it, through its dialogs and the host's key data, on the key test folder with the
 * simulated key (no module licence).
 */
class KeyConfigurationJobsTest {

	private static final String SERIAL = "1234567";
	private static final String VIN = "WDB12345678901234";
	private static final String VRN = "B-KT 123";

	@TempDir
	File dir;

	private File app;
	private File data;
	private String oldHome;
	private SimulatedDownloadKey key;
	private final Translation translation = Translation.getInstance();

	/** What the user types into the next dialog's fields, in their order; then confirms it. */
	private final LinkedList<String> typed = new LinkedList<>();
	private final List<String> dialogs = new ArrayList<>();
	private final Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Thread user = new Thread(() -> {
		try {
			while (true) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
						SwingUtilities.invokeLater(() -> answer((JDialog) w));
					}
				}
			}
		} catch (InterruptedException e) {
			// test over
		}
	});

	private void answer(JDialog dialog) {
		synchronized (dialogs) {
			dialogs.add(dialog.getTitle());
		}
		fill(dialog.getContentPane());
		JButton ok = dialog.getRootPane().getDefaultButton();
		if (ok != null) {
			ok.doClick();
		} else {
			dialog.dispose();
		}
	}

	private void fill(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextComponent && ((JTextComponent) child).isEditable() && !typed.isEmpty()) {
				((JTextComponent) child).setText(typed.removeFirst());
			} else if (child instanceof Container) {
				fill((Container) child);
			}
		}
	}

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

	private final DataChangedInformerIf informer = new DataChangedInformerIf() {
		public void newDrivesAvailable(ArrayList drives) {
		}

		public void removedDrivesAvailable(ArrayList drives) {
		}

		public void newDriveAvailable(DownloadDataIf downloadData) {
		}

		public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
		}

		public void removedModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
		}

		public void newFilesAvailable(String[] files, DownloadDataIf downloadData) {
		}

		public void removedFilesAvailable(String[] files, DownloadDataIf downloadData) {
		}
	};

	@BeforeEach
	void key() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the module's dialogs need a display; run under xvfb-run");
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath() + "/");
		app = new File(dir, "app");
		data = new File(dir, "data");
		app.mkdirs();
		data.mkdirs();
		for (File drive : new File[] { app, data }) {
			KeyTestData.write(drive, "\\serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		KeyTestData.write(app, "\\Config\\module.xml", "<modules/>".getBytes(StandardCharsets.UTF_8));
		KeyTestData.write(data, "Config\\download_2.xml",
				"<download version=\"2\" namingconvention=\"EUR\"><default/></download>".getBytes(StandardCharsets.UTF_8));
		KeyTestData.write(app, "Config\\KeyToolsProp.prop", "keytool.common.archivepath=\nkeytool.common.language=en\n"
				.getBytes(StandardCharsets.ISO_8859_1));
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
		user.setDaemon(true);
		user.start();
	}

	@AfterEach
	void pullKey() {
		user.interrupt();
		if (key != null) {
			key.detach();
			System.setProperty("user.home", oldHome);
		}
	}

	/** The host takes the key up and hands its data on, as to the module (its store interface is the host). */
	private ManageDownloadkey plugIn() {
		ManageDownloadkey manage = new ManageDownloadkey(KeyTestData.drive(app), informer, statusLogger, translation,
				null, false);
		manage.getAllDownloadDrives();
		manage.newDownloadkeysAvailable(new String[] { "KEYTOOLS\\" + KeyTestData.drive(app),
				"DOWNLOADKEY\\" + KeyTestData.drive(data) });
		return manage;
	}

	private static DownloadDataIf keyData(ManageDownloadkey manage) {
		return (DownloadDataIf) manage.getAllDownloadDrives().get(0);
	}

	/**
	 * createNewVehicle, then a per-vehicle setting: the dialog's VIN and VRN get a car configuration;
	 * its activities of the last 5 days are set as storeConfigChanges sets them (on a clone, copied
	 * back) and stored in download_2.xml.
	 */
	@Test
	void createdVehicleIsStoredInDownloadXmlAndReadBack() throws Exception {
		ManageDownloadkey manage = plugIn();
		DownloadDataIf downloadData = keyData(manage);
		typed.addAll(Arrays.asList(VIN, VRN));
		JDialogCreateVehicle createVeh = new JDialogCreateVehicle(translation);
		createVeh.pack();
		createVeh.setVisible(true);
		assertEquals(0, createVeh.getDialogResult());
		assertFalse(downloadData.isCarDownloadConfigExisting(createVeh.getVIN(), createVeh.getVRN(), true));
		CarDownloadConfig config = downloadData.getCarDownloadConfig(createVeh.getVIN(), createVeh.getVRN(), true);
		manage.storeDownloadXml(downloadData);
		DownloadConfig edited = (DownloadConfig) config.clone();
		edited.setDownloadActivities(true);
		edited.setActivityType(2);
		edited.setLastDays(5);
		edited.copyTo(config);
		downloadData.setDataChanged(true);
		manage.storeDownloadXml(downloadData);

		// the key is plugged in again: the host reads download_2.xml anew
		DownloadDataIf again = keyData(plugIn());
		assertTrue(again.isCarDownloadConfigExisting(VIN, VRN, true));
		CarDownloadConfig read = again.getCarDownloadConfig(VIN, VRN, false);
		assertEquals(VRN, read.getVrn());
		assertEquals(2, read.getActivityType());
		assertEquals(5, read.getLastDays());
	}

	/** deleteVehicle: the vehicle's configuration and downloads go; both config files are written. */
	@Test
	void deletedVehicleLeavesTheKey() throws Exception {
		ManageDownloadkey manage = plugIn();
		String arrived = KeyTestData.write(data, "Download\\M_1.DDD",
				KeyTestData.overviewDownload(VIN, 0x0d, VRN, 1709634600L));
		manage.newDownloadFilesAvailable(new String[] { arrived });
		DownloadDataIf downloadData = keyData(manage);
		downloadData.getCarDownloadConfig(VIN, VRN, true);
		manage.storeDownloadXml(downloadData);
		String name = "M_20240305_1030_B-KT 123_WDB12345678901234.DDD";
		assertTrue(downloadData.isFileNameKnown(name));

		Vehicle vehicle = new Vehicle(VIN, VRN);
		downloadData.deleteVehicle(vehicle.getVin(), vehicle.getVrn());
		manage.storeDownloadXml(downloadData);
		manage.storeStoredXml(downloadData, false);

		assertFalse(new File(KeyTestData.drive(data) + "Download\\" + name).exists());
		DownloadDataIf again = keyData(plugIn());
		assertFalse(again.isCarDownloadConfigExisting(VIN, VRN, true));
		assertFalse(again.isFileNameKnown(name));
	}

	/** protectKey and changePassword: the password dialogs set and change the key's password. */
	@Test
	void keyPasswordIsSetAndChanged() throws Exception {
		DownloadDataIf downloadData = keyData(plugIn());
		assertFalse(downloadData.isKeyProtected());
		HandleProtection handleProtection = new HandleProtection(null, translation, IconHandling.getInstance(), downloadData);
		typed.addAll(Arrays.asList("secret", "secret"));
		handleProtection.pack();
		handleProtection.setModal(true);
		handleProtection.setVisible(true);
		assertEquals(0, handleProtection.getDialogResult());
		assertTrue(key.isProtected());

		PasswordDialog passwordDialog = new PasswordDialog(translation, true, downloadData);
		typed.addAll(Arrays.asList("secret", "other", "other"));
		passwordDialog.pack();
		passwordDialog.setModal(true);
		passwordDialog.setVisible(true);
		assertEquals(0, passwordDialog.getDialogResult());
		assertTrue(passwordDialog.isPasswordIdentically());
		downloadData.changePassword(passwordDialog.getPassword(), passwordDialog.getNewPassword());
		// the key now takes the new password only
		downloadData.changePassword("other", "third");
	}

	/** setLanguageKey: the entered code is stored in the key's KeyToolsProp.prop. */
	@Test
	void languageCodeIsStoredInTheKeysProperties() throws Exception {
		ManageDownloadkey manage = plugIn();
		DownloadDataIf downloadData = keyData(manage);
		String oldKey = downloadData.getProperty("common.license.pin", "");
		typed.add("ABCD-1234");
		LanguageLicensingDialog languageLicensing = new LanguageLicensingDialog(translation, oldKey, downloadData);
		languageLicensing.setModal(true);
		languageLicensing.setVisible(true);
		assertEquals("ABCD-1234", languageLicensing.getKey());
		downloadData.setProperty("common.license.pin", languageLicensing.getKey());
		manage.storeKeyToolConfig(downloadData.getApplicationDriveName(), downloadData.getSerialNumber(),
				downloadData.getProperties());

		// the host joins its config folder, "\\" and the name: on the key the one Config\\KeyToolsProp.prop it reads at start
		Properties written = new Properties();
		try (FileInputStream in = new FileInputStream(downloadData.getPropFolder() + "\\KeyToolsProp.prop")) {
			written.load(in);
		}
		assertEquals("ABCD-1234", written.getProperty("common.license.pin"));
	}
}
