/*
 * Plain record for one url element of the help XML, holding its id, label and href attributes.
 * parseUrls makes one record per url child of a parent element, in order, and the group, menu and
 * manager classes use these records for their link lists.
 */
package com.ixroren.wallcooler.console.help2;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

import com.obmevel.util.xml.XmlUtil;

public class HelpUrl
{
	private String 	  	 		id 		= null;
	private String 	  	 		label	= null;
	private String 	  	 		href	= null;

	private static final String   URL_TAG		= "url";
	private static final String   ID_ATTR		= "id";
	private static final String   LABEL_ATTR 	= "label";
	private static final String   HREF_ATTR 		= "href";

	public String getId()
	{
		return id;
	}

	public String getLabel()
	{
		return label;
	}

	public String getHref()
	{
		return href;
	}

	public void load(Element elem)
	{
		id		= elem.getAttribute(ID_ATTR);
		label	= elem.getAttribute(LABEL_ATTR);
		href	= elem.getAttribute(HREF_ATTR);
	}

	public static Vector<HelpUrl> parseUrls(Element parent)
	{
		Vector vect = new Vector();
		List<Element> groupElems = XmlUtil.getChildElements(parent,HelpUrl.URL_TAG);

		for (Element elem : groupElems)
		{
			HelpUrl url = new HelpUrl();
			url.load(elem);
			vect.addElement(url);
		}

		return vect;
	}
}
