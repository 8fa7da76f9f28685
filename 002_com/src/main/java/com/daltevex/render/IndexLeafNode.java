/*
 * Leaf of the render tree standing for one table row: the row number is both its index and its
 * value, it reports no children, and lookups by value always return null. Adding a child through
 * visit always throws, either on the cast or in addChild.
 */
package com.daltevex.render;

import java.util.Collections;

public class IndexLeafNode extends AbstractHull {
  private final int index;

  public IndexLeafNode(int index, TreeDataModel treeMapModel) {
    super(treeMapModel);
    this.index = index;
  }

  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public int childCount() {
    return 0;
  }

  @Override
  public Iterable getChildren() {
    return Collections.emptyList();
  }

  public void addChild(IndexLeafNode child) {
    throw new UnsupportedOperationException();
  }

  public IndexLeafNode findChild(Object value) {
    return null;
  }

  public boolean isLeaf() {
    return true;
  }

  @Override
  public Object getValue2() {
    return index;
  }

  @Override
  public void visit(RenderNode x) {
    addChild((IndexLeafNode) x);
  }

  @Override
  public RenderNode getNodeFor(Object value) {
    return findChild(value);
  }
}
