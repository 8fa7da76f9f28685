/*
 * Matches any file ending in ".xml", the same extension MsProjectXmlFileFilter uses.
 */
package com.daltevex.filing.fileio.filter;

public class TreeMlFileFilter extends ExtensionFileFilter {

  @Override
  public String getExtension() {
    return "xml";
  }

  @Override
  public String getLabel() {
    return "TreeML";
  }
}
