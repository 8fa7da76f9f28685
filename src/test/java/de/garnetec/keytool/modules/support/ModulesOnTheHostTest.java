package de.garnetec.keytool.modules.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.modules.ModulManagementIf;
import de.garnetec.keytool.modules.breach.Breach;
import de.garnetec.keytool.modules.keyconfiguration.KeyConfiguration;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import com.jidesoft.pane.OutlookTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The running host on the key test folder takes up the modules its Config\module.xml lists; the
 * user switches modules with their buttons and reaches a module's functions beside them.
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
		SwingUtilities.invokeAndWait(() -> {
			container = new KeyToolContainer(KeyTestData.drive(app));
			container.setVisible(true);
		});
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
		assertNotNull(container.getModel().getModule(Breach.class.getName()));
		// its panel's JIDE DateComboBox fails to load (emptied encoded strings), so the host leaves it out
		assertNull(container.getModel().getModule(KeyConfiguration.class.getName()));

		// the user switches modules with their buttons, the last one a small button without text
		OutlookTabbedPane pane = find(container.getContentPane(), OutlookTabbedPane.class);
		assertEquals(5, pane.getTabCount());
		ModulManagementIf breach = container.getModel().getModule(Breach.class.getName());
		for (int tab : new int[] { pane.getTabCount() - 1, 2 }) {
			SwingUtilities.invokeAndWait(() -> pane.getButtonAt(tab).doClick());
			assertEquals(tab, pane.getSelectedIndex());
		}
		assertEquals(breach.getModuleName(), pane.getTitleAt(2));
		assertTrue(breach.getContentComponent().isShowing());
		// beside the tabs, the selected module's functions; Breach's options button opens the options
		AbstractButton options = (AbstractButton) breach.getAdditionalFunctionButtons()[Breach.BUTTON_CONFIG];
		assertEquals("CONFIG_DOWNLOADKEY", options.getActionCommand());
		assertTrue(options.isShowing());
		SwingUtilities.invokeLater(options::doClick);
		assertNotNull(KeyTestData.pressInDialog("Cancel"), "no options dialog");
	}

	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
