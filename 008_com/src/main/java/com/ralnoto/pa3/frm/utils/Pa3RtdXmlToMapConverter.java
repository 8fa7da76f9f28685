package com.ralnoto.pa3.frm.utils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Flattens XML into a map of dotted element paths to text values; parse returns the same map
 * instance each time it is called.
 */
public class Pa3RtdXmlToMapConverter {
	private String m_XmlContent = "";
	private HashMap<String, Object> m_FinalNodes = new HashMap<String, Object>();

	private static final String RTDXML_VALUE_START_TAG = "<value->";
	private static final String RTDXML_VALUE_END_TAG = "</value->";
	/**
     * Constructor taking the Xml content to convert
     */
	public Pa3RtdXmlToMapConverter(String aContent){
		m_XmlContent = aContent;
	}
	
	/**
     * Adjust the Xml content so that it can 
     * be parsed to Map (XmlContent to Map)
     */
	public Map<String, Object> parse() {
		try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // no DOCTYPE, so no external entities are resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();

            //<xml> </xml> can be added to avoid the exception
            //the xml received does not always contain the main tag, so we need to add value-</value->
            //All tags starting with "value" till "</value->" need to be skipped  
			String norm = m_XmlContent.replaceFirst("(?s)^\\s*<\\?xml\\s.*?\\?>\\s*", "");
			// Content without the wrapper tag is wrapped so that several top-level elements still
			// form one document.
			if (!norm.startsWith(RTDXML_VALUE_START_TAG)) {
				norm = RTDXML_VALUE_START_TAG + norm + RTDXML_VALUE_END_TAG;
            }
            is.setCharacterStream(new StringReader(norm));

            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();

            if (doc.hasChildNodes()){
            	// Processing starts at the wrapper element, so its name becomes the first segment
            	// of every path before it is stripped.
            	process(doc.getFirstChild(), "");
            }
    		
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure returns null rather than an empty map, so callers must check for
			// null.
			return null;
		}
		
		return m_FinalNodes;
	}
	
	/**
     * This function will prepare
     * a map of final attributes and their values
     */
	private void process(Node aNode, String parentName) {
		// Example: a path of value-.a.b with child name c is stored under the key a.bc, because
		// the separating dot before the last name is not added.
		String pn = "";
		
		if (aNode.hasChildNodes()){
			for (int i = 0; i < aNode.getChildNodes().getLength(); i++){
				Node ci = aNode.getChildNodes().item(i);
				if (ci != null){
					
					// Only children whose first child is a leaf, typically a text node, produce
					// entries; the key uses the parent's name.
					if (ci.hasChildNodes() && !ci.getFirstChild().hasChildNodes()){
                        String text = ci.getFirstChild().getTextContent();
                        // An empty string, a single newline and whitespace-only indentation
                        // followed by sibling nodes are skipped.
                        if (!text.isEmpty() && !text.equals("\n") && !(text.trim().isEmpty() && ci.getFirstChild().getNextSibling() != null)) {
                            // prepare user-friendly attribute name
                            String keyPrefix = parentName.replace("value-", "").replace("..", ".").replace("-", "");
                            if (keyPrefix.startsWith(".")) {
                                keyPrefix = keyPrefix.substring(1);
                            }
                            // An equal key found later overwrites the earlier value.
                            m_FinalNodes.put(keyPrefix + aNode.getNodeName(), text);
                        }
					}
					pn = parentName.isEmpty() ? parentName : parentName + ".";
					process(ci, pn + aNode.getNodeName());
				}
			}
		}	
	}

}
