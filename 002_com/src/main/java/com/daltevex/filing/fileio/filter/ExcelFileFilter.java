/*
 * Matches Excel workbooks by any of three extensions, with "xls" reported as preferred; the
 * boolean constructor decides whether directories pass, and they pass by default.
 */
package com.daltevex.filing.fileio.filter;

public class ExcelFileFilter extends ExtensionFileFilter {

  public ExcelFileFilter() {
  }

  public ExcelFileFilter(boolean acceptDirectories) {
    super(acceptDirectories);
  }

  private String[] extensions = new String[]{"xls", "xlsx", "xlsm"};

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
    return "Microsoft Excel Workbook";
  }
}
