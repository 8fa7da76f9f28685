/*
 * Matches HCIL TM3 files by the extension "tm3", case-insensitively.
 */
package com.daltevex.filing.fileio.filter;

public class Tm3FileFilter extends ExtensionFileFilter {

  public Tm3FileFilter() {
  }

  @Override
  public String getExtension() {
    return "tm3";
  }

  @Override
  public String getLabel() {
    return "HCIL TM3";
  }
}
