package de.garnetec.autostart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.garnetec.keytool.KeyTestData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The autostart tasks: for a plugged-in key, unlock it if locked, then run the key's start.exe
 * with its drive; each task can be switched off, and the switches are kept in the settings.
 */
class AutoStarterTest {

	private static final String SERIAL = "1234567";

	@TempDir
	File dir;

	private String oldHome;
	private SimulatedDownloadKey key;

	@BeforeEach
	void home() {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath() + "/");
	}

	@AfterEach
	void reset() {
		if (key != null) {
			key.detach();
		}
		System.setProperty("user.home", oldHome);
	}

	@Test
	void switchedOffTaskStaysOffAfterARestart() {
		File settings = new File(dir, "AutoStarter.prop");
		AutoStarter autoStarter = new AutoStarter(settings);
		TaskStack tasks = autoStarter.getTaskStack();
		assertEquals(2, tasks.size());
		assertTrue(tasks.isEnabled(0));
		assertTrue(tasks.isEnabled(1));

		autoStarter.toggleTask(tasks.getTaskCmd(1));
		TaskStack restarted = new AutoStarter(settings).getTaskStack();
		assertTrue(restarted.isEnabled(0));
		assertFalse(restarted.isEnabled(1));
	}

	@Test
	void unlockedKeyGetsItsKeyToolsStartedWithItsDrive() throws Exception {
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
		File app = new File(dir, "KEYTOOLS");
		app.mkdirs();
		File marker = new File(dir, "started.txt");
		String startExe = KeyTestData.write(app, "start.exe",
				("#!/bin/sh\necho \"$1\" > " + marker.getPath() + "\n").getBytes(StandardCharsets.US_ASCII));
		new File(startExe).setExecutable(true);

		TaskStack tasks = new AutoStarter(new File(dir, "AutoStarter.prop")).getTaskStack();
		tasks.newDriveAvailable(new DownloadData(KeyTestData.drive(app), "", SERIAL));

		for (int i = 0; i < 50 && !marker.exists(); i++) {
			Thread.sleep(100);
		}
		assertEquals(KeyTestData.drive(app), Files.readString(marker.toPath()).trim());
	}

	@Test
	void lockedKeyIsUnlockedWithThePasswordTypedAndItsWatchEnds() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the password dialog needs a display");
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).protectAndLock("secret").attach();
		File app = new File(dir, "KEYTOOLS");
		app.mkdirs();
		Thread user = new Thread(() -> {
			try {
				for (int i = 0; i < 200 && !typed("secret"); i++) {
					Thread.sleep(100);
				}
				KeyTestData.pressInDialog("OK");
			} catch (Exception e) {
				// test over
			}
		});
		user.start();

		new AutoStarter(new File(dir, "AutoStarter.prop")).getTaskStack()
				.newDriveAvailable(new DownloadData(KeyTestData.drive(app), "", SERIAL));
		user.join();
		assertFalse(key.isLocked());
		for (int i = 0; i < 30 && keyWatched(); i++) {
			Thread.sleep(100);
		}
		assertFalse(keyWatched(), "the key is still watched after the password dialog closed");
	}

	/** Types the text into the showing password dialog, as the user does. */
	private static boolean typed(String text) throws Exception {
		for (Window w : Window.getWindows()) {
			JPasswordField field = w instanceof JDialog && w.isShowing() ? passwordField(w) : null;
			if (field != null) {
				SwingUtilities.invokeAndWait(() -> field.setText(text));
				return true;
			}
		}
		return false;
	}

	private static JPasswordField passwordField(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JPasswordField) {
				return (JPasswordField) child;
			}
			JPasswordField found = child instanceof Container ? passwordField((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean keyWatched() {
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> "ExistanceChecker".equals(t.getName()) && t.isAlive());
	}
}
