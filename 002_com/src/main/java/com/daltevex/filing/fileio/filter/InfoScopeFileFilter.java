/*
 * Matches files with the extension "mis", labelled "Acme InfoScope".
 */
package com.daltevex.filing.fileio.filter;

public class InfoScopeFileFilter extends ExtensionFileFilter {

  public InfoScopeFileFilter() {
  }

  public String getExtension() {
    return "mis";
  }

  public String getLabel() {
    return "Acme InfoScope";
  }
}
