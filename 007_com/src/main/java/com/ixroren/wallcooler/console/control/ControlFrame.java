package com.ixroren.wallcooler.console.control;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideToggleButton;
import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.agent.StatusListenerAdapter;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.bridge.BridgeListener;
import com.ixroren.wallcooler.bridge.BridgeManager;
import com.ixroren.wallcooler.console.bridge.BridgePanel;
import com.ixroren.wallcooler.console.help2.HelpPanes;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.MainFrame;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.dialog.NetworkSettingsTabs;
import com.ixroren.wallcooler.console.panels.AccountIcons;
import com.ixroren.wallcooler.console.panels.AccountPanel;
import com.ixroren.wallcooler.console.users.UsersTab;
import com.ixroren.wallcooler.console.performance.PerformanceTab;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ControlFrame extends DockableFrame  {

	private static final String ICON_SIZE="medium";
	
	private CollapsiblePane activityPane=null;
	private JideButton myStatusButton=null;
	private JideButton performancesButton=null;

	private CollapsiblePane configurePane=null;
	private JideButton myNetworkButton=null;
	private JideButton myUsersButton=null;

	private CollapsiblePane connectedPane=null;
	
	private ButtonGroup buttonGroup=new ButtonGroup();
	private MainFrame console=null;
	private BridgePanel connectionIndicator=new BridgePanel();
	private StatusListener statusListener=new StatusListener();
	private ConnectionListener connectionListener=new ConnectionListener();
	private boolean updating=false;
	private final Hashtable<Integer, ConnectionButton> connectionButtons=new Hashtable<Integer, ConnectionButton>();

	public ControlFrame(MainFrame frame) {
		console=frame;
	    
		setKey("Control");
		setFrameIcon(IconRegistry.getIcon("icons/control_window", "small"));
		
		getContentPane().setLayout(new BorderLayout());
		HelpPanes panelBox = new HelpPanes("ControlFrame");
		activityPane=createActivityPane();
		panelBox.add(activityPane);
		configurePane=createConfigurePane();
		panelBox.add(configurePane);
		connectedPane=createConnectedPane();
		panelBox.add(connectedPane);
		panelBox.showPane();
		getContentPane().add(new JScrollPane(panelBox), BorderLayout.CENTER);
	}
	
	public MainFrame getConsole() {
		return console;
	}
	
	private CollapsiblePane createPane (String title, String iconName) {
		 CollapsiblePane pane = new CollapsiblePane(title);

		 pane.setTitleIcon(IconRegistry.getIcon(iconName, "normal"));
		 JPanel contentPane = new JPanel();
		 contentPane.setOpaque(false);
		 contentPane.setLayout(new GridLayout(0, 1, 1, 1));
		 contentPane.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		 pane.setContentPane(contentPane);
		 pane.setSteps(1);
		 pane.setFocusPainted(false);
		return pane;
	}
	
	/**
	 * GridLayout keeps an explicit row count; each insert or removal must adjust it by one or the
	 * grid reflows into the wrong shape.
	 */
	private synchronized void insertButton(CollapsiblePane pane, JideButton button, boolean top) {
		if(top)
			pane.getContentPane().add(button, 0);
		else
			pane.getContentPane().add(button);
		GridLayout layout=(GridLayout) pane.getContentPane().getLayout();
		layout.setRows(layout.getRows()+1);
	}

	private synchronized void removeButton(CollapsiblePane pane, JideButton button) {
		// Read selection before removal; if the removed button was selected, the view falls back
		// to My Status.
		boolean sel=buttonGroup.isSelected(button.getModel());
		pane.getContentPane().remove(button);
		GridLayout layout=(GridLayout) pane.getContentPane().getLayout();
		layout.setRows(layout.getRows()-1);
		if(sel)
			selectMyStatus();
	}

	private synchronized void setButtonVisible(CollapsiblePane pane, JideButton button, boolean visible, boolean top){
		// A parent means the button is already in a pane, so repeated calls with the same flag do
		// nothing.
		boolean inserted=button.getParent()!=null;
		if(inserted!=visible) {
			if(visible)
				insertButton(pane, button, top);
			else
				removeButton(pane, button);
		}
	}
	
	private CollapsiblePane createActivityPane() {
		CollapsiblePane pane = createPane("Activity", "icons/control/activity");
		myStatusButton=createButton(true, "My Status", IconRegistry.getIcon("icons/my_account", ICON_SIZE), new AccountPanel());
		insertButton(pane, myStatusButton, false);
		performancesButton = createButton(true, "Performances", IconRegistry.getIcon("icons/statistics2", ICON_SIZE), new PerformanceTab());
		insertButton(pane, performancesButton, false);
			
		return pane;
	}
	
	private CollapsiblePane createConfigurePane() {
		CollapsiblePane pane = createPane("Configure", "icons/control/manage");
		myNetworkButton = createButton(true, "My Network", IconRegistry.getIcon("icons/vpn/my_vpn", ICON_SIZE), new NetworkSettingsTabs());
		insertButton(pane, myNetworkButton, false);
		myUsersButton = createButton(true, "My Users", IconRegistry.getIcon("icons/users/manage", ICON_SIZE), new UsersTab());
		insertButton(pane, myUsersButton, false);
		return pane;
	}
	
	private CollapsiblePane createConnectedPane() {
		CollapsiblePane panel=createPane("Connected", "icons/bridges");
		return panel;
	}

	private JideButton createButton(boolean grouped, final String text, Icon icon, ControlAction action) {
		return createButtonFor(grouped, text, icon, action, null);
	}
		
	private JideButton createButtonFor(boolean grouped, final String text, Icon icon, ControlAction action, Bridge c) {
		JideButton button = new JideToggleButton(text, icon);
		if (!grouped) {
			button.setButtonStyle(3);
		}
		
		button.setAction(new ControlButtonAction(this, text, icon, action, c));
		button.setOpaque(false);
		button.setPreferredSize(new Dimension(0, 30));
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		button.setRequestFocusEnabled(true);
		button.setFocusable(true);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if(grouped)
			buttonGroup.add(button);
		return button;
	}

	public void refresh() {
		// Listeners are added again on every refresh; the flag tells callers a rebuild is in
		// progress.
		updating=true;
		WallCoolerConsoleManager.getConnections().addListener(connectionListener);
		WallCoolerConsoleManager.getAccount().addStatusListener(statusListener);
		// The branch taken when isDisconnected() is true skips rebuilding the connection buttons.
		if(WallCoolerConsoleManager.getAccount().isDisconnected()) {
			updateConnectedPane();
			updateButtons();
			selectMyStatus();
			((ControlButtonAction)myStatusButton.getAction()).getAction().refresh();
			((ControlButtonAction)performancesButton.getAction()).getAction().refresh();
		} else {
			HelpPanes.updateAll();
			// Clears old buttons before re-adding from the bridge list so none are duplicated.
			clearConnections();
			((ControlButtonAction)myStatusButton.getAction()).getAction().refresh();
			((ControlButtonAction)performancesButton.getAction()).getAction().refresh();
			((ControlButtonAction)myUsersButton.getAction()).getAction().refresh();
			((ControlButtonAction)myNetworkButton.getAction()).getAction().refresh();
			addConnectionButtons();
			updateConnectedPane();
			updateButtons();
			selectMyStatus();
		}
		updating=false;
	}
	
	public boolean isUpdating() {
		return updating;
	}
	
	/**
	 * Panels get onDataLoaded while the indicator is set spinning.
	 */
	private void refreshAll() {
		updateConnectedPane();
		updateButtons();
		setSpinning(true);
		((ControlButtonAction) myStatusButton.getAction()).getAction().onDataLoaded();
		((ControlButtonAction) performancesButton.getAction()).getAction().onDataLoaded();
		((ControlButtonAction) myUsersButton.getAction()).getAction().onDataLoaded();
		((ControlButtonAction) myNetworkButton.getAction()).getAction().onDataLoaded();
	}
	
	public void refreshState() {
		if(WallCoolerConsoleManager.getAccount().isBusy())
			setSpinning(true);
		((ControlButtonAction) myStatusButton.getAction()).getAction().onRefreshed();
		((ControlButtonAction) performancesButton.getAction()).getAction().onRefreshed();
		((ControlButtonAction) myUsersButton.getAction()).getAction().onRefreshed();
		((ControlButtonAction) myNetworkButton.getAction()).getAction().onRefreshed();
	}
	
	private void updateButtons() {
		AccountManager account=WallCoolerConsoleManager.getAccount();
		Icon iconToUse=AccountIcons.accountIcon(account, ICON_SIZE);
		myStatusButton.setIcon(iconToUse);
		myStatusButton.setText(AccountIcons.accountLabel(account.getStatusCode()));

		boolean login=account.isBusy();
		// Users button needs a user limit above one; both configure buttons need isBusy() true.
		boolean visible1=account.getDetailInfo().getUsrCount()>1;
		boolean visible2=account.getDetailInfo().getWcMxBrgCon()>1;
		// Inserted at the top, so calling Network after Users puts Network first.
		setButtonVisible(configurePane, myUsersButton, login && visible1, true);
		setButtonVisible(configurePane, myNetworkButton, login, true);
		configurePane.setVisible(login);
	}
	
	private void selectMyStatus() {
		try {
			myStatusButton.setSelected(true);
			((ControlButtonAction)myStatusButton.getAction()).actionPerformed(null);
		} catch(Throwable t) {
			t.printStackTrace();
		}		
	}
	
	private void setSpinning(boolean refreshing) {
		if(refreshing)
			connectionIndicator.onRefreshed();
		else
			connectionIndicator.onDataLoaded();
	}	
	
	class StatusListener extends StatusListenerAdapter {
		@Override
		public void onStatusChanged(AccountManager acct) {
			int statusCode=acct.getStatusCode();
			// When sign-in UI handles the change, no refresh here; otherwise codes 0 (with a
			// status), 2, 3 and 4 refresh everything.
			boolean handled=WallCoolerConsoleManager.getInstance().updateSignInUi();
			if(!handled) {
		       	if(statusCode==0 && acct.getStatus()!=null) {
		       		refreshAll();
		       	}       		
		       	if(statusCode==2 || statusCode==4 || statusCode==3) {
					refreshAll();
				}       			
			}
		}

		@Override
		public void onDetailsChanged(AccountManager acct) {
			refreshAll();
		}
	}

	class ConnectionListener implements BridgeListener {
		@Override
		public void onBridgeAdded(BridgeManager mgr, Bridge c) {
			addConnection(c);
		} 	

		@Override
		public void onBridgeRemoved(BridgeManager mgr, Bridge c) {
			removeConnection(c);
		}
		
		@Override
		public void onStatusChanged(BridgeManager mgr, Bridge c, int oldStatus, int newStatus) {
			// Status changes for bridges without a button are ignored.
			ConnectionButton button=findConnection(c);
			if(button!=null)
				button.refresh();
		}
	}

	private void addConnectionButtons() {
		synchronized(connectionButtons) {
			int count=WallCoolerConsoleManager.getConnections().getBridgeCount();
			for(int i=0;i<count;i++) {
				Bridge c=WallCoolerConsoleManager.getConnections().getBridgeAt(i);
				if(c!=null)
					addConnection(c);
			}
			// Hides the pane when no bridge has a button; updateConnectedPane may change this
			// later.
			if(connectionButtons.size()==0) {
				connectedPane.setVisible(false);
			}			
		}
	}
	
	private void addConnection(Bridge c) {
		synchronized(connectionButtons) {
			// Keyed by bridge id, so a bridge already present is not added twice.
			if(findConnection(c)==null) {
				// All connection buttons share the connection indicator panel, with the bridge
				// passed as the model.
				JideButton button=createButtonFor(true, "", null, connectionIndicator, c);
				// Clears the fixed height so the text and icon size the button.
				button.setPreferredSize(null);
				ConnectionButton cbutton=new ConnectionButton(c, button);				
				insertButton(connectedPane, button, false);
				connectionButtons.put(c.getId(), cbutton);
			}				
		}
		updateConnectedPane();
	}
	
	private void removeConnection(Bridge c) {
		synchronized(connectionButtons) {
			ConnectionButton button=findConnection(c);
		    if(button!=null) {
		    	removeButton(connectedPane, button.getButton());
		    	connectionButtons.remove(c.getId());
		    }			
		}
		updateConnectedPane();		
	}
	
	private void clearConnections() {
		synchronized(connectionButtons) {
			connectionButtons.clear();
			// Row count is reset with the removed children to keep the grid consistent.
			connectedPane.getContentPane().removeAll();
			((GridLayout) connectedPane.getContentPane().getLayout()).setRows(0);
		}
	}
	
	private ConnectionButton findConnection(Bridge c) {
		return connectionButtons.get(c.getId());
	}
	
	private void updateConnectedPane() {
		AccountManager account=WallCoolerConsoleManager.getAccount();
		// Shown only with a network limit above one, isBusy() true, and at least one connection.
		boolean visible=((account.getDetailInfo().getWcMxBrgCon()>1) && account.isBusy() && (connectionButtons.size()>0));
		if(connectedPane.isVisible()!=visible) {
			connectedPane.setVisible(visible);
		}
		connectedPane.setTitle("Connected ("+connectionButtons.size()+")");		
	}
}
