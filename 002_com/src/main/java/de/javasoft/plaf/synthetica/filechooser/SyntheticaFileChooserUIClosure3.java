/*
 * Keeps the list and details toggle buttons in step with view changes reported through the
 * "SET_VIEW" property.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

class SyntheticaFileChooserUIClosure3 implements PropertyChangeListener {
				final SyntheticaFileChooserUI ui;
				
				private final JToggleButton listViewButton;
				private final JToggleButton detailsViewButton;
				
				SyntheticaFileChooserUIClosure3(final SyntheticaFileChooserUI ui, JToggleButton listViewButton, JToggleButton detailsViewButton) {
					this.ui = ui;this.listViewButton = listViewButton;this.detailsViewButton = detailsViewButton;
				}
				
				public void propertyChange(PropertyChangeEvent e) {
					// Any other view number, such as 2, leaves both buttons as they are.
					if(e.getPropertyName().equals("SET_VIEW")) {
						int view = ((Integer)e.getNewValue()).intValue();
						// 0 = list view, 1 = details view
						if(view == 0) {
							listViewButton.setSelected(true);
						} else if(view == 1) {
							detailsViewButton.setSelected(true);
						}
					}
				}
			}
