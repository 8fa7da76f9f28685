package de.garnetec.keytool.modules.calibration.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.jidesoft.dialog.StandardDialog;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The calibration wizard shows a digital calibration taken from the workshop card page by page;
 * Finish takes the pages into a copy of the record.
 */
class WizardCalibrationTest {

	@Test
	void finishTakesThePagesIntoTheCalibration() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the wizard needs a display");
		CalibrationData record = new CalibrationData(false);
		record.setVin("WDB12345678901234");
		record.setBrand("Continental");
		record.setPhone("030 1234");
		record.setSealNumber("S4711");
		record.setTyreSize("315/80 R22.5");
		record.setTyreValues(8000, 8010);
		WizardCalibration[] wizard = new WizardCalibration[1];
		SwingUtilities.invokeAndWait(() -> {
			wizard[0] = new WizardCalibration(record, new AutoCompletions());
			wizard[0].pack();
			// the user completes the tyre and device pages
			wizard[0].tyrePane.setTyrePressure(8.5f);
			wizard[0].tyrePane.setTyreNote("tyres changed");
			wizard[0].deviceCalibrationPane.setClockDeviation(1.5f);
			wizard[0].getFinishAction().actionPerformed(null);
			wizard[0].dispose();
		});
		assertEquals(StandardDialog.RESULT_AFFIRMED, wizard[0].getDialogResult());
		CalibrationData result = wizard[0].getCalibrationData();
		assertEquals("WDB12345678901234", result.getVin());
		assertEquals("S4711", result.getSealNumber());
		assertEquals("Continental", result.getBrand());
		assertEquals("030 1234", result.getPhone());
		assertEquals("315/80 R22.5", result.getTyreSize());
		assertEquals(8010, result.getTyreValue2());
		assertEquals(8.5f, result.getTyrePressure());
		assertEquals("tyres changed", result.getTyreNote());
		assertEquals(1.5f, result.getClockDeviation());
		// the record handed in stays as it was until the caller takes the result
		assertEquals("", record.getTyreNote());
	}

	@Test
	void finishKeepsTheStoredAddressAndRemarks() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the wizard needs a display");
		CalibrationData record = new CalibrationData(false);
		record.setCustomerAddress("Hauptstr. 1");
		record.setRemarks("seal renewed");
		WizardCalibration[] wizard = new WizardCalibration[1];
		SwingUtilities.invokeAndWait(() -> {
			wizard[0] = new WizardCalibration(record, new AutoCompletions());
			wizard[0].pack();
			wizard[0].getFinishAction().actionPerformed(null);
			wizard[0].dispose();
		});
		assertEquals("Hauptstr. 1", wizard[0].getCalibrationData().getCustomerAddress());
		assertEquals("seal renewed", wizard[0].getCalibrationData().getRemarks());
	}
}
