package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelCertificates;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;

/**
 * This is the Overview panel for the Certificate data, which is located in the
 * Overview tab of the mass memory panel.
 */
public class JPanelOverviewMassmemoryCertificates extends JPanelCertificates {

	/**
	 * The translation is used unchecked in updateLabels, so passing null would fail whenever the
	 * labels are updated.
	 */
	public JPanelOverviewMassmemoryCertificates(TranslationInterface translation, CertificateInterface certificates) {
		super(translation, certificates);
	}

	/**
	 * Updates the labels with the language dependant text.
	 */
	@Override
	public void updateLabels() {
		// Only the first two certificate labels and the border title are set here, each with a
		// text specific to mass memory.
		certificate1Label.setText(translation.getElementText("MEMBERSTATE_CERTIFICATE"));
		certificate2Label.setText(translation.getElementText("VU_CERTIFICATE"));
		titledBorder.setTitle(translation.getElementText("CERTIFICATES"));
	}
}
