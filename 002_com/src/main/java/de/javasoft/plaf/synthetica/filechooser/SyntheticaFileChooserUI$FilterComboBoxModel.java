/*
 * Combo box model for the chooser's filter drop-down. It keeps its own copy of the choosable
 * filter array and takes the selection from the file chooser itself, so choosing an item changes
 * the chooser's filter. Registered as a property listener, it replaces the array when the
 * choosable filters change and repaints when the active filter changes.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SyntheticaFileChooserUI$FilterComboBoxModel extends AbstractListModel implements PropertyChangeListener, ComboBoxModel {

	protected FileFilter[] filters;

	final SyntheticaFileChooserUI chooserUI;
	
	protected SyntheticaFileChooserUI$FilterComboBoxModel(SyntheticaFileChooserUI chooserUI) {
		this.chooserUI = chooserUI;
		filters = chooserUI.getFileChooser().getChoosableFileFilters();
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// The new value of this property is the full new filter array. Index -1 in both fire calls
		// tells listeners that the whole list changed.
		if (prop.equals(JFileChooser.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY)) {
			filters = (FileFilter[]) e.getNewValue();
			fireContentsChanged(this, -1, -1);
		} else if (prop.equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)) {
			fireContentsChanged(this, -1, -1);
		}
	}

	public void setSelectedItem(Object filter) {
		if(filter != null) {
			JFileChooser fileChooser = chooserUI.getFileChooser();
			fileChooser.setFileFilter((FileFilter)filter);
			// Outside save dialogs the typed file name is cleared after a filter change; in a save
			// dialog it is kept.
			if(fileChooser.getDialogType() != JFileChooser.SAVE_DIALOG) {
				chooserUI.setFileName(null);
			}
			fireContentsChanged(this, -1, -1);
		}
	}

	public Object getSelectedItem() {
		// Ensure that the current filter is in the list.
		JFileChooser fileChooser = chooserUI.getFileChooser();
		FileFilter currentFilter = fileChooser.getFileFilter();
		// Adds a current filter that is missing from the array to the chooser's choosable filters,
		// so the displayed selection is also one of the list entries.
		if (currentFilter != null && !Arrays.asList(filters).contains(currentFilter)) {
			fileChooser.addChoosableFileFilter(currentFilter);
		}
		return fileChooser.getFileFilter();
	}

	public int getSize() {
		return filters.length;
	}

	public Object getElementAt(int index) {
		// An empty filter array gives null, so callers never index into it.
		if (filters.length > 0) {
			return filters[index];
		} else {
			return null;
		}
	}
}
