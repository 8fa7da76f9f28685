package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garnetec.keytool.KeyTestData;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * New names of vehicle unit downloads in the three file-name schemes, built from the download's
 * overview block (date of the vehicle unit, VRN with nation, VIN).
 */
class FileNameSchemeTest {

	/** 2024-03-05 10:30 UTC */
	private static final long TIME = 1709634600L;

	@TempDir
	File key;

	private String download(String name, byte[] content) throws IOException {
		return KeyTestData.write(key, "Download\\" + name, content);
	}

	@Test
	void vehicleUnitDownloadIsNamedInEachScheme() throws IOException {
		String file = download("M_20240305_1030_B-KT 123_WDB12345678901234.DDD",
				KeyTestData.overviewDownload("WDB12345678901234", 0x0d, "B-KT 123", TIME));

		assertEquals("M_20240305_1030_B-KT 123_WDB12345678901234.DDD", CountrySpecificFileNameFactory
				.createFilenameBuilder(file, CountrySpecificFileNameFactory.SCHEME_REST_OF_EUROPE).getNewFilename());
		assertEquals("D__B_KT_123_____2403051030.V1B", CountrySpecificFileNameFactory
				.createFilenameBuilder(file, CountrySpecificFileNameFactory.SCHEME_FRANCE).getNewFilename());
		assertEquals("V_B-KT 123_D_20240305_1030.TGD", CountrySpecificFileNameFactory
				.createFilenameBuilder(file, CountrySpecificFileNameFactory.SCHEME_SPAIN).getNewFilename());
	}

	@Test
	void downloadWithoutOverviewKeepsTheDateOfItsNameAndMarksItUnknown() throws IOException {
		String file = download("M_20240305_1030_X_Y.DDD", new byte[] { 1, 2, 3 });
		CountrySpecificFileNameIf builder = CountrySpecificFileNameFactory.createFilenameBuilder(file,
				CountrySpecificFileNameFactory.SCHEME_REST_OF_EUROPE);
		assertTrue(builder.isMassmemoryFile());
		assertFalse(builder.isDateError());
		assertEquals(TIME, builder.getDownloadDate());
		assertEquals("M_20240305_1030_UNKNOWN_UNKNOWN.DDD", builder.getNewFilename());
	}

	@Test
	void errorMarkAndCardPrefixAreRecognised() throws IOException {
		String file = download("ERR_M_20240305_1030_B-KT 123_WDB12345678901234.DDD",
				KeyTestData.overviewDownload("WDB12345678901234", 0x0d, "B-KT 123", TIME));
		CountrySpecificFileNameIf builder = CountrySpecificFileNameFactory.createFilenameBuilder(file,
				CountrySpecificFileNameFactory.SCHEME_REST_OF_EUROPE);
		assertTrue(builder.isMassmemoryFile());
		assertTrue(builder.getNewFilename().startsWith("ERR_M_"));

		CountrySpecificFileNameIf card = CountrySpecificFileNameFactory.createFilenameBuilder(
				key.getPath() + "/CardDownload\\C_20240305_1030_D_Muster_DF00000000000001.DDD", 0);
		assertTrue(card.isCardFile());
		assertFalse(card.isMassmemoryFile());
	}
}
