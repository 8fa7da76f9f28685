/*
 * Static DOM helpers. One shared DocumentBuilder, set up once with external entities and external
 * DTD loading turned off, creates documents and parses files and streams, and a default
 * Transformer writes documents out. The attribute helpers read and write typed values, and several
 * of them fall back to a default when the attribute is empty or cannot be parsed. selectNodes
 * evaluates XPath through Xalan's XPath classes. Most errors are printed and turned into null or
 * default results rather than thrown, and the methods at the end are alternate names for these
 * helpers.
 */
package com.obmevel.util.xml;

import com.obmevel.util.AddressUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.utils.PrefixResolver;
import org.apache.xml.utils.PrefixResolverDefault;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil
{
	/**
	 * Stays null if factory configuration fails. newDocument and parseStream then fail on first
	 * use, and parseFile catches that failure and returns null.
	 */
	private static DocumentBuilder builder = null;
	static 
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or external DTDs while parsing
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
			
		} 
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
	}
	public static Document newDocument()
	{
		Document doc = null;
		doc = builder.newDocument();
		return doc;
	}

	public static Document parseFile(String filePath)
	{
		Document doc = null;
		InputStream fis = null;
		try
		{
			// Any failure, such as a missing file or malformed XML, is printed and null is
			// returned. The stream is closed either way.
			fis = new FileInputStream(filePath);
			doc = parseStream(fis);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (fis != null)
		{
			try
			{
				fis.close();
			}
			catch (IOException e)
			{
			}
		}
		return doc;
	}

	public static Document parseStream(InputStream is) throws IOException
	{
		Document doc = null;
		try
		{
			doc = builder.parse(is);
		} 
		catch (SAXException e)
		{
			// SAX errors are rethrown as IOException carrying only the message text.
			throw new IOException(e.getMessage());
		}
		return doc;
	}

	public static void writeDocument(Document doc, OutputStream out)
	{
		// Serializes from the root element, so top-level nodes outside it, such as comments, are
		// not written. Errors are printed rather than thrown, and the stream is left open.
		DOMSource domSource = new DOMSource(doc.getDocumentElement());
		StreamResult result = new StreamResult(out);
		
		try
		{
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer trans = factory.newTransformer();
			trans.transform(domSource, result);
		} 
		catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		} 
		catch (TransformerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Checks only direct children that are elements, comparing names through
	 * AddressUtil.namesMatch. Returns an empty vector when none match.
	 */
	public static Vector<Element> getChildElements(Element element, String nodeName)
	{
		Vector<Element> nodes = new Vector<Element>();
		
		NodeList children = element.getChildNodes();
		if (children != null && children.getLength() > 0)
		{
			for (int i = 0; i < children.getLength(); i++)
			{
				Node node = children.item(i);
				if (node instanceof Element)
				{
					Element child = (Element) node;
					if (AddressUtil.namesMatch(child.getTagName(), nodeName))
					{
						nodes.addElement(child);
					}
				}
			}
		}
		return nodes;
	}
	
	public static Element findElement(Element parent, String elementName)
	{
		if (parent == null)
		{
			return null;
		}
		
		Element elt = null;
		// getElementsByTagName searches all descendants in document order, so this returns the
		// first match at any depth, not only a direct child.
		NodeList list = parent.getElementsByTagName(elementName);
		if (list != null && list.getLength() > 0)
		{
			elt = (Element) list.item(0);
		}
		return elt;
	}
	
	public static String getStringAttribute(Element element, String key, String defaultValue)
	{
		String value;
		
		if (element == null)
		{
			value = defaultValue;
		}
		else
		{		
			// DOM's getAttribute gives an empty string for a missing attribute. The default is
			// used whenever AddressUtil.nullIfEmpty returns null for the value.
			value = element.getAttribute(key);
			if (AddressUtil.nullIfEmpty(value) == null)
			{
				value = defaultValue;
			}
		}
		return value;
	}

	public static void setStringAttribute(Element element, String key, String value)
	{		
		if (element != null)
		{
			element.setAttribute(key, value);
		}
	}

	public static void setBooleanAttribute(Element element, String key, boolean value)
	{
		// Stored as the text true or false.
		element.setAttribute(key, "" + value);
	}
	
	public static boolean getBooleanAttribute(Element element, String key)
	{
		// Only true, in any letter case, reads as true. A missing or different value gives false,
		// and there is no default.
		return Boolean.valueOf(element.getAttribute(key)).booleanValue();
	}
	
	public static boolean getBooleanAttributeOr(Element element, String key, boolean defaultValue)
	{
		if (element == null)
		{
			return defaultValue;
		}
		
		boolean value = defaultValue;
		String valueStr = element.getAttribute(key);
		// An empty or missing attribute keeps the default. Any other non-empty text than true,
		// such as yes, gives false.
		if (valueStr != null && valueStr.length() > 0)
		{
			value = Boolean.valueOf(valueStr).booleanValue();
		}		
		return value;
	}
	
	public static void setIntAttribute(Element element, String key, int value)
	{
		element.setAttribute(key, Integer.toString(value));
	}
	
	public static int getIntAttribute(Element element, String key, int defaultValue)
	{
		int value = defaultValue;
		String valueStr = element.getAttribute(key);
		if (valueStr != null && valueStr.length() > 0)
		{
			try
			{
				// Text that is not a whole int, such as 12.5 or 3000000000, keeps the default.
				value = Integer.valueOf(valueStr).intValue();
			}
			catch (NumberFormatException nfe)
			{								
			}
		}		
		return value;
	}

	public static void setLongAttribute(Element element, String key, long value)
	{
		element.setAttribute(key, Long.toString(value));
	}
	
	public static long getLongAttribute(Element element, String key, long defaultValue)
	{
		if (element == null)
		{
			return defaultValue;
		}
		long value = defaultValue;
		try 
		{
			// A missing attribute gives an empty string, which fails to parse and so yields the
			// default.
			value = Long.valueOf(element.getAttribute(key)).longValue();
		} 
		catch (NumberFormatException nfe)
		{
		}
		return value;
	}
	
	public static Node selectNode(Element context, String xpath)
	{
		Node node = null;
		NodeList nodes = selectNodes(context, xpath);
		// Null when nothing matches or the query failed.
		if (nodes != null && nodes.getLength() > 0)
		{
			node = nodes.item(0);
		}
		return node;
	}
		
	public static NodeList selectNodes(Element context, String xpath)
	{
		NodeList nodes = null;
		PrefixResolver prefixResolver = null;
		
		// Prefixes in the expression resolve against the namespace declarations visible from the
		// context node.
		PrefixResolverDefault prefixResolver2 = new PrefixResolverDefault((Node)context);
		// A new XPath context is created per call, so queries share no evaluation state.
		XPathContext xpathSupport = new XPathContext();
		
		try
		{
			XPath xObj = new XPath(xpath, null, prefixResolver2, XPath.SELECT);
			XObject xObj2 = xObj.execute(xpathSupport, context, prefixResolver2);
			nodes = xObj2.nodelist();
		}
		catch (TransformerException e)
		{
			// A TransformerException from compiling or evaluating the expression is printed and
			// null is returned, so callers must check for null.
			e.printStackTrace();
		}
		return nodes;
	}

	// ------------------------------------------------------------------ the service's forms

	public static Element findChild(Element parent, String name) {
		// Each forwarder below keeps its target's handling of null elements and empty attributes.
		// For example, readLong and readBoolean return the default for a null element.
		return findElement(parent, name);
	}

	public static Vector<Element> getElementList(Element element, String name) {
		return getChildElements(element, name);
	}

	public static String readString(Element e, String key, String defaultValue) {
		return getStringAttribute(e, key, defaultValue);
	}

	public static void writeString(Element e, String key, String value) {
		setStringAttribute(e, key, value);
	}

	public static long readLong(Element e, String key, long defaultValue) {
		return getLongAttribute(e, key, defaultValue);
	}

	public static void writeLong(Element e, String key, long value) {
		setLongAttribute(e, key, value);
	}

	public static boolean readBoolean(Element e, String key, boolean defaultValue) {
		return getBooleanAttributeOr(e, key, defaultValue);
	}

	public static void writeBoolean(Element e, String key, boolean value) {
		setBooleanAttribute(e, key, value);
	}

	public static boolean getBoolean(Element e, String key, boolean defaultValue) {
		return getBooleanAttributeOr(e, key, defaultValue);
	}

	public static void setBoolean(Element e, String key, boolean value) {
		setBooleanAttribute(e, key, value);
	}

	public static int getInt(Element e, String key, int defaultValue) {
		return getIntAttribute(e, key, defaultValue);
	}

	public static void setInt(Element e, String key, int value) {
		setIntAttribute(e, key, value);
	}
}
