/*
 * Shows the card's application identification values in two ways. At construction it writes seven
 * values into the configuration panel. buildTableValues returns a one-row, seven-column table of
 * the same values, with print and setDataValues ignored. Both read cardData on their own, and a
 * missing file or a parse failure gives empty strings.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata;

import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentification;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.cardparameters.CardConfiguration;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

public class CardConfigurationDataProvider extends BaseDataProvider {

    protected CardConfiguration configPanel;

    public CardConfigurationDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface, CardConfiguration jPanelCardConfiguration) {
        super(translationInterface, cardDataInterface);
        configPanel = jPanelCardConfiguration;
        // configPanel must be assigned before loadCardConfiguration, because that method writes
        // straight into it.
        panel = jPanelCardConfiguration;
        loadCardConfiguration();
    }

    protected void loadCardConfiguration() {
        try {
            if (cardData.hasEfApplicationIdentification()) {
                // The cast through Object to the driver-card class is not guarded. Only
                // ParsingException is caught, so a ClassCastException would leave this method.
                EfApplicationIdentification efApplicationIdentification = (EfApplicationIdentification) (Object) cardData.getEfApplicationIdentification();

                // The card type id is translated to a name. All other values are written as
                // decimal integers.
                configPanel.setCardType(valueTranslation.getCardNames(efApplicationIdentification.getTypeOfTachographCardId()));
                configPanel.setStructureVersion(Integer.toString(efApplicationIdentification.getCardStructureVersion()));
                configPanel.setEventsPerType(Integer.toString(efApplicationIdentification.getNoOfEventsPerType()));
                configPanel.setVehicleRecords(Integer.toString(efApplicationIdentification.getNoOfCardVehicleRecords()));
                configPanel.setActivityLength(Integer.toString(efApplicationIdentification.getActivityStructureLength()));
                configPanel.setFaultsPerType(Integer.toString(efApplicationIdentification.getNoOfFaultsPerType()));
                configPanel.setPlaceRecords(Integer.toString(efApplicationIdentification.getNoOfCardPlaceRecords()));

            } else {
                configPanel.setCardType("");
                configPanel.setStructureVersion("");
                configPanel.setEventsPerType("");
                configPanel.setVehicleRecords("");
                configPanel.setActivityLength("");
                configPanel.setFaultsPerType("");
                configPanel.setPlaceRecords("");
            }
        }catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
                configPanel.setCardType("");
                configPanel.setStructureVersion("");
                configPanel.setEventsPerType("");
                configPanel.setVehicleRecords("");
                configPanel.setActivityLength("");
                configPanel.setFaultsPerType("");
                configPanel.setPlaceRecords("");
        }
    }


    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        // Column order differs from the panel setter order. Faults per type comes before activity
        // length and vehicle records.
        int colSize = 7;
        String colHeaders[] = new String[colSize];
        colHeaders[0] = translation.getElementText("TYPE_OF_TACHOGRAPH_CARD");
        colHeaders[1] = translation.getElementText("CARD_STRUCTURE_VERSION");
        colHeaders[2] = translation.getElementText("NO_OF_EVENTS_PER_TYPE");
        colHeaders[3] = translation.getElementText("NO_OF_FAULTS_PER_TYPE");
        colHeaders[4] = translation.getElementText("ACTIVITY_STRUCTURE_LENGTH");
        colHeaders[5] = translation.getElementText("NO_OF_CARD_VEHICLE_RECORDS");
        colHeaders[6] = translation.getElementText("NO_OF_CARD_PLACE_RECORDS");

        // Prefilled with "" so a missing file gives a row of empty cells.
        Object values[][] = new Object[1][colHeaders.length];

        for (int i = 0; i < colHeaders.length; i++) {
           values[0][i] = "";
        }

        try {
            if (cardData.hasEfApplicationIdentification()) {
                EfApplicationIdentification efApplicationIdentification = (EfApplicationIdentification) (Object) cardData.getEfApplicationIdentification();

                values[0][0] = valueTranslation.getCardNames(efApplicationIdentification.getTypeOfTachographCardId());
                values[0][1] = Integer.toString(efApplicationIdentification.getCardStructureVersion());
                values[0][2] = Integer.toString(efApplicationIdentification.getNoOfEventsPerType());
                values[0][3] = Integer.toString(efApplicationIdentification.getNoOfFaultsPerType());
                values[0][4] = Integer.toString(efApplicationIdentification.getActivityStructureLength());
                values[0][5] = Integer.toString(efApplicationIdentification.getNoOfCardVehicleRecords());
                values[0][6] = Integer.toString(efApplicationIdentification.getNoOfCardPlaceRecords());
            }
        }catch (ParsingException ex) {

        }
        // No renderers or column sizes are given.
        TableValues tvs[] = {new TableValues(values, colHeaders, null, null)};
        return tvs;
    }

    @Override
    public String getExportFileName() {
        // The export name comes from the translation file-name table under this key.
        return translation.getFilenames("EXP_CARD_TECHNICAL_CARD_CONFIGURATION");
    }

}
