/*
 * Abstract base for events-and-faults table views. The constructor stores the panel, fetches the
 * events-and-faults block and calls initialize, which by default runs the subclass's
 * createTableValues. Row-selection changes are forwarded to the subclass's updateSelection. The
 * header label and the print subheadlines both take their text from getDateRangeText, which
 * returns an empty string unless it is overridden.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.common;

import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsEventsFaultData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.Hashtable;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class EventsAndFaultsDataProvider extends BaseDataProvider implements ListSelectionListener {
	protected JPanelEventsFaultsEventsFaultData faultsPanel;
	protected EventsAndFaultsBlock eventsAndFaults;

	public EventsAndFaultsDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
			JPanelEventsFaultsEventsFaultData jPanelEventsFaultsEventsFaultData) {
		super(translationInterface, deviceMaster);
		this.faultsPanel = jPanelEventsFaultsEventsFaultData;
		panel = jPanelEventsFaultsEventsFaultData;
		eventsAndFaults = deviceMaster.getEventsAndFaults();
		// This runs inside the superclass constructor, before a subclass's own field initializers
		// have run. Code reached from createTableValues can only rely on the fields set above.
		this.initialize();
	}

	public abstract TableValues createTableValues();

	protected void initialize() {
		this.createTableValues();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		this.updateSelection();
	}

	protected abstract void updateSelection();

	@Override
	public String[] getDateRangeLabels() {
		String[] retVal = new String[1];
		// Index 0 gives the start text and index 1 the end text; with the default empty texts the
		// label reads " - ".
		retVal[0] = this.getDateRangeText(0) + " - " + this.getDateRangeText(1);
		return retVal;
	}

	protected String getDateRangeText(int dateRange) {
		return "";
	}

	@Override
	public Hashtable getPrintData() {
		// The date-range texts are added as two subheadlines on top of the base print data.
		Hashtable printData = super.getPrintData();
		printData.put("SubHeadline1", this.getDateRangeText(0));
		printData.put("SubHeadline2", this.getDateRangeText(1));
		return printData;
	}
}
