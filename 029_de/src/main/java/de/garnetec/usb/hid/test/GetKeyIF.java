/*
 * Lets panels fetch the selected key, read the encryption choice and disable all panels.
 */
package de.garnetec.usb.hid.test;

import de.garnetec.usb.hid.DownloadKey;

public interface GetKeyIF {
  public DownloadKey getKey();
  public boolean isCrypted();
  public void disablePanels();
}
