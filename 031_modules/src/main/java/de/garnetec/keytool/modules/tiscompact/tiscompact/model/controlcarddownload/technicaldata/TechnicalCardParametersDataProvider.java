/*
 * Shows chip and card identification data read from two elementary files, EF IC and EF ICC. The
 * constructor fills the parameters panel, and buildTableValues returns the same eleven values as a
 * one-row table, with print and setDataValues ignored. Each file is read in its own try block, so
 * a missing or unparsable EF IC leaves the EF ICC values intact, and the other way round.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIcCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIccCommon;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.cardparameters.TechnicalCardParameters;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

public class TechnicalCardParametersDataProvider extends BaseDataProvider {

    protected TechnicalCardParameters parametersPanel;

    public TechnicalCardParametersDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface, TechnicalCardParameters jPanelTechnicalCardParameters) {
        super(translationInterface, cardDataInterface);
        parametersPanel = jPanelTechnicalCardParameters;
        // parametersPanel must be set before loadTechnicalCardParameters, because that method
        // writes only through it.
        panel = jPanelTechnicalCardParameters;
        loadTechnicalCardParameters();
    }

    /**
     * EF IC supplies the two chip values, and EF ICC the nine card values. Each block blanks only
     * its own fields when the file is absent or fails to parse.
     */
    protected void loadTechnicalCardParameters() {
        try {
            if (cardData.hasEfIC()) {
                EfIcCommon efIc = cardData.getEfIc();

                // Serial number and manufacturing reference go through formatLongValue, like the
                // other long identifiers below.
                parametersPanel.setExtendedSerialNumber(formatLongValue(efIc.getIcSerialNumber()));
                parametersPanel.setIcManufacturerReference(formatLongValue(efIc.getIcManufacturingReference()));

            } else {
                parametersPanel.setExtendedSerialNumber("");
                parametersPanel.setIcManufacturerReference("");
            }
        }catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            parametersPanel.setExtendedSerialNumber("");
            parametersPanel.setIcManufacturerReference("");
        }
        try {
            if (cardData.hasEfICC()) {
                EfIccCommon efIccCommon = cardData.getEfIcc();

                parametersPanel.setClockStop(Integer.toString(efIccCommon.getClockStop()));
                parametersPanel.setPersonaliserId(Integer.toString(efIccCommon.getCardPersonaliserId()));
                // The approval number is used as returned, without formatting.
                parametersPanel.setApprovalNumber(efIccCommon.getCardApprovalNumber());
                parametersPanel.setIcIdentifier(formatLongValue(efIccCommon.getIcIdentifier()));
                parametersPanel.setEmbedder(formatLongValue(efIccCommon.getEmbedderIcAssemblerId()));
                // Card type and manufacturer code are translated through valueTranslation tables.
                // The month/year value goes through formatBcdPair.
                parametersPanel.setPartType(valueTranslation.getEquipmentType(efIccCommon.getCardType()));
                parametersPanel.setProductionDate(formatBcdPair(efIccCommon.getCardMonthYear()));
                parametersPanel.setSerialNumber(formatLongValue(efIccCommon.getCardSerialNumber()));
                parametersPanel.setManufacturerCode(valueTranslation.getManufacturerCode(efIccCommon.getCardManufacturerCode()));
            } else {
                parametersPanel.setClockStop("");
                parametersPanel.setPersonaliserId("");
                parametersPanel.setApprovalNumber("");
                parametersPanel.setIcIdentifier("");
                parametersPanel.setEmbedder("");
                parametersPanel.setPartType("");
                parametersPanel.setProductionDate("");
                parametersPanel.setSerialNumber("");
                parametersPanel.setManufacturerCode("");
            }
        }catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
                parametersPanel.setClockStop("");
                parametersPanel.setPersonaliserId("");
                parametersPanel.setApprovalNumber("");
                parametersPanel.setIcIdentifier("");
                parametersPanel.setEmbedder("");
                parametersPanel.setPartType("");
                parametersPanel.setProductionDate("");
                parametersPanel.setSerialNumber("");
                parametersPanel.setManufacturerCode("");
        }
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
        // Columns 0–1 come from EF IC and columns 2–10 from EF ICC, in an order different from the
        // panel setters.
        int colSize = 11;
        String colHeaders[] = new String[colSize];
        colHeaders[0] = translation.getElementText("IC_SERIAL_NUMBER");
        colHeaders[1] = translation.getElementText("IC_MANUFACTURER_REFERENCE");
        colHeaders[2] = translation.getElementText("CLOCK_STOP");
        colHeaders[3] = translation.getElementText("CARD_SERIAL_NUMBER");
        colHeaders[4] = translation.getElementText("CARD_APPROVAL_NUMBER");
        colHeaders[5] = translation.getElementText("EMBEDDER_IC_ASSEMBLERID");
        colHeaders[6] = translation.getElementText("IC_IDENTIFIER");
        colHeaders[7] = translation.getElementText("CARD_PERSONALISER_ID");
        colHeaders[8] = translation.getElementText("CARD_MANUFACTURER_CODE");
        colHeaders[9] = translation.getElementText("CARD_PRODUCTION_DATE");
        colHeaders[10] = translation.getElementText("CARD_PART_TYPE");

        // Prefilled with "" so absent files give empty cells.
        Object values[][] = new Object[1][colHeaders.length];

        for (int i = 0; i < colHeaders.length; i++) {
           values[0][i] = "";
        }

        try {
            if (cardData.hasEfIC()) {
                EfIcCommon efIc = cardData.getEfIc();

                values[0][0] = formatLongValue(efIc.getIcSerialNumber());
                values[0][1] = formatLongValue(efIc.getIcManufacturingReference());
            }
        }catch (ParsingException ex) {

        }

        try {
            if (cardData.hasEfICC()) {
                EfIccCommon efIccCommon = cardData.getEfIcc();

                values[0][2] = Integer.toString(efIccCommon.getClockStop());
                values[0][3] = formatLongValue(efIccCommon.getCardSerialNumber());
                values[0][4] = efIccCommon.getCardApprovalNumber();
                values[0][5] = formatLongValue(efIccCommon.getEmbedderIcAssemblerId());
                values[0][6] = formatLongValue(efIccCommon.getIcIdentifier());
                values[0][7] = Integer.toString(efIccCommon.getCardPersonaliserId());
                values[0][8] = valueTranslation.getManufacturerCode(efIccCommon.getCardManufacturerCode());
                values[0][9] = formatBcdPair(efIccCommon.getCardMonthYear());
                values[0][10] = valueTranslation.getEquipmentType(efIccCommon.getCardType());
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
        return translation.getFilenames("EXP_CARD_TECHNICAL_CARD_PARAMETER");
    }


}
