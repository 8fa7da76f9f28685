/*
 * Matches Scalable Vector Graphics files by the extension "svg"; directories pass unless the
 * boolean constructor is given false.
 */
package com.daltevex.filing.fileio.filter;

public class SvgFileFilter extends ExtensionFileFilter {

  public SvgFileFilter() {
  }

  public SvgFileFilter(boolean acceptDirectories) {
    super(acceptDirectories);
  }

  public String getExtension() {
    return "svg";
  }

  @Override
  public String getLabel() {
    return "Scalable Vector Graphics";
  }

  /**
   * Equality depends only on the exact class, so filters that differ in directory acceptance still
   * compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o != null && getClass().equals(o.getClass())) {
      return true;
    }
    return false;
  }
}
