// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.H.B.C;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import y.view.NodeLabel;
import y.view.NodeRealizer;

/**
 * Writes and reads a node realizer in GraphML: its box (Geometry) and its label texts (NodeLabel).
 * Subclasses name their element, realizer class and namespace and add their own data.
 */
public abstract class r {
    /** The element name. */
    public abstract String ā();

    /** The realizer class. */
    public abstract Class Ă();

    /** The namespace. */
    public abstract String Ą();

    /** Writes the realizer's box and labels. */
    public void Ă(NodeRealizer realizer, y.H.B.A.H writer, y.H.B.A.D context) throws y.H.B.A.B {
        writer.ă("Geometry", Ą());
        writer.writeAttribute("x", String.valueOf(realizer.getX()));
        writer.writeAttribute("y", String.valueOf(realizer.getY()));
        writer.writeAttribute("width", String.valueOf(realizer.getWidth()));
        writer.writeAttribute("height", String.valueOf(realizer.getHeight()));
        writer.ă();
        for (int i = 0; i < realizer.đ(); i++) {
            writer.ă("NodeLabel", Ą());
            writer.writeAttribute("visible", String.valueOf(realizer.ą(i).Ę()));
            writer.writeText(realizer.ą(i).ě());
            writer.ă();
        }
    }

    /** Reads the box and labels written by {@link #Ă(NodeRealizer, y.H.B.A.H, y.H.B.A.D)}. */
    public void ā(NodeRealizer realizer, Node node, y.H.B.B.B context) throws y.H.B.B.Z {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE || !Ą().equals(child.getNamespaceURI())) {
                continue;
            }
            Element e = (Element) child;
            try {
                if ("Geometry".equals(e.getLocalName())) {
                    realizer.setFrame(Double.parseDouble(e.getAttribute("x")), Double.parseDouble(e.getAttribute("y")),
                            Double.parseDouble(e.getAttribute("width")), Double.parseDouble(e.getAttribute("height")));
                } else if ("NodeLabel".equals(e.getLocalName())) {
                    NodeLabel label = new NodeLabel(e.getTextContent());
                    label.Ă(!"false".equals(e.getAttribute("visible")));
                    realizer.Ă(label);
                }
            } catch (NumberFormatException ex) {
                throw new y.H.B.B.Z("Bad geometry in " + ā(), ex);
            }
        }
    }
}
