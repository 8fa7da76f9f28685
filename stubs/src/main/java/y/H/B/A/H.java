// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.H.B.A;

import java.util.ArrayDeque;
import java.util.Deque;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Writes GraphML elements into a DOM document, below the node it starts at. */
public class H {
    private final Document document;
    private final Deque<Node> open = new ArrayDeque<>();

    public H(Node parent) {
        this.document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
        open.push(parent);
    }

    public Document getDocument() {
        return document;
    }

    /** Starts an element of a namespace; the prefix "y" stands for the namespace. */
    public H ă(String localName, String namespace) {
        Element e = document.createElementNS(namespace, "y:" + localName);
        open.peek().appendChild(e);
        open.push(e);
        return this;
    }

    /** Ends the current element. */
    public H ă() {
        if (open.size() == 1) {
            throw new IllegalStateException("no open element");
        }
        open.pop();
        return this;
    }

    /** Writes a boolean attribute of the current element. */
    public H ā(String name, boolean value) {
        return writeAttribute(name, String.valueOf(value));
    }

    public H writeAttribute(String name, String value) {
        ((Element) open.peek()).setAttribute(name, value);
        return this;
    }

    /** Writes text into the current element. */
    public H writeText(String text) {
        open.peek().appendChild(document.createTextNode(text));
        return this;
    }
}
