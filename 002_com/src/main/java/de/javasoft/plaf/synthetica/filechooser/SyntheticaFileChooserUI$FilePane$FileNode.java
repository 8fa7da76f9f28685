/*
 * Tree node for one File whose children load on demand. getChildCount and children both call
 * updateChildren first. That method lists the directory through the chooser's FileSystemView,
 * sorts the entries with the pane's comparator and appends a node for each.
 * prepareForUpdateChildren marks the node so the next access drops and reloads its children.
 * Setting updateAllowed to false stops any loading.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;

class SyntheticaFileChooserUI$FilePane$FileNode extends DefaultMutableTreeNode {
  boolean refresh = false;
  boolean updateAllowed = true;
  final SyntheticaFileChooserUI$FilePane filePane;
  
  SyntheticaFileChooserUI$FilePane$FileNode(SyntheticaFileChooserUI$FilePane pane, File file) {
    super(file);
    this.filePane = pane;
  }
  
  public File getFile() {
    return (File)userObject;
  }
  
  @Override
  public int getChildCount() {
    updateChildren();
    return super.getChildCount();
  }
  
  @Override
  public Enumeration children() {
    updateChildren();
    return super.children();
  }
  
  @Override
  public boolean isLeaf() {
    // We only interrogate the directory if we must
    return !((File)userObject).isDirectory();
  }
  
  final void prepareForUpdateChildren() {
    this.refresh = true;
  }
  
  private void updateChildren() {
    if (refresh) {
      refresh = false;
      this.removeAllChildren();
      // Nulling children lets the check below treat the node as never loaded.
      children = null;
    }
    
    if (children != null || updateAllowed == false) {
      return;
    }
    
    File[] files = null;
    FileSystemView fsv = filePane.ui.getFileChooser().getFileSystemView();
    // Passing true makes the view leave out hidden files.
    files = fsv.getFiles(this.getFile(), true);
    Arrays.sort(files, new SyntheticaFileChooserUI$FilePane$FileNode$1(this, fsv));
    
    // In directories-only mode plain files are skipped, so the tree shows folders alone.
    boolean dirsOnly = (filePane.ui.getFileChooser().getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY);
    
    for(File file: files) {      
      // Appending at the current child count keeps the nodes in the sorted order of files.
      if (dirsOnly == false || (dirsOnly == true && file.isDirectory()))        
        this.insert(new SyntheticaFileChooserUI$FilePane$FileNode(filePane, file), (children == null) ? 0 : children.size());      
    }
  }
  
  @Override
  public String toString() {
    return filePane.ui.getFileChooser().getFileSystemView().
            getSystemDisplayName(this.getFile());
  }
  
}
