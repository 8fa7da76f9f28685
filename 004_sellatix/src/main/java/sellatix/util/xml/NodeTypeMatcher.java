package sellatix.util.xml;

import org.w3c.dom.Node;

/** Matches DOM nodes of one node type (Node.ELEMENT_NODE, TEXT_NODE...). */
class NodeTypeMatcher extends AbstractDOMMatcher {
  private final short nodeType;

  NodeTypeMatcher(final short nodeType) {
    super("NodeTypeMatcher");
    this.nodeType = nodeType;
  }

  @Override
  public boolean doesMatch(final Node node) {
    return node.getNodeType() == nodeType;
  }

  @Override
  public Object getCriteria() {
    return Short.valueOf(nodeType);
  }
}
