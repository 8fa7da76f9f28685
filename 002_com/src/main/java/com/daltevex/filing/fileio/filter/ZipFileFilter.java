package com.daltevex.filing.fileio.filter;

/**
 * Zip archives, shown by the files they hold.
 */
public class ZipFileFilter extends ExtensionFileFilter {
  public String getExtension() {
    return "zip";
  }

  @Override
  public String getLabel() {
    return "Zip archive";
  }
}
