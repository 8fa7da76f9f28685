/*
 * Builds the reminder table of workshop card downloads that are due within a week or overdue, and
 * pushes it into the reminder panel. The constructor reads the deleted-files setting and then
 * calls getTableValues, which runs buildTableValues with setDataValues true. buildTableValues
 * walks every VIN/VRN key of the download data and keeps at most one row per distinct workshop
 * card download. For each row it derives the last and next download dates from the file timestamps
 * and the configured card reminder period, and maps the day difference to a status icon. The other
 * overrides return fixed empty or null values, and reminderCount keeps the row count of the latest
 * build.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.reminder;

import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.modules.renderer.DateRenderer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelReminder;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;

/**
 *  Contains the data required for building the data tables and the graphical representation
 */

public class ReminderDataProvider extends BaseDataProvider {

	/**
	 * Also stored as the inherited panel field; buildTableValues hands it the finished table.
	 */
	JPanelReminder reminderPanel = null;
	DownloadDataIf downloadData = null;
	/**
	 * Number of due rows found by the latest buildTableValues call; the empty placeholder row is
	 * not counted.
	 */
	int reminderCount = 0;
	IconHandling iconHandling = IconHandling.getInstance();
	ConfigDataProvider configDataProvider = null;

	Translation guiTranslation = null;
	/**
	 * When true, downloads are listed even if none of their files still exist; it is read once in
	 * the constructor.
	 */
	boolean displayDeletedFiles = true;

	/**
	 *  Constructor for the ReminderDataProvider object
	 *
	 *@param  translationInterface  translation object for translation
	 *@param  jPanelReminder          panel
	 */
	public ReminderDataProvider(TranslationInterface translationInterface, Translation translation, JPanelReminder jPanelReminder, DownloadDataIf downloadData, ConfigDataProvider configDataProvider) {
		super(translationInterface, (DeviceMaster) null);
		reminderPanel = jPanelReminder;
		this.panel = reminderPanel;
		this.configDataProvider = configDataProvider;
		guiTranslation = translation;
		this.downloadData = downloadData;
		// Boolean.valueOf accepts "true" in any letter case; any other value, such as "yes", turns
		// deleted files off. The default "TRUE" shows them.
		displayDeletedFiles = Boolean.valueOf(downloadData.getProperty("keytool.common.displaydeletedfiles", "TRUE")).booleanValue();
		// Must stay after the field assignments above, because building the table reads
		// configDataProvider, downloadData and reminderPanel.
		this.getTableValues();
	}


	/**
	 *  Not supported.
	 *
	 *@return    always null
	 */
	@Override
	public TableValues getEmptyTableValues() {
		return null;
	}


	/**
	 *  Builds the table values and shows them in the reminder panel.
	 *
	 *@return    the table values.
	 */
	public TableValues getTableValues() {
		// print is false and setDataValues is true, so a non-empty result is also shown in the
		// panel; the returned array holds one TableValues.
		return this.buildTableValues(false, true)[0];
	}


	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {

		int colSize = 6;
		Object[][] values = (Object[][]) null;

		final String[] colHeaders = new String[colSize];
		boolean dataFound = true;

		colHeaders[0] = translation.getElementText("REMINDER_PARTTYPE");
		colHeaders[1] = translation.getElementText("IDENTIFICATION");
		colHeaders[2] = translation.getElementText("LAST_DOWNLOAD");
		colHeaders[3] = translation.getElementText("NEXT_DOWNLOAD");		
		colHeaders[4] = translation.getElementText("DOWNLOAD_IN");

		// reminder period for cards in days
		long latestDownloadDate = Long.MAX_VALUE;
		// Card reminder period in days; a value that is not an integer after trimming makes
		// parseInt throw NumberFormatException.
		long reminderCard = Integer.parseInt(configDataProvider.getReminderCard().trim());
		// Timestamps here are Unix seconds, and the border is now minus the reminder period. For
		// example, a period of 28 days gives now - 2419200.
		long reminderDateCard = (System.currentTimeMillis() / 1000) - (reminderCard * 86400);
		long nextDownloadDate = 0;	
		long reminderBorder = 0;



		ArrayList arraylist = new ArrayList();
		Enumeration vinvrnKeys = downloadData.getVinVrnKeys(false);
		String vin = "";
		String vrn = "";
		String key = "";
		Hashtable vinHash = downloadData.getVin(false);
		Hashtable vrnHash = downloadData.getVrn(false);
		// Keyed by the download's toString, so a card download reached through several VIN/VRN
		// keys yields only one row.
		Hashtable allreadyProcessed = new Hashtable();

		long daysToDownload = 0;

		// build value entries
		while (vinvrnKeys.hasMoreElements()) {
			key = (String) vinvrnKeys.nextElement();
			vin = (String) vinHash.get(key);
			vrn = (String) vrnHash.get(key);

			// check for card downloads
			if (downloadData.hasCardDownload(vin, vrn, EquipmentType.DOWNLOAD_WORKSHOP_CARD)) {

				EquipmentDownload equipmentDownload = downloadData.getEquipmentDownload(vin, vrn, EquipmentType.DOWNLOAD_WORKSHOP_CARD);

				if (allreadyProcessed.get(equipmentDownload.toString()) == null) {
					allreadyProcessed.put(equipmentDownload.toString(), equipmentDownload);
					EquipmentType equipmentType = equipmentDownload.getEquipmentType();

					if (equipmentType == EquipmentType.DOWNLOAD_WORKSHOP_CARD) {
						// A download whose files are all gone is skipped unless
						// displayDeletedFiles is set.
						if (displayDeletedFiles || equipmentDownload.hasExistingFiles()) {
							// This is 0 when the download has no file names, so such a card always
							// passes the test below and shows the epoch as its last download.
							latestDownloadDate = getLatestDownloadDate(equipmentDownload);
							reminderBorder = reminderDateCard;

							nextDownloadDate = latestDownloadDate + (reminderCard * 86400);



							// Lists cards whose last download is older than the border plus seven
							// days, meaning they are due within a week or overdue. Example: with a
							// period of 28 days, a download 25 days ago is older than 21 days ago,
							// so it is listed, and its next download lies 3 days ahead.
							if ((latestDownloadDate < (reminderBorder+(7*86400)))) {
								TableEntry tableEntry = new TableEntry();
								tableEntry.typeIcon = this.getEquipmentIcon(equipmentType);
								tableEntry.identification = vin.trim() + ", " + vrn.trim();
								tableEntry.lastDownload = new Date(latestDownloadDate * 1000);
								tableEntry.nextDownload = new Date(nextDownloadDate * 1000);
								// Day difference between the border and the last download after
								// both pass through roundToPeriod; a positive value means the
								// download is older than the border. Example: a last download 30
								// days ago under a 28-day period gives 2.
								daysToDownload = (roundToPeriod(reminderBorder, (long) 86400) - roundToPeriod(latestDownloadDate, (long) 86400)) / 86400;
								// A negative value means the card is not yet due and leaves the
								// days cell empty; zero and above are shown as the number.
								if (daysToDownload >= 0) {
									tableEntry.daysRemaining = Long.toString(daysToDownload);
								} else {
									tableEntry.daysRemaining = "";
								}

								// The icon follows the sign of the value: zero shows today,
								// negative shows upcoming and positive shows overdue.
								tableEntry.statusIcon = getDueIcon(daysToDownload);

								arraylist.add(tableEntry);
							}


						}
					}
				}
			}
		}

		this.reminderCount = arraylist.size();

		if (arraylist.size() > 0) {
			values = new Object[arraylist.size()][colSize];

			for (int i = 0; i < arraylist.size(); i++) {
				TableEntry tableEntry = (TableEntry) arraylist.get(i);
				values[i][0] = tableEntry.typeIcon;
				values[i][1] = tableEntry.identification;
				values[i][2] = tableEntry.lastDownload;
				values[i][3] = tableEntry.nextDownload;
				values[i][4] = tableEntry.daysRemaining;
				values[i][5] = tableEntry.statusIcon;
			}
		} else {
			// When no cards are due, one row of empty strings keeps the table shape, and dataFound
			// false stops the panel update below.
			values = new Object[1][colSize];
			values[0][0] = "";
			values[0][1] = "";
			values[0][2] = "";
			values[0][3] = "";
			values[0][4] = "";
			values[0][5] = "";

			dataFound = false;
		}



		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		int[] columnSizes = new int[colSize];
		for (int i = 0; i < colSize; i++) {
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}

		// Columns 2 and 3 hold Date objects and are formatted with the current locale; the other
		// columns keep a null renderer and size -1.
		tableCellRenderers[2] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, this.globalData.getActLocale());
		tableCellRenderers[3] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, this.globalData.getActLocale());

		final TableValues[] tvs = new TableValues[]{new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 3)};
		tvs[0].setSortingOrder(true);



		// The panel is updated only when requested and when real rows exist, so an empty result
		// leaves its previous contents in place. The first row is selected after loading.
		if (setDataValues && dataFound) {
			reminderPanel.setTableValues(tvs[0], null, 50, true, 3, true, tableCellRenderers, columnSizes, 30);
			reminderPanel.selectRow(0);
		}
		return tvs;
	}


	/**
	 *  Gets the EquipmentDownload, adding it first if it does not exist yet
	 *
	 *@param  downloadData              downloadDataIf
	 *@param  vin                       a vin
	 *@param  vrn                       a vrn
	 *@param  downloadType              a DownloadType
	 *@return                           The EquipmentDownload
	 */
	protected EquipmentDownload getOrAddEquipmentDownload(DownloadDataIf downloadData, String vin, String vrn, EquipmentType downloadType) {
		EquipmentDownload equipmentDownload = null;
		// An added entry goes into downloadData itself, so a later call with the same VIN, VRN and
		// type finds and returns that entry.
		if (!downloadData.isEquipmentDownloadExisting(vin, vrn, downloadType)) {
			equipmentDownload = downloadData.addEquipmentDownload(vin, vrn, downloadType);
		} else {
			equipmentDownload = downloadData.getEquipmentDownload(vin, vrn, downloadType);
		}
		return equipmentDownload;
	}


	/**
	 *  Gets the latestDownloadDate attribute of the ReminderDataProvider object
	 *
	 *@param  equipmentDownload  a EquipmentDownload
	 *@return                    the latest download Date
	 */
	private long getLatestDownloadDate(EquipmentDownload equipmentDownload) {
		// Takes the largest timestamp over the download's file names, in the same seconds unit the
		// caller multiplies by 1000, or returns 0 when there are no files.
		Iterator fileIterator = equipmentDownload.getFileNames(downloadData).iterator();
		String fileName = "";
		long latestDownloadDate = 0;
		long actDownloadDate = 0;
		while (fileIterator.hasNext()) {
			fileName = (String) fileIterator.next();
			actDownloadDate = equipmentDownload.getTimestampDate(fileName);
			// additional filter for SVA files
			if (equipmentDownload.getEquipmentType() != EquipmentType.DOWNLOAD_SVA) {
				latestDownloadDate = actDownloadDate > latestDownloadDate ? actDownloadDate : latestDownloadDate;
			}
		}
		return latestDownloadDate;
	}


	/**
	 *  Gets the DueIcon attribute of the ReminderDataProvider object
	 *
	 *@param  reminderDays  days relative to the reminder border
	 *@return               The DueIcon value
	 */
	private ImageIcon getDueIcon(long reminderDays) {

		String url = "";

		if (reminderDays == 0) {
			url = iconHandling.getReminderToday(1, false);
		} else {
			if (reminderDays < 0) {
				url = iconHandling.getReminderNextDays(1, false);
			} else {
				url = iconHandling.getReminderOverdue(1, false);
			}
		}
		return iconHandling.getIcon(url);
	}


	/**
	 *  Gets the EquipmentIcon attribute of the ReminderDataProvider object
	 *
	 *@param  equipmentType  EquipmentType
	 *@return                The EquipmentIcon value
	 */
	private ImageIcon getEquipmentIcon(EquipmentType equipmentType) {

		int size = 1;

		String url = "";
		// Each card type and mass memory get their own icon, and any other type falls back to the
		// driver card icon. Size 1 is used in every case.
		switch (equipmentType) {
			case DOWNLOAD_WORKSHOP_CARD:
				url = iconHandling.getWorkshopCard(size, false);
				break;
			case DOWNLOAD_CONTROL_CARD:
				url = iconHandling.getAuthorityCard(size, false);
				break;
			case DOWNLOAD_COMPANY_CARD:
				url = iconHandling.getCompanyCard(size, false);
				break;
			case DOWNLOAD_MASSMEMORY:
				url = iconHandling.getVehicle(size, false);
				break;
			default:
				url = iconHandling.getDriverCard(size, false);
		}
		return iconHandling.getIcon(url);
	}


	/**
	 *  Gets the title attribute of the ReminderDataProvider object
	 *@return    The title value
	 */
	@Override
	public String getTitle() {
		return translation.getElementText("TITLE_REMINDER_DOWNLOADS");
	}


	/**
	 *  Gets the dateRangeLabels attribute of the ReminderDataProvider object
	 *@return    The dateRangeLabels value
	 */
	@Override
	public String[] getDateRangeLabels() {

		// This provider offers no date range, so the array is empty rather than null.
		return new String[]{};
	}


	/**
	 *@return                 The info rows
	 */
	@Override
	public String[][] getInfoRows() {
		// Returns one row holding one empty string, not an empty array.
		String[][] retVal = new String[1][1];
		retVal[0][0] = "";
		return retVal;
	}


	/**
	 *  Not supported.
	 *
	 *@param  dataRows  a ArrayList
	 *@param  sepSign   a separator sign
	 *@return           the exported rows.
	 */
	@Override
	public String[] exportRows(ArrayList dataRows, String sepSign) {
		return null;
	}


	/**
	 *  Gets the ExportFileName attribute of the ReminderDataProvider object
	 *
	 *@return    The ExportFileName value
	 */
	@Override
	public String getExportFileName() {
		return "";
	}

	/**
	 * Reflects the latest build; the constructor has already run one, so this is set from
	 * construction on.
	 */
	public int getReminderCount() {
		return reminderCount;
	}


}
