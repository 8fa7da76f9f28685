/*
 * Matches only the "ppt" extension, so a ".pptx" file is rejected; the boolean constructor decides
 * whether directories pass.
 */
package com.daltevex.filing.fileio.filter;

public class PowerPointFileFilter extends ExtensionFileFilter {

  public PowerPointFileFilter() {
  }

  public PowerPointFileFilter(boolean acceptDirectories) {
    super(acceptDirectories);
  }

  public String getExtension() {
    return "ppt";
  }

  @Override
  public String getLabel() {
    return "Microsoft PowerPoint";
  }
}
