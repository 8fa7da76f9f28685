/*
 * Shows two byte arrays from a CertificateInterface source as read-only hex text under labels,
 * inside a titled, transparent panel. Each constructor picks the source, falling back to the panel
 * itself, whose own methods return empty arrays, and then calls buildUi once. buildUi lays out the
 * four components and converts getCertificateData and getCertificateInfo to 50-character hex lines
 * with toHexLines. It appends those lines to the matching text areas, then sets the label texts
 * and transparency. The constructors catch exceptions raised while building and pass them to the
 * log viewer, leaving the panel partly built.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Panel to display certificate data of one or two certificates.
 */
public class JPanelCertificates
  extends JPanel
  implements CertificateInterface
{
  /**
   * Inner panel that carries the titled border and holds both label/text pairs; the outer panel
   * holds only this one child.
   */
  JPanel contentPanel = new JPanel();
  protected TitledBorder titledBorder;
  protected JLabel certificate1Label = new JLabel();
  protected JLabel certificate2Label = new JLabel();
  JTextArea certificate1Text = new JTextArea();
  JTextArea certificate2Text = new JTextArea();
  protected TranslationInterface translation;
  /**
   * Data source read once in buildUi; the text areas are not refreshed if the source changes
   * later.
   */
  CertificateInterface certificate;
  GridBagLayout outerLayout = new GridBagLayout();
  GridBagLayout innerLayout = new GridBagLayout();

  /**
   * Create JPanelCertificates without any content.
   */
  public JPanelCertificates()
  {
    try
    {
      // The panel serves as its own source, so both text areas end up empty.
      certificate = this;
      buildUi();
    }
    catch (Exception ex)
    {
      GlobalData.getInstance().showInLogViewer(ex);
    }
  }

  /**
   * Create JPanelCertificates with full content.
   * @param translationInterface translation interface. Null accepted.
   * @param certificateInterface certificate interface. Null accepted.
   */
  public JPanelCertificates(TranslationInterface translationInterface, CertificateInterface certificateInterface)
  {
    try
    {
      // A null source falls back to this panel's own empty-array methods instead of failing in
      // buildUi.
      if (certificateInterface != null) {
        certificate = certificateInterface;
      }
      else {
        certificate = this;
      }
      translation = translationInterface;
      buildUi();
    }
    catch (Exception exception)
    {
      GlobalData.getInstance().showInLogViewer(exception);
    }
  }

  /**
   * Helper method building the content of the panel.
   */
  private void buildUi()
  {
    titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(
        Color.white, new Color(165, 163, 151)), "CERTIFICATES");
    setLayout(outerLayout);
    contentPanel.setLayout(innerLayout);
    contentPanel.setFont(GlobalGuiParameters.LABEL_FONT);
    contentPanel.setBorder(titledBorder);
    certificate1Label.setFont(GlobalGuiParameters.LABEL_FONT);
    certificate1Text.setFont(GlobalGuiParameters.DIALOG_FONT);
    certificate1Text.setText("");
    certificate1Text.setEditable(false);
    certificate2Label.setFont(GlobalGuiParameters.LABEL_FONT);
    certificate2Text.setFont(GlobalGuiParameters.DIALOG_FONT);
    certificate2Text.setText("");
    certificate2Text.setEditable(false);

    add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(2, 4, 2, 4), 0, 0));
    // Components are added out of row order, and gridy decides placement: first label row 0, first
    // text row 1, second label row 2, second text row 3.
    contentPanel.add(certificate1Label,
                     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(2, 4, 2, 4), 0, 0));
    contentPanel.add(certificate2Text,
                     new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(2, 4, 2, 4), 0, 0));
    contentPanel.add(certificate1Text,
                     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(2, 4, 2, 4), 0, 0));
    // The larger top inset of 23 sets the second pair apart from the first text area.
    contentPanel.add(certificate2Label,
                     new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(23, 4, 2, 4), 0, 0));

    // If the source returns null, toHexLines throws on the array length, and the constructor
    // catches and logs the exception.
    String[] certificate1Parts = toHexLines(
        certificate.getCertificateData(), 50);
    for (int i = 0; i < certificate1Parts.length; i++) {
      certificate1Text.append(certificate1Parts[i] + "\n");
    }
    String[] certificate2Parts = toHexLines(
        certificate.getCertificateInfo(), 50);
    for (int i = 0; i < certificate2Parts.length; i++) {
      certificate2Text.append(certificate2Parts[i] + "\n");
    }

    updateLabels();
    makeTransparent();
  }

  /**
   * Clears opacity on the panel, the inner panel and both text areas so the container's background
   * shows through.
   */
  private void makeTransparent() {
    super.setOpaque(false);
    contentPanel.setOpaque(false);
    certificate1Text.setOpaque(false);
    certificate2Text.setOpaque(false);
  }

  /**
   * Method updating all labels of the panel.
   */
  public void updateLabels()
  {
    // Writes the literal key strings to both labels and the border title.
    certificate1Label.setText("CERTIFICATE_1");
    certificate2Label.setText("CERTIFICATE_2");
    titledBorder.setTitle("CERTIFICATES");
  }

  /**
   * Default implementation of method getCertificateData() from
   * CertificateInterface interface.
   * @return certificate 1. {@inheritDoc}
   */
  @Override
  public byte[] getCertificateData()
  {
    // An empty array yields zero hex lines, so the first text area stays empty.
    return new byte[0];
  }

  /**
   * Default implementation of method getCertificateInfo() from
   * CertificateInterface interface.
   * @return certificate 2. {@inheritDoc}
   */
  @Override
  public byte[] getCertificateInfo()
  {
    return new byte[0];
  }

  /**
   * Helper method building a human readable hex representation of a byte[].
   * @param cert the byte[].
   * @param charLength the max. character length of the lines for the hex
   * string.
   * @return the hex string split into lines.
   */
  public static final String[] toHexLines(byte[] cert, int charLength)
  {
    char[] HEXDIGITS =
        new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F'};
    // Rounds the line count up. For 30 bytes with charLength 50 there are 60 hex digits: 60/50 =
    // 1, plus 1 for the remainder of 10, giving 2 lines of 50 and 10 characters. An empty array
    // gives 0 lines.
    int arraySize = (cert.length * 2 / charLength) +
        ( (cert.length * 2 % charLength != 0) ? 1 : 0);
    String[] retVal = new String[arraySize];
    int j = 0;
    byte actCharacter;
    StringBuffer dummy = new StringBuffer(charLength);
    for (int i = 0; i < cert.length; i++)
    {
      actCharacter = cert[i];
      // Masking before shifting is needed because the byte is sign-extended to int. For 0xFF (-1)
      // the mask keeps 0xF0, which shifts to 15 and gives 'F'; shifting the unmasked value would
      // give a negative index.
      dummy.append(HEXDIGITS[ (actCharacter & 0xf0) >> 4]);
      dummy.append(HEXDIGITS[ (actCharacter & 0xf)]);
      // A full line is stored and the buffer is emptied for reuse.
      if (dummy.length() == charLength) {
        retVal[j] = dummy.toString();
        dummy.delete(0, dummy.length());
        j++;
      }
    }
    // Stores the trailing partial line, e.g. the 10 digits in the 30-byte case.
    if (dummy.length() != 0) {
      retVal[j] = dummy.toString();
    }
    return retVal;
  }
}
