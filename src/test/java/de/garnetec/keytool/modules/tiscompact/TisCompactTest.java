package de.garnetec.keytool.modules.tiscompact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.TreeNodeRetrieverInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.common.AbstractDownload;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.ControlCard;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.imexport.Export;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.Massmemory;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.ActivitiesActivityChangeInfoDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The viewer as a tab of the running host: a vehicle unit download arriving on the key is shown in
 * the viewer's tree with its parts; the viewer checks its signature, shows the overview of the
 * vehicle unit, exports it and prints it to the preview.
 */
class TisCompactTest {

	private static final String SERIAL = "1234567";

	private KeyToolContainer container;
	private SimulatedDownloadKey key;
	private String oldHome;
	private File data;
	private int signatureState = -1;
	private JDialog signatureCheck;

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

	/**
	 * A vehicle unit download dropped on the key: the host's watcher finds it, the host names and
	 * files it, and the viewer's tree shows it (vehicle, download, its parts). Selecting the
	 * overview node shows the overview, as a click does.
	 */
	private AbstractDataProvider overviewOfArrivingDownload() throws Exception {
		TisCompact viewer = (TisCompact) container.getModel().getModule(TisCompact.class.getName());
		assertNotNull(viewer);
		KeyTestData.write(data, "Download\\M_1.DDD",
				KeyTestData.overviewDownload("WDB12345678901234", 0x0c, "B-KT 123", 1709634600L));
		JTree tree = (JTree) ((JScrollPane) viewer.getNavigationComponent()).getViewport().getView();
		// opening the download shows its signature check when the signature is not valid
		FutureTask<JDialog> pressOk = new FutureTask<>(() -> KeyTestData.pressInDialog("OK"));
		new Thread(pressOk).start();
		TreePath overview = null;
		for (int i = 0; i < 200 && overview == null; i++) {
			Thread.sleep(100);
			TreePath[] found = new TreePath[1];
			SwingUtilities.invokeAndWait(() -> found[0] = expandTowardsOverview(tree, new TreePath(tree.getModel().getRoot())));
			overview = found[0];
		}
		assertNotNull(overview, "the download is not in the viewer's tree");
		signatureCheck = pressOk.get();
		KeyExplorerTreeNode fileNode = (KeyExplorerTreeNode) overview.getParentPath().getLastPathComponent();
		signatureState = ((AbstractDownload) fileNode.getRetriever()).getSignatureState();
		TreePath selected = overview;
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(selected));
		return viewer.currentDataProvider;
	}

	/** Expands the tree below the path; returns the path of a download's overview node once shown. */
	private static TreePath expandTowardsOverview(JTree tree, TreePath path) {
		Object node = path.getLastPathComponent();
		if (node instanceof KeyExplorerTreeNode && ((KeyExplorerTreeNode) node).getIdentifier() == Massmemory.NODE_OVERVIEW) {
			return path;
		}
		tree.expandPath(path);
		for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
			TreePath found = expandTowardsOverview(tree, path.pathByAddingChild(tree.getModel().getChild(node, i)));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void downloadOfTheKeyIsShownWithItsOverview() throws Exception {
		AbstractDataProvider overview = overviewOfArrivingDownload();
		assertInstanceOf(JPanelOverviewSummary.class, overview.getPanel());
		assertEquals("WDB12345678901234", overview.buildTableValues(false, false)[0].getValueAt(0, 0));
	}

	@Test
	void shownDownloadIsPrintedToThePreview() throws Exception {
		overviewOfArrivingDownload();
		TisCompact viewer = (TisCompact) container.getModel().getModule(TisCompact.class.getName());
		JButton print = (JButton) viewer.functionButtons[TisCompact.PRINT_BUTTON_INDEX];
		assertTrue(print.isEnabled());
		SwingUtilities.invokeLater(print::doClick);
		assertNotNull(KeyTestData.pressInDialog("Close"), "no print preview");
	}

	@Test
	void downloadWithoutValidSignatureIsMarkedSo() throws Exception {
		overviewOfArrivingDownload();
		// the test download carries zero certificates and a zero signature
		assertEquals(AbstractDownload.SIGNATURE_NOT_OK, signatureState);
		assertNotNull(signatureCheck, "no signature check");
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

	/**
	 * A download dropped on the key, once the viewer's tree shows it: the data provider of its
	 * top-level node of that identifier, as the viewer builds the nodes below the file node and
	 * the panel of a selected node (through the download's retriever).
	 */
	private AbstractDataProvider showNodeOfArrivingDownload(String name, byte[] content, Class retriever, int identifier)
			throws Exception {
		TisCompact viewer = (TisCompact) container.getModel().getModule(TisCompact.class.getName());
		KeyTestData.write(data, "Download\\" + name, content);
		JTree tree = (JTree) ((JScrollPane) viewer.getNavigationComponent()).getViewport().getView();
		TreePath[] path = new TreePath[1];
		for (int i = 0; i < 200 && path[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> path[0] = expandTowardsFile(tree, new TreePath(tree.getModel().getRoot()), retriever));
		}
		assertNotNull(path[0], "the download is not in the viewer's tree");
		TreeNodeRetrieverInterface download = ((KeyExplorerTreeNode) path[0].getLastPathComponent()).getRetriever();
		AbstractDataProvider[] shown = new AbstractDataProvider[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Object node : download.getTreeNodes(path[0], false, null)) {
				if (((KeyExplorerTreeNode) node).getIdentifier() == identifier) {
					shown[0] = download.getDataProvider(path[0].pathByAddingChild(node), false, null);
				}
			}
		});
		assertNotNull(shown[0], "no node " + identifier + " below the download");
		return shown[0];
	}

	/** Expands the tree below the path up to a download's file node of that retriever class; returns its path. */
	private static TreePath expandTowardsFile(JTree tree, TreePath path, Class retriever) {
		Object node = path.getLastPathComponent();
		if (node instanceof KeyExplorerTreeNode && retriever.isInstance(((KeyExplorerTreeNode) node).getRetriever())) {
			return path;
		}
		tree.expandPath(path);
		for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
			TreePath found = expandTowardsFile(tree, path.pathByAddingChild(tree.getModel().getChild(node, i)), retriever);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void activitiesOfAVehicleUnitDownloadAreShown() throws Exception {
		AbstractDataProvider activities = showNodeOfArrivingDownload("M_1.DDD",
				KeyTestData.quickCheckDownload("WDB12345678901234", 0x0c, "B-KT 123", 1709634600L), Massmemory.class,
				Massmemory.NODE_ACTIVITIES);
		assertInstanceOf(ActivitiesActivityChangeInfoDataProvider.class, activities);
	}

	@Test
	void calibrationOfAWorkshopCardIsExportedAsShown() throws Exception {
		AbstractDataProvider technicalData = showNodeOfArrivingDownload("C_20240305_1030_M_Muster_D0000012345678.DDD",
				KeyTestData.workshopCardDownload("Muster", "Tacho Service", "WDB12345678901234", "B-KT 123", 1709634600L),
				ControlCard.class, ControlCard.NODE_TECHNICAL_DATA);
		// L of the card is 3250 mm (26000 in 1/8 mm), as the technical data panel shows it
		assertEquals("3250", technicalData.getExportTables(true, false)[0].getValueAt(0, 8));
	}
}
