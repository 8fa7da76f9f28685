/*
 * Keeps an existing border outside and adds the fixed padding border inside it, so content sits 4
 * pixels in from the sides within the existing border.
 */
package de.javasoft.plaf.synthetica.filechooser;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

class SyntheticaFileChooserUI$FilePane$PaddingBorder extends CompoundBorder {
  final SyntheticaFileChooserUI$FilePane filePane;

  public SyntheticaFileChooserUI$FilePane$PaddingBorder(SyntheticaFileChooserUI$FilePane pane, Border existing) {
    super(existing, new SyntheticaFileChooserUI$FilePane$PaddingBorder$1(pane));
    this.filePane = pane;
  }
}
