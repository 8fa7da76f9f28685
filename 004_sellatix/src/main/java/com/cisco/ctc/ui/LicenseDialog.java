package com.cisco.ctc.ui;

import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal singleton that shows license names in a tree and the selected license's HTML page on the
 * right.
 */
public class LicenseDialog extends JDialog implements ActionListener,
        TreeSelectionListener {
    private static final int GAP = 10;
    private static LicenseDialog _instance;
    private JTree tree;
    private JEditorPane htmlPane;

    /**
     * Lazy singleton owned by the first AboutDialog passed in; later parent and title arguments
     * are ignored.
     */
    public static LicenseDialog instance(AboutDialog parent, String title){
        if (_instance == null){
            _instance = new LicenseDialog(parent, title);
        }
        return _instance;
    }

    private LicenseDialog(AboutDialog parent, String title){
        super(parent, title, true);

        // Create the top node of the license tree
        DefaultMutableTreeNode top =
            new DefaultMutableTreeNode(new BookInfo
                                       ("Software Licenses", "/resources/licenses/default.html"));

        // Populate the license tree with child nodes for each license
        createNodes(top);

        // Create the tree and listen to the selections
        tree = new JTree(top);
        tree.getSelectionModel().setSelectionMode
            (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The listener is attached before the top node is selected at the end of the constructor,
        // so that selection loads the default page.
        tree.addTreeSelectionListener(this);

        // Expand all nodes in the license tree
        expandAll(top);

        // Create the scroll panes that will be added on the split pane
        JScrollPane licenseNamePane = new JScrollPane(tree);
        htmlPane = new JEditorPane();
        htmlPane.setEditable(false);
        JScrollPane licenseTextPane = new JScrollPane(htmlPane);

        // Put the license names on the left and the text on the right
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setForeground(Color.white);
        splitPane.setTopComponent(licenseNamePane);
        splitPane.setBottomComponent(licenseTextPane);

        // Set the width of the dialog
        splitPane.setPreferredSize(new Dimension(600, 300));
        Dimension minPaneSize = new Dimension(250, 300);
        licenseTextPane.setMinimumSize(minPaneSize);
        licenseNamePane.setMinimumSize(minPaneSize);
        // The divider starts at 250, equal to the minimum pane width, so the tree side opens at
        // its smallest size.
        splitPane.setDividerLocation(250);

        // Create the close button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(Color.white);
        JButton jb = new JButton("Close");
        jb.addActionListener(this);
        jb.setActionCommand("Close");
        buttonPanel.add(jb);

        // Draw the contents of the dialog over a white background
        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setOpaque(true);
        contentPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP,
                                                              GAP, GAP));
        contentPane.setLayout(new BorderLayout(GAP, GAP));
        contentPane.setBackground(Color.white);
        contentPane.add(splitPane, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        // Position relative to the parent and select the top node
        this.setLocationRelativeTo(parent);
        // Selecting the root fires valueChanged, which loads the default page into htmlPane.
        tree.setSelectionPath(new TreePath(top.getPath()));
    }

    // Expand all nodes on the license tree
    private void expandAll(DefaultMutableTreeNode top) {
        // Breadth-first walk that queues only non-leaf children, since expanding a leaf has no
        // effect.
        ArrayList<DefaultMutableTreeNode> pathsToExpand = new ArrayList<DefaultMutableTreeNode>();
        pathsToExpand.add(top);
        while (!pathsToExpand.isEmpty()) {
            DefaultMutableTreeNode childNode = pathsToExpand.remove(0);
            tree.expandPath(new TreePath(childNode.getPath()));
            int count = childNode.getChildCount();
            for (int index = 0; index < count; index++) {
                DefaultMutableTreeNode grandChild =
                    (DefaultMutableTreeNode)childNode.getChildAt(index);
                if (!grandChild.isLeaf()) {
                    pathsToExpand.add(grandChild);
                }
            }
        }
    }

    // Respond to a selection from the license name tree
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            tree.getLastSelectedPathComponent();
        // A null node occurs when the selection is cleared; in that case the displayed page stays
        // the same.
        if (node == null) return;
        // Every node in this tree is built with a BookInfo, so this cast holds.
        BookInfo book = (BookInfo)node.getUserObject();
        displayURL(book.bookURL);
    }

    // Helper class to bind the license name to the license text URL
    private class BookInfo {
        public String bookName;
        public URL bookURL;

        public BookInfo(String book, String filename) {
            bookName = book;
            // The URL is null when the resource is missing; displayURL then falls back to the
            // not-found page.
            bookURL = BookInfo.class.getResource(filename);
        }

        public String toString() {
            return bookName;
        }
    }

    // Displays the license text in the right panel
    private void displayURL(URL url) {
        try {
            if (url != null) {
                htmlPane.setPage(url);
            } else { // Could not resolve license text link
                // If the fallback page is also missing, setPage gets a null URL; an IOException
                // there is only logged.
                url = new BookInfo("Text Not Found",
                                   "/resources/licenses/notfound.html").
                    bookURL;
                htmlPane.setPage(url);
            }
        } catch (IOException e) {
            SDebug.printStackTrace(e);
        }
    }

    // Adds all the licenses to the license tree
    private void createNodes(DefaultMutableTreeNode top) {
        DefaultMutableTreeNode category = null;
        DefaultMutableTreeNode book = null;
        DefaultMutableTreeNode subBook = null;

        category = new DefaultMutableTreeNode(new BookInfo
                                              ("Third Party Software Licenses", "/resources/licenses/default.html"));
        top.add(category);

        book = new DefaultMutableTreeNode(new BookInfo
                                          ("Apache", "/resources/licenses/apache.html"));
        category.add(book);

        book = new DefaultMutableTreeNode(new BookInfo
                                          ("JacORB", "/resources/licenses/jacorb.html"));
        category.add(book);

        // This "Java JRE" node is a category with its own pages below; selecting the node itself
        // shows the default page.
        book = new DefaultMutableTreeNode(new BookInfo
                ("Java JRE", "/resources/licenses/default.html"));
        category.add(book);

        subBook = new DefaultMutableTreeNode(new BookInfo
                ("Java JRE", "/resources/licenses/jre.html"));
        book.add(subBook);

        subBook = new DefaultMutableTreeNode(new BookInfo
                ("Java JRE 3rd Party", "/resources/licenses/jre3rdparty.html"));
        book.add(subBook);

        book = new DefaultMutableTreeNode(new BookInfo
                                          ("Open SSL", "/resources/licenses/openssl.html"));
        category.add(book);

    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Close")) {
            setVisible(false);
        }
    }
}
