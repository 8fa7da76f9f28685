package de.garnetec.keytool.modules.calibration.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/**
 * A workshop's calibration record (*.cob on the key): stored by serialization, read back, and
 * written as the XML the calibration report is filled from.
 */
class CalibrationDataTest {

	@Test
	void recordIsStoredReadBackAndReported() throws Exception {
		CalibrationData record = new CalibrationData(false);
		record.setVin("WDB12345678901234");
		record.setVrn("B-KT 123");
		record.setCustomerName("Spedition Muster");
		record.setWorkshopName("Tacho Service");
		record.setSealNumber("S4711");
		record.setTyreSize("315/80 R22.5");

		ByteArrayOutputStream cob = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(cob)) {
			out.writeObject(record);
		}
		CalibrationData read;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cob.toByteArray()))) {
			read = (CalibrationData) in.readObject();
		}
		assertEquals("WDB12345678901234", read.getVin());
		assertEquals("S4711", read.getSealNumber());
		assertEquals("315/80 R22.5", read.getTyreSize());
		String xml = read.toXmlString();
		assertTrue(xml.contains("<VIN>WDB12345678901234</VIN>"), xml);
		assertTrue(xml.contains("<SEAL_NUMBER>S4711</SEAL_NUMBER>"), xml);
	}
}
