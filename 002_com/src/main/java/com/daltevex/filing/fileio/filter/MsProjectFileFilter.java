/*
 * Matches Microsoft Project files by the single extension "mpp", case-insensitively.
 */
package com.daltevex.filing.fileio.filter;

public class MsProjectFileFilter extends ExtensionFileFilter {

  public String getExtension() {
    return "mpp";
  }

  @Override
  public String getLabel() {
    return "Microsoft Project";
  }

}
