/*
 * Shows the certificates panel in the overview with its own texts: the first label names the card
 * certificate, the second the CA certificate, and the border shows the certificates title.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelCertificates;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;

public class JPanelOverviewCertificates
		extends JPanelCertificates
{

  public JPanelOverviewCertificates(TranslationInterface translationInterface,
      CertificateInterface certificateInterface)
  {
    super(translationInterface, certificateInterface);
  }

  /**
   * Every text is fetched through translation, so this needs a non-null translation interface.
   */
  @Override
  public void updateLabels()
  {
    this.certificate1Label
        .setText(translation.getElementText("CARD_CERTIFICATE"));
    this.certificate2Label
        .setText(translation.getElementText("CA_CERTIFICATE"));

    this.titledBorder.setTitle(translation.getElementText("CERTIFICATES"));
  }
}
