package A.A.D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import A.A.A.F;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import y.view.NodeLabel;

/** GraphML save and load of SVG nodes and icons, through XML text. */
class SvgGraphMLTest {
    static final String NS = "http://www.yworks.com/xml/graphml";
    static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\">"
            + "<rect x=\"0\" y=\"0\" width=\"20\" height=\"10\" fill=\"red\"/></svg>";

    @TempDir
    Path tmp;

    private static Element graphRoot() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().newDocument();
        Element root = doc.createElementNS(NS, "y:graph");
        doc.appendChild(root);
        return root;
    }

    /** Writes the document as text and parses it again. */
    private static Element reparse(Element root) throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(root.getOwnerDocument()), new StreamResult(out));
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(out.toString()))).getDocumentElement();
    }

    private static String source(A.A.A.E model) throws Exception {
        StringWriter w = new StringWriter();
        model.writeSource(w);
        return w.toString();
    }

    @Test
    void svgNodeIsSavedAndLoaded() throws Exception {
        F node = new F(new A.A.A.E(new StringReader(SVG)));
        node.setFrame(5, 6, 40, 20);
        node.Ą(false);
        node.Ă(new NodeLabel("first"));
        SvgNodeSerializer serializer = new SvgNodeSerializer();
        Element root = graphRoot();
        y.H.B.A.H writer = new y.H.B.A.H(root);
        writer.ă(serializer.ā(), serializer.Ą());
        serializer.Ă(node, writer, new y.H.B.A.D());
        writer.ă();

        Element saved = (Element) reparse(root).getFirstChild();
        assertEquals("SVGNode", saved.getLocalName());
        F loaded = (F) serializer.Ă().getDeclaredConstructor().newInstance();
        serializer.ā(loaded, saved, new y.H.B.B.B());

        assertFalse(loaded.Ħ());
        assertEquals(40, loaded.getWidth());
        assertEquals("first", loaded.ą(0).ě());
        assertTrue(loaded.ĥ().isLoaded());
        assertEquals(SVG, source(loaded.ĥ()));
        assertEquals(20, loaded.ĥ().getBounds().getWidth(), 0.01);
    }

    @Test
    void svgIconIsSavedAndLoadedByContentOrUrl() throws Exception {
        Path file = tmp.resolve("icon.svg");
        Files.writeString(file, SVG);
        SvgIconSerializer serializer = new SvgIconSerializer();
        Element root = graphRoot();
        y.H.B.A.H writer = new y.H.B.A.H(root);
        y.H.B.A.A_2 embedded = new y.H.B.A.A_2(new A.A.A.D(new A.A.A.E(new StringReader(SVG))), writer, new y.H.B.A.D());
        serializer.ā(embedded);
        serializer.ā(new y.H.B.A.A_2(new A.A.A.D(new A.A.A.E(file.toUri().toURL())), writer, new y.H.B.A.D()));
        y.H.B.A.A_2 other = new y.H.B.A.A_2("not an icon", writer, new y.H.B.A.D());
        serializer.ā(other);
        assertTrue(embedded.isHandled());
        assertFalse(other.isHandled());

        Element saved = reparse(root);
        assertEquals(2, saved.getChildNodes().getLength());
        y.H.B.B.G first = new y.H.B.B.G(saved.getFirstChild(), new y.H.B.B.B());
        serializer.ā(first);
        A.A.A.D icon = (A.A.A.D) first.getResult();
        assertEquals(SVG, source(icon.ā()));
        assertEquals(20, icon.getIconWidth());

        y.H.B.B.G second = new y.H.B.B.G(saved.getLastChild(), new y.H.B.B.B());
        serializer.ā(second);
        A.A.A.D byUrl = (A.A.A.D) second.getResult();
        assertEquals(file.toUri().toURL(), byUrl.ā().getURL());
        assertEquals(10, byUrl.getIconHeight());

        y.H.B.B.G notIcon = new y.H.B.B.G(root.getOwnerDocument().createElementNS(NS, "y:ShapeNode"), new y.H.B.B.B());
        serializer.ā(notIcon);
        assertEquals(null, notIcon.getResult());
        assertNotNull(icon.ā());
    }
}
