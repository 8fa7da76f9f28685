/*
 * Top-level dockable window that supplies its own CTCDockingManager wrapper to the docking
 * superclass and ties window teardown to its owning framework. dispose runs in order: the docking
 * manager, which saves the layout, then the owning framework, then the window itself.
 */
package com.cisco.newSwing.framework;

import com.jidesoft.docking.DefaultDockableHolder;
import com.jidesoft.docking.DockingManager;

import java.awt.Container;
import java.awt.HeadlessException;

public class CTCDefaultDockableHolder extends DefaultDockableHolder{
	private static final String PROFILE_NAME = "CTC Dockable Frame Holder";
	
	private ICTCDockingManager dockManager;
	private ICTCDockableFramework holderParent;
	
	
public CTCDefaultDockableHolder (CTCDockableFramework holderParent, String title)throws HeadlessException {
		super(title);
		this.holderParent = holderParent;
	}


	
	/** Creates a docking manager for your frame. */


protected DockingManager createDockingManager(Container container) {
		// This is the only place dockManager is assigned, so getIDockingManager returns null until
		// the superclass asks for a manager. The wrapper is kept here, while the superclass
		// receives the wrapped DefaultDockingManager.
		dockManager = new CTCDockingManager(this, container, PROFILE_NAME);
		return ((CTCDockingManager) dockManager).getActualManager();
	}


	public ICTCDockingManager getIDockingManager() {
		return dockManager;
	}

	@Override
	public void dispose() {
		if (dockManager!=null){
			dockManager.dispose();
		}
		holderParent.dispose();
		super.dispose();
	}

}
