/*
 * accept checks only the ".xml" extension, so it accepts the same files as TreeMlFileFilter.
 */
package com.daltevex.filing.fileio.filter;

public class MsProjectXmlFileFilter extends ExtensionFileFilter {

  @Override
  public String getExtension() {
    return "xml";
  }

  @Override
  public String getLabel() {
    return "Microsoft Project Data Interchange";
  }
}
