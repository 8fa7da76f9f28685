package sellatix.cms.ui.apc;

import sellatix.cms.model.IApcDomainItem;
import sellatix.cms.model.IDwdmApcModels;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.DefaultColumnRenderer;
import sellatix.util.gui.row.RowTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Maintenance APC tab: a tree of the APC domains of the network (domains, and their spans) and a
 * table of the domains selected in the tree with their APC state, admin state, progress and
 * failing node. Selected domains can have APC run.
 */
public class ApcDomainPane extends AbstractPane implements ActionListener, TreeSelectionListener,
        ListSelectionListener {

    private static final SDebug db = new SDebug("ApcDomainPane");

    private static final String ROOT_NAME = "APC Domains";

    private JTree tree;
    private DefaultMutableTreeNode treeRoot;
    private ApcDataSource ds;
    private UTable table;
    private JButton runButton;
    private JButton refreshButton;

    public ApcDomainPane(String name, IModel model, TabbedView tabbedView) {
        super(name, model, tabbedView);
        setDefaultPrivilegeLevel(SecurityLevel.MAINTENANCE);
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        treeRoot = new DefaultMutableTreeNode(new ApcDomainRootNode(ROOT_NAME));
        tree = new JTree(new DefaultTreeModel(treeRoot));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(this);

        ds = new ApcDataSource(tree);
        table = new UTable(new RowTableModel(ds, createColumns(), ApcDomainDomainNode.class));
        ((RowTableModel) table.getModel()).initTable(table);
        table.getSelectionModel().addListSelectionListener(this);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new UScrollPane(tree), new UScrollPane(table));
        split.setDividerLocation(300);
        add(split, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        runButton = new JButton("Run APC");
        runButton.addActionListener(this);
        runButton.setEnabled(false);
        refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(this);
        buttons.add(runButton);
        buttons.add(refreshButton);
        add(buttons, BorderLayout.SOUTH);
    }

    private static DefaultColumnRenderer[] createColumns() {
        return new DefaultColumnRenderer[] {
            new DefaultColumnRenderer("Domain", 250, SwingConstants.LEFT, true, String.class,
                new DefaultColumnRenderer.IColumnAdapter() {
                    public Object getColumnData(Object row) {
                        return ((ApcDomainDomainNode) row).getName();
                    }
                }, null),
            new DefaultColumnRenderer("APC State", 80, SwingConstants.RIGHT, true, Integer.class,
                new DefaultColumnRenderer.IColumnAdapter() {
                    public Object getColumnData(Object row) {
                        return Integer.valueOf(((ApcDomainDomainNode) row).getAPCState());
                    }
                }, null),
            new DefaultColumnRenderer("Admin State", 80, SwingConstants.RIGHT, true, Integer.class,
                new DefaultColumnRenderer.IColumnAdapter() {
                    public Object getColumnData(Object row) {
                        return Integer.valueOf(((ApcDomainDomainNode) row).getAPCAdminState());
                    }
                }, null),
            new DefaultColumnRenderer("Progress", 80, SwingConstants.LEFT, true, String.class,
                new DefaultColumnRenderer.IColumnAdapter() {
                    public Object getColumnData(Object row) {
                        // 0 ended, 1 aborted, 2 running (see ApcDataSource)
                        switch (((ApcDomainDomainNode) row).getAPCProgressState()) {
                        case 0: return "Ended";
                        case 1: return "Aborted";
                        case 2: return "Running";
                        default: return "";
                        }
                    }
                }, null),
            new DefaultColumnRenderer("Failing Node", 120, SwingConstants.LEFT, true, String.class,
                new DefaultColumnRenderer.IColumnAdapter() {
                    public Object getColumnData(Object row) {
                        int id = ((ApcDomainDomainNode) row).getAPCFailingNodeId();
                        INodeModel n = id < 0 ? null : Network.instance().getNodeModel(id);
                        return n == null ? "" : n.getName();
                    }
                }, null),
        };
    }

    /**
     * Rebuilds the tree from the APC domains the reachable nodes report; a domain reported by
     * several of its nodes is shown once.
     */
    private void loadDomains() {
        ds.unloadDataSource();
        treeRoot.removeAllChildren();
        ApcDomainRootNode root = (ApcDomainRootNode) treeRoot.getUserObject();
        root.clear();

        Set<String> seen = new HashSet<String>();
        for (Object o : Network.instance().getElements()) {
            INodeModel n = ((INetElement) o).getNodeModel();
            if (n == null || !n.isInited() || n.isAuthenticationFailed() || !n.getConnectionState())
                continue;
            IDwdmApcModels apc = n.getIDwdmApcModels();
            if (apc == null)
                continue;
            IApcDomainItem[][] domains = apc.getApcDomains();
            if (domains == null)
                continue;
            for (IApcDomainItem[] items : domains) {
                if (items == null || items.length == 0 || !seen.add(key(items)))
                    continue;
                ApcDomainDomainNode domain = new ApcDomainDomainNode(root, items, allReachable(items));
                DefaultMutableTreeNode domainTn = new DefaultMutableTreeNode(domain);
                domain.setDefaultMutableTreeNode(domainTn);
                for (ApcDomainSpan span : domain.getChildren(new ApcDomainSpan[0]))
                    domainTn.add(new DefaultMutableTreeNode(span));
                treeRoot.add(domainTn);
            }
        }
        ((DefaultTreeModel) tree.getModel()).reload();
        tree.setSelectionPath(new TreePath(treeRoot));
    }

    private static String key(IApcDomainItem[] items) {
        IApcDomainItem f = items[0];
        IApcDomainItem l = items[items.length - 1];
        return f.getNodeId() + "/" + f.getSideIn() + "/" + f.getSideOut() + "-" + l.getNodeId() + "/" + l.getSideIn()
                + "/" + l.getSideOut() + "#" + items.length;
    }

    /** APC can be run on a domain only if all its nodes are known and connected. */
    private static boolean allReachable(IApcDomainItem[] items) {
        for (IApcDomainItem item : items) {
            INodeModel n = ApcDomainNode.getNodeModel(item);
            if (n == null || !n.getConnectionState())
                return false;
        }
        return true;
    }

    public void valueChanged(TreeSelectionEvent e) {
        ds.unloadDataSource();
        if (tree.getSelectionPath() != null) {
            // the root lists the domains of the visible rows
            for (int i = 0; i < tree.getRowCount(); i++)
                tree.expandRow(i);
            ds.loadDataSource();
        }
        ((RowTableModel) table.getModel()).fireTableDataChanged();
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
            return;
        enableRun();
    }

    private void enableRun() {
        boolean any = false;
        for (ApcDomainDomainNode d : ds.getApcDomainDomainNodeSelected(table.getSelectedRows()))
            any |= d.isAllowOperation();
        runButton.setEnabled(any && isUserAuthorized());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == runButton) {
            ArrayList<ApcDomainDomainNode> run = new ArrayList<ApcDomainDomainNode>();
            for (ApcDomainDomainNode d : ds.getApcDomainDomainNodeSelected(table.getSelectedRows()))
                if (d.isAllowOperation())
                    run.add(d);
            if (db.on())
                db.println("run APC on " + run.size() + " domain(s)");
            ds.runApc(run.toArray(new ApcDomainDomainNode[0]));
        } else if (e.getSource() == refreshButton) {
            loadDomains();
        }
    }

    public void refresh() {
        loadDomains();
    }

    public void enteringPage() throws Exception {
        loadDomains();
    }

    public void leavingPage() throws Exception {
        ds.unloadDataSource();
    }

    public void dispose() {
        ds.dispose();
        super.dispose();
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.ApcDomainPane;
    }
}
