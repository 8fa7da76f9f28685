/*
 * A DetailedMapLink for links between external nodes. After init, it keeps the user object when
 * that object is an ExternalMapKey and uses its name as the tooltip, with "External Link" as the
 * fallback.
 */
package com.cisco.ctc.util.map;

import sellatix.util.gui.UPopupMenu;

/**
 * Generic MapLink link class used to render links between external
 * nodes.
 *
 */
public class ExternalMapLink extends DetailedMapLink
{
	private ExternalMapKey extKey;

	//constructors ---------------------------------------
	public ExternalMapLink(MapToolkit toolkit,MapNode a, MapNode b,String name)
	{
		super(toolkit,a,b,name);
	}

	public synchronized void init(Object creationKey , Object annotationKey)
	{
		super.init(creationKey, annotationKey);
		if (getUserObject() instanceof ExternalMapKey)
			extKey = (ExternalMapKey) getUserObject();
	}

	public String getToolTipText()
	{
		if (extKey!=null)
			return extKey.getName();
		else
			return "External Link";
	}

	/**
	 * Double-clicks and popup setup do nothing for external links.
	 */
	public void doubleClicked() {}
	public void clicked()
    {
    	super.clicked();
    }
  
 	public void onInitPopupMenu(UPopupMenu popup) {}
}
