package com.obmevel.util.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A settings section kept in an XML document: written into, and read from, the element named
 * after its type.
 */
public interface XmlSerializable {

	/** The element name of the section. */
	String getTypeName();

	/** Writes the section's values into its element. */
	void writeXml(Document doc, Element e);

	/** Reads the section's values from its element. */
	void readXml(Document doc, Element e);
}
