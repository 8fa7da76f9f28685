// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.util.ArrayList;
import java.util.List;

/** A graph whose nodes and edges have realizers. */
public class DA {
    private final List<NodeRealizer> nodes = new ArrayList<>();
    private final List<EdgeRealizer> edges = new ArrayList<>();

    public y.A.Y createNode(NodeRealizer realizer) {
        y.A.Y node = new y.A.Y(this, nodes.size());
        realizer.setNode(node);
        nodes.add(realizer);
        return node;
    }

    public y.A.H createEdge(y.A.Y source, y.A.Y target, EdgeRealizer realizer) {
        y.A.H edge = new y.A.H(this, edges.size(), source, target);
        realizer.setEnds(edge, nodes.get(source.Ē()), nodes.get(target.Ē()));
        edges.add(realizer);
        return edge;
    }

    public List<NodeRealizer> nodeRealizers() {
        return new ArrayList<>(nodes);
    }

    public List<EdgeRealizer> edgeRealizers() {
        return new ArrayList<>(edges);
    }
}
