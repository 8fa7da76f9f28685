/*
 * Extends the tree-map model with what a view reads from the table side: indexed pattern strings
 * and range models, a row filter, and combo-box models choosing the color, group-by, label, size
 * and height variables. It also provides the settings object, XML load and save of the
 * configuration, data loading against a component, and the underlying TableModel.
 */
package com.daltevex.render;

import com.daltevex.filing.Predicate;
import com.daltevex.range.RangeModel;
import com.daltevex.aggregation.XmlSettings;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.table.TableModel;

import nu.xom.Element;

public interface TreeDataModel extends TreeMapModel {
  public String getPattern(int patternIndex);

  public void setPattern(int patternIndex, String pattern);

  public void setRowFilter(Predicate rowFilter);

  public RangeModel getRange(int rangeIndex);

  public ComboBoxModel getColorModel();

  public ComboBoxModel getGroupByModel();

  public ComboBoxModel getLabelModel();

  public ComboBoxModel getSizeModel();

  public ComboBoxModel getHeightModel();

  public XmlSettings getSettings();

  public void loadConfiguration(Element element);

  public void saveConfiguration(Element element);

  public void loadData(Component component);

  public TableModel getTableModel();
}
