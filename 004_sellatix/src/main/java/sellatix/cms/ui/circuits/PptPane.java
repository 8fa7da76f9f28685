package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IPptData;
import sellatix.cms.model.circuits.NetCircuitNodeDataSource;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.InternalNetLink;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.OchncCircuitNode;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.ViewName;
import sellatix.cms.ui.event.EventPanelController;
import sellatix.util.ErrorMsg;
import sellatix.util.InetUtil;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.BarChart;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.ExtensionFileFilter;
import sellatix.util.gui.PersistentFileChooserDialog;
import sellatix.util.gui.UScrollPane;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.interactor.IlvChartHighlightInteractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.OperationNotSupportedException;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PptPane extends AbstractPane {
	private static final String  EXPORT_PATH = "ctc";
	private static final String  EXPORT_PROP = "export.file.path";
	private static final long    serialVersionUID = 1L;
	private static final String  TITLE = "Photonic Path Trace";
	private static final String  START = "Start";
	private static final String  CANCEL = "Cancel";
	private static final String  EXPORT = "Export";
	private static final String  NOT_AVAIL = " <N/A>";
	private static final String  PATH1 = "Path #1";
	private static final String  PATH2 = "Path #2";
	
	private boolean              started = false;
	private INetCircuit          ckt;
	private CircuitPpt           ppt;
	private JTree                tree;
	private JButton              btnStartCancel;
	private BarChart             chart;
	private JButton              btnExport;
	private List<IPptData>       fwdResult = null;
	private List<IPptData>       revResult = null;

	//currently displayed (highlighted) data in the chart
	private PptChartDataModel    currentDataModel;
	private INodeModel           currentNode;

	private PptChartHighlightListener   highlightListener;

	/**
	 * Auxiliary class to hold labels used in the tree, as well as if
	 * these labels might be selected.
	 */
	private static class TreeNodeInfo {
		private boolean enabled;
		private boolean selectable;
		private String  label;
		
		/**
		 * @param label the label to be displayed
		 * @param enabled if component has a chart to display
		 * @param selectable if component (or layer) can be selected
		 */
		public TreeNodeInfo(String label, boolean enabled, boolean selectable) {
			this.label = label;
			this.enabled = enabled;
			this.selectable = selectable;
		}
		
		/**
		 * Return if layer is enabled
		 * @return
		 */
		public boolean isEnabled() {return enabled;}
		
		/**
		 * Return if layer can be selected
		 * @return
		 */
		public boolean isSelectable() {return selectable;}
		
		public String toString() {return label;}
	}
	
	/**
	 * Tree layout is root (hidden), then one header per direction, then one leaf per node. Level 2
	 * is therefore a node leaf. The header's index under the root picks the direction: 0 is
	 * forward, 1 is reverse.
	 */
	private TreeSelectionListener treeListen = new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {
			TreePath path = e.getPath();
			DefaultMutableTreeNode parent = 
				(DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();
			DefaultMutableTreeNode node = 
				(DefaultMutableTreeNode) path.getLastPathComponent();
			
			//update chart if leaf is selected
			if (node.getLevel() != 2) return;
			
			//disable chart view listener
			chart.removeMouseListener(mouseListen);
			
			//retrieve info of node to verify if node is enabled
			TreeNodeInfo info = (TreeNodeInfo) node.getUserObject();
			if (info.isEnabled()) {
				updateChart(
						parent.getIndex(node),
						parent.getParent().getIndex(parent) == 1);

				//re-enable chart view listener
				chart.addMouseListener(mouseListen);
			}
			else {
				chart.setDataSource(null);
			}
		}
	};
	
	private MouseListener mouseListen = new MouseAdapter() {
		// Only double clicks jump. The highlighted bar index selects an entry of the current data
		// model's port id array, so currentNode and currentDataModel must come from the same
		// updateChart call.
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() != 2) return;
			
			//retrieve highlight point
			IlvDisplayPoint pt = highlightListener.getLastPoint();
			if (pt == null) return;
			int idx = pt.getIndex();
			
			try {
				//retrieve port model for given node
				IPortModel port = (IPortModel) currentNode.getEntityTable().getEntityModelByIndex(
						currentDataModel.getPortIds()[idx]);
				
				//retrieve its shelf id
				int shelfId = 0;
				// The shelf stays 0 unless the node both provides the multishelf feature and is
				// configured as multishelf.
				if (currentNode.provides(Feature.MULTISHELF) && currentNode.isMultishelf())
					shelfId = port.getShelfId();
				
				//build view name and jump to it
				ViewName vn = new ViewName(new int[] {
						currentNode.getNodeId(), 
						shelfId,
						port.getSlot()});
				// Opens the card view for the node, shelf and slot of the port behind the clicked
				// bar.
				NetworkViewController.instance().tryJumpView(vn);
				
				//TODO Is it necessary to re-open the same network view window,
				//afterwards?
			} catch (AbstractCmsNoSuchEntityException ee) {
				if (db.on) db.println("AbstractCmsNoSuchEntityException on PptPane.mouseListen");
			}
		}
	};
	
	/**
	 * Initialize pane
	 * @param parent the parent tabbed view
	 * @param ckt the extracted circuit
	 */
	public PptPane(TabbedView parent, INetCircuit ckt) {
		// The pane keeps the circuit only as INetCircuit, but fillTree, isCircuitSupported and
		// getUnsupportedCircuitErrorMsg all cast it to OchncCircuit, so any other circuit type
		// fails with a ClassCastException while the pane is being built.
		super(TITLE, parent);
		this.ckt = ckt;

		//register event panel controller
		new EventPanelController(NetworkViewController.instance());
		
		//setup all GUI XXX move this work to be performed in a lazy fashion,
		// when enterPage() is called?
		initPane();
	}
	
	/**
	 * Return the associated circuit
	 * @return circuit reference
	 */
	public INetCircuit getCircuit() {return ckt;}
	
	@Override
	public void enteringPage() throws Exception {/** no op **/}

	@Override
	public void leavingPage() throws Exception {/** no op **/}

	@Override
	public void refresh() throws Exception {/** no op **/}

	/**
	 * Data must be shown for the given circuit.
	 * @param fwdRes TCE data for forward direction
	 * @param revRes TCE data for reverse direction
	 */
	public void updateData(List<IPptData> fwdRes, List<IPptData> revRes) {
		// Receives one list per direction. Each list holds one entry per Ochnc node on the path,
		// in the order that direction travels.
		this.fwdResult = fwdRes;
		this.revResult = revRes;
		
		fillTree();
		tree.setEnabled(true);
        expandTree();
        // The selection listener is attached only after the new model is in place, so building the
        // tree fires no chart updates. reset removes it again, so repeated runs do not stack
        // listeners.
        tree.addTreeSelectionListener(treeListen);
        
        //select first available path to show its path trace
        tree.setSelectionRow(1);
        
        started = false;
        btnStartCancel.setText(START);
        btnExport.setEnabled(true);
	}
	
	/**
	 * Cancel PPT.
	 */
	private void cancel() {
		//TODO what to do if data was already rendered?
		
		if (ppt != null)
			ppt.cancel();
		// Cancelling leaves the export button as it was. It is re-enabled only by updateData.
		started = false;
		btnStartCancel.setText(START);
	}
	
	/**
	 * Start PPT.
	 */
	private void start() {
		started = true;
		
		// Clears the tree and chart before the trace begins. Export stays disabled until
		// updateData delivers results.
		reset();
		btnExport.setEnabled(false);
		btnStartCancel.setText(CANCEL);
		
		//run PPT
		this.ppt = new CircuitPpt(this, db);
		
		try {
			//TODO move this outside of AWT, only display results when they become available
			ppt.start();
		} catch (OperationNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reset.
	 */
	private void reset() {		
		//empty tree and start fresh
		tree.removeTreeSelectionListener(treeListen);
		
		//disable chart view listener
		chart.removeMouseListener(mouseListen);
		
		tree.setEnabled(false);
		tree.setModel(null);
		chart.setDataSource(null);
	}
	
	/**
	 * Populate tree with circuit node information.
	 */
	private void fillTree() {
		// The path is ordered from the source NE to the destination NE. The first node is the
		// source NE's Ochnc node or, failing that, the last Ochnc node reached by its spans.
		new NetCircuitNodeDataSource(ckt);
		
		List<OchncCircuitNode> l = new ArrayList<OchncCircuitNode>();
		OchncCircuit ck = (OchncCircuit) ckt;
		List nodes = ck.getCircuitNodeFromNE(ck.getSourceNE());
		OchncCircuitNode n1 = null, n2 = null;
		
		NetCircuitNode nn = (NetCircuitNode) nodes.get(0);
		if(nn instanceof OchncCircuitNode ){
			n1 = (OchncCircuitNode)nn;			
		}else{
			for(NetCircuitSpan span:(List<NetCircuitSpan>) nn.getAllSpansList()){
				INetCircuitNode ncn = span.getDstNCN();
				if(ncn instanceof OchncCircuitNode){
					  n1 = (OchncCircuitNode)ncn;
				 }
			}
		}
			
		l.add(n1);
		// The end of the walk is the first Ochnc node found at the OCHNC destination NE.
		List ncks =  ck.getCircuitNodeFromNE(ck.getDstNetElementForOCHNC());
		for(Object nck:ncks){
			if (nck instanceof OchncCircuitNode) {
				n2 = (OchncCircuitNode)nck;
				break;
			}
		}

		//use links to seek and add remaining nodes
		OchncCircuitNode p = null, q = n1;		
		// Each step follows the first non-internal link leaving q's NE whose far end is not the NE
		// just visited, which stops the walk from stepping back. It repeats until q equals n2, or
		// until a step finds no further Ochnc node.
		do {
			OchncCircuitNode prevQ = q;
			for (NetCircuitSpan span : (List<NetCircuitSpan>) q.getAllSpansList()) {
				INetLink link = span.getLink();
				if (link instanceof InternalNetLink) continue;
				if (link.getSrc().equals(q.getNetElement())) {
					if (p == null  ||  !link.getDst().equals(p.getNetElement())) {
						List dstNode = ckt.getCircuitNodeFromNE(link.getDst());		
						for(Object node:dstNode){
							if (node instanceof OchncCircuitNode) {
								p = q;                            
								q = (OchncCircuitNode) node;
								l.add((OchncCircuitNode) node);
								break;
							}
						}
						break;
					}
				}
			}
			if (q == prevQ) break;
		}
		while (!q.equals(n2));
		
		//invisible root holding one node per direction
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
     		
		DefaultMutableTreeNode fwd = new DefaultMutableTreeNode();
		DefaultMutableTreeNode rev = new DefaultMutableTreeNode();
		
		//names of the first and last node of the path
		String srcName = l.get(0).getNodeModel().getName();
		String dstName = l.get(l.size() - 1).getNodeModel().getName();
		
		//check if result is really fwd or reverse
		if (this.fwdResult != null && this.fwdResult.get(0).getNodeIp().compareTo(
				l.get(0).getNodeModel().getIpConfig().getIpAddress()) != 0) {
			//invert
			List<IPptData> tmp = this.fwdResult;
			this.fwdResult = revResult;
			revResult = tmp;
		}
		
		// Entry i of the forward list pairs with path node i. Entry i of the reverse list pairs
		// with node size-1-i; for four nodes, reverse entry 0 is node 3. Both lists must have at
		// least as many entries as the path has nodes.
		for (int i = 0; i < l.size(); ++i) {
			
			if (fwdResult != null) {
				String name = l.get(i).getNodeModel().getName();						
				
				//one direction, add all nodes
				if (this.fwdResult.get(i).getPowerValues().length > 0) {
					fwd.add(new DefaultMutableTreeNode(new TreeNodeInfo(name, true, true)));
				}
				else {
					fwd.add(new DefaultMutableTreeNode(
						new TreeNodeInfo(name  + NOT_AVAIL, false, true)));
				}
			}
				
			if (revResult != null) {
				String name = l.get(l.size() - i - 1).getNodeModel().getName();
				
				//the other direction, again add all nodes
				if (revResult.get(i).getPowerValues().length > 0) {
					rev.add(new DefaultMutableTreeNode(new TreeNodeInfo(name, true, true)));
				}
				else {
					rev.add(new DefaultMutableTreeNode(
						new TreeNodeInfo(name  + NOT_AVAIL, false, true)));
				}
			}
		}
		
		//display path names
		String pathName1 = PATH1;
		if (this.fwdResult != null && fwdResult.size() > 0) {
			pathName1 = srcName + " - " + dstName; 
		}
		else {
			pathName1 = PATH1 + NOT_AVAIL;
		}
		
		String pathName2 = PATH2;
		if (revResult != null && revResult.size() > 0) {
			pathName2 = dstName + " - " + srcName;
		}
		else {
			pathName2 = PATH2 + NOT_AVAIL;
		}
		
		// Direction headers are never selectable, and they are drawn in bold by the renderer.
		fwd.setUserObject(new TreeNodeInfo(pathName1, true, false));
		rev.setUserObject(new TreeNodeInfo(pathName2, true, false));
		
		root.add(fwd);
		root.add(rev);
		
		tree.setModel(new DefaultTreeModel(root));
        this.expandTree();
	}
	
	/**
	 * Expand all nodes in the tree.
	 */
	private void expandTree() {
		// getRowCount grows as rows expand, so this loop also reaches rows that earlier expansions
		// reveal.
		for (int i = 0; i < tree.getRowCount(); ++i) {
			tree.expandRow(i);
		}
	}
	
	/**
	 * Update chart for currently selected tree node.
	 * @param idx selected index
	 * @param reverse displays forward/reverse result
	 */
	private void updateChart(int idx, boolean reverse) {
		// An empty or missing list for the chosen direction leaves the chart and the current node
		// as they were.
		if (!reverse && (fwdResult == null || fwdResult.size() == 0)) return;
		if (reverse && (revResult == null || revResult.size() == 0)) return;
		
		IPptData d = reverse ? revResult.get(idx) : fwdResult.get(idx);
		currentDataModel = new PptChartDataModel(d, db);
		
		//retrieve corresponding node 
		currentNode = Network.instance().findNetElemByIp(
				InetUtil.makeDottedString(d.getNodeIp()))
				.getNodeModel();
		
		//provide data source to chart
		chart.setDataSource(currentDataModel);
	}
	
	/**
	 * Export PPT results to HTML file.
	 */
	private void export() {
		String[] extensions = { "htm", "html" };
		File file = PersistentFileChooserDialog.getFileUseChooser(
				UiToolkit.instance().getApplicationFrame(),
				(byte) 2,
				EXPORT_PATH, EXPORT_PROP, 
				new ExtensionFileFilter(extensions,	"HTML file"));
		if (file != null) {
			//assure that file ends in '.html' or '.htm'
			if (!file.getName().endsWith(".htm") && !file.getName().endsWith(".html")) {
				file = new File(file.getAbsolutePath() + ".html");
			}

			//check if can overwrite
			if (file.exists()
					&& !SellatixDialog.yesNoDialog(
							UiToolkit.instance().getApplicationFrame(),
							"The file " + file.getAbsolutePath() + " already exists.\nDo you want to replace it?",
							"File Export")) {
				return;
			}

			//write report
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(file));

				String contents = new PptFormatter(ckt, fwdResult, revResult, db).htmlFormat();
				writer.write(contents);
			}
			catch (IOException ex) {
				String description = KErrorMsg.getString(
						KEMC.EID_FILE_SAVE_EXCEPTION_PARAM_1, file
								.getAbsolutePath());
				SellatixDialog.errorDialog(
						UiToolkit.instance().getApplicationFrame(), description);
			}
			finally {
				// Close failures are ignored. A write failure has already been reported by the
				// error dialog.
				try {
					if (writer != null) {
						writer.close();
					}
				}
				catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Return if the associated circuit a. is not splitter protected,
	 * and b. does not involve regeneration
	 * @return
	 */
	private boolean isCircuitSupported() {
		if (((OchncCircuit) ckt).isSplitterProtectedCircuit()) {
			return false;
		}
		
		//count nodes by host
		Iterator<INetCircuitNode> it = ckt.getCircuitNodes().iterator();
		Map<String, Integer> hosts = new HashMap<String, Integer>();
		while (it.hasNext()) {
			INetCircuitNode node = it.next();
			if (node instanceof OchncCircuitNode) {
				OchncCircuitNode ochng = (OchncCircuitNode) node;
				// An OCHNC node whose host name was already seen means the path passes one element
				// twice. That is treated as regeneration and rejected.
				Integer i = hosts.get(ochng.getNetElement().getHostName());
				i = (i != null) ? i + 1 : 1;
				if (i > 1) return false;
				
				hosts.put(ochng.getNetElement().getHostName(), i);
			}
		}
		
		return true;
	}
	
	/**
	 * Retrieve error message for circuit not supported.
	 * @return could be an empty string
	 */
	private String getUnsupportedCircuitErrorMsg() {
		// This must match isCircuitSupported's checks in the same order. It returns an empty
		// string when the circuit is supported.
		if (((OchncCircuit) ckt).isSplitterProtectedCircuit()) {
			return "Splitter Protected circuits not supported.";
		}
		
		//count nodes by host
		Iterator<INetCircuitNode> it = ckt.getCircuitNodes().iterator();
		Map<String, Integer> hosts = new HashMap<String, Integer>();
		while (it.hasNext()) {
			INetCircuitNode node = it.next();
			if (node instanceof OchncCircuitNode) {
				OchncCircuitNode ochng = (OchncCircuitNode) node;
				Integer i = hosts.get(ochng.getNetElement().getHostName());
				i = (i != null) ? i + 1 : 1;
				if (i > 1) return "Regenerated circuits not supported.";
				
				hosts.put(ochng.getNetElement().getHostName(), i);
			}
		}
		
		return "";
	}
	
	/**
	 * Initialize GUI
	 */
	private void initPane() {
		setLayout(new BorderLayout());
		
		//check for unsupported circuits
		if (!isCircuitSupported()) {
			JLabel lblError = new JLabel();
			lblError.setText("Unsupported circuit: " + 
					getUnsupportedCircuitErrorMsg());
			add(lblError, BorderLayout.NORTH);
		}
		else {
			//split view 
			tree = new JTree();
			
			tree.setSelectionModel(new DefaultTreeSelectionModel() {
				private static final long serialVersionUID = 1L;

				// Rows that cannot be selected, and nodes without TreeNodeInfo, silently ignore
				// selection. This is how row 1 and clicks reach only node leaves.
				public void setSelectionPath(TreePath path) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					Object info = node.getUserObject();
					if (info instanceof TreeNodeInfo) {
						if (((TreeNodeInfo) info).isSelectable()) {
							super.setSelectionPath(path);
						}
					}
				}
			});
			
			tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			
			tree.setCellRenderer(new DefaultTreeCellRenderer() {
				private static final long serialVersionUID = 1L;

				public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
							      boolean expanded, boolean leaf,
							      int row, boolean hasFocus) {
					 super.getTreeCellRendererComponent(tree, value, sel,
							                            expanded, leaf, row, hasFocus);
					 Object info = ((DefaultMutableTreeNode) value).getUserObject();
					 if (info instanceof TreeNodeInfo && !((TreeNodeInfo) info).isSelectable()) {
						 setFont(getFont().deriveFont(Font.BOLD));
					 }
					 else {
						 setFont(getFont().deriveFont(Font.PLAIN));
					 }
					 
					 return this;
				}
				
				public Icon getLeafIcon() {return null;}
				public Icon getOpenIcon() {return null;}
				public Icon getClosedIcon() {return null;}
			});
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			tree.setModel(null);
			tree.setEnabled(false);
			UScrollPane scroll = new UScrollPane(tree);
			// A height of 0 leaves the vertical size to the split pane, while 120 sets the tree's
			// starting width.
			scroll.setPreferredSize(new Dimension(120, 0));
			
			
			//chart
			chart = new BarChart(BarChart.BarStyle.SUPERIMP);
			chart.setLegendVisible(true);
			chart.setAutoLabel(true);
			chart.setYaxisTitle("dBm");
			Color color = new Color(187, 187, 240);
			chart.setBackground(color);			
			
			//interactor
			IlvChartHighlightInteractor h = new IlvChartHighlightInteractor();
			h.setPickingMode(1);
			highlightListener = new PptChartHighlightListener();
			h.addChartInteractionListener(highlightListener);
			chart.addInteractor(h);
			
			
			JSplitPane panel = new JSplitPane(
					JSplitPane.HORIZONTAL_SPLIT, scroll,
					chart.getComponentObj());
			panel.setDividerSize(2);
			panel.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
			add(panel, BorderLayout.CENTER);
			
			//South panel
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
			JPanel pk = new JPanel(new BorderLayout());
			btnStartCancel = new JButton(START);
			btnStartCancel.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					// One button toggles between starting and cancelling, driven by the started
					// flag.
					if (started) {
						cancel();
					}
					else {
						//try to start, only allowed in circuit states 1 and 5
						if (ckt.getState() == 1 || 
								ckt.getState() == 5) {
							start();
						}
						else {
							ErrorMsg.displayError(PptPane.this, NEMC.EID_PPT_FAILURE_WRONG_STATE);
						}
					}
				}
			});
			btnExport = new JButton(EXPORT);
			btnExport.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					export();
				}
			});
			btnExport.setEnabled(false);
			pk.add(btnStartCancel, BorderLayout.WEST);
			pk.add(btnExport, BorderLayout.EAST);
			p.add(pk);
			
			add(p, BorderLayout.SOUTH);
		}
	}
}
