/*
 * Builds the result-archive panel: a toolbar with an add-folder button and a filter field above a
 * JTree whose root is hidden, with folders at depth one and results at depth two. The tree model
 * is read from user preferences, or created and stored there if absent, then handed to the manager
 * and shown through the filter field's display model. Mouse and key handlers turn double clicks,
 * Enter and right clicks into manager calls. A right click first records the target folder name,
 * the single path or the whole selection in fields that the context-menu actions read later, when
 * an item is chosen. A custom selection model limits multi-selection to leaves, and the renderer
 * draws results with verdict icons and tooltips.
 */
package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppResultArchiveManager;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppResultArchiveModel;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.utils.Pa3ClickDetector;
import com.jidesoft.tree.QuickTreeFilterField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * class which show ResultView Tab and provides the controls for result view.
 * 
 * 
 */
public class AppResultArchiveView extends JPanel {

    private static final long serialVersionUID = 7555195876455046834L;

    /**
     * Manager that every user action is forwarded to; it also supplies the verdict icons and sort
     * state used for rendering and menus.
     */
    private final AppResultArchiveManager m_Controller;

    private final JTree m_Tree;

    /**
     * Name of the folder last right-clicked (path component at index 1). The folder menu actions
     * read it when chosen, so it must be set before either folder menu is shown.
     */
    private String m_ActiveFolder;

    /**
     * Result path last right-clicked when only one result was selected; the single-result menu
     * actions read it when an item is picked, not when the menu is built.
     */
    private TreePath m_ContextSelectedPath;

    /**
     * Selection captured when a right click hit a result while two or more results were selected;
     * the multi-result Import action consumes it.
     */
    private TreePath[] m_MultiSelectedPaths;

    /**
     * Renderer for the tree: folder nodes get one fixed icon, and result nodes get a verdict icon
     * and tooltip.
     */
    class ResultTreeCellRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = -3744784197512286021L;

        /**
         * get the icon for child node in case of tree expanded
         * 
         * @return Icon
         */
        public Icon getOpenIcon() {
            // Open and closed icons are the same image, so a folder looks the same expanded or
            // collapsed.
            return AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/results.png");
        }

        /**
         * get the icon for child node in case of tree collapsed
         * 
         * @return Icon
         */
        public Icon getClosedIcon() {
            return AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/results.png");
        }

        @Override
        public Component getTreeCellRendererComponent(JTree aTree,
                Object aValue, boolean aSelected, boolean aExpanded,
                boolean aLeaf, int aRow, boolean aHasFocus) {
            // Assumes every node in the display model is a DefaultMutableTreeNode; any other node
            // type fails this cast.
            Object userObject = ((DefaultMutableTreeNode) aValue).getUserObject();
            // The superclass first configures the shared label (colors, default icon, text); the
            // code below then overrides icon, text and tooltip for result nodes only.
            Component cmp = super.getTreeCellRendererComponent(aTree, aValue,
                    aSelected, aExpanded, aLeaf, aRow, aHasFocus);
            if (userObject instanceof AppResultArchiveModel.AppResult) {
                String verdict = ((AppResultArchiveModel.AppResult) userObject).getOutcome();
                ((JLabel) cmp).setIcon(m_Controller.getIconByVerdict(verdict));
                // set the text for tree node to the value
                ((JLabel) cmp).setText(userObject.toString());
                // One label is reused for every row, so the tooltip is reset to null when there is
                // no verdict; otherwise a previous row's verdict would show. Tooltips appear at
                // all only because the constructor registers the tree with ToolTipManager.
                if (verdict != null){
                    ((JLabel) cmp).setToolTipText(verdict);
                }
                else{
                  ((JLabel) cmp).setToolTipText(null);
                }
            }
            return cmp;
        }
    }

    /**
     * Selection model that allows a multi-selection only when it is made of leaves;
     * setSelectionPaths never keeps a folder with children alongside other paths. An empty folder
     * counts as a leaf because it has no children.
     */
    private static class LeafOnlyTreeSelectionModel extends DefaultTreeSelectionModel {

        private static final long serialVersionUID = 1L;

        /**
         * Node of the most recent path handled by either setter; addSelectionPaths compares the
         * next path against it.
         */
        private DefaultMutableTreeNode m_LastPath;

        @Override
        public void setSelectionPaths(TreePath[] aPaths) {
            ArrayList<TreePath> paths = new ArrayList<TreePath>();
            boolean allLeaf = true;
            // Scans every path, collecting leaves and flagging any non-leaf; m_LastPath ends on
            // the last path's node.
            for (TreePath path : aPaths) {
                m_LastPath = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (!m_LastPath.isLeaf()) {
                    allLeaf = false;
                }
                else {
                    paths.add(path);
                }
            }
            if (allLeaf) {
                super.setSelectionPaths(aPaths);
            }
            else {
                // Mixed input keeps only the last path of the array, whatever its kind. Example:
                // [leafA, folderB, leafC] selects only leafC, and [leafA, folderB] selects only
                // folderB. An empty array counts as all leaves and passes straight through.
                TreePath[] resultArr = new TreePath[0];
                clearSelection();
                paths.clear();
                paths.add(aPaths[aPaths.length - 1]);
                super.setSelectionPaths(paths.toArray(resultArr));
            }
        }

        @Override
        public void addSelectionPaths(TreePath[] aPaths) {
            // If either this path's node or the previous path's node is a non-leaf, the existing
            // selection is cleared first. So a ctrl-click on a folder after a result leaves the
            // folder selected alone, and the reverse. Clearing removes only the prior selection;
            // every path in aPaths is still added below.
            for (TreePath path : aPaths) {
                if (m_LastPath != null) {
                    if (!((DefaultMutableTreeNode) path.getLastPathComponent()).isLeaf()
                            || !m_LastPath.isLeaf()) {
                        clearSelection();
                    }
                }
                m_LastPath = (DefaultMutableTreeNode) path.getLastPathComponent();
            }
            super.addSelectionPaths(aPaths);
        }
    }

    /**
     * Mouse handler for the tree; the constructor registers it wrapped in a Pa3ClickDetector.
     */
    private class ResultsMouseListener
            extends
                Pa3ClickDetector.MouseDoubleClickAdapter {

        public void mouseDoubleClicked(MouseEvent aEvent) {
            TreePath path = m_Tree.getPathForLocation(aEvent.getX(),
                    aEvent.getY());
            if (path != null) {
                // Path count 2 is a folder (hidden root plus folder), so folders are never opened.
                // Results and deeper nodes are passed to the manager as their full node array.
                if (path.getPathCount() != 2) {
                    m_Controller.openInCurrentPa3(path.getPath());
                }
            }
        }

        public void mousePressed(MouseEvent aEvent) {
            if (SwingUtilities.isRightMouseButton(aEvent)) {
                TreePath path = m_Tree.getPathForLocation(aEvent.getX(),
                        aEvent.getY());
                // The bounds check limits the menu to clicks that land on the node's own label
                // area, and the bounds also fix where the menu is shown.
                Rectangle pathBounds = m_Tree.getUI().getPathBounds(m_Tree,
                        path);
                if (path != null && pathBounds != null
                        && pathBounds.contains(aEvent.getX(), aEvent.getY())) {
                    JPopupMenu contextMenu = null;

                    // A right click on an unselected node makes it the only selection. A right
                    // click on an already selected node keeps the current selection, which is what
                    // allows the multi-result menu below.
                    if (!m_Tree.isPathSelected(path)) {
                        m_Tree.setSelectionPath(path);
                        int selRow = m_Tree.getRowForLocation(aEvent.getX(),
                                aEvent.getY());
                        if (selRow > -1) {
                            m_Tree.setSelectionRow(selRow);
                        }
                    }
                    if (path.getPathCount() == 2) {
                        /*
                         * path = { 0: <Root node name>, 1: <Result Folder
                         * name> 2: <Leaf Node of last Result Folder Child > }
                         */
                        m_ActiveFolder = path.getPathComponent(1).toString();
                        // A folder with no children gets the reduced menu (Delete, Refresh); a
                        // folder with results gets the full one.
                        if (((DefaultMutableTreeNode) path.getLastPathComponent()).getChildCount() == 0) {
                            contextMenu = createEmptyFolderContextMenu();
                        }
                        else {
                            contextMenu = createResultFolderContextMenu();
                        }
                    }
                    else if (path.getPathCount() == 3) {
                        // Counts selected paths deeper than folder level and stops once two are
                        // seen, since only "more than one" matters. Example: two selected results
                        // give multi = 2 and the multi menu; a single selected result gives 1 and
                        // the single menu.
                        int multi = 0;
                        TreePath[] paths = m_Tree.getSelectionPaths();
                        if (paths != null) {
                            for (TreePath treePath : paths) {
                                if (treePath.getPathCount() > 2) {
                                    multi++;
                                }
                                if (multi > 1) {
                                    break;
                                }
                            }
                        }

                        if (multi > 1) {
                            // The whole selection array is stored, including any path that was not
                            // counted above.
                            m_MultiSelectedPaths = paths;
                            contextMenu = createMultiResultContextMenu();
                        }
                        else {
                            m_ContextSelectedPath = path;
                            contextMenu = createSingleResultContextMenu();
                        }
                    }
                    // Paths deeper than three components get no menu. The menu opens at the node's
                    // left edge, just below its row.
                    if (contextMenu != null) {
                        contextMenu.show(m_Tree, pathBounds.x, pathBounds.y
                                + pathBounds.height);
                    }
                }
            }
        }
    }

    /**
     * Builds the toolbar, model and tree in order: the filter field needs the model before the
     * tree exists, and the tree is attached to the field after it is built.
     */
    public AppResultArchiveView(AppResultArchiveManager aController) {
        m_Controller = aController;
        BorderLayout borderLayout = new BorderLayout();
        setLayout(borderLayout);
        JButton btn = new JButton(AppStringFactory.MainMenu.ADD_RESULT_FOLDER);
        btn.setIcon(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/add_results.png"));

        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                m_Controller.addResultFolder();
            }

        });
        JPanel toolbar = new JPanel(new BorderLayout());
        JPanel insideToolbar = new JPanel();
        // insideToolbar keeps JPanel's default FlowLayout, which ignores this constraint, so the
        // button and later the filter field line up in the order they are added.
        insideToolbar.add(btn, BorderLayout.BEFORE_LINE_BEGINS);

        add(toolbar, BorderLayout.BEFORE_FIRST_LINE);
        toolbar.add(insideToolbar, BorderLayout.BEFORE_LINE_BEGINS);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                "Result Folders");

        // The model is kept in user preferences so the same folders come back. When none is
        // stored, a new one with a "Result Folders" root is created and saved.
        AppResultArchiveModel treeModel = AppConfigurationManager.getInstance()
                .getUserPreferenceInterface()
                .getResultSet();
        if (treeModel == null) {
            treeModel = new AppResultArchiveModel(root);
            AppConfigurationManager.getInstance()
                    .getUserPreferenceInterface()
                    .setResultSet(treeModel);
        }

        QuickTreeFilterField field = new QuickTreeFilterField(treeModel);

        int height = field.getPreferredSize().height;
        // Sets the width to 180 pixels while keeping the field's own preferred height.
        field.setPreferredSize(new Dimension(180, height));
        field.setHintText("Type here to filter");
        // The manager gets the unfiltered model; the tree shows the filter field's display model
        // built on top of it.
        m_Controller.setModel(treeModel);

        //Overriding method getNextMatch() to disable the key search on result view tree
        m_Tree = new JTree(field.getDisplayTreeModel()) {
            private static final long serialVersionUID = 7155304262538963448L;

            // Returning null turns off JTree's type-to-select, so typed keys do not jump to
            // matching rows.
            public TreePath getNextMatch(String aPrefix, int aStartingRow, Position.Bias aBias) {
                 return null;
            }
            
        };
        // Hiding the root makes folders the top visible level while their path count stays 2,
        // which the handlers rely on.
        m_Tree.setRootVisible(false);
        m_Tree.setShowsRootHandles(true);
        m_Tree.setCellRenderer(new ResultTreeCellRenderer());
        // Reads back the renderer set just above to give selected rows white text and the
        // selection background colour.
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) m_Tree.getCellRenderer();
        renderer.setTextSelectionColor(Color.WHITE);
        renderer.setBackgroundSelectionColor(Pa3Constants.Colors.SECONDARY_SELECTION_TEXT_CONTEXT);

        ToolTipManager.sharedInstance().registerComponent(m_Tree);

        JScrollPane scrollPane = new JScrollPane(m_Tree,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The scroll pane and scroll bar names include the simple class name of the AppCore
        // instance.
        scrollPane.setName("ResultArchScrollPane_"
                + AppCore.getInstance().getClass().getSimpleName());
        scrollPane.getHorizontalScrollBar().setName("ResultArchHorizontalScrollBar_"
                + AppCore.getInstance().getClass().getSimpleName());
        scrollPane.getVerticalScrollBar().setName("ResultArchVerticalScrollBar_"
                + AppCore.getInstance().getClass().getSimpleName());
        add(scrollPane);

        insideToolbar.add(field, BorderLayout.AFTER_LINE_ENDS);
        field.setTree(m_Tree);

        MouseListener ml = new Pa3ClickDetector(new ResultsMouseListener());
        m_Tree.addMouseListener(ml);

        m_Tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent aEvent) {
                // Enter opens the first selected path under the same rule as a double click:
                // folders (path count 2) are skipped.
                if (aEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                    TreePath path = m_Tree.getSelectionPath();
                    if (path != null) {
                        if (path.getPathCount() != 2) {
                            m_Controller.openInCurrentPa3(path.getPath());
                        }
                    }
                }
            }
        });

        // Installed last, after the listeners; any selection made from then on goes through the
        // leaf-only rules.
        m_Tree.setSelectionModel(new LeafOnlyTreeSelectionModel());
    }

    /**
     * method create the context menu in case of single result node is selected.
     * 
     * @return JPopupMenu contents
     */
    private JPopupMenu createSingleResultContextMenu() {
        JPopupMenu menu = new JPopupMenu();
        // Menus are rebuilt on each right click, so these file checks reflect the result directory
        // at that moment. With a database file the result can be opened; otherwise it can only be
        // imported.
        if (AppResultArchiveManager.getPa3DbFileIfAvailable(AppResultArchiveManager.getFullPath(m_ContextSelectedPath.getPath())) != null) {
            JMenuItem open = new JMenuItem("Open");
            open.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent aEvent) {
                    m_Controller.openInCurrentPa3(m_ContextSelectedPath.getPath());
                }
            });
            menu.add(open);
            JMenuItem openNewWindow = new JMenuItem("Open in New Window");
            openNewWindow.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent aEvent) {
                    m_Controller.openInNewPa3(m_ContextSelectedPath.getPath());
                }
            });
            menu.add(openNewWindow);
        }
        else {
            JMenuItem importItem = new JMenuItem("Import");
            importItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent aEvent) {
                    m_Controller.importResult(m_ContextSelectedPath.getPath());
                }
            });
            menu.add(importItem);
        }
        // Offered in every case, whether or not a database file was found for the result.
        JMenuItem openResultFolder = new JMenuItem("Open Results Folder");
        openResultFolder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                m_Controller.openExplorer(m_ContextSelectedPath.getPath());
            }
        });
        menu.add(openResultFolder);
        // Report appears only when the manager finds a report file for the result.
        if (AppResultArchiveManager.getReportFilePath(AppResultArchiveManager.getFullPath(m_ContextSelectedPath.getPath())) != null) {
            JMenuItem report = new JMenuItem("Report");
            report.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent aEvent) {
                    m_Controller.openHtmlReport(m_ContextSelectedPath.getPath());
                }
            });
            menu.add(report);
        }

        return menu;
    }

    /**
     * method create the context menu in case of multi result node is selected.
     * 
     * @return JPopupMenu contents
     */
    private JPopupMenu createMultiResultContextMenu() {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem importSet = new JMenuItem("Import");
        importSet.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                // Converts every stored selected path into its node array, in selection order, for
                // a single importSet call.
                List<Object[]> paths = new ArrayList<Object[]>();
                for (TreePath multiSelectedPath : m_MultiSelectedPaths) {
                    paths.add(multiSelectedPath.getPath());
                }

                m_Controller.importSet(paths);
            }
        });
        menu.add(importSet);

        return menu;
    }

    /**
     * method create the context menu in case of Result Folder node is selected.
     * 
     * @return JPopupMenu contents
     */
    private JPopupMenu createResultFolderContextMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem delete = new JMenuItem("Delete Folder");
        delete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                // Acts on the folder name stored at right-click time.
                m_Controller.removeResultFolder(m_ActiveFolder);
            }
        });
        menu.add(delete);

        JMenuItem importResultFolder = new JMenuItem("Import");
        importResultFolder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                m_Controller.importResultFolder(m_ActiveFolder);
            }
        });
        menu.add(importResultFolder);

        JMenuItem refreshResultFolder = new JMenuItem("Refresh");
        refreshResultFolder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                // Refresh takes no folder argument and is handed to the manager as a whole.
                m_Controller.refresh();

            }
        });
        menu.add(refreshResultFolder);

        JCheckBoxMenuItem menuSortByName = new JCheckBoxMenuItem("Sorted By Name");
        menuSortByName.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                m_Controller.sortResults(m_ActiveFolder,
                        AppResultArchiveModel.SORTED_TYPE.BY_NAME);

            }
        });
        // Each check item reflects the folder's current sort type, so at most one of the two is
        // ticked. Choosing one asks the manager to re-sort only m_ActiveFolder.
        menuSortByName.setSelected(AppResultArchiveModel.SORTED_TYPE.BY_NAME == m_Controller.getSortedType(m_ActiveFolder));
        menu.add(menuSortByName);

        JCheckBoxMenuItem menuSortByTime = new JCheckBoxMenuItem("Sorted By Time");
        menuSortByTime.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                m_Controller.sortResults(m_ActiveFolder,
                        AppResultArchiveModel.SORTED_TYPE.BY_TIME);

            }
        });
        menuSortByTime.setSelected(AppResultArchiveModel.SORTED_TYPE.BY_TIME == m_Controller.getSortedType(m_ActiveFolder));
        menu.add(menuSortByTime);
        return menu;
    }

    /**
     * method create the context menu in case of empty Result Folder node is
     * selected.
     * 
     * @return JPopupMenu contents
     */
    private JPopupMenu createEmptyFolderContextMenu() {
        // A folder without results is offered only Delete and Refresh.
        JPopupMenu folder = new JPopupMenu();
        JMenuItem delete = new JMenuItem("Delete Folder");
        delete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {

                m_Controller.removeResultFolder(m_ActiveFolder);
            }
        });
        folder.add(delete);
        JMenuItem refreshResultFolder = new JMenuItem("Refresh");
        refreshResultFolder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                m_Controller.refresh();
            }
        });
        folder.add(refreshResultFolder);

        return folder;
    }

}
