/*
 * Matches Microsoft Project Exchange files by the single extension "mpx", case-insensitively.
 */
package com.daltevex.filing.fileio.filter;

public class MsProjectMpxFileFilter extends ExtensionFileFilter {

  public String getExtension() {
    return "mpx";
  }

  @Override
  public String getLabel() {
    return "Microsoft Project Exchange";
  }
}
