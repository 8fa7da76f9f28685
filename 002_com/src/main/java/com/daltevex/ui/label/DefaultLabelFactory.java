/*
 * Supplies plain, transparent JLabels for all three label kinds, so they look alike; LabelFactory
 * uses it until another instance is set.
 */
package com.daltevex.ui.label;

import javax.swing.JLabel;

/**
 * Default implementation of the label factory using plain labels.
 */
class DefaultLabelFactory extends LabelFactory {
  public JLabel createNormalLabel() {
    final JLabel label = new JLabel();
    label.setOpaque(false);
    return label;
  }

  public JLabel createShadowLabel() {
    final JLabel label = new JLabel();
    label.setOpaque(false);
    return label;
  }

  public JLabel createEmphasizedLabel() {
    final JLabel label = new JLabel();
    label.setOpaque(false);
    return label;
  }
}
