/*
 * Holds one browser's last set HTML and a table from numeric string ids to file paths, filled by
 * addResourcePath and read by getResourcePath.
 */
package com.velleria.client.gui.swing.components.browser.internal.jx;

import java.util.Hashtable;

public class iasSwingJXResourceWrapper{



	private String lastSetContent;
	
	private int resourceCounter;
	
	private Hashtable<String, String> resourcePaths = new Hashtable<String, String>();
	
	public iasSwingJXResourceWrapper(){
		resourceCounter = 0;
	}
	
	public void setLastSetContent(String content){
		lastSetContent = content;
	}
	
	public String getLastSetContent(){
		return lastSetContent;
	}
	
	public void dispose(){
		resourcePaths.clear();
		resourcePaths = null;
	}
	
	/**
	 * Ids are consecutive from "1", so the first call returns "1" and the second "2"; mapping the
	 * same path twice gives two ids.
	 */
	public String addResourcePath(String filePath) {

		resourceCounter ++; 
		resourcePaths.put(String.valueOf(resourceCounter), filePath);		
		return String.valueOf(resourceCounter);		
	}

	public String getResourcePath(String param){
		return resourcePaths.get(param);
	}
}
