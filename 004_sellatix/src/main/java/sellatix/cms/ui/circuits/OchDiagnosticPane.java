/*
 * Runs an optical-channel diagnostic over every node of a circuit on a background thread and shows
 * the findings as a tree of DetailedLog entries, where entries that carry a fix get an inline
 * button. run() resets the log root on the event thread, then calls startNode once per circuit
 * node through invokeAndWait; startNode picks diagOchnc or diagOchTrail by node class. Each
 * diagnostic state code is mapped by getLogType, buildLogMessage, buildFixMessage and
 * buildFixAction to a severity, a text, a fix hint and a FixAction. DiagCellRendererAndEditor
 * makes rows with an action editable so their button can be clicked. The fields logRoot and nodeDl
 * are shared by these steps and are written only from the event thread during a run.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IOchncPathDiagnosticItem;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.ncp.DualConnectionCircuitNode;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.OchTrailTunnelNode;
import sellatix.cms.ncp.OchncCircuitNode;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.IEntityCellRenderer;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.ViewName;
import sellatix.util.DetailedLog;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedLogPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class OchDiagnosticPane extends AbstractPane implements Runnable {
	private static final String TITLE = "Diagnostic and Fix";
	private static final String START = "Start";
	private static final String SAVE = "Save";
	
	/**
	 * Circuit under diagnosis; run iterates its nodes and save puts its name in the saved log
	 * title.
	 */
	private INetCircuit ckt;
	private JButton startButton;
	private JButton saveButton;
	private DetailedLogPane logPane;
	/**
	 * Root of the log tree; run replaces it on every pass, so children added by startNode always
	 * belong to the current pass.
	 */
	private DetailedLog logRoot;
	/**
	 * Header entry of the finding being reported; each diag method reassigns it, then hangs the
	 * message and fix children under it.
	 */
	private DetailedLog nodeDl;
	private JProgressBar progressBar;
	
	private static final SDebug db = new SDebug("OchDiagnosticPane");

	public OchDiagnosticPane(TabbedView parentView, INetCircuit ckt) {
		super(TITLE, parentView);
		this.ckt = ckt;
		initPane();
	}
	
	
	
	/**
	 * True only when the circuit type is OCHNC or OCH trail tunnel and at least one node provides
	 * the diagnostic feature; it stops at the first such node. Being static, it can be asked
	 * before a pane is built.
	 */
	static boolean isOchDiagnosticAvailable(INetCircuit ckt) {
		if (ckt.getCircuitTypeObj().isOchncType() || ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
			for (INetCircuitNode node : (List<INetCircuitNode>) ckt.getCircuitNodes()) {
				if (node.getNodeModel().provides(Feature.OCH_DIAGNOSTIC)) {
					return true;
				}
			}
		}
		
		return false;
	}

	
	/**
	 * The page lifecycle hooks do nothing; a diagnostic pass starts only from the Start button.
	 */
	public void leavingPage() throws Exception { }



	public void enteringPage() throws Exception { }



	public void refresh() throws Exception { }

	
    /**
     * Wraps the tree's own renderer so rows without an action keep the standard look, and turns on
     * editing because an edited row is the only way a click reaches the button inside it.
     */
    private void initPane() {
    	setLayout(new BorderLayout());
    	
    	logRoot = new DetailedLog(1, "OCH diagnostic");
    	
		logPane = new DetailedLogPane(logRoot, false, false);
		JTree tree = logPane.getTree();
		
		// Assumes the log pane's tree uses a DefaultTreeCellRenderer; any other renderer makes
		// this cast throw ClassCastException.
		DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer)(tree.getCellRenderer());
		DiagCellRendererAndEditor dcrae = new DiagCellRendererAndEditor(dtcr);
		tree.setCellRenderer(dcrae);
		tree.setCellEditor(dcrae);
		tree.setEditable(true);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		// Fixes the width at 200 pixels whether or not the progress bar is visible, so the buttons
		// to its right keep their position.
		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 10)) {
			 public Dimension getPreferredSize() {
				 Dimension dim = super.getPreferredSize();
				 dim.width = 200;
				 return dim;
			 }
		 };
		progressBar = new JProgressBar();
		progressBar.setVisible(false);
		subPanel.add(progressBar);
		
		JPanel btnSubPanel = new JPanel();
		startButton = new JButton(START);
		// Start is disabled before the worker thread starts so a second click cannot launch an
		// overlapping pass; run enables it again at the end.
		startButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent ae) {
				startButton.setEnabled(false);
				new Thread(OchDiagnosticPane.this).start();
			}
		});
		
		saveButton = new JButton(SAVE);
        saveButton.addActionListener(new ActionListener() {
       	 public void actionPerformed(ActionEvent e) {
       		 save();
			}
		});

		btnSubPanel.add(startButton, BorderLayout.EAST);
		btnSubPanel.add(saveButton, BorderLayout.WEST);

		btnPanel.add(subPanel);
        btnPanel.add(btnSubPanel);
        
        add(logPane, BorderLayout.CENTER);
        add(btnPanel, BorderLayout.SOUTH);
    }		 
    
    /**
     * Delegates to the log pane's file dialog, passing title, prompt, a key, a default name and a
     * header that quotes the circuit name.
     */
    private void save() {
		logPane.saveToFile("Save Diagnostic and Fix to file",
				"Select the file where the log message will be saved to",
				"ctc.dialog.dl", "save", "OCHNC Diagnostic and Fix for circuit \"" + ckt.getCircuitName() + "\"");
    }

	/**
	 * Runs on the worker thread; every touch of Swing or the log tree is passed to the event
	 * thread with invokeAndWait, so nodes are handled one at a time and in list order.
	 */
	public void run() {
		// Read before the wait cursor is set so the final step can put it back.
		final Cursor oldCursor = getCursor();
			
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					startButton.setEnabled(false);
					progressBar.setVisible(true);
					progressBar.setValue(0);

					// The old root is removed and a fresh one added, so results of a previous pass
					// are discarded.
					logPane.removeDetailedLog(logRoot);
					logRoot = new DetailedLog(1, "OCH diagnostic");
					logPane.addDetailedLog(logRoot, true);
				}
			});

			final List<INetCircuitNode> nl = ckt.getCircuitNodes();
			
			// Guards the division below; an empty circuit leaves the bar at 0 and logs nothing.
			if (nl.size() > 0) {
				// With 3 nodes each step is 33.33.
				final double barInc = 100.0d/(double)nl.size();
				
				Iterator<INetCircuitNode> it = nl.iterator();
				while (it.hasNext()) {
					final INetCircuitNode ncn = it.next();
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							startNode(ncn);
							// The int cast truncates each step: with 3 nodes the bar goes 0, 33,
							// 66, 99, so it can finish just short of 100.
							progressBar.setValue((int)(progressBar.getValue() + barInc));
						}
					});
				}
			}
		} catch (Exception e) {
			// Any exception, including interruption or a failure inside startNode wrapped by
			// invokeAndWait, ends the loop; entries already logged stay in the tree.
			db.warning("Diagnosys failed: " + e.getMessage());
			SDebug.printStackTrace(e);
		}
		
		// Sits outside the try, so cursor, button and progress bar are restored after success or
		// failure.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCursor(oldCursor);
				startButton.setEnabled(true);
				progressBar.setVisible(false);
			}
		});
	}
	
	
	/**
	 * noIssue starts false, so a node that provides the feature but matches none of the three
	 * classes gets no entry at all.
	 */
	private void startNode(INetCircuitNode ncn) {
		boolean noIssue = false;
		final INodeModel nodeModel = ncn.getNodeModel();
		
		if (db.on()) db.println("startNode for node " + nodeModel.getName());
		
		if (nodeModel.provides(Feature.OCH_DIAGNOSTIC)) {
			if (ncn instanceof OchncCircuitNode) {
				noIssue = diagOchnc((IOchncConnectionModel)ncn.getConn());
			} else if (ncn instanceof OchTrailTunnelNode) {
				noIssue = diagOchTrail((IOchTrailAditModel)ncn.getConn());
			} else if (ncn instanceof DualConnectionCircuitNode) {
				// A dual node has a trail part on its first sub-node and an OCHNC part on its
				// second; && short-circuits, so if the trail check reports an issue the OCHNC part
				// is not checked.
				final DualConnectionCircuitNode dualNode = (DualConnectionCircuitNode)ncn;
				noIssue = (diagOchTrail((IOchTrailAditModel)dualNode.getFstCircuitNode().getConn())
						&& diagOchnc((IOchncConnectionModel)dualNode.getSecCircuitNode().getConn()));
			}
			
			// The "No issues found" line is added only when every check of the node came back
			// clean.
			if (noIssue) {
				addNoIssues(ncn.getConn());
			}
		} else {
			if (db.on()) db.println("Diagnostic not supported");

			nodeDl = new DetailedLog(1, nodeModel.getName() + " does not provide OCHNC diagnostic");			
			logRoot.addChild(nodeDl);
		}

		// Refreshes the tree after each node so results show as the pass goes on.
		logPane.updateDetailedLog(logRoot, true);
	}

	
	/**
	 * Returns true and logs nothing when no item has a non-zero state; otherwise each item with a
	 * non-zero state gets its own header with a message child and a fix child, and items with
	 * state 0 are skipped. It returns false in that case even if some items were clean.
	 */
	private boolean diagOchnc(IOchncConnectionModel ochncConn) {
		boolean noIssue = false;
		
		IOchncPathDiagnosticItem[] diagItems = ochncConn.getDiagInfo();
		if (anyIssue(diagItems)) {
			// Two equal items collapse to one so the same finding is not listed twice; this
			// depends on the equals of the item class.
			if (diagItems.length == 2 && diagItems[0].equals(diagItems[1])) {
				if (db.on()) db.println("Diag instances are equal: removing the second.");
				diagItems = new IOchncPathDiagnosticItem[] {diagItems[0]};
			}
			for (IOchncPathDiagnosticItem d : diagItems) {
				if (db.on()) {
					db.println("diagOchnc for " + ochncConn + " : state = " + d.getDiagState() + 
							", port = " + Integer.toHexString(d.getTargetPortIndex())
					);
				}
				
				if (hasFixesAvailable(d)) {
					// A target port index of 0 means no particular port, so the header then shows
					// only the node name.
					if (d.getTargetPortIndex() != 0) {				
						nodeDl = new DetailedLog(1, getPortString(ochncConn, d));
					} else {
						nodeDl = new DetailedLog(1, ochncConn.getNodeModel().getName());
					}			
				
					logRoot.addChild(nodeDl);
					DetailedLog msg = new DetailedLog(getLogType(d), buildLogMessage(ochncConn, d));
					// The header takes the higher of its own type and the message's; state 5 gives
					// type 3 and lifts the header to 3, state 6 gives 1 and leaves it at 1.
					nodeDl.setType(Math.max(nodeDl.getType(), msg.getType()));
					nodeDl.addChild(msg);
					if (db.on()) db.println("Fixes available");

					// The fix child is always type 1; buildFixAction may attach the button action
					// to it.
					msg = new DetailedLog(1, buildFixMessage(ochncConn, d));
					buildFixAction(ochncConn, d, msg);
					nodeDl.addChild(msg);
				}
			}
		} else {
			noIssue = true;
		}
		
		return noIssue;
	}

	
	/**
	 * Checks only the port's admin state; a non-zero value is reported through a synthetic item
	 * with state 2, so the same message, fix and action builders as for OCHNC are reused.
	 */
	private boolean diagOchTrail(IOchTrailAditModel oTT) {
		boolean noIssue = false;
		
		IPortModel portModel = oTT.getPortModel();
		
		try {
			if (portModel.getAdminState() != 0) {
				nodeDl = new DetailedLog(1, "[OCHTRAIL] " + getPortString(portModel));
				logRoot.addChild(nodeDl);
				// diag state 2: invalid admin state
				OchncPathDiagnosticItemHolder holder = new OchncPathDiagnosticItemHolder(portModel, 2);
				
				DetailedLog msg = new DetailedLog(getLogType(holder), buildLogMessage(oTT, holder));
				nodeDl.setType(Math.max(nodeDl.getType(), msg.getType()));
				nodeDl.addChild(msg);
				msg = new DetailedLog(1, buildFixMessage(oTT, holder));
				buildFixAction(oTT, holder, msg);
				nodeDl.addChild(msg);
			} else {
				noIssue = true;
			}
		} catch (NoSuchInterface nsi) {
			if (db.on()) {
				db.println("Cannot run Diag and Fix: " + nsi.getMessage());
				SDebug.printStackTrace(nsi);
			}
			
			SellatixDialog.errorDialog(this, "Cannot verify admin state for port:\n" + getPortString(portModel));
		}		
		
		return noIssue;
	}
	
	
	/**
	 * A holder with state 0 makes buildLogMessage return "No issues found", prefixed here by the
	 * node name.
	 */
	private void addNoIssues(IConnectionModel connModel) {
		OchncPathDiagnosticItemHolder holder = new OchncPathDiagnosticItemHolder(null, 0);
		nodeDl = new DetailedLog(1, connModel.getNodeModel().getName() + ": " + buildLogMessage(connModel, holder));
		
		logRoot.addChild(nodeDl);
	}

	
	/**
	 * States 0, 6 and 9 map to type 1; every other value, unknown ones included, maps to type 3.
	 */
	private int getLogType(IOchncPathDiagnosticItem diagItem) {
		switch (diagItem.getDiagState()) {
		case 0:
		case 6:
		case 9:
			return 1;
		default:
			return 3;
		}
	}
	

	/**
	 * True at the first item with a non-zero state; an empty array gives false, which diagOchnc
	 * treats as no issue.
	 */
	private boolean anyIssue(IOchncPathDiagnosticItem[] diag) {
		for (IOchncPathDiagnosticItem d : diag) {
			if (hasFixesAvailable(d)) {
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Any non-zero state counts, including 6 and 9, whose fix texts only ask to wait.
	 */
	private boolean hasFixesAvailable(IOchncPathDiagnosticItem d) {
		return (d.getDiagState() != 0);
	}


	/**
	 * Unknown states yield an empty string and are reported only when debug output is on.
	 */
	private String buildLogMessage(IConnectionModel conn, IOchncPathDiagnosticItem diagItem) {
		switch (diagItem.getDiagState()) {
		case 0:
			return "No issues found";
		case 1:
			return "Invalid connection state for " + getConnString(conn) + ": " + 
				NetAdminState.getAdminStateStringFromAdminState(conn.getAdminState()); 
			
		case 2:
			return "Invalid admin state: " + getPortAdminState(conn, diagItem);
		case 3:
			return "ANS couldn't regulate port";
		case 4:
			return "APC is not enabled for this side";
		case 5:
			return "APC couldn't regulate the port";
		case 6:
			return "APC regulation is running for the port";
		case 7:
			return "Splitter not alligned (working vs protected)";
		case 8:
			return "Splitter not alligned";
		case 9:
			return "No issues found";
		case 10:
			return "Circuit IS but alarmed check cause";
		case 11:
			return "Wrong lambda provisioned on txp";
		case 12:
			return "Next node is not reachable by DCN";
		case 13:
			return "Raman not tuned or tuning in progress";
		case 14:
			return "Channel startup is in locked state";
		default:
			if (db.on()) db.println("buildLogMessage INVALID state value: " + diagItem.getDiagState());
			
			return "";
		}
	}

	
	/**
	 * Uses the same state codes as buildLogMessage, so a new state needs a case in both and in
	 * buildFixAction.
	 */
	private String buildFixMessage(IConnectionModel conn, IOchncPathDiagnosticItem diagItem) {
		switch (diagItem.getDiagState()) {
		case 0:
			return "No fixes";
		case 1:
			return "Change connection state by switching to the State panel";
		case 2:
			return "Modify port state";
			
		case 3:
			return "Check ANS regulations and relaunch the application ";
		case 4:
			return "Enable APC ";
		case 5:
			return "Check APC regulations and relaunch the application ";
		case 6:
			return "No fixes. Just wait for the APC regulation completes ";
		case 7:
			return "Check cabling";
		case 8:
			return "Check switch position";
		case 9:
			return "Not yet started, wait scheduling";
		case 10:
			return "Check alarm and fix cause";
		case 11:
			return "Check lambda tuning on txp";
		case 12:
			return "Check DCN configuration and state ";
		case 13:
			return "Tune Raman and wait until is tuned";
		case 14:
			return "Verify the upstream amplifier and eventually try to force the channel startup";
		default:
			if (db.on()) db.println("buildFixMessage INVALID state value: " + diagItem.getDiagState());

			return "";
		}
	}
	

	/**
	 * States 1 to 8 and 10 to 14 get a FixAction; state 9, state 0 and unknown values reach the
	 * default and return before setAction, so their row has no button and cannot be edited.
	 */
	private void buildFixAction(IConnectionModel conn, IOchncPathDiagnosticItem diagItem, DetailedLog msg) {
		FixAction action = new FixAction();
		int ctcNodeId = conn.getNodeModel().getNodeId();
		ViewName viewName;
		// Looked up once for all cases and null when the target index names no entity; the cases
		// that use it then fall back to a node-only view.
		IEntityModel portModel = getPortModel(conn, diagItem);
		
		switch (diagItem.getDiagState()) {
		case 1:
			// A null view name makes the action select the parent view's State tab.
			action.initJumpToState();
			break;
		case 2:
			if (portModel != null) {
				viewName = new ViewName(new int[] {
						ctcNodeId,
						getShelfId(portModel),
						portModel.getSlot(),
						0,
						0,
						5
				}, new String[] {"Provisioning"});
			} else {
				viewName = new ViewName(ctcNodeId);
			}
			
			action.init(viewName, true);
				 
			break;
		case 3:
			viewName = new ViewName(new int[] {
					ctcNodeId,
					0,
					0,
					0,
					0,
					5
			}, new String[] {"Provisioning", "WDM-ANS", "Port Status"});
				 
			action.init(viewName, true);
			break;
		case 4:
			// States 4 and 5 build the same view name, with 0 rather than ctcNodeId as its first
			// element.
			viewName = new ViewName(new int[] {
					0,
					0,
					0,
					0,
					0,
					7
			}, new String[] {"Maintenance", "APC"});
				 
			action.init(viewName, true);
			break;
		case 5:
			viewName = new ViewName(new int[] {
					0,
					0,
					0,
					0,
					0,
					7
			}, new String[] {"Maintenance", "APC"});
				 
			action.init(viewName, true);
			break;
		case 6:
			viewName = new ViewName(
					new int[] {
							ctcNodeId,
							0,
							0,
						    0,
						    0,
						    7
			        },
					new String[] {
						"Maintenance",
						"DWDM",
						"APC"
			        });
				 
			// The only case with isFix false, so the button reads "Check".
			action.init(viewName, false);
			break;
		case 7:
			if (portModel != null) {
				viewName = new ViewName(
				new int[] {
						ctcNodeId,
						getShelfId(portModel),
					    portModel.getSlot(),
						0,
						0,
						7
				        },
				new String[] {
					"Maintenance",
				    "Protection"
				        });
			} else {
				viewName = new ViewName(ctcNodeId);
			}
			
			action.init(viewName, true);
			break;
		case 8:
			if (portModel != null) {
				viewName = new ViewName(
				new int[] {
						ctcNodeId,
						getShelfId(portModel),
					    portModel.getSlot(),
						0,
						0,
						7
				        },
				new String[] {
					"Maintenance",
				    "Protection"
				        });
			} else {
				viewName = new ViewName(ctcNodeId);
			}
			
			action.init(viewName, true);
			break;
		case 10:
			if (portModel != null) {
				viewName = new ViewName(new int[] {
						ctcNodeId,
						getShelfId(portModel),
						portModel.getSlot(),
						0,
						0,
						1
				}, new String[] {"Alarms"});
			} else {
				viewName = new ViewName(ctcNodeId);
			}
			
			action.init(viewName, true);
			break;
		case 11:
			if (portModel != null) {
				viewName = new ViewName(new int[] {
						ctcNodeId,
						getShelfId(portModel),
						portModel.getSlot(),
						0,
						0,
						5
				}, new String[] {"Provisioning"});
			} else {
			
				viewName = new ViewName(ctcNodeId);
			}
			
			action.init(viewName, true);
			break;
		case 12:
			if (portModel != null) {
				viewName = new ViewName(new int[] {
						ctcNodeId,
						getShelfId(portModel),
						portModel.getSlot(),
						0,
						0,
						5
				}, new String[] {"Provisioning"});
			} else {
				viewName = new ViewName(ctcNodeId);
			}
			
			action.init(viewName, true);
			break;
		case 13:
			if (portModel != null) {
				viewName = new ViewName(new int[] {
						ctcNodeId,
						getShelfId(portModel),
						portModel.getSlot(),
						0,
						0,
						5
				}, new String[] {"Provisioning"});
			} else {
				viewName = new ViewName(ctcNodeId);
			}
			
			action.init(viewName, true);
			break;
		case 14:
			if (portModel != null) {
				viewName = new ViewName(new int[] {
						ctcNodeId,
						getShelfId(portModel),
						portModel.getSlot(),
						0,
						0,
						5
				}, new String[] {"Provisioning"});
			} else {
				viewName = new ViewName(ctcNodeId);
			}
			
			action.init(viewName, true);
			break;
		default:
			if (db.on()) db.println("buildFixAction INVALID state value: " + diagItem.getDiagState());
			
			// Returning here skips setAction, leaving the fix row without an action.
			return;
		}
		
		msg.setAction(action);
	}
	
	
	/**
	 * Single-shelf nodes always get shelf 0, whatever the entity reports.
	 */
	private int getShelfId(IEntityModel eModel) {
		if (eModel.getNodeModel().isMultishelf()) {
			return eModel.getShelfId();
		} else {
			return 0;
		}
	}

	
	private String getConnString(IConnectionModel conn) {
		return "\"" + conn.getConnectionName() + "\"";
	}

	
	/**
	 * Looks the target port index up in the node's entity table; a missing entity yields null,
	 * logged only when debug is on.
	 */
	private IEntityModel getPortModel(IConnectionModel conn, IOchncPathDiagnosticItem diagItem) {
		IEntityModel em = null;
		
		try {
			em = conn.getNodeModel().getEntityTable().getEntityModelByIndex(diagItem.getTargetPortIndex());
		} catch (AbstractCmsNoSuchEntityException acnse) {
			if (db.on()) db.println("getPortModel Cannot get port model: " + acnse.getMessage());
		}
		
		return em;
	}
	
	/**
	 * With no entity found the text keeps the raw index in hex, e.g. index 255 becomes "unknown
	 * port ff".
	 */
	private String getPortString(IConnectionModel conn, IOchncPathDiagnosticItem diagItem) {
		final IEntityModel em = getPortModel(conn, diagItem);
		
		if (em != null) {
			return getPortString(em);
		}
		
		return conn.getNodeModel().getName() + ", unknown port " + Integer.toHexString(diagItem.getTargetPortIndex());
	}

	
	/**
	 * Falls back to the string for -1 when the entity is missing, is not a port, or its admin
	 * state cannot be read.
	 */
	private String getPortAdminState(IConnectionModel conn, IOchncPathDiagnosticItem diagItem) {
		IEntityModel em = getPortModel(conn, diagItem);

		if (em instanceof IPortModel) {
			IPortModel pm = (IPortModel)em;
			
			try {
				return NetAdminState.getAdminStateStringFromAdminState(pm.getAdminState());
			} catch (NoSuchInterface ni) {
				if (db.on()) db.println("getPortAdminState Cannot get port admin state: " + ni.getMessage());
			}	
		}
		
		return NetAdminState.getAdminStateStringFromAdminState(-1);
	}
	
	/**
	 * Uses the "shelf " prefix only when the node both supports and uses multishelf, otherwise
	 * "slot ".
	 */
	private String getPortString(IEntityModel em) {
		final INodeModel nodeModel = em.getNodeModel(); 
		final IEntityCellRenderer eCellRenderer = ElementFactoryFinder.getElementFactory(nodeModel)
				.createEntityCellRenderer(em.getModuleModel());

		final StringBuffer sb = new StringBuffer(nodeModel.getName()).append(", ");
		if (Feature.provides(nodeModel, Feature.MULTISHELF) && nodeModel.isMultishelf()) {
			sb.append(eCellRenderer.getString(em, "shelf "));
		} else {
			sb.append(eCellRenderer.getString(em, "slot "));
		}

		return sb.toString();
	}


	/**
	 * Button action that either selects the parent view's State tab, when viewName is null, or
	 * jumps to a network view; it then cancels the tree edit so the row goes back to plain
	 * rendering.
	 */
	private class FixAction extends AbstractAction {
		private NetworkViewController nvc;
		private ViewName viewName;
		
		FixAction() {
			putValue(Action.NAME, "Fix");
			nvc = NetworkViewController.instance();
		}
		
		void init(ViewName name, boolean isFix) {
			viewName = name;
			
			if (isFix) {
				putValue(Action.NAME, "Fix");
			} else {
				putValue(Action.NAME, "Check");
			}
		}
		
		void initJumpToState() {
			viewName = null;
			
			putValue(Action.NAME, "Fix");
		}
		
		public void actionPerformed(ActionEvent ae) {
			if (viewName == null) {
				final TabbedView tv = getParentView();
				
				for (int i = 0; i < tv.getTabCount(); i++) {
					// Matches the tab title exactly; if no tab is titled "State", nothing is
					// selected.
					if (tv.getTitleAt(i).equals("State")) {
						tv.setSelectedIndex(i);
						break;
					}
				}
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						nvc.tryJumpView(viewName);
					}
				});
			}

			// Assumes the tree's editor is still the one installed by initPane.
			DiagCellRendererAndEditor editor = (DiagCellRendererAndEditor)(logPane.getTree().getCellEditor());
			editor.finishEdit();
		}
	}
	
	
	/**
	 * Synthetic diagnostic item; its target port index is the port's entity index, or 0 when no
	 * port is given, which the port lookups treat as no particular port.
	 */
	private class OchncPathDiagnosticItemHolder implements IOchncPathDiagnosticItem {
		private IEntityModel port;
		private int diagState;
		
		OchncPathDiagnosticItemHolder(int diagState) {
			this(null, diagState);
		}
		
		OchncPathDiagnosticItemHolder(IEntityModel port, int diagState) {
			this.port = port;
			this.diagState = diagState;
		}
		
		public int getDiagState() {
			return diagState;
		}
		
		public int getTargetPortIndex() {
			return (port != null ? port.getEntityIndex() : 0);
		}
	}

	
	/**
	 * One object renders and edits rows; separate rendering and editing panels keep the row being
	 * edited from being reconfigured when other rows are rendered. Both panels are created on
	 * first use and reused for every row.
	 */
	private class DiagCellRendererAndEditor extends AbstractCellEditor implements TreeCellRenderer, TreeCellEditor {
		private DefaultTreeCellRenderer defaultRenderer;
		private RowPanel rendererRowpanel;
		private RowPanel editorRowpanel;
		
		DiagCellRendererAndEditor(DefaultTreeCellRenderer defaultRenderer) {
			this.defaultRenderer = defaultRenderer;
		}
		
		private RowPanel getRendererPanel(DefaultMutableTreeNode node) {
			if (rendererRowpanel == null) {
				rendererRowpanel = new RowPanel();
			}
			
			return rendererRowpanel;
		}
		
		private RowPanel getEditorPanel(DefaultMutableTreeNode node) {
			if (editorRowpanel == null) {
				editorRowpanel = new RowPanel();
			}
			
			return editorRowpanel;
		}
		
		private Component getNodePanel(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus, boolean isEditing) {
			if (value instanceof DefaultMutableTreeNode) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
				final Object userObj = node.getUserObject();
				
				if (userObj instanceof DetailedLog) {
					final DetailedLog dl = (DetailedLog)userObj;
				
					if (dl.getAction() != null) {
						RowPanel rp = isEditing ? getEditorPanel(node) : getRendererPanel(node); 
						rp.init(dl, sel, hasFocus);
						
						return rp;
					}
				}
			}
						
			// Rows without an action, and values that are not DetailedLog nodes, use the default
			// renderer.
			return defaultRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		}
		
		/**
		 * Editing never commits, so there is no value to return.
		 */
		public Object getCellEditorValue() {
			return null;
		}
		
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			return getNodePanel(tree, value, sel, expanded, leaf, row, hasFocus, false);
		}
		
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
			// The editing panel is always drawn selected and focused.
			return getNodePanel(tree, value, true, expanded, leaf, row, true, true);
		}

		/**
		 * For a mouse event on the tree a row is editable exactly when its DetailedLog has an
		 * action; clicks on empty space and other events go to the AbstractCellEditor default,
		 * which accepts them.
		 */
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				final MouseEvent me =  (MouseEvent)anEvent;
				final JTree tree = logPane.getTree();
				if (anEvent.getSource() == tree) {					
					final TreePath path = tree.getPathForLocation(me.getX(), me.getY());
			
					if (path != null) {
						// Assumes the log pane's tree is built from DefaultMutableTreeNode
						// instances.
						final DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
						final Object userObj = node.getUserObject();
	
						if (userObj instanceof DetailedLog) {
							final DetailedLog dl = (DetailedLog)userObj;
						
							return (dl.getAction() != null);
						}
					}
				}
			}
			
			return super.isCellEditable(anEvent);
		}
		
		/**
		 * Cancels rather than stops, so no value is pushed back into the tree model.
		 */
		void finishEdit() {
			fireEditingCanceled();
		}
	
		/**
		 * Label, spacer and button in one row; the panel is transparent and paint fills the
		 * selection background itself behind the label text only.
		 */
		private class RowPanel extends JPanel {
			private boolean drawsFocusBorderAroundIcon;
			private boolean drawDashedFocusIndicator;
			private Color treeBGColor;
			private Color focusBGColor;
		    JLabel label;
		    JButton button;
		    boolean selected;
		    boolean hasFocus;
	
		    RowPanel() {
		    	super(new FlowLayout(FlowLayout.LEFT, 0, 5));
		    	setOpaque(false);
		    	add(label = new JLabel(""));
		    	add(new JLabel(" "));
		    	add(button = new JButton(""));
		    	button.setForeground(defaultRenderer.getTextNonSelectionColor());
		    	button.setBackground(defaultRenderer.getBackgroundNonSelectionColor());
		    	Dimension d = new Dimension(55, 20);
		    	button.setMinimumSize(d);
		    	button.setMaximumSize(d);
		    	
		    	final Font f = logPane.getTree().getFont();
		    	label.setFont(f);
		    	// The button font is the tree font made 2 points smaller.
		    	button.setFont(f.deriveFont(f.getSize() - 2.0f));
		    	
				// Look-and-feel keys are read once per panel; a missing key counts as false.
				Object value = UIManager.get("Tree.drawsFocusBorderAroundIcon");
				drawsFocusBorderAroundIcon = (value != null && ((Boolean)value).booleanValue());
				value = UIManager.get("Tree.drawDashedFocusIndicator");
				drawDashedFocusIndicator = (value != null && ((Boolean)value).booleanValue());
		    }

		    /**
		     * Called for every row that is drawn; swapping the button's action lets one button
		     * serve all rows.
		     */
		    void init(DetailedLog dl, boolean sel, boolean hasFocus) {
		    	label.setIcon(DetailedLogPane.getIcon(dl));
		    	label.setText(DetailedLogPane.getDesc(dl));
		    	
		    	if (sel) {
		    		label.setForeground(defaultRenderer.getTextSelectionColor());
		    	} else {
		    		label.setForeground(defaultRenderer.getTextNonSelectionColor());
		    	}
		    	
		    	button.setAction(dl.getAction());
		    	
		    	this.selected = sel;
		    	this.hasFocus = hasFocus;
		     }
		    
		     @Override
			public void paint(Graphics g) {
		    	 Color bColor;
		    	 
		    	 if (selected) {
		    		 bColor = defaultRenderer.getBackgroundSelectionColor();
		    	 } else {
		    		 bColor = defaultRenderer.getBackgroundNonSelectionColor();
		    	 }
		    	 
		    	 // Requires the row to have an icon; with a 16-pixel icon and a gap of 4 the
		    	 // offset is 16 + 3 = 19, so the fill starts after the icon.
		    	 int imageOffset = label.getIcon().getIconWidth() + Math.max(0, label.getIconTextGap() - 1);
		    	 
		    	 g.setColor(bColor);
		    	 g.fillRect(imageOffset, 0, label.getWidth() - imageOffset, getHeight());
		    	 
		    	 if (hasFocus) {
		    		 // The focus rectangle covers the icon only when the look and feel asks for
		    		 // it.
		    		 int x = (drawsFocusBorderAroundIcon ? 0 : imageOffset);
		    		 paintFocus(g, x, 0, label.getWidth() - x, getHeight());
		    	 }
		    	 
		    	 super.paint(g);
		     }

		     /**
		      * Draws a solid border when a border colour exists and the row is selected or no
		      * dashed indicator is wanted, then, if wanted, a dashed rectangle in the inverse of
		      * the background colour.
		      */
		     private void paintFocus(Graphics g, int x, int y, int w, int h) {
		    	 Color bsColor = defaultRenderer.getBorderSelectionColor();

		    	 if (bsColor != null && (selected || !drawDashedFocusIndicator)) {
		    		 g.setColor(bsColor);
		    		 g.drawRect(x, y, w-1, h-1);
		    	 }

		    	 if (drawDashedFocusIndicator) {
		    		 Color bColor;
		    		 
					 if (selected) {
						 bColor = defaultRenderer.getBackgroundSelectionColor();
					 } else {
						 bColor = defaultRenderer.getBackgroundNonSelectionColor();

						 if (bColor == null) {
							 bColor = getBackground();
						 }
					 }

					 // Recomputes the inverse only when the background reference changes; white
					 // 0xFFFFFF inverts to 0x000000, black, as the Color constructor ignores the
					 // alpha bits.
					 if (treeBGColor != bColor) {
						 treeBGColor = bColor;
						 focusBGColor = new Color(~bColor.getRGB());
					 }

					 g.setColor(focusBGColor);
					 BasicGraphicsUtils.drawDashedRect(g, x, y, w, h);
				 }
		     }
		}	
	}	
}
