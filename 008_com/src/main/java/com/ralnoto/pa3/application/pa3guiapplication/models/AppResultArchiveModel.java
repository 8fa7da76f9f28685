package com.ralnoto.pa3.application.pa3guiapplication.models;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * PA3 Application's model for the RESULTS tree in the sidebar. The results nodes will keep a
 * <code>File</code> reference and its path will be displayed in the single node.
 */

public class AppResultArchiveModel extends DefaultTreeModel {

  private static final long serialVersionUID = -8697583571614523611L;

  public AppResultArchiveModel(TreeNode aRoot) {

    super(aRoot);
  }

  /**
   * The ways folders can be sorted in the Results view.
   */
  public enum SORTED_TYPE {
    /**
     * Each folder node carries one of these to say how its children are ordered.
     */
    BY_NAME, BY_TIME
  }

  /**
   * The <code>AppFolder</code> class is holding a file reference, so to distinguish it in the nodes
   * scene, we will print out its path
   */
  public static class AppFolder extends File implements Serializable {

    private static final long serialVersionUID = -9004458160229261739L;

    /**
     * A single log is shown without a trailing separator, while a folder always ends in one.
     */
    public boolean m_IsSingleLog = false;

    private SORTED_TYPE m_SortedType;

    public AppFolder(String aPath, SORTED_TYPE aSortedType) {

      super(aPath);
      m_SortedType = aSortedType;
    }

    @Override
    public String getPath() {

      // This path is also what toString shows and what addFolder compares, so a folder and a
      // single log with the same base path never count as equal.
      return (m_IsSingleLog) ? super.getPath() : super.getPath() + File.separator;
    }

    @Override
    public String toString() {

      // Print out the path to reflect the tree and sort panel behavioral
      return getPath();
    }

    /**
     * Gets the sort type for this folder in the tree
     *
     * @return the sort type indicating how we sort the children files under this node
     */
    public SORTED_TYPE getSortedType() {

      return m_SortedType;
    }

    /**
     * Sets the sorting type for this folder in the tree.
     *
     * @param aSorted the new sorting type
     */
    public void setSortedType(SORTED_TYPE aSorted) {

      this.m_SortedType = aSorted;
    }
  }

  /**
   * This class is to hold double value for a single result, where in the tree node, we will print
   * out the first value, but on top of that, there is an additional outcome value
   *
   */
  public static class AppResult implements Serializable {

    private static final long serialVersionUID = 8327134166870394750L;

    private final String m_Name;

    private final String m_Outcome;

    public AppResult(String aName, String aOutcome) {

      this.m_Name = aName;
      this.m_Outcome = aOutcome;
    }

    @Override
    public String toString() {

      return m_Name;
    }

    /**
     * Gets the outcome value for this node
     *
     * @return the outcome value
     */
    public String getOutcome() {

      return m_Outcome;
    }
  }

  /**
   * Adds a folder node to the tree
   *
   * @param aResultFolder the folder being added
   * @param aSubFolders the list of subfolders to be updated when the folder is added
   *
   * @return <code>true</code> if the folder is added as a new destination
   */
  public boolean addFolder(AppFolder aResultFolder, TreeMap<String, String> aSubFolders) {

    Enumeration<? extends TreeNode> e = root.children();
    Object userObject;

    while (e.hasMoreElements()) {
      userObject = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
      // Every top-level user object is assumed to be an AppFolder, and duplicates are detected by
      // path including the trailing separator.
      if (((AppFolder) userObject).getPath().equals(aResultFolder.getPath())) {
        // the folder exists already
        return false;
      }
    }

    DefaultMutableTreeNode node = new DefaultMutableTreeNode(aResultFolder);
    for (Map.Entry<String, String> entry : aSubFolders.entrySet()) {
      // Each sub-folder becomes a leaf holding its name and outcome, taken in the map's key order.
      node.add(new DefaultMutableTreeNode(new AppResult(entry.getKey(), entry.getValue())));
    }

    ((DefaultMutableTreeNode) root).add(node);

    // The whole tree is reloaded after the direct add because the node was not inserted through
    // the model's event methods.
    reload();

    return true;
  }

  /**
   * Removes any folder/log from the tree which matches the specified path
   *
   * @param aFolderPath the path for the folder/log which is to be removed from the tree
   */
  public void removeFolder(String aFolderPath) {

    DefaultMutableTreeNode child;
    for (int i = 0; i < root.getChildCount(); i++) {

      child = (DefaultMutableTreeNode) root.getChildAt(i);
      // The comparison uses toString, so a folder's path must be given with its trailing separator
      // to match; only the first match is removed.
      if (child.getUserObject().toString().equals(aFolderPath)) {
        removeNodeFromParent(child);
        break;
      }
    }
  }

  /**
   * Returns the list of folders from the tree only on the top level and cleans the tree after that
   * also
   *
   * @return return the list of folders for the tree
   */
  public List<AppFolder> popFolders() {

    List<AppFolder> folders = new ArrayList<AppFolder>();
    DefaultMutableTreeNode child;
    for (int i = 0; i < root.getChildCount(); i++) {
      child = (DefaultMutableTreeNode) root.getChildAt(i);
      folders.add((AppFolder) child.getUserObject());
    }

    // cleaning the tree
    while (root.getChildCount() > 0) {
      child = (DefaultMutableTreeNode) root.getChildAt(0);
      removeNodeFromParent(child);
    }

    return folders;
  }

  /**
   * Returns the list of results from the tree only on the top level
   *
   * @return return the list of results
   */
  public List<AppFolder> listFolders() {

    List<AppFolder> folders = new ArrayList<AppFolder>();
    DefaultMutableTreeNode child;
    for (int i = 0; i < root.getChildCount(); i++) {
      child = (DefaultMutableTreeNode) root.getChildAt(i);
      folders.add((AppFolder) child.getUserObject());
    }
    return folders;
  }
}
