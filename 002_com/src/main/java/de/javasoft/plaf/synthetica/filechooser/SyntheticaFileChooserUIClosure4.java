/*
 * Renders file filter combo entries by their description text, using the UI's combo list
 * background when the list's border allows it.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.filechooser.FileFilter;

class SyntheticaFileChooserUIClosure4 extends DefaultListCellRenderer {
				
				final SyntheticaFileChooserUI ui;
				
				SyntheticaFileChooserUIClosure4(final SyntheticaFileChooserUI ui) {
					super();
					this.ui = ui;
				}
				
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// Clears any fixed cell height so each row is sized from its own content.
					if(list.getFixedCellHeight() != -1) {
						list.setFixedCellHeight(-1);
					}
					if(ui.comboListBackground != null && (list.getBorder() == null || list.getBorder().getClass().getName().indexOf("SynthBorder") >= 0)) {
						list.setBackground(ui.comboListBackground);
					}
					// Values that are not file filters keep the text set by the superclass.
					if(value != null && value instanceof FileFilter) {
						setText(((FileFilter)value).getDescription());
					}
					setOpaque(isSelected);
					return this;
				}
				
				/**
				 * A fixed component name lets name-based style rules pick out this renderer.
				 */
				public String getName() {
					return "ComboBox.listRenderer";
				}
			}
