package sellatix.util.xml;

import org.w3c.dom.Node;

/** Matches DOM nodes by node name (the tag of an element). */
class NodeNameMatcher extends AbstractDOMMatcher {
  private final String nodeName;

  NodeNameMatcher(final String nodeName) {
    super("NodeNameMatcher");
    this.nodeName = nodeName;
  }

  @Override
  public boolean doesMatch(final Node node) {
    return nodeName.equals(node.getNodeName());
  }

  @Override
  public Object getCriteria() {
    return nodeName;
  }
}
