/*
 * Shows the most recent calibration record and the vehicle unit's technical data, both in a
 * summary panel and as a one-row export table. The constructor reads the technical data block and
 * its calibration records from the device master once, then fills the panel right away. The panel
 * fill and the table build each pick the calibration record with the greatest next calibration
 * date through findLatestCalibrationIndex. When no record exists, every calibration field is left
 * empty, while the vehicle unit fields are filled in either case. Title, date range label and
 * export file name come from translated text.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.technicaldata;

import de.garnetec.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata.JPanelTechnicalDataSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

public class TechnicalDataSummaryDataProvider extends BaseDataProvider
{
    /**
     * Typed reference to the panel; the inherited panel field is set to the same object in the
     * constructor.
     */
    JPanelTechnicalDataSummary summaryPanel;
    /**
     * Read once in the constructor; every later call uses this instance rather than asking the
     * device master again.
     */
    TechnicalDataBlock  technicalData;
    /**
     * Taken from technicalData, so it is only set after technicalData is; may be null or empty,
     * which findLatestCalibrationIndex handles by returning -1.
     */
    CalibrationRecord[] calibrationRecords;

    public TechnicalDataSummaryDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster, JPanelTechnicalDataSummary jPanelTechnicalDataSummary)
    {
        super(translationInterface, deviceMaster);
        summaryPanel = jPanelTechnicalDataSummary;
        // The same panel is also stored in the inherited panel field so the base class works on
        // the object filled here.
        panel        = jPanelTechnicalDataSummary;

        // The result is dereferenced on the next line without a check, so the device master must
        // already hold technical data when this provider is built.
        technicalData       = deviceMaster.getTechnicalData();
        calibrationRecords  = technicalData.getCalibrationRecords();

        // Runs last because it needs both fields above; the panel shows data as soon as the
        // provider exists.
        populateSummaryPanel();
    }

    /**
     * Fills the summary panel with the latest calibration record and the VU data
     */
    private void populateSummaryPanel()
    {
        // A negative result means there is no record, which sends control to the branch that
        // blanks every calibration field.
        int calibrationId = findLatestCalibrationIndex();

        if(calibrationId >= 0)
        {
            CalibrationRecord calibrationRecord = calibrationRecords[calibrationId];
            summaryPanel.setWorkshopName(calibrationRecord.getWorkshopName());
            summaryPanel.setWorkshopAddress(calibrationRecord.getWorkshopAddress());
            summaryPanel.setVehicleRegSuffix(calibrationRecord.getVrn());
            summaryPanel.setVehicleIdentNumber(calibrationRecord.getVin());
            // The card number is converted by the device master here, while the export table
            // stores the raw driver identification instead.
            summaryPanel.setCardNumber(deviceMaster.convertCardNumber(calibrationRecord.getDriverIdentification(), true));
            summaryPanel.setTyreSize(calibrationRecord.getTyreSize());
            // Record dates are passed to formatDateTime unscaled, whereas the vehicle unit dates
            // further down are multiplied by 1000 first.
            summaryPanel.setCardExpiryDate(formatDateTime(calibrationRecord.getWorkshopCardExpiryDate().longValue()));
            summaryPanel.setNextCalibrationDate(formatDateTime(calibrationRecord.getNextCalibrationDate().longValue()));
            summaryPanel.setNewTime(formatDateTime(calibrationRecord.getNewTimeValue().longValue()));
            summaryPanel.setOldTime(formatDateTime(calibrationRecord.getOldTimeValue().longValue()));
            summaryPanel.setNewOdometer(formatIntValue(calibrationRecord.getNewOdometer()));
            summaryPanel.setOldOdometer(formatIntValue(calibrationRecord.getOldOdometer()));
            summaryPanel.setAuthorisedSpeed(calibrationRecord.getAuthorisedSpeedStr());
            // The value is divided by 8 with integer division, so 2000 gives "250" and 2005 also
            // gives "250"; a null value leaves the field as an empty string.
            Integer l = calibrationRecord.getL();
            String lStr = "";
            if(l!=null)
            {
                lStr = Integer.toString(l/8);
            }
            summaryPanel.setLFactor(lStr);
            summaryPanel.setWAndK(calibrationRecord.getWStr());
            summaryPanel.setWAndKExtra(calibrationRecord.getKStr());
            // Purpose and nation codes are turned into display text through valueTranslation
            // rather than shown as raw values.
            summaryPanel.setCalibrationPurpose(valueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose()));
            summaryPanel.setVehicleRegNumber(valueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation()));
        }
        else
        {
            summaryPanel.setWorkshopName("");
            summaryPanel.setWorkshopAddress("");
            summaryPanel.setVehicleRegSuffix("");
            summaryPanel.setVehicleIdentNumber("");
            summaryPanel.setCardNumber("");
            summaryPanel.setTyreSize("");
            summaryPanel.setCardExpiryDate("");
            summaryPanel.setNextCalibrationDate("");
            summaryPanel.setNewTime("");
            summaryPanel.setOldTime("");
            summaryPanel.setNewOdometer("");
            summaryPanel.setOldOdometer("");
            summaryPanel.setAuthorisedSpeed("");
            summaryPanel.setLFactor("");
            summaryPanel.setWAndK("");
            summaryPanel.setWAndKExtra("");
            summaryPanel.setCalibrationPurpose("");
            summaryPanel.setVehicleRegNumber("");
        }

        // The vehicle unit fields come from technicalData and are set after both branches, so they
        // are filled even without a calibration record.
        summaryPanel.setVuManufacturerName(technicalData.getManufacturerName());
        summaryPanel.setVuManufacturerAddress(technicalData.getManufacturerAddress());
        summaryPanel.setVuApprovalExtra(technicalData.getVuApprovalNumber());
        // The L suffix makes the product a long, so a value such as 1,600,000,000 becomes
        // 1,600,000,000,000 without int overflow.
        summaryPanel.setVuApproval(formatDateTime(technicalData.getManufacturingDate()*1000L));
        summaryPanel.setVuSoftware(technicalData.getVuSoftwareVersion());
        summaryPanel.setVuSerialNumber(technicalData.getVuPartNumber());
        summaryPanel.setVuSoftwareExtra(formatDateTime(technicalData.getVuSoftInstallationdate()*1000L));
        summaryPanel.setVuSerialExtra(formatLongValue(technicalData.getVuSerialNumber()));

    }

    /**
     * Returns the index of the record with the latest next calibration date, or -1 if there is none
     */
    private int findLatestCalibrationIndex()
    {
        // Stays -1 when the array is null or empty, and callers test for a negative value.
        int retVal = -1;
        if(calibrationRecords != null && calibrationRecords.length>0)
        {
            // Starting at 0 with a >= test means a record whose date is 0 is still picked, and on
            // a tie the later index wins: for dates 5, 9, 9 the result is index 2.
            long latestDate = 0;

            for(int i = 0; i < calibrationRecords.length; i++)
            {
                if(calibrationRecords[i].getNextCalibrationDate() >= latestDate)
                {
                    latestDate = calibrationRecords[i].getNextCalibrationDate();
                    retVal = i;
                }
            }
        }
        return retVal;
    }

    @Override
    public String getTitle()
    {
        return translation.getElementText("TITLE_LAST_CALIBRATION_RECORD");
    }

    @Override
    public String[] getDateRangeLabels()
    {
        // The summary has no date range, so a single empty label is returned.
        String[] retVal = new String[1];
        retVal[0] = "";
        return retVal;
    }

    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues)
    {
        // Header and value indexes must line up one to one across these 25 columns; adding a
        // column means changing this size and both index lists.
        int colSize = 25;

        String[] colHeaders = new String[colSize];
        colHeaders[0] = translation.getElementText("VEHICLE_IDENT_NUMBER");
        colHeaders[1] = translation.getElementText("VEHICLE_REG_NUMBER");
        colHeaders[2] = translation.getElementText("WORKSHOP_NAME");
        colHeaders[3] = translation.getElementText("WORKSHOP_ADDRESS");
        colHeaders[4] = translation.getElementText("CARD_NUMBER");
        colHeaders[5] = translation.getElementText("CARD_EXPIRY_DATE");
        colHeaders[6] = translation.getElementText("W");
        colHeaders[7] = translation.getElementText("K");
        colHeaders[8] = translation.getElementText("L");
        colHeaders[9] = translation.getElementText("TYRE_SIZE");
        colHeaders[10]= translation.getElementText("AUTHORISED_SPEED");
        colHeaders[11]= translation.getElementText("OLD_ODOMETER_VALUE");
        colHeaders[12]= translation.getElementText("NEW_ODOMETER_VALUE");
        colHeaders[13]= translation.getElementText("OLD_TIME_VALUE");
        colHeaders[14]= translation.getElementText("NEW_TIME_VALUE");
        colHeaders[15]= translation.getElementText("NEXT_CALIBRATION_DATE");
        colHeaders[16]= translation.getElementText("CALIBRATION_PURPOSE");
        colHeaders[17]= translation.getElementText("VU_MANUFACTURER_NAME");
        colHeaders[18]= translation.getElementText("VU_MANUFACTURER_ADDRESS");
        colHeaders[19]= translation.getElementText("VU_PART_NUMBER");
        colHeaders[20]= translation.getElementText("VU_SERIAL_NUMBER");
        colHeaders[21]= translation.getElementText("VU_SOFTWARE_VERSION");
        colHeaders[22]= translation.getElementText("VU_SOFTWARE_INSTALLATION");
        colHeaders[23]= translation.getElementText("VU_MANUFACTURING_DATE");
        colHeaders[24]= translation.getElementText("VU_MANUFACTURER_APPROVAL");

        // The table always has exactly one row, holding the chosen calibration record and the
        // vehicle unit data.
        Object[][] values = new Object[1][colHeaders.length];

        // Every cell is set to an empty string first, so columns 0 to 16 stay empty when there is
        // no calibration record.
        for (int i = 0; i < colHeaders.length; i++)
        {
            values[0][i] = "";
        }
        int calibrationId = findLatestCalibrationIndex();

        if(calibrationId >= 0)
        {
            CalibrationRecord calibrationRecord = calibrationRecords[calibrationId];
            Integer l = calibrationRecord.getL();
            String lStr = "";
            if(l!=null)
            {
                lStr = Integer.toString(l/8);
            }
            values[0][0] = calibrationRecord.getVin();
            // Combines the translated nation code and the registration into one cell, for example
            // "D / AB123".
            values[0][1] = valueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation().intValue()) + " / " + calibrationRecord.getVrn();
            values[0][2] = calibrationRecord.getWorkshopName();
            values[0][3] = calibrationRecord.getWorkshopAddress();
            // The raw identification is stored here, unlike the panel, which shows the converted
            // card number.
            values[0][4] = calibrationRecord.getDriverIdentification();
            values[0][5] = formatDateTime(calibrationRecord.getWorkshopCardExpiryDate().longValue());
            values[0][6] = calibrationRecord.getWStr();
            values[0][7] = calibrationRecord.getKStr();
            values[0][8] = lStr;
            values[0][9] = calibrationRecord.getTyreSize();
            values[0][10]= calibrationRecord.getAuthorisedSpeedStr();
            values[0][11]= formatIntValue(calibrationRecord.getOldOdometer());
            values[0][12]= formatIntValue(calibrationRecord.getNewOdometer());
            values[0][13]= formatDateTime(calibrationRecord.getOldTimeValue().longValue());
            values[0][14]= formatDateTime(calibrationRecord.getNewTimeValue().longValue());
            values[0][15]= formatDateTime(calibrationRecord.getNextCalibrationDate().longValue());
            values[0][16]= valueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose());
        }

        values[0][17]= technicalData.getManufacturerName();
        values[0][18]= technicalData.getManufacturerAddress();
        values[0][19]= technicalData.getVuPartNumber();
        values[0][20]= formatLongValue(technicalData.getVuSerialNumber());
        values[0][21]= technicalData.getVuSoftwareVersion();
        values[0][22]= formatDateTime(technicalData.getVuSoftInstallationdate()*1000L);
        values[0][23]= formatDateTime(technicalData.getManufacturingDate()*1000L);
        values[0][24]= technicalData.getVuApprovalNumber();

        // Renderers and column sizes are passed as null for this table.
        TableValues[] tvs = {new TableValues(values, colHeaders, null, null)};

        return tvs;
    }

    @Override
    public String getExportFileName()
    {
        // The export file name comes from the translation's file name entries.
        return translation.getFilenames("EXP_MASS_TECHNICAL_DATA_SUMMARY");
    }

}
