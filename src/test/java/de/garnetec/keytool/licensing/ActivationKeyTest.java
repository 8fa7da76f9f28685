package de.garnetec.keytool.licensing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Language licence code: the languages a key may switch to (bits of Translation.LICENSE_NUMBER).
 */
class ActivationKeyTest {

	/** language bits as Translation.LICENSE_NUMBER gives them: English, then a second language */
	private static final long FIRST_LANGUAGE = 1L;
	private static final long SECOND_LANGUAGE = 1L << 5;
	private static final long AETR_ONLY_MISSING = 1L << 22;

	@Test
	void wrongLicenceCodeClearedGrantsNoLanguage() {
		ActivationKey key = new ActivationKey(1234567L, "0123456789ABCDEF", true);
		assertFalse(key.isAllowed(FIRST_LANGUAGE));
		assertFalse(key.isAllowed(SECOND_LANGUAGE));
	}

	@Test
	void keyTypeDecidesTheLanguagesWithoutCode() {
		ActivationKey workshop = new ActivationKey(false, false);
		ActivationKey aetr = new ActivationKey(true, false);
		assertTrue(workshop.isAllowed(SECOND_LANGUAGE));
		assertTrue(aetr.isAllowed(FIRST_LANGUAGE));
		assertFalse(aetr.isAllowed(SECOND_LANGUAGE));
		assertFalse(workshop.isAllowed(AETR_ONLY_MISSING));
	}

	@Test
	void clearWithdrawsEveryLanguage() {
		ActivationKey key = new ActivationKey(false, true);
		key.clear();
		assertFalse(key.isAllowed(FIRST_LANGUAGE));
	}
}
