/*
 * Polls once a second whether the path of a key drive still exists while a password dialog is
 * open. When the path disappears, it marks the owning PasswordTask as missing its key and hides
 * the dialog, which ends the modal wait in PasswordTask. An interrupt also ends the loop.
 */
package de.garnetec.autostart.tasks;

import de.garnetec.keytool.gui.dialog.PasswordDialog;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

class ExistanceChecker implements Runnable {

  private final static String CLASS_NAME = ExistanceChecker.class.getName();

  private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

  private String drivePath = "C:\\";

  File keyFile = new File(this.drivePath);

  private boolean stopped = false;

  PasswordTask passwordTask;

  private PasswordDialog passwordDialog;

  public ExistanceChecker(String path, PasswordTask passwordTask, PasswordDialog passwordDialog) {
    assert path != null : "ExistanceChecker: Path is null";
    this.drivePath = path;
    this.passwordDialog = passwordDialog;
    this.passwordTask = passwordTask;
    // Replaces the file built from the default path in the field initializer.
    this.keyFile = new File(path);
  }

  @Override
  public void run() {

    while (!this.stopped) {
      if (!this.keyFile.exists()) {
        LOGGER.log(Level.FINE,"Function terminated by missing key!");
        this.passwordTask.keyMissing = true;
        this.passwordDialog.setVisible(false);
        this.stopped = true;
      }
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        this.stopped = true;
      }
    }
  }
}
