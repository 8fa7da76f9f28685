/*
 * Builds the network explorer tree panel: the constructor creates the model and controller, lets
 * the controller fill the model, and wraps a JTree with an icon renderer around it. Expansion,
 * collapse and double-click events go back to the controller. A popup menu, built on first use,
 * offers expand all, collapse all, a text search over visible rows and a client list dialog. The
 * most recently constructed pane is kept in a static field for getInstance.
 */
package sellatix.cms.ui;

import sellatix.cms.model.ExplorerPaneModel;
import sellatix.cms.model.ExplorerTreeCard;
import sellatix.cms.model.ExplorerTreeNode;
import sellatix.cms.model.ExplorerTreeShelf;
import sellatix.util.ProxyConfigHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ExplorerViewPane extends JPanel implements TreeExpansionListener, ActionListener {

    protected DefaultMutableTreeNode rootNode;
    protected ExplorerController controller;
    protected ExplorerPaneModel treeModel;
    public JTree tree;
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * Last search text, used to prefill the next search prompt.
     */
    private String last_val = null;
    public static ExplorerViewPane instance;
    public boolean expand_node = false;
    private JPopupMenu popup = null;
	
    public ExplorerViewPane() {
	super(new BorderLayout());

        rootNode = new DefaultMutableTreeNode("Network Explorer");
	treeModel = new ExplorerPaneModel(rootNode);	
	controller = new ExplorerController(treeModel);
	controller.buildTree();

	tree = new JTree(treeModel);
	// Without this registration JTree shows none of the per-node tooltips that the renderer sets.
	ToolTipManager.sharedInstance().registerComponent(tree);
	ExplorerCellRenderer renderer = new ExplorerCellRenderer();
	tree.setCellRenderer(renderer);

	tree.setEditable(false);
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.setShowsRootHandles(true);
	tree.setRowHeight(23);	

	JScrollPane scrollPane = new JScrollPane(tree);
	add(scrollPane);
	tree.addTreeExpansionListener(this);
	tree.addMouseListener(ml);
	// Every new pane replaces the static instance, not only the one created by getInstance.
	instance = this;
	// Because isToggleEvent always returns false, clicking a row never expands or collapses it, so
	// a double-click reaches only the controller's nodeDoubleClicked; the expand handles still
	// work.
	tree.setUI(new MetalTreeUI () 
                {
                	protected boolean isToggleEvent(MouseEvent event)
                	{
                	    return false;
                	}
                });
    }

    /**
     * Starts from the default label for the cell and only swaps the icon by node type, and an
     * ExplorerTreeNode also gets its tooltip. A plain DefaultMutableTreeNode gets the network icon
     * only when it is the root; other values keep the default icon.
     */
    class ExplorerCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {
	     DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
	     JLabel Label;
	     JPanel renderer;
	     public ExplorerCellRenderer() {
		    
	     }

	     public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	     {
		    JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel,
                            expanded, leaf, row,hasFocus);
		    if (value != null && value instanceof ExplorerTreeNode) {
			ExplorerTreeNode node = (ExplorerTreeNode) value;
			label.setIcon(node.getIcon());
                        label.setToolTipText(node.tooltip);
		    } 
                   
		    else if (value != null && value instanceof ExplorerTreeCard) {
			ExplorerTreeCard node = (ExplorerTreeCard) value;
			label.setIcon(node.getIcon());
                        
		    } else if (value != null && value instanceof ExplorerTreeShelf) {
			ExplorerTreeShelf node = (ExplorerTreeShelf) value;
                        label.setIcon(ExplorerController.SHELF_ICON);
		    } else if (value != null && value instanceof DefaultMutableTreeNode) {
                        if ( ((DefaultMutableTreeNode) value).isRoot()) {
                            label.setIcon(ExplorerController.NETWORK_ICON);
                        }
                    }
		    return label;
             }
	}

    /**
     * Returns the pane last stored in instance and constructs one only when none exists yet.
     */
    public static ExplorerViewPane getInstance(){
	if(instance == null){
	    instance = new ExplorerViewPane();		
	}
	return instance;
    }

    /**
     * Every expansion is forwarded to the controller with its path, including each one that
     * expandAll makes.
     */
    public void treeExpanded(TreeExpansionEvent event) {
	controller.nodeExpanded(event.getPath());
    }

    public void treeCollapsed(TreeExpansionEvent event) {
	controller.nodeCollapsed(event.getPath());
    }
    /**
     * Presses on empty space, where the row is -1, are ignored. The popup check runs on both press
     * and release because platforms differ on which of the two is the popup trigger.
     */
    MouseListener ml = new MouseAdapter() {
    	public void mousePressed(MouseEvent e) {
       	    int selRow = tree.getRowForLocation(e.getX(), e.getY());
       	    TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
       	    if(selRow != -1) {
       		if(e.isPopupTrigger()) {
       		    showPopUp(e);	
                }
                
                if(e.getClickCount() == 2) {
                   controller.nodeDoubleClicked(selRow, selPath);
		}
	    }
        }
        public void mouseReleased(MouseEvent e) {
	    int selRow = tree.getRowForLocation(e.getX(), e.getY());
       	    TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
       	    if(selRow != -1) {
       		if(e.isPopupTrigger()) {
       		    showPopUp(e);	
                }
            }
        }
    };
    	
    
    /**
     * Item order matters, because showPopUp enables or disables "Client List..." by its index 3.
     * Each item's action command is its label text, which actionPerformed compares against.
     */
    public void initPopUp() {
    	popup = new JPopupMenu();
    	JMenuItem menuItem = new JMenuItem("Expand All");
	menuItem.addActionListener(this);
    	popup.add(menuItem); 
	JMenuItem menuItem2 = new JMenuItem("Collapse All");
	menuItem2.addActionListener(this);
    	popup.add(menuItem2);
	JMenuItem menuItem4 = new JMenuItem("Search...");
	menuItem4.addActionListener(this);
    	popup.add(menuItem4); 
        JMenuItem clientListMenuItem = new JMenuItem("Client List...");
        clientListMenuItem.addActionListener(this);
        popup.add(clientListMenuItem);
    }
    /**
     * The menu state follows the selected node, not the row under the pointer. The root row (0)
     * disables the client list; an ExplorerTreeNode enables it unless its proxy config is 0 or 3;
     * any other selection leaves the item as it was last set.
     */
    public void showPopUp(MouseEvent e) {
		
	if(popup == null) {
	    initPopUp();	
	}
        TreePath path = tree.getSelectionPath();
        int row = tree.getRowForPath(path);

	if (row == 0)
		popup.getComponent(3).setEnabled(false);
		
	else{
		
        Object obj = tree.getLastSelectedPathComponent();
		
        if(obj instanceof ExplorerTreeNode) {		

            int config = ProxyConfigHelper.getProxyConfig(((ExplorerTreeNode) obj).getNe());
			if (config == 0 || config == 3){
				popup.getComponent(3).setEnabled(false);
			}
			
			else{
				popup.getComponent(3).setEnabled(true);
			}
		}
	}
	
        popup.show(tree, e.getX(), e.getY());
    }



    public void expandAll(JTree tree, boolean expand) {
        TreeNode root = (TreeNode)tree.getModel().getRoot();
   
        // Traverse tree from root
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Works depth-first, handling the children before the path itself, so a collapse ends by
     * collapsing the root and an expand ends by expanding it.
     */
    private  void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e=node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }
        
        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }
    
    /**
     * Expand and collapse are deferred with invokeLater, so they run on the event thread after
     * this menu event has been handled.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() instanceof JMenuItem) {
		 if(e.getActionCommand().equals("Expand All")) {
	 	 	SwingUtilities.invokeLater(new Runnable() {
			   public void run() {
			       expandAll(tree, true);
			   }
		        }); 
		 }
		 
                 else if(e.getActionCommand().equals("Collapse All")) {
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				expandAll(tree, false);
			    }
			}); 
		 }
		
		else if(e.getActionCommand().equals("Search...")) {
			searchnode();
		 }
                 else if(e.getActionCommand().equals("Client List...")) {
                     showClientlist();
		 }
        }
    }
    
    
    /**
     * Does nothing unless the selected node is an ExplorerTreeNode. The dialog is owned by the
     * frame that contains this pane.
     */
    public void showClientlist() {

	Object obj = tree.getLastSelectedPathComponent();
	
	if(obj != null && (obj instanceof ExplorerTreeNode)){
	
	ExplorerTreeNode node = (ExplorerTreeNode) obj;
	  
       
        ExplorerViewPane et = this;
        JFrame frame= (JFrame)JOptionPane.getFrameForComponent(et);

	ProxyClientDialog psd = new ProxyClientDialog(frame,node.getNe().getNodeModel());
		   
	psd.start();
	psd.pack();
	psd.setVisible(true);
        }
    }
 
    public void searchnode() {

	// Cancelling returns null, so no search runs and the previous text stays for the next prompt.
	String search = (String)JOptionPane.showInputDialog(this, "Search Node","Search", JOptionPane.PLAIN_MESSAGE, null, null, last_val);
	
	if(search != null){
		searchnode(search);
		last_val = search; 
	}
    }

    
    public void searchnode(String value) {
	
	TreePath tp;
	TreePath path = tree.getSelectionPath();
        int row = tree.getRowForPath(path);
	// With no selection the row becomes 0, so the search begins at row 1. An empty tree makes
	// getNextMatch throw, and the exception is only printed. A miss returns null, which clears the
	// selection.
	if(row < 0) row = 0;
	try{
        	tp = getNextMatch(value, row, Position.Bias.Forward);
      		tree.setSelectionPath(tp);
		tree.scrollPathToVisible(tp);

	}
	catch(IllegalArgumentException e) {
		e.printStackTrace(System.out);
      	}

    }


    /**
     * Matches when the upper-cased prefix occurs anywhere in a row's upper-cased display text.
     * Only visible rows count, so children of collapsed nodes are not searched. Searching forward
     * from row 3 of 5 checks rows 4, 0, 1 and 2 and then stops, so the starting row is checked
     * only when it is the only row.
     */
    public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {

        int max = tree.getRowCount();

        if (prefix == null)
            throw new IllegalArgumentException();
        if (startingRow < 0 || startingRow >= max)
            throw new IllegalArgumentException();

        prefix = prefix.toUpperCase();

        // start search from the next/previous element from the
        // selected element
        int increment = (bias == Position.Bias.Forward) ? 1 : -1;
        int row = (startingRow + 1) % max;
        do {
	    TreePath path = tree.getPathForRow(row);
            String text = tree.convertValueToText(path.getLastPathComponent(), tree.isRowSelected(row),
                                                      tree.isExpanded(row), true, row, false);

            if (text.toUpperCase().contains(prefix)){
                return path;
	    }
            row = (row + increment + max) % max;
	    

        } while (row != startingRow);
        return null;
   }
}
