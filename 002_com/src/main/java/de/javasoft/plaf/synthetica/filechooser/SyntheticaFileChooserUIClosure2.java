/*
 * Renders directory combo entries by asking a wrapped renderer for its label, then setting the
 * chooser's display name and an indented icon whose depth comes from the directory model.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;

class SyntheticaFileChooserUIClosure2 extends DefaultListCellRenderer {
				/**
				 * One icon object is shared by every cell and overwritten on each call, so the
				 * label must be painted before the next call.
				 */
				SyntheticaFileChooserUI.IndentIcon indentIcon;
				
				final SyntheticaFileChooserUI ui;
				
				private final ListCellRenderer renderer;
				private final JFileChooser chooser;
				private final SyntheticaFileChooserUI.DirectoryComboBoxModel directoryComboBoxModel;
				
				SyntheticaFileChooserUIClosure2(final SyntheticaFileChooserUI ui, ListCellRenderer renderer, JFileChooser fc, final SyntheticaFileChooserUI.DirectoryComboBoxModel dcbModel) {
					super();
					this.ui = ui;this.renderer = renderer;this.chooser = fc;this.directoryComboBoxModel = dcbModel;
					indentIcon = ui.new IndentIcon();
				}
				
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// The list background is replaced only when the list has no border or a border
					// whose class name contains "SynthBorder".
					if(ui.comboListBackground != null && (list.getBorder() == null || list.getBorder().getClass().getName().indexOf("SynthBorder") >= 0)) {
						list.setBackground(ui.comboListBackground);
					}
					JLabel renderer = (JLabel)this.renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if(value == null) {
						renderer.setText("");
						// A null value returns this renderer itself rather than the wrapped label
						// whose text was just cleared.
						return this;
					}
					File directory = (File)value;
					renderer.setText(chooser.getName(directory));
					// The system icon is tried first when enabled; a null result, or disabled
					// system icons, falls back to the chooser's own icon.
					if(ui.useSystemFileIcons) {
						FileSystemView fsv = FileSystemView.getFileSystemView();
						indentIcon.icon = fsv.getSystemIcon(directory);
					}
					if(indentIcon.icon == null || !ui.useSystemFileIcons) {
						indentIcon.icon = ui.getFileChooser().getIcon(directory);
					}
					indentIcon.depth = directoryComboBoxModel.getDepth(index);
					renderer.setIcon(indentIcon);
					// Only selected rows are opaque, so other rows show the list's background.
					renderer.setOpaque(isSelected);
					return renderer;
				}
			}
