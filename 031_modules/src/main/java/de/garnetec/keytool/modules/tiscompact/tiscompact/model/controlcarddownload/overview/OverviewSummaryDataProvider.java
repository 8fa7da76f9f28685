/*
 * Fills a summary panel and a one-row, sixteen-column export table from three parts of a card:
 * identification data, the last card download time and the most recently used vehicle. The
 * constructor stores the panel and calls loadSummary, which handles each part in its own try
 * block, so a caught failure in one part is logged and that part's panel values are cleared or
 * marked unavailable without stopping the others. Identification comes from the driver record if
 * present, otherwise from the workshop record, which also supplies workshop name and address.
 * buildTableValues reads the card again rather than the panel, picks the vehicle with the same
 * scan, logs only download failures and swallows the others, so affected cells stay empty.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCurrentUsage;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDrivingLicenseInfo;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

/**
 * overview summary data
 */
public class OverviewSummaryDataProvider extends BaseDataProvider{

    /**
     * Same object as the inherited panel field, held with its concrete type for the summary
     * setters.
     */
    JPanelOverviewSummary summaryPanel;
    /**
     * Assigned by loadSummary when a driver record is present and again by buildTableValues; each
     * method reads it only right after assigning it.
     */
    private EfIdentificationDriver identificationDriver = null;
    /**
     * Assigned in both methods only when the last download time is positive.
     */
    private EfCardDownloadDriver cardDownloadDriver = null;
    private EfDrivingLicenseInfo drivingLicenseInfo = null;
    private EfCurrentUsage currentUsage = null;

    public OverviewSummaryDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
                                       JPanelOverviewSummary jPanelOverviewSummary) {
        super(translationInterface, cardDataInterface);
        summaryPanel = jPanelOverviewSummary;
        panel = jPanelOverviewSummary;
        // Called after the panel is stored, because loading writes straight into summaryPanel.
        loadSummary();
    }

    public void loadSummary() {
        try {
            // The driver record is checked first, so a card that returns both identification
            // records is shown as a driver card.
            if (cardData.getEfIdentificationDriver() != null) {
                this.identificationDriver = cardData.getEfIdentificationDriver();
                summaryPanel.setCardIssuingState(valueTranslation.getNationAlphaShort(identificationDriver.getCardIssuingMemberstate()));
                summaryPanel.setCardIssuingAuthorityName(identificationDriver.getCardIssuingAuthorityName());
                summaryPanel.setCardNumber(identificationDriver.getCardNumber());
                // Surname comes before first name, separated by one space.
                summaryPanel.setCardholderName(identificationDriver.getCardHolderSureName() + " " + identificationDriver.getCardHolderFirstName());
                // The birth date goes through formatBcdDate instead of the scaled formatDateTime
                // path used for the other dates.
                summaryPanel.setCardholderBirthday(formatBcdDate(identificationDriver.getCardHolderBirthdate()));
                summaryPanel.setCardExpiryDate(formatDateTime(identificationDriver.getCardExpiryDate() * 1000L));
                summaryPanel.setCardValidityDate(formatDateTime(identificationDriver.getCardValidityBegin() * 1000L));
                summaryPanel.setCardIssueDate(formatDateTime(identificationDriver.getCardIssueDate() * 1000L));
                summaryPanel.setPreferredLanguage(identificationDriver.getCardHolderPreferredLanguage());
                // Driver cards clear the workshop flag and fields, so nothing from an earlier
                // workshop card remains shown.
                summaryPanel.setWorkshopCard(false);
                summaryPanel.setWorkshopAddress("");
                summaryPanel.setWorkshopName("");
            } else if (cardData.getEfIdentificationWorkshop() != null) {
                EfIdentificationWorkshop efIdentification = cardData.getEfIdentificationWorkshop();
                summaryPanel.setCardIssuingState(valueTranslation.getNationAlphaShort(efIdentification.getCardIssuingMemberstate()));
                summaryPanel.setCardIssuingAuthorityName(efIdentification.getCardIssuingAuthorityName());
                summaryPanel.setCardNumber(efIdentification.getCardNumber());
                summaryPanel.setCardholderName(efIdentification.getCardHolderSureName() + " " + efIdentification.getCardHolderFirstName());
                // The workshop identification supplies no birth date here, so the field is
                // blanked.
                summaryPanel.setCardholderBirthday("");
                summaryPanel.setCardExpiryDate(formatDateTime(efIdentification.getCardExpiryDate()));
                summaryPanel.setCardValidityDate(formatDateTime(efIdentification.getCardValidityBegin()));
                summaryPanel.setCardIssueDate(formatDateTime(efIdentification.getCardIssueDate()));
                summaryPanel.setPreferredLanguage(efIdentification.getCardHolderPreferredLanguage());
                summaryPanel.setWorkshopCard(true);
                summaryPanel.setWorkshopAddress(efIdentification.getWorkshopAddress());
                summaryPanel.setWorkshopName(efIdentification.getWorkshopName());
            }else{
                // With neither identification record, every identity and workshop field is
                // blanked.
                summaryPanel.setCardIssuingState("");
                summaryPanel.setCardIssuingAuthorityName("");
                summaryPanel.setCardNumber("");
                summaryPanel.setCardholderName("");
                summaryPanel.setCardholderBirthday("");
                summaryPanel.setCardExpiryDate("");
                summaryPanel.setCardValidityDate("");
                summaryPanel.setCardIssueDate("");
                summaryPanel.setPreferredLanguage("");
                summaryPanel.setWorkshopCard(false);
                summaryPanel.setWorkshopAddress("");
                summaryPanel.setWorkshopName("");
            }
        } catch (Exception ex2) {
            // Only the nine identity fields are blanked here; the download and vehicle blocks
            // below still run.
            GlobalData.getInstance().showInLogViewer(ex2);
            summaryPanel.setCardIssuingState("");
            summaryPanel.setCardIssuingAuthorityName("");
            summaryPanel.setCardNumber("");
            summaryPanel.setCardholderName("");
            summaryPanel.setCardholderBirthday("");
            summaryPanel.setCardExpiryDate("");
            summaryPanel.setCardValidityDate("");
            summaryPanel.setCardIssueDate("");
            summaryPanel.setPreferredLanguage("");
        }

        try {
            // A last download time of 0 counts as no download; the conditions short-circuit left
            // to right, so getEfCardDownloadDriver() is called only when hasEfCardDownloadDriver()
            // is true, and its result is checked for null before getLastDownload().
            if (cardData.hasEfCardDownloadDriver() && (cardData.getEfCardDownloadDriver() != null) && cardData.getEfCardDownloadDriver().getLastDownload() > 0) {
                cardDownloadDriver = cardData.getEfCardDownloadDriver();
                summaryPanel.setLastCardDownload(formatDateTime(cardDownloadDriver.getLastDownload() * 1000L));
                summaryPanel.setLastCardDownloadAvailable(true);

            } else {
                // Text and availability flag are always set together, so an old date is never left
                // marked as available.
                summaryPanel.setLastCardDownload("");
                summaryPanel.setLastCardDownloadAvailable(false);
            }

        } catch (ParsingException ex1) {
            GlobalData.getInstance().showInLogViewer(ex1);
            summaryPanel.setLastCardDownload("");
            summaryPanel.setLastCardDownloadAvailable(false);
        }

        try {
            // If the card reports no vehicle-used record, no vehicle setter is called and the
            // panel keeps its previous vehicle values.
            if (cardData.hasEfVehicleUsed() && (cardData.getEfVehicleUsed() != null)) {
                CardVehicleRecordIf[] cardVehicleRecords = cardData.getEfVehicleUsed().getCardVehicleRecords();

                // find the most recently used vehicle
                int lastVehicleIndex = -1;
                if (cardVehicleRecords.length > 0) {
                    long lastVehicleDate = 0;
                    for (int i = 0; i < cardVehicleRecords.length; i++) {
                        // Strict greater-than means records with a last use of 0 or less are never
                        // chosen and ties keep the earlier index; for last-use values 100, 300,
                        // 300 the index ends at 1, and for all zeros it stays -1.
                        if (cardVehicleRecords[i].getVehicleLastUse() > lastVehicleDate) {
                            lastVehicleDate = cardVehicleRecords[i].getVehicleLastUse();
                            lastVehicleIndex = i;
                        }
                    }
                }

                // Index -1 covers both an empty record array and one in which no last use is
                // positive.
                if (lastVehicleIndex >= 0) {
                    CardVehicleRecordIf cardVehicleRecord = cardVehicleRecords[lastVehicleIndex];

                    summaryPanel.setVehicleRegistrationNumber(cardVehicleRecord.getVehicleRegistrationNumber());
                    summaryPanel.setVehicleFirstUse(formatDateTime(cardVehicleRecord.getVehicleFirstUse() * 1000L));
                    summaryPanel.setVehicleLastUse(formatDateTime(cardVehicleRecord.getVehicleLastUse() * 1000L));
                    // Odometer readings pass through formatIntValue, while the data block counter
                    // below goes to the panel as returned.
                    summaryPanel.setOdometerBegin(formatIntValue(cardVehicleRecord.getVehicleOdometerBegin()));
                    summaryPanel.setOdometerEnd(formatIntValue(cardVehicleRecord.getVehicleOdometerEnd()));
                    summaryPanel.setVuDataBlockCounter(cardVehicleRecord.getVuDataBlockCounter());
                    summaryPanel.setVehicleRegistrationNation(valueTranslation.getNationAlphaShort(cardVehicleRecord.getVehicleRegistrationNation()));
                    summaryPanel.setVehicleUsedAvailable(true);

                } else {
                    // Only the availability flag is cleared; the vehicle text fields keep what
                    // they held.
                    summaryPanel.setVehicleUsedAvailable(false);
                }

            }
        } catch (ParsingException ex) {
            // A parse failure is logged and handled like the no-vehicle case, clearing just the
            // availability flag.
            GlobalData.getInstance().showInLogViewer(ex);
            summaryPanel.setVehicleUsedAvailable(false);
        }

    }


    /**
     * get title name
     *
     * @return the title name
     */
    @Override
    public String getTitle() {
        // The title is the two translated words joined by " - ".
        return translation.getElementText("OVERVIEW") + " - " + translation.getElementText("SUMMARY");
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
        int colSize = 16;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = translation.getElementText("CARD_ISSUING_STATE");
        colHeaders[1] = translation.getElementText("CARD_ISSUING_AUTHORITY_NAME");
        colHeaders[2] = translation.getElementText("CARD_NUMBER");
        colHeaders[3] = translation.getElementText("CARDHOLDER_NAME");
        colHeaders[4] = translation.getElementText("CARDHOLDER_BIRTHDAY");
        colHeaders[5] = translation.getElementText("CARD_EXPIRY_DATE");
        colHeaders[6] = translation.getElementText("CARD_VALIDITY_DATE");
        colHeaders[7] = translation.getElementText("CARD_ISSUE_DATE");
        colHeaders[8] = translation.getElementText("CARD_HOLDER_PREFERRED_LANGUAGE");
        colHeaders[9] = translation.getElementText("LAST_CARD_DOWNLOAD");
        colHeaders[10] = translation.getElementText("VEHICLE_REG_NUMBER");
        colHeaders[11] = translation.getElementText("VEHICLE_FIRST_USE");
        colHeaders[12] = translation.getElementText("VEHICLE_LAST_USE");
        colHeaders[13] = translation.getElementText("VEHICLE_ODOMETER_BEGIN");
        colHeaders[14] = translation.getElementText("VEHICLE_ODOMETER_END");
        colHeaders[15] = translation.getElementText("VU_DATA_BLOCK_COUNTER");

        // One row of sixteen cells preset to empty strings; each section below fills only its own
        // cells, so a missing or failed section leaves blanks.
        Object[][] values = new Object[1][colHeaders.length];
        for (int i = 0; i < colHeaders.length; i++) {
            values[0][i] = "";
        }

        try {
            // Cells 0 to 8 are read from the driver record; any exception here is swallowed,
            // leaving the cells not yet written empty.
            if (cardData.hasEfIdentification()) {
                identificationDriver = cardData.getEfIdentificationDriver();
                values[0][0] = valueTranslation.getNationAlphaShort(identificationDriver.getCardIssuingMemberstate());
                values[0][1] = identificationDriver.getCardIssuingAuthorityName();
                values[0][2] = identificationDriver.getCardNumber();
                values[0][3] = identificationDriver.getCardHolderSureName() + " " + identificationDriver.getCardHolderFirstName();
                values[0][4] = formatBcdDate(identificationDriver.getCardHolderBirthdate());
                values[0][5] = formatDateTime(identificationDriver.getCardExpiryDate() * 1000L);
                values[0][6] = formatDateTime(identificationDriver.getCardValidityBegin() * 1000L);
                values[0][7] = formatDateTime(identificationDriver.getCardIssueDate() * 1000L);
                values[0][8] = identificationDriver.getCardHolderPreferredLanguage();
            }
        } catch (Exception ex2) {
        }

        try {
            // Same rule as in loadSummary: a last download time of 0 leaves cell 9 empty.
            if (cardData.hasEfCardDownloadDriver() && cardData.getEfCardDownloadDriver().getLastDownload() > 0) {
                cardDownloadDriver = cardData.getEfCardDownloadDriver();
                values[0][9] = formatDateTime(cardDownloadDriver.getLastDownload() * 1000L);

            }
        } catch (ParsingException ex1) {
            // Only this section logs its failure; the identification and vehicle sections fail
            // silently.
            GlobalData.getInstance().showInLogViewer(ex1);
        }

        try {
            if (cardData.hasEfVehicleUsed()) {
                CardVehicleRecordIf[] cardVehicleRecords = cardData.getEfVehicleUsed().getCardVehicleRecords();
                // find the most recently used vehicle
                int lastVehicleIndex = -1;
                // Same most-recent scan as in loadSummary, so the panel and the export pick the
                // same record.
                if (cardVehicleRecords.length > 0) {
                    long lastVehicleDate = 0;
                    for (int i = 0; i < cardVehicleRecords.length; i++) {
                        if (cardVehicleRecords[i].getVehicleLastUse() > lastVehicleDate) {
                            lastVehicleDate = cardVehicleRecords[i].getVehicleLastUse();
                            lastVehicleIndex = i;
                        }
                    }
                }

                if (lastVehicleIndex >= 0) {
                    CardVehicleRecordIf cardVehicleRecord = cardVehicleRecords[lastVehicleIndex];

                    // Nation and number share one cell as "nation / number", whereas the panel
                    // receives them through separate setters.
                    values[0][10] = valueTranslation.getNationAlphaShort(cardVehicleRecord.getVehicleRegistrationNation()) + " / " + cardVehicleRecord.getVehicleRegistrationNumber();
                    values[0][11] = formatDateTime(cardVehicleRecord.getVehicleFirstUse() * 1000L);
                    values[0][12] = formatDateTime(cardVehicleRecord.getVehicleLastUse() * 1000L);
                    values[0][13] = formatIntValue(cardVehicleRecord.getVehicleOdometerBegin());
                    values[0][14] = formatIntValue(cardVehicleRecord.getVehicleOdometerEnd());
                    // The counter is stored as returned, without formatIntValue.
                    values[0][15] = cardVehicleRecord.getVuDataBlockCounter();
                }

            }
        } catch (ParsingException ex) {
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
        return translation.getFilenames("EXP_CARD_OVERVIEW_SUMMARY");
    }
}
