/*
 * Shows the calibration record with the latest next calibration date from a card. The constructor
 * reads the records once and fills the summary panel's fields from that record through
 * updateSummaryPanel. buildTableValues lays out the same record as one 17-column row. Both pick
 * the record through findLatestRecordIndex. If parsing throws, the records stay null, the panel is
 * left untouched and the table row is all empty strings.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata;

import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata.JPanelTechnicalDataSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

public class TechnicalDataSummaryDataProvider extends BaseDataProvider {

	JPanelTechnicalDataSummary summaryPanel;
	/**
	 * Null when the card data could not be parsed; nothing in this class assigns it after the
	 * constructor.
	 */
	CalibrationRecordIf[] calibrationRecords;
	
	public TechnicalDataSummaryDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
                                     JPanelTechnicalDataSummary summaryPanel) {
		super(translationInterface, cardDataInterface);
		
        this.summaryPanel = summaryPanel;
		// The inherited panel that is shown is the summary panel itself.
		this.panel = this.summaryPanel;
        try {
            // The panel update runs only after the records are read; on ParsingException it is
            // skipped, so the panel fields are not even cleared.
            this.calibrationRecords = cardDataInterface.getEfCalibration().getCalibration();
            this.updateSummaryPanel();
        } catch (ParsingException ex) {
        }
	}

    private void updateSummaryPanel() {
        // The index is -1 when the records are null or empty, and then every field is set to an
        // empty string.
        int calibrationId = this.findLatestRecordIndex();
        if (calibrationId >= 0) {
            CalibrationRecordIf calibrationRecord = calibrationRecords[calibrationId];
            this.summaryPanel.setVehicleRegExtra(calibrationRecord.getVrn());
            this.summaryPanel.setVehicleIdent(calibrationRecord.getVin());
            this.summaryPanel.setTyreSize(calibrationRecord.getTyreSize());
            this.summaryPanel.setNextCalibrationDate(formatDateTime(calibrationRecord.getNextCalibrationDate().longValue()));
            this.summaryPanel.setNewTime(formatDateTime(calibrationRecord.getNewTimeValue().longValue()));
            this.summaryPanel.setOldTime(formatDateTime(calibrationRecord.getOldTimeValue().longValue()));
            this.summaryPanel.setNewOdometer(formatIntValue(calibrationRecord.getNewOdometer()));
            this.summaryPanel.setOldOdometer(formatIntValue(calibrationRecord.getOldOdometer()));
            this.summaryPanel.setAuthorisedSpeed(calibrationRecord.getAuthorisedSpeedStr());
            // A missing L gives an empty field rather than the text "null".
            Integer l = calibrationRecord.getL();
            String lStr = "";
            if (l != null) {
                lStr = Integer.toString(l.intValue());
            }
            this.summaryPanel.setLIndicator(lStr);
            // W and K go to two fields, the main one and the extra one.
            this.summaryPanel.setWAndK(calibrationRecord.getWStr());
            this.summaryPanel.setWAndKExtra(calibrationRecord.getKStr());
            this.summaryPanel.setCalibrationPurpose(this.valueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose()));
            // Registration is split: the nation short code goes to setVehicleReg, while the VRN
            // itself goes to setVehicleRegExtra.
            this.summaryPanel.setVehicleReg(this.valueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation()));
            this.summaryPanel.setVuSerial(calibrationRecord.getVuPartNumber());
            this.summaryPanel.setVuSerialExtra(calibrationRecord.getVuSerialNumberStr());
        }
        else {
            this.summaryPanel.setVehicleRegExtra("");
            this.summaryPanel.setVehicleIdent("");
            this.summaryPanel.setTyreSize("");
            this.summaryPanel.setNextCalibrationDate("");
            this.summaryPanel.setNewTime("");
            this.summaryPanel.setOldTime("");
            this.summaryPanel.setNewOdometer("");
            this.summaryPanel.setOldOdometer("");
            this.summaryPanel.setAuthorisedSpeed("");
            this.summaryPanel.setLIndicator("");
            this.summaryPanel.setWAndK("");
            this.summaryPanel.setWAndKExtra("");
            this.summaryPanel.setCalibrationPurpose("");
            this.summaryPanel.setVehicleReg("");
            this.summaryPanel.setVuSerial("");
            this.summaryPanel.setVuSerialExtra("");
        }
    }

    // index of the record with the latest next calibration date, -1 if there is none
    private int findLatestRecordIndex() {
        int retVal = -1;
        if (this.calibrationRecords != null && this.calibrationRecords.length > 0) {
            // Starting at 0 and comparing with >= means ties go to the later index and a record
            // dated 0 still counts; dates 5, 9, 9 give index 2, and dates 0, 0 give index 1.
            long latestDate = 0;
            for (int i = 0; i < this.calibrationRecords.length; i++) {
                if (this.calibrationRecords[i].getNextCalibrationDate() >= latestDate) {
                    latestDate = this.calibrationRecords[i].getNextCalibrationDate();
                    retVal = i;
                }
            }
        }
        return retVal;
    }

    @Override
    public String getTitle() {
		return this.translation.getElementText("TITLE_LAST_CALIBRATION_RECORD");
	}



	@Override
	public String[] getDateRangeLabels() {
		String[] retVal = new String[1];
		// The single label is always empty, unlike the earliest-latest range of the calibration
		// table.
		retVal[0] = "";
        return retVal;
	}

	@Override
	public TableValues[] buildTableValues(boolean export, boolean setDataValues) {

		// Seventeen columns with W and K apart, plus card number, card expiry date and next
		// calibration date, which the calibration table lacks.
		int colSize = 17;

		String[] colHeaders = new String[colSize];
		
		colHeaders[0] = this.translation.getElementText("VEHICLE_IDENT_NUMBER");
		colHeaders[1] = this.translation.getElementText("VEHICLE_REG_NUMBER");
		colHeaders[2] = this.translation.getElementText("WORKSHOP_NAME");
		colHeaders[3] = this.translation.getElementText("WORKSHOP_ADDRESS");
		colHeaders[4] = this.translation.getElementText("CARD_NUMBER");
		colHeaders[5] = this.translation.getElementText("CARD_EXPIRY_DATE");
		colHeaders[6] = this.translation.getElementText("W");
		colHeaders[7] = this.translation.getElementText("K");
		colHeaders[8] = this.translation.getElementText("L");
		colHeaders[9] = this.translation.getElementText("TYRE_SIZE");
		colHeaders[10] = this.translation.getElementText("AUTHORISED_SPEED");
		colHeaders[11] = this.translation.getElementText("OLD_ODOMETER_VALUE");
		colHeaders[12] = this.translation.getElementText("NEW_ODOMETER_VALUE");
		colHeaders[13] = this.translation.getElementText("OLD_TIME_VALUE");
		colHeaders[14] = this.translation.getElementText("NEW_TIME_VALUE");
		colHeaders[15] = this.translation.getElementText("NEXT_CALIBRATION_DATE");
		colHeaders[16] = this.translation.getElementText("CALIBRATION_PURPOSE");
		
		// Every cell starts as an empty string, so without a record the result is one blank row
		// rather than no rows.
		Object[][] values = new Object[1][colHeaders.length];
		for (int i = 0; i < colHeaders.length; i++) {
			values[0][i] = "";
		}

        // Same choice as updateSummaryPanel, so table and panel describe the same record.
        int calibrationId = this.findLatestRecordIndex();
        if (calibrationId >= 0) {
            CalibrationRecordIf calibrationRecord = this.calibrationRecords[calibrationId];
            Integer l = calibrationRecord.getL();
            String lStr = "";
            if (l != null) {
                // L is shown undivided, as in the panel and the calibration table.
                lStr = Integer.toString(l.intValue());
            }
            values[0][0] = calibrationRecord.getVin();
            // Nation code and VRN share one cell as "nation / VRN", whereas the panel splits them
            // across two fields.
            values[0][1] = this.valueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation().intValue()) + " / " + calibrationRecord.getVrn();
            values[0][2] = calibrationRecord.getWorkshopName();
            values[0][3] = calibrationRecord.getWorkshopAddress();
            // The card number column takes the record's driver identification, and the expiry
            // column takes the workshop card expiry date.
            values[0][4] = calibrationRecord.getDriverIdentification();
            values[0][5] = this.formatDateTime(calibrationRecord.getWorkshopCardExpiryDate().longValue());
            values[0][6] = calibrationRecord.getWStr();
            values[0][7] = calibrationRecord.getKStr();
            values[0][8] = lStr;
            values[0][9] = calibrationRecord.getTyreSize();
            values[0][10] = calibrationRecord.getAuthorisedSpeedStr();
            // Odometers go through formatIntValue, as in the panel, rather than the string getters
            // the calibration table uses.
            values[0][11] = this.formatIntValue(calibrationRecord.getOldOdometer());
            values[0][12] = this.formatIntValue(calibrationRecord.getNewOdometer());
            values[0][13] = this.formatDateTime(calibrationRecord.getOldTimeValue().longValue());
            values[0][14] = this.formatDateTime(calibrationRecord.getNewTimeValue().longValue());
            values[0][15] = this.formatDateTime(calibrationRecord.getNextCalibrationDate().longValue());
            values[0][16] = this.valueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose());
        }

        // No renderers or column widths are given, unlike the calibration table.
        TableValues[] tvs = new TableValues[]{new TableValues(values, colHeaders, null, null)};
		return tvs;
	}

	@Override
	public String getExportFileName() {
		return this.translation.getFilenames("EXP_MASS_TECHNICAL_DATA_SUMMARY");
	}
}
