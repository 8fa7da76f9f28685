/*
 * Border that draws nothing and only adds padding: 1 pixel at top and bottom, 4 pixels at left and
 * right.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

class SyntheticaFileChooserUI$FilePane$PaddingBorder$1 implements Border {
  private final SyntheticaFileChooserUI$FilePane filePane;

  SyntheticaFileChooserUI$FilePane$PaddingBorder$1(SyntheticaFileChooserUI$FilePane pane) {
    this.filePane = pane;
  }

  @Override
  public void paintBorder(Component component, Graphics graphics,
		  final int x, final int y, final int width, final int height) {
    // no-op, this border does not draw anything
  }
  
  @Override
  public Insets getBorderInsets(Component component) {
    // A new Insets is built on each call, so a caller changing it does not affect later calls.
    return new Insets(1, 4, 1, 4);
  }
  
  @Override
  public boolean isBorderOpaque() {
    return false;
  }
}
