/*
 * Modal dialog for reviewing, adding, deleting, renaming and editing a set of named tolerance
 * profiles, each a Properties map, with one profile marked as the default by a radio button.
 * loadProfiles fills the profiles list from a Hashtable, keeps a snapshot copy of each map, sorts
 * the list and builds the table; the table model is given that same list. Column 2 holds an edit
 * button whose action command is a profile name; it reaches editProfile through actionPerformed.
 * OK, Cancel and closing the window all run validateProfiles, which writes the radio state into
 * each map and compares maps and names against their snapshots. isModified and getProfiles then
 * report the outcome once the dialog is hidden.
 */
package de.garnetec.keytool.modules.breach.common;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.grid.JideCellEditorListener;
import com.jidesoft.grid.JideTable;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.validation.ValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.helper.TextAndIconCellRenderer;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

/**
 * Implements ActionListener so the edit-button editor in column 2 can pass clicks straight to this
 * dialog.
 */
public class DlgToleranceProfiles extends StandardDialog implements
		ActionListener {
	private Annex1bValueTranslation annex1bValues = Annex1bValueTranslation.getInstance();
	/**
	 * Profile objects in table row order; the table model is built over this list, and the delete
	 * handler also removes from it directly.
	 */
	private ArrayList profiles = new ArrayList();
	private JFrame parent;
	private JideTable table = new JideTable();
	private JScrollPane scrollPane = new JScrollPane(table);
	private Translation translation;
	private String iconUrl = "";
	private ButtonGroup profileGroup = new ButtonGroup();
	private String title = "";
	private String message = "";
	private JButton addButton = new JButton();
	private JButton deleteButton = new JButton();
	/**
	 * True means something differs from what was loaded, not that input is correct; it is set only
	 * by validateProfiles.
	 */
	private boolean valid = false;
	private Hashtable originalProfiles;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Both maps go from a profile's key to its displayed name: originalNames is fixed at load,
	 * while profileNames follows adds, deletes and renames, so comparing the two detects any of
	 * these.
	 */
	private Properties originalNames = new Properties();
	private Properties profileNames = new Properties();
	/**
	 * In read-only mode add, delete and cancel are hidden, table editing is off, and only OK
	 * remains.
	 */
	private boolean readOnly = false;
	
	public DlgToleranceProfiles(Translation translation, JFrame parent, String iconUrl, boolean disabled) {
		super(parent, translation.getString("BREACH_DLG_TOL_PROFILE_TITLE"), true);
		this.title = translation.getString("BREACH_DLG_TOL_PROFILE_TITLE");
		this.message = translation.getString("BREACH_DLG_TOL_PROFILE_MSG");
		this.translation = translation;
		this.iconUrl = iconUrl;
		this.readOnly = disabled;
		
		addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) {};
			public void windowClosed(WindowEvent e) {};
			// Closing the window counts as cancel but still validates, so isModified reflects the
			// edits either way.
			public void windowClosing(WindowEvent e) {
				setDialogResult(RESULT_CANCELLED);
				validateProfiles();
				setVisible(false);
			};
			public void windowDeactivated(WindowEvent e) {};
			public void windowDeiconified(WindowEvent e) {};
			public void windowIconified(WindowEvent e) {};
			public void windowOpened(WindowEvent e) {};
		});
	}
	
	public DlgToleranceProfiles(Translation translation, JFrame parent, String iconUrl) {
		this(translation, parent, iconUrl, false);
	}
	
	/**
	 * Returns the result of the last validateProfiles call, or false if it has not run yet.
	 */
	public boolean isModified() {
		return this.valid;
	}
	
	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = new BannerPanel(this.title, this.message, JideIconsFactory.getImageIcon(this.iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		bannerPanel.setOpaque(false);
		return bannerPanel;
	}

	public ButtonPanel createButtonPanel() {
		IconHandling iconHandling = IconHandling.getInstance();
		String urlAdd = iconHandling.getFunctionAddProfile(2, false);
		String urlDel = iconHandling.getFunctionDelProfile(2, false);
		ButtonPanel buttonPanel = new ButtonPanel();
		this.okButton = new JButton("OK");
		this.cancelButton = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
		this.addButton.setIcon(iconHandling.getIcon(urlAdd));
		this.deleteButton.setIcon(iconHandling.getIcon(urlDel)); 
		this.addButton.setEnabled(!this.readOnly);
		this.deleteButton.setEnabled(!this.readOnly);
		this.cancelButton.setVisible(!this.readOnly);
		this.addButton.setVisible(!this.readOnly);
		this.deleteButton.setVisible(!this.readOnly);
		
		okButton.setAction(new AbstractAction("OK") {
            static final long serialVersionUID = -6803159439231523481L;
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				validateProfiles();
				setVisible(false);
			}
		});
		cancelButton.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
            static final long serialVersionUID = -6803159439231523480L;
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_CANCELLED);
				validateProfiles();
				setVisible(false);
			}
		});
		
		addButton.addActionListener(new ActionListener() {
            static final long serialVersionUID = -6803159439231523480L;
			public void actionPerformed(ActionEvent e) {
				Profile profile = new Profile();
				profile.name = translation.getString("BREACH_DLG_TOL_PROFILE_NEW_PROFILE")+(new DateWrapper(new Date(System.currentTimeMillis()), 9, Locale.getDefault()).toString());
				profile.radioButton = new JRadioButton("", false);
				// Snapshot and working copy start from the same defaults; the extra "new" key
				// exists only in the working copy, so until the properties are replaced the two
				// maps differ and the new profile counts as a change.
				profile.extraProperties = InspectionConfig.defaultProperties();
				profile.properties = InspectionConfig.defaultProperties();
				profile.properties.put("new", "new");
				// Added to profileNames but not originalNames, so the name comparison also sees
				// the addition.
				profileNames.put(profile.name, profile.name);
				profileGroup.add(profile.radioButton);
				Object[] data = new Object[1];
				data[0] = profile;
				profileGroup.add(profile.radioButton);
				// Stops any edit in progress so its value is committed before the model gains a
				// row.
				if (table.getCellEditor()!= null) {
					((DefaultCellEditor)table.getCellEditor()).stopCellEditing();
				}
				((ProfileTableModel)table.getModel()).addRow(data);
				// The new row is taken as the last index of profiles; it is selected and its name
				// cell (column 1) is opened for editing so the user can rename it at once.
				int row = profiles.size()-1;
				table.getSelectionModel().setSelectionInterval(row, row);
				table.editCellAt(row, 1);
				if (table.getRowCount()>1) {
					deleteButton.setEnabled(!readOnly);
				}
			}
		});
		
		deleteButton.addActionListener(new ActionListener() {
            static final long serialVersionUID = -6803159439231523480L;
			public void actionPerformed(ActionEvent e) {
				// At least one profile must remain and a row must be selected; otherwise the click
				// does nothing.
				if (table.getRowCount() <= 1) return;
				int oldRow = table.getSelectedRow();
				if (oldRow < 0) return;
				int row = oldRow;
				// Column 0 holds the radio button, and hidden column 3 holds the profile name used
				// as the key into profileNames and profiles.
				boolean isActiv = ((JRadioButton)table.getValueAt(row, 0)).isSelected();
				String profileName = (String)table.getValueAt(row, 3);
				profileNames.remove(profileName);
				// Selection moves to the row above. If row 0 is deleted it stays at index 0, which
				// becomes the former second row. Example: deleting row 2 of 4 selects row 1;
				// deleting row 0 of 3 selects the new row 0.
				if (row > 0) {
					row--;
				}
				profiles.remove(indexOfProfile(profileName));
				table.getSelectionModel().setSelectionInterval(row, row);
				((ProfileTableModel)table.getModel()).removeRow(oldRow);
				// If the deleted profile was the default, the profile now at the selected row
				// becomes the default, so one remains marked.
				if (isActiv) {
					((JRadioButton)table.getValueAt(row, 0)).setSelected(true);
				}
				if (table.getRowCount() <= 1) {
					deleteButton.setEnabled(false);
				}
				((ProfileTableModel)table.getModel()).fireTableRowsDeleted(0, table.getRowCount()-1);
			}
		});
		
		buttonPanel.addButton(addButton, "ALTERNATIVE");
		buttonPanel.addButton(deleteButton, "ALTERNATIVE");
		buttonPanel.addButton(cancelButton, "CANCEL");
		buttonPanel.addButton(okButton, "AFFIRMATIVE");
		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getRootPane().setDefaultButton(okButton);
		setDefaultAction(cancelButton.getAction());

		return buttonPanel;
	}
	
	/**
	 * Starts from true and ANDs in whether each profile still equals its snapshot, after writing
	 * its radio state into isDefault as TRUE or FALSE. It then inverts that and ORs in any
	 * difference in the name maps. Example: the user moves the default from A to B. A now has
	 * isDefault FALSE against a TRUE snapshot, so the AND becomes false and the method returns
	 * true.
	 */
	private boolean validateProfiles() {
		this.valid = true;
		for (int i=0; i<this.profiles.size(); i++) {
			Profile profile = (Profile)this.profiles.get(i);
			profile.properties.put("isDefault", Boolean.toString(profile.radioButton.isSelected()).toUpperCase());
			this.valid &= equalProfiles(profile.extraProperties, profile.properties); 
		}
		this.valid = !this.valid || !equalProfiles(this.originalNames, this.profileNames);
		return this.valid;
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
	 */
	public JComponent createContentPanel() {
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		panel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.8,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		panel.setBackground(Color.WHITE);
		return panel;
	}

	/**
	 * Builds a fresh Hashtable keyed by each current profile name; the values are the working
	 * Properties objects themselves, not copies. Deleted profiles are absent and added ones are
	 * included.
	 */
	public Hashtable getProfiles() {
		Hashtable retVal = new Hashtable();
		for (int i=0; i<profiles.size(); i++) {
			retVal.put(((Profile)profiles.get(i)).name, ((Profile)profiles.get(i)).properties);
		}
		return retVal;
	}
	
	/**
	 * Expects at least one profile: if none is marked default, the first in Hashtable enumeration
	 * order becomes default. The choice happens before sorting, which puts the default profile in
	 * the top row.
	 */
	public void loadProfiles(Hashtable profiles) {
		
		// Keys come in the Hashtable's own enumeration order, which decides the fallback default
		// below.
		Enumeration profileNames = profiles.keys();
		this.originalProfiles = profiles;
		String profileName = "";
		Profile profile;
		Profile defaultProfile = null;
		while (profileNames.hasMoreElements()) {
			profileName = (String)profileNames.nextElement();
			profile = new Profile();
			profile.name = profileName;
			// Each profile works on a copy, so edits do not touch the caller's maps.
			profile.properties = copyProperties((Properties)profiles.get(profileName));
			// A missing flag is filled in before the snapshot is taken, so both copies agree and
			// the gap alone is not reported as a change.
			if (profile.properties.get("isDefault") == null) {
				profile.properties.put("isDefault", "FALSE");
			}
			profile.extraProperties = copyProperties(profile.properties);
			// The flag counts as set for any capitalisation of TRUE.
			profile.radioButton = new JRadioButton("", profile.properties.getProperty("isDefault", "FALSE").toUpperCase().equals("TRUE"));
			profile.radioButton.setName(profileName);
			
			// A ButtonGroup deselects a selected button added while another is already selected.
			// With several TRUE entries, only the first one enumerated stays selected and becomes
			// defaultProfile.
			this.profileGroup.add(profile.radioButton);
			this.originalNames.put(profile.name, profile.name);
			this.profileNames.put(profile.name, profile.name);

			if (profile.radioButton.isSelected()) {
				defaultProfile = profile;
			}
			this.profiles.add(profile);
		}
		if (defaultProfile == null) {
			defaultProfile = (Profile)this.profiles.get(0);
			// Properties and radio button are both set to default here, so this profile differs
			// from its snapshot.
			defaultProfile.properties.setProperty("isDefault", "TRUE");
			defaultProfile.radioButton.setSelected(true);
		}
		// The comparator only adapts the raw Object arguments to Profile.compareTo.
		Collections.sort(this.profiles, new Comparator() {
			public int compareProfiles(Profile o1, Profile o2) {
				return o1.compareTo(o2);
			}
			public int compare(Object arg0, Object arg1) {
				return compareProfiles((Profile)arg0, (Profile)arg1);
			}
		});
		
		// The table is built after sorting, so rows follow the sorted order.
		setupTable();
	}

	/**
	 * Copies entries one by one, so values are shared with src. Properties.keys enumerates only
	 * src's own entries, not any defaults table behind it.
	 */
	public Properties copyProperties(Properties src) {
		Properties prop = new Properties();
		Enumeration keys = src.keys();
		while (keys.hasMoreElements()) {
			Object propKey = keys.nextElement();
			prop.put(propKey, src.get(propKey));
			
		}
		return prop;
	}
	
	/**
	 * Equal only if each map contains all entries of the other with equal non-null values.
	 */
	private boolean equalProfiles(Properties src, Properties dst) {
		boolean retVal = false;
		retVal = containsAll(src, dst);
		retVal &= containsAll(dst, src);
		return retVal;
	}

	/**
	 * Stops at the first key whose value is missing or unequal in dst. An empty src gives true.
	 * Keys present only in dst are not checked here, which is why equalProfiles calls it in both
	 * directions.
	 */
	private boolean containsAll(Properties src, Properties dst) {
		boolean retVal = true;
		Object key, srcObject, dstObject;
		Enumeration keys = src.keys();
		while (keys.hasMoreElements() && retVal) {
			key = keys.nextElement();
			srcObject = src.get(key);
			dstObject = dst.get(key);
			retVal = srcObject != null && dstObject != null && srcObject.equals(dstObject);
		}
		return retVal;
	}
	
	private void setupTable() {
		
		// Four columns: active radio, name, edit button, and an unlabeled column holding the
		// profile key.
		Object[] cellHeader = { translation.getString("INSPECTION_PROFILE_ACTIVE"), translation.getString("INSPECTION_PROFILE_NAME"), "", "" };
		table.getDefaultRenderer(JButton.class);
		ProfileTableModel dm = new ProfileTableModel(table, profiles, cellHeader);
		table.setModel(dm);
		table.setAutoResizeMode(JideTable.AUTO_RESIZE_LAST_COLUMN);
		table.setFont(GlobalGuiParameters.LABEL_FONT);
		table.getColumnModel().getColumn(0).setCellRenderer(new RadioButtonRenderer());
		table.getColumnModel().getColumn(0).setCellEditor(new RadioButtonEditor(new JCheckBox()));
		table.getColumnModel().getColumn(0).setMaxWidth(50);
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(2).setCellRenderer(new ButtonRenderer());
		// The editor is given this dialog as its listener, so button clicks arrive at
		// actionPerformed.
		table.getColumnModel().getColumn(2).setCellEditor(new ButtonEditor(new JCheckBox(), this));
		table.getColumnModel().getColumn(2).setMaxWidth(50);
		table.getColumnModel().getColumn(2).setPreferredWidth(50);
		
		// Column 3 is squeezed to zero width but still holds the name that the delete handler and
		// the validator read.
		table.getColumnModel().getColumn(3).setMaxWidth(0);
		table.getColumnModel().getColumn(3).setMinWidth(0);
		table.getColumnModel().getColumn(3).setPreferredWidth(0);
		table.getColumnModel().getColumn(3).setWidth(0);
		
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		table.setRowHeight(40);
		table.setAutoStartCellEditing(!this.readOnly);
		
		for (int i = 0; i < cellHeader.length; ++i) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setHeaderRenderer(new TextAndIconCellRenderer());
			column.setHeaderValue(cellHeader[i]);
		}
		table.setColumnSelectionAllowed(false);
		table.setBackground(Color.WHITE);
		table.setDragEnabled(false);
		table.setRowSelectionAllowed(true);

		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setBackground(Color.WHITE);
		
		// The editor listener and the name validator are installed only in editable mode.
		if (!this.readOnly) {
			table.addCellEditorListener(new JideCellEditorListener() {
				public void editingStarted(ChangeEvent arg0) {}
				// Disables every dialog button while a cell is being edited, so OK, add and delete
				// cannot act mid-edit. Stopping or cancelling the edit re-enables them.
				public boolean editingStarting(ChangeEvent arg0) {
					setButtonsEnabled(false);
					return true;
				}
				public boolean editingStopping(ChangeEvent arg0) {
					return true;
				}
				public void editingCanceled(ChangeEvent arg0) {
					setButtonsEnabled(true);
				}
				public void editingStopped(ChangeEvent arg0) {
					setButtonsEnabled(true);
				}
			});
			
			table.addValidator(new Validator() {
				public ValidationResult validating(ValidationObject arg0) {
					int found = 0;
					// Non-string values, such as those from the radio and button columns, pass
					// unchecked.
					if (!(arg0.getNewValue() instanceof String)) {
						return ValidationResult.OK;
					}
					String value = (String)arg0.getNewValue();
					// Counting stops once more than one match is found.
					for (int i=0; i<profiles.size() && found<=1; i++) {
						found += ((Profile)profiles.get(i)).name.equals(value)?1:0;
					}
					// Accepted when the name is unused or unchanged. Example: with profiles A and
					// C, renaming A to B finds 0 matches, so the hidden key of the selected row
					// maps to B in profileNames and the modified flag is recomputed. Renaming A to
					// C finds 1 and is rejected.
					if (found == 0 || value.equals(arg0.getOldValue())) {
						int row = table.getSelectedRow();
						profileNames.put((String)table.getValueAt(row, 3), value);
						validateProfiles();
						
						return ValidationResult.OK;
					}
					else {
						return new ValidationResult(1, false, 1);
					}
				}
				
			});
		}
		scrollPane.getViewport().setBackground(Color.WHITE);
		scrollPane.setBackground(Color.WHITE);
		// Delete starts enabled only when more than one row exists and the dialog is editable.
		if (table.getRowCount() > 1) {
			deleteButton.setEnabled(!this.readOnly);
		}
		else {
			deleteButton.setEnabled(false);
		}
	}
	
	/**
	 * Called only from the editor listener, which exists only in editable mode, so readOnly
	 * matters here just for consistency with createButtonPanel.
	 */
	private void setButtonsEnabled(boolean enabled) {
		okButton.setEnabled(enabled && !this.readOnly);
		cancelButton.setEnabled(enabled);
		addButton.setEnabled(enabled && !this.readOnly);
		deleteButton.setEnabled(enabled && !this.readOnly);
	}
	
	/**
	 * The action command carries the profile name from the clicked edit button.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		this.editProfile(cmd);
	}
	
	/**
	 * Opens the tolerance editor on a config built from the profile's working properties. Only an
	 * affirmed result replaces those properties, leaving the snapshot as it was, so
	 * validateProfiles later sees the edit. An unknown name does nothing.
	 */
	private void editProfile(String profileName) {
		Profile profile = findProfile(profileName);
		if (profile != null) {
			InspectionConfig inspectionConfig = new InspectionConfig(profile.properties);
			
			DlgTolerance dlgTolerance = new DlgTolerance(this.translation, profileName, this.parent, this.readOnly);
			dlgTolerance.setConfig(inspectionConfig);
			dlgTolerance.setPreferredSize(new Dimension(880, 550));
			dlgTolerance.pack();
			JideSwingUtilities.globalCenterWindow(dlgTolerance);
			dlgTolerance.setVisible(true);
			if (dlgTolerance.getDialogResult() == RESULT_AFFIRMED) {
				inspectionConfig = dlgTolerance.getInspectionConfig();
				profile.properties = inspectionConfig.toProperties();
			}
		}
	}
	
	/**
	 * Returns a new config over the current working properties, or null when no profile has that
	 * name.
	 */
	private InspectionConfig getInspectionConfig(String profileName) {
		Profile profile = findProfile(profileName);
		if (profile != null) {
			return new InspectionConfig(profile.properties);
		}
		return null;
	}
	
	private Profile findProfile(String profileName) {
		int i = indexOfProfile(profileName);
		if (i != -1)
			return (Profile)profiles.get(i);
		return null;
	}
	
	/**
	 * Linear search returning the index of the first profile with this exact name, or -1 when none
	 * matches.
	 */
	private int indexOfProfile(String profileName) {
		boolean found = false;
		int i = 0;
		Profile profile = null;
		while (!found && i < profiles.size()) {
			profile = (Profile)profiles.get(i);
			found = profile.name.equals(profileName);
			if (!found)
				i++;
		}
		if (found)
			return i;
		return -1;
	}	
}
