package com.ixroren.wallcooler.tool;

import com.obmevel.util.Log;
import com.ixroren.xrdputils.RemoteDesktopUtils;

/**
 * RemoteDesktop Tool
 * 
 */

public class RemoteDesktopTool extends Tool {
	private RemoteDesktopUtils desktopUtils=new RemoteDesktopUtils();
	private boolean available=false,availabilityChecked=false;
	
	
	@Override
	public String getName() {
		return "RemoteDesktop";
	}
	
	@Override
	public boolean isAvailable() {
		// The check runs once per instance; later calls return the cached answer even if
		// availability changes.
		if(!availabilityChecked) {
			availabilityChecked=true;
			try {
				available=desktopUtils.isAvailable();
			} catch (LinkageError e) {
				// no xrdputils library on this host
			}
		}
		return available;
	}

	@Override
	public boolean isReady() {
		return isAvailable();
	}
	
	@Override
	public boolean isAutoStart() {
		return true;
	}
	
	@Override
	public boolean initialize() {
		boolean result=false;
		// When the tool is unavailable nothing is logged and false is returned.
		if(isAvailable()) {
			// A negative result from setEnabled counts as failure; zero or more is success.
			result=(desktopUtils.setEnabled(true)>=0);
			Log.log("Initialize "+getName()+"Tool ("+(result?"OK":"Failed")+")");
		}
		return result;
	}
	
	@Override
	public boolean uninitialize() {
		return true; // do nothing
	}

}
