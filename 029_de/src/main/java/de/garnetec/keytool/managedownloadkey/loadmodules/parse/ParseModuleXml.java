/*
 * SAX handler that turns each module element into a Module and attaches each message element to
 * the module started most recently. The module goes into the shared TreeSet at its closing tag.
 * The flow is startElement building currentModule, nested message elements adding targets to it,
 * and endElement storing it. Recoverable and fatal parse errors set a flag that hasErrors reports.
 */
package de.garnetec.keytool.managedownloadkey.loadmodules.parse;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;

import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseModuleXml extends DefaultHandler implements ErrorHandler {

	DownloadDataIf downloadData;
	TreeSet modules;
	boolean errorOccurred = false;
	Module currentModule;
	
	/**
	 * Without a caller-supplied set, the handler fills a set of its own.
	 */
	public ParseModuleXml(TreeSet modules) {
		
		if (modules != null) {
			this.modules = modules;
		}
		else {
			this.modules = new TreeSet();
		}
		
	}

	public void endElement(String uri, String localName, String qName) {
		if (qName.equals(Module.STR_XML_MODULE)) {
			// Adding at the closing tag means the module's message targets are complete when it is
			// stored. The set ignores a module whose orderId is already present.
			modules.add(currentModule);
		}
	}
	
	public void error(SAXParseException exception)
	throws SAXException
	{
		errorOccurred = true;
		// DefaultHandler's error does nothing, so parsing continues with the flag set. Its
		// fatalError rethrows, so the parse stops.
		super.error(exception);
	}

	public void fatalError(SAXParseException exception)
	throws SAXException
	{
		errorOccurred = true;
		super.fatalError(exception);
	}
	

	public boolean hasErrors() {
		return errorOccurred;
	}
	
	
	public void startElement(String namespaceURI,
							 String localName,
	String qName,
	Attributes attrs)
	throws SAXException
	{
	
		if (qName.equals(Module.STR_XML_MODULE)) {
			try {			
				// Boolean(String) is true only for "true" in any letter case, so a missing
				// attribute yields false.
				boolean isAltTarget = new Boolean(attrs.getValue("isAltTarget")).booleanValue();
				boolean isDefaultTarget = new Boolean(attrs.getValue("isDefaultTarget")).booleanValue();
			 
				String prop = attrs.getValue("prop");
				String comparator = attrs.getValue("comparator");
				String value = attrs.getValue("value");

				String name = attrs.getValue(Module.STR_ATTR_NAME);
				String className = attrs.getValue(Module.STR_ATTR_CLASS);
				String version = attrs.getValue(Module.STR_ATTR_VERSION);
				String jar = attrs.getValue(Module.STR_ATTR_JAR);
			
				// A missing or non-numeric orderId throws here. The catch prints the stack trace
				// and leaves currentModule unchanged.
				int orderId = Integer.parseInt(attrs.getValue(Module.STR_ATTR_ORDER_ID));
			
				currentModule = new Module(name,jar,className,version,isDefaultTarget,isAltTarget,prop,comparator,value,orderId);	
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		} else if (qName.equals(Module.STR_XML_MESSAGE)) {
		
			String messageType = attrs.getValue(Module.STR_XML_MESSAGE_TYPE);


			String target = attrs.getValue(Module.STR_XML_TARGET);			
			
			// Requires a module element to have started earlier, since the target is added to
			// currentModule.
			currentModule.addMessage(messageType,target);			
		}
		

	}
}
