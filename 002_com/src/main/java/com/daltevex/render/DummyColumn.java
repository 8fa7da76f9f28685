/*
 * Placeholder variable with no data: its type is Object, each cell reads null and every capability
 * check answers false. Its table index is -1, while getIndex gives 0.
 */
package com.daltevex.render;

public class DummyColumn implements Variable {

  public Class getType() {
    return Object.class;
  }

  public String getName() {
    return "Dummy";
  }

  public int getIndex() {
    return 0;
  }

  public Object getValueAt(int row) {
    return null;
  }

  public boolean isColorable() {
    return false;
  }

  public boolean isSizable() {
    return false;
  }

  public boolean isHidden() {
    return false;
  }

  public boolean isGroupable() {
    return false;
  }

  public boolean isAggregatable() {
    return false;
  }

  public boolean isLabelable() {
    return false;
  }

  public int getIndexInTable() {
    return -1;
  }
}
