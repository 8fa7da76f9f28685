package de.garnetec.keytool.modules.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.loadmodules.LoadModules;
import de.garnetec.keytool.modules.ModulManagementIf;
import de.garnetec.keytool.managedownloadkey.ManageDownloadkey;
import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;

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
import java.util.Set;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Support module on a key folder: it takes up the key's application drive and zips the support
 * files (configuration, module list, log) into the drive's Support folder.
 */
class SupportTest {

	@TempDir
	File dir;

	/** Answers the module's dialogs as the user would: "Yes" where asked, else closes them; keeps their titles. */
	private final List<String> dialogs = new ArrayList<>();
	private final Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Thread user = new Thread(() -> {
		try {
			while (true) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
						synchronized (dialogs) {
							dialogs.add(((JDialog) w).getTitle());
						}
						SwingUtilities.invokeLater(() -> {
							JButton yes = button((JDialog) w, UIManager.getString("OptionPane.yesButtonText"));
							if (yes != null) {
								yes.doClick();
							} else {
								w.dispose();
							}
						});
					}
				}
			}
		} catch (InterruptedException e) {
			// test over
		}
	});

	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			} else if (child instanceof Container) {
				JButton found = button((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String oldHome;
	private File app;
	private File data;
	private FacadeDownloadData key;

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

	/** Support names the key's files in lower case ("config\\module.xml"; Windows ignores case), so the test key does too. */
	@BeforeEach
	void key() throws Exception {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath() + "/");
		app = new File(dir, "app");
		data = new File(dir, "data");
		app.mkdirs();
		data.mkdirs();
		for (File drive : new File[] { app, data }) {
			KeyTestData.write(drive, "\\serial.txt", "1234567\n".getBytes(StandardCharsets.US_ASCII));
		}
		KeyTestData.write(app, "config\\module.xml",
				SupportTest.class.getResourceAsStream("/de/garnetec/keytool/modules/key/module.xml").readAllBytes());
		KeyTestData.write(app, "config\\KeyToolsProp.prop", "keytool.common.archivepath=\nkeytool.common.language=en\n"
				.getBytes(StandardCharsets.ISO_8859_1));
		KeyTestData.write(app, "support\\log.txt", "first start\n".getBytes(StandardCharsets.ISO_8859_1));
		KeyTestData.write(data, "config\\download_2.xml",
				"<download version=\"2\" namingconvention=\"EUR\"><default/></download>".getBytes(StandardCharsets.UTF_8));
	}

	@AfterEach
	void restore() {
		System.setProperty("user.home", oldHome);
		user.interrupt();
	}

	/** The module with the key's drives handed on as the host does (the host's key detection is its own test). */
	private Support supportOnTheKey() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the module is a window part; run under xvfb-run");
		user.setDaemon(true);
		user.start();
		Translation translation = Translation.getInstance();
		Module module = new Module("Support", null, Support.class.getName(), "1.22", false, false, null, null, null, 9);
		Support support = new Support(translation, statusLogger, module, null, null, null);
		// the host puts the banner above the module's tab
		support.getBannerPanel("");
		ManageDownloadkey manage = new ManageDownloadkey(KeyTestData.drive(app), support, statusLogger, translation,
				null, false);
		support.setStoreInterface(manage);
		DownloadData downloadData = new DownloadData("", "", "1234567");
		key = new FacadeDownloadData(downloadData, downloadData, downloadData, manage);
		key.setApplicationDrive(KeyTestData.drive(app), "KEYTOOLS");
		key.setDownloadDataDrive(KeyTestData.drive(data), "DOWNLOADKEY");
		support.newDriveAvailable(key);
		return support;
	}

	@Test
	void collectsTheSupportFilesOfTheSelectedKeyIntoAZip() throws Exception {
		Support support = supportOnTheKey();
		assertEquals(1, support.getRootNode().getChildCount());
		assertTrue(support.getTree().getSelectionPath() != null);

		support.collectSupportFiles();
		assertEquals(1, dialogs.size(), dialogs.toString());

		String[] zips = app.list((d, n) -> n.startsWith("Support\\support_") && n.endsWith(".zip"));
		assertEquals(1, zips.length, String.join(",", app.list()));
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(app, zips[0])))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				entries.add(e.getName());
			}
		}
		assertTrue(entries.stream().anyMatch(n -> n.endsWith("config\\module.xml")), entries.toString());
		assertTrue(entries.stream().anyMatch(n -> n.endsWith("support\\log.txt")), entries.toString());
		assertTrue(entries.stream().anyMatch(n -> n.endsWith("config\\download_2.xml")), entries.toString());
	}

	/** The host builds every module of the key's list through this one constructor. */
	@Test
	void everyModuleOfTheTestKeyHasTheHostsConstructor() throws Exception {
		KeyTestData.write(app, "\\Config\\module.xml",
				SupportTest.class.getResourceAsStream("/de/garnetec/keytool/modules/key/module.xml").readAllBytes());
		LoadModules load = new LoadModules(KeyTestData.drive(app));
		assertFalse(load.isLoadFailed());
		List<String> names = new ArrayList<>();
		for (Object o : load.getModules()) {
			Module module = (Module) o;
			names.add(module.getName());
			Class<?> c = Class.forName(module.getClassName());
			assertTrue(ModulManagementIf.class.isAssignableFrom(c), c.getName());
			c.getConstructor(Translation.class, StatusLoggerIf.class, Module.class, JFrame.class,
					KeyToolEventDispatcherInterface.class, LicenseIf.class);
		}
		assertEquals(List.of("TisCompact", "Reminder", "Breach", "Calibration", "KeyConfiguration", "Support"), names);
	}

	@Test
	void clearingTheLogDeletesItAfterTheUserAgrees() throws Exception {
		File log = new File(KeyTestData.write(app, "Support\\log.txt", "old entries\n".getBytes(StandardCharsets.ISO_8859_1)));
		Support support = supportOnTheKey();
		support.clearLogFile();
		assertFalse(log.exists());
		// the question, then the success message
		assertEquals(2, dialogs.size(), dialogs.toString());
	}

	@Test
	void rebuildingWritesTheKeysConfigurationFilesAgain() throws Exception {
		Support support = supportOnTheKey();
		support.rebuildConfigFiles();
		List<String> written = Arrays.asList(data.list());
		for (String name : new String[] { "download_2.xml", "stored_2.xml", "inspected_2.xml" }) {
			// the host names them drive + "\\Config\\" + name
			assertTrue(written.stream().anyMatch(n -> n.startsWith("Config\\") && n.endsWith("\\" + name)),
					written.toString());
		}
		assertEquals(1, dialogs.size(), dialogs.toString());
	}
}
