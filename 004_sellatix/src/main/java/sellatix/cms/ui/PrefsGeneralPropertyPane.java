package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.BooleanPropertyEditor;
import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.ChoicePropertyEditor;
import sellatix.util.gui.FilePropertyEditor;
import sellatix.util.gui.GridPanel;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.SpinPropertyEditor;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;

/**
* The General Page allows the user to set Include Preference file information,
* what dialogs should be shown, Max Network History Entries, Max Node History
* Entries, and Events and Alarm Display Options
*/
public class PrefsGeneralPropertyPane extends AbstractPrefsPropertyPane 
{
	private FilePropertyEditor includeFileEdit;
	private IgnoreCheckableList previouslyIgnoredDialogs;
	private ChoicePropertyEditor dateFmtEdit;
	private SpinPropertyEditor maxHistEdit;
	private SpinPropertyEditor maxNodeHistEdit;
	private BooleanPropertyEditor useNeTimeZone;
	private AbstractPropertySheet parentSheet;
	private Preferences launcherPrefs;
    
/**
* This is the default constructor.  The className is passed into the
* parent class as the name.
*/
	public PrefsGeneralPropertyPane(String className, AbstractPropertySheet sheet, 
		Preferences thePrefs)
	{
		super(className, sheet, thePrefs);
		parentSheet = sheet;
		try {
			initialize();
		} catch (Exception e) {
			// A failure anywhere in initialize is logged and swallowed, so the pane can come up
			// with some editors still null.
			db.printStackTrace(e);
        }
	}

	/**
	 * Prefix for ignored-dialog descriptions; keys from the prefs are stripped of this prefix to
	 * get the per-dialog key.
	 */
	final String ignorableDialogDescriptionPath = "ctc.ignore.dialogs.description";

	/**
	 * Parallel prefix holding each ignored dialog's value; it is removed together with the
	 * description when a dialog is unchecked.
	 */
	final String ignorableDialogValuePath = "ctc.ignore.dialogs.value";
		
/**
* Iterate through the "previouslyIgnoredDialogs" CheckableList and remove
* the items from the prefs that are not checked.
*/
	private void storePreviouslyIgnoredDialogs()
	{
		// Checked items are left untouched; only unchecked ones cause removals, so an empty list
		// stores nothing but still saves the launcher prefs.
		ListModel model = previouslyIgnoredDialogs.getModel();
		
		db.info("All " + model.getSize() + " " +
			"ctc.ignore.dialogs" + " " + "are being stored");

		for (int i = 0; i < model.getSize(); ++i) 
		{
			CheckableKeyedItem item = (CheckableKeyedItem)model.getElementAt(i);
			String fullKey = item.getKey();
			String key = Preferences.getKeyFromFullName(fullKey,
				ignorableDialogDescriptionPath);
			db.fine("Storing " + ignorableDialogValuePath +
				" " + key + " " + item.isSelected());

			if ( !item.isSelected() ) {
				// Both the description and the value entries are removed, in the user prefs and,
				// when loaded, in the launcher prefs, so the dialog shows again whichever file
				// listed it.
				prefs.removeAllProperties(ignorableDialogDescriptionPath, key);
				prefs.removeAllProperties(ignorableDialogValuePath, key);
				if (launcherPrefs != null) {
					launcherPrefs.removeAllProperties(ignorableDialogDescriptionPath,
						key);
					launcherPrefs.removeAllProperties(ignorableDialogValuePath, key);
				}
			}
		}
		if (launcherPrefs != null) {
			try {
				// Only the launcher prefs are saved here; the user prefs are written by whoever
				// owns prefs. A failed save is logged and the rest of the store carries on.
				launcherPrefs.store();
			} catch (java.io.IOException exception) {
				db.println("Caught IOException trying to save launcher prefs");
				db.printStackTrace(exception);
				// bummer.  proceed...
			}
		}
		// Dropping launcherPrefs means a second store without a new load skips all launcher-prefs
		// updates.
		launcherPrefs = null;
	}					
		
/**
* The store method for this panel is overridden to allow for
* the storing of data that is in more than one spot in the prefs file,
* and is, therefore, not associated with just CheckableEdits, CheckableLists,
* and PropertyEditors
*/
	public void store()
	{
		store("ctc", "include", includeFileEdit);
		store("ctc", "history.max", maxHistEdit);
		store("ctc", "nodehistory.max", maxNodeHistEdit);
		store("ctc", "useNeTimeZone", useNeTimeZone);
		store("ctc", "dateFormat", dateFmtEdit);
		
		// Runs last because it clears launcherPrefs, which a new load must set again.
		storePreviouslyIgnoredDialogs();
	}

/**
* Load the currently ignored dialogs into the CheckableList
* 
* @param keys The keys for the preferences that will be read
* @param dialogList The CheckableList which displays a list of previously 
*           ignored dialogs
*/
	private void loadPreviouslyIgnoredDialogs(List keys, IgnoreCheckableList dialogList) 
	{		
		CheckableKeyedItem item;
		db.info("All " + keys.size() + " " + 
			"ctc.ignore.dialogs" + " " +
			"are being loaded");
		List items = new ArrayList(0);
		for (Iterator it = keys.iterator(); it.hasNext();)
		{
			// fullKey keeps the whole property name so store can strip it again the same way; a
			// key found in both files appears twice in the list.
			String fullKey = (String)it.next();
			String key = Preferences.getKeyFromFullName(fullKey,
				ignorableDialogDescriptionPath);
			// Needs launcherPrefs set by load first; a description missing from the user prefs is
			// looked up there.
			String value = getValueFromPrefs(key);
			item = new CheckableKeyedItem(fullKey, value);
			// Every loaded dialog starts checked, meaning it stays ignored unless the user
			// unchecks it.
			item.setSelected(true);
			db.fine("Loading " + ignorableDialogValuePath +
				" " + key + " " + item.isSelected());
			items.add(item);
		}
		item = null;
			
		dialogList.setListData(
			(CheckableKeyedItem[])items.toArray(new CheckableKeyedItem[0]));
		items = null;
	}
    
/**
* Gets the description from the preferences for a by-key lookup value in 
* a list
* 
* @param key The key for the property looked up in the preferences file
* 
* @returns Returns the description of the property
*/
	private String getValueFromPrefs(String key)
	{
		// First look for the property in the user's preferences
       	String value = prefs.getProperty(
	   		ignorableDialogDescriptionPath, key, 
            null);
            
        // If it's not in the user's preferences then try looking at the launcher
        // preferences.
        if (value == null) {
	        // Assumes load has already set launcherPrefs; called any other time, this would
	        // dereference null.
	        value = launcherPrefs.getProperty(
		   		ignorableDialogDescriptionPath, key, 
	            null);
        }
        
        // If no description is found, simply include the key name in the name.
        if (value == null) {
			// A key with no description in either file is still listed, labelled with its raw key.
			value = "Unknown: " + key;
		}
		return value;
	}
		
/**
* The load method for this panel is overridden to allow for
* the retrieval of data that is in more than one spot in the prefs file,
* and is, therefore, not associated with just CheckableEdits, CheckableLists,
* and PropertyEditors
*/
	public void load()
	{
		load("ctc", "include", includeFileEdit);
		load("ctc", "history.max", maxHistEdit);
		load("ctc", "nodehistory.max", maxNodeHistEdit);
		load("ctc", "useNeTimeZone", useNeTimeZone);
		load("ctc", "dateFormat", dateFmtEdit);
		// User-pref keys are gathered first, and launcher keys are appended to the same list, so
		// both sources are shown.
		List keys = 
			prefs.getMatchingPropertyKeys("ctc.ignore.dialogs", 
		   		"description"); 
		// launcherPrefs must be assigned before loadPreviouslyIgnoredDialogs, which reads
		// descriptions from it.
		launcherPrefs = Preferences.instance(
        	Preferences.getDefaultLauncherPrefsFileName());
		keys.addAll(launcherPrefs.getMatchingPropertyKeys(
	    	"ctc.ignore.dialogs",
	    	"description"));
		loadPreviouslyIgnoredDialogs(keys, previouslyIgnoredDialogs);
	}

/**
* This method sets the checked states of all the items in the
* previouslyIgnoredDialogs list box to the state passed in.
* 
* @param state Boolean  State to set the items in the previouslyIgnoredDialogs
*       list box
*/
	private void initializeIgnorableDialogs(boolean state)
	{
		ListModel model = previouslyIgnoredDialogs.getModel();
		
		db.info("All " + model.getSize() + " " + 
			"ctc.ignore.dialogs" + " " +
			"are being set to " + state);

		// Only the checkmarks change here; nothing reaches the prefs until store runs.
		for (int i = 0; i < model.getSize(); ++i) {
			((CheckableItem)model.getElementAt(i)).setSelected(state);
		}
		// The model items are changed in place, which fires no list event, so the repaint is
		// needed to show the new checkmarks.
		previouslyIgnoredDialogs.repaint();
		parentSheet.setApply();
	}
    
/**
* Invoked when the "Don't Show Any" button is clicked.  This method
* calls a method that will iterate through the "previouslyIgnoredDialogs"
* CheckableList and set them all to checked.
*/
	@SuppressWarnings("unused")
	protected void ignoreIgnorableDialogsActionPerformed(ActionEvent evt) 
	{
		initializeIgnorableDialogs(true);
	}

/**
* Invoked when the "Show All" button is clicked.  This method
* calls a method that will iterate through the "previouslyIgnoredDialogs"
* CheckableList and set them all to not checked.
*/
	@SuppressWarnings("unused")
	protected void unignoreIgnorableDialogsActionPerformed(ActionEvent evt) 
	{
		initializeIgnorableDialogs(false);
	}

	private JPanel getPreferencesManagementPanel()
	{
		includeFileEdit = new FilePropertyEditor(
	    	"Include Other Preferences File:");
		includeFileEdit.setEditorSize(20);
		JLabel cbLabel = new JLabel("Dialog boxes for which " +
			"\"Do not show this message again\" is currently selected\n" +
			"are listed below. Checked dialog boxes will continue to not be " +
			"shown.\nUnchecked dialog boxes will be shown in the future.");
		cbLabel.setUI(new MultiLineLabelUI());
		previouslyIgnoredDialogs = new IgnoreCheckableList();
		previouslyIgnoredDialogs.setVisibleRowCount(4);
		
		JButton ignoreIgnorableDialogsButton = new JButton("Don't Show Any");
		ignoreIgnorableDialogsButton.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent evt) 
				{
					ignoreIgnorableDialogsActionPerformed(evt);
				}
			}
		);
		JButton unignoreIgnorableDialogsButton = new JButton("Show All");
		unignoreIgnorableDialogsButton.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent evt) 
				{
					unignoreIgnorableDialogsActionPerformed(evt);
				}
			}
		);

		JPanel dialogPanel = new JPanel(new BorderLayout());
		dialogPanel.setBorder(BorderFactory.createTitledBorder(
	    	"Preferences Management"));
		// Fixed preferred size keeps the list area from collapsing under GridBagLayout with fill
		// NONE.
		dialogPanel.setPreferredSize(new Dimension(525, 200));
		dialogPanel.add(includeFileEdit, BorderLayout.NORTH);
		Box p = Box.createVerticalBox();
		Box b = Box.createHorizontalBox();
		b.add(cbLabel);
		p.add(b);
		b = Box.createHorizontalBox();
			UScrollPane scrollPane = new UScrollPane(previouslyIgnoredDialogs);
		b.add(scrollPane);
		p.add(b);
		dialogPanel.add(p, BorderLayout.CENTER);
		b = Box.createHorizontalBox();
		b.add(ignoreIgnorableDialogsButton);
		b.add(unignoreIgnorableDialogsButton);
		dialogPanel.add(b, BorderLayout.SOUTH);
		return dialogPanel;
	}
/**
* Initialize the GUI
* 
* @exception Exception 
*/
	private void initialize() throws Exception 
	{
		JPanel outerPanel = new JPanel();
		outerPanel.setLayout(new BorderLayout());
		outerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(outerPanel, BorderLayout.CENTER);
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		outerPanel.setLayout(gbl);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(outerPanel, gbc);

		String [] choiceItems = { "MM/DD/YY", "DD/MM/YY" };
		dateFmtEdit = new ChoicePropertyEditor("Date Format",
										choiceItems, choiceItems, 0, 0);
	
		maxHistEdit = new SpinPropertyEditor(
				" Maximum Network History Entries:",
				100,
				500, 100000);
		maxNodeHistEdit = new SpinPropertyEditor(
				" Maximum Node History Entries:     ",
				100,
				500, 10000);
	
		useNeTimeZone = new BooleanPropertyEditor(
			"Display Events Using Each Node's Time Zone");
	
		maxHistEdit.setEditorSize(6);
		maxNodeHistEdit.setEditorSize(5);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(dateFmtEdit);
		outerPanel.add(panel);

		GridPanel controlPanel = new GridPanel(0, 0, 1, 1);
		controlPanel.setPreferredSize(
	    	new Dimension(425, 93));
		controlPanel.setBorder(BorderFactory.createTitledBorder("Events"));
		controlPanel.addRow(maxHistEdit, 0);
		controlPanel.addRow(maxNodeHistEdit, 0);
		controlPanel.addRow(useNeTimeZone, 0);

		outerPanel.add(controlPanel, gbc);
		outerPanel.add(getPreferencesManagementPanel(), gbc);
		
		// Loading happens after every editor exists, since load writes into all of them.
		load();
		notifyAllPropertyEditors(this);

		// Since we just loaded everything, make sure the Apply button
		// is reset.
		parentSheet.resetApply();
	}

/**
* This class extends the CheckableList to kick in the 
* fireSelectionEvent override to set the Apply button in the
* Property Sheet.
*/
	private class IgnoreCheckableList extends CheckableList 
	{
		/**
		* Invoked when the user changes the selection of an item.
		*/
		public void fireSelectionEvent(int index) 
		{
			// The superclass gives us notification of this selection event.
			super.fireSelectionEvent(index);
			// When the user changes a value in this list, it necessitates
			// pressing the Apply button.  So, enable the button.
			parentSheet.setApply();
		}
	}

/**
* CheckableKeyedItem is derived from the CheckableItem class.  It
* allows the user to add an object associated with the string item 
* being displayed.  This item will hold the preferences property key, so
* we can easily grab the value from the preferences when we need to.
*/
	private class CheckableKeyedItem extends CheckableItem 
	{
		/**
		 * The full preference property name this item was loaded from, later stripped back to the
		 * dialog key in store.
		 */
		private String key;
	
		/**
		* The constructors.
		*/
		CheckableKeyedItem(String thisKey, Object obj)
	    {
		    super(obj);
		    key = thisKey;
	    }
	
		CheckableKeyedItem(String thisKey, Object obj, boolean state)
	    {
		    super(obj, state);
		    key = thisKey;
	    }
		
		String getKey() 
		{
			return key;
		}
	}
    
/**
* Returns the help id matching the panel
* 
* @return CSHelpID 
*/
	public CSHelpID getHelpID()
	{
		return NetCSHelpConst.PrefsGeneralPropertyPane;
	}
}
