package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The key hardware behind a key's DownloadData (HID channel through ProtectDownloadkey): product
 * type, licences, unlocking a password-protected key and clearing a forgotten password.
 */
class DownloadDataKeyTest {

	private static final int SERIAL = 1234567;

	@TempDir
	File home;

	private String oldHome;
	private SimulatedDownloadKey key;

	@BeforeEach
	void lockFilesInTheTestFolder() {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath() + "/");
	}

	@AfterEach
	void pullKey() {
		if (key != null) {
			key.detach();
		}
		System.setProperty("user.home", oldHome);
	}

	@Test
	void lockedKeyIsUnlockedWithItsPasswordOnly() throws Exception {
		key = new SimulatedDownloadKey(SERIAL, 0).protectAndLock("secret").attach();
		DownloadData downloadData = new DownloadData("", "", Integer.toString(SERIAL));
		assertTrue(downloadData.isKeyProtected());
		assertTrue(downloadData.isKeyLocked());

		KeyException wrong = assertThrows(KeyException.class, () -> downloadData.unlockKey("guess"));
		assertTrue(key.isLocked());
		assertEquals(2, wrong.getErrorCode());

		downloadData.unlockKey("secret");
		assertFalse(key.isLocked());
		assertFalse(downloadData.isKeyLocked());
	}

	@Test
	void keyTypeComesFromTheKeyAndItHoldsNoLicence() throws Exception {
		key = new SimulatedDownloadKey(SERIAL, 0).attach();
		DownloadData downloadData = new DownloadData("", "", Integer.toString(SERIAL));
		assertTrue(downloadData.isDownloadKey_II());
		assertFalse(downloadData.isWorkshopkey());
		assertFalse(downloadData.hasLicense(21, 1));
		assertEquals("D-1.02.03", downloadData.getFirmwareVersion());
	}

	@Test
	void withoutTheKeyThereIsNoTypeAndNoLicence() {
		DownloadData downloadData = new DownloadData("", "", Integer.toString(SERIAL));
		assertFalse(downloadData.isDownloadKey_II());
		assertFalse(downloadData.isWorkshopkeyAETR());
		assertEquals("", downloadData.getFirmwareVersion());
		assertThrows(Exception.class, () -> downloadData.hasLicense(1, 1));
	}

	@Test
	void forgottenPasswordIsClearedForTheKeysSerialOnly() throws Exception {
		key = new SimulatedDownloadKey(SERIAL, 5).protectAndLock("secret").attach();
		DownloadData downloadData = new DownloadData("", "", Integer.toString(SERIAL));
		assertThrows(KeyException.class, () -> downloadData.clearPasswordProtection("7654321"));
		assertTrue(key.isProtected());
		downloadData.clearPasswordProtection(Integer.toString(SERIAL));
		assertFalse(key.isProtected());
		assertFalse(key.isLocked());
	}
}
