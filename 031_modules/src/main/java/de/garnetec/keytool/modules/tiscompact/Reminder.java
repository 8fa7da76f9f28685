/*
 * Shows the reminder entries of each download drive in a navigation tree with a data area beside
 * it. The tree holds a root node plus one child per drive, and knownDrives records which drives
 * already have a node. Selecting a drive goes through ReminderCtrl to driveSelected. That method
 * builds a ReminderDataProvider from the drive's properties and shows either reminderPanel or a
 * no-data panel. Printing rebuilds the same provider and runs the print job on a SwingWorker. The
 * constructor must create reminderPanel before the controller, and the controller before initTree,
 * because the controller becomes the tree's listener.
 */
package de.garnetec.keytool.modules.tiscompact;

import de.ixsavio.tools.gui.SwingWorker;
import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.eventhandler.KeyToolEvent;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventListener;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.printing.KeyToolsPrinting;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.AbstractModule;
import de.garnetec.keytool.modules.ModulManagementIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelReminder;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.reminder.ReminderDataProvider;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class Reminder extends AbstractModule implements ModulManagementIf, DataChangedInformerIf, KeyToolEventListener
{
	public static final int SMALL_ICON_INDEX = 0;
	public static final String PRINT_COMMAND = "PRINT";

	private static final String MODULE_VERSION = "1.23";

	/**
	 * Starts as an empty placeholder and is replaced by driveSelected. getContentComponent adds
	 * whatever it holds at call time.
	 */
	JPanel currentPanel = new JPanel();
	/**
	 * Has a single slot, which getAdditionalFunctionButtons fills with the print button.
	 */
	JButton[] functionButtons = new JButton[1];
	JPanel contentPanel = new JPanel();
	JPanel dataPanel = new JPanel();
	DefaultTreeModel treeModel;
	IconHandling iconHandling = IconHandling.getInstance();
	JLabel reminderLabel = new JLabel();
	ReminderCtrl controller;
	JPanelReminder reminderPanel;
	JPanel optionPanel = new JPanel();
	DefaultMutableTreeNode rootNode;
	StatusLoggerIf statusLogger;
	String cardPeriodText = "";
	String vehiclePeriodText = "";
	TranslationInterface globalTranslation;
	JTree tree;
	/**
	 * Keyed and valued by the download data object itself. A drive counts as known when a lookup
	 * with an equal object finds it.
	 */
	Hashtable knownDrives = new Hashtable();
	/**
	 * Constructor.
	 * 
	 * @param aStatusLogger
	 *            the status logger instance.
	 * @param module
	 */
	public Reminder(Translation t, StatusLoggerIf aStatusLogger, Module module, JFrame framer,
			KeyToolEventDispatcherInterface aKeyToolEventDispatcher, LicenseIf licenseHandler)
	{
		super(t, module, framer, aKeyToolEventDispatcher, licenseHandler);

		statusLogger = aStatusLogger;
		globalTranslation = GlobalTranslation.getInstance();
		reminderPanel = new JPanelReminder(globalTranslation);
		// The controller only stores this reference during construction, so passing a partly built
		// module here is fine.
		controller = new ReminderCtrl(reminderPanel, this);
		initOptionPanel();
		// Must run after the controller exists, because initTree registers the controller as
		// selection and will-expand listener.
		initTree();
	}

	/**
	 * Overrides deselectModule of AbstractModule
	 * 
	 * @see AbstractModule#deselectModule()
	 */
	public void deselectModule()
	{
		// Resets the view so that a later selection starts fresh. The drive nodes are removed from
		// the tree, and knownDrives is cleared so it matches the empty tree. Without clearing it,
		// newDriveAvailable would skip drives still recorded as known.
		super.deselectModule();

		statusLogger.showFilename("");
		tree.removeSelectionPath(tree.getSelectionPath());
		removeChilds(rootNode, treeModel);
		tree.setSelectionRow(-1);
		knownDrives.clear();
	}

	public void driveSelected()
	{
		// Does nothing when no node is selected. ReminderCtrl calls this only for a path of length
		// two, that is, a drive node.
		TreePath treePath = tree.getSelectionPath();
		if (treePath != null)
		{
			DownloadDataIf dd = getDownloadData(treePath);
			ConfigDataProvider cdp = new ConfigDataProvider();
			cdp.setProperties(dd.getProperties());
			// The provider is given reminderPanel, and that same panel is shown below when there
			// is at least one reminder.
			ReminderDataProvider rdp = new ReminderDataProvider(globalTranslation,translation , reminderPanel, dd, cdp);
			// Empties the data area and refreshes it before the chosen panel is added back.
			dataPanel.removeAll();
			dataPanel.updateUI();
			
			// The card reminder setting is trimmed and parsed, so a non-numeric value throws
			// NumberFormatException. For example, " 28 " gives 28, and the label reads the card
			// period text followed by " 28".
			long cardReminderPeriod = Integer.parseInt(cdp.getReminderCard().trim());
			reminderLabel.setText(cardPeriodText + " " + Long.toString(cardReminderPeriod));
			
			// With zero reminders a no-data panel is built from the two translation keys;
			// otherwise the filled reminderPanel is shown.
			if (rdp.getReminderCount() == 0)
			{
				currentPanel = new JPanelNoDataToDisplay(translation, "REMINDER_NO_DATA_TO_DISPLAY_TITLE",
					"REMINDER_NO_DATA_TO_DISPLAY_MESSAGE");
			}
			else
			{
				currentPanel = reminderPanel;
			}
				
			// The single cell has weight 1.0 in both directions and fills BOTH, so the panel takes
			// the whole data area.
			dataPanel.add(currentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			dataPanel.updateUI();
		}
	}

	public JButton[] getAdditionalFunctionButtons()
	{
		// The button is rebuilt on every call with the controller as listener and PRINT_COMMAND as
		// its command. A click reaches ReminderCtrl.actionPerformed, which calls print.
		functionButtons[0] = createHyperlinkButton(translation.getString("TISCOMPACT_II_PRINT"), 
			iconHandling.getFunctionPrint(2,false), controller, PRINT_COMMAND);
		return functionButtons;
		
	}

	public JComponent getContentComponent()
	{
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBackground(Color.white);
		reminderPanel.setBackground(Color.white);
		
		dataPanel.setBackground(Color.white);
		
		dataPanel.setLayout(new GridBagLayout());
		dataPanel.add(currentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Layout rows: the banner sits in row 0 with no vertical weight, and the option panel in
		// row 1 fills horizontally only. The data panel in row 2 has weight 1.0 and so receives
		// all remaining height.
		contentPanel.add(getBannerPanel(translation.getString("REMINDER_MODULENAME")), new GridBagConstraints(0, 0, 1,
			1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		contentPanel.add(optionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 8), 0, 0));
		
		contentPanel.add(dataPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		setBanner("REMINDER_MODULENAME");
		
		return contentPanel;
	
	}

	public String getDescription()
	{
		String description = translation.getString("REMINDER_DESCRIPTION");
		// Replaces the placeholder text CODE_MODULENAME inside the translated description with the
		// module's name.
		description = description.replace("CODE_MODULENAME", getModuleName());
		return description;
	}

	public DownloadDataIf getDownloadData()
	{
		return super.getDownloadData(tree.getSelectionPath());
	}

	public String getExtraLargeIconUrl()
	{
		return iconHandling.getReminder(4,false);
	}

	public String getLargeIconUrl()
	{
		return iconHandling.getReminder(3,false);
	}

	public String getModuleIdentifier()
	{
		return "REMINDER_MODULENAME";
	}

	public int getModuleId()
	{
		return 17;
	}

	public int getSubModuleId()
	{
		return 1;
	}
	
	public String getModuleVersion()
	{
		return MODULE_VERSION;
	}

	public JComponent getNavigationComponent()
	{
		return tree;
	}

	/**
	 * Returns the number of reminder entries in this download data.
	 * 
	 * @param downloadData
	 *            the download data.
	 * @return int the number of reminder entries.
	 */
	public int getNoOfReminderEntries(DownloadDataIf downloadData)
	{
		// Builds a fresh provider only to count entries. isTargetConditionFullfilled relies on
		// this count.
		int retVal = 0;
		
		ConfigDataProvider cdp = new ConfigDataProvider();
		cdp.setProperties(downloadData.getProperties());
		
		ReminderDataProvider rdp = new ReminderDataProvider(globalTranslation,translation , reminderPanel, downloadData, cdp);
		retVal = rdp.getReminderCount();
		return retVal;
	}

	/**
	 * Returns the root node of the content tree.
	 * 
	 * @return TreeNode the root node.
	 */
	public TreeNode getRootNode()
	{
		return rootNode;
	}

	public String getSmallIconUrl()
	{
		return iconHandling.getReminder(0, false);
	}

	public String getToolTipText()
	{
		return translation.getString("REMINDER_TOOLTIP");
	}

	/**
	 * Returns the JTree instance.
	 * 
	 * @return JTree the tree.
	 */
	public JTree getTree()
	{
		return tree;
	}

	public boolean hasExtraLargeIcon()
	{
		return true;
	}

	public boolean hasLargeIcon()
	{
		return true;
	}

	public boolean hasSmallIcon()
	{
		return true;
	}

	public void home()
	{
		home(rootNode);
	}

	public boolean isTargetConditionFullfilled(String targetCondition, de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf dd)
	{
		int noOfReminder = getNoOfReminderEntries(dd);
		// True as soon as the drive has one or more reminder entries.
		return (noOfReminder == 0)? false:true;
	}

	public void keyToolEventOccured(KeyToolEvent kte)
	{
	}

	public void newDriveAvailable(DownloadDataIf downloadData)
	{
		// Locked keys are neither shown nor recorded, so a later announcement of the same drive is
		// checked again.
		if (downloadData.isKeyLocked() == true)
			return;
		// A drive that is already known is ignored, so a repeated announcement never creates a
		// second node.
		if (knownDrives.get(downloadData) == null)
		{
			knownDrives.put(downloadData, downloadData);
			DefaultMutableTreeNode dmtn = createTreeNode(downloadData, getKeyIcon(downloadData),false);
			int index = getInsertionIndex(rootNode, dmtn);	
			treeModel.insertNodeInto(dmtn, rootNode, index);

			// The model is reloaded from the root only while a lead selection path exists.
			// Afterwards the tree is expanded and the initial selection is applied.
			if (tree.getLeadSelectionPath() != null) 
			{
				treeModel.reload(rootNode); 
			}
			expandTree(tree, rootNode);
			initialSelection();
		}
	}

	public void newDrivesAvailable(ArrayList al)
	{
		for (int i = 0; i < al.size(); i++)
		{
			// Every element must be a DownloadDataIf; any other type throws ClassCastException
			// here.
			newDriveAvailable((DownloadDataIf)al.get(i));
		}
	}

	public void newFilesAvailable(String[] filenames, DownloadDataIf downloadFolder)
	{
		TreePath path = tree.getSelectionPath();
		if (path != null)
		{
			// Refreshes only when the selected node's text equals the folder that received the new
			// files. Files arriving for other drives leave the view unchanged.
			String nodeName = path.getLastPathComponent().toString();
			if (downloadFolder.getDownloadFolder().equals(nodeName) == true)
			{
				driveSelected();
			}
		}	
	}

	public void print()
	{
		TreePath treePath = tree.getSelectionPath();
		if (treePath != null)
		{
			DownloadDataIf dd = getDownloadData(treePath);
			ConfigDataProvider cdp = new ConfigDataProvider();
			cdp.setProperties(dd.getProperties());
			// Print data comes from a freshly built provider, the same way driveSelected builds
			// it, so the output reflects the drive's current files.
			ReminderDataProvider rdp = new ReminderDataProvider(globalTranslation ,translation , reminderPanel, dd, cdp);
		
			if (reminderPanel != null)
			{
				String folderName = dd.getDownloadFolder();
				tree.getSelectionPaths();
	
				String logoFile = cdp.getLogoPath();
					
				String[] titles = rdp.getTitles();
			
				String[] infos = rdp.getDateRangeLabels();	
				String[][] header = rdp.getInfoRows();
				// The table values, titles, folder name, logo and report title all go into one
				// printing object, which later prints on its own.
				KeyToolsPrinting tachoPrinting = new KeyToolsPrinting(rdp.buildTableValues(true, false),reminderPanel,titles, folderName, logoFile,rdp.getTitle()) ;
				if (cdp.hasToPrintBannerPage())
				{
					// The banner page uses titles[0], so the provider must return at least one
					// title when banner printing is enabled.
					tachoPrinting.createBanner(titles[0], infos, true, 2, 2, header);
				}

				// construct runs tachoPrinting.print on the worker's background thread, which
				// keeps the GUI responsive during printing. finished does nothing.
				SwingWorker aWorker = new SwingWorker()
				{
					public Object construct()
					{
						tachoPrinting.print();
						return null;
					}
					public void finished()
					{}
				};
				aWorker.start();
			}
		}	
	}

	public void removedDrivesAvailable(ArrayList al)
	{
		removeDriveFromTree(tree, rootNode, treeModel, al);
	}

	public void removedFilesAvailable(String[] filenames, DownloadDataIf downloadData)
	{}

	/**
	 * Initalize the OptionPanel
	 */
	private void initOptionPanel()
	{
		optionPanel.setLayout(new GridBagLayout());
		optionPanel.setBackground(Color.white);
		optionPanel.setOpaque(false);

		// Etched border with a white highlight and a grey shadow, titled with the translated
		// option caption.
		TitledBorder tb1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				translation.getString("TISCOMPACT_II_OPTION_REMINDER_VEHICLE_CARD"));

		optionPanel.setBorder(tb1);
		
		vehiclePeriodText = translation.getString("REMINDER_VEHICLE_REMINDER_PERIOD");
		cardPeriodText = translation.getString("REMINDER_CARD_REMINDER_PERIOD");
		
		reminderLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		// Until a drive is selected, the label shows the card period text without a number;
		// driveSelected appends the period.
		reminderLabel.setText(cardPeriodText);
		optionPanel.add(reminderLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2,4, 2, 4), 0, 0));
	}

	/**
	 * Initalize the Tree
	 */
	private void initTree()
	{
		rootNode = super.createTreeNode(getModuleName(), iconHandling.getReminder(2,false), true);
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);

		
		// Every row is 30 pixels high, and the large-model mode is enabled for that fixed row
		// height.
		tree.setRowHeight(30);
		tree.setLargeModel(true);
		tree.addTreeWillExpandListener(controller);
		// Set the cell renderer to let trees display their icons

		addCellRendererToTree(tree);
		// The root stays visible and selectable; selecting it makes ReminderCtrl call home.
		tree.setRootVisible(true);
		tree.addTreeSelectionListener(controller);
	}
}
