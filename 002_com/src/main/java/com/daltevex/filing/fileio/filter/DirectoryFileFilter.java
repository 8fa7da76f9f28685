/*
 * Passes directories but never regular files, because its only extension is null and accept skips
 * null extensions.
 */
package com.daltevex.filing.fileio.filter;

/**
 * Accepts directories only
 *
 */
public class DirectoryFileFilter extends ExtensionFileFilter {

  public DirectoryFileFilter() {
    super(true);
  }

  @Override
  public String getExtension() {
    return null;
  }

  @Override
  public String getLabel() {
    return "Directory";
  }

  @Override
  public String getDescription() {
    return "Directory (*.*)";
  }
}
