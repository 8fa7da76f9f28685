/*
 * Swing action that resets the install4j update schedule, then launches the application with the
 * given id and blocks until it exits; a launch IOException is only printed.
 */
package com.daltevex.update;

import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.UpdateScheduleRegistry;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

public class LaunchUpdateAction extends AbstractAction {
  private final String applicationId;

  public LaunchUpdateAction(String applicationId) {
    super("Update...");
    this.applicationId = applicationId;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Called for its reset effect; the returned flag is not needed here.
    UpdateScheduleRegistry.checkAndReset();

    try {
      ApplicationLauncher.launchApplication(applicationId, null, true, new LauncherCallback());
    } catch (IOException e1) {
      e1.printStackTrace();
    }
  }

}
