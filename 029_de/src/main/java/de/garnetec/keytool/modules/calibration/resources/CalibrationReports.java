package de.garnetec.keytool.modules.calibration.resources;

/**
 * The report templates of the Calibration module, kept in the prop folder of the key.
 */
public class CalibrationReports {

	/** Base name of the calibration report (CalibrationReport.jasper or .jrxml). */
	private static final String REPORT_NAME = "CalibrationReport";

	private CalibrationReports() {
	}

	public static String getReportName() {
		return REPORT_NAME;
	}
}
