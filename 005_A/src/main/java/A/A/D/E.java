package A.A.D;

import java.io.IOException;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.dom.util.DOMUtilities;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.view.DA;

/**
 * SVG export of a graph: an SVG document with its graphics context; {@link #export} paints the
 * graph through the enhancer {@link D} into it and writes the document.
 */
public class E {
  private final Document document;
  private final SVGGraphics2D graphics;

  public E() {
    document = GenericDOMImplementation.getDOMImplementation()
        .createDocument(SVGConstants.SVG_NAMESPACE_URI, SVGConstants.SVG_SVG_TAG, null);
    graphics = new SVGGraphics2D(document);
  }

  /** The SVG document. */
  public Document Ď() {
    return document;
  }

  /** The graphics context painting into the document. */
  public SVGGraphics2D Ċ() {
    return graphics;
  }

  /** Writes a node as XML. */
  public void ā(Node node, Writer out) throws IOException {
    DOMUtilities.writeNode(node, out);
  }

  /**
   * Paints the graph with the enhancer into the document and writes the SVG; SVG images are
   * painted as vectors. With inlineStyles the presentation attributes become style attributes.
   */
  public void export(DA graph, D enhancer, boolean inlineStyles, Writer out) throws IOException {
    graphics.setRenderingHint(A.A.A.E.KEY_RENDERING_MODE, A.A.A.E.VALUE_FORCE_VECTORIZATION);
    enhancer.ā(graphics, graph);
    Element root = graphics.getRoot();
    if (inlineStyles) {
      StyleInliner.inlineStyles(root, true);
    }
    ā(root, out);
  }
}
