/*
 * Runs a multi-step Swing wizard that collects a circuit's attributes, endpoints and routing
 * preferences, builds an in-memory network circuit, adds its destination by circuit kind and
 * provisions it. The constructor reads local preferences and server defaults. It then registers
 * every step pane by name in wzPaneMap, picking the attributes, endpoint, routing and review pane
 * classes by circuit type code. Most getters and setters delegate to the attributes pane, an
 * endpoints pane or the active route pane, and log a severe message with a fallback value when
 * that pane is missing. createCircuit sets ckt from the source ends; addDestination and
 * deleteDestination change its drops and track destinationAdded; apply sanity-checks, provisions
 * and applies port states, then releases ckt; handleFinish loops until circuitNumber reaches
 * circuitCount, or hands the rest to an Autoranger. The dialog also serves as its own
 * ProgressDialogControl, so VCAT provisioning runs in executeTask.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CircuitDropInfo;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.CktInfo;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.IXPLLayer2LineModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitFactory;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.OchncCircuitEnd;
import sellatix.cms.ncp.OchncCircuitNode;
import sellatix.cms.ncp.PortGrouping;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.ncp.SvlanCircuit;
import sellatix.cms.ncp.SvlanCircuitEnd;
import sellatix.cms.ncp.VlanStpSanityCheckFailed;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.cms.ui.vlan.VlanStpDialog;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.KDebug;
import sellatix.util.KErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

import javax.swing.JOptionPane;

import org.omg.CORBA.BAD_PARAM;

/**
 * The class itself is passed to ProgressDialog.start as the task control when a VCAT circuit is
 * provisioned, which is why executeTask and getResult do real work while stop, suspend and resume
 * are empty.
 */
@SuppressWarnings("serial")
public class CircuitCreationDialog extends AbstractUpsrCircuitDialog
				implements ProgressDialogControl
{
	static final int REVERTIVE_TIME_DEFAULT = 300;

	/**
	 * Returned by getCircuitName when there is no attributes pane, and used by
	 * getCircuitModdedName as the base name when the user left the name blank.
	 */
	public static final String UNSPECIFIED_NAME = "<auto-assigned>";

	// preference constants
	public static final String PREF_AUTOROUTE = "autoRoute";
	/**
	 * Keys in the "ctc.circuit.creation" preference section: type, size, apply-drop-ports and the
	 * per-rate autorange maxima are read in readCircuitPrefs and written back in
	 * writeCircuitPrefs.
	 */
	private static final String PREF_TYPE = "type";
	private static final String PREF_SIZE = "size";	
	private static final String PREF_MAXAUTORANGED_STS = "maxAutoRangedSts";
	private static final String PREF_MAXAUTORANGED_VT_1_5 = "maxAutoRangedVt1_5";
	private static final String PREF_MAXAUTORANGED_VT_2 = "maxAutoRangedVt2";
	private static final String PREF_MAXAUTORANGED_VC_HO = "maxAutoRangedVcHo";
	private static final String PREF_MAXAUTORANGED_VC_LO_VC3 = "maxAutoRangedVcLoVc3";
	private static final String PREF_MAXAUTORANGED_VC_LO_VC12 = "maxAutoRangedVcLoVc12";
	private static final String PREF_MAXAUTORANGED_VC_LO_VC11 = "maxAutoRangedVcLoVc11";
	static final String PREF_APPLY_DROP_PORTS = "applyDropPorts";
	/**
	 * The keys from here to PREF_TL1 are only removed by writeCircuitPrefs, so any values stored
	 * under them are dropped from the preference file on each save.
	 */
	private static final String PREF_BIDIR = "bidirectional";
	private static final String PREF_COUNT = "count";
	private static final String PREF_PATH_PROT = "pathProtection";
	private static final String PREF_DROP_PROT = "dropProtection";
	private static final String PREF_TL1 = "createTL1Like";	
	/**
	 * Shown by handleFinishException when provisioning fails with a VlanStpSanityCheckFailed, in
	 * place of the generic error message.
	 */
	public static final String VLANSTPVIOLATION_MSG = "The circuit VLAN list cannot be mapped to one spanning tree.\nYou can view the VLAN/Spanning Tree table or reassign VLANs";

	/**
	 * Counts circuits on which the ports state could not be applied to every drop port; apply and
	 * the autoranger both add to it, and the total is reported on cancel or at the final finish.
	 */
	private int numDropPortsNotSet = 0;
	/**
	 * Holds the text of those failures; initializeLocalVariables replaces it with a header line
	 * that later entries are appended to.
	 */
	private StringBuffer dropPortsNotSet = new StringBuffer();

	// set when further circuit creation should stop

	private boolean stopDriver = false;

	// the autorange info.  keeps track of the last route prefs etc.
	private AutorangeInfo arInfo = null;

	/**
	 * Delegates with a null wizard, so going back from the first pane uses the superclass
	 * behaviour instead of reopening a wizard.
	 */
	public CircuitCreationDialog(CcdWizardInfo wizardInfo, Frame frame, IModel model, boolean show)
	{
		this(null, wizardInfo, frame, show, model);
	}

	/**
	 * Same as the constructor above, with the tabbed view attached after the panes are built.
	 */
	public CircuitCreationDialog(CcdWizardInfo wizardInfo, Frame frame, TabbedView tabbedView, IModel model,
					boolean show)
	{
		this(null, wizardInfo, frame, show, model);
		setTabbedView(tabbedView);
	}

	/**
	 * wizard and wizardInfo must be assigned before createPanesAndSetCurrent, because pane
	 * creation reads wizardInfo for the type, port grouping, autorange flag and circuit count.
	 * stopDriver and arInfo are declared but not set by this constructor.
	 */
	public CircuitCreationDialog(CircuitCreationWizard ccw, CcdWizardInfo wizardInfo, Frame frame, boolean show,
					IModel model)
	{
		super(frame, "Circuit Creation", new WzDiagDebug("CircuitCreationDialog"), show);
		wizard = ccw;
		this.wizardInfo = wizardInfo;
		setSize(new Dimension(900, 450));
		// Builds and registers all panes and selects the first one; the dialog is then centred on
		// the owner frame.
		createPanesAndSetCurrent();
		setLocationRelativeTo(frame);
	}

	// create the panes and set the current
	protected void createPanesAndSetCurrent()
	{
		// read default preference for circuit type on this machine

		int type = CircuitType.UNDEFINED_TYPE;
		// The stored preference wins over the current value; if the CORBA layer rejects the read
		// with BAD_PARAM, type stays UNDEFINED_TYPE unless the wizard overrides it below.
		try
		{
			type = Preferences.instance().getInt("ctc.circuit.creation", PREF_TYPE, getCircuitType());
		}
		catch (BAD_PARAM bp)
		{
			db.severe("CORBA_BAD_PARAM detected while trying to retrieve circuit type info.");
			KDebug.printStackTrace(bp);
		}

		// wizard can override the type

		if (wizardInfo != null)
			type = wizardInfo.circuitType;

		// The type chosen here decides which attributes pane class is registered; every branch
		// below uses the same "Circuit Attributes" key, so later lookups by that key find exactly
		// one pane.
		if (db.on())
			db.fine("determined ckt type to " + type);

		// create the attributes panes

		if (type == 9)
		{
			// OCHNC
			wzPaneMap.put("Circuit Attributes", new CcdOCHNCAttrsPane(this,
							makeChildDebug("OCHNCAttrs"), "Circuit Attributes"));
		}
		else if (type == 14)
		{
			// OCHCC
			wzPaneMap.put("Circuit Attributes", new CcdOCHCCAttrsPane(this,
							makeChildDebug("OCHCCAttrs"), "Circuit Attributes"));
		} 
		else if (type == 15)
		{
			// OCH trail
			wzPaneMap.put("Circuit Attributes", new CcdOchTrailAttrsPane(this,
					makeChildDebug("OCHTrailAttrs"), "Circuit Attributes"));
		}
		else if (type == 16)
		{
			// SVLAN
			wzPaneMap.put("Circuit Attributes", new CcdSvlanAttrsPane(this,
					makeChildDebug("SVLANAttrs"), "Circuit Attributes"));
		}		
		else if (type == 3 || type == 6)
		{
			// VT tunnels
			wzPaneMap.put("Circuit Attributes", new CcdVttAttrsPane(this, makeChildDebug("VttAttrs"),
							"Circuit Attributes"));
		}
		else if (type == 7 || type == 8)
		{
			// LAP tunnels
			wzPaneMap.put("Circuit Attributes", new CcdLapAttrsPane(this,
							makeChildDebug("LapAttrs"), "Circuit Attributes"));
		}
		else if (isVcatType(type))
		{
			// Any code accepted by isVcatType that is not one of the explicit codes above gets the
			// VCAT attributes pane.
			wzPaneMap.put("Circuit Attributes", new CcdVcatAttrsPane(this,
							makeChildDebug("VcatAttrs"), "Circuit Attributes"));
		}			
		else
		{
			// Fallback for every other code, including UNDEFINED_TYPE when neither preferences nor
			// the wizard supplied one.
			wzPaneMap.put("Circuit Attributes", new CcdAttrsPane(this,
							makeChildDebug("Attrs"), "Circuit Attributes"));
		}

		// Stores the type in the newly created attributes pane, so getCircuitType returns it from
		// here on, for example in the 14/15 test further down.
		setCircuitType(type);

		// create UPSR endpoint selector panes

		if (!isOchType() && !isSVLANType())
		{
			// OCH and SVLAN types use the six-argument endpoints constructor with both extra flags
			// false; all other types use the four-argument form. The same split is made for the
			// destination pane below.
			wzPaneMap.put("Source", new CcdEndpointsPane(this, makeChildDebug("Source"),
							"Source", "Source"));
		}
		else
		{
			wzPaneMap.put("Source", new CcdEndpointsPane(this, makeChildDebug("Source"),
							"Source", "Source", false, false));
		}

		if (!isOchType() && !isSVLANType())
		{
			wzPaneMap.put("Destination", new CcdEndpointsPane(this, makeChildDebug("Dest"),
							"Destination", "Destination"));
		}
		else
		{
			wzPaneMap.put("Destination", new CcdEndpointsPane(this, makeChildDebug("Dest"),
							"Destination", "Destination", false, false));
		}

		// The VLAN selection pane is registered for every circuit type.
		wzPaneMap.put("Circuit VLAN Selection", new CcdVlanPane(this, makeChildDebug("Vlan"),
						"Circuit VLAN Selection"));

		// create routing panes

		if (isOchType())
		{
			// Only types 15 and 14 get the OCH attributes preferences pane; handleCancel looks it
			// up by name and skips it when it is absent.
			if(getCircuitType() == 15 || getCircuitType() == 14)
			{
				wzPaneMap.put("OCH Circuit Attributes Preferences", new CcdOchAttrsPane(this, makeChildDebug("OchAttrsPrefs"),
					"OCH Circuit Attributes Preferences"));
			}
			// The working and protect routing panes are the same class and differ only by name;
			// getRoutePane returns the working one.
			wzPaneMap.put("OCH Circuit Routing Preferences", new CcdOchRoutePane(this, makeChildDebug("OchRoutePrefs"),
							"OCH Circuit Routing Preferences", true));
			wzPaneMap.put("OCH Circuit Protect Routing Preferences", new CcdOchRoutePane(this, makeChildDebug("OchAltRoutePrefs"),
					"OCH Circuit Protect Routing Preferences", true));
		}
		else if(isSVLANType())
		{
			// getRoutePane returns this pane for SVLAN circuits, so route preference calls go to
			// the preview pane.
			wzPaneMap
				.put("SVLAN Circuit Routing Preview", new CcdSvlanRoutePane(this, makeChildDebug("SvlanRoutePrefs"),
								"SVLAN Circuit Routing Preview", true));
		}
		else
		{
			wzPaneMap.put("Circuit Routing Preferences", new CcdRoutePane(this,
							makeChildDebug("RoutePrefs"), "Circuit Routing Preferences"));
		}
		// Registered for all types; getXmCircuitEnds reads its main panel.
		wzPaneMap.put("Conversion Circuit Constraints For Automatic Routing", new CcdConversionCktPane(this,
				makeChildDebug("XmRoute"), "Conversion Circuit Constraints For Automatic Routing"));

		// Registered for all types, but getRoutePane returns it only when isVcatType holds.
		wzPaneMap.put("VCat Circuit Routing Preferences", new CcdVcatRoutePane(this,
				makeChildDebug("VcatRoutePrefs"), "VCat Circuit Routing Preferences"));


		// create an LO pane 
		wzPaneMap.put(WZPANE_GET_LO, new CcdLoPane(this, makeChildDebug("Lo"),
						WZPANE_GET_LO));
		// create the constraint and review panes
		if (isVcatType(type))
		{
			// VCAT types get VCAT-specific constraint and review panes under the same keys the
			// other types use, so navigation by name is unchanged.
			wzPaneMap.put("Circuit Constraints For Automatic Routing", new CcdVcatRouteConstraintPane(
							this, makeChildDebug("VcatRouteConstr"),
							"Circuit Constraints For Automatic Routing", true));
			wzPaneMap.put("Route Review/Edit", new CcdVcatReviewEditPane(this,
							makeChildDebug("VcatReviewEdit"), "Route Review/Edit", true));
		} else
		{
			wzPaneMap.put("Circuit Constraints For Automatic Routing", new CcdRouteConstraintPane(this,
							makeChildDebug("RouteConstr"), "Circuit Constraints For Automatic Routing", true));
			wzPaneMap.put("Route Review/Edit", new CcdReviewEditPane(this,
							makeChildDebug("ReviewEdit"), "Route Review/Edit", true));
		}
		
		// Registered for every type because getDestList, getAltDestList and areSecDropsPresent
		// cast this pane without a type check, and setDestNode updates it alongside "Destination".
		wzPaneMap.put("Destinations", new CcdOvcatEndpoints(this,
				makeChildDebug("Destinations"), "Destinations",
				"Destinations"));		
		
		if (db.on())
			db.fine("Successfully added all WzPanes to map.");

		// Must run before the wizard values are copied below: it resets circuitCount to 1 and
		// autoRange to false, which would otherwise overwrite them.
		initializeLocalVariables();
		// Re-reads the type, applying the wizard override again, then loads size, drop-port and
		// autorange preferences and the server defaults into the panes just built.
		readCircuitPrefsAndGetCircuitDefaults();
						
		if (wizardInfo != null)
		{	
			// Wizard settings override the preference-based defaults loaded just above.
			setPortGrouping(wizardInfo.portGrouping);

			autoRange = wizardInfo.autoRange;

			if (autoRange)
			{
				// The autorange info captures the route preferences of the route pane as they are
				// at construction time.
				arInfo = new AutorangeInfo();
				arInfo.routePrefs = getRoutePrefs();
			}

			// A count above 1 makes handleFinish keep the dialog open for further circuits.
			circuitCount = wizardInfo.numCircuits;
		}

		// The wizard always starts on the attributes pane.
		setCurrentPane("Circuit Attributes");

	}

	/**
	 * Changes only the active flag; applyDropPortsPref is left alone, so writeCircuitPrefs keeps
	 * saving the user's stored preference rather than this override.
	 */
	public void setApplyDropPorts(boolean val)
	{
		applyDropPorts = val;
	}
	
	// ------------------ circuit creation functions --------------------

	public boolean getPortGrouping()
	{
		// This accessor and the ones that follow read or write through the attributes pane and
		// fall back to a neutral value, with a severe log, when that pane is absent.
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getPortGrouping();

		db.severe("could not get port grouping... returning false");
		return false;
	}

	/**
	 * Used only during construction to apply the wizard's port grouping choice.
	 */
	private void setPortGrouping(boolean grouping)
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			ap.setPortGrouping(grouping);
		else
			db.severe("could not set port grouping.");
	}

	public boolean getDropProtection()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getDropProtection();

		db.severe("could not get drop protection... returning false");
		return false;
	}

	public boolean isCircuitTL1Compatible()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.isCircuitTL1Compatible();

		db.severe("could not get if ckt is TL1 compat... returning false");
		return false;
	}

	private void setCircuitTL1Compatible(boolean tl1)
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			ap.setCircuitTL1Compatible(tl1);
		else
			db.severe("could not set TL1 Compatibility.");
	}

	/**
	 * When the pane exists an empty string is passed through as is; getCircuitModdedName treats
	 * the empty name as auto-assigned.
	 */
	public String getCircuitName()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getCircuitName();

		db.severe("could not get ckt name... returning UNSPECIFIED_NAME");
		return UNSPECIFIED_NAME;
	}

	public int getCircuitType()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getCircuitType();

		db.severe("could not get ckt type... returning UNDEFINED_TYPE");
		return CircuitType.UNDEFINED_TYPE;
	}

	private void setCircuitType(int type)
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			ap.setCircuitType(type);
		else
			db.severe("could not set circuit type.");
	}

	public int getCircuitSize()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getCircuitSize();

		db.severe("could not get ckt size... returning UNDEFINED_SIZE");
		return CircuitSize.UNDEFINED_SIZE;
	}

	private void setCircuitSize(int size)
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			ap.setCircuitSize(size);
		else
			db.severe("could not set circuit size.");
	}

	/**
	 * The drop admin state chosen on the attributes pane; 3 is the fallback, which the log message
	 * names IS_AINS.
	 */
	public int getAdminState()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getAdminState();

		db.severe("could not get admin state... returning IS_AINS");
		return 3;
	}

	/**
	 * The state applied to drop ports by apply and the autoranger; same fallback of 3 as
	 * getAdminState.
	 */
	public int getPortsState()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getPortsState();

		db.severe("could not get ports state... returning IS_AINS");
		return 3;
	}	
	
	/**
	 * Unlike getAdminState, this reads the admin state stored in the pane's CircuitCreatInfo;
	 * apply uses it for regenerator and trunk ports.
	 */
	public int getCircuitState()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getCircuitInfo().adminState();

		db.severe("could not get circuit state... returning IS_AINS");
		return 3;
	}	

	private void setAdminState(int admin)
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			ap.setAdminState(admin);
		else
			db.severe("could not set admin state");
	}

	/**
	 * Many methods here call this and then read its fields directly, so they depend on the
	 * attributes pane being present.
	 */
	public CircuitCreatInfo getCircuitInfo()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			return ap.getCircuitInfo();

		db.severe("could not get circuit info... returning NULL");
		return null;
	}

	/**
	 * Returns 0 both when the attributes pane is missing and when it is not the VCAT variant.
	 */
	public int getVcatTxMembers()
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
		{
			if (ap instanceof CcdVcatAttrsPane)
			{
				CcdVcatAttrsPane vap = (CcdVcatAttrsPane) ap;
				return vap.getVcatTxMembers();
			}

			db.severe("could not get vcat TX - not CcdVcatAttrs... returning 0");
			return 0;
		}

		db.severe("could not get vcat TX...  returning 0");
		return 0;
	}
	
	public void setCircuitName(String name)
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			ap.setCircuitName(name);
		else
		{
			db.severe("can't set circuit name " + name);
		}
	}

	public void setCircuitInfo(CircuitCreatInfo info)
	{
		AbstractCcdAttrsPane ap = getAttrsPane();
		if (ap != null)
			ap.setCircuitInfo(info);
		else
		{
			db.severe("can't set circuit info " + info);
		}
	}

	/**
	 * Records the node as the source pane's last node.
	 */
	public void setSourceNode(INodeModel node)
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Source");
		if (nsp != null)
			nsp.setLastNode(node);
		else
		{
			db.severe("can't set sourcenode " + node);
		}
	}

	/**
	 * Updates both the single-destination and the open-VCAT destination panes, so whichever one is
	 * used later starts from the same node.
	 */
	public void setDestNode(INodeModel node)
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Destination");
		CcdOvcatEndpoints endpoints = (CcdOvcatEndpoints)wzPaneMap.get("Destinations");
		if (nsp != null)
		{
			nsp.setLastNode(node);
		}
		else
		{
			db.severe("can't set destnode " + node);
		}
		if (endpoints != null)
		{
			endpoints.setLastNode(node);	
		}
		else
		{
			db.severe("can't set destnode " + node);
		}
	}

	/**
	 * The node currently selected in the source pane, or null when that pane is missing.
	 */
	public INodeModel getSourceNode()
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Source");
		if (nsp != null)
			return nsp.getNodeModel();

		db.severe("could not get source node.. returning null");
		return null;
	}

	public INodeModel getAltSourceNode()
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Source");
		if (nsp != null)
			return nsp.getAltNodeModel();

		db.severe("could not get alt source node.. returning null");
		return null;
	}

	/**
	 * Open VCAT circuits keep their drops in the "Destinations" pane; all other circuits use
	 * "Destination". The same choice is made in getAltDestNode, getDest, getAltDest and close.
	 */
	public INodeModel getDestNode()
	{
		CcdEndpointsPane nsp = null;

		if (getCircuitInfo().isOVcat())
		{
			nsp = (CcdEndpointsPane)wzPaneMap.get("Destinations");
		}
		else
		{
			nsp = (CcdEndpointsPane)wzPaneMap.get("Destination");
		}
		if (nsp != null)
		{
			if(nsp.getNodeModel() != null)
			{
				return nsp.getNodeModel();	
			}
			// SVLAN circuits without a destination node use the source node
			if(getCircuitInfo().type() == 16)
			{
				return getSourceNode();
			}
			db.severe("could not get dest node.. returning null");
			return null;
						
		}

		db.severe("could not get dest node.. returning null");
		return null;
	}

	/**
	 * Returns whatever the chosen pane reports for the alternate node, which may be null; callers
	 * treat null as "no alternate destination".
	 */
	public INodeModel getAltDestNode()
	{
		CcdEndpointsPane nsp = null;

		if (getCircuitInfo().isOVcat())
		{
			nsp = (CcdEndpointsPane)wzPaneMap.get("Destinations");
		}
		else
		{
			nsp = (CcdEndpointsPane)wzPaneMap.get("Destination");
		}
		if (nsp != null)
			return nsp.getAltNodeModel();

		db.severe("could not get alt dest node.. returning null");
		return null;
	}

	/**
	 * The endpoint in the main panel of the source pane; createCircuit and the addDestination
	 * variants read its node and entity index.
	 */
	public INetCircuitEnd getSource()
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Source");
		if (nsp != null)
			return nsp.getMainPanelEndpoint();

		db.severe("could not get source... returning null");
		return null;
	}
	
	/**
	 * For type 9 the alternate source is the reverse endpoint of the main panel, not the alternate
	 * panel; createCircuit takes a non-null result as a request for a two-source circuit.
	 */
	public INetCircuitEnd getAltSource()
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Source");
		if (nsp != null)
		{
			if (getCircuitInfo().type() == 9)
				return nsp.getMainPanelReverseEndpoint();
			else
				return nsp.getAltPanelEndpoint();
		}

		db.severe("could not get alt source... returning null");
		return null;
	}

	/**
	 * The primary drop endpoint, read from the pane chosen by isOVcat.
	 */
	public INetCircuitEnd getDest()
	{
		CcdEndpointsPane nsp= null;
		if (getCircuitInfo().isOVcat())
		{
			nsp = (CcdEndpointsPane)wzPaneMap.get("Destinations");
		}
		else
		{
			nsp = (CcdEndpointsPane)wzPaneMap.get("Destination");
		}
		
		if (nsp != null)
			return nsp.getMainPanelEndpoint();

		db.severe("could not get dest... returning null");
		return null;
	}

	/**
	 * Always reads the single-destination pane; in this class only addDestinationToDCNOchnc calls
	 * it, for protected circuits.
	 */
	public INetCircuitEnd getProtDest()
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Destination");
		if (nsp != null)
			return nsp.getMainPanelProtEndpoint();

		db.severe("could not get dest... returning null");
		return null;
	}

	/**
	 * Mirrors getAltSource: for type 9 the reverse endpoint of the destination's main panel is
	 * returned, which the OCHNC code uses as the secondary source.
	 */
	public INetCircuitEnd getAltDest()
	{
		CcdEndpointsPane nsp= null;
		
		if (getCircuitInfo().isOVcat())
		{
			nsp = (CcdEndpointsPane)wzPaneMap.get("Destinations"); 
		}
		else
		{
			nsp = (CcdEndpointsPane)wzPaneMap.get("Destination");	
		}
		
		if (nsp != null)
		{
			if (getCircuitInfo().type() == 9)
				return nsp.getMainPanelReverseEndpoint();
			else
				return nsp.getAltPanelEndpoint();
		}

		db.severe("could not get alt dest... returning null");
		return null;
	}

	/**
	 * Requires at least one endpoint in the source pane; the first one is handed to PortGrouping
	 * by apply.
	 */
	public INetCircuitEnd getPgEnd()
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Source");
		if (nsp != null)
			return (INetCircuitEnd)nsp.getEndpoints().get(0);

		db.severe("could not get pg end... returning null");
		return null;
	}

	/**
	 * Same as getPgEnd for the destination pane.
	 */
	public INetCircuitEnd getDestPgEnd()
	{
		CcdEndpointsPane nsp = (CcdEndpointsPane)wzPaneMap.get("Destination");
		if (nsp != null)
			return (INetCircuitEnd)nsp.getEndpoints().get(0);

		db.severe("could not get dest pg end... returning null");
		return null;
	}
	
	/**
	 * Order of tests sets the priority: VCAT, then OCH, then SVLAN, otherwise the standard route
	 * pane. Callers cast the result to ICcdRoutePane, so each pane listed must implement it.
	 */
	protected WzPane getRoutePane()
	{
		if(isVcatType())
		{
			return((WzPane) wzPaneMap.get("VCat Circuit Routing Preferences"));
		}
		
		if(isOchType())
		{
			return((WzPane) wzPaneMap.get("OCH Circuit Routing Preferences"));
		}
		
		if(isSVLANType())
		{
			return((WzPane) wzPaneMap.get("SVLAN Circuit Routing Preview"));
		}

		return((WzPane) wzPaneMap.get("Circuit Routing Preferences"));
	}

	/**
	 * Returns null when the conversion pane has no main panel yet.
	 */
	public INetCircuitEnd[] getXmCircuitEnds()
	{
		CcdConversionCktPane conversionPane = (CcdConversionCktPane)wzPaneMap.get("Conversion Circuit Constraints For Automatic Routing");

		if(conversionPane.getMainPanel() == null)
		{
			return(null);
		}
		
		return(conversionPane.getMainPanel().getXmCircuitEnds());
	}
	
	/**
	 * Null only when no route pane is registered; addDestinationToOchnc, addDestinationToSvlan and
	 * addDestinationToOchTrail build and store new preferences in that case.
	 */
	public RoutePrefs getRoutePrefs()
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			return(((ICcdRoutePane) routePane).getRoutePrefs());

		db.severe("could not get route prefs... returning null");
		return null;
	}

	/**
	 * Writes into the active route pane, so getRoutePrefs later returns the same object.
	 */
	public void setRoutePrefs(RoutePrefs routePrefs)
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			((ICcdRoutePane) routePane).setRoutePrefs(routePrefs);
		else
		{
			db.severe("Could not set route prefs " + routePrefs);
		}
	}

	public boolean isPca()
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			return(((ICcdRoutePane) routePane).isPca());

		db.severe("could not get pca... returning false");
		return false;
	}

	public void setPca(boolean isPca)
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			((ICcdRoutePane) routePane).setPca(isPca);
		else
			db.severe("could not set PCA!");
	}
	
	public boolean isPathProt()
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			return(((ICcdRoutePane) routePane).isPathProt());

		db.severe("could not get path prot... returning false");
		return false;
	}

	public void setPathProt(boolean isPathProt)
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			((ICcdRoutePane) routePane).setPathProt(isPathProt);
		else
		{
			db.severe("could not set path prot with " + isPathProt);
		}
	}

	public boolean isRrbc()
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			return(((ICcdRoutePane) routePane).isRrbc());

		db.severe("could not get isRrbc... returning false");
		return false;
	}

	public boolean isUrn()
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			return(((ICcdRoutePane) routePane).isUrn());

		db.severe("could not get isUrn... returning false");
		return false;
	}

	public boolean isAutoRoute()
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
			return(((ICcdRoutePane) routePane).isAutoRoute());

		db.severe("could not get autoroute... returning false");
		return false;
	}

	/**
	 * Non-null only when the active route pane is the VCAT one.
	 */
	public ArrayList getVcatMemberPrefs()
	{
		WzPane routePane = getRoutePane();
		if(routePane != null && routePane instanceof CcdVcatRoutePane)
			return(((CcdVcatRoutePane) routePane).getVcatMemberPrefs());

		db.severe("could not get vcat member prefs... returning null");
		return null;
	}
	
	/**
	 * Returns false for non-VCAT circuits even when a route pane exists.
	 */
	public boolean isVcatCommonFiberRouting()
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
		{
			if(isVcatType())
			{
				return(((CcdVcatRoutePane) routePane).isVcatCommonFiberRouting());
			}

			if(db.on())
				db.println("asked for vcat common fiber routing for non-vcat");
			
			return(false);
		}

		db.severe("could not get vcat common fiber routing... returning false");
		return false;
	}
	/**
	 * For non-VCAT circuits the call is ignored apart from a debug line.
	 */
	public void setVcatCommonFiberRouting(boolean isVcatCommonFiberRouting)
	{
		WzPane routePane = getRoutePane();
		if(routePane != null)
		{
			if(isVcatType())
			{
				((CcdVcatRoutePane) routePane).setVcatCommonFiberRouting(isVcatCommonFiberRouting);
			}
			else
			{
				if(db.on())
					db.println("asked to set vcat common fiber routing for non-vcat");
			}
			
		}
		else
			db.severe("could not set vcat common fiber routing!");
	}	

	// --------------------------------------------------------------------

	protected void backFromEmptyStack() throws Exception
	{
		// Going back past the first pane: a standalone dialog defers to the superclass, while one
		// opened from the wizard closes its endpoint panes, disposes itself and shows the wizard
		// again.
		if(wizard == null)
		{
			super.backFromEmptyStack();
		}
		else
		{
			close();
			dispose();
			wizard.showAgain();
		}
	}

	// terminates the dialog if the circuit has become invalid, except for
	// action 0 on the source pane.

	protected void localValidation(int num)
	{
		// The check is skipped only for action 0 on the source pane; every other action ends the
		// dialog through terminate when the circuit is in an unaccepted state.
		if (!currentWzPane.getName().equals("Source") || num != 0)
		{
			if(isInvalidCircuitState())
				terminate();
		}
	}

	/**
	 * Resets the per-run counters; circuitNumber starts at 1 because handleFinish compares it with
	 * circuitCount before incrementing it.
	 */
	private void initializeLocalVariables()
	{
		stopDriver = false; // for autoranged multiply-defined circuits

		// initialize counting variables

		circuitNumber = 1;
		circuitCount = 1;
		autoRange = false;
		numDropPortsNotSet = 0;
		dropPortsNotSet = new StringBuffer(
				"The circuit state has not been applied "+
				"to at least one drop on the following circuits: \n");
	}

	/**
	 * Unlike createPanesAndSetCurrent, this writes the type into the existing attributes pane, so
	 * it can refresh the choices on a dialog that is already built.
	 */
	protected void readCircuitPrefs()
	{
		db.info("reading circuit preferences");

		Preferences prefs = Preferences.instance();

		try
		{
			// A BAD_PARAM from the CORBA layer leaves the pane's current type in place.
			setCircuitType(prefs.getInt("ctc.circuit.creation", PREF_TYPE, getCircuitType()));
		}
		catch (BAD_PARAM bp)
		{
			db.severe("CORBA_BAD_PARAM detected while trying to retrieve circuit type info.");
			KDebug.printStackTrace(bp);
		}

		// wizard can override the type

		if (wizardInfo != null)
			setCircuitType(wizardInfo.circuitType);

		if (db.isInfoEnabled())
			db.info("preferred  circuit type is " + getCircuitType());

		// The size rule depends on the type just settled on, so the type must be set first.
		ICircuitType ict = CircuitType.getCircuitType(getCircuitType());
		// SVLAN circuits always get SIZE_NULL and ignore the stored size.
		if (ict.isSVLANType())
			setCircuitSize(CircuitSize.SIZE_NULL.value());
		else
		{
			// Reset to UNDEFINED_SIZE first, so a BAD_PARAM on the read leaves the size undefined
			// rather than stale.
			setCircuitSize(CircuitSize.UNDEFINED_SIZE);
			try
			{
				setCircuitSize(prefs.getInt("ctc.circuit.creation", PREF_SIZE, getCircuitSize()));
			}
			catch (BAD_PARAM bp)
			{
				db.severe("CORBA_BAD_PARAM detected while trying to retrieve circuit size info.");
				KDebug.printStackTrace(bp);
			}
		}

		if (db.isInfoEnabled())
			db.info("preferred  circuit size is " + getCircuitSize());

		// OCHNC circuits never apply the state to drop ports, and applyDropPortsPref keeps its
		// earlier value; every other type copies the stored preference, default false, into both
		// the active flag and the copy that is written back.
		if(ict.isOchncType())
			applyDropPorts = false;
		else
			applyDropPorts = applyDropPortsPref = prefs.getBoolean("ctc.circuit.creation", PREF_APPLY_DROP_PORTS, false);
		
		if (db.isInfoEnabled())
			db.info("preferred  apply drop ports is " + applyDropPorts);
		// Autorange maximum defaults by rate: STS 12, VT1.5 28, VT2 21, VC HO 5, VC3 3, VC11 84,
		// VC12 63. The fields are inherited; this class only loads them here and saves them in
		// writeCircuitPrefs.
		maxAutoRangedSts = prefs.getInt("ctc.circuit.creation", PREF_MAXAUTORANGED_STS, 12);

		maxAutoRangedVt1_5 = prefs.getInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VT_1_5, 28);

		maxAutoRangedVt2 = prefs.getInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VT_2, 21);

		maxAutoRangedVcHo = prefs.getInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_HO, 5);

		maxAutoRangedVcLoVc3 = prefs.getInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_LO_VC3, 3);

		maxAutoRangedVcLoVc11 = prefs.getInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_LO_VC11, 84);

		maxAutoRangedVcLoVc12 = prefs.getInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_LO_VC12, 63);

		maxAutoRangedVcLoVc11 = prefs.getInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_LO_VC11, 84);

		db.info("done reading circuit preferences");
	}

	/**
	 * Any server value other than "TRUE", ignoring case, including the "FALSE" default, turns
	 * TL1-like creation off.
	 */
	private void getLikeTl1Default()
	{
		String like = getDefaultValue("CTC.circuits.CreateLikeTL1", "FALSE");
		setCircuitTL1Compatible(like.equalsIgnoreCase("TRUE"));
		db.info("Default createLikeTl1 is " + like);
	}
	
	private void getCircuitStateDefault()
	{
		// Defaults to 3; OCHNC circuits skip the lookup and keep 3.
		int adminState = 3;
		//No drop state in OCHNC circuit dialog
		if (!CircuitType.getCircuitType(getCircuitType()).isOchncType())
		{
			// Tries the node-level default first, then the general one. adminState changes only
			// when parsing succeeds, so if both values fail to parse, for example "abc", the 3
			// stays.
			try
			{
				adminState = Integer.parseInt(getDefaultValue("NODE.circuits.State", String.valueOf(adminState)));
			}
			catch (Exception e)
			{
					db.info("Can't retrieve NODE.circuits.State: "+e.getMessage());
					try
					{
						adminState = Integer.parseInt(getDefaultValue("CTC.circuits.State", String.valueOf(adminState)));
					}
					catch (Exception e2)
					{
						if(db.isSevereEnabled())
						{
							db.severe("Can't retrieve CTC.circuits.State: "+e2.getMessage());
							KDebug.printStackTrace(e2);
						}
					}
			}
		}
		// The result is always pushed to the attributes pane, even when both lookups failed.
		setAdminState(adminState);
		db.info("Default circuit state is " + adminState);
	}
	
	protected void getCircuitDefaults()
	{
		db.info("getting circuit defaults");

		// grab default values from server preferences
		getLikeTl1Default();
		// The remaining calls load the UPSR go-and-return routing, reversion, SF/SD BER and PDI-P
		// switching defaults from server preferences.
		getCircuitStateDefault();
		getUpsrGoReturnRoutingDefault();
		getUpsrReversionDefaults();
		getUpsrSberDefaults();
		getUpsrSwitchOnPDIPDefaults();

		db.info("done getting circuit defaults");
	}
	
	/**
	 * Retrieves default values from local preferences and from the server preferences.
	 */
	protected void readCircuitPrefsAndGetCircuitDefaults()
	{
		// Local preferences must be read before the server defaults, because
		// getCircuitStateDefault tests the type that readCircuitPrefs sets.
		readCircuitPrefs();
		getCircuitDefaults();
	}

	/**
	 * The saved type and size come from the attributes pane's circuit info, not from the
	 * preference reads, so the user's last choices become the next defaults.
	 */
	void writeCircuitPrefs()
	{
		// write the circuit prefs

		Preferences prefs = Preferences.instance();

		prefs.setInt("ctc.circuit.creation", PREF_TYPE, getCircuitInfo()
						.type());
		prefs.setInt("ctc.circuit.creation", PREF_SIZE, getCircuitInfo().size());	
		// Saves applyDropPortsPref rather than applyDropPorts, so neither the OCHNC reset nor
		// setApplyDropPorts changes the stored preference.
		prefs.setBoolean("ctc.circuit.creation", PREF_APPLY_DROP_PORTS, applyDropPortsPref);
		prefs.setInt("ctc.circuit.creation", PREF_MAXAUTORANGED_STS, maxAutoRangedSts);
		prefs.setInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VT_1_5, maxAutoRangedVt1_5);
		prefs.setInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VT_2, maxAutoRangedVt2);
		prefs.setInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_HO, maxAutoRangedVcHo);
		prefs.setInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_LO_VC3, maxAutoRangedVcLoVc3);
		prefs.setInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_LO_VC11, maxAutoRangedVcLoVc11);
		prefs.setInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_LO_VC12, maxAutoRangedVcLoVc12);
		prefs.setInt("ctc.circuit.creation", PREF_MAXAUTORANGED_VC_LO_VC11, maxAutoRangedVcLoVc11);

		// remove entries that are no longer stored

		prefs.removeProperty("ctc.circuit.creation", PREF_BIDIR);
		prefs.removeProperty("ctc.circuit.creation", PREF_COUNT);	

		prefs.removeProperty("ctc.circuit.creation", PREF_PATH_PROT);
		prefs.removeProperty("ctc.circuit.creation", PREF_DROP_PROT);		

		prefs.removeProperty("ctc.circuit.creation", PREF_TL1);

		prefs.removeProperty("ctc.circuit.creation", "upsrGoReturnRouting");		
		prefs.removeProperty("ctc.circuit.creation", "revertive");
		prefs.removeProperty("ctc.circuit.creation", "revertTime");
		
		// write prefs to disk

		try
		{
			// Storage failures are shown to the user as an error dialog and not rethrown, so
			// finishing continues.
			prefs.store();
		}
		catch (FileNotFoundException e)
		{
			KDebug.printStackTrace(e);
			ErrorMsg.displayError(this, NEMC.EID_CANT_SAVE_CKT_PREFS_PARAM_1, "File not found.");
		}
		catch (IOException ioe)
		{
			KDebug.printStackTrace(ioe);
			ErrorMsg.displayError(this, NEMC.EID_CANT_SAVE_CKT_PREFS_PARAM_1, "I/O error.");
		}
	}

	/**
	 * Builds the display name for circuit circuitNumber of circuitCount. With count 3, number 2
	 * and a blank name the result is "<auto-assigned> (2 of 3)"; with name "A" it is "A_" plus
	 * circuitSuffix(2) plus " (2 of 3)". With count 1 the name is returned as entered, or the
	 * placeholder when blank.
	 */
	String getCircuitModdedName()
	{
		StringBuffer modded = new StringBuffer();
		String circuitName = getCircuitName();

		// if the name was blank (and we are auto-assigning), do something more
		// sophisticated with the name.

		boolean blank = (circuitName.length() > 0 ? false : true);
		// Calls length() on the name, so getCircuitName must not return null.
		modded.append(blank ? UNSPECIFIED_NAME : circuitName);

		if (circuitCount > 1)
		{
			if (!blank)
			{
				modded.append("_");
				modded.append(CircuitMapUtil.circuitSuffix(circuitNumber));
			}

			modded.append(" (" + circuitNumber + " of " + circuitCount + ")");
		}

		return (modded.toString());
	}

	/**
	 * Supplies the route-error id the superclass reports when no route is found.
	 */
	protected EID getNoRouteEmcErrorId()
	{
		return NEMC.EID_CKT_CREATE_ROUTE_ERROR;
	}

	/**
	 * Clears any earlier circuit first, which also resets destinationAdded. Branches are tested in
	 * order, so the ether-group case applies only after the OCHNC, SVLAN, OCHCC and OCH trail
	 * tests fail, and the two-source form is chosen only when getAltSource is non-null.
	 */
	public void createCircuit() throws Exception
	{
		// destroy any previous circuit

		destroyCircuit();

		ICircuitType cktType = CircuitType.getCircuitType(getCircuitInfo().type());

		// are we doing an ethergroup?

		boolean etherGroup = false;
		// An ether group is recognised from the source pane and makes the circuit use the
		// network-element form below.
		CcdEndpointsPane ep = (CcdEndpointsPane)wzPaneMap.get("Source");
		if (ep != null)
			etherGroup = ep.isEtherGroup();

		// OCHNC?

		if (cktType.isOchncType())
		{
			INetCircuitEnd srcEnd = null;
			
			if(db.on)
				db.println("createCircuit: OCHNC circuit");

			// The OCHNC source is a new end on the selected optical channel at the chosen source
			// port.
			srcEnd = getOchncEndPoint(getCircuitInfo().cktOptChannel(), getSource().getNodeModel(), 
					getSource().getEntityIndex());
			if(srcEnd == null)
				throw new Exception("The selected optical channel is not available.");
			ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), srcEnd);
		}
		else if(cktType.isSVLANType())
		{
			INetCircuitEnd srcEnd = null;
			
			if(db.on)
				db.println("createCircuit: SVLAN circuit");

			srcEnd = getSvlanEndPoint(getCircuitInfo().svlan(), getSource().getNodeModel(), 
					getSource().getEntityIndex());
			ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), srcEnd);
		}
		else if(cktType.isOchccCircuitType())
		{
			// With a TDM port as source, the OCHCC circuit is created from the source network
			// element; otherwise from the source endpoint.
			if(getSource().getEntityModel() instanceof ITdmPortModel)
			{
				if (db.on)
					db.println("createCircuit: OchTrail Circuit using ITU-T Line card");
				int net = getSourceNode().getNodeId();
				INetElement ne = Network.instance().findNetElem(net);
				ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), ne);
			}
			else 
			{
				if (db.on)
					db.println("createCircuit: OchTrail Circuit");
				ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), getSource());
			}
				
		}
		else if(cktType.isOchTrailTunnelCircuitType())
		{
			int net = getSourceNode().getNodeId();
			INetElement ne = Network.instance().findNetElem(net);
			// The OCH trail source trunk port is stored in the circuit info before the factory
			// call, which creates the circuit from the source network element.
			getCircuitInfo().setSrcTrkPort(getSource().getEntityIndex());
			ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), ne);
		}

		// is this a VT type tunnel, or etherGroup?
		else if (cktType.isTunnelCircuitType() || etherGroup)
		{
			if (db.on)
				db.println("createCircuit: VT tunnel or Ethergroup circuit");
			int net = getSourceNode().getNodeId();
			INetElement ne = Network.instance().findNetElem(net);
			ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), ne);
		}

		// is this a double-UPSR style?

		else if (getAltSource() != null)
		{
			if (db.on)
				db.println("createCircuit: V-UPSR (double) source");
			ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), getSource(), getAltSource());			
		}
		else
		{
			// must be single source
			
			if (db.on)
				db.println("createCircuit: single source");
			ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), getSource());
		}
		// A null from the factory becomes an exception so that the step fails visibly.
		if (ckt == null)
			throw new Exception("A new circuit could not be created.");
	}

	/**
	 * Always returns a new end bound to the node and port; the channel goes to the end's
	 * constructor.
	 */
	protected INetCircuitEnd getOchncEndPoint(int optChannel, INodeModel node, int entIndex)
	{
		OchncCircuitEnd end = new OchncCircuitEnd(optChannel);
		end.setNodeModel(node);
		end.setEntityIndex(entIndex);	
		return end;
	}
	
	/**
	 * SVLAN counterpart of getOchncEndPoint, keyed by the SVLAN id.
	 */
	protected INetCircuitEnd getSvlanEndPoint(short svlan, INodeModel node, int entIndex)
	{
		SvlanCircuitEnd end = new SvlanCircuitEnd(svlan);
		end.setNodeModel(node);
		end.setEntityIndex(entIndex);	
		return end;
	}	
	
	/**
	 * Called by apply just before provisioning SVLAN circuits. Source QinQ settings are written
	 * first, then destination settings unless the circuit is protected. Ports with no layer-2
	 * interface or marked NNI are skipped. Any failure is rethrown as CircuitProvError.
	 */
	protected void setQinQInfo() throws CircuitProvError
	{
		if(db.on)
			db.println("setQinQInfo: additional setting for SVLAN circuit");
		
		CcdEndpointsPane cep = (CcdEndpointsPane)wzPaneMap.get("Source");
		CcdEndpointsPane dep = (CcdEndpointsPane)wzPaneMap.get("Destination");
		CircuitCreatInfo cktInfo = getCircuitInfo();
		
		try
		{
			// A source failure throws before anything was written on the destination, so no
			// cleanup is run here.
			INetCircuitEnd end = cep.getMainPanelEndpoint();
			if(end != null)
			{
				// set the QinQ info for SRC port
				int portIndex = end.getEntityIndex();
				INodeModel sourceNode = end.getNodeModel();
				IXPLLayer2LineModel iface = SvlanCircuitHelper.getL2Interface(sourceNode, portIndex);
				if(iface != null && !iface.isNNI())
				{
					if(db.on())
						db.println("Setting QinQ info on SRC port: "+ Integer.toHexString(portIndex));
					iface.setQinQInfoFromNet(cktInfo.getSrcQinQInfo());	
				}				
			}	
		}
		catch(Exception e)
		{
			if(db.on())
				db.println("Caught exception during SRC QinQ setting:"+e);
			throw new CircuitProvError("QinQ setting failure on source circuit port.\n"+e.getMessage());
		}
		
		try
		{
			// Protected SVLAN circuits drop back on the source port, as addDestinationToSvlan
			// shows, so no separate destination settings are written.
			if(!cktInfo.isProtected())
			{
				INetCircuitEnd end2 = dep.getMainPanelEndpoint();
				if(end2 != null)
				{
					// set the QinQ info for DST port
					int portIndex = end2.getEntityIndex();
					INodeModel sourceNode = end2.getNodeModel();
					IXPLLayer2LineModel iface = SvlanCircuitHelper.getL2Interface(sourceNode, portIndex);
					if(iface != null && !iface.isNNI())
					{
						if(db.on())
							db.println("Setting QinQ info on DST port: "+ Integer.toHexString(portIndex));
						iface.setQinQInfoFromNet(cktInfo.getDstQinQInfo());
					}				
				}	
			}
		}
		catch(Exception e)
		{
			if(db.on())
			{
				db.println("Caught exception during DST QinQ setting:"+e);
				db.println("Undo QinQ settings on SRC");
			}
			// Settings already written to the source are undone before the error is passed on.
			cleanupQinQSettings(); // undo the QinQ settings already applied
			throw new CircuitProvError("QinQ setting failure on destination circuit port.\n"+e.getMessage());
		}
	}
	
	/**
	 * Asks both endpoint panes to remove QinQ settings for the circuit's SVLAN; errors are only
	 * printed so the cancel path continues.
	 */
	private void cleanupQinQSettings()
	{
		CcdEndpointsPane cep = (CcdEndpointsPane)wzPaneMap.get("Source");
		CcdEndpointsPane dep = (CcdEndpointsPane)wzPaneMap.get("Destination");
		CircuitCreatInfo cktInfo = getCircuitInfo();
		if(cktInfo != null)
		{		
			try
			{
				if(db.on)
					db.println("cleanupQinQSettings(): calling clean-up on src/dst pane");
				cep.cleanUpQinQ(cktInfo.svlan());
				dep.cleanUpQinQ(cktInfo.svlan());
			}
			catch(Exception pe)
			{
				WzDiagDebug.printStackTrace(pe);
			}
		}		
	}

	// cancel was clicked

	protected void handleCancel()
	{
		// Cleanup order: OCH attribute pane cancel, SVLAN QinQ undo, destruction of the circuit
		// and its related circuits, closing the endpoint panes, then the report of drop-port state
		// failures gathered so far.
		if (db.on)
			db.println("handleCancel: cleaning up");
		// The OCH attributes pane is cancelled only when the user is on one of the two OCH routing
		// panes.
		if (currentWzPane.getName() == "OCH Circuit Routing Preferences" || 
				currentWzPane.getName() == "OCH Circuit Protect Routing Preferences")
		{
			CcdOchAttrsPane pane = (CcdOchAttrsPane)wzPaneMap.get("OCH Circuit Attributes Preferences");
			if(pane != null)
			{
				pane.handleCancel();
			}
		}
		// QinQ settings for SVLAN type 16 are undone before the circuit is destroyed.
		if(getCircuitType() == 16)
		{
			if (db.on)
				db.println("handleCancel: additional clean-up for SVLAN circuit");
			cleanupQinQSettings();
		}
		destroyCircuit();
		destroyRelatedCircuits();
		close();
		AdminStatePanel.showDropPortsFailure(this, getAdminState(), 
				numDropPortsNotSet, dropPortsNotSet);
	}

	/**
	 * Closes the source pane and whichever destination pane is in use; a missing circuit info
	 * counts as non-VCAT.
	 */
	private void close()
	{
		CcdEndpointsPane ep = (CcdEndpointsPane)wzPaneMap.get("Source");
		if(ep != null)
		{
			ep.close();
		}
		
		if(getCircuitInfo() != null && getCircuitInfo().isOVcat())
		{
			ep = (CcdEndpointsPane)wzPaneMap.get("Destinations");	
		}
		else
		{
			ep = (CcdEndpointsPane)wzPaneMap.get("Destination");
		}			
		
		if(ep != null)
		{
			ep.close();
		}
	}

	/**
	 * destinationAdded is cleared even when there is no circuit. IncorrectCircuitState drops the
	 * reference silently; any other failure is shown to the user and ckt is kept.
	 */
	public void destroyCircuit()
	{
		// since we are clearing the ckt anyway, clear the destination
		// added flag too.

		destinationAdded = false;

		// check if ckt exists.

		if (ckt != null)
		{
			try
			{
				ckt.destroyCircuit();
				ckt = null;

				if (db.on)
					db.println("destroyCircuit: ckt.destroy() succeeded");
			}

			// incorrect state: drop the reference to the circuit

			catch (IncorrectCircuitState ics)
			{
				ckt = null;
			}
			catch (Exception ee)
			{
				KDebug.printStackTrace(ee);
				ErrorMsg.displayError(this, NEMC.EID_CIRCUIT_DESTROY_FAILED);
			}
		}
	}
	
	/**
	 * After a failed add or route, compares the drop count with the count taken before; if it
	 * grew, for example from 1 to 2, a partial drop exists and destinationAdded is set so
	 * deleteDestination will remove it.
	 */
	private void addDestinationIfDropIncremented(Exception original, int numDrops)
	{
		db.println("Checking for a remant drop, because of this exception:");
		KDebug.printStackTrace(original);
		
		// For open VCAT circuits the count is summed over all member circuits, matching how the
		// earlier count was taken.
		int dropsAfter = ckt.getDrops().size();
		if (getCircuitInfo().isOVcat())
		{
			dropsAfter = caluclateNumDropsForOpenVcat();
		}
			
		if (dropsAfter > numDrops)
		{
			if (db.on())
				db.println("Error in addDestination(), but a remnant drop was added, so mark 'destinationAdded' as true.");
				
			destinationAdded = true;
		}
	}

	/**
	 * Requires ckt to be a NetVcatCircuit; adds up the drops of every member circuit.
	 */
	private int caluclateNumDropsForOpenVcat()
	{
		int dropsAfter = 0;
		NetVcatCircuit vcatCkt = (NetVcatCircuit) ckt;
		List allCircuits = vcatCkt.getAllMemberCircuits();
		for (Iterator itr2 = allCircuits.iterator(); itr2.hasNext();)
		{
			INetCircuit memberCkt = (INetCircuit) itr2.next();
			dropsAfter += memberCkt.getDrops().size();
		}

		return dropsAfter;
	}

	/**
	 * Does nothing when a destination is already added. A missing or invalid circuit cancels the
	 * dialog and throws; otherwise the work is dispatched on the circuit type object.
	 */
	protected void addDestination(boolean route) throws Exception
	{
		// check if destination has been added.

		if (destinationAdded)
		{
			if (db.on)
				db.println("addDestination: destination already added");

			return;
		}

		// circuit check
		
		if(ckt == null || isInvalidCircuitState())
		{
			cancel(false);
			throw new Exception(
				"The circuit creation cannot proceed due to changes in\n" +
				"the network, which affected the circuit(s) being created.\n\n" +
				"The dialog box was closed.  Please try again."
			);
		}	
		
		String act = "???";

			// The drop count before any change is kept so addDestinationIfDropIncremented can
			// detect a partial drop after an error.
			int numDrops = ckt.getDrops().size();
			if (getCircuitInfo().isOVcat())
			{
				numDrops = caluclateNumDropsForOpenVcat();
			}
			
			// add...and try to route the endpoint

			// VT type?
			
			if (ckt.getCircuitTypeObj().isLoCircuitType() || ckt.getCircuitTypeObj().isHoCircuitType() 
							|| ckt.getCircuitTypeObj().isVcatCircuitType())
			{
				String prefix = "addDestination";
				
				try
				{
					// Routing runs only when the route pane asks for auto-routing and the caller
					// passed route true; otherwise drops are added without routing.
					if (isAutoRoute() && route)
					{
						act = "route";
						RoutePrefs rp = getRoutePrefs();
						rp.setcktSrcEntityIndex(getSource().getEntityIndex());
						rp.setcktDstEntityIndex(getDest().getEntityIndex());
						if (!getCircuitInfo().isOVcat())
						{
							if (getAltDest() != null)
							{
								destDebug(prefix, act + "/AltDest");
								ckt.routeDrop(getDest(), getAltDest(), rp);
							}
							else
							{
								destDebug(prefix, act + "/Dest");
								ckt.routeDrop(getDest(), rp);
							}
						}
						else
						{
							// Open VCAT with secondary drops routes both lists in one call and
							// records both in the route preferences.
							if (areSecDropsPresent())
							{
								rp.setOvcatDrops(getDestList());
								rp.setOVcatAltDrops(getAltDestList());
								ckt.routeDrop(getDestList(), getAltDestList(), rp);
							}
							else
							{
								rp.setOvcatDrops(getDestList());
								ckt.routeDrop(getDestList(), rp);
							}
						}
					}
					else
					{
						act = "add";
						destDebug(prefix, act + "/Dest");
						// Open VCAT primary drops are added first, then the secondary list when
						// present, each under the same route preferences.
						if(getCircuitInfo().isOVcat())
						{
							RoutePrefs rp = getRoutePrefs();
							rp.setOvcatDrops(getDestList());
							ckt.addOpenVcatDrops(getDestList(),rp);
							destDebug(prefix, act + "/Dest");
							if (areSecDropsPresent())
							{
								rp.setOVcatAltDrops(getAltDestList());
								ckt.addOpenVcatDrops(getAltDestList(), rp);
							}
						}
						else
						{
							ckt.addDrop(getDest(), getRoutePrefs());
							if (getAltDest() != null)
							{
								destDebug(prefix, act + "/AltDest");
								ckt.addDrop(getAltDest(), getRoutePrefs());
							}
						}
					}
					// Set only after every add or route call above returned normally.
					destinationAdded = true;
				}
				catch (Exception ee)
				{
					// The circuit is printed and checked for a partial drop before the error is
					// wrapped and rethrown.
					db.println("Circuit adter error is caught....");
					ckt.prettyPrint(db);
					addDestinationIfDropIncremented(ee, numDrops);
					throw(new AnnotatedException(
						"An error occurred while trying to  " + act + " the drop.", ee));
				}

				if (db.on)
					db.println("addDestination: ckt." + act + "Drop(destEnd, routePrefs) succeeded");
			}

			// NE style circuit (tunnel, ethergroup or LAP)
			
			else if (ckt.getCircuitTypeObj().isEthernetCircuitType() || ckt.getCircuitTypeObj().isTunnelCircuitType() ||
							ckt.getCircuitTypeObj().isLAPCircuitType())
			{
				// check if source and destination are the same
        		if (getSourceNode() == getDestNode())
        		{
	    			// Same-node tunnel, ether group or LAP circuits return without setting
	    			// destinationAdded, so deleteDestination will also do nothing for them.
	    			return;
        		}
				
				INetElement dstNe;
				// The destination network element is looked up by the destination node's id.
				int net = getDestNode().getNodeId();
				dstNe = Network.instance().findNetElem(net);
				
				String func;
				// Auto-routing to both the destination and alternate network elements is done in
				// one call when an alternate node exists.
				if (isAutoRoute() && route)
				{
					func = "route";
					if (getAltDestNode() == null)
					{
						ckt.routeNetElement(dstNe, getRoutePrefs());
					}
					else
					{
						INetElement altNe = Network.instance().findNetElem(getAltDestNode().getNodeId());
						if (db.on)
							db.println("addDestination:  altNe = " + altNe.prettyString());
						ckt.routeNetElement(dstNe, altNe, getRoutePrefs());							
					}
				}
				else
				{
					func = "add";
					ckt.addNetElement(dstNe, getRoutePrefs());
					if(getAltDestNode() != null)
					{
						INetElement altNe = Network.instance().findNetElem(getAltDestNode().getNodeId());
						if (db.on)
							db.println("addDestination:  altNe = " + altNe.prettyString());
						// The alternate network element is added only when it is on a different
						// node from the destination.
						if (dstNe.getNodeId() != altNe.getNodeId())
							ckt.addNetElement(altNe, getRoutePrefs());
					}
				}
				
				// For this branch, success of either the route or the add path marks the
				// destination as added.
				destinationAdded = true;

				if (db.on)
					db.println("addDestination: ckt." + func + "NetElement(ne) succeeded");
			}
			else if (ckt.getCircuitTypeObj().isOchncType())
			{
				// Single-node OCHNC circuits use the DCN path, which rebuilds the circuit; other
				// OCHNC circuits go through addDestinationToOchnc.
				if(getCircuitInfo().singleNodeOchnc())
					addDestinationToDCNOchnc();
				else
					addDestinationToOchnc(route);
			}
			else if(ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType())
			{
				addDestinationToOchTrail();
			}
			else if(ckt.getCircuitTypeObj().isOchccCircuitType())
			{				
				addDestinationToOchcc();
			}
			else if(ckt.getCircuitTypeObj().isSVLANType())
			{			
				// Always called with false, so addDestinationToSvlan still routes the drop and
				// also runs its bandwidth check when both nodes support channel groups.
				addDestinationToSvlan(false);
			}
			else
			{
				// Reached for any circuit type the branches above do not handle.
				throw new Exception("An error occurred while adding the destination.  The circuit type was unexpected.");
			}
	}
	
	/**
	 * A unidirectional circuit keeps the existing ckt and adds or routes one drop. A bidirectional
	 * circuit is destroyed and rebuilt with two sources and two drops. In both cases the route
	 * preferences are created when the pane has none, otherwise updated in place.
	 */
	void addDestinationToOchnc(boolean route) throws Exception
	{
		INetCircuitEnd dstEnd = null;
		// Drop count taken before changes, for partial-drop detection on failure.
		int numDrops = ckt.getDrops().size();

		int catPort = getCircuitInfo().cktOptChannel();
		
		RoutePrefs rp = getRoutePrefs();
		
		//If it is not a bidirectional connection then we may do
		//a regular approach
		if(!ckt.isBidirectional())
		{
			try
			{
				dstEnd = getOchncEndPoint(catPort,getDest().getNodeModel(),getDest().getEntityIndex());

				int net = getSourceNode().getNodeId();
				
				INetElement ne = Network.instance().findNetElem(net);
				
 				// Equal to the source endpoint's own entity index; the temporary end is built only
 				// to read it.
 				int srcPortIndex = getOchncEndPoint(catPort, 
 						getSource().getNodeModel(),
						getSource().getEntityIndex()).getEntityIndex();
 				
 				int dstPortIndex = dstEnd.getEntityIndex();			
				// With no route preferences in the pane, OCHNC preferences are built from the
				// channel, source element and both ports and stored into the pane.
				if(rp == null)
				{
					rp = RoutePrefs.getOchncRoutePrefs(getCircuitInfo().cktOptChannel(), 
							ne, srcPortIndex, dstPortIndex);
					setRoutePrefs(rp);
				}
				else
				{
					rp.setcktOptChannel(getCircuitInfo().cktOptChannel());
					rp.setSrc(ne);
					rp.setcktSrcEntityIndex(srcPortIndex);
					rp.setcktDstEntityIndex(dstPortIndex);
				}
				// Single-node circuits add the drop without routing; others are routed only when
				// route is true.
				if(getCircuitInfo().singleNodeOchnc())
					ckt.addDrop(dstEnd, rp);
				else if(route)
					ckt.routeDrop(dstEnd, rp);
				
				destinationAdded = true;
			}
			catch(Exception e)
			{
				addDestinationIfDropIncremented(e, numDrops);
				throw(new AnnotatedException("The drop could not be added and routed.", e));
			}
			if (db.on)
				db.println("addDestination: OCHNC uni ckt, add and route Drop succeeded");
			
		}
		else // for bidirectional: Destroy the current circuit and recreate it.
		{
			// For an A-to-B circuit the sources become the main port at A and the reverse port at
			// B, and the drops the main port at B and the reverse port at A, matching getAltDest
			// and getAltSource for type 9.
			INetCircuitEnd srcEnd = null;
			INetCircuitEnd dstSrcEnd = null;
			INetCircuitEnd dstDstEnd = null;
			INetCircuitEnd srcDstEnd = null;
			
			// Destroying first also clears destinationAdded; the new circuit replaces ckt below.
			destroyCircuit();
			
			//Get primary source end point
			srcEnd = getOchncEndPoint(catPort,getSource().getNodeModel(),getSource().getEntityIndex());			
			if(srcEnd == null)
				throw new Exception("The selected optical channel cannot be used as the primary source endpoint.");
			
			if(db.on)
			{
				db.println("Primary SRC endPoint: " + srcEnd.getEntityIndex());
			}			
			
			//Get 2ry source end point
			dstSrcEnd = getOchncEndPoint(catPort,getAltDest().getNodeModel(),getAltDest().getEntityIndex());
			if(dstSrcEnd == null)
				throw new Exception("The selected optical channel cannot be used as the secondary source endpoint.");
			
			if(db.on)
			{
				db.println("Secondary SRC endPoint: " + dstSrcEnd.getEntityIndex());
			}
			
			//Create bi-directional ochnc circuit
			ckt = NetCircuitFactory.newCircuit(getCircuitInfo(),srcEnd,dstSrcEnd);
			
			//Get primary dest. end point
			dstEnd = getOchncEndPoint(catPort,getDest().getNodeModel(),getDest().getEntityIndex());
			if(dstEnd == null)
				throw new Exception("The selected optical channel cannot be used as the primary destination endpoint.");
			
			if(db.on)
			{
				db.println("Primary DST endPoint: " + dstEnd.getEntityIndex());
			}
			
			//Get 2ry dest. end point
			srcDstEnd = getOchncEndPoint(catPort,getAltSource().getNodeModel(),getAltSource().getEntityIndex());
			if(srcDstEnd == null)
				throw new Exception("The selected optical channel cannot be used as the secondary destination endpoint.");
			
			if(db.on)
			{
				db.println("Secondary DST endPoint: " + srcDstEnd.getEntityIndex());
			}

			//Rebuild route prefs for bi-directional OCHNC circuit
			int net = getSourceNode().getNodeId();
			// The route source is always the source node's network element, for both directions.
			INetElement ne = Network.instance().findNetElem(net);		
			if(rp == null)
			{
				
				rp = RoutePrefs.getOchncRoutePrefs(catPort, ne, srcEnd.getEntityIndex(), dstEnd.getEntityIndex(), 
						dstSrcEnd.getEntityIndex(), srcDstEnd.getEntityIndex());
				// Path protection is set only when new preferences are built here; existing
				// preferences keep their own setting.
				if(getCircuitInfo().isProtected())
					rp.setPathProt(1);
				setRoutePrefs(rp);
			}
			else
			{
				rp.setcktOptChannel(getCircuitInfo().cktOptChannel());
				rp.setSrc(ne);
				rp.setcktSrcEntityIndex(srcEnd.getEntityIndex());
				rp.setcktDstEntityIndex(dstEnd.getEntityIndex());
				rp.setcktSecSrcEntityIndex(dstSrcEnd.getEntityIndex());
				rp.setcktSecDstEntityIndex(srcDstEnd.getEntityIndex());

			}

			//Automatically route primary and secondary drops
			if(route)
			{
				try
				{
					// Both drops are routed in one call; without route true the rebuilt circuit
					// has sources but no drops.
					ckt.routeDrop(dstEnd, srcDstEnd, rp);

					destinationAdded = true;
				}
				catch(Exception e)
				{
					addDestinationIfDropIncremented(e, numDrops);
					throw(new AnnotatedException("The drops could not be added and routed.", e));
				}
			}
			
			if (db.on)
				db.println("addDestination: OCHNC bidi ckt, add and route Drops succeeded");
		}		
	}
	
	/**
	 * Builds the drop end, on the source port for protected circuits, sets up route preferences
	 * and routes the drop whatever the route argument is. When route is false and both end nodes
	 * support channel groups, SVLAN bandwidth may also be checked and a warning shown for
	 * overloaded spans.
	 */
	void addDestinationToSvlan(boolean route) throws Exception
	{
		INetCircuitEnd dstEnd = null;
		// Drop count taken before routing, for partial-drop detection.
		int numDrops = ckt.getDrops().size();
		short svlan = getCircuitInfo().svlan();

		RoutePrefs rp = getRoutePrefs();
		
		try
		{
			// Protected SVLAN circuits drop on the source port, so source and destination ends
			// match.
			if(getCircuitInfo().isProtected())
			{
				if(db.on)
					db.println("addDestination: SVLAN Protected ckt. SRC = DST");
				
				dstEnd = getSvlanEndPoint(svlan,getSource().getNodeModel(),getSource().getEntityIndex());	
			}
			else
			{
				dstEnd = getSvlanEndPoint(svlan,getDest().getNodeModel(),getDest().getEntityIndex());	
			}				
			
			// The route source is the source node's network element, while the destination is
			// taken from the destination endpoint even when the drop is on the source port.
			int net = getSourceNode().getNodeId();
			
			INetElement ne = Network.instance().findNetElem(net);
			
 			int srcPortIndex = getSvlanEndPoint(svlan, getSource().getNodeModel(), 
					getSource().getEntityIndex()).getEntityIndex();
 				
 			int dstPortIndex = dstEnd.getEntityIndex();			
			// Missing preferences are created and stored into the route pane; existing ones are
			// updated with the same values.
			if(rp == null)
			{
				rp = new RoutePrefs();
				rp.setSvlan(getCircuitInfo().svlan());
				rp.setSrc(ne);
				rp.setDst(getDest().getNetElement());
				rp.setcktSrcEntityIndex(srcPortIndex);
				rp.setcktDstEntityIndex(dstPortIndex);	
				if(getCircuitInfo().isProtected())
					rp.setPathProt(1);
				setRoutePrefs(rp);
			}
			else
			{
				rp.setSvlan(getCircuitInfo().svlan());
				rp.setSrc(ne);
				rp.setDst(getDest().getNetElement());
				rp.setcktSrcEntityIndex(srcPortIndex);
				rp.setcktDstEntityIndex(dstPortIndex);
				if(getCircuitInfo().isProtected())
					rp.setPathProt(1);
			}
			ckt.routeDrop(dstEnd, rp);

			destinationAdded = true;
		}
		catch(Exception e)
		{
			addDestinationIfDropIncremented(e, numDrops);
			throw(new AnnotatedException("The drop could not be added and routed.", e));
		}
		
		// The bandwidth check needs channel-group support on both end nodes and runs only when
		// route is false.
		if(getSourceNode().provides(Feature.CHANNEL_GROUP) &&
				getDestNode().provides(Feature.CHANNEL_GROUP))
		{
			if(!route)
			{
				// The check runs when the source QinQ mode is 1, or when the first source port and
				// the first drop port of the circuit are both transparent.
				SvlanCircuit svlanCkt = (SvlanCircuit)getCircuit();
				// QinQ mode 1 on the source, or both ends transparent
				boolean doCheck = (getCircuitInfo().getSrcQinQInfo() != null && 
						getCircuitInfo().getSrcQinQInfo().getQinQMode() == 1);
				if(!doCheck)
				{
					doCheck = (SvlanCircuitHelper.isTransparent(getSourceNode(), ((INetCircuitEnd)svlanCkt.getCktSources().get(0)).getEntityIndex()) &&
							SvlanCircuitHelper.isTransparent(getDestNode(), ((INetCircuitEnd)svlanCkt.getCktDrops().get(0)).getEntityIndex()));
				}
				if(doCheck)
				{
					String msg = "";
					ArrayList currOverloads = new ArrayList();
					// Results of the check with false and then with true are merged into one list
					// that drives the report.
					SvlanCircuit.NetlinkBandwidthWrapper[] checkOverloads = svlanCkt.checkSvlanBandwidth(false, null);
					for(int x = 0; x < checkOverloads.length; x++)
						currOverloads.add(checkOverloads[x]);
					checkOverloads = svlanCkt.checkSvlanBandwidth(true, null);
				
					for(int x = 0; x < checkOverloads.length; x++)
					{
						for(Object existing : currOverloads)
						{
						}
						currOverloads.add(checkOverloads[x]);
					}		
				
					if(currOverloads.size() > 0)
					{
						Iterator itr = currOverloads.iterator();
						while(itr.hasNext())
						{
							SvlanCircuit.NetlinkBandwidthWrapper overload = (SvlanCircuit.NetlinkBandwidthWrapper)itr.next();
							IPortModel pm;
							try
							{
								int srcPi = overload.getLink().getSrcEntityIndex();
								pm =
								(IPortModel) overload.getLink()
									.getSrc()
									.getNodeModel()
									.getEntityTable()
									.getEntityModelByIndex(
									srcPi);
								// Each span is labelled host, then "/sh" and the shelf number on
								// multishelf nodes, then "/s" slot and "/p" port, for both link
								// ends.
								String strSrcInterface = overload.getLink().getSrc().getHostName();
								if(overload.getLink().getSrc().getNodeModel().provides(Feature.MULTISHELF) && 
										overload.getLink().getSrc().getNodeModel().isMultishelf())
								{
									strSrcInterface += "/sh" + overload.getLink().getSrcShelfNumber();
								}
								strSrcInterface += "/s" + overload.getLink().getSrcSlotNumber();
								strSrcInterface += "/p" + PortHelper.getPortNumString(pm);
					
								int dstPi = overload.getLink().getDstEntityIndex();
								pm = (IPortModel)overload.getLink().getDst().getNodeModel().getEntityTable().getEntityModelByIndex(dstPi);
								String strDstInterface = overload.getLink().getDst().getHostName();
								if(overload.getLink().getDst().getNodeModel().provides(Feature.MULTISHELF) && 
										overload.getLink().getDst().getNodeModel().isMultishelf())
								{
										strDstInterface += "/sh" + overload.getLink().getDstShelfNumber();
								}
								strDstInterface += "/s" + overload.getLink().getDstSlotNumber();
								strDstInterface += "/p" + PortHelper.getPortNumString(pm);									
								// Percentage is current divided by one hundredth of the maximum:
								// current 1500 on a maximum of 1000 gives 1500 / 10 = 150%. Each
								// direction is listed only when it exceeds the maximum.
								if(overload.getCurrentBW() > overload.getMaxBW())
								{
									String newLine = strSrcInterface +" -> " + strDstInterface
										+ " with a bandwidth of " + 
										Math.round(overload.getCurrentBW()/ (overload.getMaxBW()/100f)) +"%";
									if(msg.equals(""))
										msg += newLine;
									else
										msg += "\n" + newLine;
								}
								if(overload.getCurrentReverseBW() > overload.getMaxBW())
								{
									String newLine = strDstInterface +" -> " + strSrcInterface
									+ " with a bandwidth of " + 
									Math.round(overload.getCurrentReverseBW()/ (overload.getMaxBW()/100f))+"%";	
									if(msg.equals(""))
										msg += newLine;
									else
										msg += "\n" +newLine;												
								}									
							}
							catch (AbstractCmsNoSuchEntityException e)
							{
								db.println(
									"Couldn't show invalid svlan spans due to exception:"
										+ e.getMessage());
								WzDiagDebug.printStackTrace(e);
							}
						}
					}
					// Tag and bandwidth data are cleared after the check whether or not an
					// overload was found.
					svlanCkt.clearSvlanTagsAndBandwidthData();// clean-up
					if(currOverloads.size() > 0)
					{
						// The warning is raised whenever the merged list is non-empty; msg holds
						// only the spans that exceeded their maximum in some direction.
						SellatixDialog.warningDialog(null,KErrorMsg.getString(NEMC.EID_SVLAN_OVERLOAD, msg));
					}
					
				}
			}
		}
		
		if(db.on)
			db.println("addDestination: SVLAN ckt, add and route Drop succeeded");
	}
	
	/**
	 * Rebuilds a single-node OCHNC circuit with two sources and two drops and adds the drops
	 * without routing, using empty route preferences. The first circuit node is flagged as DCN,
	 * and protected circuits get an extra source and drop on the protection port pair.
	 */
	void addDestinationToDCNOchnc() throws Exception
	{
		INetCircuitEnd primarySrcEnd = null;
		INetCircuitEnd primaryDstEnd = null;
		INetCircuitEnd secondarySrcEnd = null;
		INetCircuitEnd secondaryDstEnd = null;

		int catPort = getCircuitInfo().cktOptChannel();

		// A fresh, empty preference object; the route pane's preferences are not used or changed
		// on this path.
		RoutePrefs rp = new RoutePrefs();

		// Destroying first also clears destinationAdded.
		destroyCircuit();

		//Get primary source end point
		primarySrcEnd = getOchncEndPoint(catPort,getSource().getNodeModel(),getSource().getEntityIndex());			
		if(primarySrcEnd == null)
			throw new Exception("The selected optical channel cannot be used as the primary source endpoint.");

		if(db.on)
		{
			db.println("Primary SRC endPoint: " + Integer.toHexString(primarySrcEnd.getEntityIndex()));
		}			

		//Get primary dest. end point
		primaryDstEnd = getOchncEndPoint(catPort,getDest().getNodeModel(),getDest().getEntityIndex());
		if(primaryDstEnd == null)
			throw new Exception("The selected optical channel cannot be used as the primary destination endpoint.");

		if(db.on)
		{
			db.println("Primary DST endPoint: " + Integer.toHexString(primaryDstEnd.getEntityIndex()));
		}

		//Get 2ry source end point
		secondarySrcEnd = getOchncEndPoint(catPort,getAltDest().getNodeModel(),getAltDest().getEntityIndex());
		if(secondarySrcEnd == null)
			throw new Exception("The selected optical channel cannot be used as the secondary source endpoint.");

		if(db.on)
		{
			db.println("Secondary SRC endPoint: " + Integer.toHexString(secondarySrcEnd.getEntityIndex()));
		}

		//Get 2ry dest. end point
		secondaryDstEnd = getOchncEndPoint(catPort,getAltSource().getNodeModel(),getAltSource().getEntityIndex());
		if(secondaryDstEnd == null)
			throw new Exception("The selected optical channel cannot be used as the secondary destination endpoint.");

		if(db.on)
		{
			db.println("Secondary DST endPoint: " + Integer.toHexString(secondaryDstEnd.getEntityIndex()));
		}

		//Create bi-directional ochnc circuit
		ckt = NetCircuitFactory.newCircuit(getCircuitInfo(), primarySrcEnd, secondarySrcEnd);

		//Get the circuit nodes
		List cNodes = ckt.getCircuitNodes();   
		
		//Set up drop info
		ckt.addDrop(primaryDstEnd, rp);
		// Both drops are added with the same empty preferences.
		ckt.addDrop(secondaryDstEnd, rp);

		// With no circuit nodes only a warning is logged, and the DCN flag and protection ends are
		// skipped.
		if(!cNodes.isEmpty())
		{
			((OchncCircuitNode)cNodes.get(0)).setIsDCNNode(true);
			if(getCircuitInfo().isProtected())
			{
				if(db.on)
					db.println("Protected circuit required");
				//Get protected dest. end point
				INetCircuitEnd prot1stDstEnd = getOchncEndPoint(catPort,getProtDest().getNodeModel(),getProtDest().getEntityIndex());
				if(prot1stDstEnd == null)
					throw new Exception("The selected optical channel cannot be used as the protected destination endpoint.");

				if(db.on)
				{
					db.println("Protected DST endPoint: " + Integer.toHexString(prot1stDstEnd.getEntityIndex()));
				}

				//Get reverse port of protDestPoint
				IEntityModel protDstRevModel = OchncHelper.getReversePort(catPort, getProtDest().getEntityModel());
				if(protDstRevModel == null)
					throw new Exception("No reverse port for protected destination endpoint.");

				//Get protected source end point
				INetCircuitEnd prot1stSrcEnd = getOchncEndPoint(catPort,protDstRevModel.getNodeModel(),protDstRevModel.getEntityIndex());
				if(prot1stSrcEnd == null)
					throw new Exception("The selected optical channel cannot be used as the protected source endpoint.");

				if(db.on)
				{
					db.println("Secondary SRC endPoint: " + prot1stSrcEnd.getEntityIndex());
				}

				// The protection pair is added as an extra source and drop on the existing
				// circuit.
				ckt.addSource(prot1stSrcEnd);
				ckt.addDrop(prot1stDstEnd, rp);
			}
			
			if(db.on)
				db.println("Set the Ochnc connection with DCN flag.");
		}
		else
			if(db.on)
				db.println("WARNING: no nodes in the OchncCircuit.");

		if (db.on)
			db.println("addDestination: OCHNC DCN ckt, add Drops succeeded");
	}	
	
	
	/**
	 * Fills the route preferences from the circuit and both endpoints, turning on path protection
	 * and marking the circuit info protected when the source entity is a protected OCHNC service,
	 * then routes to the destination network element.
	 */
	void addDestinationToOchTrail() throws Exception
	{
		int numDrops = ckt.getDrops().size();
		
		// Missing preferences are created and stored into the route pane before being filled in.
		RoutePrefs rp = getRoutePrefs();
		if(rp == null)
		{
			rp = new RoutePrefs();
			setRoutePrefs(rp);
		}
		
		rp.setCircuitType(ckt.getCircuitType());
		rp.setSrc(getSource().getNetElement());
		rp.setDst(getDest().getNetElement());
		rp.setcktOptChannel(ckt.getCircuitOptChannel());
		rp.setcktSrcEntityIndex(getSource().getEntityIndex());
		rp.setcktDstEntityIndex(getDest().getEntityIndex());
		if(OchTrailHelper.isProtectedOCHNCService(getSource().getEntityModel()))
		{
			rp.setPathProt(1);
			getCircuitInfo().setProtected(true);
		}
		
		try
		{
			int net = getDestNode().getNodeId();
			INetElement ne = Network.instance().findNetElem(net);
			// Routing is to the destination node's network element, not to a specific port.
			ckt.routeNetElement(ne, rp);
			destinationAdded = true;
		}
		catch(Exception e)
		{
			addDestinationIfDropIncremented(e, numDrops);
			throw(new AnnotatedException("The drops could not be added and routed.", e));
		}
			
		if (db.on)
			db.println("addDestination: OchTrail added NetElement succeeded");
	}
	
		/**
		 * Reports whether the first trunk port of the source entity carries a protected OCHNC
		 * service; any of the three lookup failures gives false.
		 */
		private boolean isProtectedOCHNC() {
			try {
				IEntityModel[] em = new IEntityModel[0];
				em = OchTrailHelper.getTrunkPorts(getSource().getEntityModel());
				return OchTrailHelper.isProtectedOCHNCService(em[0]);
			} catch (AbstractCmsNoSuchEntityException e) {
				if (db.on())
					db.println("Exception getting trunk ports " + e);
				return false;
			} catch (NoSuchEquipment e) {
				if (db.on())
					db.println("Exception getting trunk ports " + e);
				return false;
			} catch (ObjNotFound e) {
				if (db.on())
					db.println("Exception getting trunk ports " + e);
				return false;
			}
		}
	
	/**
	 * Builds new route preferences from the circuit and both endpoints and stores them in the
	 * route pane; it neither adds a drop nor changes destinationAdded.
	 */
	void addDestinationToOchcc() throws Exception
	{
		RoutePrefs rp = new RoutePrefs();
		
		rp.setCircuitType(ckt.getCircuitType());
		rp.setSrc(getSource().getNetElement());
		rp.setDst(getDest().getNetElement());
		rp.setcktOptChannel(ckt.getCircuitOptChannel());
		rp.setcktSrcEntityIndex(getSource().getEntityIndex());
		rp.setcktDstEntityIndex(getDest().getEntityIndex());
		
		// Path protection is requested only for a protected circuit whose trunk is not already a
		// protected OCHNC service.
		if(getCircuitInfo().isProtected())
		{
			if (!isProtectedOCHNC()) {
				rp.setPathProt(1);
			}
		}

		setRoutePrefs(rp);
	}

	/**
	 * Undoes addDestination for the same circuit types. It does nothing unless a destination is
	 * recorded, and clears destinationAdded only after the type-specific delete returns normally.
	 */
	protected void deleteDestination() throws Exception
	{
		// check if destination exists.

		if (!destinationAdded)
		{
			if (db.on)
				db.println("deleteDestination: no destination added");

			return;
		}

		// circuit check
		
		if(ckt == null || isInvalidCircuitState())
		{
			// Same guard as in addDestination: the dialog is cancelled before the exception is
			// thrown.
			cancel(false);
			throw new Exception(
				"The circuit creation cannot proceed due to changes in\n" +
				"the network, which affected the circuit(s) being created.\n\n" +
				"The dialog box was closed.  Please try again."
			);
		}
		
		// VT type drop?

		if (ckt.getCircuitTypeObj().isHoCircuitType() || ckt.getCircuitTypeObj().isLoCircuitType() 
				|| ckt.getCircuitTypeObj().isVcatCircuitType())
		{
			// For non-VCAT circuits the alternate drop is removed only when the destination pane
			// reports one.
			String prefix = "deleteDrop";
				
				destDebug(prefix, "Drop 1");
				if(getCircuitInfo().isOVcat())
				{
					ckt.deleteOpenVcatDrops(getDestList());
					destDebug(prefix, "After deletedrop");
					if (areSecDropsPresent())
					{
						ckt.deleteOpenVcatDrops(getAltDestList());
					}
				}
				else
				{
					ckt.deleteDrop(getDest());
					if (getAltDest() != null)
					{
						destDebug(prefix, "Drop 2");
						ckt.deleteDrop(getAltDest());
					}
				}
		}
		// NE style circuit (tunnel, ethergroup or LAP): delete the net element
		
		else if (ckt.getCircuitTypeObj().isEthernetCircuitType() || ckt.getCircuitTypeObj().isTunnelCircuitType() ||
						ckt.getCircuitTypeObj().isLAPCircuitType())
		{
			// check if source and destination are the same
       		if (getSourceNode() == getDestNode())
       		{
    			// Same-node circuits return early here, matching the early return in
    			// addDestination.
    			return;
       		}
			if (db.on)
				db.println("deleteDestination: deleting net element");
			
			INetElement ne;
			int net = getDestNode().getNodeId();
			ne = Network.instance().findNetElem(net);

			// The alternate network element is deleted only when it is on a different node,
			// matching how it was added.
			ckt.deleteNetElement(ne);
			
			if(getAltDestNode() != null)
			{
				INetElement altNe = Network.instance().findNetElem(getAltDestNode().getNodeId());
				if (db.on)
					db.println("deleteDestination:  altNe = " + altNe.prettyString());
				if (altNe.getNodeId() != ne.getNodeId())
					ckt.deleteNetElement(altNe);
			}
		}
		else if(ckt.getCircuitTypeObj().isSVLANType())
		{
			// Only the destination-port SVLAN drop is deleted.
			INetCircuitEnd dstEnd = getSvlanEndPoint(getCircuitInfo().svlan(),getDest().getNodeModel(), getDest().getEntityIndex());	
			
			if(db.on())
			{
				db.println("deleteDestination:  deleting SVLAN drop at " + dstEnd.getNetElement().getName() + 
						   "/" + Integer.toHexString(dstEnd.getEntityIndex()));
			}
			ckt.deleteDrop(dstEnd);				
		}		
		else if (ckt.getCircuitTypeObj().isOchncType())
		{
			// Every drop on the circuit is deleted, which covers both the primary and the
			// alternate drop of a bidirectional circuit.
			List drops = ckt.getDrops();
			//Delete all OpticalChannel destinations, including Primary and Alt. drop
			for(Iterator i = drops.iterator();i.hasNext();)
			{
				NetCircuitDropInfo dropInfo = (NetCircuitDropInfo)i.next();
				if(db.on())
				{
					db.println("deleteDestination:  deleting OCHNC drop at " + dropInfo.getNetElement().getName() + 
							   "/" + Integer.toHexString(dropInfo.getEntityIndex()));
				}
				ckt.deleteDrop(dropInfo);
			}
		}
		else if (ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType())
		{
			INetElement ne;
			int net = getDestNode().getNodeId();
			ne = Network.instance().findNetElem(net);
			
			if (db.on)
				db.println("deleteDestination: deleting NE " + ne.getName());
			ckt.deleteNetElement(ne);
		}
		else
		{
			throw new Exception("deleteDestination: unexpected circuit type");
		}
		// Reached only when one of the handled types completed without an exception.
		destinationAdded = false;
	}

	/**
	 * A missing circuit is not reported as invalid here; callers test for null separately. Any
	 * state other than 0 or 1 counts as invalid.
	 */
	private boolean isInvalidCircuitState()
	{
		if ((ckt != null) && (ckt.getState() != 0) && 
				(ckt.getState() != 1))
			return true;
		return false;
	}
	
	/**
	 * Debug-only dump of both destinations and the circuit so far; does nothing unless debugging
	 * is on.
	 */
	private void destDebug(String prefix, String op)
	{
		if (db.on())
		{
			db.println("----- " + prefix + ", op=" + op + " -----");
			if (getDest() != null)
				db.println("Dest= "+ getDest().getNodeModel().getName());
			else
				db.println("Dest= null");
			
			if (getAltDest() != null)
				db.println("AltDest= "+ getAltDest().getNodeModel().getName());
			else
				db.println("AltDest= null");
			db.println("circuit info so far:");
			if (ckt != null)
				ckt.prettyPrint(db);
			else
				db.println("null!");
			db.println("----- " + prefix + ", end. -----");
		}
	}
	/**
	 * Provisions the current circuit: optional PCA warning, default VLAN, sanity check, UPSR
	 * selector settings, provisioning, then port admin states. Afterwards it hands off to
	 * PortGrouping or releases ckt, so the provisioned circuit is not destroyed by a later
	 * destroyCircuit. The cursor is reset in the finally block.
	 */
	protected void apply() throws Exception
	{
	    destDebug("apply()", "before apply");
		
	    // The non-revertive PCA prompt is shown only for the first circuit of a run; declining
	    // sets stopDriver, so handleFinish stops the run, and destroys the unprovisioned circuit.
	    if(isPca() && ckt.isNonRevertivePca())
    		if(circuitNumber == 1)    
    			if(!SellatixDialog.yesNoDialog(this,
					"This PCA circuit is on a non-revertive " +
					CircuitMapUtil.BLSR_TERM + "." +
					"\nThe circuit might be preempted indefinitely.\n\n" +
					"Is it OK to continue?",
    						"Non-Revertive " + CircuitMapUtil.BLSR_TERM))
    			{
    				stopDriver = true;
    				destroyCircuit();    	
    				return;
    			}
    	
    	
    	try
    	{
			// The wait cursor set here is reset in the finally block, also on failure.
			if (uiToolkit != null)
				uiToolkit.setCursor(java.awt.Cursor.WAIT_CURSOR);
	
			// The pane name decides both whether a default VLAN is assigned and whether the
			// destination is removed after a provisioning failure.
			String name = currentWzPane.getName();

			// circuit vlan setting 
			if (name.equals("Destination") && isVlanCapable()) 
			{
				try
				{
					// On the destination pane of a VLAN-capable circuit the default VLAN is
					// assigned and spanning tree is enabled before the sanity check.
					ckt.assignVlanSet(new IVlanModel[]{
									  VlanSetManager.instance().defaultVlan()});
					ckt.createWithStpEnabled(true); 		
				}	
				catch (Exception e)
				{
					throw(new AnnotatedException(
							"A default VLAN could not be assigned to the circuit.", e));
				}
			}
			
			// determine if sanity checks pass.
	
			try
			{
				// The sanity check is skipped for port grouping, where the circuit is only a
				// template that is destroyed below.
				if (!getPortGrouping() && ckt != null)
					ckt.sanityCheck();
	
				if (db.on)
					db.println("apply: ckt.sanityCheck() succeeded");
			}
			catch (Exception ese)
			{
				throw (new AnnotatedException("The circuit sanity check failed.", ese));
			}
	
			// setup drop selector attributes (UPSR only)
	
			if (!ckt.getCircuitTypeObj().isOchncType() && !ckt.getCircuitTypeObj().isOchccCircuitType())	
			{
				// UPSR selector attributes are not set on OCHNC or OCHCC circuits.
				ckt.setUpsrSelectorAttributes(getUpsrReversion(), (short) getUpsrSfBerLevel().getIntValue(),
				(short) getUpsrSdBerLevel().getIntValue(), getUpsrSwitchOnPdip());
			}
			
			// actually do the circuit creation
	
			try
			{
	    			// Each flag becomes 1 when the route preference's end node type contains
	    			// "crs"; both must be 1 for the OCH trail handling below.
	    			int session1 = 0;
	    			int session2 = 0;	    
	    	    		
				if (!getPortGrouping() && ckt != null)
				{
					if (db.on)
					{
						db.println("The circuit before provision:");
						ckt.prettyPrint(db);
					}
					
					if (this.isVcatType())
					{
						// VCAT circuits are provisioned inside a progress dialog that calls
						// executeTask on this dialog; an exception it recorded is rethrown here so
						// the catch below handles it.
						Exception resultException = ProgressDialog
							.start(this, "Circuit Provision", "Circuits are being created.  Please wait...", this,
							       2000, 10, false, false).getResultException();
						if (resultException != null)
							throw resultException;
					}
					else
					{
						// check whether the source and destination nodes are CRS nodes
						INetElement src = null;
						INetElement dst = null;
						if(getRoutePrefs() != null)
						{
							src = getRoutePrefs().getSrc();
							if(src != null)
							{
								INodeModel model = src.getNodeModel();
								if(model != null && model.getNeType() != null)
								{
									if(model.getNeType().indexOf("crs") > -1)
										session1 = 1;
									else
										session1 = 0;
								}
							}
							dst = getRoutePrefs().getDst();
							if(dst != null)
							{
								INodeModel model = dst.getNodeModel();
								if(model != null && model.getNeType() != null)
								{
									if(model.getNeType().indexOf("crs") > -1)
										session2 = 1;
									else
										session2 = 0;
								}
							}
						}						
    							// For an OCH trail tunnel between two such nodes, the circuit info
    							// gets the circuit name, a single drop at the route's destination
    							// node and port, and a source at the route's source node and port
    							// before provisioning.
    							if(session1 == 1 && session2 == 1 && getRoutePrefs().isOchTrailTunnelCircuit())
    							{
    								// set the drop and source points from the route prefs
    								NetCircuit netCkt = (NetCircuit)ckt;
    								CktInfo cktInfo = (CktInfo)netCkt.getCircuitInfo();

    								cktInfo.setCircuitName(getCircuitName());
    								ICircuitDropInfo[] dropInfo = cktInfo.getDropInfo();
    								
    								dropInfo = new ICircuitDropInfo[1];
    								CircuitEnd ce = new CircuitEnd(getRoutePrefs().getDst()
    													 .getNodeId(), getRoutePrefs()
    													 .getcktDstEntityIndex(), null, null,
    													 false, 0);
    								CircuitDropInfo cdi = new CircuitDropInfo(ce, 0);
    								dropInfo[0] = cdi;
    								cktInfo.setDropInfo(dropInfo);
									
    								ICircuitEnd src1 = cktInfo.getSrcPoint();
									src1.setNodeId(getRoutePrefs().getSrc()
												 .getNodeId());
										   src1.setPortNum(getRoutePrefs()
												 .getcktSrcEntityIndex());
    								cktInfo.setSrcPoint(src1);
    								netCkt.setCircuitInfo(cktInfo);
    							}
						// QinQ settings are written just before provisioning; a failure goes to
						// the catch below, which removes the destination.
						if(ckt.getCircuitTypeObj().isSVLANType())
						   setQinQInfo();
						ckt.provision();

						// update the SRLG on the CRS end nodes
    							try
    							{
    								// SRLG update on both end nodes runs only for the same tunnel
    								// case; a failure here shows a warning but leaves the circuit
    								// provisioned.
    								if (session1 == 1 && session2 == 1 && getRoutePrefs().isOchTrailTunnelCircuit())
    								{
    									updateCRS(ckt, getRoutePrefs().getSrc()
    												.getNodeModel(),
    												getRoutePrefs()
    														.getcktSrcEntityIndex(),
    												getRoutePrefs().getDst()
    														.getNodeModel(),
    												getRoutePrefs()
    														.getcktDstEntityIndex());
    								}
    							} catch (Exception pe)
    							{
    								if (db.on)
    									db.println("Unable to update the SRLG for circuit : "+ckt.getCircuitName());
									ErrorMsg.displayWarning(this, NEMC.WID_NO_SRLG_SET);
								}
    							// When the OCH trail circuit reports trunks in use, a dialog lists
    							// them with wording chosen by whether both ends passed the node
    							// type check.
    							if (ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
    								String trunkInfoMsg = ((OchncCircuit) ckt).getTrunksInUseMsg();
    								if (trunkInfoMsg != null) {
    									DetailedDialog dt = DetailedDialog
    											.instance(
    													JOptionPane.getFrameForComponent(this),
    													"Trunk Settings Provisioning");
    									if (session1 == 1 && session2 == 1) {
    										dt.setText(
    												"Only proactive protection attributes are applied on the trunk ports. \n"
    														+ "No other trunk settings are applied on any of the trunk ports.",
    												SellatixDialog.INFO_ICON);
    									} else {
											dt
													.setText(
															"Trunk settings are not applied on any of the trunk ports.",
															SellatixDialog.INFO_ICON);
    									}
    									dt.append("The following trunk ports are in IS state.\n\n"+ trunkInfoMsg);
    									dt.setSize(500, dt.getHeight());
    									dt.show();
    								}
    							}
					}
	
					if (db.on)
						db.println("apply: ckt.provision() succeeded");
				}
				// Reached also when provisioning was skipped for port grouping.
				if (ckt != null)
					destDebug("apply()", "after provision");
			}
			catch (Exception pe)
			{
				if (db.on && ckt != null)
				{
					db.println("Circuit provision failed, here is the circuit:");
					ckt.prettyPrint(db);
				}
	
				// if dealing with a single or double destination, then clean out the
				// destination once the provisioning has failed.
	
				if (name.equals("Destination") || name.equals("Destinations"))
				{
					try
					{
						// On the destination panes the added destination is removed after a failed
						// provision, so the user can retry; errors from that removal are only
						// printed.
						deleteDestination();
					}
					catch (Exception dde)
					{
						if (db.on)
							KDebug.printStackTrace(dde);
					}
				}
	
				// The original failure is wrapped and rethrown after cleanup;
				// handleFinishException later unwraps it.
				throw (new AnnotatedException("The circuit could not be provisioned.", pe));
			}
	
			// admin state to drop ports
			
			if(NetAdminState.circuitAllowsStateApplicationToDrops(ckt))
			{
				// Drop-port states are applied only when allowed for this circuit, requested, and
				// not port grouping; failures are counted and described but shown later.
				if (applyDropPorts && !getPortGrouping())
				{
					ArrayList nasPorts = new ArrayList();
					if (!NetCircuitModel.setAdminStateOnDropPorts(ckt, getPortsState(), nasPorts))
					{
						numDropPortsNotSet++;
						AdminStatePanel.buildDropPortsNotSet(ckt, nasPorts, dropPortsNotSet);
					}
				}
			}
			
			//Set attributes on regenerator/trunk ports
			if(ckt.getCircuitTypeObj().isOchccCircuitType() || ckt.getCircuitTypeObj().isOchncType())	
			{
				// Regenerator and trunk ports of OCHCC and OCHNC circuits get the circuit state,
				// and failures are reported at once in a dialog the user can suppress.
				ArrayList nasRegenTrks = new ArrayList();
				int nState = getCircuitState();
				
				if (!NetCircuitModel.setAdminStateOnRegenTrkPorts(ckt, nState, nasRegenTrks))
				{
					String dialogTitle = ErrorMsg.getString(
						NEMC.WID_CURR_STATE_OR_TYPE_NOT_ALLOWED_PARAM_1,
						NetworkDefaults.circuitAdminStateToString(nState));

					StringBuffer message = 
							new StringBuffer("The  circuit state has not been applied "+
							"to at least one regen port on the following circuit:");
					
					//create output string
					AbstractAdminStatePanel.buildDropPortsNotSet(ckt, nasRegenTrks, message);

					IgnorableDialog.detailedDialog(this, dialogTitle, 
							message.toString(), "Apply to Ports Results", "ShowPortStateFail_CREATION", 
							"Circuit Creation Dialog Apply Circuit State to Regen Ports Failure");
				}
			}
			

			// With port grouping, the settings are handed to PortGrouping and the blank template
			// circuit is destroyed; otherwise only the reference is dropped so the provisioned
			// circuit stays in the network.
			if (getPortGrouping())
			{
				PortGrouping.getInstance().initForCreation(getCircuitName(), getPgEnd(), 
								getDestPgEnd(), getRoutePrefs(), getUpsrReversion(),(short) getUpsrSfBerLevel().getIntValue(), 
							      (short) getUpsrSdBerLevel().getIntValue(),
								getUpsrSwitchOnPdip(), getPortsState(),
								applyDropPorts, getUpsrGoReturnRouting());

				destroyCircuit(); // get rid of the "blank" ckt
			}
			else
				ckt = null;

			// Related circuits are cleared only after a successful apply.
			clearRelatedCircuits();
		}
		finally
		{
			if (uiToolkit != null)
				uiToolkit.setCursor(java.awt.Cursor.DEFAULT_CURSOR);
		}
	}

	/**
	 * Deletes the existing SRLG on each end port and then sets the consolidated list there.
	 * Setting is skipped when the list is empty or the delete failed. Results are only logged, so
	 * nothing here reports failure to the caller.
	 */
	private void updateCRS(INetCircuit circuit, INodeModel src,
					int srcEntityIndex, INodeModel dst, int dstEntityIndex)
	{
		IPoDWDMUtility util = IPoDWDMUtility.instance();
		List srlgs = util.getConsolidatedSRLG(circuit, 100);
		int deleteSuccess = 0;
		int setSuccess = 0;
		int success = 1;
		
		// An empty list sets success to 0, so both ends only have their SRLG deleted.
		if(srlgs.size() == 0)
			success=0;
		
		if(util.deleteSRLG(src,circuit,srcEntityIndex))
				{
					if(db.on())
						db.println("Successfully deleted the SRLG on CRS Node: "+src.getName());
					if(success == 1) {
						if(util.setSRLG(src,circuit,srlgs,srcEntityIndex))
						{
							if(db.on())
								db.println("Successfully set the SRLG on CRS Node: "+src.getName());
						}	
						else
						{
							if(db.on())
								db.println("Unable to set the SRLG on CRS Node: "+src.getName());
						}
						}
				}
			else
			{
				if(db.on())
					db.println("Unable to delete the SRLG on CRS Node: "+src.getName());
			}
		if(util.deleteSRLG(dst,circuit,dstEntityIndex))
				{
					if(db.on())
						db.println("Successfully deleted the SRLG on CRS Node: "+dst.getName());
					if(success == 1) {
						if(util.setSRLG(dst,circuit,srlgs,dstEntityIndex))
						{
							if(db.on())
								db.println("Successfully set the SRLG on CRS Node: "+dst.getName());
						}	
						else
						{
							if(db.on())
								db.println("Unable to set the SRLG on CRS Node: "+dst.getName());
						}
					}
				}
			else
			{
				if(db.on())
					db.println("Unable to delete the SRLG on CRS Node: "+dst.getName());
			}
	}
	
	/**
	 * Shows the network-change error and cancels the dialog without asking.
	 */
	private void terminate()
	{
		ErrorMsg.displayError(this, NEMC.EID_CHANGES_NET_CKT_ERROR);
		cancel(false);
	}

	// use the superclass's working pane, if it's non-null

	public void finish()
	{
		// Finishing is refused, and the dialog ended, when there is no circuit or it is in an
		// invalid state.
		if(ckt == null || isInvalidCircuitState())
			terminate();
		else
			super.finish();
	}


	/**
	 * Lets the current pane finish, then decides whether another circuit follows. The test uses
	 * circuitNumber before its post-increment: with circuitCount 3, the first finish compares 1 <
	 * 3 and continues, and the third compares 3 < 3 and ends the dialog. A stopDriver set by apply
	 * ends it early.
	 */
	protected void handleFinish()
	{
		// let the current pane finish its work
		if(currentWzPane != null && currentWzPane instanceof WzCcdPane)
		{
			if (db.on())
				db.fine("WzCcdPane's handleFinish() for "+currentWzPane.getName());
			((WzCcdPane)currentWzPane).handleFinish();
		}
			
		// are we auto-ranging?  increment the counter.

		if (circuitNumber++ < circuitCount && !stopDriver)
		{
			// Auto-ranging creates every remaining circuit in one progress dialog and then
			// finishes; otherwise the panes are reset for the next circuit.
			if (autoRange)
			{
				// circuitNumber was already incremented, so with circuitCount 5 after the first
				// circuit it is 2 and numLeft is 5 - 2 + 1 = 4.
				int numLeft = circuitCount - circuitNumber + 1;
				Autoranger task = 
					new Autoranger(arInfo, numLeft, 2);

				// Drop-port state application follows the dialog's current flag.
				if (applyDropPorts)
					task.setAdminStateOnDrops(true);

				ProgressDialog.start(this, 
					"Autoranged Circuit Progress",
					"Autoranged Circuit Progress",
					task, true);

				// A log with no child entries means every autoranged circuit succeeded; otherwise
				// the child count is reported as failures out of circuitCount.
				DetailedLog log = task.getAutoRangeLog();
				if (log != null)
				{
					int logCount = log.getChildCount();
					if (logCount == 0)
					{
						int count = circuitCount;
						SellatixDialog.infoDialog(this, 
							new StringBuilder().append("All ").append(count).append(" circuits were successfully ").append("created.").toString(), 
							"Circuit Autorange Complete.");
					}
					else
					{
						SellatixDialog.errorDialog(this, 
							ErrorMsg.getString(
							NEMC.EID_COULD_NOT_AUTORANGE_ALL_CIRCUITS_PARAM_2,
							String.valueOf(logCount),
							String.valueOf(circuitCount)),
							"Circuit Autorange Complete", log, false);
					}
				}
				
				// deal with admin state (both circuit and drops failures)
				
				numDropPortsNotSet += task.getAdminStateOnDropsFailures();
				// Autoranger failures are added to the dialog's own counts, so the report covers
				// all circuits of the run.
				dropPortsNotSet.append(task.getAdminStateOnDropsString());
				AdminStatePanel.showDropPortsFailure(this, getPortsState(), 
						numDropPortsNotSet, dropPortsNotSet);
				
				// Auto-ranging ends the dialog once the remaining circuits are done.
				super.handleFinish();	
			}
			else
			{
				// go through and clear the circuit creation panes

				Iterator itr = wzPaneMap.keySet().iterator();
				// Only circuit design panes are recycled; other panes keep their state for the
				// next circuit.
				while(itr.hasNext())
				{
					Object key = itr.next();

					WzPane pane = (WzPane)wzPaneMap.get(key);
					if (pane instanceof CcdCircuitDesignPane)
					{
						if (db.on())
							db.info("finished circuit, resetting " + pane.getName());
						((CcdCircuitDesignPane)pane).recycle();
					}
				}						

				// start from the first pane
				
				popEntireStack();
			}
		}
		else		
		{
			// provide autorange admin state related messages to the users
			
			AdminStatePanel.showDropPortsFailure(this, getPortsState(), 
					numDropPortsNotSet, dropPortsNotSet);
			
			// Last circuit or stopped run: the drop-port failures are shown, then the dialog
			// finishes.
			super.handleFinish();
		}
	}

	/**
	 * Unwraps one level of AnnotatedException so the real cause is tested.
	 */
	public boolean handleFinishException(Exception e)
	{
		if (e instanceof AnnotatedException)
		{
			AnnotatedException ae = (AnnotatedException) e;
			e = ae.getChild();
		}

		// A VLAN/STP violation shows its own dialog with an option to open the VLAN spanning tree
		// table for the failing node.
		if (e instanceof VlanStpSanityCheckFailed)
		{
			String[] btns = 
			{"View Table", "Close"};

			int choice = SellatixDialog.errorDialog(
				this,
				VLANSTPVIOLATION_MSG,
				"VLAN/Spanning Tree Violation",
				btns,
				btns[0]);
				
			// Choice 0 is "View Table"; the table lists the circuit's VLANs.
			if (choice == 0)
			{
				VlanStpSanityCheckFailed stpe = (VlanStpSanityCheckFailed)e;
				
				// Uses ckt, so this path needs the circuit still assigned when the failure is
				// handled.
				IVlanModel[] vlans = ckt.getVlans();
				
				VlanStpDialog vsd = new VlanStpDialog(this, 
								stpe.getNodeModel(), vlans);
								
				vsd.show();				
			}

			// treat this as if we handled it, even if we aren't showing a window to inform them
			// only the table screen.  we don't want to show the regular error msg as this
			// already displays it.

			return true;
		}

		// call the superclass to do the default stuff
		
		return super.handleFinishException(e);
	}

	AutorangeInfo getAutorangeInfo()
	{
		return arInfo;
	}

	/**
	 * @see sellatix.util.gui.ProgressDialogControl#getResultString(Exception)
	 */
	public String getResultString(Exception exception)
	{
		// Always throws; getResult is the supported entry.
		throw(new DeprecatedMethodCalled("ProgressDialogControl.getResultString(Exception)"));
	}

	/**
	 * @see sellatix.util.gui.ProgressDialogControl#getResult(Exception)
	 */
	public ProgressDialogResult getResult(Exception exception)
	{
		// VCAT circuits get a null result; other circuits get a success message with the circuit
		// count, or the network-change error id carrying the exception message.
		ProgressDialogResult pdr = null;

		if (isVcatType())
			return (pdr);

		if (exception == null)
			pdr = new ProgressDialogResult("Successfully created " + circuitCount + " circuits");
		else
			pdr = new ProgressDialogResult(2, NEMC.EID_CHANGES_NET_CKT_ERROR, new String[]
							{exception.getMessage()});

		return (pdr);
	}

	/**
	 * Body of the VCAT progress task: provisions the circuit, then destroys each related circuit
	 * that passes destroySanityCheck and removes it from the related list. Related circuits that
	 * fail the check are kept.
	 */
	public void executeTask(Observer observer) throws Exception
	{
		if ((ckt != null) && isVcatType())
		{
			ckt.provision();
			ArrayList relatedCircuits = (ArrayList) getRelatedCircuitList();
			for (Iterator itr = relatedCircuits.iterator(); itr.hasNext();)
			{
				INetCircuit vcat = (INetCircuit) itr.next();

				try
				{
					vcat.destroySanityCheck();
				}
				catch (SanityCheckFailed sf)
				{
					continue;
				}

				vcat.destroyCircuit();
				removeRelatedCircuit(vcat);
			}
		}
	}

	/**
	 * @see sellatix.util.gui.ProgressDialogControl#stop()
	 */
	public void stop()
	{
	}

	public void suspend()
	{
	}

	public void resume()
	{
	}

	/**
	 * The progress dialog is never asked to stop.
	 */
	public boolean stopRequired()
	{
		return false;
	}
	
	/**
	 * Adds this dialog's state to the superclass diagnostics, including the accumulated drop-port
	 * failure text.
	 */
	public String getDiagString()
	{
		StringBuffer info = new StringBuffer(super.getDiagString());

		info.append("Destination Added: "+ destinationAdded+"\n");
		info.append("Apply Drop Ports: "+ applyDropPorts+"\n");
		info.append("TL1 Like Default: "+ isCircuitTL1Compatible()+"\n");
		info.append("Num Drop Ports Not Set: "+ numDropPortsNotSet+"\n");
		info.append("DropPortsNotSet Info:\n");
		info.append(dropPortsNotSet.toString()+"\n");
		info.append("Stop Driver: "+ stopDriver+"\n");
		
		return(info.toString());
	}

	/**
	 * True when all open-VCAT destinations share the first one's node id and entity index and no
	 * secondary drops exist. Two drops on node 5 port 0x10 give true; a different node or port on
	 * any drop gives false. An empty or one-entry list depends only on the secondary drop check.
	 */
	public boolean isUniqueNodeDrop() 
	{
		INetCircuitEnd[] destinations = getDestList();
		if (destinations.length > 1)
		{
			int nodeId = destinations[0].getNetElement().getNodeId();
			int entityIndex = destinations[0].getEntityIndex();
			for (int i = 1; i < destinations.length; i++)
			{
				if (nodeId != destinations[i].getNetElement().getNodeId())
					return false;
			}
			for (int i = 1; i < destinations.length; i++)
			{
				if (entityIndex != destinations[i].getEntityIndex())
					return false;				
			}
		}
		if (areSecDropsPresent())
			return false;
		return true;
	}

	/**
	 * Always reads the open-VCAT "Destinations" pane, whatever the circuit type.
	 */
	public INetCircuitEnd[] getDestList()
	{
		return ( ((CcdOvcatEndpoints)wzPaneMap.get("Destinations")) 
				.getDrops());
	}

	public INetCircuitEnd[] getAltDestList() 
	{
		return ( ((CcdOvcatEndpoints)wzPaneMap.get("Destinations")) 
				.getAltDrops());
	}

	/**
	 * Also read from the "Destinations" pane; addDestination and deleteDestination use it to
	 * decide whether the secondary drop list is handled.
	 */
	public boolean areSecDropsPresent() 
	{
		return ( ((CcdOvcatEndpoints)wzPaneMap.get("Destinations")) 
				.areSecDropsPresent());
	}

	/**
	 * Replaces the autorange info captured at construction.
	 */
	public void setAutorangeInfo(AutorangeInfo info)
	{
		this.arInfo = info;
	}
	
	/**
	 * Only open-VCAT circuits are affected; the node is set on the "Destinations" pane with the
	 * true flag, and other types ignore the call.
	 */
	public void setAltDestNode(INodeModel node)
	{
		if(getCircuitInfo().isOVcat())
		{
			CcdEndpointsPane ep = (CcdEndpointsPane)wzPaneMap.get("Destinations");
			if(ep != null)
				ep.setNode(node,true);
		}			
	}	
}
