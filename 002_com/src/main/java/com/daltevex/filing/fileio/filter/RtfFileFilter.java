/*
 * Matches Rich Text Format files by the extension "rtf"; directories pass unless the boolean
 * constructor is given false.
 */
package com.daltevex.filing.fileio.filter;

public class RtfFileFilter extends ExtensionFileFilter {

  public RtfFileFilter() {
  }

  public RtfFileFilter(boolean acceptDirectories) {
    super(acceptDirectories);
  }

  public String getExtension() {
    return "rtf";
  }

  @Override
  public String getLabel() {
    return "Rich Text Format";
  }

  /**
   * Any two instances of exactly this class are equal, whatever their directory setting, which
   * matches the class-based hash code.
   */
  @Override
  public boolean equals(Object o) {
    if (o != null && getClass().equals(o.getClass())) {
      return true;
    }
    return false;
  }
}
