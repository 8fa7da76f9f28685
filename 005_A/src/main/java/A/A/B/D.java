package A.A.B;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * The XML parser Batik reads SVG images with (it is named to Batik by class name): the
 * platform's namespace-aware SAX parser.
 */
public class D extends XMLFilterImpl {
  public D() {
    try {
      SAXParserFactory f = SAXParserFactory.newInstance();
      f.setNamespaceAware(true);
      setParent(f.newSAXParser().getXMLReader());
    } catch (ParserConfigurationException | SAXException e) {
      throw new IllegalStateException("No SAX parser", e);
    }
  }
}
