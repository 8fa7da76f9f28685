/*
 * Reuses the mass-memory naming layout for SVA-specific files, changing only the prefix to S_ and
 * the extension to .A1B, so a name reads S_ followed by nation, registration and date.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

public class SvaSpecificFilename extends MassmemoryFilename {

  /**
   * Konstruktor
   *
   *
   * @param oldFilename
   * @param oldDownloaddate
   */
  protected SvaSpecificFilename(final String oldFilename, final long oldDownloaddate) {
    super(oldFilename, oldDownloaddate);
  }

  static final public String SVA_SPECIFIC_FILE_EXTENSION = ".A1B";

  @Override
  protected String getFileExtension() {
    return SVA_SPECIFIC_FILE_EXTENSION;
  }

  /** getFilePrefix
   *
   */
  @Override
  protected String getFilePrefix() {
    return "S_";
  }
}
