/*
 * Shows DetailedLog records as rows in a JTree under a hidden root, with one top-level node per
 * log, nested nodes for its child logs and an extra node for any attached exception with its stack
 * trace. addDetailedLog builds a subtree and inserts it at the top or bottom according to
 * addToTop. It then trims the oldest top-level entries once their count passes hiWater, bringing
 * it down to loWater, with the trim done on the event dispatch thread. updateDetailedLog rebuilds
 * an existing top-level entry in place, and removeDetailedLog, getDlList and saveToFile all work
 * from the root's direct children. Tree mutations synchronize on the model object, which clear
 * keeps even when it swaps in a new root.
 */
package sellatix.util.gui;

import sellatix.util.DetailedLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * DetailedLogPane shows DetailedLog entries in a tree. It has an insertion threshold that
 * governs removal of older entries.
 */
public class DetailedLogPane extends JPanel implements Runnable {
  private JTree tree;

  private DefaultMutableTreeNode root;

  private DefaultTreeModel model;

  // don't display timestamps by default
  private boolean timestamp = false;

  static final Icon ICON_INFO = WindowHelper.getIcon(DetailedLogPane.class, "/images/icons/informational16.gif");


  static final Icon ICON_WARNING = WindowHelper.getIcon(DetailedLogPane.class, "/images/icons/warning16.gif");

  static final Icon ICON_ERROR = WindowHelper.getIcon(DetailedLogPane.class, "/images/icons/errorb16.gif");

  /**
   * Indexed by DetailedLog.getType(): 0 gives no icon, and 1, 2 and 3 give info, warning and
   * error; any other type value throws ArrayIndexOutOfBoundsException in getIcon.
   */
  static final Icon[] ICON_ARRAY = {null, ICON_INFO, ICON_WARNING, ICON_ERROR};

  static final Icon ICON_EXC = WindowHelper.getIcon(DetailedLogPane.class, "/images/icons/lightening16.gif");

  /**
   * Shared by the renderer to prefix top-level rows with the log time when timestamps are on.
   */
  private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
      DateFormat.MEDIUM);

  /**
   * Trimming starts only when the top-level count goes above this value; 0 switches trimming off
   * (see enforceThreshold).
   */
  private int hiWater = 250;

  /**
   * Trimming removes top-level entries until at most this many remain.
   */
  private int loWater = 200;

  /**
   * When true, new entries go in at index 0, so the oldest sit at the bottom and are trimmed from
   * there; otherwise entries are appended and trimmed from the front.
   */
  private boolean addToTop = false;

  private JScrollPane sp;

  private JViewport vp;

  /**
   * A non-null log becomes the first top-level entry. Row height 0 lets each row take the height
   * its renderer asks for, which multi-line stack-trace cells need.
   */
  public DetailedLogPane(DetailedLog log, boolean timestamp, boolean addToTop) {
    super(new BorderLayout());

    root = new DefaultMutableTreeNode("");
    if (log != null) {
      root.add(createTreeNode(log));
    }
    model = new DefaultTreeModel(root);
    tree = new JTree(model);

    sp = new UScrollPane(tree);
    add(sp);
    tree.setRootVisible(false);
    this.timestamp = timestamp;
    this.addToTop = addToTop;
    tree.setCellRenderer(new DlRenderer(this.timestamp));
    tree.setShowsRootHandles(true);
    tree.setRowHeight(0);
    tree.setScrollsOnExpand(true);
    vp = sp.getViewport();
  }

  public JTree getTree() {
    return tree;
  }

  /**
   * Maps the log's type through ICON_ARRAY.
   */
  public static Icon getIcon(DetailedLog d) {
    return ICON_ARRAY[d.getType()];
  }

  /**
   * Removes one trailing '\n' so the multi-line renderer does not draw an empty last line; the
   * description must be non-null because stripTrailingLF reads its length.
   */
  public static String getDesc(DetailedLog d) {
    return stripTrailingLF(d.getDesc());
  }

  /**
   * Linear identity search over top-level nodes only, so a log nested inside another log is never
   * found and null comes back.
   */
  private DefaultMutableTreeNode getTreeNode(DetailedLog log) {
    DefaultMutableTreeNode tn = null, dmtn;
    for (int i = 0; tn == null && i < root.getChildCount(); i++) {
      dmtn = (DefaultMutableTreeNode) root.getChildAt(i);

      if (dmtn.getUserObject() == log) {
        tn = dmtn;
      }
    }
    return tn;
  }

  private DefaultMutableTreeNode createTreeNode(DetailedLog log) {
    return createTreeNodeChildren(new DefaultMutableTreeNode(log), log);
  }

  /**
   * Adds the exception node first, then one recursively built subtree per child log in the order
   * getChildren returns them. Used both for new nodes and to refill a node in updateDetailedLog.
   */
  private DefaultMutableTreeNode createTreeNodeChildren(DefaultMutableTreeNode root,
      DetailedLog log) {
    // first check to see if this DetailedLog has an exception
    Exception e = log.getException();
    if (e != null) {
      // create a leaf node
      DefaultMutableTreeNode dlLeaf, lineLeaf;

      dlLeaf = new DefaultMutableTreeNode(e);
      root.add(dlLeaf);

      // capture the stack trace as text
      StringWriter sw = new StringWriter();
      PrintWriter isw = new PrintWriter(sw);

      e.printStackTrace(isw);
      String rawStack = sw.toString();
      // The stack trace's first line repeats the exception's toString, which the exception node
      // already renders, so text up to the first '\n' is cut.
      int loc = rawStack.indexOf('\n');

      // strip the top line
      if (loc >= 0) {
        rawStack = rawStack.substring(loc + 1);
      }
      // strip the last LF
      rawStack = stripTrailingLF(rawStack);

      lineLeaf = new DefaultMutableTreeNode(rawStack);
      dlLeaf.add(lineLeaf);
    }
    for (Iterator i = log.getChildren().iterator(); i.hasNext();) {
      DetailedLog dl = (DetailedLog) i.next();
      root.add(createTreeNode(dl));
    }

    return root;
  }

  /**
   * Builds the whole subtree before taking the model lock, then inserts at index 0 or at the end
   * and may trim straight away. With addToTop false and 3 entries present, the new node goes in at
   * index 3, and row 3 is scrolled into view when scroll is set.
   */
  public void addDetailedLog(DetailedLog log, boolean scroll) {
    DefaultMutableTreeNode node = createTreeNode(log);
    int index;

    // A null description is replaced here because the renderer's getDesc would otherwise fail when
    // the row is painted.
    if (log.getDesc() == null) {
      log.setDesc("");
    }
    // Add the new data to the tree model object.
    synchronized (model) {
      if (addToTop) {
        index = 0;
      } else {
        index = root.getChildCount();
      }
      model.insertNodeInto(node, root, index);
    }
    // Runs after the insert so the new entry counts toward hiWater; if trimming is queued with
    // invokeLater, the tree can briefly hold more than hiWater entries.
    enforceThreshold();

    // if necessary make the path be visible
    TreePath tp = new TreePath(model.getPathToRoot(node));
    tree.makeVisible(tp);
    if (scroll) {
      tree.scrollRowToVisible(index);
    }
  }

  /**
   * Notification of an update to a DetailedLog.
   */
  public void updateDetailedLog(DetailedLog log, boolean scroll) {
    DefaultMutableTreeNode node = getTreeNode(log);
    TreePath tp;

    // Rebuild the children of the existing node.
    if (node != null) {
      // Old children are dropped and rebuilt from the log's current state, and
      // nodeStructureChanged then makes the tree reload the subtree; makeVisible follows so the
      // refreshed entry is not left hidden.
      node.removeAllChildren();
      createTreeNodeChildren(node, log);
      model.nodeStructureChanged(node);
      tp = new TreePath(model.getPathToRoot(node));
      tree.makeVisible(tp);
      if (scroll) {
        tree.scrollPathToVisible(tp);
      }
    }
    model.nodeChanged(node);
  }

  /**
   * Clears the contents of this DLP, leaving its hi and lo thresholds intact
   */
  public void clear() {
    root = new DefaultMutableTreeNode("");

    synchronized (model) {
      model.setRoot(root);
    }
  }

  /**
   * Inputs are normalized before use: setThreshold(300, 100) gives loWater 50 because loWater must
   * stay below hiWater, setThreshold(-5, 100) gives loWater 0, and a negative hiWater becomes 0,
   * which turns trimming off.
   */
  public void setThreshold(int loWater, int hiWater) {
    // normalize the input
    if (hiWater < 0) {
      hiWater = 0;
    }
    if (loWater >= hiWater) {
      loWater = hiWater / 2;
    } else if (loWater < 0) {
      loWater = 0;
    }
    this.hiWater = hiWater;
    this.loWater = loWater;
    enforceThreshold();
  }

  /**
   * Trims only when hiWater is positive and exceeded. With the defaults of 250 and 200, the 251st
   * entry cuts the list back to 200, so the next 50 inserts do no trimming. run is called directly
   * on the event dispatch thread and queued from any other thread.
   */
  private void enforceThreshold() {
    if (hiWater > 0 && root.getChildCount() > hiWater) {
      if (SwingUtilities.isEventDispatchThread()) {
        run();
      } else {
        SwingUtilities.invokeLater(this);
      }
    }
  }

  /**
   * Rechecks the count under the model lock when it runs, so a queued call that arrives after
   * clear or a removal deletes nothing extra. It removes from the oldest end, the last child with
   * addToTop and the first otherwise.
   */
  public void run() {
    synchronized (model) {
      while (root.getChildCount() > loWater) {

        DefaultMutableTreeNode toDelete;

        if (addToTop) {
          toDelete = (DefaultMutableTreeNode) root.getLastChild();
        } else {
          toDelete = (DefaultMutableTreeNode) root.getFirstChild();
        }
        model.removeNodeFromParent(toDelete);
      }
    }
  }

  public int getDlCount() {
    return root.getChildCount();
  }

  /**
   * Returns a new list of the top-level log objects in display order, newest first when addToTop
   * is set; later changes to the tree do not alter it.
   */
  public List getDlList() {
    Enumeration e = root.children();
    List list = new LinkedList();

    while (e.hasMoreElements()) {
      list.add(((DefaultMutableTreeNode) e.nextElement()).getUserObject());
    }
    return list;
  }

  /**
   * Matches by identity among top-level entries and returns the match's position counted from the
   * newest entry, or -1 if none matched. With 5 appended entries and a match at index 1, it
   * returns 5 - 1 - 1 = 3. With addToTop the index itself is already that distance.
   */
  public int removeDetailedLog(DetailedLog log) {
    int children, i, si = -1;

    synchronized (model) {
      children = root.getChildCount();

      DefaultMutableTreeNode dtn;
      for (i = 0; i < children; i++) {
        dtn = (DefaultMutableTreeNode) root.getChildAt(i);
        if (dtn.getUserObject() == log) {
          model.removeNodeFromParent(dtn);
          si = addToTop ? i : (children - i - 1);
          break;
        }
      }
    }
    return si;
  }

  /**
   * Renders DetailedLog and Exception nodes as text with their own icons, using MultiLineLabelUI
   * so stack traces and multi-line descriptions span several lines, with 4 pixels of padding above
   * and below.
   */
  class DlRenderer extends DefaultTreeCellRenderer {

    private boolean time;

    public DlRenderer(boolean b) {
      super();
      setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
      time = b;
      setUI(new MultiLineLabelUI());
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     * java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // The value is turned into display text before the default renderer sees it. The icon is
      // then always overridden, so nodes that are neither logs nor exceptions, such as stack-trace
      // leaves, show no icon instead of the default leaf or folder icon.
      Icon incomingIcon = null;

      if (value instanceof DefaultMutableTreeNode) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        Object userObj = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObj instanceof DetailedLog) {
          DetailedLog dl = (DetailedLog) userObj;
          incomingIcon = DetailedLogPane.getIcon(dl);
          String stringValue = getDesc(dl);
          // timestamp is only shown on the top-level entries
          if (time && node.getLevel() == 1) {
            stringValue = dateFormat.format(new Date(dl.getTime())) + "   " + stringValue;
          }
          value = stringValue;
        } else if (userObj instanceof Exception) {
          incomingIcon = ICON_EXC;
          value = userObj.toString();
        }
      }

      Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
          hasFocus);

      JLabel labelc = (JLabel) c;
      labelc.setIcon(incomingIcon);
      return c;

    }

  }

  /**
   * Removes a single LF from the end of a string.
   * 
   * @see #getDesc
   */
  private static String stripTrailingLF(String s) {
    // Removes at most one '\n': "a\n\n" becomes "a\n", and an empty string is returned unchanged.
    int len = s.length();
    if (len > 0 && s.charAt(len - 1) == '\n') {
      s = s.substring(0, len - 1);
    }
    return s;
  }

  /**
   * Writes the Detailed Log Panel data to a file chosen by the user, headed by a time stamp.
   * 
   * @param fileNameKey key passed to the file chooser
   * @param defaultWorkSubdirectory file chooser default work subdirectory
   * @param fileType string suffix for file type
   * @param fileTypeDescription a String describing the kind of files to save
   * @param messageHeader message to put at the head of the file
   */
  public void saveToFile(String fileNameKey, String defaultWorkSubdirectory, String fileType,
      String fileTypeDescription, String messageHeader) {
    // ask the user for the file
    File outFile = PersistentFileChooserDialog.getFile(SwingUtilities.getWindowAncestor(this),
        fileNameKey, defaultWorkSubdirectory, (byte) 3, fileType,
        fileTypeDescription, 4);

    // A null file means no file was chosen, so nothing is written.
    if (outFile != null) {
      PrintWriter outStream = null;
      try {
        // Opens with append false, so any existing file is overwritten.
        outStream = new PrintWriter(new FileOutputStream(outFile, false));

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        long timeNow = System.currentTimeMillis();
        String timeStr = sdf.format(new Date(timeNow));

        outStream.println("######################################");
        outStream.println("#   " + timeStr + "              #");
        outStream.println("######################################");

        // include a message header on the next line
        if (messageHeader != null) {
          outStream.println();
          outStream.println(messageHeader);
          outStream.println();
        }
        // one block per top-level log
        DetailedLog log;
        // Writes one block per top-level log in display order, each headed by its own time in the
        // same format as the banner.
        for (Iterator iterator = getDlList().iterator(); iterator.hasNext();) {
          log = (DetailedLog) iterator.next();
          outStream.println();
          outStream.println(sdf.format(new Date(log.getTime()))
              + " ----------------------------------------------------");
          log.prettyPrint(outStream);
        }
      } catch (IOException e) {
        // Only failures while opening the file end up here, because PrintWriter records later
        // write errors internally instead of throwing them.
        JOptionPane.showMessageDialog(this,
            "The log could not be saved to the file " + outFile.getAbsolutePath() + ".\n"
                + e.getMessage(), "Error Saving", JOptionPane.ERROR_MESSAGE);
      } finally {
        if (outStream != null) {
          outStream.flush();
          outStream.close();
        }
      }
    }
  }

}
