package sellatix.util.xml;

import sellatix.cms.model.CTCUserException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses XML text or a file/URL into a DOM document.
 */
public interface IDOMParser {

    public Document parseString(String xml) throws SAXException, IOException, CTCUserException;

    public Document parse(String fileNameOrUrl) throws SAXException, IOException, CTCUserException;
}
