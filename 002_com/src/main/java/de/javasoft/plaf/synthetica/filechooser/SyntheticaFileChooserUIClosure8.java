/*
 * Dispatches JFileChooser property changes to the matching handler methods of the UI and handles
 * visibility and orientation changes itself. Filter, mnemonic, shell folder and ancestor changes
 * are recognised but change nothing here; unknown properties are ignored.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;
import javax.swing.SpringLayout;

class SyntheticaFileChooserUIClosure8 implements PropertyChangeListener {
			final SyntheticaFileChooserUI ui;
			
			SyntheticaFileChooserUIClosure8(final SyntheticaFileChooserUI ui) {
				this.ui = ui;
			}

			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if(prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
					ui.doSelectedFileChanged(e);
				} else if(prop.equals(JFileChooser.SELECTED_FILES_CHANGED_PROPERTY)) {
					ui.doSelectedFilesChanged(e);
				} else if(prop.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
					ui.doDirectoryChanged(e);
				} else if(prop.equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)) {
					
				} else if(prop.equals(JFileChooser.FILE_SELECTION_MODE_CHANGED_PROPERTY)) {
					ui.doFileSelectionModeChanged(e);
				} else if(prop.equals(JFileChooser.ACCESSORY_CHANGED_PROPERTY)) {
					ui.doAccessoryChanged(e);
				} else if(prop.equals(JFileChooser.APPROVE_BUTTON_TEXT_CHANGED_PROPERTY) || prop.equals(JFileChooser.APPROVE_BUTTON_TOOL_TIP_TEXT_CHANGED_PROPERTY)) {
					ui.doApproveButtonTextChanged(e);
				} else if(prop.equals(JFileChooser.DIALOG_TYPE_CHANGED_PROPERTY)) {
					ui.doDialogTypeChanged(e);
				} else if(prop.equals(JFileChooser.APPROVE_BUTTON_MNEMONIC_CHANGED_PROPERTY)) {
					
				} else if(prop.equals(JFileChooser.CONTROL_BUTTONS_ARE_SHOWN_CHANGED_PROPERTY)) {
					// The control button panel's visibility simply follows the chooser's flag.
					if(ui.getFileChooser().getControlButtonsAreShown()) {
						ui.controlButtonPanel.setVisible(true);
					} else {
						ui.controlButtonPanel.setVisible(false);
					}
				} else if(prop.equals("componentOrientation")) {
					ComponentOrientation o = (ComponentOrientation)e.getNewValue();
					JFileChooser cc = (JFileChooser)e.getSource();
					// Work is done only when the orientation actually changed.
					if(o != (ComponentOrientation)e.getOldValue()) {
						cc.applyComponentOrientation(o);
						ui.filePane.listPanel.applyComponentOrientation(o);
						ui.filePane.tablePanel.applyComponentOrientation(o);
						// Table cell spacing is reset to zero each time orientation is reapplied.
						ui.filePane.table.setIntercellSpacing(new Dimension( 0, 0 ));
						// A fresh layout pins the cancel button to the panel's trailing edge and
						// places approve xGap before it; left to right, cancel's east edge equals
						// the panel's east, and approve's east is cancel's west minus xGap.
						SpringLayout layout = new SpringLayout();
						if (cc.getComponentOrientation() == ComponentOrientation.LEFT_TO_RIGHT) {
							layout.putConstraint(SpringLayout.EAST,ui.cancelButton,0,SpringLayout.EAST,ui.controlButtonPanel);
							layout.putConstraint(SpringLayout.EAST,ui.approveButton,-ui.xGap,SpringLayout.WEST,ui.cancelButton);
						} else {
							layout.putConstraint(SpringLayout.WEST,ui.cancelButton,0,SpringLayout.WEST,ui.controlButtonPanel);
							layout.putConstraint(SpringLayout.WEST,ui.approveButton,ui.xGap,SpringLayout.EAST,ui.cancelButton);
						}
						ui.controlButtonPanel.setLayout(layout);
					}
				} else if(prop == "FileChooser.useShellFolder") {
					
				} else if(prop.equals("ancestor")) {
					if (e.getOldValue() == null) {
						e.getNewValue();
					}
				}
			}
		}
