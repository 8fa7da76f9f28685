package de.garnetec.keytool.modules.breach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.managedownloadkey.ManageDownloadkey;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectionResult;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The breach check as a tab of the running host: a vehicle unit download arriving on the key is
 * checked against the default tolerance profile and the result is noted in its inspection result.
 */
class BreachTest {

	private static final String SERIAL = "1234567";

	private KeyToolContainer container;
	private SimulatedDownloadKey key;
	private String oldHome;
	private File data;

	@BeforeEach
	void plugIn() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		File base = new File("target/keytool-breach-test/" + System.nanoTime()).getAbsoluteFile();
		File app = new File(base, "KEYTOOLS");
		data = new File(base, "DOWNLOADKEY");
		app.mkdirs();
		data.mkdirs();
		for (File drive : new File[] { app, data }) {
			KeyTestData.write(drive, "serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
			KeyTestData.write(drive, "\\serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		KeyTestData.write(app, "\\Config\\module.xml", ("<modules><module name=\"Breach\" class=\""
				+ Breach.class.getName() + "\" ver=\"1.21.4\" orderId=\"1\"/></modules>").getBytes(StandardCharsets.UTF_8));
		KeyTestData.write(app, "Config\\KeyToolsProp.prop",
				"keytool.common.archivepath=\nkeytool.common.updateactivated=FALSE\n".getBytes(StandardCharsets.ISO_8859_1));
		// the key's inspection profiles: one default profile with the default tolerances
		KeyTestData.write(data, "Config\\inspection_2.xml",
				"<inspections version=\"2\"><inspection name=\"Standard\" isDefault=\"TRUE\"/></inspections>".getBytes(StandardCharsets.UTF_8));
		KeyTestData.write(data, "Config\\download_2.xml",
				"<download version=\"2\" namingconvention=\"EUR\"><default/></download>".getBytes(StandardCharsets.UTF_8));
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", base.getPath() + "/");
		System.setProperty("keytool.drives", app.getPath() + File.pathSeparator + data.getPath());
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
		SwingUtilities.invokeAndWait(() -> container = new KeyToolContainer(KeyTestData.drive(app)));
		container.getModel().start();
		for (int i = 0; i < 200 && (container.getModel().getModule(Breach.class.getName()) == null
				|| container.getModel().getManageDownloadkey().getAllDownloadDrives().isEmpty()); i++) {
			Thread.sleep(100);
		}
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
	void arrivingDownloadIsCheckedWithTheDefaultProfile() throws Exception {
		Breach breach = (Breach) container.getModel().getModule(Breach.class.getName());
		assertNotNull(breach);
		ManageDownloadkey manage = container.getModel().getManageDownloadkey();
		String arrived = KeyTestData.write(data, "Download\\M_1.DDD",
				KeyTestData.overviewDownload("WDB12345678901234", 0x0c, "B-KT 123", 1709634600L));
		manage.newDownloadFilesAvailable(new String[] { arrived });
		String name = "M_20240305_1030_B-KT 123_WDB12345678901234.DDD";
		DownloadDataIf downloadData = (DownloadDataIf) manage.getAllDownloadDrives().get(0);
		InspectionResult result = downloadData.getEquipmentDownload(name).getInspectionResult(name);
		assertEquals(InspectionResult.ID_UNCHECKED, result.getCheckedEventsFaults());

		breach.checkInspectionFile(downloadData, name);
		// the download holds no events, faults, calibrations or time adjustments
		assertEquals(0, result.getCheckedEventsFaults());
		assertEquals(0, result.getCheckedDrivingRestTime());
	}
}
