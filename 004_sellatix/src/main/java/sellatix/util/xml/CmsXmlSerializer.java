package sellatix.util.xml;

import sellatix.util.matcher.AbstractMatcher;

import java.io.IOException;

import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Node;

/**
 * XML serializer that leaves out every node (with its subtree) the print-control matcher
 * rejects; a null matcher writes everything.
 */
class CmsXmlSerializer extends XMLSerializer {
  private final AbstractMatcher printControlMatcher;

  CmsXmlSerializer(final AbstractMatcher printControlMatcher) {
    this.printControlMatcher = printControlMatcher;
  }

  @Override
  protected void serializeNode(final Node node) throws IOException {
    if (printControlMatcher == null || printControlMatcher.doesMatch(node)) {
      super.serializeNode(node);
    }
  }
}
