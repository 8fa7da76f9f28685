package A.A.D;

import java.awt.Graphics2D;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.view.DA;
import y.view.V;

/**
 * A renderer that keeps track of the DOM element an SVG graphics context paints into: subclasses
 * create elements ({@link #ā(String)}) and make one current ({@link #Ă(Element)}), so the shapes
 * painted next land in it.
 */
public class G extends V {
  private SVGGraphics2D svg;
  private Document document;
  private Element current;

  public void ā(Graphics2D g, DA graph) {
    begin(g);
    super.ā(g, graph);
  }

  public void Ă(Graphics2D g, DA graph) {
    begin(g);
    super.Ă(g, graph);
  }

  /**
   * Starts at the top-level group of an SVG graphics context; other graphics get a scratch
   * document, so the elements exist but stay out of the output.
   */
  private void begin(Graphics2D g) {
    if (g instanceof SVGGraphics2D) {
      svg = (SVGGraphics2D) g;
      document = svg.getDOMFactory();
      current = svg.getTopLevelGroup(false);
      svg.setTopLevelGroup(current);
    } else {
      svg = null;
      document = GenericDOMImplementation.getDOMImplementation()
          .createDocument(SVGConstants.SVG_NAMESPACE_URI, SVGConstants.SVG_SVG_TAG, null);
      current = ā(SVGConstants.SVG_G_TAG);
    }
  }

  /** Creates an SVG element. */
  protected Element ā(String tagName) {
    return document.createElementNS(SVGConstants.SVG_NAMESPACE_URI, tagName);
  }

  /** Makes a group element the one painted into. */
  protected void Ă(Element element) {
    current = element;
    if (svg != null) {
      svg.setTopLevelGroup(element);
    }
  }

  /** The element painted into. */
  protected Element Č() {
    return current;
  }
}
