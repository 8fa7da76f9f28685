package sellatix.util.gui.row;

import javax.swing.SwingConstants;

/**
 * Base for table column renderers that holds a column's name, width, resizability and alignment.
 * The constructor checks the values before storing them. By default, compareColumn treats all rows
 * as equal.
 */
public abstract class AbstractColumnRenderer implements ColumnRenderer {

  protected String name;
  protected int width;
  protected boolean resizable;
  protected int alignment;

  /**
   * Rejects a null or empty name, a width below 1, and any alignment other than SwingConstants
   * LEFT, RIGHT or CENTER, in that order, by throwing IllegalArgumentException.
   */
  public AbstractColumnRenderer(String name, int width, boolean resizable, int alignment) {

    checkName(name);
    checkWidth(width);
    checkAlignment(alignment);

    this.name = name;
    this.width = width;
    this.resizable = resizable;
    this.alignment = alignment;
  }

  private static void checkName(String name) {
    if (name == null || name.length() == 0) {
      throw new IllegalArgumentException("name must be non-zero length");
    }
  }

  private static void checkAlignment(int alignment) {
    switch (alignment) {
      case SwingConstants.LEFT:
      case SwingConstants.RIGHT:
      case SwingConstants.CENTER:
        break;
      default:
        throw new IllegalArgumentException("alignment " + alignment + " must be one of the SwingConstants: LEFT/RIGHT/CENTER");
    }
  }

  private static void checkWidth(int width) {
    if (width <= 0) {
      throw new IllegalArgumentException("width must be non-negative");
    }
  }

  public String getName() {
    return name;
  }

  public int getWidth() {
    return width;
  }

  public int getAlignment() {
    return alignment;
  }

  public boolean isResizable() {
    return resizable;
  }

  /**
   * Returning 0 for every pair leaves rows unordered until a subclass compares real values.
   */
  public int compareColumn(Object rowObject1, Object rowObject2, int column) {
    return 0;
  }

}
