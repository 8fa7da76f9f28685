package de.garnetec.keytool.modules.tiscompact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.devices.digitaltachograph.download.FileDownload;
import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.ManageDownloadkey;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.common.AbstractDownload;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.imexport.Export;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.Massmemory;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The viewer as a tab of the running host: a vehicle unit download arriving on the key is read by
 * the viewer's model, which lists the download's parts, checks its signature, shows the overview
 * of the vehicle unit and exports it.
 */
class TisCompactTest {

	private static final String SERIAL = "1234567";

	private KeyToolContainer container;
	private SimulatedDownloadKey key;
	private String oldHome;
	private File data;
	private int signatureState = -1;

	@BeforeEach
	void plugIn() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
		File base = new File("target/keytool-tiscompact-test/" + System.nanoTime()).getAbsoluteFile();
		File app = new File(base, "KEYTOOLS");
		data = new File(base, "DOWNLOADKEY");
		app.mkdirs();
		data.mkdirs();
		for (File drive : new File[] { app, data }) {
			KeyTestData.write(drive, "serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
			KeyTestData.write(drive, "\\serial.txt", (SERIAL + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		KeyTestData.write(app, "\\Config\\module.xml", ("<modules><module name=\"TisCompact\" class=\""
				+ TisCompact.class.getName() + "\" ver=\"1.26.3\" orderId=\"1\"/></modules>").getBytes(StandardCharsets.UTF_8));
		KeyTestData.write(app, "Config\\KeyToolsProp.prop",
				"keytool.common.archivepath=\nkeytool.common.updateactivated=FALSE\n".getBytes(StandardCharsets.ISO_8859_1));
		KeyTestData.write(data, "Config\\download_2.xml",
				"<download version=\"2\" namingconvention=\"EUR\"><default/></download>".getBytes(StandardCharsets.UTF_8));
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", base.getPath() + "/");
		System.setProperty("keytool.drives", app.getPath() + File.pathSeparator + data.getPath());
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
		SwingUtilities.invokeAndWait(() -> container = new KeyToolContainer(KeyTestData.drive(app)));
		container.getModel().start();
		for (int i = 0; i < 200 && (container.getModel().getModule(TisCompact.class.getName()) == null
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

	/** The overview of a vehicle unit download arriving on the key, as the viewer's model shows it. */
	private AbstractDataProvider overviewOfArrivingDownload() throws Exception {
		TisCompact viewer = (TisCompact) container.getModel().getModule(TisCompact.class.getName());
		assertNotNull(viewer);
		ManageDownloadkey manage = container.getModel().getManageDownloadkey();
		String arrived = KeyTestData.write(data, "Download\\M_1.DDD",
				KeyTestData.overviewDownload("WDB12345678901234", 0x0c, "B-KT 123", 1709634600L));
		String name = "M_20240305_1030_B-KT 123_WDB12345678901234.DDD";
		// the viewer lists the key's Download folder to see which files exist; here the folder's
		// files are plain names in the key folder, so the listing is a folder of that name beside them
		File listing = new File(KeyTestData.drive(data) + "Download\\");
		listing.mkdirs();
		new File(listing, name).createNewFile();
		manage.newDownloadFilesAvailable(new String[] { arrived });
		DownloadDataIf downloadData = (DownloadDataIf) manage.getAllDownloadDrives().get(0);

		// the viewer's model of the download: its tree below the file node and the panel of a node
		Massmemory download = new Massmemory(new FileDownload(KeyTestData.drive(data) + "Download\\" + name), downloadData,
				downloadData.getEquipmentDownload(name), false, container, viewer, Translation.getInstance());
		KeyExplorerTreeNode fileNode = new KeyExplorerTreeNode(0, name, download, true);
		MutableTreeNode[] top = download.getTreeNodes(new TreePath(fileNode), false, null);
		assertEquals(Massmemory.NODE_OVERVIEW, ((KeyExplorerTreeNode) top[0]).getIdentifier());
		signatureState = download.getSignatureState();
		return download.getDataProvider(new TreePath(new Object[] { fileNode, top[0] }), false, null);
	}

	@Test
	void downloadOfTheKeyIsShownWithItsOverview() throws Exception {
		AbstractDataProvider overview = overviewOfArrivingDownload();
		assertInstanceOf(JPanelOverviewSummary.class, overview.getPanel());
		assertEquals("WDB12345678901234", overview.buildTableValues(false, false)[0].getValueAt(0, 0));
	}

	@Test
	void downloadWithoutValidSignatureIsMarkedSo() throws Exception {
		overviewOfArrivingDownload();
		// the test download carries zero certificates and a zero signature
		assertEquals(AbstractDownload.SIGNATURE_NOT_OK, signatureState);
	}

	@Test
	void overviewIsExportedAsSeparatedLines() throws Exception {
		AbstractDataProvider overview = overviewOfArrivingDownload();
		ArrayList rows = new ArrayList();
		String[] headers = overview.exportRows(rows, ";");
		File file = new File(data, "export.csv");
		new Export(headers, rows, ";").writeExportfile(file.getPath());
		String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(written.startsWith("VEHICLE_IDENT_NUMBER;"), written);
		assertTrue(written.contains("WDB12345678901234;"), written);
	}
}
