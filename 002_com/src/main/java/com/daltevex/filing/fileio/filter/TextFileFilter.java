/*
 * Matches tab-delimited text by "txt", "tsv" or "tab", with "txt" preferred; getDescription yields
 * "Text (Tab delimited) (*.txt;*.tsv;*.tab)".
 */
package com.daltevex.filing.fileio.filter;

public class TextFileFilter extends ExtensionFileFilter {

  public TextFileFilter() {
  }

  public TextFileFilter(boolean acceptDirectories) {
    super(acceptDirectories);
  }

  private String[] extensions = new String[]{"txt", "tsv", "tab"};

  public String getExtension() {
    return extensions[0];
  }

  @Override
  public String[] getExtensions() {
    return extensions;
  }

  @Override
  public String getLabel() {
    return "Text (Tab delimited)";
  }

  /**
   * Any two TextFileFilters are equal, whatever their directory setting, which is consistent with
   * the class-based hash code.
   */
  @Override
  public boolean equals(Object o) {
    if (o != null && getClass().equals(o.getClass())) {
      return true;
    }
    return false;
  }
}
