/*
 * Contract for an autostart task: run against a drive, report its name, command and priority, and
 * hold an enabled flag.
 */
package de.garnetec.autostart.tasks;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

public interface TaskInterface {
  int getPriority();
  boolean execute(final DownloadDataIf downloadData);
  String getTaskName();
  String getTaskCmd();
  void toggle();
  boolean isEnabled();
  void setEnabled(boolean enabled);

}
