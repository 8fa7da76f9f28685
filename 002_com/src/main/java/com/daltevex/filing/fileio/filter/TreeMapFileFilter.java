/*
 * Matches files with the extension "mtm"; ".mtms" files do not match, because whole extensions are
 * compared.
 */
package com.daltevex.filing.fileio.filter;

public class TreeMapFileFilter extends ExtensionFileFilter {

  public TreeMapFileFilter() {
  }

  @Override
  public String getExtension() {
    return "mtm";
  }

  @Override
  public String getLabel() {
    return "Acme TreeMap";
  }
}
