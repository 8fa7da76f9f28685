/*
 * Builds Swing panels that group downloaded inspection files by day and by inspection date, with
 * one hyperlink-style button per file that still exists on disk. buildDaysPanel and
 * buildInspectionsOfDay place BreachCollapsiblePane cells two per row in a GridBagLayout. They
 * fill and expand only the panes in the first row; panes in later rows start collapsed, with a
 * CollapsiblePaneKeyLevelListener attached, and fillCollapsiblePane adds the buttons for a pane's
 * period. buildFilesPanel lists the files of one inspection date beside the breach overview from
 * Breach. Timestamps are epoch seconds, multiplied by 1000 for Date, and every button reports to
 * the one shared ActionListener through tab-separated action commands.
 */
package de.garnetec.keytool.modules.breach.common;

import com.jidesoft.swing.JideButton;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectionResult;
import de.garnetec.keytool.modules.breach.Breach;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JPanelBreachContentGrouping {
	ActionListener actionListener;	
	DownloadDataIf downloadData;
	IconHandling iconHandling = IconHandling.getInstance();
	Translation translation;
	KeyToolEventDispatcherInterface eventDispatcher;
	Breach breach;

	public JPanelBreachContentGrouping (DownloadDataIf downloadData, Breach breach, ActionListener actionListener, Translation translation,
			KeyToolEventDispatcherInterface keyToolEventDispatcherInterface) {
		this.breach = breach;
		this.downloadData = downloadData;
		this.actionListener = actionListener;
		this.translation = translation;
		this.eventDispatcher = keyToolEventDispatcherInterface;
	}
	
	/**
	 * Returns a transparent hyperlink-style button with a hand cursor. The preferred width of 0
	 * leaves the width to the layout's fill, and callers that need a fixed size set it afterwards.
	 * The action command is how the shared listener tells the clicked entry apart.
	 */
	protected JButton createButton(String name, String iconUrl, ActionListener actionListener, String actionCommand) {
        Icon icon = iconHandling.getIcon(iconUrl);
        JideButton button = new JideButton(name, icon);
        button.setButtonStyle(JideButton.HYPERLINK_STYLE);
        button.setOpaque(false);
        button.setPreferredSize(new Dimension(0, 20));
        button.setHorizontalAlignment(SwingConstants.LEADING);
        
        button.setRequestFocusEnabled(true);
        button.setFocusable(true);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.addActionListener(actionListener);
        button.setActionCommand(actionCommand);
        return button;
    }
	
	/**
	 * Returns a panel with one pane per inspection date in the 24 hours starting at checkDate, and
	 * skips dates whose files are all missing on disk. checkDate, formatted with format 7, goes to
	 * each pane as preCmd and to fillCollapsiblePane, where it leads every file button's action
	 * command.
	 */
	public JPanel buildInspectionsOfDay(long checkDate) {
		int colCount = 1, rowCount = 1;
		JPanel parent = new JPanel ();

		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);
		DateWrapper preCmdDateWrapper = new DateWrapper(new Date (checkDate * 1000L), 7, Locale.getDefault());
		String preCmd = preCmdDateWrapper.toString();
		Collection inspectionDates = this.downloadData.getAllQuickcheckDates (false);
		Iterator itDates = inspectionDates.iterator();
		long date = 0;
		BreachCollapsiblePane actCollapsiblePane = null;
		while (itDates.hasNext()) {
			date = ((Long)itDates.next()).longValue();
			// The window is half-open, so a date exactly at checkDate + 86400 is left for the next
			// day.
			if (date >= checkDate && date < checkDate + 86400L) { // less than one day
				// The column advances only when the previous pane was kept. A discarded pane is
				// set to null below, so the next kept pane reuses its cell. Example: the third
				// kept pane makes colCount 3 > 2, so it wraps to row 2, column 1.
				if (actCollapsiblePane != null && ++colCount > 2) { 
					++rowCount; colCount = 1;

				}
				actCollapsiblePane = new BreachCollapsiblePane(date, true, preCmd);
				actCollapsiblePane.addCollapsiblePaneListener(new CollapsiblePaneKeyLevelListener (this));
				actCollapsiblePane.getContentPane().setLayout(new GridBagLayout());					
				actCollapsiblePane.setOpaque(false);
				actCollapsiblePane.setTitle(new DateWrapper(new Date (date * 1000L), 8, Locale.getDefault()).toString());

                if (hasExistingFiles (date)) {
                	parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0, 
    						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (2, 4, 9, 9), 0, 0));
                	
                	try {
						// Only first-row panes are filled and expanded right away; panes in later
						// rows start collapsed and empty.
						if (rowCount <= 1) {
							this.fillCollapsiblePane (actCollapsiblePane, true, preCmd);
							actCollapsiblePane.setCollapsed (false);
						}
						else {
							actCollapsiblePane.setCollapsed (true);
						}
					} 
                	catch (PropertyVetoException e) {
						e.printStackTrace();
					}
                }
                else {
                	// Nulling the pane stops the next kept pane from advancing the column for a
                	// pane that was never added.
                	actCollapsiblePane = null;
                }
			}
		}		
		return parent;
	}
	
	/**
	 * Returns a panel with one row per existing file of inspection date checkDate: the file's
	 * button in column 0 and Breach's overview panel for its result in column 1.
	 */
	public JPanel buildFilesPanel(long checkDate) {
		DateWrapper dateWrapper = new DateWrapper(new Date (checkDate * 1000L), 8, Locale.getDefault());
		String baseString2 = dateWrapper.toString();
		// Keeps the text before " (". For a formatted value "A B (C)", indexOf gives 4 and
		// substring(0, 3) yields "A B". The text must contain "(" with at least one character
		// before it, or substring throws.
		String baseString1 = baseString2.substring (0, baseString2.indexOf("(") - 1);
		int rowCount = 1;
		
		
		JPanel parent = new JPanel ();
		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);
		Iterator inspectedFiles = this.downloadData.getAllQuickcheckFiles(checkDate).iterator();
	
		JPanel actPane = new JPanel ();
		actPane.setLayout(new GridBagLayout());					
		actPane.setOpaque(false);
		String name = "", url = "", actionPart = "";
		while (inspectedFiles.hasNext()) {
			
			String fileName = (String)inspectedFiles.next();
			EquipmentDownload eqDownload = this.downloadData.getEquipmentDownload(fileName);
			InspectionResult inspectionResult = eqDownload.getInspectionResult (fileName);
			String fullFileName = eqDownload.getFullFileName (fileName);

			File file = new File (fullFileName);
			if (file.exists()) {
				long downloadDate = eqDownload.getTimestampDate (fileName);
				DateWrapper inspectionDateWrapper = new DateWrapper(new Date (downloadDate * 1000L), 4, Locale.getDefault());
		
				// The label is getVrn() / getVin() plus the formatted download time, while the
				// action part keeps only getVrn() and the time. The command is baseString1, the
				// full date text and this part, joined by tabs.
				name = eqDownload.getVrn() + " / " + eqDownload.getVin();
				actionPart = eqDownload.getVrn();
				name += " (" + inspectionDateWrapper.toString() + ")";
				actionPart += " (" + inspectionDateWrapper.toString() + ")";
			
				// The icon depends on two flags: whether the file is a quick check, and whether
				// its result has breaches.
				if (eqDownload.isQuickCheck(fileName)) {
					if (inspectionResult.hasBreaches()) {
                		url = IconHandling.getInstance ().getBreachIconQuick (1, false);
                	}
                	else {
                		url = IconHandling.getInstance ().getNoBreachIconQuick (1, false);
                	}
				}
				else {
					if (inspectionResult.hasBreaches()) {
                		url = IconHandling.getInstance ().getBreachIcon (1, false);
                	}
                	else {
                		url = IconHandling.getInstance ().getNoBreachIcon (1, false);
                	}
				}
			
				JButton button = createButton (name, url, this.actionListener, baseString1 + "\t" + baseString2 + "\t" + actionPart);
				button.setPreferredSize(new Dimension(300, 24));
				actPane.add(button, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 1.0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (2, 4, 2, 4), 0, 0));
			
				// rowCount advances only with this second add, so the button and its overview
				// share one row.
				actPane.add(this.breach.getPanelBreachOverview (inspectionResult, eqDownload), 
						new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0.0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (2, 4, 2, 4), 0, 0));
			}
		}
		
		parent.add(actPane, new GridBagConstraints(0, rowCount++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets (2, 4, 2, 4), 0, 0));
		return parent;
	}
	
	/**
	 * Returns a panel with one pane per day, aligned to a multiple of 86400 seconds, that has at
	 * least one existing file. There are at most eight panes, because days is tested before it is
	 * incremented and may still be 7. Each title is the day start in format 7, and
	 * fillCollapsiblePane uses that title as the first part of its action commands.
	 */
	public JPanel buildDaysPanel() {
		int colCount = 1, rowCount = 1;
		JPanel parent = new JPanel ();

		parent.setLayout(new GridBagLayout());
		parent.setOpaque(false);

		Collection inspectionDates = this.downloadData.getAllQuickcheckDates (false);
		Iterator itDates = inspectionDates.iterator();
		long date = 0, startOfDay = Long.MAX_VALUE;
		int days = 0;
		BreachCollapsiblePane actCollapsiblePane = null;
		while (itDates.hasNext()) {
			date = ((Long)itDates.next()).longValue();
			
			Iterator inspectedObjects = this.downloadData.getAllQuickcheckFiles(date).iterator();
			boolean addDay = false;
			while (inspectedObjects.hasNext()) {
				String fileName = (String)inspectedObjects.next();
				EquipmentDownload eqDownload = this.downloadData.getEquipmentDownload(fileName);
				String fullFileName = eqDownload.getFullFileName (fileName);
				File file = new File (fullFileName);
				if (file.exists()) {
					addDay = true;
				}
			}
			// A new day starts only when date lies before the start of the current pane's day;
			// later dates are skipped, so dates arriving newest first share one pane per day.
			// Example: with a pane starting at 172800, date 180000 is skipped and 90000 opens a
			// pane for 86400.
			if (addDay && startOfDay > date && days <= 7) { // one day
				// The previous pane's cell is set here before the counters move on, so the new
				// pane takes the next cell: column 2, or column 1 of the next row.
				if (actCollapsiblePane != null) {
					parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0, 
							GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (2, 4, 9, 9), 0, 0));
					if (++colCount > 2) { ++rowCount; colCount = 1; }
				}
				startOfDay = this.alignToOffset (date, 86400L);
				actCollapsiblePane = new BreachCollapsiblePane(startOfDay, false, "");
				actCollapsiblePane.addCollapsiblePaneListener(new CollapsiblePaneKeyLevelListener (this));
				actCollapsiblePane.getContentPane().setLayout(new GridBagLayout());					
				actCollapsiblePane.setOpaque(false);
				actCollapsiblePane.setTitle(new DateWrapper(new Date (startOfDay * 1000L), 7, Locale.getDefault()).toString());
				++days;

				parent.add(actCollapsiblePane, new GridBagConstraints(colCount, rowCount, 1, 1, 1.0, 0.0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (2, 4, 9, 9), 0, 0));

				try {
					if (rowCount <= 1) {
						this.fillCollapsiblePane (actCollapsiblePane, false, "");
						actCollapsiblePane.setCollapsed (false);
					}
					else {
						actCollapsiblePane.setCollapsed (true);
					}
				}
				catch (PropertyVetoException e) {
					e.printStackTrace();
				}
			}
		}		
		return parent;
	}
	
	/**
	 * Rounds timeValue down to a multiple of offset: 90000 with offset 86400 leaves 3600 and
	 * returns 86400. Epoch seconds carry no zone, so with 86400 this is 0:00 UTC, not local
	 * midnight. For negative values Java's remainder is negative, so the result rounds toward zero
	 * instead.
	 */
	private long alignToOffset (long timeValue, long offset) {
		long dateTimeOfYear = timeValue;
		long modDateTimeOfYear= dateTimeOfYear % (offset);
		return dateTimeOfYear - modDateTimeOfYear; // now get 0:00:00 o'clock time
	}
	
	/**
	 * True if at least one file of the inspection date exists on disk; an empty file list gives
	 * false.
	 */
	private boolean hasExistingFiles (long date) {
		boolean ret = false;
		Iterator inspectedObjects = this.downloadData.getAllQuickcheckFiles(date).iterator();
		while (inspectedObjects.hasNext()) {
			String fileName = (String)inspectedObjects.next();
			EquipmentDownload eqDownload = this.downloadData.getEquipmentDownload(fileName);
			String fullFileName = eqDownload.getFullFileName (fileName);
			File file = new File (fullFileName);
			if (file.exists()) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Fills a pane with one button per existing file. When dayLevel is true, the period is the
	 * single instant getInspection(). Otherwise it is the inclusive range start .. start + 86400,
	 * and a header button for each inspection date comes before its files.
	 */
	public void fillCollapsiblePane (BreachCollapsiblePane actCollapsiblePane, boolean dayLevel, 
			String preCmd) {
		Collection inspectionDates = this.downloadData.getAllQuickcheckDates (false);
		Iterator itDates = inspectionDates.iterator();
		long startOfPeriod = actCollapsiblePane.getInspection();
		long endOfPeriod = 0;
		long date = 0;
		int rowCountInspection = 0;

		String baseString1 = "", baseString2 = "";
		// With dayLevel the period shrinks to one instant, so only the pane's own inspection
		// matches and no header is built. Otherwise the pane title becomes the first command part.
		if (dayLevel) {
			baseString1 = "";
			endOfPeriod = startOfPeriod;
		}
		else {
			baseString1 = actCollapsiblePane.getTitle();
			endOfPeriod = startOfPeriod + 86400L;
		}
		while (itDates.hasNext()) {
			date = ((Long)itDates.next()).longValue();
			if (date >= startOfPeriod && date <= endOfPeriod) {			
				String iconUrl = "";
				Iterator inspectedObjects = this.downloadData.getAllQuickcheckFiles(date).iterator();
				DateWrapper inspectionDate = new DateWrapper(new Date (date * 1000L), 8, Locale.getDefault());
				baseString2 = inspectionDate.toString();
				JButton buttonInspection = null;
				// The header is only added in front of the first existing file below, so a date
				// whose files are all missing shows no header.
				if (!dayLevel) {
					iconUrl = this.iconHandling.getBreachGroupingIconQuick (2, false);
					buttonInspection = this.createButton (inspectionDate.toString(), iconUrl,	
							this.actionListener, baseString1 + "\t" + baseString2);
					buttonInspection.setPreferredSize(new Dimension(100, 40));
				}
				int breachCnt = 0;
				while (inspectedObjects.hasNext()) {
					String fileName = (String)inspectedObjects.next();
					EquipmentDownload eqDownload = this.downloadData.getEquipmentDownload(fileName);
					String fullFileName = eqDownload.getFullFileName (fileName);
					File file = new File (fullFileName);
					if (file.exists()) {
						InspectionResult inspectionResult = eqDownload.getInspectionResult (fileName);
						// Files not yet checked are checked through Breach before the breach state
						// of the result fetched above is read.
						if (inspectionResult.isUnchecked()) {
							this.breach.checkInspectionFile (this.downloadData, fileName);
						}						
						long downloadDate = eqDownload.getTimestampDate (fileName);
						inspectionDate = new DateWrapper(new Date (downloadDate * 1000L), 4, Locale.getDefault());
						if (eqDownload.isQuickCheck (fileName)) {
			            	if (inspectionResult.hasBreaches()) {
			            		++breachCnt;
			            		iconUrl = this.iconHandling.getBreachIconQuick (2, false);
			            	}
			            	else {
			            		iconUrl = this.iconHandling.getNoBreachIconQuick (2, false);
			            	}
			            }
			            else {
			            	if (inspectionResult.hasBreaches()) {
			            		++breachCnt;
			            		iconUrl = this.iconHandling.getBreachIcon (2, false);
			            	}
			            	else {
			            		iconUrl = this.iconHandling.getNoBreachIcon (2, false);
			            	}
			            }
				
						String name = "";
						name = eqDownload.getVrn() + " (" + inspectionDate.toString() + ")";	
						// Each non-empty part is followed by a tab and the label comes last.
						// Example: with preCmd "P", an empty baseString1 and date text "D", the
						// command is "P", tab, "D", tab, name.
						String actionCmd = "";
						if (preCmd.length() != 0) {
							actionCmd = preCmd + "\t";
						}
						if (baseString1.length() != 0) {
							actionCmd += baseString1 + "\t";
						}
						if (baseString2.length() != 0) {
							actionCmd += baseString2 + "\t";
						}
						actionCmd += name;
						JButton button = createButton (name, iconUrl, this.actionListener, actionCmd);
						button.setPreferredSize(new Dimension(100, 40));
		
						if (buttonInspection != null) {
							actCollapsiblePane.add(buttonInspection, new GridBagConstraints(1, rowCountInspection++, 1, 1, 1.0, 0.0, 
									GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (2, 4, 2, 4), 0, 0));
							// Clearing it shows the header once, above the first file only.
							buttonInspection = null;
						}
						// The left inset of 40 indents file buttons under their header.
						actCollapsiblePane.add(button, new GridBagConstraints(1, rowCountInspection++, 1, 1, 1.0, 0.0, 
								GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (2, 40, 2, 4), 0, 0));
					}
				}
				// An empty filler with weighty 1.0 after the last row takes the spare height, so
				// the buttons stay at the top.
				JPanel panel = new JPanel (); panel.setOpaque(false);
				actCollapsiblePane.add (panel, new GridBagConstraints(1, rowCountInspection, 1, 1, 1.0, 1.0, 
							GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (2, 4, 2, 4), 0, 0));
			}
		}			
	}
}
