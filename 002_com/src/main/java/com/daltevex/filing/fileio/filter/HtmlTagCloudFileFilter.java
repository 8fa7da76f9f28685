package com.daltevex.filing.fileio.filter;

/**
 * HTML pages read as a tag cloud; being an HTML filter, the word count reads the page text.
 */
public class HtmlTagCloudFileFilter extends HtmlFileFilter {
  @Override
  public String getLabel() {
    return "HTML (Tag cloud)";
  }
}
