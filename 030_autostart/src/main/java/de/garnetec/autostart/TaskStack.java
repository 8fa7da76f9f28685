/*
 * Holds the ordered list of autostart tasks and runs each one against every newly reported drive,
 * ignoring all other change notifications. The constructor fixes the order: the password task runs
 * first and the tool starter second, so a locked key is offered for unlocking before the start
 * program is launched. Index-based accessors return each task's name, command and enabled flag by
 * list position. The enabled flags are saved and restored as Properties keyed by each task's
 * command.
 */
package de.garnetec.autostart;

import de.garnetec.autostart.tasks.PasswordTask;
import de.garnetec.autostart.tasks.StartKeyTools;
import de.garnetec.autostart.tasks.TaskInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.TreeSet;

public class TaskStack implements DataChangedInformerIf {

  Translation translation;

  LinkedList tasks = new LinkedList();


  public TaskStack(final Translation translation) {
    this.translation = translation;
    PasswordTask passwordTask = new PasswordTask(translation);
    StartKeyTools startKeyTools = new StartKeyTools();
    this.tasks.add(passwordTask);
    this.tasks.add(startKeyTools);
  }

  /**
   * Synchronized so that drives reported from different threads run the task list one drive at a
   * time; the boolean each task returns is discarded.
   */
  public synchronized void newDriveAvailable(DownloadDataIf downloadData) {
    for (Iterator it = tasks.iterator(); it.hasNext();) {
      TaskInterface item = (TaskInterface)it.next();
      item.execute(downloadData);
    }
  }

  @Override
  public void newDrivesAvailable(ArrayList drives) {
    for (int i = 0; i < drives.size(); i++) {
      this.newDriveAvailable((DownloadDataIf)drives.get(i));
    }
  }

  @Override
  public void newFilesAvailable(String[] file, DownloadDataIf dld) {

  }

  @Override
  public void newModulesAvailable(TreeSet modules, DownloadDataIf dld) {

  }

  @Override
  public void removedDrivesAvailable(ArrayList driveList) {
  }

  @Override
  public void removedFilesAvailable(String[] file, DownloadDataIf dld) {
  }

  @Override
  public void removedModulesAvailable(TreeSet modules, DownloadDataIf dld) {
  }

  public int size() {
    return this.tasks.size();
  }

  /**
   * Index 0 is the password task and index 1 the tool starter; any other index throws from
   * LinkedList.get.
   */
  public String getTaskname(int id) {
    return ((TaskInterface)this.tasks.get(id)).getTaskName();
  }

  public String getTaskCmd(int id) {
    return ((TaskInterface)this.tasks.get(id)).getTaskCmd();
  }

  public boolean isEnabled(int id) {
    return ((TaskInterface)this.tasks.get(id)).isEnabled();
  }

  /**
   * Toggles every task whose command equals cmd; an unknown command changes nothing.
   */
  public void toggleTask(String cmd) {
    for (int i = 0; i < this.tasks.size(); i++) {
      if (this.getTaskCmd(i).equals(cmd)) {
        ((TaskInterface)this.tasks.get(i)).toggle();
      }
    }
  }

  public Properties getProperties() {
    Properties retVal = new Properties();
    for (int i = 0; i < this.size(); i++) {
      // Produces entries such as "CMD_PASSWORDTOOL.state" mapped to "true".
      retVal.put(this.getTaskCmd(i) + ".state",Boolean.toString(this.isEnabled(i)));
    }
    return retVal;
  }
  public void setProperties(Properties prop) {
    for (int i = 0; i < this.size(); i++) {
      String value = prop.getProperty(this.getTaskCmd(i) + ".state");
      // A missing key re-enables the task, and Boolean.parseBoolean turns any value other than
      // "true" (in any case) into false.
      if (value != null) {
        boolean enabled = Boolean.parseBoolean(value);
        ((TaskInterface)this.tasks.get(i)).setEnabled(enabled);
      } else {
        ((TaskInterface)this.tasks.get(i)).setEnabled(true);
      }
    }

  }
}
