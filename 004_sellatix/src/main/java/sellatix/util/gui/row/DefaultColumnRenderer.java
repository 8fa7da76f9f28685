/*
 * Renders and sorts a table column whose cells come from row objects. The IColumnAdapter pulls the
 * column value out of each row object, and the table's default renderer for columnClass draws it.
 * postProcess lets subclasses adjust the resulting component. Sorting goes through compareColumn,
 * which extracts both values and hands them to compare, using the Comparator when one was given.
 */
package sellatix.util.gui.row;

import java.awt.Color;
import java.awt.Component;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
   DefaultColumnRenderer obtains the column value of a row object
   through an IColumnAdapter, renders it with the table's default
   renderer for the column class, and compares rows by that value,
   using the given Comparator if there is one.
   <P>
   @see ColumnRenderer
 */
public class DefaultColumnRenderer extends AbstractColumnRenderer {

  /**
   * Read from the current look and feel once, when the class loads.
   */
  protected static final Color focusBackgroundColor = (Color)UIManager.get("Table.focusCellBackground");
  protected static final Color selectionBackgroundColor = (Color)UIManager.get("Table.selectionBackground");
  protected static final Color normalBackgroundColor = (Color)UIManager.get("Table.background");
  protected static final Color normalForegroundColor = (Color)UIManager.get("Table.foreground");

  private Class columnClass;
  private Comparator comparator;
  protected IColumnAdapter adapter;

  static public interface IColumnAdapter {
    public Object getColumnData(Object object);
  }

  public DefaultColumnRenderer(String name,
                        int width,
                        int alignment,
                        boolean resizable,
                        Class columnClass,
                        IColumnAdapter adapter,
                        Comparator comparator) {
    super(name, width, resizable, alignment);
    checkClass(columnClass);
    checkAdapter(adapter);
    this.columnClass = columnClass;
    this.adapter = adapter;
    this.comparator = comparator;
  }

  private static void checkClass(Class cls) {
    if (cls == null) {
      throw new IllegalArgumentException("class must be non-null");
    }
  }

  public Class getColumnClass() {
    return columnClass;
  }

  private static void checkAdapter(IColumnAdapter adapter) {
    if (adapter == null) {
      throw new IllegalArgumentException("column adapter must be non-null");
    }
  }

  public IColumnAdapter getAdapter() {
    return adapter;
  }

  public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
    // The renderer is picked by columnClass, so an Integer column gets the table's number renderer
    // whatever the row object is.
    TableCellRenderer renderer = table.getDefaultRenderer(columnClass);
    return postProcess(renderer.getTableCellRendererComponent(table, adapter.getColumnData(object), isSelected, hasFocus, row, column), object, isSelected, hasFocus, row, column);
  }

  /**
   * Hook for subclasses. It receives the row object and cell state alongside the component.
   */
  protected Component postProcess(Component component, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
      return component;
  }

  public int compareColumn(Object object1, Object object2, int column) {
    // A null row object yields a null value without calling the adapter. The column index is not
    // used.
    return compare((object1 == null) ? null : adapter.getColumnData(object1), (object2 == null) ? null : adapter.getColumnData(object2));
  }

  /**
   * With no comparator, nulls sort after everything else: compare(null, 5) gives 1 and compare(5,
   * null) gives -1. Identical references give 0.
   */
  public int compare(Object thing1, Object thing2) {
    int rval = 0;
    if (comparator == null) {
      if (thing1 == null) {
        rval = (thing2 == null) ? 0 : 1;
      }
      else if (thing1 == thing2) {
        rval = 0;
      }
      else if (thing2 == null) {
        rval = -1;
      }
      else if (thing1 instanceof Comparable) {
        rval = ((Comparable)thing1).compareTo(thing2);
      }
      else if (thing2 instanceof Comparable) {
        // Negated because the arguments are swapped: compare(a, b) equals minus b.compareTo(a).
        rval = -((Comparable)thing2).compareTo(thing1);
      }
      else {
        // Falls back to comparing the toString texts. Strings are Comparable, so this recursion
        // resolves in one further call.
        rval = compare(thing1.toString(), thing2.toString());
      }
    }
    else {
      rval = comparator.compare(thing1, thing2);
    }
    return rval;
  }

}
