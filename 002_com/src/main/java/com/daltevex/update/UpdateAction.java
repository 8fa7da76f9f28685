/*
 * Asks install4j whether an update exists for the given application id and hands the outcome to
 * one of two optional actions, passing on the same event. With checkOnlyScheduled set it checks
 * only when the install4j schedule says a check is due. Its name comes from the store and is
 * refreshed through UpdateListener whenever the store changes. Failures end in an error dialog, a
 * console line, or silence, depending on their kind.
 */
package com.daltevex.update;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateScheduleRegistry;

import com.daltevex.application.VersionNumber;
import com.daltevex.settings.store.Store;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Checks for updates via install4j.
 */
public class UpdateAction extends AbstractAction {
  private final String applicationId;
  private VersionNumber applicationInfo;
  /**
   * Never reassigned here, so the IOException branch below depends only on checkOnlyScheduled.
   */
  private ApplicationDisplayMode displayMode = ApplicationDisplayMode.GUI;
  private Action noUpdateAction;
  private Action updateAvailableAction;

  private final boolean checkOnlyScheduled;

  public UpdateAction(String applicationId, VersionNumber applicationInfo, boolean checkOnlyScheduled, Store store) {
    // Runs before the fields are set; it uses only the store and NAME.
    refreshName(store);
    if (store != null) {
      // Keeps the label in step with later store changes; with a null store the default label
      // stays.
      store.addListener(new UpdateListener(this, store));
    }

    this.applicationId = applicationId;
    this.applicationInfo = applicationInfo;
    this.checkOnlyScheduled = checkOnlyScheduled;
  }

  public void setNoUpdateAction(Action noUpdateAction) {
    this.noUpdateAction = noUpdateAction;
  }

  public void setUpdateAvailableAction(Action updateAvailableAction) {
    this.updateAvailableAction = updateAvailableAction;
  }

  public void actionPerformed(ActionEvent e) {
    try {
      // Called on every run, so a check the user asks for also clears the schedule's due flag.
      boolean checkForUpdate = UpdateScheduleRegistry.checkAndReset();
      // checkOnlyScheduled false always checks; true checks only when the schedule is due.
      if (!checkOnlyScheduled || checkForUpdate) {
        UpdateDescriptor updateDescriptor = UpdateChecker.getUpdateDescriptor(applicationId, displayMode);
        if (updateDescriptor != null) {
          // A possible update entry means a newer version exists; a null delegate means nothing
          // happens for that outcome.
          if (updateDescriptor.getPossibleUpdateEntry() != null) {
            // An update is available.
            if (this.updateAvailableAction != null) {
              this.updateAvailableAction.actionPerformed(e);
            }
          } else {
            // No update available
            if (this.noUpdateAction != null) {
              this.noUpdateAction.actionPerformed(e);
            }
          }
        } else {
          System.out.println("UpdateDescriptor is null!");
        }
      }
    } catch (UnsatisfiedLinkError | NoClassDefFoundError e_) {
      // ignore
    } catch (UserCanceledException uce) {
      // ignore
    } catch (IOException e_) {
      // Only a check the user asked for shows a dialog; the scheduled check at start stays quiet.
      if (displayMode == ApplicationDisplayMode.GUI && !checkOnlyScheduled) {
        JOptionPane.showMessageDialog(null, "Update check failed: " + e_.getMessage(), "Check for Update", JOptionPane.ERROR_MESSAGE);
      } else {
        System.err.println("Update check failed: " + e_);
      }
    }
  }

  /**
   * Uses the stored label when present, else the default, and appends an ellipsis, giving for
   * example "Check for Update...".
   */
  void refreshName(Store store) {
    String label = "Check for Update";
    if (store != null && store.contains("action.update.label")) {
      label = (String) store.get("action.update.label");
    }
    putValue(NAME, label + "...");
  }
}
