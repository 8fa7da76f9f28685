/*
 * Creates transparent StyledLabel instances, each given a StyledLabelUI for one LabelStyle, and
 * becomes the shared LabelFactory when install is called.
 */
package com.daltevex.ui.label;

import javax.swing.JLabel;

/**
 * {@link LabelFactory} for the {@link StyledLabel}.
 */
public class StyledLabelFactory extends LabelFactory{

  public static void install() {
    LabelFactory.setInstance(new StyledLabelFactory());
  }

  /**
   * Private constructor, so install is the only way to obtain this factory.
   */
  private StyledLabelFactory() {
    super();
  }

  public JLabel createNormalLabel() {
    final StyledLabel label = new StyledLabel();
    label.setOpaque(false);
    // setUI runs per label, so each label gets its own StyledLabelUI instance.
    label.setUI(new StyledLabelUI(LabelStyle.Normal));
    return label;
  }

  public JLabel createShadowLabel() {
    final StyledLabel label = new StyledLabel();
    label.setOpaque(false);
    label.setUI(new StyledLabelUI(LabelStyle.Shadow));
    return label;
  }

  public JLabel createEmphasizedLabel() {
    final StyledLabel label = new StyledLabel();
    label.setOpaque(false);
    label.setUI(new StyledLabelUI(LabelStyle.Emphasized));
    return label;
  }

}
