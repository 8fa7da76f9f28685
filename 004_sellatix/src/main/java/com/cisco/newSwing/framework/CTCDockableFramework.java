package com.cisco.newSwing.framework;

import sellatix.util.KDebug;

import com.jidesoft.utils.Lm;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public abstract class CTCDockableFramework implements ICTCDockableFramework,WindowListener {
	private static boolean _alreadyLicensed = false;
	protected KDebug db;
	
	
	private CTCDefaultDockableHolder actualDockableHolder;


	
public CTCDockableFramework(KDebug di,String title ){
	this.db=di;
	initLocal(title);
}



protected abstract void createDockableFrames();


private void initLocal(String title){
	 
		// The license check runs once per JVM; the flag is not synchronized.
		if (!_alreadyLicensed) {
				String license = "YOUR_LICENSE_KEY";
				String company = "Example Licensee";
				String project = "Example Product";
				Lm.verifyLicense(company, project, license);
				_alreadyLicensed = true;
			}
			
		// The holder's constructor creates the docking manager, which initFramework needs next.
		actualDockableHolder = new CTCDefaultDockableHolder(this,title);
		
		
		actualDockableHolder.addWindowListener(this);
		actualDockableHolder.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		// Order matters: subclass init, then framework setup including the layout load, then frame
		// creation.
		init();

		initFramework();
		createDockableFrames();
	}

	protected abstract void init();
	
	
	public ICTCDockingManager getDockingManager(){
		return actualDockableHolder.getIDockingManager(); 
	}

	
	protected void initFramework(){
		getDockingManager().initFramework();
	}
	
	
	
	/////////////////////////////////////////////////////////////////////

	public void setVisible(boolean visible){
		actualDockableHolder.setVisible(visible);
	}
	/**
     * Invoked when the Window is set to be the active Window. Only a Frame or a
     * Dialog can be the active Window. The native windowing system may denote
     * the active Window or its children with special decorations, such as a
     * highlighted title bar. The active Window is always either the focused
     * Window, or the first Frame or Dialog that is an owner of the focused
     * Window.
     * 
     */
	public void windowActivated(WindowEvent e) {
		
	}

	/**
     * Invoked when a window has been closed as the result of calling dispose on
     * the window.
     * 
     * 
     */
	public void windowClosed(WindowEvent e) {
		
	}

	/**
     * Invoked when the user attempts to close the window from the window's
     * system menu. If the program does not explicitly hide or dispose the
     * window while processing this event, the window close operation will be
     * cancelled.
     * 
     */
	public void windowClosing(WindowEvent e) {
		
	}

	/**
     * Invoked when a Window is no longer the active Window. Only a Frame or a
     * Dialog can be the active Window. The native windowing system may denote
     * the active Window or its children with special decorations, such as a
     * highlighted title bar. The active Window is always either the focused
     * Window, or the first Frame or Dialog that is an owner of the focused
     * Window.
     * 
     */
	public void windowDeactivated(WindowEvent e) {
		
	}

	/**
     * Invoked when a window is changed from a minimized to a normal state.
     * 
     * 
     */
	public void windowDeiconified(WindowEvent e) {
		
	}

	/**
     * Invoked when a window is changed from a normal to a minimized state. For
     * many platforms, a minimized window is displayed as the icon specified in
     * the window's iconImage property.
     * 
     */
	public void windowIconified(WindowEvent e) {
		
	}

	/**
     * Invoked the first time a window is made visible.
     * 
     */
	public void windowOpened(WindowEvent e) {
		
	}

	
	public JFrame getFrame() {
		return actualDockableHolder;
	}


	@Override
	public void dispose() {
		// After this the framework cannot be used; db must be non-null here, or this throws.
		actualDockableHolder.removeWindowListener(this);
		actualDockableHolder=null;
		db.dispose();
		db=null;
	}


}
