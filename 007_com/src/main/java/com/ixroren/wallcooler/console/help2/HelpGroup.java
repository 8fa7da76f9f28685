/*
 * Holds one node of the help tree read from XML: a group element's id and label, its url children
 * and its nested group children. load reads the nested groups recursively through parseGroups.
 */
package com.ixroren.wallcooler.console.help2;

import java.util.List;
import java.util.Vector;

import com.obmevel.util.xml.XmlUtil;

import org.w3c.dom.Element;

public class HelpGroup
{
	private Vector<HelpUrl> 	urls 	  = new Vector<HelpUrl>();
	private Vector<HelpGroup> 	subgroups = new Vector<HelpGroup>();

	private String 	  	 id 	= null;
	private String		 label	= null;

	public static final String   GROUP_TAG		= "group";
	public static final String   ID_ATTR		= "id";
	public static final String   LABEL_ATTR 	= "label";

	public String getId()
	{
		return id;
	}

	public String getLabel()
	{
		return label;
	}

	public Vector<HelpUrl> getUrls()
	{
		return urls;
	}

	public Vector<HelpGroup> getSubgroups()
	{
		return subgroups;
	}

	/**
	 * Both lists are cleared before filling, so reloading the same object replaces its contents
	 * rather than appending to them.
	 */
	public void load(Element elem)
	{
		id 		= elem.getAttribute(ID_ATTR);
		label	= elem.getAttribute(LABEL_ATTR);

		urls.clear();
		urls.addAll(HelpUrl.parseUrls(elem));

		subgroups.clear();
		subgroups.addAll(parseGroups(elem));
	}

	/**
	 * Builds a fresh HelpGroup for each element XmlUtil returns for the group tag, in the order
	 * returned.
	 */
	public static Vector<HelpGroup> parseGroups(Element parent)
	{
		Vector vect = new Vector();
		List<Element> groupElems = XmlUtil.getChildElements(parent, GROUP_TAG);

		for (Element elem : groupElems)
		{
			HelpGroup group = new HelpGroup();
			group.load(elem);
			vect.addElement(group);
		}

		return vect;
	}
}
