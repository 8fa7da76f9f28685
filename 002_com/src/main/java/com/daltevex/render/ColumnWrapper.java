/*
 * Adapts one column of a Swing TableModel to the renderer's variable interface, reading the type,
 * name and cells from the model on each call. The capability checks classify the column by its
 * declared class. equals and hashCode use only the column index, so wrappers over different models
 * with the same index are equal.
 */
package com.daltevex.render;

import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.table.TableModel;

public class ColumnWrapper extends UniqueValueCheck {
  private final TableModel model;
  private final int column;

  public ColumnWrapper(TableModel model, int column) {
    this.model = model;
    this.column = column;
  }

  public Class getType() {
    return model.getColumnClass(column);
  }

  public String getName() {
    return model.getColumnName(column);
  }

  public int getIndex() {
    // Returns the model's row count, not the column position, which getIndexInTable gives.
    return model.getRowCount();
  }

  public Object getValueAt(int row) {
    return model.getValueAt(row, column);
  }

  public boolean isColorable() {
    return getType() != null && ((double.class == getType()) || (Number.class.isAssignableFrom(getType())));
  }

  public boolean isSizable() {
    // Only primitive double and Date types are sizable; a boxed Double column is colorable but not
    // sizable.
    return getType() != null && ((double.class == getType()) || (Date.class.isAssignableFrom(getType())));
  }

  public boolean isHidden() {
    return getType() != null && ((BufferedImage.class.isAssignableFrom(getType())) || (Icon.class.isAssignableFrom(getType())));
  }

  public boolean isLabelable() {
    return getType() != null && getType().isArray();
  }

  public boolean isGroupable() {
    return column >= 0;
  }

  @Override
  public String toString() {
    return getName();
  }

  public int getIndexInTable() {
    return column;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ColumnWrapper that = (ColumnWrapper) o;

    if (column != that.column) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return column;
  }

}
