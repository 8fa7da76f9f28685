/*
 * Orders the rows of the details table. Each Row holds a model row index. When the owning sort
 * model calls Arrays.sort, compareTo reads the File in column 0 of both rows and ranks them.
 * File-system roots are ranked by path string and directories come before files. Any other pair is
 * ranked by the pane's current sortColumn, with sortOrder setting the direction.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.io.File;
import java.security.AccessControlException;

import javax.swing.filechooser.FileSystemView;

// The Row class is used to maintain a mapping between the user's
// sorted view of the data and the underlying raw data. It is
// used by the DetailsTableSortModel to deliver rows from the raw data
// in an ordered fashion to the user.
class SyntheticaFileChooserUI$FilePane$DetailsTableSortModel$Row implements Comparable {
  /**
   * Row in the raw model; the sorted position is this Row's place in the sort model's array.
   */
  public int index;
  final SyntheticaFileChooserUI$FilePane$DetailsTableSortModel sortModel;
  
  SyntheticaFileChooserUI$FilePane$DetailsTableSortModel$Row(SyntheticaFileChooserUI$FilePane$DetailsTableSortModel detailsTableSortModel) {
    this.sortModel = detailsTableSortModel;
  }
  
  public int compareTo(Object o) {
    // With sorting off every pair is equal, and Arrays.sort on objects is stable, so rows stay in
    // raw model order.
    if (!sortModel.filePane.ui.sortEnabled) {
      return 0;
    }
    File file1 = (File)sortModel.model.getValueAt(this.index, 0);
    File file2 = (File)sortModel.model.getValueAt(((SyntheticaFileChooserUI$FilePane$DetailsTableSortModel$Row)o).index, 0);
    if (file1 == null || file2 == null) {
      return 0;
    }

    FileSystemView fvs = sortModel.filePane.ui.getFileChooser().getFileSystemView();
    
    if (fvs.isFileSystemRoot(file1) || fvs.isFileSystemRoot(file2))
      return file1.toString().compareTo(file2.toString()) * sortModel.filePane.sortOrder;

    // sortOrder is 1 or -1 and multiplies every result, so at -1 directories follow files and each
    // column's order is reversed.
    if (file1.isDirectory() && file2.isFile()) {
      return -1 * sortModel.filePane.sortOrder;
    }
    else if (file1.isFile() && file2.isDirectory()) {
      return 1 * sortModel.filePane.sortOrder;
    }
    else {
      
      if (sortModel.filePane.sortColumn == 0) {
        return sortModel.filePane.getFilenameCollator().compare(file1.getName(), file2.getName()) *
                sortModel.filePane.sortOrder;
      } else if (sortModel.filePane.sortColumn == 3) {
        // The difference maps to -1, 0 or 1 with its sign reversed, so the newer file sorts first
        // when sortOrder is 1: times 2000 and 1000 give result 1000, which returns -1.
        long result = file1.lastModified() - file2.lastModified();
        return (result < 0 ? 1 : (result > 0 ? -1 : 0)) * sortModel.filePane.sortOrder;
      } else if (sortModel.filePane.sortColumn == 1) {
        // The same reversed mapping puts the larger file first in ascending order.
        long result = file1.length() - file2.length();
        return (result < 0 ? 1 : (result > 0 ? -1 : 0)) * sortModel.filePane.sortOrder;
      }
      else if (sortModel.filePane.sortColumn == 2)
        return fvs.getSystemTypeDescription(file1).compareTo(fvs.getSystemTypeDescription(file2)) * sortModel.filePane.sortOrder;
      else if (sortModel.filePane.sortColumn == 4) {
        // Builds the key "R" when the file is not writable, then "H" when hidden, so a read-only
        // hidden file gets "RH" and a plain file the empty string, which sorts first.
        String result1 = "";
        try {
          if (!file1.canWrite()) {
            result1 += "R";
          }
        }
        catch (AccessControlException e) {

        }
        if (file1.isHidden()) {
          result1 += "H";
        }
        String result2 = "";
        try {
          if (!file2.canWrite()) {
            result2 += "R";
          }
        }
        catch (AccessControlException e) {

        }
        if (file2.isHidden()) {
          result2 += "H";
        }
        return result1.compareTo(result2) * sortModel.filePane.sortOrder;
      }
      else {
        return file1.toString().compareTo(file2.toString()) * sortModel.filePane.sortOrder;
      }
    }
  }
  
}
