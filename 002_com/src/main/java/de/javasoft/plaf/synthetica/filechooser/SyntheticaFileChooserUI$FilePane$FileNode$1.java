/*
 * Sorts a directory's children for the tree by the same rules as the details table rows. Roots
 * compare by path string, directories come before files, and the pane's sortColumn chooses the
 * key. sortOrder flips the sign of every result. Only name, size and modification date have their
 * own comparisons here; any other column falls back to the path string.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.io.File;
import java.util.Comparator;

import javax.swing.filechooser.FileSystemView;

class SyntheticaFileChooserUI$FilePane$FileNode$1 implements Comparator {
  
  final SyntheticaFileChooserUI$FilePane$FileNode fileNode;
  private final FileSystemView fsv;

  SyntheticaFileChooserUI$FilePane$FileNode$1(SyntheticaFileChooserUI$FilePane$FileNode node, FileSystemView fileSystemView) {
    this.fileNode = node;
    this.fsv = fileSystemView;
  }
  
  @Override
  public int compare(Object o1, Object o2) {
    File file1 = (File)o1;
    File file2 = (File)o2;
    // A null on either side counts as equal instead of failing the sort.
    if (file1 == null || file2 == null)
      return 0;
    if (fsv.isFileSystemRoot(file1) || fsv.isFileSystemRoot(file2))
      return file1.toString().compareTo(file2.toString()) * fileNode.filePane.sortOrder;

    // Multiplying by sortOrder means that at -1 files come before directories.
    if (file1.isDirectory() && file2.isFile()) {
      return -1 * fileNode.filePane.sortOrder;
    }
    else if (file1.isFile() && file2.isDirectory()) {
      return 1 * fileNode.filePane.sortOrder;
    }
    else {
      if (fileNode.filePane.sortColumn == 0) {
        return fileNode.filePane.getFilenameCollator().compare(file1.getName(), file2.getName()) *
                fileNode.filePane.sortOrder;
      } else if (fileNode.filePane.sortColumn == 3) {
        // The newer file comes first at sortOrder 1: times 500 and 300 give result 200, which
        // returns -1.
        long result = file1.lastModified() - file2.lastModified();
        return (result < 0 ? 1 : (result > 0 ? -1 : 0)) * fileNode.filePane.sortOrder;
      } else if (fileNode.filePane.sortColumn == 1) {
        long result = file1.length() - file2.length();
        return (result < 0 ? 1 : (result > 0 ? -1 : 0)) * fileNode.filePane.sortOrder;
      }
      else {
        return file1.toString().compareTo(file2.toString()) * fileNode.filePane.sortOrder;
      }
    }
  }
  
}
