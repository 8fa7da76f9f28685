/*
 * Matches OpenDocument spreadsheets by the single extension "ods"; its label already carries the
 * extension list from appendExtensions, e.g. "ODF Spreadsheet (*.ods)".
 */
package com.daltevex.filing.fileio.filter;

public class OdsFileFilter extends ExtensionFileFilter {

  public OdsFileFilter() {
  }

  public OdsFileFilter(boolean acceptDirectories) {
    super(acceptDirectories);
  }

  private String[] extensions = new String[]{"ods"};

  @Override
  public String getExtension() {
    return extensions[0];
  }

  @Override
  public String[] getExtensions() {
    return extensions;
  }

  @Override
  public String getLabel() {
    return appendExtensions("ODF Spreadsheet");
  }
}
