package A.A.D;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * GraphML form of an SVG image ({@link A.A.A.E}): an SVGContent element holding either the
 * image's URL (attribute "url") or its SVG text.
 */
class B {
  private static final String SVG_CONTENT = "SVGContent";
  private static final String GRAPHML_NAMESPACE = "http://www.yworks.com/xml/graphml";

  /** Where a reader puts the image it read and gets the current one. */
  interface B_2 {
    A.A.A.E ā();
    void ā(A.A.A.E model);
    void ā(URL modelURL);
  }

  /** Writes the image's SVGContent element. */
  static void ā(A.A.A.E model, y.H.B.A.H writer, y.H.B.A.D context) throws y.H.B.A.B {
    writer.ă(SVG_CONTENT, GRAPHML_NAMESPACE);
    if (model.getURL() != null) {
      writer.writeAttribute("url", model.getURL().toString());
    } else {
      StringWriter text = new StringWriter();
      try {
        model.writeSource(text);
      } catch (IOException e) {
        throw new y.H.B.A.B("SVG source not written", e);
      }
      writer.writeText(text.toString());
    }
    writer.ă();
  }

  /** Reads the image from the SVGContent child of a model element. */
  static void Ă(B_2 access, Node modelNode, y.H.B.B.B context) throws y.H.B.B.Z {
    for (Node child = modelNode.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && SVG_CONTENT.equals(child.getLocalName())
          && GRAPHML_NAMESPACE.equals(child.getNamespaceURI())) {
        Element content = (Element) child;
        if (content.hasAttribute("url")) {
          try {
            access.ā(new URL(content.getAttribute("url")));
          } catch (MalformedURLException e) {
            throw new y.H.B.B.Z("Bad SVG URL", e);
          }
        } else {
          access.ā(new A.A.A.E(new StringReader(content.getTextContent())));
        }
        return;
      }
    }
  }
}
