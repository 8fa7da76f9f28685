/*
 * Adapts one column of a Swing TableModel to the renderer's variable interface, reading the type,
 * name and cells from the model on each call. Unlike the plain column wrapper, only Date columns
 * are sizable, and Series columns are hidden along with image and icon columns. equals and
 * hashCode rest on the column index alone.
 */
package com.daltevex.render;

import com.daltevex.data.type.series.Series;

import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.table.TableModel;

public class SeriesColumnWrapper extends UniqueValueCheck {
  private final TableModel model;
  private final int column;

  public SeriesColumnWrapper(TableModel model, int column) {
    this.model = model;
    this.column = column;
  }

  public Class getType() {
    return model.getColumnClass(column);
  }

  public String getName() {
    return model.getColumnName(column);
  }

  /**
   * Returns the model's row count; getIndexInTable gives the column.
   */
  public int getIndex() {
    return model.getRowCount();
  }

  public Object getValueAt(int row) {
    return model.getValueAt(row, column);
  }

  public boolean isColorable() {
    return getType() != null && ((double.class == getType()) || (Number.class.isAssignableFrom(getType())));
  }

  public boolean isSizable() {
    return getType() != null && (Date.class.isAssignableFrom(getType()));
  }

  public boolean isHidden() {
    return getType() != null && (Series.class.isAssignableFrom(getType()) || (BufferedImage.class.isAssignableFrom(getType()) || (Icon.class.isAssignableFrom(getType()))));
  }

  public boolean isLabelable() {
    return getType() != null && getType().isArray();
  }

  public boolean isGroupable() {
    // Any non-negative index is groupable; it is not checked against the model's column count.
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

    SeriesColumnWrapper that = (SeriesColumnWrapper) o;

    if (column != that.column) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return column;
  }

}
