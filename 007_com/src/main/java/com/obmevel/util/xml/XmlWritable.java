/*
 * A contract for objects that save themselves to and load themselves from XML elements, with
 * shared names kept as constants.
 */
package com.obmevel.util.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface XmlWritable
{

	/**
	 * Interface fields are implicitly public, static and final.
	 */
	public static String DESCRIPTION = "Description";
	public static String NAME = "Name";
	public static String LOGIN = "Login";
	public static String PASSWORD = "Password";
	public static String TYPE = "Type";
	public static String ID = "Id";
	
	public abstract String getXmlTag();

	public abstract void toXml(Document doc, Element parent);

	public abstract void fromXml(Document doc, Element element);



}
