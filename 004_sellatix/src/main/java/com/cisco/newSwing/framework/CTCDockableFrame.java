/*
 * Adapts a JIDE DockableFrame to the ICTCDockableFrame interface and logs the frame's docking
 * events through a KDebug instance when one is set and switched on. A frame is created with a
 * generated or caller-given key, then configured with init mode, side, index and a content panel.
 * It is then handed to a DefaultDockingManager via addTomanager, and after that visibility changes
 * are made by key through that manager. The key is also the name under which CTCDockingManager
 * stores the frame.
 */
package com.cisco.newSwing.framework;

import sellatix.util.KDebug;

import com.cisco.newSwing.framework.ICTCDockContext.IDockContextMode;
import com.cisco.newSwing.framework.ICTCDockContext.IDockContextPos;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

public class CTCDockableFrame implements DockableFrameListener,ICTCDockableFrame {
	private DockableFrame actualFrame;
	protected KDebug db;
	
	///////////////////////////
	//INIT FUNCTIONS
	///////////////////////////////
	private static  String      defaultKey="DEFAULT_FRAME-id";
	/**
	 * Shared counter, so generated keys run DEFAULT_FRAME-id1, DEFAULT_FRAME-id2 and so on across
	 * all instances; it advances even when a constructor later replaces the key.
	 */
	private static  int defaultKeyIdx=1;  
	private CTCDockableFrame(KDebug debugIf){
		
		actualFrame = new DockableFrame();
		
		//this key should be univoke on the same dock..
		actualFrame.setKey(defaultKey+(defaultKeyIdx++));
		
		//set debug interface
		this.db=debugIf;
		init();
	}

public CTCDockableFrame(KDebug debug, Icon icon){
	this(debug);
	actualFrame.setFrameIcon(icon);
}

/**
 * Goes through the key constructor, so this frame gets the caller's key and the event listener.
 */
public CTCDockableFrame(KDebug debug,String key, Icon icon){
	this(debug,key);
	actualFrame.setFrameIcon(icon);
	init();
}

	/**
	 * The generated key is overwritten with internalName, and this object registers itself as
	 * listener; frames built with only an icon get no listener and log nothing.
	 */
	public  CTCDockableFrame(KDebug debug, String internalName){
		this(debug);
		actualFrame.setKey(internalName);
		actualFrame.addDockableFrameListener(this);
		init();
	}
		
	private void init(){
		
	}
	
	/////////////////////////
	//INTERFACE IMPL
	///////////////////////////////
	public void setInitMode(IDockContextMode mode){
		// Passes the enum ordinal, e.g. STATE_FLOATING gives 1, so the order of the constants in
		// IDockContextMode decides what the docking library receives.
		actualFrame.getContext().setInitMode(mode.getIntValue());
	}


	public void setInitSide(IDockContextPos pos) {
		// Passes the enum's stored value, e.g. DOCK_SIDE_EAST gives 4 and DOCK_SIDE_ALL gives 15.
		actualFrame.setInitSide(pos.getIntValue());
		
	}

	public void setSidePositionIndex(int index){
		actualFrame.setInitIndex(index);
	}

	public void setVisible(boolean visible){
	    // Shows or hides through the frame's current docking manager by key, which assumes the
	    // frame has already been added to a DefaultDockingManager.
	    if (visible){
	    	((DefaultDockingManager) actualFrame.getDockingManager()).showFrame(actualFrame.getKey());
	    } else {
	    	((DefaultDockingManager) actualFrame.getDockingManager()).hideFrame(actualFrame.getKey());
	    }
	}
	
	public boolean isVisible(){
		return  !actualFrame.isHidden();
	}
	
	public void setTitle(String title){
		actualFrame.setTabTitle(title);
	}

	public String getTitle(){
		return actualFrame.getTabTitle();
	}
	
	public String getName(){
		return actualFrame.getKey();
	}
	
	public void addPanel(Component comp){
		actualFrame.add(comp, BorderLayout.CENTER);
	}
	
	@Override
	public void dispose() {
		// actualFrame is cleared afterwards, so any other method called later throws
		// NullPointerException.
		actualFrame.dispose();
		actualFrame=null;
	}

	public DockableFrame getActualFrame() {
		return actualFrame;
	}

	///////////////////////////
	//DockableFrameListener IMPLEMENTATION
	/////////////////////////////////
	@Override
	public void dockableFrameActivated(DockableFrameEvent arg0) {
	}

	@Override
	public void dockableFrameAdded(DockableFrameEvent arg0) {
		// Each logging callback uses this same check and prints its event name only when db is
		// non-null and on.
		if (db!=null&& db.on()){
			db.println("dockableFrameAdded");
		}
		
	}

	@Override
	public void dockableFrameAutohidden(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameAutohidden");
		}
		
	}

	@Override
	public void dockableFrameAutohideShowing(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameAutohideShowing");
		}
		
	}

	@Override
	public void dockableFrameDeactivated(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameDeactivated");
		}
		
	}

	@Override
	public void dockableFrameDocked(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameDocked");
		}
		
	}

	@Override
	public void dockableFrameFloating(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameFloating");
		}
		
	}

	@Override
	public void dockableFrameHidden(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameHidden");
		}
		
	}

	@Override
	public void dockableFrameMaximized(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameMaximized");
		}
		
	}

	@Override
	public void dockableFrameRemoved(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameRemoved");
		}
		
	}

	@Override
	public void dockableFrameRestored(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameRestored");
		}
		
	}

	@Override
	public void dockableFrameShown(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameShown");
		}
		
	}

	@Override
	public void dockableFrameTabHidden(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameTabHidden");
		}
		
	}

	@Override
	public void dockableFrameTabShown(DockableFrameEvent arg0) {
		if (db!=null&& db.on()){
			db.println("dockableFrameTabShown");
		}
		
	}

	//////////////////////////////////
	//METHOD TO CHECK FOR ProblemS
	///////////////////////////
	public void debugFrame(){
		// Writes straight to standard output, regardless of db.
		System.out.println("----------");
		System.out.println("for the Frame ["+getName()+"]");
		System.out.println("The init mode is ="+ actualFrame.getInitMode());
		System.out.println("----------");
	}
	
	public  void addTomanager(DefaultDockingManager dm){
		// Registers the wrapped frame; CTCDockingManager.addFrame calls this and then records the
		// frame under getName().
		dm.addFrame(actualFrame);
	}
	
}
