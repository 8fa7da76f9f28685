package de.ixsavio.tools.filehandling;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Collects absolute paths of files accepted by the filter; the list keeps growing across traverse
 * calls until clearFileList is called.
 */
public class DirectoryVisitor {


  ArrayList foundPaths = new ArrayList();

  String[] appendixes = new String[0];
  String[] suffixes = new String[0];
  private FileFilter fileFilter;

  /**
   * Public and also set by enableSubFolderSearching; when false, only the top-level directory
   * passed to traverse is searched.
   */
  public boolean subFolderSearching = true;

  public DirectoryVisitor(FileFilter fileFilter) {
    this.fileFilter = fileFilter;
  }

  /**
   * Returns a string array with filenames.
   */
  public String[] getFilenames() {
    String[] retVal = new String[this.foundPaths.size()];
    for (int i=0; i<retVal.length; i++) {
      retVal[i] = (String) this.foundPaths.get(i);
    }
    return retVal;
  }

  /**
   * Stores a copy of the given appendixes.
   */
  public void setAppendixes(String[] appendixes) {
    this.appendixes = new String[appendixes.length];
    for (int i=0; i<appendixes.length; i++) {
      this.appendixes[i] = appendixes[i];
    }
  }

  /**
   * Stores a copy of the given suffixes.
   */
  public void setSuffixes(String[] suffixes) {
    this.suffixes = new String[suffixes.length];
    for (int i=0; i<suffixes.length; i++) {
      this.suffixes[i] = suffixes[i];
    }
  }


  public void traverse(File dir) {
    if (!dir.isDirectory()) {
      return;
    }
    // The filter is applied here to directories as well, so a subfolder it rejects is never
    // descended into.
    File[] entries = dir.listFiles(this.fileFilter);
    // listFiles returns null if the directory cannot be read
    if (entries == null) {
      return;
    }
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].isDirectory()) {
        if (this.subFolderSearching)
            this.traverse(entries[i]);
      } else {
        // Files are checked against the filter a second time in addFile, so the filter must give
        // the same answer on both calls.
        this.addFile(entries[i]);
        continue;
      }
    }
  }


  private void addFile(File file)
    {
        if (file.isFile() && this.fileFilter.accept(file)) {
          this.foundPaths.add(file.getAbsolutePath());
        }
    }



  /**
     * Erases the contents of the file list.
     */
    public void clearFileList() {
        this.foundPaths.clear();
    }


  /**
     * Enables or disables subfolder searching.
     */
    public void enableSubFolderSearching(boolean searchSubFolder) {
        this.subFolderSearching = searchSubFolder;
    }

}
