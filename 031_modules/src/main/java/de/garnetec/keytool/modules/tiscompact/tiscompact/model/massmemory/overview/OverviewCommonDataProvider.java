/*
 * Shows the general data of a tachograph download, read from the device's overview block, both on
 * the common data panel and as a one-row table for print and export. The constructor stores the
 * panel and the block and calls refresh, which pushes each value into its panel field.
 * buildTableValues builds the same values separately into eleven columns. Times arrive in seconds
 * and are multiplied by 1000 before formatting. With no overview block, refresh leaves the panel
 * untouched and the table row holds only empty strings.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.overview;

import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewCommonData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

public class OverviewCommonDataProvider extends BaseDataProvider {

    /***********************************************************************************************************************
     * Intern attributes
     **********************************************************************************************************************/

    /** The common data panel. */
    JPanelOverviewCommonData commonDataPanel;

    /** The Overview record. */
    OverviewBlock overviewBlock;

    /***********************************************************************************************************************
     * Constructors & Initialization
     **********************************************************************************************************************/

    /**
     * Standard constructor.
     *
     * @param jPanelOverviewCommonData the common data panel
     */
    public OverviewCommonDataProvider(@SuppressWarnings("unused") TranslationInterface translationInterface,
        DeviceMaster deviceMaster, JPanelOverviewCommonData jPanelOverviewCommonData) {
        super(translationInterface, deviceMaster);
        commonDataPanel = jPanelOverviewCommonData;

        panel = jPanelOverviewCommonData;

        // May be null; refresh and buildTableValues both check for that.
        overviewBlock = deviceMaster.getOverview();

        refresh();
    }

    /**
     * General refresh.
     */
    public void refresh() {
        if (overviewBlock != null) {
            commonDataPanel.setVehicleIdentNumber(overviewBlock.getVin());

            commonDataPanel.setVehicleRegNumber(overviewBlock.getVrn());

            commonDataPanel.setCompanyName(overviewBlock.getCompanyName());

            // Seconds times 1000 give the milliseconds that formatDateTime takes; 1,000,000
            // becomes 1,000,000,000.
            commonDataPanel.setMinDownloadablePeriod(formatDateTime(overviewBlock.getMinDownloadablePeriod() * 1000));

            commonDataPanel.setMaxDownloadablePeriod(formatDateTime(overviewBlock.getMaxDownloadablePeriod() * 1000));

            commonDataPanel.setDownloadingTime(formatDateTime(overviewBlock.getDownloadingTime() * 1000));

            commonDataPanel.setCurrentDateTime(formatDateTime(overviewBlock.getCurrentDateTime() * 1000));

            commonDataPanel.setVehicleRegNation(valueTranslation.getNationAlphaLong(overviewBlock.getVrnNation()));

            commonDataPanel.setCardNumber(valueTranslation.getNationAlphaShort(overviewBlock.getCardIssuingState()));

            commonDataPanel.setCardEquipmentType(valueTranslation.getEquipmentType(overviewBlock.getCardType()));

            // The panel gets the driver identification through convertCardNumber, while the table
            // column joins the raw value after the nation code.
            commonDataPanel.setCardNumberSuffix(deviceMaster.convertCardNumber(overviewBlock
                .getCardDriverIdentification()));

            // A downloading time of 0 hides the download activity part of the panel.
            commonDataPanel.setDownloadActivityVisible(overviewBlock.getDownloadingTime() != 0);

            // The card slot text is built last, from the same block.
            updateCardStatus();
        }
    }

    /**
     * Update card status.
     */
    private void updateCardStatus() {
        // Two slots packed into one value: bits 0-3 name the first slot and bits 4-7 the second.
        int cardSlotsStatus = overviewBlock.getCardSlotStatus();
        // For 0x21 the text is getCardNames(1) + " / " + getCardNames(2); bits above 7 are cut off
        // by the masks.
        String cardStatus = "";

        // low nibble
        cardStatus = valueTranslation.getCardNames(cardSlotsStatus & 0xF) + " / ";

        // high nibble
        cardStatus += valueTranslation.getCardNames((cardSlotsStatus & 0xF0) >> 4);

        commonDataPanel.setCardSlotsStatus(cardStatus);
    }

    @Override
    public String getTitle() {
        return translation.getElementText("COMMON_DATA");
    }

    @Override
    public String[] getDateRangeLabels() {
        // A single empty label, because this view has no date range.
        String[] retVal = new String[1];

        retVal[0] = "";

        return retVal;
    }

    @Override
    public TableValues[] buildTableValues(boolean print, @SuppressWarnings("unused") boolean setDataValues) {
        // The print flag does not change the layout; the column order matches the header keys
        // below.
        int colSize = 11;

        String[] colHeaders = new String[colSize];
        colHeaders[0] = translation.getElementText("VEHICLE_IDENT_NUMBER");
        colHeaders[1] = translation.getElementText("VEHICLE_REG_NATION");
        colHeaders[2] = translation.getElementText("VEHICLE_REG_NUMBER");
        colHeaders[3] = translation.getElementText("MIN_DONWLOADABLE_PERIOD");
        colHeaders[4] = translation.getElementText("MAX_DONWLOADABLE_PERIOD");
        colHeaders[5] = translation.getElementText("DOWNLOADING_TIME");
        colHeaders[6] = translation.getElementText("CARD_EQUIPMENT_TYPE");
        colHeaders[7] = translation.getElementText("CARD_NUMBER");
        colHeaders[8] = translation.getElementText("COMPANY_NAME");
        colHeaders[9] = translation.getElementText("CURRENT_DATE_TIME");
        colHeaders[10] = translation.getElementText("CARD_SLOTS_STATUS");

        // Every cell starts as an empty string, so a missing block still yields a full row of 11
        // cells.
        Object[][] values = new Object[1][colHeaders.length];
        for (int i = 0; i < colHeaders.length; i++) {
            values[0][i] = "";
        }

        if (overviewBlock != null) {
            values[0][0] = overviewBlock.getVin();
            values[0][1] = valueTranslation.getNationAlphaLong(overviewBlock.getVrnNation());
            values[0][2] = overviewBlock.getVrn();
            values[0][3] = formatDateTime(overviewBlock.getMinDownloadablePeriod() * 1000);
            values[0][4] = formatDateTime(overviewBlock.getMaxDownloadablePeriod() * 1000);
            values[0][5] = formatDateTime(overviewBlock.getDownloadingTime() * 1000);
            values[0][6] = valueTranslation.getEquipmentType(overviewBlock.getCardType());
            // Card number cell: the issuing nation's short form, " / ", then the driver
            // identification as stored.
            values[0][7] = valueTranslation.getNationAlphaShort(overviewBlock.getCardIssuingState()) + " / "
                + overviewBlock.getCardDriverIdentification();
            values[0][8] = overviewBlock.getCompanyName();
            values[0][9] = formatDateTime(overviewBlock.getCurrentDateTime() * 1000);

            // Same nibble split as in updateCardStatus.
            int cardSlotsStatus = overviewBlock.getCardSlotStatus();
            String cardStatus = "";

            // low nibble
            cardStatus = valueTranslation.getCardNames(cardSlotsStatus & 0xF) + " / ";

            // high nibble
            cardStatus += valueTranslation.getCardNames((cardSlotsStatus & 0xF0) >> 4);

            values[0][10] = cardStatus;
        }

        // No renderers or column sizes are passed.
        TableValues[] tvs = new TableValues[] { new TableValues(values, colHeaders, null, null) };

        return tvs;
    }

    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_MASS_OVERVIEW_COMMON");
    }
}
