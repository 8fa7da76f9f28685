// Stand-in for ILOG JViews SVG support (commercial graphics library, not on Maven Central): turns
// the rect, line, text and g elements of an SVG document into graphic objects (rectangles, lines,
// labels, graphic sets) named by their id, added to a graphic bag.
package ilog.views.svg;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvGraphicSet;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.IlvZoomableLabel;

public class SVGDocumentReader {
    public SVGDocumentReader(SVGDocumentReaderConfigurator config) {
    }

    public void readDocument(Document doc, IlvGraphicBag bag) {
        readChildren(doc.getDocumentElement(), bag);
    }

    private void readChildren(Element parent, IlvGraphicBag bag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            IlvGraphic g = read((Element) n);
            if (g != null)
                bag.addObject(g, false);
        }
    }

    private IlvGraphic read(Element e) {
        IlvGraphic g;
        switch (e.getLocalName() == null ? e.getTagName() : e.getLocalName()) {
        case "g":
        case "svg":
            IlvGraphicSet set = new IlvGraphicSet();
            readChildren(e, set);
            g = set;
            break;
        case "rect":
            IlvRectangle r = new IlvRectangle(new IlvRect(f(e, "x"), f(e, "y"), f(e, "width"), f(e, "height")));
            Color fill = color(e.getAttribute("fill"));
            r.setFillOn(fill != null);
            if (fill != null)
                r.setBackground(fill);
            Color stroke = color(e.getAttribute("stroke"));
            r.setStrokeOn(stroke != null);
            if (stroke != null)
                r.setForeground(stroke);
            g = r;
            break;
        case "line":
            IlvLinkImage line = new IlvLinkImage(null, null, false);
            line.setIntermediateLinkPoints(new IlvPoint[] { new IlvPoint(f(e, "x1"), f(e, "y1")), new IlvPoint(f(e, "x2"), f(e, "y2")) });
            g = line;
            break;
        case "text":
            g = new IlvZoomableLabel(new IlvPoint(f(e, "x"), f(e, "y")), e.getTextContent().trim());
            break;
        default:
            return null;
        }
        if (e.hasAttribute("id"))
            g.setName(e.getAttribute("id"));
        return g;
    }

    private static float f(Element e, String name) {
        String v = e.getAttribute(name).replaceAll("[a-z%]+$", "");
        return v.isEmpty() ? 0 : Float.parseFloat(v);
    }

    private static Color color(String v) {
        if (v == null || v.isEmpty() || v.equals("none"))
            return null;
        if (v.startsWith("#") && v.length() == 7)
            return new Color(Integer.parseInt(v.substring(1), 16));
        return Color.black;
    }
}
