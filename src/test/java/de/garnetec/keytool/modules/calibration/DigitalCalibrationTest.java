package de.garnetec.keytool.modules.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.managedownloadkey.ManageDownloadkey;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.modules.calibration.common.CalibrationData;
import de.garnetec.keytool.modules.calibration.common.WizardCalibration;
import de.garnetec.keytool.modules.calibration.panes.caldata.JPanelCalibrationData;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A digital calibration taken from a workshop card download in the Calibration tab of the running
 * host on the key test folder. The key holds no Calibration licence, so the module leaves workshop
 * cards out of its tree; the test begins behind that check, where the module adds the card's
 * node.
 */
class DigitalCalibrationTest {

	private static final String SERIAL = "1234567";

	private KeyToolContainer container;
	private SimulatedDownloadKey key;
	private String oldHome;
	private File data;
	private Calibration calibration;

	@BeforeEach
	void plugIn() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		File base = new File("target/keytool-digitalcalibration-test/" + System.nanoTime()).getAbsoluteFile();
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
				"keytool.common.archivepath=\nkeytool.common.updateactivated=FALSE\ncalibration.sealnumber=S4711\n"
						.getBytes(StandardCharsets.ISO_8859_1));
		KeyTestData.write(app, "Config\\CalibrationReport.jrxml", getClass()
				.getResourceAsStream("/de/garnetec/keytool/modules/calibration/reports/CalibrationReport.jrxml").readAllBytes());
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", base.getPath() + "/");
		System.setProperty("keytool.drives", app.getPath() + File.pathSeparator + data.getPath());
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
		SwingUtilities.invokeAndWait(() -> container = new KeyToolContainer(KeyTestData.drive(app)));
		container.getModel().start();
		// the host takes the key up on its own threads
		for (int i = 0; i < 100 && (calibration == null || calibration.getRootNode().getChildCount() == 0); i++) {
			Thread.sleep(100);
			calibration = (Calibration) container.getModel().getModule(Calibration.class.getName());
		}
		assertNotNull(calibration, "the Calibration tab");
	}

	@AfterEach
	void pullKey() throws Exception {
		if (container != null) {
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					window.dispose();
				}
			});
			key.detach();
			System.clearProperty("keytool.drives");
			System.setProperty("user.home", oldHome);
		}
	}

	@Test
	void calibrationOfTheWorkshopCardIsStoredOnTheKey() throws Exception {
		String name = "C_20240305_1030_M_Muster_D0000012345678.DDD";
		// the card download arrives in the key's Download folder, where the host finds it and files
		// it into the CardDownload folder
		KeyTestData.write(data, "Download\\" + name,
				KeyTestData.workshopCardDownload("Muster", "Tacho Service", "WDB12345678901234", "B-KT 123", 1709634600L));
		ManageDownloadkey manage = container.getModel().getManageDownloadkey();
		DownloadDataIf downloadData = (DownloadDataIf) manage.getAllDownloadDrives().get(0);
		for (int i = 0; i < 100 && !downloadData.isFileNameKnown(name); i++) {
			Thread.sleep(100);
		}
		// the host informs its modules while it holds the arrival
		synchronized (manage) {
		}
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode drive = (DefaultMutableTreeNode) calibration.getRootNode().getChildAt(0);
			assertEquals(0, drive.getChildCount(), "no workshop card node without the licence");
			// behind the licence check: the card's node as the module adds it, then the card file
			// selected
			DefaultMutableTreeNode card = calibration.addGroupingNode(downloadData, downloadData.getEquipmentDownload(name),
					drive, true, false);
			DefaultMutableTreeNode file = (DefaultMutableTreeNode) card.getChildAt(0);
			calibration.getTree().setSelectionPath(new TreePath(file.getPath()));
		});
		assertTrue(calibration.currentPanel instanceof JPanelCalibrationData, calibration.currentPanel.getClass().getName());
		assertEquals(1, calibration.calibrationDataDataProvider.getRecordCount());

		// the calibration wizard shows the selected record of the card; the workshop finishes it
		SwingUtilities.invokeLater(() -> calibration.createCalibration());
		WizardCalibration[] wizard = new WizardCalibration[1];
		for (int i = 0; i < 100 && wizard[0] == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof WizardCalibration && window.isShowing()) {
					wizard[0] = (WizardCalibration) window;
				}
			}
		}
		assertNotNull(wizard[0], "the calibration wizard");
		SwingUtilities.invokeAndWait(() -> wizard[0].getFinishAction().actionPerformed(null));
		// the module stores the record once the wizard has closed
		SwingUtilities.invokeAndWait(() -> {
		});
		assertFalse(wizard[0].isShowing());
		// the new calibration is shown below the card file
		assertTrue(calibration.currentPanel instanceof CalibrationPanel, calibration.currentPanel.getClass().getName());
		assertEquals("WDB12345678901234", ((CalibrationPanel) calibration.currentPanel).calibrationData.getVin());
		CalibrationData record;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(downloadData.getCalibrationFolder() + "DigitalCalibration.cob"))) {
			record = (CalibrationData) in.readObject();
		}
		assertFalse(record.isAnalog());
		assertEquals("WDB12345678901234", record.getVin());
		assertEquals("B-KT 123", record.getVrn());
		// the workshop as the card names it, the seal from the key's settings
		assertEquals("Tacho Service", record.getWorkshopName());
		assertEquals("Muster", record.getCardHolderSurName());
		assertEquals("S4711", record.getSealNumber());
		assertEquals("315/80 R22.5", record.getTyreSize());
		assertEquals(123456, record.getOdometer());
	}
}
