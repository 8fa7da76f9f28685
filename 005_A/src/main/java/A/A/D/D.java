/*
 * Paints graph views into DOM elements, giving every node and edge its own <g> element with an id
 * attribute and grouping label output in one of several modes. A pass starts in the two public
 * view overrides: paint runs the prepare hook and, in MODE_4, creates a LabelRegistry that is
 * flushed and dropped in a finally block. The superclass then calls back into the node and edge
 * overrides. paintNode and paintEdge append a fresh <g> to the element from Č(), pass it to Ă, and
 * dispatch on getMode to a label strategy or a plain superclass paint. They then pass the parent
 * back to Ă and call the writeNodeElement or writeEdgeElement hook. The strategies regroup <text>
 * elements after painting, paint labels one by one into their own groups, swap labels for
 * forwarding wrapper labels that open a group when painted, or install ConfigurationWrapper
 * configurations by name through the registry.
 */
package A.A.D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import y.A.Y;
import y.G.W;
import y.G.a;
import y.I.L;
import y.I.M;
import y.view.DA;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.KA;
import y.view.NodeLabel;
import y.view.NodeRealizer;
import y.view.YLabel;

/**
 * An <code>G</code> subclass that paints into DOM Elements. This enhancer has several modes of operation.
 * @see #setMode(byte)
 * @see #getMode()
 */
public class D extends G {
  
  /**
   * Denotes an operation mode of the enhancer which paints the complete node, edge and label
   * information into <code>&lt;g&gt;</code> elements.
   * @see #setMode(byte)
   * @see #getMode()
   */
  public static final byte MODE_0 = 0;
  
  /**
   * Denotes an operation mode which paints the labels as usual and afterwards groups the
   * <code>&lt;text&gt;</code> elements of each multi-line label into a separate
   * <code>&lt;g&gt;</code> element.
   * @see #setMode(byte)
   * @see #getMode()
   */
  public static final byte MODE_1 = 1;
  
  /**
   * Denotes an operation mode which encloses each <code>NodeLabel</code> paint into a separate
   * <code>&lt;g&gt;</code> element.
   * @see #setMode(byte)
   * @see #getMode()
   */
  public static final byte MODE_2 = 2;
  
  /**
   * Denotes an operation mode which adds wrapper labels for each <code>NodeLabel</code> instance,
   * in order to get <code>&lt;g&gt;</code> elements for each <code>NodeLabel</code> translated to its
   * own element.
   * @see #setMode(byte)
   * @see #getMode()
   */
  public static final byte MODE_3 = 3;
  
  /**
   * Denotes an operation mode which assigns a <code>ConfigurationWrapper</code> to <code>YLabel</code>
   * instances.
   * @see #setMode(byte)
   * @see #getMode()
   */
  public static final byte MODE_4 = 4;
  
  /**
   * Starts as MODE_3. setMode does no range check, and paintNode and paintEdge send any value
   * other than MODE_1 to MODE_4 to their default branch, which behaves like MODE_0.
   */
  private byte mode = MODE_3;
  /**
   * Non-null only while paint runs in MODE_4: it is created at the start of each pass and set back
   * to null in paint's finally block, so names cached in one pass never carry over to the next.
   */
  private LabelRegistry registry; //only used in MODE_IV
  
  /**
   * These five Class references start out null and are filled lazily by register through
   * classForName. Once set, each reference is reused for the life of the class.
   */
  static Class yLabelCClass;
  static Class yLabelIClass;
  static Class yLabelHClass;
  static Class yLabelBClass;
  static Class yLabelDClass;
  
  /**
   * Unselected entry point for a whole view, delegating with the selection flag false.
   */
  public void ā(Graphics2D graphicsContext, DA view) {
    paint(graphicsContext,view,false);
  }
  
  /**
   * Selected entry point for a whole view; it mirrors ā but passes true, so paint forwards to
   * super.Ă.
   */
  public void Ă(Graphics2D graphicsContext, DA view) {
    paint(graphicsContext,view,true);
  }
  
  private void paint(final Graphics2D graphicsContext, DA view, final boolean painSelection) {
    // The mode is read once here, so the decisions to create the registry and to flush it agree
    // even if setMode is called while painting.
    final byte mode = this.getMode();
    //create the helper instance in MODE_IV
    if (mode == MODE_4) {
      registry = new LabelRegistry(this);
    }
    try {
      // prepare runs inside the try block, so if it throws, the registry created just above is
      // still flushed and cleared.
      prepare();
      if (painSelection) {
        super.Ă(graphicsContext,view);
      } else {
        super.ā(graphicsContext,view);
      }
    } finally {
      // Runs whether painting finished or threw, so a failed pass never leaves a registry behind
      // for the next one.
      if (mode == MODE_4) {
        registry.flush();
        registry = null;
      }
    }
  }

  /**
   * For nodes, ă is the unselected path and Ą the selected one; paintNode maps its flag back onto
   * the same two superclass methods.
   */
  public void ă(Graphics2D graphicsContext, NodeRealizer nodeRealizer) {
    paintNode(graphicsContext,nodeRealizer,false);
  }
  
  public void Ą(Graphics2D graphicsContext, NodeRealizer nodeRealizer) {
    paintNode(graphicsContext,nodeRealizer,true);
  }

  /**
   * For edges the roles are swapped compared with nodes: Ą is the unselected path and ă the
   * selected one. paintEdge and every edge strategy keep that mapping.
   */
  public void Ą(Graphics2D graphicsContext, EdgeRealizer edgeRealizer) {
    paintEdge(graphicsContext,edgeRealizer,false);
  }
  
  public void ă(Graphics2D graphicsContext, EdgeRealizer edgeRealizer) {
    paintEdge(graphicsContext,edgeRealizer,true);
  }
  
  /**
   * Paints the specified node into its own <code>&lt;g&gt;</code> element.
   * @param graphicsContext the <code>Graphics2D</code> context.
   * @param nodeRealizer the <code>NodeRealizer</code> to paint.
   * @param paintSelection indicates whether the node is selected.
   * @see #writeNodeElement(y.A.Y, org.w3c.dom.Element)
   * @see #writeNodeLabel(y.view.NodeLabel, org.w3c.dom.Element)
   */
  protected void paintNode(Graphics2D graphicsContext, NodeRealizer nodeRealizer, boolean paintSelection) {
    // The current parent is captured before the new group is handed to Ă, so the same parent can
    // be passed back to Ă once the node is done.
    final Element parent = this.Č();
    final Element element = this.ā("g");
    // With the default nodeId, a node whose Ē() yields 7 gets the id "y.node.7".
    element.setAttribute("id", nodeId(nodeRealizer.ē()));
    parent.appendChild(element);
    // Every strategy below runs while this node's <g> is the element last passed to Ă.
    this.Ă(element);

    switch (this.getMode()) {
      case MODE_1:
        paintNodeLabelsDetached(graphicsContext, nodeRealizer, paintSelection, element);
        break;
      case MODE_2:
        wrapNodeLabelsDetached(graphicsContext, nodeRealizer, paintSelection, element);
        break;
      case MODE_3:
        wrapNodeLabels(graphicsContext,nodeRealizer,paintSelection,element);
        break;
      case MODE_4:
        paintNodeWrapped(graphicsContext, nodeRealizer, paintSelection, element);
        break;
      default:
        if (paintSelection) {
          super.Ą(graphicsContext,nodeRealizer);
        } else {
          super.ă(graphicsContext,nodeRealizer);
        }
        break;
    }
    // The parent is passed back before writeNodeElement runs, so the hook sees a finished node
    // group and may change it freely.
    this.Ă(parent);
    writeNodeElement(nodeRealizer.ē(), element);
  }
  
  /**
   * MODE_4 strategy. It saves each label's đ() string, replaces it with the configuration name the
   * registry returns for that string, and paints through the superclass. The finally block puts
   * the saved strings back. Two labels with equal đ() strings share one name, because the registry
   * caches by contents.
   */
  private void paintNodeWrapped(Graphics2D graphicsContext, NodeRealizer nodeRealizer, boolean paintSelection, Element element) {
    final String[] labels = new String[nodeRealizer.đ()];
    final int labelCount = nodeRealizer.đ();
    for (int i = 0; i < labelCount; i++) {
      labels[i] = nodeRealizer.ą(i).đ();
    }
    try {
      final int strCount = nodeRealizer.đ();
      for (int i = 0; i < strCount; i++) {
        // nodeLabelName registers a ConfigurationWrapper under a derived name the first time it
        // sees a string. A null string maps to the default wrapper name.
        nodeRealizer.ą(i).ă(registry.nodeLabelName(labels[i]));
      }
      // Points the registry at this node's <g>, so ConfigurationWrapper appends each label's group
      // under this node.
      registry.setCurrent(element);
      if (paintSelection) {
        super.Ą(graphicsContext,nodeRealizer);
      } else {
        super.ă(graphicsContext,nodeRealizer);
      }
    } finally {
      // Restoring in finally keeps a paint failure from leaving registry names on the labels after
      // the pass.
      final int strCount = nodeRealizer.đ();
      for (int i = 0; i < strCount; i++) {
        nodeRealizer.ą(i).ă(labels[i]);
      }
    }
  }
  
  /**
   * MODE_3 strategy. It swaps every label on the realizer for a NodeLabelWrapper's forwarding
   * label, paints, and then swaps the originals back in their original order.
   */
  private void wrapNodeLabels(Graphics2D graphicsContext, NodeRealizer nodeRealizer, boolean paintSelection, Element element) {
    final int labelCount = nodeRealizer.đ();
    final NodeLabelWrapper[] labels = new NodeLabelWrapper[labelCount];
    // This loop walks from the highest index down, reading ą(i) before passing it to ā. If ā
    // removes the label, the lower indices still to be visited do not shift.
    for (int i = labelCount - 1; i > -1; i--) {
      final NodeLabel label = nodeRealizer.ą(i);
      labels[i] = new NodeLabelWrapper(element,label);
      nodeRealizer.ā(label);
    }
    // Wrappers are passed to Ă in forward order, so wrapper i stands at the index label i held.
    for (int i = 0; i < labelCount; i++) {
      nodeRealizer.Ă(labels[i].wrapped);
    }
    try {
      //pass up to (less specific) superclass
      if (paintSelection) {
        super.Ą(graphicsContext,nodeRealizer);
      } else {
        super.ă(graphicsContext,nodeRealizer);
      }
    } finally {
      // The labels at each index are wrappers at this point. They are passed to ā from the top
      // down, and the originals are then restored in forward order, even if painting failed.
      for (int i = labelCount - 1; i > -1; i--) {
        nodeRealizer.ā(nodeRealizer.ą(i));
      }
      for (int i = 0; i < labelCount; i++) {
        nodeRealizer.Ă(labels[i].label);
      }
    }
  }
  
  
  /**
   * MODE_2 strategy. When painting a selection it does nothing special. Otherwise it paints the
   * node body with every label switched off and then paints each label by itself into a <g> of its
   * own under the node's element.
   */
  private void wrapNodeLabelsDetached(Graphics2D graphicsContext, NodeRealizer nodeRealizer, boolean paintSelection, Element element) {
    if (paintSelection) {
      //pass up to (less specific) superclass
      super.Ą(graphicsContext,nodeRealizer);
    } else {
      final int labelCount = nodeRealizer.đ();
      // Each label's Ę() flag is saved before Ă(false) is applied, so the finally block can
      // restore exactly the state each label had, visible or not.
      final boolean[] visibilities = new boolean[labelCount];
      for (int i = 0; i < labelCount; i++) {
        final NodeLabel label = nodeRealizer.ą(i);
        visibilities[i] = label.Ę();
        label.Ă(false);
      }
      try {
        //pass up to (less specific) superclass
        super.ă(graphicsContext,nodeRealizer);
      } finally {
        for (int i = 0; i < labelCount; i++) {
          nodeRealizer.ą(i).Ă(visibilities[i]);
        }
      }
      // This loop runs after visibility is restored. Each label gets a new <g> appended in index
      // order, so the groups match the label indices one for one.
      for (int i = 0; i < labelCount; i++) {
        NodeLabel label = nodeRealizer.ą(i);
        final Element textElement = this.ā("g");
        element.appendChild(textElement);
        this.Ă(textElement);
        try {
          label.ā(graphicsContext);
        } finally {
          // Both steps sit in finally, so the node element is passed back to Ă and writeNodeLabel
          // still receives the group even if the label's paint throws part way through.
          this.Ă(element);
          writeNodeLabel(label, textElement);
        }
      }
    }
  }
  
  /**
   * MODE_1 strategy. It paints the node normally and then walks the <text> elements produced under
   * the node's group, pairing them with labels in order and wrapping the lines of each multi-line
   * label in a new <g>.
   */
  private void paintNodeLabelsDetached(final Graphics2D graphicsContext, final NodeRealizer nodeRealizer, boolean paintSelection, Element element) {
    if (paintSelection) {
      //pass up to (less specific) superclass
      super.Ą(graphicsContext,nodeRealizer);
    } else {
      super.ă(graphicsContext,nodeRealizer);
    }
    final NodeList textElements = element.getElementsByTagName("text");
    // getElementsByTagName returns a live NodeList, and the loop below moves nodes around, so the
    // list is first copied into a fixed array.
    final Node[] nodes = new Node[textElements.getLength()];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = textElements.item(i);
    }
    //a multi-line label is rendered as several <text> elements; these are grouped
    //into a <g> element, which correlates them with their NodeLabel.
    final int labelCount = nodeRealizer.đ();
    // Index k walks the labels and index i walks the <text> array. The pairing holds only when
    // each visible, non-empty label produced exactly one <text> per line, in label order, and the
    // node body produced none.
    for (int i = 0, k = 0; k < labelCount; k++) {
      final NodeLabel label = nodeRealizer.ą(k);
      // Hidden labels and labels whose ě() text is empty are assumed to have emitted no <text>
      // element, so they consume none.
      if (label.Ę() && !"".equals(label.ě())) {
        // StringTokenizer treats each \n and \r as a delimiter and skips empty tokens. So "A\nB"
        // and "A\r\nB" both give 2, "A" gives 1, and "\n" gives 0. A count of 0 falls to the else
        // branch and still consumes one element.
        final int lineCount = new StringTokenizer(label.ě(),"\n\r").countTokens();
        if (lineCount > 1) {
          final Element group = this.ā("g");
          final Node parent = nodes[i].getParentNode();
          // The group is inserted where the first line sat, so after the move the lines keep both
          // their order and their place among the siblings. Every line must share that parent, or
          // removeChild throws a DOMException.
          parent.insertBefore(group,nodes[i]);
          for (int j = 0; j < lineCount; j++,i++) {
            final Element currentNode = (Element)nodes[i];
            parent.removeChild(currentNode);
            group.appendChild(currentNode);
          }
          writeNodeLabel(label, group);
        } else {
          // A single-line label keeps its <text> element as is and passes it to the hook, which is
          // why the hook parameter may be either <text> or <g>.
          writeNodeLabel(label, (Element)nodes[i]);
          i++;
        }
      }
    }
  }
  
  /**
   * Edge counterpart of paintNode, with the same element handling and hook order but ids taken
   * from edgeId and the swapped ă/Ą selection mapping.
   */
  protected void paintEdge(Graphics2D graphicsContext, EdgeRealizer edgeRealizer, boolean paintSelection) {
    final Element parent = this.Č();
    final Element element = this.ā("g");
    // With the default edgeId, an edge whose ĝ() yields 3 gets the id "y.edge.3".
    element.setAttribute("id", edgeId(edgeRealizer.ŧ()));
    parent.appendChild(element);
    this.Ă(element);
    switch (this.getMode()) {
      case MODE_1:
        paintEdgeLabelsDetached(graphicsContext, edgeRealizer, paintSelection, element);
        break;
      case MODE_2:
        wrapEdgeLabelsDetached(graphicsContext, edgeRealizer, paintSelection, element);
        break;
      case MODE_3:
        wrapEdgeLabels(graphicsContext,edgeRealizer,paintSelection,element);
        break;
      case MODE_4:
        paintEdgeWrapped(graphicsContext, edgeRealizer, paintSelection, element);
        break;
      default:
        if (paintSelection) {
          super.ă(graphicsContext,edgeRealizer);
        } else {
          super.Ą(graphicsContext,edgeRealizer);
        }
        break;
    }
    // Passed back before writeEdgeElement, as in paintNode.
    this.Ă(parent);
    writeEdgeElement(edgeRealizer.ŧ(), element);
  }
  
  /**
   * MODE_4 for edges. It saves each label's đ() string, swaps in the name from edgeLabelName,
   * points the registry at this edge's group, paints, and restores the strings in finally.
   */
  private void paintEdgeWrapped(Graphics2D graphicsContext, EdgeRealizer edgeRealizer, boolean paintSelection, Element element) {
    final String[] labels = new String[edgeRealizer.ő()];
    final int labelCount = edgeRealizer.ő();
    for (int i = 0; i < labelCount; i++) {
      labels[i] = edgeRealizer.Ċ(i).đ();
    }
    try {
      final int strCount = edgeRealizer.ő();
      for (int i = 0; i < strCount; i++) {
        edgeRealizer.Ċ(i).ă(registry.edgeLabelName(labels[i]));
      }
      registry.setCurrent(element);
      if (paintSelection) {
        super.ă(graphicsContext,edgeRealizer);
      } else {
        super.Ą(graphicsContext,edgeRealizer);
      }
    } finally {
      final int strCount = edgeRealizer.ő();
      for (int i = 0; i < strCount; i++) {
        edgeRealizer.Ċ(i).ă(labels[i]);
      }
    }
  }
  
  /**
   * MODE_3 for edges. It uses the same swap, paint and restore order as wrapNodeLabels, with
   * EdgeLabelWrapper and the Ċ accessors.
   */
  private void wrapEdgeLabels(Graphics2D graphicsContext, EdgeRealizer edgeRealizer, boolean paintSelection, Element element) {
    final int labelCount = edgeRealizer.ő();
    final EdgeLabelWrapper[] labels = new EdgeLabelWrapper[labelCount];
    // Walking downward keeps the not yet visited lower indices valid if ā removes the label at i.
    for (int i = labelCount - 1; i > -1; i--) {
      final EdgeLabel label = edgeRealizer.Ċ(i);
      labels[i] = new EdgeLabelWrapper(element,label);
      edgeRealizer.ā(label);
    }
    for (int i = 0; i < labelCount; i++) {
      edgeRealizer.Ă(labels[i].wrapped);
    }
    try {
      //pass up to (more generic) superclass
      if (paintSelection) {
        super.ă(graphicsContext,edgeRealizer);
      } else {
        super.Ą(graphicsContext,edgeRealizer);
      }
    } finally {
      // The finally block puts the originals back in forward order whether or not painting
      // succeeded.
      for (int i = labelCount - 1; i > -1; i--) {
        edgeRealizer.ā(edgeRealizer.Ċ(i));
      }
      for (int i = 0; i < labelCount; i++) {
        edgeRealizer.Ă(labels[i].label);
      }
    }
  }
  
  /**
   * MODE_2 for edges. It paints the edge path with labels switched off, restores their Ę() state,
   * and then paints each label into its own <g> under the edge element.
   */
  private void wrapEdgeLabelsDetached(Graphics2D graphicsContext, EdgeRealizer edgeRealizer, boolean paintSelection, Element element) {
    if (paintSelection) {
      //pass up to (more generic) superclass
      super.ă(graphicsContext,edgeRealizer);
    } else {
      final int labelCount = edgeRealizer.ő();
      final boolean[] visibilities = new boolean[labelCount];
      for (int i = 0; i < labelCount; i++) {
        final EdgeLabel label = edgeRealizer.Ċ(i);
        visibilities[i] = label.Ę();
        label.Ă(false);
      }
      try {
        //pass up to (more generic) superclass
        super.Ą(graphicsContext,edgeRealizer);
      } finally {
        for (int i = 0; i < labelCount; i++) {
          edgeRealizer.Ċ(i).Ă(visibilities[i]);
        }
      }
      // One <g> per label index is added even for labels whose saved flag was false. Whether
      // anything is drawn into that group depends on the label's own paint.
      for (int i = 0; i < labelCount; i++) {
        EdgeLabel label = edgeRealizer.Ċ(i);
        final Element textElement = this.ā("g");
        element.appendChild(textElement);
        this.Ă(textElement);
        try {
          label.ā(graphicsContext);
        } finally {
          this.Ă(element);
          writeEdgeLabel(label, textElement);
        }
      }
    }
  }
  
  /**
   * MODE_1 for edges. After a normal paint, the lines of each multi-line label are grouped into a
   * new <g> with the same ordering precondition as for node labels.
   */
  private void paintEdgeLabelsDetached(final Graphics2D graphicsContext, final EdgeRealizer edgeRealizer, boolean paintSelection, Element element) {
    if (paintSelection) {
      super.ă(graphicsContext,edgeRealizer);
    } else {
      //pass up to (more generic) superclass
      super.Ą(graphicsContext,edgeRealizer);
    }
    final int labelCount = edgeRealizer.ő();
    // This live list is copied into an array before any <text> node is moved.
    final NodeList textElements = element.getElementsByTagName("text");
    final Node[] nodes = new Node[textElements.getLength()];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = textElements.item(i);
    }
    //a multi-line label is rendered as several <text> elements; these are grouped
    //into a <g> element, which correlates them with their EdgeLabel.
    for (int i = 0, k = 0; k < labelCount; k++) {
      final EdgeLabel label = edgeRealizer.Ċ(k);
      if (label.Ę() && !"".equals(label.ě())) {
        // For example, label text "x\ny\nz" yields 3 tokens, so the next three array entries are
        // moved into one group and i advances by 3.
        final int lineCount = new StringTokenizer(label.ě(),"\n\r").countTokens();
        if (lineCount > 1) {
          final Element group = this.ā("g");
          final Node parent = nodes[i].getParentNode();
          parent.insertBefore(group,nodes[i]);
          for (int j = 0; j < lineCount; j++,i++) {
            final Element currentNode = (Element)nodes[i];
            parent.removeChild(currentNode);
            group.appendChild(currentNode);
          }
          writeEdgeLabel(label, group);
        } else {
          writeEdgeLabel(label, (Element)nodes[i]);
          i++;
        }
      }
    }
  }
  
  /**
   * Triggers some action. This callback is invoked from the paint(...) method at the begin of the
   * actual paint operation, before any of the <code>writeNodeElement(...)</code>,
   * <code>writeNodeLabel(...)</code>, <code>writeEdgeElement(...)</code>, and
   * <code>writeEdgeLabel(...)</code> methods has been called.
   * The default implementation does nothing.
   */
  protected void prepare() {}

  /**
   * Adds some metadata to the <code>&lt;g&gt;</code> element that covers the rendering of a
   * <code>Y</code> instance. This callback is invoked after the node has been painted
   * into the <code>&lt;g&gt;</code> element.
   * Subclasses can override this method in order to add some content.
   * The default implementation does nothing.
   * @param node the <code>Y</code> that will be rendered into <code>element</code>.
   * @param element the <code>&lt;g&gt;</code> element that encloses the content created for <code>node</code>.
   * @see #nodeId(y.A.Y)
   */
  protected void writeNodeElement(Y node, Element element) {}

  /**
   * Adds some metadata to the <code>&lt;g&gt;</code> element that covers the rendering of a
   * <code>NodeLabel</code> instance. This callback is invoked after the label has been painted
   * into the element.
   * Subclasses can override this method in order to add some content.
   * The default implementation does nothing.
   * @param nodeLabel the <code>NodeLabel</code> that will be rendered into <code>element</code>.
   * @param group the <code>&lt;text&gt;</code> element that encloses the content created for <code>nodeLabel</code>. This parameter may be <code>&lt;g&gt;</code> element.
   */
  protected void writeNodeLabel(NodeLabel nodeLabel, Element group) {}

  /**
   * Adds some metadata to the <code>&lt;g&gt;</code> element that covers the rendering of a
   * <code>y.A.H</code> instance. This callback is invoked after the edge has been painted
   * into the <code>&lt;g&gt;</code> element.
   * Subclasses can override this method in order to add some content.
   * The default implementation does nothing.
   * @param edge the <code>y.A.H</code> that will be rendered into <code>element</code>.
   * @param element the <code>&lt;g&gt;</code> element that encloses the content created for <code>edge</code>.
   * @see #edgeId(y.A.H)  
   */
  protected void writeEdgeElement(y.A.H edge, Element element) {}

  /**
   * Adds some metadata to the <code>&lt;g&gt;</code> element that covers the rendering of a
   * <code>EdgeLabel</code> instance. This callback is invoked after the label has been painted
   * into the element.
   * Subclasses can override this method in order to add some content.
   * The default implementation does nothing.
   * @param edgeLabel the <code>EdgeLabel</code> that will be rendered into <code>element</code>.
   * @param group the <code>&lt;text&gt;</code> element that encloses the content created for <code>edgeLabel</code>. This parameter may be <code>&lt;g&gt;</code> element.
   */
  protected void writeEdgeLabel(EdgeLabel edgeLabel, Element group) {}

  /**
   * Returns the ID to use for the SVG element that covers <code>node</code>.
   * The default implementation returns <code>"y.node.&lt;node.Ē()&gt;"</code>.
   * @param node The <code>Y</code> that is painted.
   * @see #writeNodeElement(y.A.Y, org.w3c.dom.Element)
   */
  protected String nodeId(Y node) {
    // StringBuffer.append renders the Ē() value as String.valueOf would, so the ids are as
    // distinct as those values are.
    return new StringBuffer().append("y.node.").append(node.Ē()).toString();
  }

  /**
   * Returns the ID to use for the SVG element that covers <code>edge</code>.
   * The default implementation returns <code>"y.edge.&lt;edge.ĝ()&gt;"</code>.
   * @param edge The <code>y.A.H</code> that is painted.
   * @see #writeEdgeElement(y.A.H, org.w3c.dom.Element)
   */
  protected String edgeId(y.A.H edge) {
    // The id is built the same way as in nodeId, from edge.ĝ().
    return new StringBuffer().append("y.edge.").append(edge.ĝ()).toString();
  }

  /**
   * Returns the current operation mode of the enhancer.
   * @return the current operation mode.
   * @see #setMode(byte)
   * @see #MODE_0
   * @see #MODE_1
   * @see #MODE_2
   * @see #MODE_3
   * @see #MODE_4
   */
  public byte getMode() {
    // paint reads this once per pass, but paintNode and paintEdge read it again for every element.
    return mode;
  }
  
  /**
   * Determines how node and edge labels will be painted into the underlying
   * DOM document.
   * @param mode the mode to set.
   * @see #getMode()
   * @see #MODE_0
   * @see #MODE_1
   * @see #MODE_2
   * @see #MODE_3
   * @see #MODE_4
   */
  public void setMode(byte mode) {
    // paint and the node and edge paths read the mode separately, so it should stay fixed while a
    // pass runs. Switching to MODE_4 mid-pass would reach the MODE_4 paths without a registry.
    this.mode = mode;
  }
      
  
  //============================================================================================
  // Helper classes for label management
  //============================================================================================
  private static final class LabelRegistry {
    /**
     * Each factory adapts the enhancer for ConfigurationWrapper: createGroup and setCurrent
     * forward to the enhancer's ā("g") and Ă, and writeLabel goes to the edge or node hook. Both
     * read the current element from this registry.
     */
    private final ElementFactory edgeFactory;
    private final ElementFactory nodeFactory;
    /**
     * These maps take label contents to the configuration name registered for it, so each distinct
     * content string is registered at most once per pass. HashMap allows a null key, so null
     * contents is cached as well.
     */
    private final Map edgeNames = new HashMap();
    private final Map nodeNames = new HashMap();
    /**
     * Set by paintNodeWrapped and paintEdgeWrapped just before each element is painted. It is the
     * parent under which ConfigurationWrapper appends label groups.
     */
    private Element currentElement;

    /**
     * The enhancer is captured by both anonymous factories, so every group and hook call is routed
     * through the enhancer that owns this pass.
     */
    LabelRegistry(final D enhancer) {
      edgeFactory = new ElementFactory() {
        public Element createGroup() {
          return enhancer.ā("g");
        }

        public Element currentElement() {
          return LabelRegistry.this.currentElement();
        }

        public void setCurrent(Element currentElement) {
          enhancer.Ă(currentElement);
        }

        // The cast holds because this factory is handed only to wrappers registered through
        // EdgeLabel.ů().
        public void writeLabel(YLabel label, Element element) {
          enhancer.writeEdgeLabel((EdgeLabel)label, element);
        }        
      };
      nodeFactory = new ElementFactory() {
        public Element createGroup() {
          return enhancer.ā("g");
        }
        
        public Element currentElement() {
          return LabelRegistry.this.currentElement();
        }
        
        public void setCurrent(Element currentElement) {
          enhancer.Ă(currentElement);
        }

        // The cast holds because the node factory reaches only configurations registered through
        // NodeLabel.ļ().
        public void writeLabel(YLabel label, Element element) {
          enhancer.writeNodeLabel((NodeLabel)label, element);
        }
      };
    }

    /**
     * Called from paint's finally block. Every name registered during the pass is passed to the ā
     * method of the factory it came from; the map keys are not used.
     */
    void flush() {
      // The empty check skips the factory lookup entirely when no label of that kind was
      // registered.
      if (!edgeNames.isEmpty()) {
        YLabel.A_2 factory = EdgeLabel.ů();
        for (Iterator it = edgeNames.values().iterator(); it.hasNext(); ) {
          factory.ā((String)it.next());
        }
      }
      if (!nodeNames.isEmpty()) {
        YLabel.A_2 factory = NodeLabel.ļ();
        for (Iterator it = nodeNames.values().iterator(); it.hasNext(); ) {
          factory.ā((String)it.next());
        }
      }
    }

    Element currentElement() {
      return currentElement;
    }

    void setCurrent(Element currentElement) {
      this.currentElement = currentElement;
    }

    /**
     * On a cache miss, registers a new configuration through the node label factory and remembers
     * the name. Later calls with equal contents return the cached name without registering again.
     */
    String nodeLabelName(String contents) {
      String nodeName = (String)nodeNames.get(contents);
      if (nodeName == null) {
        nodeName = register(contents, NodeLabel.ļ(), nodeFactory);
        nodeNames.put(contents, nodeName);
      }
      return nodeName;
    }

    /**
     * Edge counterpart of nodeLabelName, backed by the edgeNames map and EdgeLabel.ů().
     */
    String edgeLabelName(String contents) {
      String edgeName = (String)edgeNames.get(contents);
      if (edgeName == null) {
        edgeName = register(contents, EdgeLabel.ů(), edgeFactory);
        edgeNames.put(contents, edgeName);
      }
      return edgeName;
    }

    /**
     * Builds a map from the five YLabel configuration class objects to implementations and
     * registers it under a name derived from contents, then returns that name. Only the C entry is
     * wrapped.
     */
    private static String register(String contents, YLabel.A_2 factory, ElementFactory elementFactory) {
      final Map types = new HashMap();
      final String configName;
      // With null contents, just the C entry is filled, with a wrapper around a new KA, under a
      // fixed default name.
      if (contents == null) {
        configName = "yext.svg.io.SVGDOMEnhancer.DEFAULT_CONFIGURATON_WRAPPER";
        types.put(yLabelCClass == null ? (yLabelCClass = classForName("y.view.YLabel$C")) : yLabelCClass, new ConfigurationWrapper(new KA(), elementFactory));
      } else {
        // For example, contents "foo" gives the name
        // "yext.svg.io.SVGDOMEnhancer.CONFIGURATON_WRAPPER:foo".
        configName = "yext.svg.io.SVGDOMEnhancer.CONFIGURATON_WRAPPER:"+contents;
        // The order matters: index 0 must be the C class, because it alone is wrapped and the loop
        // below copies entries from index 1 on unchanged.
        final Class[] configClasses = new Class[] {
          yLabelCClass == null ? (yLabelCClass = classForName("y.view.YLabel$C")) : yLabelCClass,
          yLabelIClass == null ? (yLabelIClass = classForName("y.view.YLabel$I")) : yLabelIClass,
          yLabelHClass == null ? (yLabelHClass = classForName("y.view.YLabel$H")) : yLabelHClass,
          yLabelBClass == null ? (yLabelBClass = classForName("y.view.YLabel$B")) : yLabelBClass,
          yLabelDClass == null ? (yLabelDClass = classForName("y.view.YLabel$D")) : yLabelDClass
        };
        final Object baseConfig = factory.ā(contents, configClasses[0]);
        // When the existing entry is missing or not a YLabel.C, a fresh KA is wrapped instead, so
        // the C entry always ends up holding a ConfigurationWrapper.
        final YLabel.C configC = baseConfig instanceof YLabel.C ? (YLabel.C)baseConfig : new KA();
        types.put(configClasses[0], new ConfigurationWrapper(configC, elementFactory));
        for (int i = 1; i < configClasses.length; i++) {
          // The other four entries are copied as the factory returns them, null included.
          types.put(configClasses[i], factory.ā(contents, configClasses[i]));
        }
      }
      factory.ā(configName, types);
      return configName;
    }
  }
  
  /**
   * A YLabel.C that forwards to a delegate, except that the two-argument paint is bracketed by a
   * new group element under the factory's current element.
   */
  private static final class ConfigurationWrapper implements YLabel.C {

    private final YLabel.C delegate;
    private final ElementFactory factory;

    ConfigurationWrapper(YLabel.C delegate, ElementFactory factory) {
      this.delegate = delegate;
      this.factory = factory;
    }

    /**
     * The L-returning methods forward unchanged, so wrapping changes only where output lands, not
     * the values these methods return.
     */
    public L ā(YLabel label) {
      return delegate.ā(label);
    }

    public L Ă(YLabel label) {
      return delegate.Ă(label);
    }

    public void ā(YLabel label, Graphics2D graphics) {
      // The group is appended before setCurrent is called, so it is already in the tree while the
      // delegate paints. The previous element is then restored and the hook runs with the filled
      // group.
      final Element group = factory.createGroup();
      final Element parent = factory.currentElement();
      parent.appendChild(group);
      factory.setCurrent(group);
      delegate.ā(label, graphics);
      factory.setCurrent(parent);
      factory.writeLabel(label, group);
    }

    /**
     * Output painted through this rectangle form lands in whatever element is current, with no
     * group of its own.
     */
    public void ā(YLabel label, Graphics2D graphics, double x, double y, double w, double h) {
      //not wrapped
      delegate.ā(label, graphics, x, y, w, h);
    }

    public void Ă(YLabel label, Graphics2D graphics, double x, double y, double w, double h) {
      //not wrapped
      delegate.Ă(label, graphics, x, y, w, h);
    }
  }

  /**
   * Decouples ConfigurationWrapper from both the enhancer and the registry: the wrapper asks for a
   * group, reads and sets the current element, and reports the result through writeLabel.
   */
  private static interface ElementFactory {
    Element createGroup();
    Element currentElement();
    void setCurrent(Element currentElement);
    void writeLabel(YLabel label, Element element);
  }
  
  /**
   * Pairs an original edge label with the edge group it paints into, and holds the forwarding
   * label that stands in for it on the realizer during a MODE_3 paint.
   */
  private class EdgeLabelWrapper {
    private final EdgeLabel wrapped;
    private final Element element;
    private final EdgeLabel label;

    EdgeLabelWrapper(Element element, EdgeLabel label) {
      this.element = element;
      this.label = label;
      this.wrapped = new WrappedEdgeLabel(label.ě(),label.ģ());
    }
    
    /**
     * An inner, non-static class, so it can reach both the enhancer and the wrapper's fields. Each
     * paint through it opens a new <g> under the wrapper's element.
     */
    private final class WrappedEdgeLabel extends EdgeLabel {
      private WrappedEdgeLabel(String text, byte fontStyle) {
        super(text,fontStyle);
      }
  
      /**
       * Every call appends a new group, so a label painted twice in one pass yields two groups.
       */
      public void ā(Graphics2D g) {
        //create a group element that encloses all SVG primitives
        //generated in the current paint
        final Element textElement = D.this.ā("g");
        EdgeLabelWrapper.this.element.appendChild(textElement);
        D.this.Ă(textElement);
        // The original label does the drawing while the new group is the element last passed to Ă.
        EdgeLabelWrapper.this.label.ā(g);
        D.this.Ă(EdgeLabelWrapper.this.element);
        writeEdgeLabel(EdgeLabelWrapper.this.label,textElement);
      }
      
      public Object clone() {
        return super.clone();
      }
      
      public void ā(YLabel l) {
        EdgeLabelWrapper.this.label.ā(l);
      }
      
      public void Ĭ() {
        EdgeLabelWrapper.this.label.Ĭ();
      }
      
      public void Ă(String anchor) {
        EdgeLabelWrapper.this.label.Ă(anchor);
      }
      
      public void ċ(double angle) {
        EdgeLabelWrapper.this.label.ċ(angle);
      }
      
      public void Ą(double x, double y) {
        EdgeLabelWrapper.this.label.Ą(x,y);
      }
      
      public double Ŭ() {
        return EdgeLabelWrapper.this.label.Ŭ();        
      }
      
      public void Ĕ(byte mode) {
        EdgeLabelWrapper.this.label.Ĕ(mode);
      }
      
      public byte Ů() {
        return EdgeLabelWrapper.this.label.Ů();
      }
      
      public void Ċ(double distance) {
        EdgeLabelWrapper.this.label.Ċ(distance);
      }
      
      public Object ċ(double x, double y) {
        return EdgeLabelWrapper.this.label.ċ(x,y);
      }
      
      public Object Ċ(double x, double y) {
        return EdgeLabelWrapper.this.label.Ċ(x,y);
      }
      
      public double ţ() {
        return EdgeLabelWrapper.this.label.ţ();
      }
      
      public boolean Ŧ() {
        return EdgeLabelWrapper.this.label.Ŧ();
      }
      
      public boolean ť() {
        return EdgeLabelWrapper.this.label.ť();
      }
      
      public void ā(byte alignment) {
        EdgeLabelWrapper.this.label.ā(alignment);
      }
      
      public byte ĩ() {
        return EdgeLabelWrapper.this.label.ĩ();
      }
      
      public void ą(byte position) {
        EdgeLabelWrapper.this.label.ą(position);
      }
      
      public byte[] ŭ() {
        return EdgeLabelWrapper.this.label.ŭ();
      }
      
      public y.A.H ũ() {
        return EdgeLabelWrapper.this.label.ũ();
      }
      
      public EdgeRealizer ū() {
        return EdgeLabelWrapper.this.label.ū();
      }
      
      public void ā(EdgeRealizer edgeRealizer) {
        EdgeLabelWrapper.this.label.ā(edgeRealizer);
      }
      
      public W š() {
        return EdgeLabelWrapper.this.label.š();
      }
      
      public void Ă(W labelLayout) {
        EdgeLabelWrapper.this.label.Ă(labelLayout);
      }
      
      public Object ă(L conf) {
        return EdgeLabelWrapper.this.label.ă(conf);
      }
      
      public Object Ĳ() {
        return EdgeLabelWrapper.this.label.Ĳ();
      }
      
      public void ā(Object userData) {
        EdgeLabelWrapper.this.label.ā(userData);
      }
      
      public void İ() {
        EdgeLabelWrapper.this.label.İ();
      }
      
      public void Ģ() {
        EdgeLabelWrapper.this.label.Ģ();
      }
      
      public L ė() {
        return EdgeLabelWrapper.this.label.ė();
      }
      
      public L ē() {
        return EdgeLabelWrapper.this.label.ē();
      }
      
      public L ć() {
        return EdgeLabelWrapper.this.label.ć();
      }
      
      public L Ħ() {
        return EdgeLabelWrapper.this.label.Ħ();
      }
      
      public L Ć() {
        return EdgeLabelWrapper.this.label.Ć();
      }
      
      public void Ą(L configuration) {
        EdgeLabelWrapper.this.label.Ą(configuration);
      }
      
      public double Ċ() {
        return EdgeLabelWrapper.this.label.Ċ();
      }
      
      public void ā(double width) {
        EdgeLabelWrapper.this.label.ā(width);
      }
      
      public double č() {
        return EdgeLabelWrapper.this.label.č();
      }
      
      public void ą(double height) {
        EdgeLabelWrapper.this.label.ą(height);
      }
      
      public L Ă(L configuration) {
        return EdgeLabelWrapper.this.label.Ă(configuration);
      }
      
      public void į() {
        EdgeLabelWrapper.this.label.į();
      }
      
      public M ĕ() {
        return EdgeLabelWrapper.this.label.ĕ();
      }
      
      /**
       * Unlike the node wrapper, which throws here, the edge wrapper forwards serialization to the
       * original label.
       */
      public void ā(ObjectOutputStream out) throws IOException {
        EdgeLabelWrapper.this.label.ā(out);
      }
      
      public void ă(ObjectInputStream in) throws IOException, ClassNotFoundException {
        EdgeLabelWrapper.this.label.ă(in);
      }
      
      public void ă(String s) {
        EdgeLabelWrapper.this.label.ă(s);
      }
      
      public Object Ĕ() {
        return EdgeLabelWrapper.this.label.Ĕ();
      }
      
      public void Ă(Object userData) {
        EdgeLabelWrapper.this.label.Ă(userData);
      }
      
      public double ĭ() {
        return EdgeLabelWrapper.this.label.ĭ();
      }
      
      public void Ą(double width) {
        EdgeLabelWrapper.this.label.Ą(width);
      }
      
      public double Ą() {
        return EdgeLabelWrapper.this.label.Ą();
      }
      
      public void Ă(double height) {
        EdgeLabelWrapper.this.label.Ă(height);
      }
      
      public void ă(double x, double y) {
        EdgeLabelWrapper.this.label.ă(x,y);
      }
      
      /**
       * The three rectangle-form paints throw, so only the single-argument ā(Graphics2D) path,
       * which creates the group, may be used on a wrapper.
       */
      public void Ă(Graphics2D g, double x, double y, double width, double height) {
        throw new UnsupportedOperationException();
      }
      
      public boolean ą(double x, double y) {
        return EdgeLabelWrapper.this.label.ą(x,y);
      }
      
      public void ā(Graphics2D g, double x, double y, double width, double height) {
        throw new UnsupportedOperationException();
      }
      
      public void ă(Graphics2D g, double x, double y, double width, double height) {
        throw new UnsupportedOperationException();
      }
      
      public boolean Ĩ() {
        return EdgeLabelWrapper.this.label.Ĩ();
      }
      
      public boolean Ĥ() {
        return EdgeLabelWrapper.this.label.Ĥ();
      }
      
      public void Č() {
        EdgeLabelWrapper.this.label.Č();
      }
      
      public void ā(FontRenderContext context) {
        EdgeLabelWrapper.this.label.ā(context);
      }
      
      public void Ă(byte horizontalTextPosition) {
        EdgeLabelWrapper.this.label.Ă(horizontalTextPosition);
      }
      
      public byte Ğ() {
        return EdgeLabelWrapper.this.label.Ğ();
      }
      
      public void Ą(byte verticalTextPosition) {
        EdgeLabelWrapper.this.label.Ą(verticalTextPosition);
      }
      
      public byte Ĉ() {
        return EdgeLabelWrapper.this.label.Ĉ();
      }
      
      public void Ć(byte iconTextGap) {
        EdgeLabelWrapper.this.label.Ć(iconTextGap);
      }
      
      public byte Į() {
        return EdgeLabelWrapper.this.label.Į();
      }
      
      public void ć(boolean b) {
        EdgeLabelWrapper.this.label.ć(b);
      }
      
      public boolean Ē() {
        return EdgeLabelWrapper.this.label.Ē();
      }
      
      public void ă(double d) {
        EdgeLabelWrapper.this.label.ă(d);
      }
      
      public double ğ() {
        return EdgeLabelWrapper.this.label.ğ();
      }
      
      public void ā(Insets newInsets) {
        EdgeLabelWrapper.this.label.ā(newInsets);
        
      }
      
      public Insets ă() {
        return EdgeLabelWrapper.this.label.ă();
      }
      
      public void ā(Icon icon) {
        EdgeLabelWrapper.this.label.ā(icon);
      }
      
      public Icon Ġ() {
        return EdgeLabelWrapper.this.label.Ġ();
      }
      
      public void ă(Color c) {
        EdgeLabelWrapper.this.label.ă(c);
      }
      
      public Color ċ() {
        return EdgeLabelWrapper.this.label.ċ();
      }
      
      public boolean Ę() {
        return EdgeLabelWrapper.this.label.Ę();
      }
      
      public void Ă(boolean b) {
        EdgeLabelWrapper.this.label.Ă(b);
      }
      
      public byte ģ() {
        return EdgeLabelWrapper.this.label.ģ();
      }
      
      public void Ă(Color textColor) {
        EdgeLabelWrapper.this.label.Ă(textColor);
      }
      
      public Color ā() {
        return EdgeLabelWrapper.this.label.ā();
      }
      
      public void ā(Color fillColor) {
        EdgeLabelWrapper.this.label.ā(fillColor);
      }
      
      public Color Ě() {
        return EdgeLabelWrapper.this.label.Ě();
      }
      
      public String ě() {
        return EdgeLabelWrapper.this.label.ě();
      }
      
      public void ă(byte horizontalAlignment) {
        EdgeLabelWrapper.this.label.ă(horizontalAlignment);
      }
      
      public byte ę() {
        return EdgeLabelWrapper.this.label.ę();
      }
      
      public M ĉ() {
        return EdgeLabelWrapper.this.label.ĉ();
      }
      
      public M ĥ() {
        return EdgeLabelWrapper.this.label.ĥ();
      }
      
      public boolean ā(double x, double y, double width, double height) {
        return EdgeLabelWrapper.this.label.ā(x,y,width,height);
      }
      
      public void ā(Rectangle2D bounds) {
        EdgeLabelWrapper.this.label.ā(bounds);
      }
      
      public double Ĝ() {
        return EdgeLabelWrapper.this.label.Ĝ();
      }
      
      public double ď() {
        return EdgeLabelWrapper.this.label.ď();
      }
      
      public String toString() {
        return EdgeLabelWrapper.this.label.toString();
      }
      
      public Font ı() {
        return EdgeLabelWrapper.this.label.ı();
      }
      
      public void ā(Font f) {
        EdgeLabelWrapper.this.label.ā(f);
      }
      
      public void ā(String text) {
        EdgeLabelWrapper.this.label.ā(text);
      }
      
      public String ą() {
        return EdgeLabelWrapper.this.label.ą();
      }
      
      public int Đ() {
        return EdgeLabelWrapper.this.label.Đ();
      }
      
      public void Ă(int index) {
        EdgeLabelWrapper.this.label.Ă(index);
      }
      
      public int ġ() {
        return EdgeLabelWrapper.this.label.ġ();
      }
      
      public void ā(int index) {
        EdgeLabelWrapper.this.label.ā(index);
      }
      
      public String đ() {
        return EdgeLabelWrapper.this.label.đ();
      }
      
      public void ć(byte verticalAlignment) {
        EdgeLabelWrapper.this.label.ć(verticalAlignment);
      }
      
      public byte Ė() {
        return EdgeLabelWrapper.this.label.Ė();
      }
      
      /**
       * Unlike the rest of the class, ĝ and Ć act on the wrapper's own inherited state rather than
       * on the original label.
       */
      public boolean ĝ() {
        return super.ĝ();
      }
      
      public void Ć(boolean visible) {
        super.Ć(visible);
      }
      
      public EdgeRealizer Ű() {
        return EdgeLabelWrapper.this.label.Ű();
      }
      
      /**
       * Returns null when the original label has no edge; otherwise the result of the edge's Ĝ()
       * is cast to DA.
       */
      protected DA Ū() {
        final y.A.H edge = EdgeLabelWrapper.this.label.ũ();
        return edge == null ? null : (DA) edge.Ĝ();
      }
    }
  }
  
  /**
   * Node counterpart of EdgeLabelWrapper: it holds the original node label, the node group, and
   * the forwarding label that stands in for the original on the realizer during a MODE_3 paint.
   */
  private class NodeLabelWrapper {
    private  final NodeLabel wrapped;
    private final Element element;
    private final NodeLabel label;

    NodeLabelWrapper(Element element, NodeLabel label) {
      this.element = element;
      this.label = label;
      // Both branches build the wrapper the same way. Only for a ģ() value of 127 is ĳ() saved and
      // passed back to the original afterwards.
      if (127 == label.ģ()) {
        //the model parameter of the original label is restored after the wrapper has been created
        final a modelParameter = label.ĳ();
        this.wrapped = new WrappedNodeLabel(label.ě(),label.ģ());
        label.ā(modelParameter);
      } else {
        this.wrapped = new WrappedNodeLabel(label.ě(),label.ģ());
      }
    }
    
    /**
     * Forwards nearly everything to the original label. Unlike the edge wrapper, it forwards ĝ and
     * Ć as well and refuses serialization.
     */
    private final class WrappedNodeLabel extends NodeLabel {
      private WrappedNodeLabel(String text, byte fontStyle) {
        super(text,fontStyle);
      }

      /**
       * Each paint call opens a new <g> under the node's group, lets the original draw into it,
       * passes the node group back to Ă, and then calls writeNodeLabel.
       */
      public void ā(Graphics2D g) {
        //create a group element that encloses all SVG primitives
        //generated in the current paint
        final Element textElement = D.this.ā("g");
        NodeLabelWrapper.this.element.appendChild(textElement);
        D.this.Ă(textElement);
        NodeLabelWrapper.this.label.ā(g);
        D.this.Ă(NodeLabelWrapper.this.element);
        writeNodeLabel(NodeLabelWrapper.this.label, textElement);
      }

      public Object clone() {
        return super.clone();
      }

      public void ć(byte placement) {
        NodeLabelWrapper.this.label.ć(placement);
      }

      public void ă(String s) {
        NodeLabelWrapper.this.label.ă(s);
      }

      public void ā(YLabel l) {
        NodeLabelWrapper.this.label.ā(l);
      }

      public void Ą(double width, double height) {
        NodeLabelWrapper.this.label.Ą(width,height);
      }

      public void İ() {
        NodeLabelWrapper.this.label.İ();
      }

      public void Ă(String s) {
        NodeLabelWrapper.this.label.Ă(s);
      }

      public void Ć(double preferredWidth) {
        NodeLabelWrapper.this.label.Ć(preferredWidth);
      }

      public double ĺ() {
        return NodeLabelWrapper.this.label.ĺ();
      }

      public a ĳ() {
        return NodeLabelWrapper.this.label.ĳ();
      }

      public void ā(a modelParameter) {
        NodeLabelWrapper.this.label.ā(modelParameter);
      }

      public Object ă(L conf) {
        return NodeLabelWrapper.this.label.ă(conf);
      }

      public Object Ĳ() {
        return NodeLabelWrapper.this.label.Ĳ();
      }

      public void ā(Object userData) {
        NodeLabelWrapper.this.label.ā(userData);
      }

      public void ā(byte modelParameterAdditionalPosition) {
        NodeLabelWrapper.this.label.ā(modelParameterAdditionalPosition);
      }

      public boolean ĵ() {
        return NodeLabelWrapper.this.label.ĵ();
      }

      public void ą(byte modelParameterPosition) {
        NodeLabelWrapper.this.label.ą(modelParameterPosition);
      }

      public byte ĩ() {
        return NodeLabelWrapper.this.label.ĩ();
      }

      public M ĕ() {
        return NodeLabelWrapper.this.label.ĕ();
      }

      public boolean Ĥ() {
        return NodeLabelWrapper.this.label.Ĥ();
      }
      
      public void Ĭ() {
        NodeLabelWrapper.this.label.Ĭ();
      }

      public L ė() {
        return NodeLabelWrapper.this.label.ė();
      }

      public L ē() {
        return NodeLabelWrapper.this.label.ē();
      }

      public L ć() {
        return NodeLabelWrapper.this.label.ć();
      }

      public L Ħ() {
        return NodeLabelWrapper.this.label.Ħ();
      }

      public L Ć() {
        return NodeLabelWrapper.this.label.Ć();
      }

      public void Ą(L conf) {
        NodeLabelWrapper.this.label.Ą(conf);
      }

      public double Ċ() {
        return NodeLabelWrapper.this.label.Ċ();
      }

      public void ā(double preferredWidth) {
        NodeLabelWrapper.this.label.ā(preferredWidth);
      }

      public double č() {
        return NodeLabelWrapper.this.label.č();
      }

      public void ą(double preferredHeight) {
        NodeLabelWrapper.this.label.ą(preferredHeight);
      }

      public L Ă(L conf) {
        return NodeLabelWrapper.this.label.Ă(conf);
      }

      public void į() {
        NodeLabelWrapper.this.label.į();
      }

      public boolean ā(double x, double y, double width, double height) {
        return NodeLabelWrapper.this.label.ā(x,y,width,height);
      }

      public void ā(Rectangle2D bounds) {
        NodeLabelWrapper.this.label.ā(bounds);        
      }

      /**
       * Serializing a wrapper is not supported. Wrappers exist only during a MODE_3 paint and are
       * swapped out in its finally block.
       */
      public void ā(ObjectOutputStream out) {
        throw new UnsupportedOperationException();
      }

      public void ă(ObjectInputStream in) {
        throw new UnsupportedOperationException();
      }

      public Object Ĕ() {
        return NodeLabelWrapper.this.label.Ĕ();
      }

      public void Ă(Object userData) {
        NodeLabelWrapper.this.label.Ă(userData);
      }

      public double ĭ() {
        return NodeLabelWrapper.this.label.ĭ();
      }

      public void Ą(double minimumWidth) {
        NodeLabelWrapper.this.label.Ą(minimumWidth);
      }

      public double Ą() {
        return NodeLabelWrapper.this.label.Ą();
      }

      public void Ă(double minimumHeight) {
        NodeLabelWrapper.this.label.Ă(minimumHeight);
      }

      public void ă(double x, double y) {
        NodeLabelWrapper.this.label.ă(x,y);
      }

      /**
       * These rectangle-form paints throw, so only the grouped ā(Graphics2D) path is allowed.
       */
      protected void Ă(Graphics2D g, double x, double y, double width, double height) {
        throw new UnsupportedOperationException();
      }

      public boolean ą(double x, double y) {
        return NodeLabelWrapper.this.label.ą(x,y);
      }

      protected void ā(Graphics2D g, double x, double y, double width, double height) {
        throw new UnsupportedOperationException();
      }

      protected void ă(Graphics2D g, double x, double y, double width, double height) {
        throw new UnsupportedOperationException();
      }

      public boolean Ĩ() {
        return NodeLabelWrapper.this.label.Ĩ();
      }

      public void Ģ() {
        NodeLabelWrapper.this.label.Ģ();
      }

      public void Č() {
        NodeLabelWrapper.this.label.Č();
      }

      public void ā(FontRenderContext context) {
        NodeLabelWrapper.this.label.ā(context);
      }

      public void Ă(byte horizontalTextPosition) {
        NodeLabelWrapper.this.label.Ă(horizontalTextPosition);
      }

      public byte Ğ() {
        return NodeLabelWrapper.this.label.Ğ();
      }

      public void Ą(byte verticalTextPosition) {
        NodeLabelWrapper.this.label.Ą(verticalTextPosition);
      }

      public byte Ĉ() {
        return NodeLabelWrapper.this.label.Ĉ();
      }

      public void Ć(byte iconTextGap) {
        NodeLabelWrapper.this.label.Ć(iconTextGap);
      }

      public byte Į() {
        return NodeLabelWrapper.this.label.Į();
      }

      public void ć(boolean antialiased) {
        NodeLabelWrapper.this.label.ć(antialiased);
      }

      public boolean Ē() {
        return NodeLabelWrapper.this.label.Ē();
      }

      public void ă(double vsep) {
        NodeLabelWrapper.this.label.ă(vsep);
      }

      public double ğ() {
        return NodeLabelWrapper.this.label.ğ();
      }

      public void ā(Insets insets) {
        NodeLabelWrapper.this.label.ā(insets);
      }

      public Insets ă() {
        return NodeLabelWrapper.this.label.ă();
      }

      public void ā(Icon newIcon) {
        NodeLabelWrapper.this.label.ā(newIcon);
      }

      public Icon Ġ() {
        return NodeLabelWrapper.this.label.Ġ();
      }

      public void ă(Color newColor) {
        NodeLabelWrapper.this.label.ă(newColor);
      }

      public Color ċ() {
        return NodeLabelWrapper.this.label.ċ();
      }

      public boolean Ę() {
        return NodeLabelWrapper.this.label.Ę();
      }

      public void Ă(boolean visible) {
        NodeLabelWrapper.this.label.Ă(visible);
      }

      public byte ģ() {
        return NodeLabelWrapper.this.label.ģ();
      }

      public void Ă(Color newColor) {
        NodeLabelWrapper.this.label.Ă(newColor);
      }

      public Color ā() {
        return NodeLabelWrapper.this.label.ā();
      }

      public void ā(Color newColor) {
        NodeLabelWrapper.this.label.ā(newColor);
      }

      public Color Ě() {
        return NodeLabelWrapper.this.label.Ě();
      }

      public String ě() {
        return NodeLabelWrapper.this.label.ě();
      }

      public void ă(byte placement) {
        NodeLabelWrapper.this.label.ă(placement);
      }

      public byte ę() {
        return NodeLabelWrapper.this.label.ę();
      }

      public M ĉ() {
        return NodeLabelWrapper.this.label.ĉ();
      }

      public M ĥ() {
        return NodeLabelWrapper.this.label.ĥ();
      }

      public double Ĝ() {
        return NodeLabelWrapper.this.label.Ĝ();
      }

      public double ď() {
        return NodeLabelWrapper.this.label.ď();
      }

      public String toString() {
        return NodeLabelWrapper.this.label.toString();
      }

      public Font ı() {
        return NodeLabelWrapper.this.label.ı();
      }

      public void ā(Font font) {
        NodeLabelWrapper.this.label.ā(font);
      }

      public void ā(String text) {
        NodeLabelWrapper.this.label.ā(text);
      }

      public String ą() {
        return NodeLabelWrapper.this.label.ą();
      }

      public int Đ() {
        return NodeLabelWrapper.this.label.Đ();
      }

      public void Ă(int lineIndex) {
        NodeLabelWrapper.this.label.Ă(lineIndex);
      }

      public int ġ() {
        return NodeLabelWrapper.this.label.ġ();
      }

      public void ā(int lineIndex) {
        NodeLabelWrapper.this.label.ā(lineIndex);
      }

      public String đ() {
        return NodeLabelWrapper.this.label.đ();
      }

      public byte Ė() {
        return NodeLabelWrapper.this.label.Ė();
      }

      public boolean ĝ() {
        return NodeLabelWrapper.this.label.ĝ();
      }

      public void Ć(boolean snap) {
        NodeLabelWrapper.this.label.Ć(snap);
      }

      public void ā(NodeRealizer nodeRealizer) {
        NodeLabelWrapper.this.label.ā(nodeRealizer);
      }

      public Y ĸ() {
        return NodeLabelWrapper.this.label.ĸ();
      }

      public NodeRealizer Ļ() {
        return NodeLabelWrapper.this.label.Ļ();
      }

      /**
       * Returns the original label's value, so code that queries the wrapper sees the same result
       * as from the label it stands in for.
       */
      public DA Ĺ() {
        return NodeLabelWrapper.this.label.Ĺ();
      }
    }
  }

  
  //============================================================================================
  // Helper methods
  //============================================================================================
  
  static Class classForName(String className) {
    // Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the cause,
    // so register and its callers need no throws clause. The cast is needed because initCause
    // returns Throwable.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfex) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfex);
    }
  }

}
