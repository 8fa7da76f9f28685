/*
 * Process-wide point for creating labels: a replaceable static instance, starting as
 * DefaultLabelFactory, builds normal, shadow and emphasized labels for all callers.
 */
package com.daltevex.ui.label;

import javax.swing.JLabel;

public abstract class LabelFactory {

  private static LabelFactory instance = new DefaultLabelFactory();

  public static LabelFactory getInstance() {
    return instance;
  }

  public static void setInstance(LabelFactory newInstance) {
    instance = newInstance;
  }

  protected LabelFactory() {
  }

  public abstract JLabel createNormalLabel();
  public abstract JLabel createShadowLabel();
  public abstract JLabel createEmphasizedLabel();

}
