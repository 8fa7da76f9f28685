package com.daltevex.render;

/**
 * The empty choice of a variable slot ("none"): no column, no values, usable for nothing. Slots
 * hold it instead of null, and the variable lists show it as a blank entry.
 */
public class BlankItem implements Variable {

  public Class getType() {
    return Object.class;
  }

  public String getName() {
    return "";
  }

  public int getIndex() {
    return -1;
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

  public boolean isLabelable() {
    return false;
  }

  public boolean isGroupable() {
    return false;
  }

  public boolean isAggregatable() {
    return false;
  }

  public int getIndexInTable() {
    return -1;
  }

  public String toString() {
    return "";
  }
}
