/*
 * Builds a per-card overview of activity tables for a mass-memory download. The constructor
 * collects the converted card numbers into a sorted set and stores the activity date in seconds.
 * If an overview block exists, it also takes the downloadable period from it. populateView then
 * adds one collapsible pane per card, and only the first card's table is built immediately. An
 * action event from the panel fires "cardOwnerSelected" with the owner name. Double-clicking a
 * date cell in column 0 fires the same event with the table name and the date in seconds, and the
 * hand cursor marks that column.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.fileoverview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.fileoverview.JPanelFileOverview;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.FireEventInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper.ProcessActivityTableValues;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JTable;

public class FileOverviewDataProvider extends BaseDataProvider implements ActionListener, MouseListener {
	TranslationInterface translationInterface;
	JPanelFileOverview fileOverviewPanel;
	/**
	 * Without a comparator the converted Strings sort in natural order, and a card number that
	 * converts to an existing entry is kept once.
	 */
	TreeSet cardNumbers = new TreeSet();
	IconHandling iconHandling = IconHandling.getInstance();
	private int activityRange = 0;
	long minDownloadablePeriod = 0;
	long downloadTime = 0L;
	private long activityDate = 0;
	/**
	 * The defaults 0 and -1 stay when there is no overview block and are passed unchanged to
	 * ProcessActivityTableValues.
	 */
	long maxDownloadablePeriod = -1;
	boolean useHyperLink = false;
	FireEventInterface fireEventInterface;
	Translation guiTranslation;
	boolean archived = false;

	public FileOverviewDataProvider(Translation translation, TranslationInterface translationInterface,
									DeviceMaster deviceMaster, JPanelFileOverview jPanelFileOverview, long activityDate, int activityRange,
									long downloadTime, boolean useHyperLink, FireEventInterface fireEventInterface, boolean isArchived) {
		super(translationInterface, deviceMaster);
		this.translationInterface = translationInterface;
		fileOverviewPanel = jPanelFileOverview;
		// The panel gets its back reference before populateView adds panes and listeners.
		fileOverviewPanel.setDataProvider(this);
		this.fireEventInterface = fireEventInterface;
		this.guiTranslation = translation;
		this.archived = isArchived;
		panel = jPanelFileOverview;
		Iterator it = deviceMaster.getAllCardnumbersForActivities().iterator();
		while (it.hasNext()) {
			this.cardNumbers.add(deviceMaster.convertCardNumber((String) it.next(), true));
		}

		// The date arrives in milliseconds and is kept in seconds, for example 5,000 becomes 5.
		this.activityDate = (activityDate / 1000);
		this.activityRange = activityRange;
		this.downloadTime = downloadTime;
		this.useHyperLink = useHyperLink;

		if (deviceMaster.hasOverviewBlock()) {
			this.minDownloadablePeriod = deviceMaster.getOverview().getMinDownloadablePeriod();
			this.maxDownloadablePeriod = deviceMaster.getOverview().getMaxDownloadablePeriod();
		}
		this.populateView();
	}


	private void populateView() {
		// With no cards the no-data panel is added; the loop below then adds no panes, but the
		// listeners are still registered.
		if (cardNumbers.size() == 0) {
			fileOverviewPanel.add(new JPanelNoDataToDisplay(guiTranslation, "TISCOMPACT_II_NO_DATA_TO_DISPLAY_TITLE", "TISCOMPACT_II_NO_DATA_TO_DISPLAY"),
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		}

		Iterator it = cardNumbers.iterator();
		String cardNumber = "";
		int i = 0;
		fileOverviewPanel.setActionListener(this);
		fileOverviewPanel.addMouseListener(this);
		fileOverviewPanel.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				Object obj = e.getSource();
				if (obj instanceof JTable) {
					JTable table = (JTable) obj;
					Point point = table.getMousePosition();
					// getMousePosition returns null when the pointer is outside the table, so the
					// cursor is left unchanged then.
					if (point != null) {
						int columnId = table.columnAtPoint(point);
						if (columnId == 0) {
							table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						} else {
							table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					}
				}
			}
		});
		String iconUrl = "";
		iconUrl = iconHandling.getDriver(2, false);
		while (it.hasNext()) {
			cardNumber = (String) it.next();
			// The last argument is false only for the first card, which is also the only one whose
			// table is built here.
			fileOverviewPanel.addCollapsiblePane(cardNumber, cardNumber, iconUrl, i >= 1);
			if (i < 1) {
				this.addCardTable(cardNumber);
			}
			i++;
		}
		fileOverviewPanel.repaint();
	}

	public void addCardTable(String cardOwnerName) {
		// The displayed owner name is converted back to a card number for the activity lookup.
		String cardNumber = deviceMaster.convertCardOwnerName(cardOwnerName);
		ProcessActivityTableValues processActivityTableValues = new ProcessActivityTableValues(activityDate, activityRange,
				downloadTime, minDownloadablePeriod, maxDownloadablePeriod, cardNumber, deviceMaster,
				this.translationInterface, valueTranslation, useHyperLink);
		TableValues[] tvs = processActivityTableValues.buildTables(false);
		// Only the second table from buildTables is shown, and only when it has columns.
		if (tvs[1].getColumnCount() > 0)
			fileOverviewPanel.setTableValues(cardOwnerName, tvs[1]);
	}

	// Das Event fürs "on demand" Laden der Reiter
	@Override
	public void actionPerformed(ActionEvent e) {
		String cardOwner = e.getActionCommand();
		// The payload is "NAME=<owner>DATE=" with an empty date, unlike mouseClicked, which
		// appends seconds.
		fireEventInterface.fireEvent("cardOwnerSelected", "NAME=" + cardOwner + "DATE=");
	}

	// Event für Hyperlink-Spalte der Tabelle
	@Override
	public void mouseClicked(final MouseEvent e) {
		// Only a left-button double click on a selected cell in column 0 fires an event.
		if (e.getButton() == MouseEvent.BUTTON1) {
			JTable table = (JTable) e.getSource();
			String name = table.getName();
			if (e.getClickCount() == 2) {
				int col = table.getSelectedColumn();
				if (col == 0) {
					int row = table.getSelectedRow();
					// Column 0 cells must hold DateWrapper values for the cast below to succeed.
					Object obj = table.getValueAt(row, 0);
					String cmd = "";
					// A table without a name gives a payload that starts directly with "DATE=".
					if (name != null)
						cmd = "NAME=" + name;
					Calendar cal = ((DateWrapper) obj).getCalendar(true);
					// Milliseconds become seconds, for example 86,400,000 gives "NAME=xDATE=86400"
					// for a table named x.
					cmd = cmd + "DATE=" + Long.toString(cal.getTimeInMillis() / 1000);
					fireEventInterface.fireEvent("cardOwnerSelected", cmd);
				}
			}
		}
	}

	/**
	 * The remaining MouseListener callbacks are left empty; only clicks are handled.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
