/*
 * Certificate panel for the mass-memory overview; it reuses the common certificate panel and only
 * sets its own label and border texts.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelCertificates;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;

public class JPanelOverviewCertificates extends JPanelCertificates {

	public JPanelOverviewCertificates(TranslationInterface translation, CertificateInterface certificateIfc) {
		super(translation, certificateIfc);
	}
	
	/**
	 * Fills the two inherited certificate labels and the border title from translation keys, using
	 * the inherited translation field, so that field must not be null.
	 */
	@Override
	public void updateLabels()
	{
		certificate1Label.setText(translation.getElementText("MEMBERSTATE_CERTIFICATE"));
		
		certificate2Label.setText(translation.getElementText("VU_CERTIFICATE"));

		titledBorder.setTitle(translation.getElementText("CERTIFICATES"));
	}
}
