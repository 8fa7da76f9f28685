package com.cisco.fv.grapher;

import sellatix.cms.fv.IFvAlarmStatus;
import sellatix.cms.fv.IFvEleAlarmStore;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.INodeType;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.ui.network.MapPersist;
import sellatix.util.SDebug;
import sellatix.util.view.fv.ViewManagerToolKit;

import com.cisco.ctc.util.map.AbstractGraph;
import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.InterGraphLink;
import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapLabel;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.fv.grapher.util.FvMapGraph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * Map node representing a network element in the network map.
 *
 */

public class FunctNetMapNode extends DetailedMapNode implements Observer {

	private static final SDebug db = new SDebug("NetMapNode");

	private IFvNetNode nodeModel; // the model this node represents in the graph
	private Image[] cachedIcons;
	private String toolTipNodeType; // cache node type used by getToolTipText()

	// map label index
	private static final int ALARM_LABEL = 1;

	// set once the constructor has run
	private boolean instantiated = false;

	// the "PositionXY" property contains a pair of x and y coordinates in the
	// format "x,y"
	public static final String POSITION_XY = "PositionXY";

	// node states
	public static final int OK_STATE = 0;
	public static final int MINOR_STATE = 1;
	public static final int MAJOR_STATE = 2;
	public static final int CRITICAL_STATE = 3;
	public static final int DISCONNECTED_STATE = 4;
	public static final int UNKNOWN_STATE = 5; // node type not yet known
	public static final int OOS_MT_STATE = 6;
	public static final int IS_AINS_STATE = 7;
	public static final int NOT_IN_CIRCUIT_STATE = 8;

	public static final String OK_STRING = "OK";
	public static final String MINOR_STRING = "Minor";
	public static final String MAJOR_STRING = "Major";
	public static final String CRITICAL_STRING = "Critical";
	public static final String DISCONNECTED_STRING = "Disconnected";
	public static final String OOS_MT_STRING = "OOS_MT";
	public static final String IS_AINS_STRING = "IS_AINS";

	// Colours
	public static final Color OK_COLOR = Color.green;
	public static final Color MINOR_COLOR = Color.yellow;
	public static final Color MAJOR_COLOR = Color.orange;
	public static final Color CRITICAL_COLOR = Color.red;
	public static final Color DISCONNECTED_COLOR = Color.gray;
	public static final Color OOS_MT_COLOR = Color.cyan;
	public static final Color IS_AINS_COLOR = new Color(205, 205, 255);

	// initial state until the model has been checked
	protected int state = UNKNOWN_STATE;

	private boolean isCmsHost;

	// node type and optical node type of the model
	private int nodeType;
	private int opticalNodeType;

	private IFvEleAlarmStore alarmStore;

	private IFvNetElement ne = null;

	private ViewManagerToolKit nodeFv;

	private boolean maskAlarm;

	/**
	 * create a new node in the graph.
	 */
	public FunctNetMapNode(MapToolkit toolkit) {
		super(toolkit);
		instantiated = true;
		maskAlarm = false;
	}

	/**
	 * called when node is no longer needed. Invokes destroy() and removes alarm
	 * observer.
	 */
	public void dispose() {
		super.destroy();
		ModelIndirectObservable.instance().deleteObserver((NodeModel) nodeModel, this);
		if ((nodeModel != null) && (nodeModel.getTheConnectionNotifier() != null))
			nodeModel.getTheConnectionNotifier().deleteObserver(this);
		if (ne instanceof Observable)
			((Observable) ne).deleteObserver(this);
		stopObservingAlarmStore();
		nodeFv = null;
	}

	/**
	 * extending base class init(...) method which will be invoked when the node
	 * is created.
	 * 
	 * @param key
	 *            is the object in the underlying model that this node is to
	 *            portray. It is passed to super as userObject. It must be of
	 *            type IFvNetNode;
	 * @param lon
	 *            is a longitude passed to the base class.
	 * @param lat
	 *            is a latitude passed to the base class.
	 * @param unused
	 *            is passed to the base class.
	 * 
	 */
	public void init(Object key, double lon, double lat, Object unused) {
		super.init(key, lon, lat, unused);

		if (getUserObject() instanceof IFvNetNode) {
			nodeModel = (IFvNetNode) getUserObject();
			if (nodeModel != null) {
				isCmsHost = nodeModel.isCmsHost();
				nodeType = getNodeType();
				opticalNodeType = getModelOpticalType();
				addObservers();
				updateNodeAttributes();
			}
		}
	}

	/**
	 * Add All Observables
	 */
	private void addObservers() {
		if (nodeModel != null) {
			if (nodeModel.getTheConnectionNotifier() != null)
				nodeModel.getTheConnectionNotifier().addObserver(this);
		}
		ModelIndirectObservable.instance().addObserver((NodeModel) nodeModel, this);
		if (ne != null)
			ne.addObserver(this);
	}

	/**
	 * When a node is initilised or when an update message is received, These
	 * method need to be called to get node attribute
	 */
	private void updateNodeAttributes() {
		checkConnection();
		checkNodeNameChanged();
		if (!isVirtual())
			checkNodeAttributes();
		// The alarm label's current fill is captured after the state checks so later name-colour
		// changes have a baseline to return to.
		baseNameColor = ((MapLabel) getChildren(ALARM_LABEL)).getFillPaint();
		updateNodePosition();
		// Set back to true after each pass; update() clears it first so observer-driven refreshes
		// skip the reposition step, while the initial call from init() repositions.
		resetNodePos = true;
	}

	private void updateNodePosition() {
		if (resetNodePos) {
			// Property 101 is tested on the toolkit; when it holds, the stored position is not
			// reapplied, though the view is still refreshed.
			if (!mtk.getMapProperty(this, 101)) {
				resetPosition();
			}
			mtk.updateView();
		}
	}

	/**
	 * Moves the node to its stored position unless that position is the
	 * canvas centre.
	 */
	protected synchronized void resetPosition() {
		if (!(getUserObject() instanceof IFvNetNode))
			return;
		Point2D.Double xy = getPositionXY(mtk, (IFvNetNode) getUserObject());

		// The canvas centre doubles as the "no position known" value from getPositionXY, so a node
		// whose stored position equals the centre is left where it is.
		if ((xy.getX() != MapToolkit.getCanvasCenterX())
				|| (xy.getY() != MapToolkit.getCanvasCenterY()))
			setCoordinates(MapPersist.toNewX((int) xy.getX()), MapPersist
					.toNewY((int) xy.getY()));

		mtk.updateView();
	}

	public static Point2D.Double getPositionXY(MapToolkit mtk, IFvNetNode node) {
		double x, y;
		x = MapToolkit.getCanvasCenterX();
		y = MapToolkit.getCanvasCenterY();
		if (node == null)
			return new Point2D.Double(x, y);

		// Uninitialised nodes and node id 0 never read the stored property; they get the canvas
		// centre.
		if ((!node.isInited()) || (node.getNodeId() == 0)) {
			return new Point2D.Double(x, y);
		}
		try {
			// A missing property, a value without a comma or a non-number all throw here and drop
			// to the longitude/latitude fallback; for "120,45" x is 120 and y is 45.
			String nProp = node.getProperty(POSITION_XY);
			String xProp = nProp.substring(0, nProp.indexOf(','));
			String yProp = nProp.substring(nProp.indexOf(',') + 1);

			x = Double.parseDouble(xProp);
			y = Double.parseDouble(yProp);
			return new Point2D.Double(x, y);
		} catch (Exception ee) {
			ee.printStackTrace();
			// no stored position: fall back to longitude/latitude
			try {
				x = mtk.toWorldX(node.getLongitude());
				y = mtk.toWorldY(node.getLatitude());
				return new Point2D.Double(x, y);
			} catch (Exception e) {
				e.printStackTrace();
				return new Point2D.Double(x, y);
			}
		}
	}

	private void checkNodeAttributes() {
	}

	private void checkNodeNameChanged() {
		try {
			String workingNodeName = getName();
			String newNodeName = getNewNodeName();
			if (!newNodeName.equals(workingNodeName))
				changeNodeName(newNodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeNodeName(String newNodeName) {
		try {
			// Topology hosts get a trailing "*" appended before the name is set, so the comparison
			// in checkNodeNameChanged sees a differing name and renames again on every update.
			if (isTopoHost())
				newNodeName = newNodeName + "*";

			setName(newNodeName);

			if (isCmsHost && isFvNetworkMap())
				setFontStyle(Font.BOLD);

			FvNetworkMap networkMap = FvNetworkMap.getInstance();
			if (networkMap != null)
				networkMap.changeNodeAttributes(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isFvNetworkMap() {
		return (mtk instanceof FvNetworkMap);
	}

	private boolean isTopoHost() {
		boolean isHost = false;

		// The network element is looked up lazily and cached; it stays null outside an
		// FvNetworkMap toolkit.
		if (ne == null) {
			if ((nodeModel == null))
				return isHost;
			if (mtk instanceof FvNetworkMap)
				ne = ((FvNetworkMap) mtk).getNetworkModel().findIFvNetElem(
						nodeModel.getNodeId());
		}
		if (ne != null)
			isHost = ne.isTopoHost();
		return isHost;
	}

	private String getNewNodeName() {
		String nodeName = getName();
		try {
			nodeName = nodeModel.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nodeName;
	}

	/**
	 * Add code to check conectivity of a Node
	 */

	private void checkConnection() {
		int workingState = state;
		int modelState = getModelState();
		// here we compare the node's state with the state of the model
		if (workingState != modelState) {
			// Leaving UNKNOWN or DISCONNECTED means alarm observation was not active, so it is
			// started and the child graph's view is restored; entering DISCONNECTED undoes both.
			try {
				// here workingState is different from modelState
				if ((workingState == UNKNOWN_STATE)
						|| (workingState == DISCONNECTED_STATE)) {
					// here implies that before that observers are not added
					startObservingAlarmStore();

					AbstractGraph target = getChildGrapher();
					if (target != null && target instanceof FvMapGraph) {
						((FvMapGraph) target).restoreNodeFv();
					}
				} else if (modelState == DISCONNECTED_STATE) {
					stopObservingAlarmStore();
					AbstractGraph target = getChildGrapher();
					if (target != null && target instanceof FvMapGraph) {
						((FvMapGraph) target).removeNodeFv();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The new state is stored even if the observer or graph calls above threw, so the
				// same transition is not retried on the next update.
				setState(modelState);
			}
		}

		boolean newNodeType = false;

		int newType = getNodeType();
		int newOpticalType = getModelOpticalType();

		if (nodeType != newType) {
			newNodeType = true;
			nodeType = newType;
		}

		if (opticalNodeType != newOpticalType) {
			newNodeType = true;
			opticalNodeType = newOpticalType;
		}

		// Either a node type or an optical type change forces the icon or colour to be redrawn.
		if (newNodeType) {
			updateGraphic();
			nodeType = newType;
			opticalNodeType = newOpticalType;
		}
	}

	/**
	 * alarm store observer interface will be deleted and not reference to alarm
	 * store set to null
	 */
	private void stopObservingAlarmStore() {
		IFvEleAlarmStore as = getElementAlarmStore();
		if (as != null) {
			as.deleteAlarmStatusObserver(this);
			// Clearing the cached store makes the next getElementAlarmStore call fetch it again
			// from the model.
			resetElementAlarmStore();
		}
	}

	private void resetElementAlarmStore() {
		alarmStore = null;
	}

	/**
	 * alarm store observer interface will be added so that map node can be
	 * updated when neccesary
	 */
	private void startObservingAlarmStore() {
		IFvEleAlarmStore as = getElementAlarmStore();
		if (as != null)
			as.addAlarmStatusObserver(this);
	}

	/**
	 * send query to alarm store and based on the alarmStatus received, will
	 * return appropriate node status.
	 */
	private int getModelState() {
		// Order matters: an unknown element type reports UNKNOWN before connection is checked, and
		// only a connected, initialised node consults alarms.
		if ((nodeModel == null) || !nodeModel.neTypeKnown())
			return UNKNOWN_STATE;

		if ((!nodeModel.isInited()) || (!nodeModel.getConnectionState()))
			return DISCONNECTED_STATE;

		IFvEleAlarmStore as = getElementAlarmStore();

		if (as != null)
			return getMapNodeState(as.getAlarmStatus());
		else
			return DISCONNECTED_STATE;
	}

	/**
	 * Maps the highest alarm severity 0..3 to OK..CRITICAL; any other value shows as disconnected,
	 * and a null status shows as OK.
	 */
	public static int getMapNodeState(IAlarmStatus echoAlarmStatus) {
		int severity = OK_STATE;
		if (echoAlarmStatus != null) {
			switch (echoAlarmStatus.getHighestSeverity()) {
				case 0: // Severity.None:
					severity = OK_STATE;
					break;
				case 1: // Severity.Minor:
					severity = MINOR_STATE;
					break;
				case 2: // Severity.Major:
					severity = MAJOR_STATE;
					break;
				case 3: // Severity.Critical:
					severity = CRITICAL_STATE;
					break;
				default:
					severity = DISCONNECTED_STATE;
					break;
			}
		}
		return severity;
	}

	public Color stateToColor(int whatState) {
		switch (whatState) {
			case OK_STATE:
				return OK_COLOR;
			case MINOR_STATE:
				return MINOR_COLOR;
			case MAJOR_STATE:
				return MAJOR_COLOR;
			case CRITICAL_STATE:
				return CRITICAL_COLOR;
			case OOS_MT_STATE:
				return OOS_MT_COLOR;
			case IS_AINS_STATE:
				return IS_AINS_COLOR;
			case DISCONNECTED_STATE:
			default:
				return DISCONNECTED_COLOR;
		}
	}

	/**
	 * return the alarm store for the attached node
	 * 
	 */
	private IFvEleAlarmStore getElementAlarmStore() {
		// The store is fetched once and cached; a failed fetch leaves it null and is retried on
		// the next call.
		if ((alarmStore == null) && (nodeModel != null))
			try {
				alarmStore = nodeModel.getTheElementAlarmStore();
			} catch (AbstractCmsIOException acie) {
				if (db.on()) {
					db.println("Caught exception in getElementAlarmStore()");
					SDebug.printStackTrace(acie);
				}
			} catch (Exception ex) {
				if (db.on()) {
					db.println("Caught exception in getElementAlarmStore()");
					SDebug.printStackTrace(ex);
				}
			}
		return alarmStore;
	}

	// Defined function to return node optical type
	private int getModelOpticalType() {
		int nodeOptType = 0;
		if (nodeModel == null || !nodeModel.isInited())
			return nodeOptType;

		// Only node types 1 and 2 carry an optical type; every other type, or an uninitialised
		// model, yields 0.
		if ((getNodeType() == 2)
				|| (getNodeType() == 1))
			try {
				nodeOptType = nodeModel.getNodeOpticalType();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return nodeOptType;
	}

	/**
	 * set the state of this node to whatever it is now, based on the cached
	 * state
	 * 
	 */
	protected void updateGraphic() {
		if (mtk.isDetailed())
			setColor(stateToColor(getState()));
		else
			setIcon(getIcon());
	}

	protected Image getIcon() {

		if (mtk.isDetailed()) {
			return null;
		}

		// The icon arrays hold 8 entries per set, so a virtual node in MAJOR_STATE (2) uses index
		// 10; a state of 8 or more on a virtual node throws, is caught, and yields no icon.
		int j = 8; // offset of the virtual node icons in the array
		try {
			Image[] images = fetchIcons(getUserObject());
			if (isVirtual())
				return images[getState() + j];
			else
				return images[getState()];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void setState(int state_) {
		state = state_;
		updateGraphic();
	}

	public int getState() {
		if (!instantiated)
			return UNKNOWN_STATE;
		// A masked node always reports NOT_IN_CIRCUIT; otherwise a severity set through maskAlarm
		// overrides the model state unless it is CLEAR_FV_SEVERITY.
		if (!maskAlarm) {
			if (highestSeverity == CLEAR_FV_SEVERITY)
				return state;
			else
				return highestSeverity;
		} else
			return NOT_IN_CIRCUIT_STATE;
	}

	/**
	 * Get the icon set for this node. If userObject is null or uninitialized
	 * and cache is uninitialized , the default icon set is returned. Otherwise,
	 * iconSet is constructed and is cached to be used next time for speed.
	 */
	protected Image[] fetchIcons(Object o) {

		// The first non-null icon set is cached together with the tooltip node type; until one is
		// found, each call retries and returns the unknown-node icons.
		if ((o != null) && (cachedIcons == null)) {
			// Reassigns the node model to the object passed in, replacing the one set in init.
			nodeModel = (IFvNetNode) o;
			Image[] iconSet = getIconSet();
			if (iconSet != null) {
				cachedIcons = iconSet;
				toolTipNodeType = getNodeTypeTooltip();
				return cachedIcons;
			}
		}
		if (cachedIcons != null)
			return cachedIcons;
		else
			return DEFAULT_UNK_IMAGE;
	}

	private String getNodeTypeTooltip() {
		String nodeType = null;
		try {
			// The optical type indexes NODE_OPT_TYPES directly; an out-of-range value is caught
			// and leaves the tooltip type null.
			if ((getNodeType() == 2)
					|| (getNodeType() == 1))
				nodeType = INodeType.NODE_OPT_TYPES[nodeModel.getNodeOpticalType()];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nodeType;
	}

	private int getNodeType() {
		int type = 0;
		if ((nodeModel == null) || !(nodeModel.isInited()))
			return type;

		try {
			type = nodeModel.getNodeType();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Default icon set used when no icon set is available for the node.
	 */
	// indices 0-7 are normal nodes, 8-15 are all virtual nodes
	private static final Image[] DEFAULT_UNK_IMAGE = {
			createImage("/images/icons/unknown/32x32-Unknown_green_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_yellow_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_orange_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_red_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_grey_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_blue.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_dkblue_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_magenta_dim.gif"),

			createImage("/images/icons/unknown/32x32-Unknown_green_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_yellow_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_orange_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_red_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_grey_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_blue.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_dkblue_dim.gif"),
			createImage("/images/icons/unknown/32x32-Unknown_magenta_dim.gif")
		};

	/**
	 * Runs the attribute refresh on the Swing event thread, since update() can be called from any
	 * observable's thread.
	 */
	private class UpdateNodeAttributes implements Runnable {
		public void run() {
			updateNodeAttributes();
		}

	}

	private UpdateNodeAttributes updateNodeAttributes = new UpdateNodeAttributes();
	private Paint baseNameColor;
	// the highest network severity.
	private int highestSeverity = CLEAR_FV_SEVERITY;

	public static final int CLEAR_FV_SEVERITY = -1;

	private boolean resetNodePos = true;

	/**
	 * Called when an observed connection notifier, node model, network element
	 * or alarm store changes; schedules an update of the node attributes.
	 * 
	 * @param o
	 *            the observable that changed.
	 * @param arg
	 *            the update argument.
	 */
	public void update(Observable o, Object arg) {

		// Only connection changes, CHANGED events from the node or element, and alarm status
		// updates trigger a refresh; other notifications are ignored.
		if ((o instanceof NodeModel.ConnectionNotifier)
				|| ((o instanceof IFvNetNode) && (arg == ModelUpdateType.CHANGED))
				|| ((o instanceof IFvNetElement) && ((arg == ModelUpdateType.CHANGED))
						|| (arg instanceof IFvAlarmStatus))) {

			resetNodePos = false;
			SwingUtilities.invokeLater(updateNodeAttributes);
		}
	}

	/**
	 * This method is used to get IconSet for correspondent Element Factory
	 * 
	 * @return Image[]
	 */
	protected Image[] getIconSet() {

		try {
			if (nodeModel == null)
				return null;
			return ElementFactoryFinder.getElementFactory((NodeModel) nodeModel)
					.getIconSet((NodeModel) nodeModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return Returns the childGrapher.
	 */
	public MapGraph getMapGraph() {

		return (MapGraph) getChildGrapher();
	}

	/**
	 * The fv is stored on the final real node, so virtual nodes share their real node's fv.
	 */
	public void setNodeFv(ViewManagerToolKit nodeFv) {
		((FunctNetMapNode) getFinalRealNode()).setFv(nodeFv);
	}

	private void setFv(ViewManagerToolKit nodeFv) {
		this.nodeFv = nodeFv;
	}

	public ViewManagerToolKit getNodeFv() {
		return ((FunctNetMapNode) getFinalRealNode()).getFv();
	}

	private ViewManagerToolKit getFv() {
		return nodeFv;
	}

	public static String getStateDescription(int state) {
		switch (state) {
			case OK_STATE:
				return OK_STRING;
			case MINOR_STATE:
				return MINOR_STRING;
			case MAJOR_STATE:
				return MAJOR_STRING;
			case CRITICAL_STATE:
				return CRITICAL_STRING;
			case OOS_MT_STATE:
				return OOS_MT_STRING;
			case IS_AINS_STATE:
				return IS_AINS_STRING;
			case DISCONNECTED_STATE:
				return DISCONNECTED_STRING;
			default:
				return DISCONNECTED_STRING;
		}

	}

	/**
	 * return a descriptive tool tip text. If the node is disconnected or has no
	 * alarm store, return "Node not responding", otherwise the node name with
	 * its alarm counts.
	 */

	public String getToolTipText() {

		if (getState() != DISCONNECTED_STATE) {

			IFvEleAlarmStore as = getElementAlarmStore();

			if (as != null) {
				IAlarmStatus status = as.getAlarmStatus();
				// Adds the node type and a colon only when a tooltip type was cached during icon
				// fetching.
				String nodeTypeStr = (toolTipNodeType != null) ? toolTipNodeType
						+ ":"
						: "";
				if (status != null) {
					StringBuffer toolTip = new StringBuffer();
					if (isVirtual()) {
						toolTip.append(getRealNode().getDomainName() + "(");
					}

					toolTip.append(getName() + ":");
					toolTip.append(nodeTypeStr);
					toolTip.append(" CR:" + status.critical());
					toolTip.append(" MJ:" + status.major());
					toolTip.append(" MN:" + status.minor());
					if (isVirtual()) {
						toolTip.append(")");
					}

					return toolTip.toString();
				} else {
					if (isVirtual()) {
						return "(" + getName() + ":" + nodeTypeStr + " CR:0 MJ:0 MN:0 )";
					}
					return getName() + ":" + nodeTypeStr + " CR:0 MJ:0 MN:0";
				}
			}

		}
		return getName() + ": Node not responding";
	}

	public void maskAlarm(boolean maskAlarm, int severity) {

		this.maskAlarm = maskAlarm;
		this.highestSeverity = severity;
		updateGraphic();
	}

	public IFvNetNode getNodeModel() {
		return nodeModel;
	}

	public void otsLinkAdjust()
	{
		super.otsLinkAdjust();
		FvNetworkMap networkMap = FvNetworkMap.getInstance();
		IFvNetNode model = getNodeModel();
		if(networkMap != null && model != null)
		{
			int nodeId = model.getNodeId();
			// Re-places the oriented icon of every inter-graph link attached to this node after
			// the base adjustment.
			for(InterGraphLink interlink : networkMap.getInterGraphLinks())
			{
				if(interlink.connectNode(nodeId))
					interlink.placeOrientedIcon();
			}
		}
	}
}
