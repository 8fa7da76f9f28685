/*
 * Unlocks a locked key drive by asking the user for its password. After briefly taking and
 * releasing the shared KeyTools.lck lock, it repeatedly shows a modal PasswordDialog while the key
 * flashes and an ExistanceChecker thread watches for the drive being removed. Each round ends in
 * success, in a wrong-password or no-password prompt where answering No gives up, or in a
 * communication error. The checker's keyMissing flag decides whether a cancelled dialog was caused
 * by removal.
 */
package de.garnetec.autostart.tasks;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.mswindows.OSOperation;
import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.gui.dialog.PasswordDialog;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.nio.channels.FileLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordTask implements TaskInterface,Comparable {

  private final static String CLASS_NAME = PasswordTask.class.getName();

  private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

  /**
   * Written by the ExistanceChecker thread and cleared at the start of every execute run.
   */
  protected boolean keyMissing = false;

  Translation translation;

  boolean enabled = true;

  public PasswordTask(final Translation translation) {
    this.translation = translation;
  }

  OSOperation osOperation = new OSOperation();

  @Override
  public boolean execute(final DownloadDataIf downloadData) {
    this.LOGGER.entering(CLASS_NAME,"execute");
    if (!this.enabled) {
      return true;
    }
    // Reset so that a removal seen in an earlier run does not suppress the no-password prompt.
    keyMissing = false;
    try {
      /* Create a file lock, to indicate, that any
       * other process does not use the communication.
       */
      this.LOGGER.log(Level.FINE,"Try to obtain a file lock to communicate with the key");
      FileLock fileLock = this.osOperation.createFileLock("KeyTools.lck");
      this.osOperation.releaseLock(fileLock);

      /* Ask for the password while the key is locked.
       */
      boolean communicationError = false;
      if ( downloadData.isKeyLocked() ) {
        boolean wrongPassword = true;
        // Each round re-reads the lock state, so the loop stops as soon as the key reports
        // unlocked, for example after a successful unlockKey.
        while ( downloadData.isKeyLocked() && wrongPassword && !communicationError) {
          try {
            // A new dialog and checker thread are created for each round, because a Thread can be
            // started only once.
            PasswordDialog passwordDialog = new PasswordDialog(this.translation,false,downloadData);
            ExistanceChecker existanceChecker = new ExistanceChecker(
                                                  downloadData.getApplicationDriveName(),
                                                  this,
                                                  passwordDialog);
            Thread existance = new Thread(existanceChecker,"ExistanceChecker");
            /*
             * Flash the key and show the password dialog while watching for key removal.
             */
            this.LOGGER.log(Level.FINE,"Turn on all lights on key");
            downloadData.flashingDownloadKey(true);
            passwordDialog.pack();
            passwordDialog.setLocationRelativeTo(null);
            passwordDialog.setModal(true);
            existance.start();
            // Blocks until the dialog is hidden, either by the user or by the checker after the
            // drive disappears.
            passwordDialog.setVisible(true);
            // Wakes the checker from its sleep so its thread ends now that the dialog is closed.
            existance.interrupt();
            if ( passwordDialog.getDialogResult() == 0 ) {
              String password = passwordDialog.getPassword();
              try {
                this.LOGGER.log(Level.FINE,"Unlock the key");
                downloadData.unlockKey(password);
                wrongPassword = false;
              } catch (KeyException ex) {
                this.LOGGER.throwing(CLASS_NAME, "newDrivesAvailable", ex);
                // Only error code 17 prompts whether to retry; any other KeyException leaves
                // wrongPassword true, so the loop tries again while the key stays locked.
                if ( ex.getErrorCode() == 17) {
                  int result = JideOptionPane.showConfirmDialog(null,
                      this.translation.getString("KEYTOOL_COMMON_LOGIN_WRONG_PW_MSG"),
                      this.translation.getString("KEYTOOL_COMMON_LOGIN_WRONG_PW_TITLE"),
                      JideOptionPane.YES_NO_OPTION);
                  if ( result == JideOptionPane.NO_OPTION) {
                    wrongPassword = false;
                  }
                }
              }
            } else if (passwordDialog.getDialogResult() == -1 ) {
              // When the checker has reported the drive gone, no prompt is shown and the loop
              // re-checks the key state.
              if ( !keyMissing ) {
                int result = JideOptionPane.showConfirmDialog(null,
                    this.translation.getString("KEYTOOL_COMMON_LOGIN_NO_PW_MSG"),
                    this.translation.getString("KEYTOOL_COMMON_LOGIN_NO_PW_TITLE"),
                    JideOptionPane.YES_NO_OPTION);
                if ( result == JideOptionPane.NO_OPTION) {
                  wrongPassword = false;
                }
              }
            }
            this.LOGGER.log(Level.FINE,"Turn off all lights on key");
            downloadData.flashingDownloadKey(false);
          } catch (SystemException e) {
            // Either exception ends the loop without further prompting.
            communicationError = true;
            wrongPassword = false;
            this.LOGGER.throwing(CLASS_NAME, "newDrivesAvailable", e);
          } catch (KeyException e) {
            communicationError = true;
            wrongPassword = false;
            this.LOGGER.throwing(CLASS_NAME, "newDrivesAvailable", e);
          }
        }
      }

    } catch (KeyToolException ex) {
    }
    this.LOGGER.exiting(CLASS_NAME,"execute");
    // Every path returns true, including the one for a disabled task.
    return true;

  }

  @Override
  public int getPriority() {
    return 50;
  }

  @Override
  public int compareTo(Object o) {
    TaskInterface task = (TaskInterface)o;
    if ( this.getPriority() < task.getPriority()) {
      return -1;
    } else if (this.getPriority() == task.getPriority()) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public String getTaskCmd() {
    return "CMD_PASSWORDTOOL";
  }

  @Override
  public String getTaskName() {
    return "START_PASSWORD_DIALOG";
  }

  @Override
  public void toggle() {
    this.enabled = !this.enabled;
  }

  @Override
  public boolean isEnabled() {
    return this.enabled;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
