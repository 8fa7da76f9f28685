/*
 * Text-field cell editor for file names. getCellEditorValue returns the File of the tree's
 * selected node, while getDelegateValue returns the typed text.
 */
package de.javasoft.plaf.synthetica.filechooser;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

class SyntheticaFileChooserUI$FilePane$FileCellEditor extends DefaultCellEditor {
  final SyntheticaFileChooserUI$FilePane filePane;

  public SyntheticaFileChooserUI$FilePane$FileCellEditor(SyntheticaFileChooserUI$FilePane pane, JTextField  textField) {
    super(textField);
    this.filePane = pane;
  }
  
  @Override
  public Object getCellEditorValue() {
    return ((SyntheticaFileChooserUI$FilePane$FileNode)filePane.tree.getSelectionPath().getLastPathComponent()).getFile();
  }
  
  public String getDelegateValue() {
    return (String)delegate.getCellEditorValue();
  }
}
