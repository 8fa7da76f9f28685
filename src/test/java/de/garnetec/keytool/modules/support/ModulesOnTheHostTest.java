package de.garnetec.keytool.modules.support;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.modules.keyconfiguration.KeyConfiguration;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The running host on the key test folder takes up the modules its Config\module.xml lists.
 */
class ModulesOnTheHostTest {

	private static final String SERIAL = "1234567";

	private KeyToolContainer container;
	private SimulatedDownloadKey key;
	private String oldHome;

	@BeforeEach
	void plugIn() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		File base = new File("target/keytool-modules-test/" + System.nanoTime()).getAbsoluteFile();
		File app = new File(base, "KEYTOOLS");
		File data = new File(base, "DOWNLOADKEY");
		app.mkdirs();
		data.mkdirs();
		for (File drive : new File[] { app, data }) {
			KeyTestData.write(drive, "serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
			KeyTestData.write(drive, "\\serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		KeyTestData.write(app, "\\Config\\module.xml",
				getClass().getResourceAsStream("/de/garnetec/keytool/modules/key/module.xml").readAllBytes());
		KeyTestData.write(app, "Config\\KeyToolsProp.prop",
				"keytool.common.archivepath=\nkeytool.common.updateactivated=FALSE\n".getBytes(StandardCharsets.ISO_8859_1));
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", base.getPath() + "/");
		System.setProperty("keytool.drives", app.getPath() + File.pathSeparator + data.getPath());
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
		SwingUtilities.invokeAndWait(() -> container = new KeyToolContainer(KeyTestData.drive(app)));
		container.getModel().start();
	}

	@AfterEach
	void pullKey() throws Exception {
		if (container != null) {
			SwingUtilities.invokeAndWait(() -> container.dispose());
			key.detach();
			System.clearProperty("keytool.drives");
			System.setProperty("user.home", oldHome);
		}
	}

	@Test
	void modulesOpenAsTabsAndKeyConfigurationStaysOut() throws Exception {
		// the host takes the key up on its own threads
		for (int i = 0; i < 100 && container.getModel().getModule(Support.class.getName()) == null; i++) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
		assertNotNull(container.getModel().getModule(Support.class.getName()));
		assertNotNull(container.getModel().getModule("de.garnetec.keytool.modules.tiscompact.TisCompact"));
		assertNotNull(container.getModel().getModule("de.garnetec.keytool.modules.tiscompact.Reminder"));
		assertNotNull(container.getModel().getModule("de.garnetec.keytool.modules.breach.Breach"));
		// its panel's JIDE DateComboBox fails to load (emptied encoded strings), so the host leaves it out
		assertNull(container.getModel().getModule(KeyConfiguration.class.getName()));
	}
}
