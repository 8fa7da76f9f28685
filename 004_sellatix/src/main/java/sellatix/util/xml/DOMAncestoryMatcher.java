package sellatix.util.xml;

import org.w3c.dom.Node;

/**
 * Matches a node by where it stands below an anchor node. The nearest node accepted by the
 * anchor matcher is looked for among the node itself and its ancestors, at most maxHeight levels
 * up; without one the node does not match. The relatives then describe the path down from the
 * anchor: relatives[0] must accept the anchor, relatives[1] the anchor's child on the way to the
 * node, and so on, as far as the path and the relatives reach. A null anchor matcher matches
 * every node.
 */
class DOMAncestoryMatcher extends AbstractDOMMatcher {
  private final AbstractDOMMatcher anchorMatcher;

  private final AbstractDOMMatcher[] relatives;

  private final byte maxHeight;

  DOMAncestoryMatcher(final AbstractDOMMatcher anchorMatcher, final AbstractDOMMatcher[] relatives,
      final byte maxHeight) {
    super("DOMAncestoryMatcher");
    this.anchorMatcher = anchorMatcher;
    this.relatives = relatives;
    this.maxHeight = maxHeight;
  }

  @Override
  public boolean doesMatch(final Node node) {
    if (anchorMatcher == null) {
      return true;
    }

    // path[0] is the node, path[height] the anchor
    final Node[] path = new Node[maxHeight + 1];
    int height = -1;
    Node n = node;
    for (int ii = 0; ii <= maxHeight && n != null; ii++, n = n.getParentNode()) {
      path[ii] = n;
      if (anchorMatcher.doesMatch(n)) {
        height = ii;
        break;
      }
    }
    if (height < 0) {
      return false;
    }

    if (relatives != null) {
      for (int ii = 0; ii < relatives.length && ii <= height; ii++) {
        if (!relatives[ii].doesMatch(path[height - ii])) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public Object getCriteria() {
    return relatives;
  }
}
