package de.garnetec.keytool.modules.calibration.common;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Abstract DetailPane which contains text field which eventually are mandatory or read only.
 */
public class AbstractDetailPane extends JPanel {
  private static final long serialVersionUID = 1L;
  /**
   * Field is for true showing an editable ( analog data), or false showing read only field
   */
  protected boolean editable = true;

  public AbstractDetailPane() {
    // With no argument the pane is read only, because editable is taken from the analog flag.
    this(false);
  }

  public AbstractDetailPane(boolean isAnalog) {
    editable = isAnalog;
  }

  protected java.awt.Color mandatoryColor = new Color(236, 124, 31);
  protected java.awt.Color readOnlyColor = new Color(212, 212, 212);

  /**
   * Styles the specified text field.
   * 
   * @param tf the text field to style
   */
  protected void styleTextField(JTextField tf) {
    // Editable fields get the mandatory color and read-only fields get grey. The disabled text
    // color stays black so read-only values remain legible.
    if (editable) {
      tf.setBackground(mandatoryColor);
    } else {
      tf.setBackground(readOnlyColor);
    }
    tf.setEditable(editable);
    tf.setEnabled(editable);
    tf.setDisabledTextColor(Color.BLACK);
  }

  /**
   * Marks a component as mandatory.
   * 
   * @param comp the component
   * @param isMandatory true for mandatory, false otherwise
   */
  protected void markMandatory(JComponent comp, boolean isMandatory) {
    // A false flag leaves the background unchanged, so marking cannot be undone through this
    // method.
    if (isMandatory) {
      comp.setBackground(mandatoryColor);
    }
  }

}
