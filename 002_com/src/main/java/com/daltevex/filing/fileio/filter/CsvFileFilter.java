/*
 * Matches comma-separated files by the single extension "csv", ignoring case.
 */
package com.daltevex.filing.fileio.filter;

public class CsvFileFilter extends ExtensionFileFilter {

  @Override
  public String getExtension() {
    return "csv";
  }

  @Override
  public String getLabel() {
    return "CSV (Comma delimited)";
  }

}
