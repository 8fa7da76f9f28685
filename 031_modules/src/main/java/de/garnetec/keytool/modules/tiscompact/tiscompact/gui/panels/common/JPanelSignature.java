package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.SignatureInterface;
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
 * JPanel to display a signature as hex String, where 50 characters are in one
 * row. For the translation of the title a TranslationInterface is used and for
 * the signature data a SignatureInterface.
 */

public class JPanelSignature
    extends JPanel
    implements SignatureInterface
{
  JPanel contentPanel = new JPanel();
  TitledBorder titledBorder = new TitledBorder("");
  JLabel titleLabel = new JLabel();
  JTextArea signatureText = new JTextArea();
  TranslationInterface translation;
  SignatureInterface signature;
  GridBagLayout outerLayout = new GridBagLayout();
  GridBagLayout innerLayout = new GridBagLayout();

  /**
   * Create JPanelSignature without any content.
   */
  public JPanelSignature()
  {
    // Uses the empty default getter, so the text area stays empty; this constructor does not catch
    // exceptions.
    signature = this;
    buildUi();
  }

  /**
   * Create JPanelSignature with full content.
   * @param translationInterface translation interface. Null accepted.
   * @param signatureInterface signature interface. Null accepted.
   */
  public JPanelSignature(TranslationInterface translationInterface, SignatureInterface signatureInterface)
  {
    try
    {
      // A null signatureInterface falls back to this panel's own empty data.
      if (signatureInterface != null) {
        signature = signatureInterface;
      }
      else {
        signature = this;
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
    titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.
        white, new Color(148, 145, 140)), "SIGNATURE");
    setLayout(outerLayout);
    contentPanel.setLayout(innerLayout);
    contentPanel.setFont(GlobalGuiParameters.LABEL_FONT);
    contentPanel.setBorder(titledBorder);
    titleLabel.setFont(GlobalGuiParameters.LABEL_FONT);
    signatureText.setFont(GlobalGuiParameters.DIALOG_FONT);
    signatureText.setText("");
    signatureText.setEditable(false);
    contentPanel.add(titleLabel,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(2, 4, 2, 4), 0, 0));
    // gridheight 5 lets the text area span rows 1 to 5 below the label.
    contentPanel.add(signatureText,
                     new GridBagConstraints(0, 1, 1, 5, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(2, 4, 2, 4), 0, 0));
    add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(2, 4, 2, 4), 0, 0));
    // 50 characters per line means 25 bytes per line; 64 bytes give lines of 50, 50 and 28
    // characters.
    String[] signatureParts = toHexLines(signature.getSignatureData(), 50);
    for (int i = 0; i < signatureParts.length; i++)
    {
      signatureText.append(signatureParts[i] + "\n");
    }
    updateTexts();
    makeTransparent();
  }

  private void makeTransparent() {
    super.setOpaque(false);
    contentPanel.setOpaque(false);
    signatureText.setOpaque(false);
  }

  /**
   * Method updating all labels.
   */
  private void updateTexts()
  {
    if (translation != null)
    {
      titleLabel.setText(translation.getElementText("SIGNATURE"));
      titledBorder.setTitle(translation.getElementText("SIGNATURE"));
    }
    else
    {
      titleLabel.setText("SIGNATURE");
    }
  }

  /**
   * Default implementation of method getSignatureData() from
   * SignatureInterface interface.
   * @return {@inheritDoc}
   */
  @Override
  public byte[] getSignatureData()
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
    int arraySize = (cert.length * 2 / charLength) +
        ( (cert.length * 2 % charLength != 0) ? 1 : 0);
    String[] retVal = new String[arraySize];
    int j = 0;
    byte actCharacter;
    StringBuffer dummy = new StringBuffer(charLength);
    for (int i = 0; i < cert.length; i++)
    {
      actCharacter = cert[i];
      // The mask keeps negative bytes inside the 0 to 15 index range.
      dummy.append(HEXDIGITS[ (actCharacter & 0xf0) >> 4]);
      dummy.append(HEXDIGITS[ (actCharacter & 0xf)]);
      if (dummy.length() == charLength) {
        retVal[j] = dummy.toString();
        dummy.delete(0, dummy.length());
        j++;
      }
    }
    if (dummy.length() != 0) {
      retVal[j] = dummy.toString();
    }
    return retVal;
  }
}
