/*
 * Holds one menu read from XML: the label attribute of a menu element and its url children.
 * parseMenus builds one menu for each menu child of a parent element, in the order XmlUtil returns
 * them.
 */
package com.ixroren.wallcooler.console.help2;

import java.util.List;
import java.util.Vector;

import com.obmevel.util.xml.XmlUtil;

import org.w3c.dom.Element;

public class HelpMenu
{
	private Vector<HelpUrl> 	items 	  = new Vector<HelpUrl>();

	private String 	  	 		label	= null;

	public static final String   MENU_TAG		= "menu";
	public static final String   LABEL_ATTR 	= "label";

	public String getLabel()
	{
		return label;
	}

	public Vector<HelpUrl> getUrls()
	{
		return items;
	}

	/**
	 * Clears the items first, so a reload replaces the previous list.
	 */
	public void load(Element elem)
	{
		label	= elem.getAttribute(LABEL_ATTR);

		items.clear();
		items.addAll(HelpUrl.parseUrls(elem));
	}

	public static Vector<HelpMenu> parseMenus(Element parent)
	{
		Vector vect = new Vector();
		List<Element> groupElems = XmlUtil.getChildElements(parent,HelpMenu.MENU_TAG);

		for (Element elem : groupElems)
		{
			HelpMenu menu = new HelpMenu();
			menu.load(elem);
			vect.addElement(menu);
		}

		return vect;
	}
}
