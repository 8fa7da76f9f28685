package de.garnetec.keytool.modules.breach.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The reset of a tolerance profile to its initial values (the tolerance dialog's reset buttons).
 */
class InspectionConfigTest {

	@Test
	void resetGivesTheDefaultProfile() {
		// a stored profile that checks no events and faults, neither by regulation nor by VDO
		Properties stored = new Properties();
		stored.setProperty("period_type_events_faults_reg", "0");
		stored.setProperty("period_type_events_faults_vdo", "0");
		InspectionConfig config = new InspectionConfig(stored);
		config.resetToDefaults(7);
		// the profile a new profile starts with
		assertEquals(InspectionConfig.defaultProperties(), config.toProperties());
	}
}
