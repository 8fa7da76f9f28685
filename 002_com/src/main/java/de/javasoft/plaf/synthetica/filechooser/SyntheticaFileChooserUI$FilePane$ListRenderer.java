/*
 * Renders each File in the list. The default renderer sets colours and selection. The text then
 * becomes the chooser's name for the file. The icon comes from the system view or from the
 * chooser, depending on useSystemFileIcons.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

class SyntheticaFileChooserUI$FilePane$ListRenderer extends DefaultListCellRenderer {
  
  
  private FileSystemView fsv = FileSystemView.getFileSystemView();
  final SyntheticaFileChooserUI$FilePane filePane;

  SyntheticaFileChooserUI$FilePane$ListRenderer(SyntheticaFileChooserUI$FilePane pane) {
    super();
    this.filePane = pane;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value,
          int index, boolean isSelected, boolean cellHasFocus) {
    DefaultListCellRenderer renderer = (DefaultListCellRenderer)
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    File f = (File)value;
    setText(filePane.ui.getFileChooser().getName(f));
    Icon icon = null;
    if (filePane.ui.useSystemFileIcons)
      icon = fsv.getSystemIcon(f);
    else
      icon = filePane.ui.getFileChooser().getIcon(f);
    setIcon(icon);
    // Files held in the cut buffer are shown with a brightened copy of their icon.
    if (filePane.ui.cutBuffer.contains(f))
      setIcon(filePane.ui.createBrightIcon(icon));
    return renderer;
  }
}
