/*
 * Focus listener for the text fields of a NumberField. On focus gain it selects all text. On a
 * permanent focus loss it rewrites non-empty text as a parsed integer, raised to the field's lower
 * bound from owner.getValues().
 */
package com.jidesoft.numeric;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class NumberFieldFocusHandler extends FocusAdapter {
  /**
   * Owner.
   */
  final NumberField owner;

  /**
   * Construct of a new instance.
   *
   * @param owner the owner of this.
   */
  NumberFieldFocusHandler(NumberField owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void focusLost(FocusEvent event) {
    // Temporary losses, such as focus moving to another window, leave the text untouched.
    if (event.isTemporary()) {
      return;
    }
    JTextField component = (JTextField) event.getSource();
    String str = component.getText();
    int length = str.length();
    if (length == 0) {
      return;
    }
    int value = 0;

    try {
      // Unparsable text leaves value at 0, which is then raised to the bound if there is one, e.g.
      // "abc" with bound 1 becomes "1".
      value = NumberField.parse(str);
    }
    catch (NumberFormatException exc) {
    }

    // A result of -1 means the component is not one of the owner's fields, so no bound is applied.
    int index = NumberField.indexOf(owner, component);

    // raise the value to the minimum configured for this field
    if (index != -1) {
      int[] values = owner.getValues();
      if (value < values[index]) {
        value = owner.getValues()[index];
      }
    }

    str = "" + value;
    // Text that already matches, e.g. "7" for 7, is not set again.
    if (!str.equals(component.getText())) {
      component.setText(str);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void focusGained(FocusEvent event) {
    ((JTextField) event.getSource()).selectAll();
  }
}
