/*
 * Reads and writes SVG icons as graphml content in the yworks graphml namespace. When reading,
 * ā(G) handles only an SVGIcon element in that namespace: it creates a new A.A.A.D, hands the
 * first matching SVGModel child and an IconAccess wrapper to B.Ă, then passes the icon to h.ā.
 * When writing, only objects of type A.A.A.D are handled: the writer gets the SVGIcon and SVGModel
 * names, the model goes to B.ā only when it is non-null, and context.ā(true) is called afterwards.
 */
package A.A.D;

import java.net.URL;

import org.w3c.dom.Node;

import y.H.B.A.Q;
import y.H.B.B.N;
import y.H.B.B.Z;

/**
 * Add SVG support to the icon serialization process. 
 */
public class SvgIconSerializer implements Q, N {
  private static final String SVG_ICON = "SVGIcon";
  private static final String SVG_MODEL = "SVGModel";
  private static final String GRAPHML_NAMESPACE = "http://www.yworks.com/xml/graphml";
  
  public SvgIconSerializer() {
  
  }

  public void ā(final y.H.B.B.G h) throws Z {
    Node node = h.ā();
    if (node.getNodeType() == Node.ELEMENT_NODE &&
                GRAPHML_NAMESPACE.equals(node.getNamespaceURI()) &&
                SVG_ICON.equals(node.getLocalName())) {
    //create Icon instance and pass information
      A.A.A.D icon = new A.A.A.D();
      
      // Only the first SVGModel child in the graphml namespace is used, because the break stops
      // the scan; other children are skipped.
      Node child = node.getFirstChild();
      while (child != null) {
        if(child.getNodeType()==Node.ELEMENT_NODE &&
                SVG_MODEL.equals(child.getLocalName()) &&
          GRAPHML_NAMESPACE.equals(child.getNamespaceURI())) {
                  
          B.Ă(new IconAccess(icon), child, h.ą());
          
          break;
        }
        child = child.getNextSibling();
      }
      // Runs even when no SVGModel child was found, so the icon is passed on without any model
      // set.
      h.ā(icon);
    }
  }


  public void ā(final y.H.B.A.A_2 context) throws y.H.B.A.B {
    Object object = context.ą();
    if (object instanceof A.A.A.D) {
      y.H.B.A.H xmlWriter = context.Ă();
      xmlWriter.ă(SVG_ICON,GRAPHML_NAMESPACE);
      xmlWriter.ă(SVG_MODEL,GRAPHML_NAMESPACE);
      A.A.A.E mf = ((A.A.A.D)object).ā();
      if (mf != null) {
        B.ā(mf,xmlWriter,context.ā());
      }
      xmlWriter.ă();
      xmlWriter.ă();
      context.ā(true);
    }
  }

  /**
   * Lets B work on the icon through B.B_2; a model URL is wrapped in a new A.A.A.E before it is
   * stored.
   */
  private static final class IconAccess implements B.B_2 {
    private final A.A.A.D icon;
    
    IconAccess(final A.A.A.D icon) {
      this.icon = icon;
    }

    public A.A.A.E ā() {
      return icon.ā();
    }

    public void ā(final A.A.A.E modelFrame) {
      icon.ā(modelFrame);
    }

    public void ā(final URL modelURL) {
      icon.ā(new A.A.A.E(modelURL));
    }
    
  }
}
