package com.daltevex.update;

import com.install4j.api.launcher.ApplicationLauncher.Callback;

/**
 * Callback for launched applications that ignores exit codes and shutdown requests.
 */
public class LauncherCallback implements Callback {
  @Override
  public void exited(int exitValue) {
    // nothing to do
  }

  @Override
  public void prepareShutdown() {
    // nothing to do
  }
}
