package com.daltevex.filing.fileio.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.daltevex.filing.fileio.FileUtils2;

public abstract class ExtensionFileFilter extends FileFilter implements java.io.FileFilter {
  private boolean acceptDirectories = true;

  public ExtensionFileFilter() {
  }

  public ExtensionFileFilter(boolean acceptDirectories) {
    this.acceptDirectories = acceptDirectories;
  }

  /**
   * Whether the given file is accepted by this filter.
   */
  public boolean accept(File file) {
    if (file != null) {
      // A directory is accepted only when acceptDirectories is set; otherwise it falls through to
      // the extension test like any file.
      boolean accepted = file.isDirectory() && acceptDirectories;
      if (!accepted) {
        String extension = FileUtils2.getExtension(file);
        String filterExtension;
        for (String extension1 : getExtensions()) {
          filterExtension = extension1;
          // A null file extension or null filter extension never matches, so files without an
          // extension are rejected.
          if ((extension != null) && (filterExtension != null)) {
            // Matching ignores case, so "DATA.CSV" passes a "csv" filter.
            accepted = extension.compareToIgnoreCase(filterExtension) == 0;

            if (accepted) {
              break;
            }
          }
        }
      }
      return accepted;
    }

    return false;
  }

  /**
   * The preferred extension of the file type that this filter will accept.
   *
   * @see #getExtensions()
   */
  public abstract String getExtension();

  /**
   * @return list of extensions that this filter can read
   * @see #getExtension()
   */
  public String[] getExtensions() {
    // The default is a one-element array holding the preferred extension.
    return new String[]{getExtension()};
  }

  /**
   * The description of this filter. For example, "Word Documents".
   *
   * @see #getDescription()
   */
  public abstract String getLabel();

  public String getDescription() {
    return appendExtensions(getLabel());
  }

  /**
   * Helps to format labels
   *
   * @param label
   * @return label with extensions appended
   */
  public String appendExtensions(String label) {
    // For example, extensions xls and xlsx give "Label (*.xls;*.xlsx)".
    StringBuffer buffer = new StringBuffer(label);
    buffer.append(" (");
    boolean first = true;
    for (String extension : getExtensions()) {
      if (!first) {
        buffer.append(";");
      }
      buffer.append("*");
      buffer.append(".");
      buffer.append(extension);
      first = false;
    }
    buffer.append(")");
    return buffer.toString();
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // All instances of the same concrete class are equal, whatever their acceptDirectories
    // setting.
    if (o == null || getClass() != o.getClass()) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return getClass().hashCode();
  }
}
