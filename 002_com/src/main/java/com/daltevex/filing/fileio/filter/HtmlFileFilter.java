package com.daltevex.filing.fileio.filter;

/**
 * HTML pages (*.html, *.htm).
 */
public class HtmlFileFilter extends ExtensionFileFilter {
  private String[] extensions = new String[]{"html", "htm"};

  public String getExtension() {
    return extensions[0];
  }

  @Override
  public String[] getExtensions() {
    return extensions;
  }

  @Override
  public String getLabel() {
    return "HTML";
  }
}
