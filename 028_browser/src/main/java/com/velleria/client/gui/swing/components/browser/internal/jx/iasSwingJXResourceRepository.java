/*
 * Keeps per-Browser state in one static table: the last HTML given to loadHtml and the file paths
 * mapped to numbered ids. Any public method creates an entry for an unknown browser, getters
 * included, and browserDisposed removes it. The public methods are synchronized on the class.
 */
package com.velleria.client.gui.swing.components.browser.internal.jx;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.Hashtable;

/** 
 * Holds for each browser object the last set content and the mapped local resource paths.
 */
public class iasSwingJXResourceRepository {
	
	public static Hashtable<Browser, iasSwingJXResourceWrapper> contents = new Hashtable<Browser, iasSwingJXResourceWrapper>();

	/**
	 * Called only from the synchronized methods below; for an unknown browser it registers an
	 * empty wrapper, so getContent then returns null.
	 */
	private static iasSwingJXResourceWrapper getWrapper(Browser browser){
		if (contents.containsKey(browser))
			return contents.get(browser);
		else{
			iasSwingJXResourceWrapper w = new iasSwingJXResourceWrapper();
			contents.put(browser, w);
			return w;
		}			
	}
	
	public static synchronized void setLastSetContent(Browser browser, String content){
		iasSwingJXResourceWrapper w = getWrapper(browser);		
		w.setLastSetContent(content);
	}

	public static synchronized String getContent(Browser browser){
		iasSwingJXResourceWrapper w = getWrapper(browser);
		return w.getLastSetContent();				
	}
	
	public static synchronized String mapResource(Browser browser, String filePath){
		iasSwingJXResourceWrapper w = getWrapper(browser);
		return w.addResourcePath(filePath);	
	}

	public static synchronized String getResourceFile(Browser browser, String param){
		iasSwingJXResourceWrapper w = getWrapper(browser);
		return w.getResourcePath(param);				
	}

	
	/**
	 * After removal, a later call for the same browser starts a fresh wrapper with the counter
	 * back at zero.
	 */
	public static synchronized void browserDisposed(Browser browser){		
		if (contents.containsKey(browser)){
			iasSwingJXResourceWrapper w = contents.get(browser);
			w.dispose();
			contents.remove(browser);		
		}			
	}
}
