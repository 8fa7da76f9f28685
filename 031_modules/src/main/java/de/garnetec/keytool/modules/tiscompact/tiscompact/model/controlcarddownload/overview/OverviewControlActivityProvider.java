/*
 * Fills an overview panel and a one-row export table from the card's control activity record: card
 * number and issuing nation, downloadable period begin and end, vehicle registration and nation,
 * control time, and four control-type flags. The constructor stores the panel and immediately
 * calls loadControlActivity, which writes every panel field, either from the record or as blanks
 * when the record is absent or fails to parse. buildTableValues reads the same record again, apart
 * from the panel, and produces nine string cells in which the flags become "0" or "1". The title,
 * a single empty date-range label and the export file name come from translation keys.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfControlActivityData;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewControlActivity;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

/**
 * overview control activity data
 */
public class OverviewControlActivityProvider extends BaseDataProvider {
    /**
     * Same object as the inherited panel field, kept with its concrete type so the typed setters
     * can be called.
     */
    JPanelOverviewControlActivity controlActivityPanel;

    public OverviewControlActivityProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
                                           JPanelOverviewControlActivity jPanelOverviewControlActivity) {
        super(translationInterface, cardDataInterface);
        controlActivityPanel = jPanelOverviewControlActivity;
        panel = jPanelOverviewControlActivity;
        // Must come after the panel assignment, because loading writes straight into
        // controlActivityPanel.
        loadControlActivity();
    }

    /**
     * Sets all eleven panel values on every path, seven texts and four flags, so a reload leaves
     * nothing from an earlier card; the absent-record and parse-failure branches write the same
     * blanks and false flags.
     */
    public void loadControlActivity() {
        try {
            if (cardData.hasEfControlActivityData()) {
                EfControlActivityData efControlActivityData = cardData.getEfControlActivityData();
                controlActivityPanel.setCardNumberDetail(efControlActivityData.getCardNumber());
                // The long literal keeps the multiplication in 64 bits even if the getter returns
                // an int, so a large time value cannot wrap around before formatting.
                controlActivityPanel.setMinPeriod(formatDateTime(efControlActivityData.getControlDownloadBegin() * 1000L));
                controlActivityPanel.setMaxPeriod(formatDateTime(efControlActivityData.getControlDownloadEnd() * 1000L));
                // setCardNumber receives the issuing nation's short code, while the number itself
                // went to setCardNumberDetail; the vehicle registration below is split the same
                // way.
                controlActivityPanel.setCardNumber(valueTranslation.getNationAlphaShort(efControlActivityData.getCardIssuingMemberState()));
                controlActivityPanel.setVehicleRegNumberDetail(efControlActivityData.getVehicleRegistrationNumber());
                controlActivityPanel.setVehicleRegNumber(valueTranslation.getNationAlphaShort(efControlActivityData.getVehicleRegistrationNation()));
                controlActivityPanel.setControlTime(formatDateTime(efControlActivityData.getControlTime() * 1000L));

                // control type bits: card download, VU download, printing, display
                int controlType = efControlActivityData.getControlType();
                // Only the upper four bits are tested, and the low four are ignored; for example,
                // a control type of 0xA0 checks card download and printing and leaves VU download
                // and display unchecked.
                controlActivityPanel.setCardDownloadSelected((controlType & 0x80) != 0);
                controlActivityPanel.setVuDownloadSelected((controlType & 0x40) != 0);
                controlActivityPanel.setPrintDataSelected((controlType & 0x20) != 0);
                controlActivityPanel.setDisplayDataSelected((controlType & 0x10)  != 0);

            } else {
                controlActivityPanel.setCardNumberDetail("");
                controlActivityPanel.setMinPeriod("");
                controlActivityPanel.setMaxPeriod("");
                controlActivityPanel.setCardNumber("");
                controlActivityPanel.setVehicleRegNumberDetail("");
                controlActivityPanel.setVehicleRegNumber("");
                controlActivityPanel.setControlTime("");
                controlActivityPanel.setCardDownloadSelected(false);
                controlActivityPanel.setVuDownloadSelected(false);
                controlActivityPanel.setPrintDataSelected(false);
                controlActivityPanel.setDisplayDataSelected(false);
            }
        } catch (ParsingException ex) {
            // Logs the failure, then blanks the panel exactly as when no record exists.
            GlobalData.getInstance().showInLogViewer(ex);
            controlActivityPanel.setCardNumberDetail("");
            controlActivityPanel.setMinPeriod("");
            controlActivityPanel.setMaxPeriod("");
            controlActivityPanel.setCardNumber("");
            controlActivityPanel.setVehicleRegNumberDetail("");
            controlActivityPanel.setVehicleRegNumber("");
            controlActivityPanel.setControlTime("");
            controlActivityPanel.setCardDownloadSelected(false);
            controlActivityPanel.setVuDownloadSelected(false);
            controlActivityPanel.setPrintDataSelected(false);
            controlActivityPanel.setDisplayDataSelected(false);
        }
    }


    /**
     * get title name
     *
     * @return the title name
     */
    @Override
    public String getTitle() {
        return translation.getElementText("TITLE_CONTROL_ACTIVITY");
    }


    /**
     * get the date range labels
     *
     * @return array with a single empty label
     */
    @Override
    public String[] getDateRangeLabels() {
        String[] retVal = new String[1];
        retVal[0] = "";
        return retVal;
    }


    /**
     * build the table values from this data provider
     *
     * @param print       is it for printing
     * @param setDataValues set data values
     * @return the table values data
     */
    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        int colSize = 9;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = translation.getElementText("CARD_NUMBER");
        colHeaders[1] = translation.getElementText("MIN_DONWLOADABLE_PERIOD");
        colHeaders[2] = translation.getElementText("MAX_DONWLOADABLE_PERIOD");
        colHeaders[3] = translation.getElementText("VEHICLE_REG_NUMBER");
        colHeaders[4] = translation.getElementText("CONTROL_TIME");
        colHeaders[5] = translation.getElementText("CARD_DOWNLOAD");
        colHeaders[6] = translation.getElementText("VU_DOWNLOAD");
        colHeaders[7] = translation.getElementText("PRINT_DATA");
        colHeaders[8] = translation.getElementText("DISPAY_DATA");

        // One row of nine cells, all preset to empty strings, so an absent record exports as a
        // blank row.
        Object[][] values = new Object[1][colHeaders.length];
        for (int i = 0; i < colHeaders.length; i++) {
            values[0][i] = "";
        }

        if (cardData.hasEfControlActivityData()) {
            // Any exception is swallowed without logging: cells written before the failure keep
            // their values and the rest stay empty.
            try {
                EfControlActivityData efControlActivityData = cardData.getEfControlActivityData();
                // Nation and number share one cell as "nation / number", whereas the panel shows
                // them in separate fields.
                values[0][0] = valueTranslation.getNationAlphaShort(efControlActivityData.getCardIssuingMemberState()) + " / " + efControlActivityData.getCardNumber();
                values[0][1] = formatDateTime(efControlActivityData.getControlDownloadBegin() * 1000L);
                values[0][2] = formatDateTime(efControlActivityData.getControlDownloadEnd() * 1000L);
                values[0][3] = valueTranslation.getNationAlphaShort(efControlActivityData.getVehicleRegistrationNation()) + " / " + efControlActivityData.getVehicleRegistrationNumber();
                values[0][4] = formatDateTime(efControlActivityData.getControlTime() * 1000L);
                int controlType = efControlActivityData.getControlType();
                // Each flag becomes the string "1" when its bit is set, otherwise "0"; with 0xA0
                // the four cells read 1, 0, 1, 0.
                values[0][5] = (controlType & 0x80) ==0 ? "0" : "1";
                values[0][6] = (controlType & 0x40) ==0 ? "0" : "1";
                values[0][7] = (controlType & 0x20) ==0 ? "0" : "1";
                values[0][8] = (controlType & 0x10)  ==0 ? "0" : "1";
            } catch (Exception ex) {
            }
        }

        TableValues[] tvs = {
                new TableValues(values, colHeaders, null, null)
        };
        return tvs;
    }

    /**
     * get the export file name for this provider
     *
     * @return the export file name
     */
    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_CARD_OVERVIEW_CONTROL_ACTIVITY");
    }
}
