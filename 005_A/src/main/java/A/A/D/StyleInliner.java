package A.A.D;

import java.util.ArrayList;
import java.util.List;

import org.apache.batik.svggen.SVGStylingAttributes;
import org.apache.batik.svggen.SVGSyntax;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Moves the svg presentation attributes of an element and its descendants
 * into a single style attribute.
 */
final class StyleInliner implements SVGSyntax {
  private static final String SPACE = " ";
  private static final String COLON = ":";
  private static final String SEMICOLON = ";";
  
  /**
   * Replaces the svg presentation attributes of the given node and all its
   * descendants by an equivalent style attribute.
   */
  public static void inlineStyles(final Node node, boolean addPxUnitToFontSize) {
    final NamedNodeMap attributes = node.getAttributes();
    if (attributes != null) {
      // Only element nodes have a non-null attribute map, so the cast holds here.
      final Element element = (Element) node;

      //create new style attribute with all presentation attributes
      //as style properties

      final StringBuffer styles = new StringBuffer();
      final int size = attributes.getLength();
      // Names are collected here and removed after the loop, because removing while walking the
      // live NamedNodeMap would shift the indices and skip attributes.
      final List attributesToRemove = new ArrayList(size);

      Attr a;
      String name, value;
      for (int i = 0; i < size; i++) {
        a = (Attr) attributes.item(i);
        name = a.getName();
        if (SVGStylingAttributes.set.contains(name)) {
          styles.append(name);
          styles.append(COLON);

          value = a.getValue();
          styles.append(value);
          if (addPxUnitToFontSize) {
            // A unitless size gets px added: "12" becomes "12px". "12pt" and an empty value are
            // left as they are.
            if ("font-size".equals(name) && value.length() > 0 &&
                Character.isDigit(value.charAt(value.length() - 1))) {
              styles.append("px");
            }
          }
          styles.append(SEMICOLON);
          styles.append(SPACE);
          attributesToRemove.add(((Attr)attributes.item(i)).getName());
        }
      }

      //remove styling attributes
      //set new style attribute
      if (styles.length() > 0) {
        // Trimming drops the space after the last semicolon, as in "fill:red; stroke:blue;". Any
        // existing no-namespace style attribute is replaced, not merged.
        element.setAttributeNS(null, "style", styles.toString().trim());

        int removeSize = attributesToRemove.size();

        for (int i = 0; i < removeSize; i++) {
          element.removeAttribute((String)attributesToRemove.get(i));
        }
      }

    }
    // Recursion covers every child, including text nodes, which have no attributes and are passed
    // over.
    final NodeList list = node.getChildNodes();
    final int size = list.getLength();
    for (int i = 0; i < size; i++) {
      inlineStyles(list.item(i), addPxUnitToFontSize);
    }
  }

 
  private StyleInliner() {
    // make default constructor inaccessible.
  }
}
