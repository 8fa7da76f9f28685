/*
 * Matches settings files with the extension "mtms", described as "Acme TreeMap Settings (*.mtms)".
 */
package com.daltevex.filing.fileio.filter;

public class TreeMapSettingsFileFilter extends ExtensionFileFilter {

  public TreeMapSettingsFileFilter() {
  }

  @Override
  public String getExtension() {
    return "mtms";
  }

  @Override
  public String getLabel() {
    return "Acme TreeMap Settings";
  }
}
