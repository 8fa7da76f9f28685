package com.ixroren.wallcooler.tool;

import com.obmevel.util.Log;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.state.UserState;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ToolRegistry class
 * 
 */

public class ToolRegistry {
	/**
	 * Keyed by tool name, so registering a second tool with the same name replaces the first.
	 */
	private Hashtable<String,Tool> tools=new Hashtable<String,Tool>();
	private boolean initialized=false;
	
	public ToolRegistry() {
		register(new RemoteDesktopTool());
		register(new RemoteScreenTool());
	}
	
	public void register(Tool tool) {
		tools.put(tool.getName(),tool);
	}
	
	public Tool getTool(String name) {
		return tools.get(name);
	}
	
	/**
	 * One UserState per tool: admin flag carries availability, enabled carries readiness, and the
	 * tool's own stats become its parent.
	 */
	public GenericInfo getStats() {
		GenericInfo result=new GenericInfo();
		Enumeration enumeration=tools.elements();
		while(enumeration.hasMoreElements()) {
			Tool tool=(Tool)enumeration.nextElement();
			UserState state=new UserState();
			state.setAdmin(tool.isAvailable());
			state.setEnabled(tool.isReady());
			state.setUser(true);
			state.setParent(tool.getStats());
			result.setInfo(tool.getName(),state);
		}
		return result;
	}
	
	public void initializeAll() {
		// Runs once until uninitializeAll resets the flag; individual tool failures are ignored
		// and "OK" is still logged.
		if(!initialized) {
			initialized=true;
			
			Collection<Tool> tc=tools.values();
			for(Tool tool:tc) {
				tool.initialize();
			}
			Log.log("InitializeTools OK");
		}
	}
	
	public void uninitializeAll() {
		// Does nothing unless initializeAll ran first; the flag is cleared before the tools are
		// stopped.
		if(initialized) {
			initialized=false;
			
			Collection<Tool> tc=tools.values();
			for(Tool tool:tc) {
				tool.uninitialize();
			}
			Log.log("UninitializeTools OK");
		}
	}

}
