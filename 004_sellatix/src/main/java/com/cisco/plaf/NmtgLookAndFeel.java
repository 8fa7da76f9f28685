package com.cisco.plaf;

import com.jidesoft.utils.Lm;
import com.jidesoft.utils.SystemInfo;

import java.text.ParseException;

import javax.swing.UIManager;

/**
 * This class is a subclass of the CUES Look and Feel. It installs the
 * license information and uses rectangular frame decorations on some
 * platforms.
 * 
 */
public class NmtgLookAndFeel extends CUESLookAndFeel {
	/**
	 * Initialize NMTG LAF.
	 * 
	 * @throws ParseException
	 */
	public NmtgLookAndFeel() throws ParseException {
		// The property must be set before the parent constructor installs its defaults, because
		// installSyntheticaDefaults reads it at that point.
		if (SystemInfo.isUnix() || (SystemInfo.isWindows() && (!SystemInfo.isWindowsVistaAbove() || !SystemInfo.isJdk6u14Above()))) {
			System.setProperty(CUESLookAndFeel.PROPERTY_FRAME_DECORATION,
					CUESLookAndFeel.PROPERTY_VALUE_FRAME_DECORATION_RECTANGULAR);
		}

		UIManager.put("Synthetica.license.info", new String[] {
				"Licensee=Example Corp", "LicenseRegistrationNumber=LICENSE_REGISTRATION_NUMBER",
				"Product=Synthetica", "LicenseType=Enterprise Site License",
				"ExpireDate=--.--.----", "MaxVersion=2.999.999" });
		UIManager.put("Synthetica.license.key",
				"SYNTHETICA_LICENSE_KEY");
		Lm.verifyLicense("Example Corp", "CUES",
				"JIDE_LICENSE_KEY");

		// Disable drop shadows
		UIManager.put("CUESLookAndFeel.dropShadow.enabled", false);
	}
}
