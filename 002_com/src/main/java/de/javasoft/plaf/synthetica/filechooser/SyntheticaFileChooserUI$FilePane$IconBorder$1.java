/*
 * Draws an icon at the right edge of the component, centred vertically, and reserves the icon's
 * width as right inset so content stays clear of it. For a height of 20 and an icon 16 high, the
 * icon is drawn 2 pixels down.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.Border;

class SyntheticaFileChooserUI$FilePane$IconBorder$1 implements Border {
  private final SyntheticaFileChooserUI$FilePane filePane;
  private final Icon icon;

  SyntheticaFileChooserUI$FilePane$IconBorder$1(SyntheticaFileChooserUI$FilePane pane, Icon icon) {
    this.filePane = pane;
    this.icon = icon;
  }
  
  @Override
  public void paintBorder(Component c, Graphics g, int x, int y,
          int width, int height) {
    icon.paintIcon(c, g, x + width - icon.getIconWidth(),
            y + (height - icon.getIconHeight()) / 2);
  }
  
  @Override
  public Insets getBorderInsets(Component c) {
    return new Insets(0, 0, 0, icon.getIconWidth());
  }
  
  @Override
  public boolean isBorderOpaque() {
    return false;
  }
}
