/*
 * Wraps a JIDE DefaultDockingManager, keeps each successfully added ICTCDockableFrame in a map
 * keyed by frame name, and persists the layout to a per-user file. initFramework sets the outline,
 * split and workspace options and then loads the saved layout under the profile name. dispose
 * saves the layout back to the same file before disposing the manager and all recorded frames.
 */
package com.cisco.newSwing.framework;

import com.jidesoft.docking.DefaultDockingManager;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;

import javax.swing.RootPaneContainer;

//this class is simply a useless wrapper 
public class  CTCDockingManager implements ICTCDockingManager {

	private DefaultDockingManager actualManager;
	
	private final String defaultPcFileName="CTCDock.ini";
	//for unix style user the initalizer should like like
	private final String defaultUnixFileName =".ctcdockrc";
	
	private final String defaultFilePath= System.getProperty("user.home");
	private final String separator =System.getProperty("file.separator");
	
	private String profileName;
	
	private HashMap <String,ICTCDockableFrame>allFrame;
	
	
	public CTCDockingManager(RootPaneContainer frame, Container workspaceContainer, String profileName){
		actualManager=new DefaultDockingManager(frame, workspaceContainer);
		this.allFrame=new HashMap<String, ICTCDockableFrame>();
		this.profileName= profileName;
	}
	
	
	public  DefaultDockingManager getActualManager() {
		return actualManager;
	}
	
	/**
	 * This method always loads the default dock manager properties file 
	 * from the user's home directory
	 */
	public void loadLayoutData(){
		actualManager.setProfileKey(profileName);
		actualManager.loadLayoutDataFromFile(getDefaultCtcPrefsFileName());
	}


	/**
	 * Example: with file.separator "/" and user.home "/home/u" the file is /home/u/.ctcdockrc;
	 * with any other separator it is user.home, the separator and CTCDock.ini.
	 */
	private String getDefaultCtcPrefsFileName(){
		String defaultFileName;
		if (separator.equals("/")){
			defaultFileName= defaultFilePath+separator+defaultUnixFileName;
		} else{
			defaultFileName= defaultFilePath+separator+defaultPcFileName;
		}
		return defaultFileName;
	}

	@Override
	public void setFrameVisible(ICTCDockableFrame frame,boolean visible) {
		if(visible) {
			actualManager.showFrame(frame.getName());
		} else{
			actualManager.hideFrame(frame.getName());
		}
	}


	/**
	 * A name not in allFrame yields null here, and the other overload then throws
	 * NullPointerException on getName().
	 */
	public void setFrameVisible(String frameName ,boolean visible) {
		setFrameVisible(getFrame(frameName), visible);
	}



	/**
	 * Same effect as resetFrameToDefaultPosition.
	 */
	public void defaultFramePosition() {
		actualManager.resetToDefault();
	}


	public void resetFrameToDefaultPosition() {
		actualManager.resetToDefault();
	}


	/**
	 * Only CTCDockableFrame instances can be added. If the cast or the registration throws, the
	 * exception is dropped and the frame is not put into allFrame, so getFrame will not find it
	 * and dispose will not dispose it.
	 */
	public void addFrame(ICTCDockableFrame frame) {
		try {
			((CTCDockableFrame) frame).addTomanager(actualManager);
			allFrame.put(frame.getName(), frame);
		} catch (Exception e) {
			
		}
	}

	/** add main frames to the holder's workspace */
	public void addMainFrame(Component comp, String constraint) {
		actualManager.getWorkspace().add(comp, constraint);	
	}
	
	public void initFramework() {
		//config some default parameter
		actualManager.beginLoadLayoutData();
		
		actualManager.setOutlineMode(MIX_OUTLINE_MODE);
		
		actualManager.setInitSplitPriority(SPLIT_EAST_WEST_SOUTH_NORTH);
		
		actualManager.setShowWorkspace(true);
		
		actualManager.getWorkspace().setAcceptDockableFrame(true);
		
		//this has to be the last operation executed.
		loadLayoutData();
	}

	@Override
	public ICTCDockableFrame getFrame(String framekey) {
		return allFrame.get(framekey);
		
	}


	@Override
	public void dispose() {
		//perform a save and end dock
		actualManager.saveLayoutDataToFile(getDefaultCtcPrefsFileName());
		// The layout is saved before the manager is disposed; the frames are disposed afterwards
		// and the map is emptied.
		actualManager.dispose();
		for (ICTCDockableFrame  actFrame: allFrame.values()){
			actFrame.dispose();
		}
		allFrame.clear();
	}

}
