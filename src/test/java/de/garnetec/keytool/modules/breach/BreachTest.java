package de.garnetec.keytool.modules.breach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectionResult;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The breach check as a tab of the running host: a quick check arriving on the key is shown in the
 * check's tree, checked against the default tolerance profile when selected (the result is noted
 * in its inspection result) and printed to the preview.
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
	void arrivingQuickCheckIsCheckedAndPrintedFromTheTree() throws Exception {
		Breach breach = (Breach) container.getModel().getModule(Breach.class.getName());
		assertNotNull(breach);
		// a quick check (a vehicle unit download of one day) dropped on the key: the host's watcher
		// finds it, names it and files it into the QuickCheck folder
		KeyTestData.write(data, "Download\\M_1.DDD",
				KeyTestData.quickCheckDownload("WDB12345678901234", 0x0c, "B-KT 123", 1709634600L));
		String name = "M_20240305_1030_B-KT 123_WDB12345678901234.DDD";
		DownloadDataIf downloadData = (DownloadDataIf) container.getModel().getManageDownloadkey().getAllDownloadDrives().get(0);
		for (int i = 0; i < 200 && !downloadData.isFileNameKnown(name); i++) {
			Thread.sleep(100);
		}
		InspectionResult result = downloadData.getEquipmentDownload(name).getInspectionResult(name);

		// the check's tree shows it by date, inspection time and vehicle; the download is checked
		// against the default profile when its day opens (or the drive's overview lists it, which
		// may come first); selecting the vehicle shows it after its signature check
		JTree tree = (JTree) ((JScrollPane) breach.getNavigationComponent()).getViewport().getView();
		TreePath[] vehicle = new TreePath[1];
		for (int i = 0; i < 200 && vehicle[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> vehicle[0] = expandToLeaf(tree, new TreePath(tree.getModel().getRoot())));
		}
		assertNotNull(vehicle[0], "the quick check is not in the tree");
		SwingUtilities.invokeLater(() -> tree.setSelectionPath(vehicle[0]));
		assertNotNull(KeyTestData.pressInDialog("OK"), "no signature check");
		for (int i = 0; i < 200 && result.getCheckedEventsFaults() == InspectionResult.ID_UNCHECKED; i++) {
			Thread.sleep(100);
		}
		// the download holds no events, faults, calibrations or time adjustments
		assertEquals(0, result.getCheckedEventsFaults());
		assertEquals(0, result.getCheckedDrivingRestTime());

		JButton print = (JButton) breach.getAdditionalFunctionButtons()[Breach.BUTTON_PRINT];
		for (int i = 0; i < 100 && !print.isEnabled(); i++) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeLater(print::doClick);
		assertNotNull(KeyTestData.pressInDialog("Close"), "no print preview");
	}

	@Test
	void languageChangeKeepsTheKeyInTheTree() throws Exception {
		Breach breach = (Breach) container.getModel().getModule(Breach.class.getName());
		for (int i = 0; i < 200 && breach.getRootNode().getChildCount() == 0; i++) {
			Thread.sleep(100);
		}
		// the host hands a language chosen in the options to every module (KeyToolContainerModel)
		SwingUtilities.invokeAndWait(() -> breach.setLocale(Locale.getDefault()));
		assertEquals(1, breach.getRootNode().getChildCount());
	}

	/** Expands the tree below the path; returns the first node below the drive nodes' children that has no children. */
	private static TreePath expandToLeaf(JTree tree, TreePath path) {
		Object node = path.getLastPathComponent();
		if (path.getPathCount() > 3 && tree.getModel().isLeaf(node)) {
			return path;
		}
		tree.expandPath(path);
		for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
			TreePath found = expandToLeaf(tree, path.pathByAddingChild(tree.getModel().getChild(node, i)));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
