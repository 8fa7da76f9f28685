package com.ixroren.wallcooler.console.control;

import com.jidesoft.swing.JideButton;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.console.bridge.ConnectionInfo;

public class ConnectionButton {
	private Bridge connection=null;
	private JideButton button=null;
	
	public ConnectionButton(Bridge c, JideButton b) {
		connection=c;
		button=b;
		refresh();
	}
	
	public Bridge getConnection() {
		return connection;
	}
	
	public JideButton getButton() {
		return button;
	}
		
	/**
	 * Connected bridges read "name (user id)", with the user name preferred over the host name;
	 * others show their state text.
	 */
	public void refresh() {
		Bridge c=getConnection();
		JideButton b=button;
		String name;
		if(c.isConnected()) {
			name=ConnectionInfo.getHostName(c);		
			String userName=ConnectionInfo.getUserName(c);		
			if(userName!=null)
				name=userName;
			String ipString=c.getUserId();
			name=name+" ("+ipString+")";
		} else {
			name=ConnectionInfo.getConnectionStateText(c);
		}
			
		b.setText(name);
		b.setIcon(ConnectionInfo.getBridgeStateIcon(c, "medium"));
	}
}
