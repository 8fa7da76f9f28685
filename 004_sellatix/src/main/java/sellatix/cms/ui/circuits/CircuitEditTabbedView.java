package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.CircuitMergeManager;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.AbstractTabbedView;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.EID;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * CircuitEditTabbedView
 * Contains the individual panes that edit each section of the circuit.
 * That is, the tabbed panes that display the general settings, the UPSR selectors, the VLANs, etc.
 */
public class CircuitEditTabbedView extends AbstractTabbedView {
	public static final String GENERAL_TAB = "General";
	public static final String DROP_TAB = "Drops";
	public static final String NODE_TAB = "Nodes";
	public static final String VLAN_TAB = "VLANs";
	public static final String MONITOR_TAB = "Monitors";
	public static final String STATE_TAB = "State";
	public static final String MEMBERS_TAB = "Members";
	public static final String MERGE_TAB = "Merge";
	public static final String TUNNELED_CKT_TAB = "Tunneled Circuits";
  public static final String OCH_DIAG_TAB = "Diagnostics and Fixes";
  public static final String PPT_TAB = "Photonic Path Trace";
  public static final String SVLAN_ENDPOINTS_TAB = "End Points";
  public static final String COORD_MAINT_TAB = "Coordinate(d) Maintenance Ports";

	/**
	 * An object which provides the generic <code>EndPoint</code> terminology
	 * (based on the circuit's type) to the various classes in this package.
	 * Use this for labels, error dialogs, etc.
	 */
	protected TDMTerminology tdmTerm;

	private String UPSR_TERM;
	public final String UPSR_TAB;
	public final String UPSR_PM_TAB;
	private INetCircuit currentCircuit;
  private CircuitEditDialog ced;

  /**
   * Instantiates the <code>CircuitEditTabbedView</code> with the edit tab.
   * @param currentCircuit a circuit to be displayed for editing.
   */
  public CircuitEditTabbedView(INetCircuit currentCircuit, CircuitEditDialog ced)
        throws NullPointerException, UnsupportedOperationException {
		// The model is built from the circuit before the null check, since super() must be the
		// first statement; a null circuit therefore reaches NetCircuitModel before the explicit
		// check below.
		super(new NetCircuitModel(currentCircuit));
    this.ced = ced;
		this.currentCircuit = currentCircuit;

		if (this.currentCircuit == null) {
			throw new NullPointerException("CircuitEditTabbedView: circuit is null");
		}

		// The ring terminology comes from the circuit type. UPSR_TAB and UPSR_PM_TAB are final and
		// are set here from it, so a view's ring tab titles never change afterwards.
		tdmTerm = CircuitMapUtil.getTDMTerminology(this.currentCircuit);
		// the following are only relevant for rings
		UPSR_TERM = tdmTerm.getRingTerms(0);
		UPSR_TAB = UPSR_TERM + " Selectors";
		UPSR_PM_TAB = UPSR_TERM + " Switch Counts";

		if (db.on()) {
			db.println("Editing circuit " + this.currentCircuit.getCircuitName());
		}

		if (db.on()) {
			db.println("\tAdding general tab.");
		}
		addGeneralEditTab();

		if (db.on()) {
			db.println("\tAdded general tab.");
		}
		//
		// Add other tabs based on circuit type / ring
		//
		boolean vlanCapable = false;
		// If the circuit is in a state where VLAN capability can't be read, the exception is
		// logged and the circuit is treated as not VLAN capable, so no VLAN tab is added.
		try {
			vlanCapable = this.currentCircuit.isVlanCapable();
		} catch (IncorrectCircuitState e) {
      SDebug.printStackTrace(e);
		}
		if (this.currentCircuit.getCircuitTypeObj().isEthernetCircuitType()) {
			if (db.on()) {
				db.println("\tAdding drop/node tab.");
			}
			addDropTab();
			addNodeTab();
			if (db.on()) {
				db.println("\tAdded drop/node tab.");
			}
		} else if (this.currentCircuit.getCircuitTypeObj().isHoCircuitType()
				|| this.currentCircuit.getCircuitTypeObj().isLoCircuitType()) {
			// Only HO/LO circuits with direction 0 get a Drops tab. Other directions get a
			// Monitors tab instead, and only when they are not VLAN capable and support monitor
			// circuits.
			if (this.currentCircuit.getCircuitDir() == 0) {
				if (db.on()) {
					db.println("\tAdding drop tab.");
				}
				addDropTab();
				if (db.on()) {
					db.println("\tAdded drop tab.");
				}
			} else if (!vlanCapable) { // vs vlans
				if (this.currentCircuit.supportsMonitorCircuits()) {
					if (db.on()) {
						db.println("\tAdding monitor tab.");
					}
					addMonitorTab();
					if (db.on()) {
						db.println("\tAdded monitor tab.");
					}
				}
			}
		} else if (this.currentCircuit.getCircuitTypeObj().isTunnelCircuitType()) {
			addTunneledCircuitsTab();
		} else if (this.currentCircuit.getCircuitTypeObj().isOchncType()
				|| this.currentCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()
				|| this.currentCircuit.getCircuitTypeObj().isOchccCircuitType()
        || this.currentCircuit.getCircuitTypeObj().isLAPCircuitType()
        || this.currentCircuit.getCircuitTypeObj().isSVLANType()) {
			// nothing additional yet
		} else if (this.currentCircuit.getCircuitTypeObj().isVcatCircuitType()) {
			addVcatMembersTab();
		} else {
			// Any circuit type not matched above aborts construction. A new circuit type needs a
			// branch here, even an empty one like the optical/SVLAN branch.
			throw new UnsupportedOperationException(
				"CircuitEditTabbedView: unsupported circuit type");
		}

		if (hasUpsrSelectors()) {
			if (db.on()) {
				db.println("\tAdding upsr tab.");
			}
			// VCAT circuits never get ring tabs, even when one of their nodes is a ring selector.
			if (!this.currentCircuit.getCircuitTypeObj().isVcatCircuitType()) {
				addUpsrTabs();
			}
			if (db.on()) {
				db.println("\tAdded general tab.");
			}
		}

		if (vlanCapable) {
			if (db.on()) {
				db.println("\tAdding vlan tab.");
			}
			addVlanTab();
			if (db.on()) {
				db.println("\tAdded vlan tab.");
			}
		}

		// Ethernet and SVLAN circuits get no State tab.
		if ( // do not display state tab if Ethernet or SVLAN circuit
				!this.currentCircuit.getCircuitTypeObj().isEthernetCircuitType()
        && !this.currentCircuit.getCircuitTypeObj().isSVLANType())
		{
			if (db.on()) {
				db.println("\tAdding connstate tab.");
			}
			addConnsStateTab();
			if (db.on()) {
				db.println("\tAdded connstate tab.");
			}
		}

		if (qualifyForMergeMaster()) {
					if (db.on()) {
						db.println("\tAdding MERGE tab.");
					}
			addMergeTab();
		if (db.on()) {
			db.println("\tAdded MERGE tab.");
						}
				}

    if (currentCircuit.getCircuitTypeObj().isSVLANType()) {
      addSvlanEndPointsTab();
    }

    if (OchDiagnosticPane.isOchDiagnosticAvailable(currentCircuit)) {
      addOchDiagnosticTab();
    }

    if (currentCircuit.getCircuitTypeObj().isOchncType()
        || currentCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
      addPptTab();
    }
  }
  /**
   * Returns true only for an OCH trail tunnel circuit whose source and destination nodes are both
   * known and whose NE type strings both contain "crs".
   */
  private boolean insertTab(INetCircuit circuit){
    IPoDWDMUtility util = IPoDWDMUtility.instance();
    INodeModel A = util.getSourceCRS((NetCircuit)circuit);
    INodeModel Z = util.getDestCRS((NetCircuit)circuit);
    if(A != null && Z != null){
      if(circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType() && A.getNeType() != null && A.getNeType().indexOf("crs") != -1 &&
              Z.getNeType() != null && Z.getNeType().indexOf("crs") != -1)
        return true;
    }
    return false;
  }
	/**
	 * Determines whether the circuit has UPSR selectors.
	 * @return <code>true</code> if it does.
	 */
	boolean hasUpsrSelectors() {
		// Returns true as soon as any node of the circuit is a ring selector; a circuit with no
		// nodes has none.
		Iterator itr = currentCircuit.getCircuitNodes().iterator();
		INetCircuitNode node;

		while (itr.hasNext()) {
			node = (INetCircuitNode) itr.next();

			if (node.isUpsrSelector()) {
				return true;
			}
		}
		return false;
	}

	private boolean qualifyForMergeMaster() {
		return (CircuitMergeManager.instance().qualifyForMergeMaster(currentCircuit));
	}

	private void addDropTab() {
		// No Drops tab is added while the circuit's state is 8.
		if (currentCircuit.getState() != 8) {
			addTab(DROP_TAB, new CedDropPane(DROP_TAB, this));
		}
	}

  private void addSvlanEndPointsTab() {
    addTab(SVLAN_ENDPOINTS_TAB, new CedSvlanEndPointsPane(SVLAN_ENDPOINTS_TAB, this));
  }

	private void addNodeTab() {
		addTab(NODE_TAB, new CedNodePane(NODE_TAB, this));
	}

	private void addMonitorTab() {
		// The Monitors tab is skipped when every node provides NO_MONITORS, or when the circuit's
		// state is 8.
		if (!monitorDisallowedOnAllNodes() && // no point if don't monitor anywhere
			currentCircuit.getState() != 8) {
			addTab(MONITOR_TAB, new CedMonitorPane(MONITOR_TAB, this));
		}
	}

	/**
	 * Returns true when every node provides NO_MONITORS; a circuit with no nodes counts as
	 * disallowed everywhere.
	 */
	private boolean monitorDisallowedOnAllNodes() {
		Iterator itr = currentCircuit.getCircuitNodes().iterator();
		INetCircuitNode node;

		while (itr.hasNext()) {
			node = (INetCircuitNode) itr.next();

			if (
				!Feature.provides(node.getNodeModel(), Feature.NO_MONITORS)
			) {
				return false;
			}
		}
		return true;
	}

	private void addConnsStateTab() {
		addTab(STATE_TAB, new CedCircuitStatePane(STATE_TAB, this));
	}

	private void addUpsrTabs() {
		addTab(UPSR_TAB, new CedUpsrPane(UPSR_TAB, this));
		addTab(UPSR_PM_TAB, new CedUpsrPmPane(UPSR_PM_TAB, this));
	}

	private void addGeneralEditTab() {
		addTab(GENERAL_TAB,new CedGeneralPane(GENERAL_TAB,this));
	}

	private void addVlanTab() {
		addTab(VLAN_TAB, new CedVlanPane(VLAN_TAB, this, ced));
	}

	private void addVcatMembersTab() {
		addTab(MEMBERS_TAB, new CedVcatMembersPane(MEMBERS_TAB, this));
	}

	private void addMergeTab() {
		addTab(MERGE_TAB, new CedMergePane(this));
  }

  private void addTunneledCircuitsTab() {
		addTab(TUNNELED_CKT_TAB, new TunnelCircuitsPane(this, currentCircuit));
  }

  private void addOchDiagnosticTab() {
    addTab(OCH_DIAG_TAB, new OchDiagnosticPane(this, currentCircuit));
  }

  private void addPptTab() {
    addTab(PPT_TAB, new PptPane(this, currentCircuit));
  }

  private void addCoordMaintTab() {
    addTab(COORD_MAINT_TAB, new CoordMaintPortsPane(COORD_MAINT_TAB, this));
  }

	private static final SDebug db = new SDebug("CircuitEditTabbedView");

	/**
	 * Convenience method to get attribute by name.
	 * Use this instead of having to get the model.
	 * @param name Name of attribute to get.
	 * @return An attribute array associated with name.
	 */
	protected Attribute[] getAttributes(String name) {
		return NetworkDefaults.getAttributeMap().getAttributeArray(name);
	}

	/**
	 * The minimum size is the same as the fixed preferred size, so the view is never laid out
	 * smaller than 500x210.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Provides a fixed preferred size for this view.
	 * @return The preferred size of this view.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(500, 210);
	}

	/**
	 * On each tab change, the dialog's printable table follows the new pane. Help is enabled only
	 * if that pane has a help ID. Nothing more is done when no pane is selected or there is no
	 * dialog.
	 */
	public void stateChanged(ChangeEvent e) {
		super.stateChanged(e);

		Pane currentPane = getCurrentPane();
		if (currentPane == null) {
			return;
		} else if (currentPane instanceof AbstractPane && ced != null) {
      JTable currentTable = ((AbstractPane) currentPane).getTable();
      ced.updatePrintableTable(currentTable);
      if (getPaneHelpID(currentPane) == null) {
        ced.enableHelp(false);
			} else {
        ced.enableHelp(true);
			}
		}
	}

	/**
	 * Gets all selected circuits in member table.
	 * @return An array of all selected VCAT member circuits.
	 */
	public INetCircuit[] getSelectedVcatCircuits() {
		if (getCurrentPane() instanceof CedVcatMembersPane) {
			return ((CedVcatMembersPane) getCurrentPane()).getSelectedCircuits();
		}
		// Returns an empty array, never null, when the Members tab is not the current pane.
		return new INetCircuit[0];
	}

	/**
	 * Gets the title of the currently selected tab.
	 * @return The selected tab's title, or the General tab title if none is selected.
	 */
	public String getSelectedTitle() {
		int currentTab = getSelectedIndex();
		// With no tab selected (index -1), the General title is returned.
		if (currentTab == -1) {
			return GENERAL_TAB;
		} else {
			return getTitleAt(currentTab);
		}
	}

	/**
	 * Attempts to select the tab whose title matches the argument
	 * otherwise does nothing.
	 * @return <code>true</code> if the tab was found.
	 */
	public boolean gotoTitle(String title) {
		int tab = indexOfTab(title);
		if (tab == -1) {
			return false;
		}
		this.setSelectedIndex(tab);
		return true;
	}

	public CSHelpID getHelpID() {
		return getPaneHelpID(getCurrentPane());
	}

	/**
	 * Gets the help ID for the specified pane. Used to automatically
	 * set the on-line help system to the correct page for the current pane.
	 * @return Help ID for the designated pane.
	 */
	private CSHelpID getPaneHelpID(Pane myPane) {
		// Panes not listed here, such as the SVLAN end points, path trace and maintenance ports
		// panes, have no help ID. When one of them is showing, stateChanged turns help off.
		if (myPane instanceof CedGeneralPane) {
			return NetCSHelpConst.CedGeneralPane;
		} else if (myPane instanceof CedMonitorPane) {
			return NetCSHelpConst.CedMonitorPane;
		} else if (myPane instanceof CedNodePane) {
			return NetCSHelpConst.CedNodePane;
		} else if (myPane instanceof CedUpsrPane) {
			return NetCSHelpConst.CedUpsrPane;
		} else if (myPane instanceof CedUpsrPmPane) {
			return NetCSHelpConst.CedUpsrPmPane;
		} else if (myPane instanceof CedVlanPane) {
			return NetCSHelpConst.CedVlanPane;
		} else if (myPane instanceof CedDropPane) {
			return NetCSHelpConst.CedDropPane;
		} else if (myPane instanceof CedCircuitStatePane) {
			return NetCSHelpConst.CedCircuitStatePane;
		} else if (myPane instanceof CedVcatMembersPane) {
			return NetCSHelpConst.CedVcatMembersPane;
		} else if (myPane instanceof CedMergePane) {
			return NetCSHelpConst.CedMergePane;
		} else if (myPane instanceof TunnelCircuitsPane) {
			return NetCSHelpConst.TunnelCircuitsPane;
    } else if (myPane instanceof OchDiagnosticPane) {
      return NetCSHelpConst.OchDiagPane;
		} else {
			return null;
		}
	}

	public void displayErrorDialog(TabbedView view, Exception e, EID circuitEid) {
	}

	/**
	 * Removes UPSR tabs
	 */
	void postRemoveUpsrTabs() {
		int index = indexOfTab(UPSR_TAB);
		if (index != -1)
			removeTab(UPSR_TAB);

		index = indexOfTab(UPSR_PM_TAB);
		if (index != -1)
			removeTab(UPSR_PM_TAB);

		if (db.on())
			db.println("Request to remove UPSR tabs.");
	}

	/**
	 * Adds UPSR tabs
	 */
	void postAddUpsrTabs() {
		boolean hadVlan = false,
			hadState = false,
			hadMerge = false,
			needToAdd;

		// Tabs are only added when neither ring tab is present; if one is there, nothing changes
		// and only a debug line is logged.
		needToAdd =
			((indexOfTab(UPSR_TAB) != -1) || (indexOfTab(UPSR_PM_TAB) != -1))
				? false
				: true;
		// The VLAN, State and Merge tabs are removed and re-added after the ring tabs so the ring
		// tabs keep their place before them. Each is re-added only if it was present before.
		if (needToAdd) {
			if (indexOfTab(VLAN_TAB) != -1) {
				hadVlan = true;
				removeTab(VLAN_TAB);
			}

			if (indexOfTab(STATE_TAB) != -1) {
				hadState = true;
				removeTab(STATE_TAB);
			}

			if (indexOfTab(MERGE_TAB) != -1) {
				hadMerge = true;
				removeTab(MERGE_TAB);
			}

			addUpsrTabs();

			if (hadVlan)
				addVlanTab();

			if (hadState)
				addConnsStateTab();

			if (hadMerge)
				addMergeTab();
		} else {
			if (db.on())
				db.println("Request to add UPSR tabs; already present.");
		}
	}

	/**
	 * Tab changes run on the Swing event thread. They run at once when already on it, and are
	 * queued with invokeLater otherwise.
	 */
	public void upsrUpdate() {
		if (SwingUtilities.isEventDispatchThread())
			(new UpsrUpdater(this)).run();
		else
			SwingUtilities.invokeLater(new UpsrUpdater(this));
	}

	private class UpsrUpdater implements Runnable {
		CircuitEditTabbedView ctv;

		public UpsrUpdater(CircuitEditTabbedView newctv) {
			ctv = newctv;
		}

		/**
		 * The current pane is read before any tab is removed or added, because removing tabs can
		 * change which pane is selected.
		 */
		public void run() {
			Pane currentPane = ctv.getCurrentPane();
			if (ctv.hasUpsrSelectors())
				postAddUpsrTabs();
			else {
				// When the circuit no longer has ring selectors, both ring tabs are removed. If
				// one of them was showing, the view goes back to the General tab.
				postRemoveUpsrTabs();
				// Reset tab to General if UPSR tab special was selected.
				if ((currentPane instanceof CedUpsrPane)
					|| (currentPane instanceof CedUpsrPmPane))
					ctv.setSelectedIndex(indexOfTab(GENERAL_TAB));
			}
			// Force the Merge tab to stick
			if (currentPane instanceof CedMergePane)
				ctv.setSelectedIndex(indexOfTab(MERGE_TAB));
		}
	}
}
