/*
 * Paints node and edge realizers and offers helpers for building svg DOM content through a context
 * of type E. Each of the four paint methods saves the current Graphics2D clip, clears it when the
 * clip fully contains the item's bounds, lets the realizer paint itself, and then puts the saved
 * clip back. The DOM helpers reach the document, the top-level group and the defs through the
 * context, so setContext must be called before any of them is used. Node bounds come from ġ and
 * are grown by 10 on every side when Ě() is true. Edge bounds start as an empty rectangle that r.Ć
 * receives.
 */
package A.A.D;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.view.EdgeRealizer;
import y.view.NodeRealizer;
import y.view.V;

/**
 * A painter that drops the clip when it fully contains the painted item's
 * bounds and offers helpers for building svg DOM content.
 */
public class SvgRealizerPainter extends V {
  public void setContext(final E context) {
    this.context = context;
  }
  
  protected E getContext() {
    return context;
  }
  
  protected Document getDocument() {
    return getContext().Ď();
  }
  
  protected Element getTopLevelGroup() {
    return getContext().Ċ().getTopLevelGroup(false);
  }
  
  protected void setTopLevelGroup(final Element topLevelGroup) {
    getContext().Ċ().setTopLevelGroup(topLevelGroup);
  }
  
  protected Element createElement(final String tagname) {
    return getDocument().createElement(tagname);
  }

  protected CDATASection createCDATASection(final String data) {
    return getDocument().createCDATASection(data);
  }

  /**
   * Precondition: nodeToWrap must have a parent. The wrapper is appended as the parent's last
   * child, so it can end up in a different sibling position than the wrapped node had.
   */
  protected void wrapNode(final Node nodeToAdd, final Node nodeToWrap) {
    final Node parent = nodeToWrap.getParentNode();
    parent.removeChild(nodeToWrap);
    nodeToAdd.appendChild(nodeToWrap);
    parent.appendChild(nodeToAdd);

  }

  /**
   * The first child is read again on each pass, since removing it moves the next one up. For
   * example, a source holding a and b ends up as source > target > a, b, with target as its only
   * child.
   */
  protected void moveChildren(final Node target, final Node source) {
    Node child;
    while((child = source.getFirstChild()) != null) {
      source.removeChild(child);
      target.appendChild(child);
    }
    source.appendChild(target);
  }
  
  protected void addOtherDef(final Element def) {
    getContext().Ċ().getDOMTreeManager().addOtherDef(def);
  }
  
  protected void writeNode(final Node n, final Writer w) throws IOException {
    getContext().ā(n, w);
  }
  
  public void ă(Graphics2D gfx, final NodeRealizer realizer) {
    final Shape clip = gfx.getClip();
    // The saved clip is restored afterwards, even when it was cleared, so the caller's clip is
    // left unchanged.
    if(clip != null && clip.contains(nodeClipBounds(realizer))) {
      gfx.setClip(null);
    }
    realizer.Ą(gfx);
    gfx.setClip(clip);
  }
  
  public void Ą(Graphics2D gfx, final NodeRealizer realizer) {
    final Shape clip = gfx.getClip();
    if(clip != null && clip.contains(nodeClipBounds(realizer))) {
      gfx.setClip(null);
    }
    realizer.ą(gfx);
    gfx.setClip(clip);
  }
  
  
  public void Ą(Graphics2D gfx, final EdgeRealizer realizer) {
    final Shape clip = gfx.getClip();
    if(clip != null && clip.contains(edgeClipBounds(realizer))) {
      gfx.setClip(null);
    }
    realizer.č(gfx);
    gfx.setClip(clip);
  }

  public void ă(Graphics2D gfx, final EdgeRealizer realizer) {
    final Shape clip = gfx.getClip();
    if(clip != null && clip.contains(edgeClipBounds(realizer))) {
      gfx.setClip(null);
    }
    realizer.ď(gfx);
    gfx.setClip(clip);
  }

  
  /**
   * Stays null until setContext is called.
   */
  private E context;

  private static Rectangle2D nodeClipBounds(final NodeRealizer r) {
    final Rectangle2D.Double shadowBounds = r.ġ();
    // Example: bounds (0, 0, 30, 20) become (-10, -10, 50, 40) when Ě() is true.
    if(r.Ě()) {
      shadowBounds.setFrame(
              shadowBounds.getX() - 10d,
              shadowBounds.getY() - 10d,
              shadowBounds.getWidth() + 20d,
              shadowBounds.getHeight() + 20d
      );
    }
    r.ā(shadowBounds);
    return shadowBounds;
  }
  
  
  private static Rectangle2D edgeClipBounds(final EdgeRealizer r) {
    // Negative width and height make Rectangle2D report the rectangle as empty before r.Ć receives
    // it; the same object is then returned.
    final Rectangle2D.Double shadowBounds = new Rectangle2D.Double(0d, 0d, -1d, -1d);
    r.Ć(shadowBounds);
    return shadowBounds;
  }


}
