/*
 * Matches Microsoft Access database files by extension; "mdb" is reported as preferred, and accept
 * also takes "accdb".
 */
package com.daltevex.filing.fileio.filter;

public class AccessFileFilter extends ExtensionFileFilter {

  private String[] extensions = new String[]{"mdb", "accdb"};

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
    return "Microsoft Access";
  }
}
