package de.garnetec.keytool.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program's start on a key, with the setting that plugs in the simulated key (as the README
 * starts it): the main window finds the key's partitions (folders named
 * KEYTOOLS and DOWNLOADKEY standing for its drives), loads the modules of Config\module.xml by
 * reflection and shows each as a tab. The key folders stay after the test, since the program ends
 * itself when its starting drive disappears.
 */
class KeyToolContainerTest {

	private static final String SERIAL = "1234567";

	private static KeyToolContainer container;

	/** The program is started once: its key polling keeps running for the rest of the run. */
	@BeforeAll
	static void plugKey() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		File base = new File("target/keytool-host-test/" + System.nanoTime()).getAbsoluteFile();
		File app = new File(base, "KEYTOOLS");
		File data = new File(base, "DOWNLOADKEY");
		app.mkdirs();
		data.mkdirs();
		for (File drive : new File[] { app, data }) {
			KeyTestData.write(drive, "serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
			KeyTestData.write(drive, "\\serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		KeyTestData.write(app, "\\Config\\module.xml", ("<modules><module name=\"Sample\" class=\""
				+ SampleModule.class.getName() + "\" ver=\"1.2\" orderId=\"1\" isDefaultTarget=\"true\"/>"
				+ "<module name=\"Support\" class=\"de.garnetec.keytool.modules.support.Support\" ver=\"1.0\" orderId=\"9\"/>"
				+ "</modules>")
				.getBytes(StandardCharsets.UTF_8));
		KeyTestData.write(app, "Config\\KeyToolsProp.prop",
				"keytool.common.archivepath=\nkeytool.common.updateactivated=FALSE\n".getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("user.home", base.getPath() + "/");
		System.setProperty("keytool.drives", app.getPath() + File.pathSeparator + data.getPath());
		// started as the README says: the setting plugs the simulated key in
		System.setProperty("xfunction.downloadkey", SERIAL + ",0");
		KeyToolContainer.main(new String[] { KeyTestData.drive(app) });
		long end = System.currentTimeMillis() + 20000;
		while (container == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof KeyToolContainer && frame.isShowing()
						&& ((KeyToolContainer) frame).getModel().getManageDownloadkey() != null) {
					container = (KeyToolContainer) frame;
				}
			}
		}
		// the key search runs on its own thread: wait until it has taken up the key and its modules
		while ((container.getModel().getManageDownloadkey().getAllDownloadDrives().isEmpty()
				|| container.outlookTabbedPane.getTabCount() == 0) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	@AfterAll
	static void pullKey() throws Exception {
		if (container != null) {
			SwingUtilities.invokeAndWait(() -> container.dispose());
			System.clearProperty("keytool.drives");
			// user.home stays at the key folders: the program's threads may still take key locks there
		}
	}

	@Test
	void modulesOfTheKeyAreLoadedAsTabs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(2, container.outlookTabbedPane.getTabCount());
		assertEquals("Sample", container.outlookTabbedPane.getTitleAt(0));
		assertNotNull(container.getModel().getModule("de.garnetec.keytool.modules.support.Support"));
		SampleModule module = (SampleModule) container.getModel().getModule(SampleModule.class.getName());
		assertNotNull(module);
		assertSame(Translation.getInstance(), module.translation);
		assertSame(container, module.statusLogger);
		assertSame(container, module.licenseHandler);
		assertEquals("1.2", module.module.getVersion());
		assertNotNull(module.locale);
		assertSame(container.getModel().getManageDownloadkey(), module.storeData);
	}

	@Test
	void selectingTheTabShowsTheModuleAndSelectingAgainGoesHome() {
		KeyToolContainerModel model = container.getModel();
		assertTrue(model.newTabSelected("Sample"));
		assertFalse(model.newTabSelected("Unknown"));
		model.homeSelection();
		int before = ((SampleModule) model.getModule(SampleModule.class.getName())).homeCalls;
		model.homeSelection();
		assertEquals(before + 1, ((SampleModule) model.getModule(SampleModule.class.getName())).homeCalls);
	}

	@Test
	void theKeyHoldsNoModuleLicence() {
		assertEquals(1, container.getModel().getManageDownloadkey().getAllDownloadDrives().size());
		assertFalse(container.isLicenseAvailable(21, 1));
		assertFalse(container.isTISCompactIIConnected());
	}

	@Test
	void acceptedOptionsGoToTheKey() {
		java.util.ArrayList drives = container.getModel().getManageDownloadkey().getAllDownloadDrives();
		java.util.Properties options = new java.util.Properties();
		options.setProperty("keytool.common.archivepath", "");
		options.setProperty("keytool.common.country", "ES");
		options.setProperty("keytool.common.filenamescheme", "2");
		container.getModel().applyOptions(options, false, drives);
		de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf downloadData =
				(de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf) drives.get(0);
		assertEquals("ES", downloadData.getProperty("keytool.common.country", ""));
	}
}
