package de.ixsavio.tools.xml;

import java.io.Serializable;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * This class represents a complete XML stream.
 * <p>
 * For each startElement the depth of the stream is increased if there is a open
 * start pair (<tag>) open. If an end pair comes in the depth is decreased.
 * While the stream is increased it creates as often the marker "   " in the stream.
 * At the end we use the depth as number of tab characters in the stream. This creates
 * a readable XML file. All method from the ContentHandler interface are overwritten
 * here.
 * </p>
 * 
 */
public class XmlStream implements ContentHandler, Serializable {
	/**
	 * Each line ends with the platform line separator, so output differs between systems.
	 */
	String lineSeparator = System.getProperty("line.separator");
	boolean storeEmptyAttributes = true;
	StringBuffer stream = new StringBuffer();
	String dtdPath = "";
	String docType = "";
	int depth = 0;
	String coding = "UTF-8";
	Attributes docTypeAttribs = null;

	public void init() {
		this.stream = new StringBuffer(10000);
	}

	/**
	 * Set if the empty attributes should be stored.
	 * @param store True if attributes which are empty should be stored.
	 */
	public void setStoreEmptyAttributes(boolean store) {
		storeEmptyAttributes = store;
	}

	public void setDTDPath(String dtdpath, String doctype, Attributes doctypeattribs) {
		dtdPath = dtdpath;
		docType = doctype;
		docTypeAttribs = doctypeattribs;
	}

	public void characters(char[] charArray, int start, int length) {
	}

	public void setUTF8Coding() {
		this.coding = "UTF-8";
	}

	public void setUTF16Coding() {
		this.coding = "UTF-16";
	}

	public void startDocument() {
		depth = 0;
		// The declaration names the chosen coding; this class only builds a string and encodes
		// nothing itself.
		stream.append("<?xml version=\"1.0\" encoding=\"" + coding + "\"?>");

		// The DOCTYPE uses docType as the root name, so a path without a doctype writes an empty
		// name.
		if (!dtdPath.equals("")) {
			stream.append("<!DOCTYPE " + docType + " SYSTEM \"" + dtdPath + "\">" + lineSeparator);
		}

		// With a docType set, the root element is opened here and closed in endDocument; with
		// none, endDocument writes "</>".
		if (!docType.equals("")) {
			stream.append("<" + docType);

			if (docTypeAttribs != null) {
				String tabString = "\t";

				for (int i = 0; i < docTypeAttribs.getLength(); i++) {
					stream.append(tabString + " " + docTypeAttribs.getQName(i) + "=");
					// Document-type attribute values are written unescaped.
					stream.append("\"" + docTypeAttribs.getValue(i) + "\"");
				}
			}

			stream.append(">" + lineSeparator);
		}
	}

	public void endDocument() {
		stream.append("</" + docType + ">" + lineSeparator);
		return;
	}

	public void startElement(String uri, String localename, String qname, Attributes attributes) {
		String tabString = "";
		// Depth rises before indenting, so children of the root get one level. Each level adds
		// three spaces and a tab.
		depth++;

		for (int j = 0; j < depth; j++) {
			stream.append("   ");
		}

		for (int j = 0; j < depth; j++) {
			tabString += "\t";
		}

		stream.append(tabString + "<" + qname + " ");

		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				if (storeEmptyAttributes || (attributes.getValue(i) != null && attributes.getValue(i).length() > 0)) {
					stream.append(tabString + " " + attributes.getQName(i) + "=");
					// Values are written as given; each attribute ends with a line separator.
					stream.append("\"" + attributes.getValue(i) + "\"" + lineSeparator);
				}
			}
		}

		stream.append(">" + lineSeparator);
	}

	public void setValueStart(String value, String qname) {
		String tabString = "";
		// Opens a leaf element with the value inline; setValueEnd must follow to close it and
		// restore depth.
		depth++;

		for (int j = 0; j < depth; j++) {
			stream.append("   ");
		}

		for (int j = 0; j < depth; j++) {
			tabString += "\t";
		}

		stream.append(tabString + "<" + qname + ">");
		stream.append(value);
	}

	public void setValueEnd(String value, String qname) {
		depth--;
		stream.append("</" + qname + ">" + lineSeparator);
	}

	public void endElement(String uri, String localename, String qname) {
		String tabString = "";

		// The closing tag uses three spaces per level at the current depth, which is then lowered
		// for the parent.
		for (int j = 0; j < depth; j++) {
			tabString += "   ";
		}

		depth--;
		stream.append(tabString + "</" + qname + ">" + lineSeparator);
	}

	public void endPrefixMapping(String prefix) {
	}

	public void ignorableWhitespace(char[] charArray, int start, int length) {
	}

	public void processingInstruction(String target, String data) {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) {
	}

	public void startPrefixMapping(String prefix, String uri) {
	}

	/**
	 * Return XML stream as string.
	 * @return The XMLstream as String.
	 */
	public String getXmlString() {
		return stream.toString();
	}

	public void setXmlValues(Attributes attributes) {
		// Each attribute becomes a child element named by its qualified name, holding its value.
		for (int i = 0; i < attributes.getLength(); i++) {
			this.setValueStart(attributes.getValue(i), attributes.getQName(i));
			this.setValueEnd(attributes.getValue(i), attributes.getQName(i));
		}
	}

}
