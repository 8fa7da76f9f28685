/*
 * Holds a single shared registry of the three built-in cell styles and looks them up by their
 * toString name, falling back to the default style when no name matches.
 */
package com.daltevex.render.style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Factory to create cell style instances.
 */
public class StyleRegistry {

  public static final CellStyle DEFAULT = new DefaultStyle();
  public static final CellStyle FLAT = new FlatStyle();
  public static final CellStyle OUTLINE = new OutlineStyle();

  private final List styles = new ArrayList();
  /**
   * INSTANCE must stay declared after the style constants, since static fields initialise in order
   * and it would otherwise be built from nulls.
   */
  private static final StyleRegistry INSTANCE = new StyleRegistry(FLAT, DEFAULT, OUTLINE);

  private StyleRegistry(CellStyle... styles) {
    this.styles.addAll(Arrays.asList(styles));
  }

  public static StyleRegistry getInstance() {
    return INSTANCE;
  }

  public CellStyle getDefault() {
    return DEFAULT;
  }

  public List getStyles() {
    return styles;
  }

  public CellStyle findByName(final String name) {
    for (Iterator iterator = styles.iterator(); iterator.hasNext();) {
      final CellStyle cellStyle = (CellStyle) iterator.next();
      if (cellStyle.toString().equals(name)) {
        return cellStyle;
      }
    }

    return getDefault();
  }

}
