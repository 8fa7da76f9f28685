package sellatix.util.xml;

import sellatix.util.matcher.AbstractMatcher;

import org.w3c.dom.Node;

/**
 * A matcher on DOM nodes; anything that is not a Node does not match.
 */
abstract class AbstractDOMMatcher extends AbstractMatcher {

  AbstractDOMMatcher(final String name) {
    super(name, 0);
  }

  public abstract boolean doesMatch(Node node);

  @Override
  public boolean doesMatch(final Object candidate) {
    return candidate instanceof Node && doesMatch((Node) candidate);
  }

  @Override
  public Object[] getMetadata() {
    return null;
  }
}
