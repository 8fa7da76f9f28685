package com.ixroren.wallcooler.tool;

import com.obmevel.util.Log;

import java.io.File;

/**
 * RemoteScreen Tool
 * 
 */

public class RemoteScreenTool extends Tool {
	private static final String SERVICE_NAME="uvnc_service";
	private boolean available=false,availabilityChecked=false;

	@Override
	public String getName() {
		return "RemoteScreen";
	}
	
	@Override
	public boolean isAvailable() {
		if(!availabilityChecked) {
			availabilityChecked=true;
			// Relative path with a Windows separator, resolved against the process working
			// directory; checked once and cached.
			available=new File("settings\\rscreen.properties").exists();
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
		if(isAvailable()) {
			// Logs the outcome either way, but only when the settings file exists.
			result=Log.startService(SERVICE_NAME);
			Log.log("Initialize "+getName()+"Tool ("+(result?"OK":"Failed")+")");
		}
		return result;
	}
	
	@Override
	public boolean uninitialize() {
		boolean result=false;
		if(isAvailable()) {
			// Stops the service only if available; returns false without trying otherwise.
			result=Log.stopService(SERVICE_NAME);
			// Pauses half a second after stopping the service before logging and returning.
			Log.sleep(500);
			Log.log("Uninitialize "+getName()+"Tool ("+(result?"OK":"Failed")+")");
		}
		return result;
	}

}
