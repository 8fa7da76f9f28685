/*
 * Builds the network-wide main tabbed view over the NetworkModel singleton and adds six panes in a
 * fixed order: alarms, conditions, history, circuits, provisioning and maintenance. The alarm
 * store, event store and event controller given to the constructor are kept in fields, and the
 * pane factories read those fields. The provisioning pane receives the node models of all elements
 * in the Network singleton. Observer updates are ignored.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.cms.model.event.NetworkEventStore;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.ITabName;
import sellatix.cms.ui.MainTabbedView;
import sellatix.cms.ui.MaintenancePane;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.ProvisionPane;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.circuits.CircuitsTabbedView;
import sellatix.cms.ui.event.IEventPanelController;
import sellatix.cms.ui.event.NetworkAlarmPane;
import sellatix.cms.ui.event.NetworkConditionsPane;
import sellatix.cms.ui.event.NetworkEventPane;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;

/**
 * Top-level frame for network view.
 */

public class NetworkTabbedView extends MainTabbedView implements ITabName {
	private NetworkAlarmStore alarmStore = null;
	private NetworkEventStore eventStore = null;
	private IEventPanelController eventController = null;
	
	/**
	 * The three fields must be assigned before any addTab call, because getAlarmTab, getEventTab
	 * and the pane factories read them; building a tab first would hand those panes null stores.
	 */
	public NetworkTabbedView(NetworkAlarmStore alarmStore, NetworkEventStore eventStore, IEventPanelController controller) {
		super(NetworkModel.instance());
		this.alarmStore = alarmStore;
		this.eventStore = eventStore;
		this.eventController = controller;
		// Tabs are added in this order, which fixes their order in the view.
		addTab("Alarms", getAlarmTab());
	    addTab("Conditions", getConditionTab());
	    addTab("History", getEventTab());
		addTab("Circuits", getCircuitTab());
		addTab("Provisioning", getProvisionTab());
		addTab("Maintenance", getMaintenanceTab());
	}
	//-------------------------------------------------------------------------
	public Pane getAlarmTab() {
		NetworkAlarmPane p = new NetworkAlarmPane("Alarms", this, this.alarmStore, this.eventController);
		return p;
	}
	//-------------------------------------------------------------------------
	public Pane getConditionTab() {
		// The cast holds only because the constructor passes NetworkModel.instance() to the
		// superclass as the UI model.
		NetworkConditionsPane p = new NetworkConditionsPane("Conditions", (NetworkModel)this.getUiModel(), this, this.eventController);
		return p;
	}
	//-------------------------------------------------------------------------
	public Pane getEventTab() {
		NetworkEventPane p = new NetworkEventPane("History", this, this.eventStore, this.eventController);
		return p;
	}
	//-------------------------------------------------------------------------
	public Pane getCircuitTab() {
		return new CircuitsTabbedView("Circuits", null, this);
	}
	//-------------------------------------------------------------------------
	public Pane getProvisionTab() {
		// Builds an array with one node model per network element, filled in the collection's
		// iteration order; for an empty network the provisioning pane gets a zero-length array.
		Collection cnet = Network.instance().getElements();
		Iterator it = cnet.iterator();
		INodeModel[] nodes = new INodeModel[cnet.size()];
		int i = 0;
		while(it.hasNext()) {
			INetElement e = (INetElement)it.next();
			nodes[i++] = e.getNodeModel();
		}
		return new ProvisionPane("Provisioning", this, nodes);
	}
	//-------------------------------------------------------------------------
	public Pane getMaintenanceTab() {
		return new MaintenancePane("Maintenance", this);
	}
	//-------------------------------------------------------------------------
	public void update(Observable o, Object h) {
	}
    //-------------------------------------------------------------------------
    public void displayErrorDialog(TabbedView parent, Exception e, EID errorMessageId) {
		// The exception must not be null, because its message is read and passed with the error id
		// to the shared error display.
		ErrorMsg.displayError(parent, errorMessageId, e.getMessage());
    }
    //-------------------------------------------------------------------------
	protected static final SDebug db = new SDebug("NetworkTabbedView");
	/**
	 * @return the alarmStore
	 */
	public NetworkAlarmStore getAlarmStore() {
		return alarmStore;
	}
	/**
	 * @return the eventController
	 */
	public IEventPanelController getEventController() {
		return eventController;
	}
}
