package com.daltevex.filing.fileio;

import java.io.File;

public class FileUtils2 {

  /**
   * Returns the file extension or null if the extension does not exist or the file is null.
   */
  public static String getExtension(File file) {
    if (file != null) {
      // The whole path is passed, so a dot in a directory name can count when the file name has
      // none.
      return getExtension(file.getPath());
    }

    return null;
  }

  /**
   * Returns the lower-case file extension or null if the name has no proper extension
   */
  public static String getExtension(String s) {
    String extension = null;

    int i = s.lastIndexOf('.');

    // A leading dot (i == 0) or a trailing dot gives no extension; for example, ".profile" and
    // "a." both give null.
    if (i > 0 && i < s.length() - 1) {
      extension = s.substring(i + 1).toLowerCase();
    }

    return extension;
  }

  /**
   * Returns a file with the given extension.
   *
   * @param file file
   * @param extension extension
   * @return file with given extension (might not exist). If the passed file already has the extension, then that file is returned.
   */
  public static File withExtension(File file, String extension) {
    String absolutePath = file.getAbsolutePath();
    // The suffix test is case-sensitive, so "a.CSV" with "csv" becomes "a.csv".
    if (absolutePath.endsWith("." + extension)) {
      return file;
    } else {
      int i = absolutePath.lastIndexOf(".");
      // A dot in a parent directory or a leading dot does not count, so "/x.d/file" becomes
      // "/x.d/file.csv".
      if (i > absolutePath.lastIndexOf(File.separatorChar) + 1) {
        String prefix = absolutePath.substring(0, i);
        return new File(prefix + "." + extension);
      } else {
        return new File(absolutePath + "." + extension);
      }
    }
  }

  /**
   * Extracts file name from full path
   *
   * @param pathName Full file path
   * @return File Name
   */
  public static String getFileName(String pathName) {
    if (!pathName.contains("\\") && !pathName.contains("/")) {
      return pathName;
    } else {
      // Both separators are handled; for example, "a/b\\c.txt" gives "c.txt".
      return pathName.substring(Math.max(pathName.lastIndexOf("\\"), pathName.lastIndexOf("/")) + 1, pathName.length());
    }
  }

  /**
   * Extracts directory path from full path
   *
   * @param pathName Full file path
   * @return Extracts directory path from full path
   */
  public static String getParentPath(String pathName) {
    // A bare name with no separator is returned unchanged, not as an empty string.
    if (!pathName.contains("\\") && !pathName.contains("/")) {
      return pathName;
    } else {
      return pathName.substring(0, Math.max(pathName.lastIndexOf("\\"), pathName.lastIndexOf("/")));
    }
  }
}
