package com.daltevex.filing.fileio.filter;

/**
 * Java archives, shown by the files they hold.
 */
public class JarFileFilter extends ExtensionFileFilter {
  public String getExtension() {
    return "jar";
  }

  @Override
  public String getLabel() {
    return "Java archive";
  }
}
