/*
 * Serializes node realizers of class A.A.A.F under the name "SVGNode" in the yworks graphml
 * namespace. Writing first lets the superclass write its data, then writes an SVGNodeProperties
 * element carrying the usingVisualBounds value, then an SVGModel element whose content B.ā writes
 * when the realizer has a model. Reading lets the superclass read first, then scans the direct
 * element children. An SVGNodeProperties child sets the visual-bounds flag from its attribute, and
 * an SVGModel child goes to B.Ă through a ModelAccess wrapper. The realizer class is looked up by
 * name on first use and then cached in a static field.
 */
package A.A.D;

import java.net.URL;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import y.H.B.B.Z;
import y.H.B.C.r;
import y.view.NodeRealizer;

/**
 * Adds SVG node support to the graphml serialization process: writes and
 * reads the realizer's visual bounds flag and its svg model.
 */
public class SvgNodeSerializer extends r {
  private static final String SVG_MODEL = "SVGModel";
  private static final String SVG_NODE_PROPERTIES = "SVGNodeProperties";
  private static final String USING_VISUAL_BOUNDS = "usingVisualBounds"; 
  private static final String GRAPHML_NAMESPACE = "http://www.yworks.com/xml/graphml";
  
  public SvgNodeSerializer() {
  }

  public String ā() {
    return "SVGNode";
  }

  public Class Ă() {
    // The first call loads A.A.A.F by name and stores it, and later calls return the cached Class;
    // a failed lookup throws NoClassDefFoundError.
    if(svgRealizerClass == null) {
      return svgRealizerClass = loadClass("A.A.A.F");
    } else {
      return svgRealizerClass;
    }
  }

  
  public String Ą() {
    return GRAPHML_NAMESPACE;
  }

  
  /**
   * Writes the svg specific properties and model after the base realizer data.
   */
  public void Ă(final NodeRealizer topRealizer, final y.H.B.A.H xmlWriter, final y.H.B.A.D serializationContext) throws y.H.B.A.B {
    super.Ă(topRealizer, xmlWriter, serializationContext);

    // Precondition: the realizer must be an A.A.A.F, otherwise the cast throws ClassCastException
    // after the base data has already been written.
    A.A.A.F svgRealizer = (A.A.A.F) topRealizer;

    xmlWriter.ă(SVG_NODE_PROPERTIES, GRAPHML_NAMESPACE);
    xmlWriter.ā(USING_VISUAL_BOUNDS, svgRealizer.Ħ());
    
    xmlWriter.ă();
    
    xmlWriter.ă(SVG_MODEL, GRAPHML_NAMESPACE);
    A.A.A.E mf = svgRealizer.ĥ();
    // With no model, an empty SVGModel element is still written.
    if (mf != null) {
      B.ā(mf,xmlWriter, serializationContext);
    }
    xmlWriter.ă();
  }
  
  
  public void ā(NodeRealizer realizer, Node node, y.H.B.B.B deserializationContext) throws Z {
    A.A.A.F svgRealizer = (A.A.A.F) realizer;
    // The cast comes before the superclass call, so a realizer of the wrong type fails before any
    // base data is read.
    super.ā(svgRealizer, node, deserializationContext);

    final NodeList childNodes = node.getChildNodes();
    if (childNodes != null) {
      // Children are visited in document order, so if there are several SVGModel elements, each
      // one is passed to B.Ă in turn.
      for (int i = 0; i < childNodes.getLength(); i++) {
        Node child = childNodes.item(i);
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          String localName = child.getLocalName();
          String namespaceURI = child.getNamespaceURI();

          if (SVG_NODE_PROPERTIES.equals(localName) 
                  && GRAPHML_NAMESPACE.equals(namespaceURI)) {
            final NamedNodeMap attrs = child.getAttributes();
            final Node attr = attrs.getNamedItem(USING_VISUAL_BOUNDS);
            if (attr != null) {
              // Only a case-insensitive "true" sets the flag: "TRUE" gives true, while "yes" or
              // "1" give false. A missing attribute leaves the flag unchanged.
              svgRealizer.Ą("true".equalsIgnoreCase(attr.getNodeValue()));
            }

          } else if (SVG_MODEL.equals(localName) 
                  && GRAPHML_NAMESPACE.equals(namespaceURI)) {
            B.Ă(new ModelAccess(svgRealizer), child, deserializationContext);
          }
        }
      }
    }
  }

  // realizer class, resolved lazily by name
  private static Class svgRealizerClass;
  
  /**
   * Turns the checked ClassNotFoundException into an Error, keeping it as the cause, so Ă() needs
   * no throws clause.
   */
  private static Class loadClass(final String clsName) {
    try {
      return Class.forName(clsName);
    } catch(ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
	
  /**
   * Unlike IconAccess, a model URL is handed straight to realizer.ā(URL) rather than being wrapped
   * here.
   */
  private static final class ModelAccess implements B.B_2 {
    private final A.A.A.F realizer;
    
    ModelAccess(final A.A.A.F realizer) {
      this.realizer = realizer;
    }

    public A.A.A.E ā() {
      return realizer.ĥ();
    }

    public void ā(final A.A.A.E modelFrame) {
      realizer.ā(modelFrame);
    }

    public void ā(final URL modelURL) {
      realizer.ā(modelURL);
    }
    
  }
}
