/*
 * Launches the start program found on a newly reported key drive, passing the drive name as its
 * argument. Like the password task, it first takes and releases the KeyTools.lck lock. It skips
 * the launch when the drive is an archive folder.
 */
package de.garnetec.autostart.tasks;

import de.ixsavio.tools.mswindows.OSOperation;
import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.io.IOException;
import java.nio.channels.FileLock;

public class StartKeyTools implements TaskInterface, Comparable {

  OSOperation osOperation = new OSOperation();

  boolean enabled = true;

  @Override
  public boolean execute(final DownloadDataIf downloadData) {
    // A disabled task reports success without touching the drive.
    if (!this.enabled) {
      return true;
    }
    try {
      /* Create a file lock, to indicate, that any
       * other process does not use the communication.
       */
      FileLock fileLock = this.osOperation.createFileLock("KeyTools.lck");
      this.osOperation.releaseLock(fileLock);
      if ( downloadData.isArchiveFolder()) {
        /*
         * Do not start the start.exe, if the archive is started.
         */
        return true;
      }
      boolean retVal = true;
      // With a drive name of "E:\" the command becomes "E:\start.exe E:\"; the name is joined
      // directly, so it must end in a separator.
      String cmd = downloadData.getApplicationDriveName() + "start.exe " + downloadData.getApplicationDriveName();
      try {
        // exec does not wait for the started process, so execute returns as soon as the program is
        // launched.
        Runtime.getRuntime().exec(cmd);
      } catch (IOException e) {
        // The only path that returns false.
        retVal = false;
        e.printStackTrace();
      }
      return retVal;
    } catch (KeyToolException ex) {
    }
    return true;
  }

  @Override
  public int getPriority() {
    // 60 places this task after PasswordTask's 50 when tasks are ordered by compareTo.
    return 60;
  }

  @Override   public int compareTo(Object o) {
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
    return "CMD_START_KEYTOOLS";
  }

  @Override
  public String getTaskName() {
    return "Start WorkshopTools";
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
