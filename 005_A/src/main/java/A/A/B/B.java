package A.A.B;

import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.svg.SVGDocument;

/**
 * Collects the SVG documents that images paint into an SVG graphics context; set as the
 * rendering hint {@link #ą}.
 */
public class B {
  /** The rendering hint that holds the collector. */
  public static final RenderingHints.Key ą = new RenderingHints.Key(0x5347) {
    public boolean isCompatibleValue(Object value) {
      return value instanceof B;
    }
  };

  private final List documents = new ArrayList();

  /** Adds a painted document. */
  public synchronized void ā(SVGDocument document) {
    documents.add(document);
  }

  public synchronized List getDocuments() {
    return Collections.unmodifiableList(new ArrayList(documents));
  }
}
