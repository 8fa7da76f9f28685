package com.daltevex.application.treemap.actions;

import java.awt.event.ActionEvent;

/**
 * Runs the silent update report on a background thread. Every Throwable is caught so that a
 * missing module or a failed check cannot kill the thread or bother the user.
 */
class UpdateCheckTask implements Runnable {

  final ActionRegistry owner;

  UpdateCheckTask(final ActionRegistry owner) {
    this.owner = owner;
  }

  public void run() {
    try {
        // If updater is not installed, this will throw an exception
        if (owner.getUpdateReporter() != null) {
            owner.getUpdateReporter().actionPerformed(new ActionEvent(this, 0, null));
        }
    }
    catch (NoClassDefFoundError ignore) {
        // ignore error if update module is not available
    }
    catch (RuntimeException ignore) {
        // Ignore any error
    }
    catch (Exception ignore) {
        // Ignore any error
    }
    catch (Error ignore) {
        // Ignore any error
    }
    catch (Throwable ignore) {
        // Ignore any error
    }
  }
}
