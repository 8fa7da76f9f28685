package de.garnetec.keytool.modules.tiscompact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.managedownloadkey.ManageDownloadkey;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Reminder tab of the running host on the key test folder: a workshop card download arriving
 * on the key is listed at once as due, its last download lying beyond the card reminder period.
 */
class ReminderTest {

	private static final String SERIAL = "1234567";

	private KeyToolContainer container;
	private SimulatedDownloadKey key;
	private String oldHome;
	private File data;
	private Reminder reminder;

	@BeforeEach
	void plugIn() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		File base = new File("target/keytool-reminder-test/" + System.nanoTime()).getAbsoluteFile();
		File app = new File(base, "KEYTOOLS");
		data = new File(base, "DOWNLOADKEY");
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
		// the host takes the key up on its own threads
		for (int i = 0; i < 200 && (reminder == null || reminder.getRootNode().getChildCount() == 0); i++) {
			Thread.sleep(100);
			reminder = (Reminder) container.getModel().getModule(Reminder.class.getName());
		}
		assertNotNull(reminder, "the Reminder tab");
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
	void workshopCardBeyondItsPeriodIsListedAsDue() throws Exception {
		// the card was last read at noon (UTC) 30 days ago; the card reminder period is 21 days
		// by default
		long lastRead = System.currentTimeMillis() / 1000 / 86400 * 86400 - 30L * 86400 + 12 * 3600;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String name = "C_" + format.format(new Date(lastRead * 1000)) + "_M_Muster_D0000012345678.DDD";
		// the card download arrives in the key's Download folder, where the host finds it and files
		// it into the CardDownload folder
		KeyTestData.write(data, "Download\\" + name,
				KeyTestData.workshopCardDownload("Muster", "Tacho Service", "WDB12345678901234", "B-KT 123", lastRead));
		ManageDownloadkey manage = container.getModel().getManageDownloadkey();
		DownloadDataIf downloadData = (DownloadDataIf) manage.getAllDownloadDrives().get(0);
		for (int i = 0; i < 100 && !downloadData.isFileNameKnown(name); i++) {
			Thread.sleep(100);
		}
		// the host informs its modules while it holds the arrival; the key's node stays selected
		synchronized (manage) {
		}
		SwingUtilities.invokeAndWait(() -> {
		});
		assertSame(reminder.reminderPanel, reminder.currentPanel);
		JTable table = reminder.reminderPanel.getTable();
		assertEquals(1, table.getRowCount());
		assertEquals("Muster, Max", table.getValueAt(0, 1));
		assertEquals(new Date(lastRead * 1000), table.getValueAt(0, 2));
		assertEquals(new Date((lastRead + 21L * 86400) * 1000), table.getValueAt(0, 3));
		// days past the reminder border
		assertEquals("9", table.getValueAt(0, 4));
	}
}
