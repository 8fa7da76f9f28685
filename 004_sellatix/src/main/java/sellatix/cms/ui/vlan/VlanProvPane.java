/*
 * Hosts two sub-tabs, an SVLAN database view and a profiles view, in a single-cell grid, and
 * attaches a data-source control that manages the pane's model subscriptions. On a full refresh
 * the control registers the NetSecurityModel singleton with an ObservableManager bound to this
 * pane, and disposeDataSource removes it again. update then receives that model's notifications
 * but only logs them.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.ui.AbstractDataSourceControl;
import sellatix.cms.ui.ObserverPane;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.SubTabbedView;
import sellatix.cms.ui.TabbedView;
import sellatix.util.IObservableManager;
import sellatix.util.ObservableManager;
import sellatix.util.SDebug;

import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingConstants;

public class VlanProvPane extends ObserverPane implements Observer {
	
	private final int VLAN_DB_PROFILE_TAB = 0;
	private final int SVLAN_PROFILE_TAB = 1;
	private static final SDebug db = new SDebug("VlanProvPane");

	private INodeModel [] models;
	
	TabbedView parentView = null;
	private ObservableMgr _omgr;
	
	public VlanProvPane (String title, TabbedView parent, INodeModel [] models) {
		super (title, parent);
		
		this.models = models;
		this.parentView = parent;
		
		subTabs = new SubTabbedView(parent.getUiModel(), parent);
		_omgr = new ObservableMgr();
		setDataSourceControl(_omgr);
		
		subTabs.setTabPlacement (SwingConstants.TOP);

		// The tab index constants fix the order: SVLAN DB comes first and Profiles second.
		subTabs.add( new ProfileVlanDbPane("SVLAN DB", subTabs, false), VLAN_DB_PROFILE_TAB);
		subTabs.add( new SVlanProfilePane("Profiles", subTabs), SVLAN_PROFILE_TAB);

		setLayout(new java.awt.GridLayout(1,1));
		add(subTabs);
	}

	public void refresh(){}
	
	public void update(Observable o, Object arg) {
		if (db.on)
			db.println ("update enter from: " + o.toString());
		// A change to the security model is recognised here, but it only produces a debug line; no
		// data is reloaded.
		if (o instanceof NetSecurityModel && arg == ModelUpdateType.CHANGED) { //security model was changed
			if (db.on){db.println("update: user");}
		}
		if (db.on){db.println("update:exit");}
	}
	
	protected void displayErrorDialog(Pane pane, Exception e, String msg) {

	}
	
	/**
	 * inner class that is responsible to handle with
	 * secuModel
	 */
	private class ObservableMgr extends AbstractDataSourceControl{
		private ObservableManager _om;
		private NetSecurityModel _secuModel = null;

		ObservableMgr(){
			_om = new ObservableManager(VlanProvPane.this, true);
		}
		
		public void refreshFromModel(int type) throws Exception {
			// -1 requests a full refresh
			if (type == -1) {
				_secuModel = NetSecurityModel.instance();
				_om.addObservable(_secuModel);
			}
		}

		public void applyToModel(){
		}

		public IObservableManager getObservableManager() {
			return _om;
		}

		/**
		 * Undoes the subscription that refreshFromModel(-1) made.
		 */
		public void disposeDataSource() {
			_om.removeObservable(_secuModel);
		}

		/**
		 * The no-argument refresh does nothing; only the typed overload subscribes to the security
		 * model.
		 */
		public synchronized void refreshFromModel() throws Exception {
		}
	}

	/**
	 * Called when becoming visible.
	 */
	public void enteringPage() throws Exception {
		super.enteringPage();
	}
	
	/**
	 * Called when becoming invisible.
	 */
	public void leavingPage() throws Exception {
		super.leavingPage();
	}
}
