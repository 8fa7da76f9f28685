package de.garnetec.keytool.modules.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.modules.calibration.common.CalibrationData;
import de.garnetec.keytool.modules.calibration.panes.workshop.ModelWorkshop;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Calibration tab of the running host on the key test folder (the key holds no Calibration
 * licence, so the tests begin behind it): the analog calibration record of the key (*.cob) is
 * listed and a change is saved and reported.
 */
class CalibrationTest {

	private static final String SERIAL = "1234567";

	private KeyToolContainer container;
	private SimulatedDownloadKey key;
	private String oldHome;
	private File data;
	private Calibration calibration;

	@BeforeEach
	void plugIn() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		File base = new File("target/keytool-calibration-test/" + System.nanoTime()).getAbsoluteFile();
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
		KeyTestData.write(app, "Config\\KeyToolsProp.prop", ("keytool.common.archivepath=\nkeytool.common.updateactivated=FALSE\n"
				+ "calibration.workshopName=Tacho Service\ncalibration.workshopAddress=Hauptstr. 1\n"
				+ "calibration.sealnumber=S4711\n").getBytes(StandardCharsets.ISO_8859_1));
		for (String report : new String[] { "CalibrationReport", "DownloadCert", "DownloadCertDE" }) {
			KeyTestData.write(app, "Config\\" + report + ".jrxml", getClass()
					.getResourceAsStream("/de/garnetec/keytool/modules/calibration/reports/" + report + ".jrxml").readAllBytes());
		}
		CalibrationData record = new CalibrationData(true);
		record.setVin("WDB12345678901234");
		record.setVrn("B-KT 123");
		record.setWorkshopName("Tacho Service");
		ByteArrayOutputStream cob = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(cob)) {
			out.writeObject(record);
		}
		KeyTestData.write(data, "Download\\Calibration\\AnalogCalibration.cob", cob.toByteArray());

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
		SwingUtilities.invokeAndWait(() -> {
		});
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

	/** Selects the key's drive node, where the analog calibration of the key is shown. */
	private void selectDrive() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TreeNode drive = calibration.getRootNode().getChildAt(0);
			calibration.getTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode) drive).getPath()));
		});
	}

	private File keyFile(String part) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			for (File file : data.listFiles()) {
				if (file.getName().contains(part)) {
					return file;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	void analogRecordIsListedSavedAndReported() throws Exception {
		selectDrive();
		assertTrue(calibration.currentPanel instanceof CalibrationPanel, calibration.currentPanel.getClass().getName());
		CalibrationPanel panel = (CalibrationPanel) calibration.currentPanel;
		assertEquals("WDB12345678901234", panel.calibrationData.getVin());

		// a change taken by the workshop pane is stored on the key at once
		SwingUtilities.invokeAndWait(() -> {
			ModelWorkshop workshop = (ModelWorkshop) panel.workshopPane.getModel().clone();
			workshop.setWorkshopName("Tacho Service Nord");
			panel.workshopPane.setModel(workshop);
			panel.notifyChanged();
		});
		CalibrationData stored;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(keyFile("AnalogCalibration.cob")))) {
			stored = (CalibrationData) in.readObject();
		}
		assertEquals("Tacho Service Nord", stored.getWorkshopName());
		assertEquals("B-KT 123", stored.getVrn());

		SwingUtilities.invokeAndWait(() -> calibration.printCalibrationReport());
		File pdf = keyFile("RPT_B-KT 123_");
		assertNotNull(pdf, "the calibration report");
		String text = pdfText(pdf);
		assertTrue(text.contains("Tacho Service Nord") && text.contains("WDB12345678901234"), text);
	}

	@Test
	void languageChangeKeepsTheKeyInTheTree() throws Exception {
		// the host hands a language chosen in the options to every module (KeyToolContainerModel)
		SwingUtilities.invokeAndWait(() -> calibration.setLocale(Locale.getDefault()));
		assertEquals(1, calibration.getRootNode().getChildCount());
	}

	/** The text of the first page of a report. */
	private static String pdfText(File pdf) throws Exception {
		return new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
	}
}
