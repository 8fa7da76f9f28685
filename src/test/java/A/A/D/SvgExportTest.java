package A.A.D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import A.A.A.F;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.batik.svggen.SVGGraphics2D;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import y.view.DA;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.NodeLabel;
import y.view.NodeRealizer;

/** SVG export of a graph view through the enhancer D, the realizer painter and the style inliner. */
class SvgExportTest {

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static Element byId(Document doc, String id) {
        NodeList groups = doc.getElementsByTagNameNS("*", "g");
        for (int i = 0; i < groups.getLength(); i++) {
            if (id.equals(((Element) groups.item(i)).getAttribute("id"))) {
                return (Element) groups.item(i);
            }
        }
        return null;
    }

    private static DA graph() {
        DA graph = new DA();
        F svgNode = new F(new A.A.A.E(new StringReader(SvgGraphMLTest.SVG)));
        svgNode.setFrame(0, 0, 40, 20);
        svgNode.Ă(new NodeLabel("first"));
        NodeRealizer plain = new NodeRealizer();
        plain.setFrame(100, 0, 30, 30);
        plain.Ă(new NodeLabel("two\nlines"));
        EdgeRealizer edge = new EdgeRealizer();
        edge.Ă(new EdgeLabel("link"));
        graph.createEdge(graph.createNode(svgNode), graph.createNode(plain), edge);
        return graph;
    }

    @Test
    void eachNodeEdgeAndLabelGetsItsOwnGroup() throws Exception {
        StringWriter out = new StringWriter();
        new E().export(graph(), new D(), false, out);
        Document svg = parse(out.toString());

        Element node0 = byId(svg, "y.node.0");
        Element node1 = byId(svg, "y.node.1");
        Element edge0 = byId(svg, "y.edge.0");
        assertNotNull(node0, out.toString());
        assertNotNull(node1);
        assertNotNull(edge0);
        assertTrue(node0.getTextContent().contains("first"));
        assertTrue(node1.getTextContent().contains("two") && node1.getTextContent().contains("lines"));
        assertTrue(edge0.getTextContent().contains("link"));
        // the SVG image of node 0 is painted into its group
        assertTrue(node0.getElementsByTagNameNS("*", "rect").getLength() > 0
                || node0.getElementsByTagNameNS("*", "image").getLength() > 0, out.toString());
    }

    @Test
    void multiLineLabelLinesAreGroupedInMode1() throws Exception {
        D enhancer = new D();
        enhancer.setMode(D.MODE_1);
        StringWriter out = new StringWriter();
        new E().export(graph(), enhancer, false, out);
        Element node1 = byId(parse(out.toString()), "y.node.1");
        NodeList texts = node1.getElementsByTagNameNS("*", "text");
        assertEquals(2, texts.getLength());
        assertEquals(texts.item(0).getParentNode(), texts.item(1).getParentNode());
        assertEquals("g", texts.item(0).getParentNode().getLocalName());
    }

    @Test
    void mode4PaintsLabelsThroughAWrappingConfigurationAndRestoresIt() throws Exception {
        DA graph = graph();
        NodeLabel label = graph.nodeRealizers().get(0).ą(0);
        label.ă("custom");
        D enhancer = new D();
        enhancer.setMode(D.MODE_4);
        StringWriter out = new StringWriter();
        new E().export(graph, enhancer, false, out);

        assertEquals("custom", label.đ());
        Element node0 = byId(parse(out.toString()), "y.node.0");
        Element text = (Element) node0.getElementsByTagNameNS("*", "text").item(0);
        assertEquals("first", text.getTextContent().trim());
        assertEquals("g", text.getParentNode().getLocalName());
        assertEquals(null, NodeLabel.ļ().ā("yext.svg.io.SVGDOMEnhancer.CONFIGURATON_WRAPPER:custom", y.view.YLabel.C.class));
    }

    @Test
    void painterDropsAClipThatHoldsTheNodeAndRestoresIt() throws Exception {
        E context = new E();
        SvgRealizerPainter painter = new SvgRealizerPainter();
        painter.setContext(context);
        SVGGraphics2D g = context.Ċ();
        NodeRealizer node = new NodeRealizer();
        node.setFrame(10, 10, 30, 30);

        Shape wide = new Rectangle(0, 0, 500, 500);
        g.setClip(wide);
        painter.ă(g, node);
        assertEquals(wide.getBounds(), g.getClip().getBounds());
        StringWriter out = new StringWriter();
        context.ā(g.getRoot(), out);
        assertFalse(out.toString().contains("clip-path"), out.toString());

        context = new E();
        painter.setContext(context);
        g = context.Ċ();
        g.setClip(new Rectangle(0, 0, 20, 20));
        painter.ă(g, node);
        out = new StringWriter();
        context.ā(g.getRoot(), out);
        assertTrue(out.toString().contains("clip-path"), out.toString());
    }

    @Test
    void presentationAttributesMoveIntoTheStyle() throws Exception {
        Document doc = parse("<svg xmlns=\"http://www.w3.org/2000/svg\"><g fill=\"red\" id=\"a\">"
                + "<text font-size=\"12\" stroke=\"blue\">t</text><text font-size=\"9pt\">u</text></g></svg>");
        StyleInliner.inlineStyles(doc.getDocumentElement(), true);
        Element g = (Element) doc.getDocumentElement().getFirstChild();
        assertEquals("fill:red;", g.getAttribute("style"));
        assertEquals("a", g.getAttribute("id"));
        assertFalse(g.hasAttribute("fill"));
        Element t1 = (Element) g.getFirstChild();
        assertTrue(t1.getAttribute("style").contains("font-size:12px;"), t1.getAttribute("style"));
        assertTrue(t1.getAttribute("style").contains("stroke:blue;"));
        assertFalse(t1.hasAttribute("stroke"));
        assertEquals("font-size:9pt;", ((Element) g.getLastChild()).getAttribute("style"));
    }
}
