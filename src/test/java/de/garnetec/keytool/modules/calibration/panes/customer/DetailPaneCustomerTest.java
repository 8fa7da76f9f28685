package de.garnetec.keytool.modules.calibration.panes.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The customer pane of a calibration takes odometer readings of at most eight digits.
 */
class DetailPaneCustomerTest {

	@Test
	void nineDigitOdometerIsRefusedNotCut() throws Exception {
		DetailPaneCustomer pane = new DetailPaneCustomer(new ArrayList(), new ArrayList(), new ArrayList(),
				new ArrayList(), new ArrayList(), false);
		pane.odometerAfterField.setText("123456789");
		assertThrows(ParseException.class, pane.odometerAfterField::commitEdit);
		pane.odometerAfterField.setText("12345678");
		pane.odometerAfterField.commitEdit();
		assertEquals(12345678, pane.getOdometerAfter());
	}
}
