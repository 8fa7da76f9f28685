/*
 * Contract for managing named dockable frames, their visibility, default positions and saved
 * layout, plus int options for double-click, outline and split behaviour.
 */
package com.cisco.newSwing.framework;

import java.awt.Component;

public interface ICTCDockingManager {

	public static final int DOUBLE_CLICK_NONE = -1;
	public static final int DOUBLE_CLICK_TO_FLOAT = 0;
	public static final int DOUBLE_CLICK_TO_MAXIMIZE = 1;

	/**
	 * The outline and split constants are handed unchanged to DefaultDockingManager setters by
	 * CTCDockingManager.initFramework, which uses MIX_OUTLINE_MODE and
	 * SPLIT_EAST_WEST_SOUTH_NORTH.
	 */
	public static final int PARTIAL_OUTLINE_MODE = 0;
	public static final int MIX_OUTLINE_MODE = 1;
	public static final int FULL_OUTLINE_MODE = 2;
	public static final int TRANSPARENT_OUTLINE_MODE = 3;
	

	public static final int SPLIT_CUSTOM =-1;
	public static final int SPLIT_EAST_WEST_SOUTH_NORTH= 0;
	public static final int SPLIT_SOUTH_NORTH_EAST_WEST= 1;
	
	public static final int SPLIT_EAST_SOUTH_WEST_NORTH= 2;
	public static final int SPLIT_WEST_SOUTH_EAST_NORTH= 3;
	
	
	
	ICTCDockableFrame getFrame(String frameName);
	
	void loadLayoutData();
	
	void resetFrameToDefaultPosition();
	
	void setFrameVisible(ICTCDockableFrame frame, boolean visible);
	
	void setFrameVisible(String frameName, boolean visible);
	
	void defaultFramePosition();

	void addFrame(ICTCDockableFrame frame);

	void addMainFrame(Component comp, String constraint);

	void initFramework();

	void dispose();

}
