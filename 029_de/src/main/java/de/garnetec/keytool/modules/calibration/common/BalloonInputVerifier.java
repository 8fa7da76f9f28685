/*
 * Checks a JFormattedTextField's text against a numeric range when Swing asks whether focus may
 * leave the field, and shows a balloon tip with a message when the check fails. Each constructor
 * picks integer or float parsing and passes the bounds and both messages to init, which also
 * prepares the text area shown inside the balloon. verify parses the text through the field's own
 * formatter, chooses the parse message or the range message, and then shows or hides the one
 * balloon instance.
 */
package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;

/**
 * The balloon tips verifier for the text fields.
 */
public class BalloonInputVerifier extends InputVerifier {

  private static final int INTEGER_TYPE = 0;
  private static final int FLOAT_TYPE = 1;
  /**
   * Selects the branch taken in verify and is set only by init. Any value other than INTEGER_TYPE
   * or FLOAT_TYPE skips both branches, so verify never returns true.
   */
  private int verifierType = INTEGER_TYPE;

  private float minValue = Float.MIN_VALUE;
  private float maxValue = Float.MAX_VALUE;
  private String parseMessage = "";
  private String rangeMessage = "";
  private BalloonTip balloonTip;
  private JTextArea messageArea = new JTextArea();
  private RoundedRectangularBalloonShape balloonShape;

  /**
   * The int bounds widen to float, so verify compares as floats. For example, min 0 and max 100
   * accept a parsed 100 and reject 101.
   */
  public BalloonInputVerifier(String messageParse, String messageRange, int min, int max) {
    balloonTip = new BalloonTip();
    balloonShape = new RoundedRectangularBalloonShape();
    init(messageParse, messageRange, min, max, INTEGER_TYPE);
  }

  public BalloonInputVerifier(String messageParse, String messageRange, float min, float max) {
    balloonTip = new BalloonTip();
    balloonShape = new RoundedRectangularBalloonShape();
    init(messageParse, messageRange, min, max, FLOAT_TYPE);
  }

  /**
   * This method is public, so it can be called again to replace the bounds and messages. The same
   * balloon and text area are reused, so the next failed check shows the new text.
   */
  public void init(String messageParse, String messageRange, float min, float max, int verifierType) {
    minValue = min;
    maxValue = max;
    parseMessage = messageParse;
    rangeMessage = messageRange;

    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);

    messageArea.setOpaque(false);

    // create the balloon content
    balloonTip.setContent(messageArea);

    // configure the balloon shape
    balloonShape.setPosition(4);

    balloonShape.setBalloonSizeRatio(0.0);

    balloonShape.setCornerSize(1);
    this.verifierType = verifierType;
  }

  /**
   * Verifies the input value.
   */
  @Override
  public boolean verify(JComponent input) {
    String text = "";
    String lMessage = rangeMessage;
    boolean valid = false;
    boolean knownInputComp = false;

    if (input instanceof JFormattedTextField) {
      JFormattedTextField jfText = (JFormattedTextField) input;
      text = jfText.getText();

      knownInputComp = true;
    }

    // A component other than JFormattedTextField skips both parse branches. valid stays false and
    // this fixed text replaces the range message.
    if (!knownInputComp) {
      lMessage = "Unknown input component!";
    }

    // Integer Type
    else if (verifierType == INTEGER_TYPE) {
      try {
        JFormattedTextField ftf = (JFormattedTextField) input;
        // The field's formatter decides the parsed type, and this branch casts it to Long.
        // Unparsable text makes stringToValue throw, and a non-Long result throws
        // ClassCastException. Either way the catch reports the parse message.
        Object parsedValue = ftf.getFormatter().stringToValue(ftf.getText());
        int value = ((Long) parsedValue).intValue();
        valid = value >= minValue && value <= maxValue;
      } catch (Exception ex) {
        ex.printStackTrace();
        valid = false;
        lMessage = parseMessage;
      }
    }

    // Float Type
    else if (verifierType == FLOAT_TYPE) {
      float value;
      try {
        JFormattedTextField ftf = (JFormattedTextField) input;
        Object parsedValue = ftf.getFormatter().stringToValue(ftf.getText());

        // Whole-number input may come back as Long. It is narrowed with intValue and then widened
        // to float, so "5" and "5.0" both compare as 5.0.
        if (parsedValue instanceof Long) {
          value = ((Long) parsedValue).intValue();
          valid = value >= minValue && value <= maxValue;
        } else {
          value = ((Double) parsedValue).floatValue();
          valid = value >= minValue && value <= maxValue;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        valid = false;
        lMessage = parseMessage;
      }

    }

    // The balloon is shown only while it is hidden. A second failure while it is visible keeps the
    // first message, and a passing check hides it.
    if (!valid && !balloonTip.isVisible()) {
      messageArea.setText(lMessage);

      // show the balloon tip.
      balloonTip.show(input, 0, 0);
    } else if (valid) {

      // hide, if validated
      balloonTip.setVisible(false);
    }

    return valid;
  }
}
