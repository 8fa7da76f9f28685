package de.garnetec.keytool.gui.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.jidesoft.dialog.StandardDialog;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Copy, move and delete of a key's download files (the confirmation dialog is built for each
 * operation, so a display is needed).
 */
class FileOperationTest {

	private static final String NAME = "M_20240305_1030_B-KT 123_WDB12345678901234.DDD";

	@TempDir
	File dir;

	private DownloadData downloadData;
	private FileOperation fileOperation;
	private File source;
	private String target;

	@BeforeEach
	void keyWithOneDownload() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the confirmation dialog needs a display");
		File data = new File(dir, "DOWNLOADKEY");
		data.mkdirs();
		downloadData = new DownloadData("", KeyTestData.drive(data), "1234567");
		downloadData.addEquipmentDownload("WDB12345678901234", "B-KT 123", EquipmentType.DOWNLOAD_MASSMEMORY)
				.addDownload(NAME, 1709000000L, 1709634600L, 1709634600L, "NAM_OVERVIEW", EquipmentType.DOWNLOAD_MASSMEMORY, false);
		source = new File(KeyTestData.write(data, "Download\\" + NAME, new byte[] { 0x76, 0x01 }));
		fileOperation = new FileOperation(new JPanel(), Translation.getInstance());
		target = new File(dir, "copies").getPath();
	}

	@Test
	void copyKeepsTheDownloadAndMoveTakesIt() throws Exception {
		ArrayList names = new ArrayList(Arrays.asList(NAME));
		assertTrue(fileOperation.copyFilesToTarget(target, names, false, false, downloadData));
		File copy = new File(target + "\\" + NAME);
		assertTrue(copy.exists());
		assertTrue(source.exists());
		assertTrue(Arrays.equals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath())));

		copy.delete();
		assertTrue(fileOperation.copyFilesToTarget(target, names, true, false, downloadData));
		assertTrue(copy.exists());
		assertFalse(source.exists());
	}

	@Test
	void deletingWithoutConfirmationDeletesEveryFile() {
		assertEquals(1, fileOperation.deleteFiles(false, downloadData, new ArrayList(Arrays.asList(NAME))));
		assertFalse(source.exists());
	}

	@Test
	void copyIntoTheDownloadFolderItselfCopiesNothing() {
		assertTrue(fileOperation.copyFilesToTarget(downloadData.getDownloadFolder(), new ArrayList(Arrays.asList(NAME)),
				true, false, downloadData));
		assertTrue(source.exists());
	}

	@Test
	void archivingIntoTheKeysDriveKeepsACopyOfTheDownload() throws Exception {
		String drive = new File(dir, "DOWNLOADKEY").getPath();
		Thread user = new Thread(() -> {
			try {
				KeyTestData.pressInDialog("OK");
			} catch (Exception e) {
				// test over
			}
		});
		user.start();
		assertEquals(FileOperation.ID_OK, fileOperation.archiveFiles(downloadData, new ArrayList(Arrays.asList(NAME)), drive));
		user.join();
		assertTrue(new File(drive + "\\" + NAME).exists());
		assertFalse(source.exists());
	}

	@Test
	void refusingToOverwriteOneDownloadStillCopiesTheNextNewOne() throws Exception {
		String second = "M_20240306_1030_B-KT 123_WDB12345678901234.DDD";
		downloadData.getEquipmentDownload(NAME)
				.addDownload(second, 1709000000L, 1709721000L, 1709721000L, "NAM_OVERVIEW", EquipmentType.DOWNLOAD_MASSMEMORY, false);
		KeyTestData.write(new File(dir, "DOWNLOADKEY"), "Download\\" + second, new byte[] { 0x76, 0x01 });
		new File(target).mkdirs();
		Files.write(new File(target + "\\" + NAME).toPath(), new byte[] { 1 });
		Thread user = new Thread(() -> {
			try {
				KeyTestData.pressInDialog(Translation.getInstance().getString("KEYTOOL_COMMON_NO"));
			} catch (Exception e) {
				// test over
			}
		});
		user.start();
		fileOperation.copyFilesToTarget(target, new ArrayList(Arrays.asList(NAME, second)), false, false, downloadData);
		user.join();
		assertEquals(1, Files.size(new File(target + "\\" + NAME).toPath()));
		assertTrue(new File(target + "\\" + second).exists());
	}

	@Test
	void autoArchivingMovesDownloadsOlderThanTwoDaysOnceConfirmed() throws Exception {
		String archive = new File(dir, "archive").getPath();
		downloadData.setProperty("keytool.common.archivepath", archive);
		Thread user = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(100);
					for (Window w : Window.getWindows()) {
						if (w instanceof StandardDialog && w.isShowing()) {
							SwingUtilities.invokeLater(() -> ((StandardDialog) w).getDefaultAction().actionPerformed(null));
						} else if (w instanceof JDialog && w.isShowing()
								&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
							SwingUtilities.invokeLater(w::dispose);
						}
					}
				}
			} catch (InterruptedException e) {
				// test over
			}
		});
		user.start();
		try {
			AutoArchiving autoArchiving = new AutoArchiving(new JPanel(), new String[] { NAME }, downloadData);
			assertTrue(autoArchiving.archive());
			assertTrue(autoArchiving.getNewDownloadList().isEmpty());
		} finally {
			user.interrupt();
		}
		assertTrue(new File(archive + "\\" + NAME).exists());
		assertFalse(source.exists());
	}
}
