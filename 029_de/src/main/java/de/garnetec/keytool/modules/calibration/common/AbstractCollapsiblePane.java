package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.pane.CollapsiblePane;

import de.garnetec.keytool.modules.calibration.interfaces.MouseOverInterface;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Abstract CollapsiblePane to display detailed model information.
 */
public abstract class AbstractCollapsiblePane extends CollapsiblePane implements MouseOverInterface {
  private static final long serialVersionUID = -7592195755555003464L;

  /**
   * Shared orange marking color; every pane starts with it as its alert color until setAlertColor
   * replaces it.
   */
  public static final java.awt.Color highlightColor = new Color(236, 124, 31);

  protected java.awt.Color alertColor = highlightColor;
  protected javax.swing.ImageIcon iconImage;
  protected String iconUrl = "";
  protected Color defaultBackground;
  protected boolean analog = false;
  protected Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  protected Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  protected JFrame parent;

  protected JPanel contentPanel = new JPanel();

  public AbstractCollapsiblePane(JFrame parent, String iconUrl, ImageIcon iconImage) {
    this(parent, iconUrl, iconImage, false);
  }

  public AbstractCollapsiblePane(JFrame parent, String iconUrl, ImageIcon iconImage, boolean isAnalog) {
    this.iconUrl = iconUrl;
    this.iconImage = iconImage;
    this.parent = parent;
    this.analog = isAnalog;

    // The listener calls back into mouseEntered and mouseExited, which switch between the hand and
    // default cursors.
    addMouseListener(new MouseOverListener(this));
    // The background is captured after construction so setAlert(false) can restore whatever the
    // look and feel assigned.
    defaultBackground = getBackground();
  }

  @Override
  public void mouseEntered() {
    this.setCursor(handCursor);
  }

  @Override
  public void mouseExited() {
    this.setCursor(defaultCursor);
  }

  /**
   * Set the color which will mark this pane.
   * 
   * @param alertColor the marking color
   */
  public void setAlertColor(java.awt.Color alertColor) {
    this.alertColor = alertColor;
  }

  /**
   * Set the pane background to mark the model content.
   * 
   * @param alert perform marking
   */
  public void setAlert(boolean alert) {
    // Toggles between the alert color and the background captured in the constructor; calling it
    // twice with the same value has no further effect.
    if (alert) {
      this.setBackground(alertColor);
    } else {
      this.setBackground(defaultBackground);
    }
  }

  /**
   * Marks the pane when its model is incomplete (the models' status, pane state and isValid are
   * true while a required value is missing).
   */
  protected void updateStatus(boolean incomplete) {
    setAlert(incomplete);
  }

  protected void setPaneState(boolean incomplete) {
    setAlert(incomplete);
  }

  protected void setValidState(boolean incomplete) {
    setAlert(incomplete);
  }

  protected abstract void buildContent();
}
