package com.daltevex.filing.fileio.filter;

/**
 * Plain text read as a tag cloud.
 */
public class TextTagCloudConfig extends ExtensionFileFilter {
  public String getExtension() {
    return "txt";
  }

  @Override
  public String getLabel() {
    return "Text (Tag cloud)";
  }
}
