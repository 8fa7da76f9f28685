/*
 * Fills the shared events-and-faults table from the card's faults elementary file, and supplies
 * its title and export file name.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.eventsandfaults;

import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults.JPanelEventsAndFaultsEventsAndFaults;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

public class EventsAndFaultsFaultDataProvider extends EventsAndFaultsDataProvider {

    public EventsAndFaultsFaultDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
                                            JPanelEventsAndFaultsEventsAndFaults jPanelEventsFaultsEventsFaultData) {
        super(translationInterface, cardDataInterface, jPanelEventsFaultsEventsFaultData);
        // Records are loaded before refresh so the first table already shows them. If parsing
        // fails, the exception goes to the log viewer, eventRecords stays an empty array, and no
        // table is pushed into the panel.
        try {
            this.eventRecords = cardDataInterface.getEfFaultsData().getCardFaultData();
            this.refresh();
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    @Override
    public String getTitle() {
        return this.translation.getElementText("TITLE_FAULT_DATA");
    }

    @Override
    public String getExportFileName() {
        return this.translation.getFilenames("EXP_MASS_EVENTS_FAULTS_FAULTS");
    }

}
