package com.ixroren.wallcooler.console.control;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.console.MainFrame;

public class ControlButtonAction extends AbstractAction {
	private ControlFrame owner=null;
	private ControlAction action=null;
	private Bridge connection=null;
	
	public ControlButtonAction(ControlFrame owner, String text, Icon icon, ControlAction action) {
		this(owner, text, icon, action, null);
	}
	
	public ControlButtonAction(ControlFrame owner, String text, Icon icon, ControlAction action, Bridge c) {
		super(text, icon);
		connection=c;
		this.owner=owner;
		setAction(action);
		if(action!=null) {
			MainFrame frame=getOwner().getConsole();
			if(frame!=null) {
				frame.addPanel(action.getPanel(), actionKey(action));
			}
		}
	}
	
	public String actionKey(ControlAction action) {
		// Simple class name plus identity hash, e.g. "AccountPanel_12345", so two instances of one
		// class get separate panel slots.
		String key=action.getClass().getName().substring(action.getClass().getName().lastIndexOf('.')+1);
		return key+"_"+action.hashCode();
	}
	
	public void setAction(ControlAction new_action) {
		action=new_action;
	}
	
	public ControlAction getAction() {
		return action;
	}

	ControlFrame getOwner() {
		return owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {	
		// Does nothing without an action or a console; a model bridge is set only for
		// per-connection buttons.
		ControlAction action=getAction();
		MainFrame frame=getOwner().getConsole();
		if(action!=null && frame!=null) {
			// Connection buttons share one action, so the bridge must be set before each run.
			if(connection!=null)
				action.setModel(connection);
			action.run2();
			frame.showPanel(actionKey(action));
		}
	}		
}
