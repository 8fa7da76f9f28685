/*
 * Wraps an existing border around the icon border, so the icon is drawn inside the existing
 * border's insets.
 */
package de.javasoft.plaf.synthetica.filechooser;

import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

class SyntheticaFileChooserUI$FilePane$IconBorder extends CompoundBorder {
  final SyntheticaFileChooserUI$FilePane filePane;

  public SyntheticaFileChooserUI$FilePane$IconBorder(SyntheticaFileChooserUI$FilePane pane, Border existing, Icon icon) {
    super(existing, new SyntheticaFileChooserUI$FilePane$IconBorder$1(pane, icon));
    this.filePane = pane;
  }
}
