package sellatix.cms.ui;

import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.GridBagPanel;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A WizardDialog is a guided dialog in which a sequence of WizardPanes are
 * presented in order "wizard style" but also allow the user to step back as
 * well.
 */
public abstract class WizardDialog extends JDialog implements ActionListener {

  /**
   * Width and height (in pixels) of the margin for various components in the wizard.
   */
  public static final int MARGIN = 5;

  /**
   * Word label of the back button.
   */
  public static final String BACK = "<Back";
  /**
   * Word label of the next button.
   */
  public static final String NEXT = "Next>";
  /**
   * Word label of the finish button.
   */
  public static final String FINISH = "Finish";
  /**
   * Word label of the cancel button.
   */
  public static final String CANCEL = "Cancel";
  /**
   * Word label of the help button.
   */
  public static final String HELP = "Help";

  protected static final String VIGNETTE = "/images/CTC_dialogVignette.gif";
  private static final String POINTER = "/images/icons/start16.gif";
  private static final String CHECKED = "/images/icons/file16_checked.gif";
  private static final String UNCHECKED = "/images/icons/file16.gif";
  private static final String ERRORED = "/images/icons/file16_error.gif";
  // uses the default label font
  private static final Font NORMAL_FONT = new JLabel().getFont();
  private static final Font BOLD_FONT = NORMAL_FONT.deriveFont(Font.BOLD);

  /**
   * This icon is used to indicate completed steps
   */
  public static final ImageIcon CHECKED_ICON = new ImageIcon(WizardDialog.class.getResource(CHECKED));

  /**
   * This icon is used to indicate incomplete steps
   */
  public static final ImageIcon UNCHECKED_ICON = new ImageIcon(WizardDialog.class.getResource(UNCHECKED));

  /**
   * This icon is used to indicate errored steps
   */
  public static final ImageIcon ERROR_ICON = new ImageIcon(WizardDialog.class.getResource(ERRORED));

  private JPanel wizardPanel;

  /**
   * Label above the card panel.
   */
  private JLabel cardLabel;

  /**
   * This JPanel is used to store wizard panels.
   */
  private JPanel cards;

  /**
   * This CardLayout is used to layout the card panels.
   */
  private CardLayout cardLayout;

  /**
   * Panel in which the end user action buttons are placed.
   */
  private JPanel buttons;

  /**
   * The first panel in the wizard. Once the wizard is used, this will not
   * change.
   */
  private WizardPane first;

  /**
   * The last panel added to the wizard.
   */
  private WizardPane last;

  /**
   * Changes to the current panel during navigation are made in the
   * {link #updateWizard} method.
   * This also means external callers MUST call {link #updateWizard} when
   * cards are added and/or removed.  All uses of {link #showPage} also
   * updates the current page.
   */
  private WizardPane current;

  /**
   * The optional StatusPanel is placed on the left side of the wizard.  It
   * shows the status of each page and highlights the current page.
   * It is set via the addStatusPanel method.
   */
  private StatusPanel statusPanel;

  private JPanel leftpanel;

  /**
   * JButton to move back.  Clicking this button allows the user to move
   * one page back.
   */
  private JButton backButton;

  /**
   * JButton to move forward.  Clicking this button allows the user to move
   * one page forward.
   */
  private JButton nextButton;

  /**
   * JButton to finish.  Clicking this button applies the wizard and
   * closes it.
   */
  private JButton finishButton;

  /**
   * JButton to cancel.  Clicking this button closes the wizard without
   * applying it.
   */
  private JButton cancelButton;

  /**
   * Button which allows user to click and then click over a component
   * to obtain help about it.
   */
  private CSHelpButton helpButton;

  private int pageCount;

  private WizardDriver driver;

  /**
   * When true, updateWizard leaves the enabled state of the back button alone.
   */
  protected boolean alwaysEnableBack = false;

  private boolean enableCSH = false;

  /*------------------------------<constructors>------------------------------*/
  /**
   * Construct a modal WizardDialog based on the passed parameters.
   * @param owner frame which owns this wizard (usually an application)
   * @param title the wizard's title as displayed on the dialog border
   */
  protected WizardDialog(Frame owner, String title) {
    this(owner, title, true, false);
  } /* WizardDialog() */

  /**
   * Construct a WizardDialog based on the passed parameters.
   * @param owner frame which owns this wizard (usually an application)
   * @param title the wizard's title as displayed on the dialog border
   * @param modal <code>true</code> to mark the wizard modal
   */
  protected WizardDialog(Frame owner, String title, boolean modal) {
    this(owner, title, modal, false);
  } /* WizardDialog() */

  protected WizardDialog(Frame owner, String title, boolean modal, boolean enableCSH) {
    super(owner, title, modal);

    this.enableCSH = enableCSH;

    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent We) {
        if (db.on) db.println("windowClosing: calling handleCancel()");
        cancel(true);
      } /* windowClosing() */

      public void windowClosed(WindowEvent We) {
        if (db.on) db.println("windowClosed: recycling dialog");
      } /* windowClosed() */

    } /* WindowAdapter */);

    setLocationRelativeTo(owner);

    JPanel c = new JPanel();
    c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    c.setLayout(new BorderLayout(MARGIN, MARGIN));
    c.add(getCardLabel(), BorderLayout.NORTH);
    cardLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SystemColor.controlDkShadow));
    c.add(getCardPanel(), BorderLayout.CENTER);
    c.add(getButtonPanel(), BorderLayout.SOUTH);
    wizardPanel = c;
    getContentPane().add(c);

  } /* WizardDialog() */

  /*-------------------------<public utility methods>-------------------------*/
  /**
   * Set the cursor for only this wizard (not the containing frame/app).
   */
  public void setCursor(Cursor c) {
    wizardPanel.setCursor(c);
  }

  /*-----------------------------<action methods>-----------------------------*/
  /**
   * Dispatches a click on one of the wizard's buttons to the matching
   * action method.
   */
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    if (source == backButton) {
      back();
    } else if (source == nextButton) {
      next();
    } else if (source == finishButton) {
      finish();
    } else if (source == cancelButton) {
      cancel(true);
    } else if (source == helpButton) {
      helpButton.launchHelp(current.getHelpID());
    } else {
      throw new IllegalArgumentException("actionPerformed: unexpected source " + source);
    }
  } /* actionPerformed() */

  /*--------------------------<wizard button methods>--------------------------*/
  /**
   * Call this to enable (and make default) the next button.
   */
  public final void setNextEnabled(boolean b) {
    nextButton.setEnabled(b);
    if (b == true) {
      nextButton.requestFocus();
    }
  } /* setNextEnabled() */

  /**
   * Call this to enable the cancel button.  This method must be called
   * after getButtonPanel has been invoked.
   */
  public final void setCancelEnabled(boolean b) {
    cancelButton.setEnabled(b);
  }

  /**
   * Call this to enable the back button.
   */
  public final void setBackEnabled(boolean b) {
    backButton.setEnabled(b);
  } /* setBackEnabled() */

  /**
   * Call this to enable (and make default) the finish button.
   */
  public final void setFinishEnabled(boolean b) {
    finishButton.setEnabled(b);
    if (b == true) {
      finishButton.requestFocus();
    }
  }

  /*---------------------------<paging navigation>----------------------------*/
  public void back() {
    //clean up after previous failed next attempt
    setFinishEnabled(false);
    //safe to now show previous page
    handleBack(current.getName());
    // current is already the previous page here, so this clears the status text of the page being
    // returned to. That is the text setStatusText stored for it when next() left it.
    clearStatusText(current);
    // pageCount counts pages traveled from the first. Back undoes the increment made by the
    // matching next.
    pageCount--;
  } /* back() */

  /**
   * Taking into account the current page component (passed), move back
   * one page and update the wizard.
   */
  protected void handleBack(String compName) {
    cardLayout.previous(cards);
    updateWizard();
  } /* handleBack() */

  /**
   * Execute a "next" action via pressing the "Next>" button designated as the default and
   * without user intervention.
   */
  public void pressNext() {
    if (nextButton.isEnabled()) {
      nextButton.doClick();
    }
  }

  /**
   * Move forward one page, if allowed.  Note, the current panel's
   * {link @validatePage} method will be called first, which may not allow this
   * method to complete.  Also, all next processing must be done
   * both when the next button is pressed and when the wizard's
   * next() method is called programmatically.
   */
  public void next() {
    String s = "";
    try {
      if (db.on) db.println("next: validating page " + current.getName());
      // Next is disabled during validation so a second click cannot start a second next while this
      // one runs. The catch block re-enables it on failure.
      setNextEnabled(false);
      s = current.getName();
      current.validatePage();
      //remember the validated page for its status text
      WizardPane temp = current;
      setFinishEnabled(false);
      //proceed with moving forward one page
      handleNext(current.getName());
      setStatusText(temp);
      // This increment is reached only after validation and navigation succeed, so a failed next
      // leaves the count unchanged.
      pageCount++;
      //refresh new current
      if (db.on) db.println("next: refreshing page " + current.getName());
      current.refresh();
    } catch (Exception e) {
      if (driver != null) {
        driver.stop(e);
      } else {
        db.printStackTrace(e);
        String msg = e.getMessage();
        if (null == msg) {
          msg = "Unable to proceed.  A validation failure was encountered.";
        }
        // CircuitNameException is logged but not shown in a dialog. Only the next button is
        // re-enabled.
        if (!(e instanceof CircuitNameException))
          ErrorMsg.displayError(this, CEMC.EID_FAIL_WIZARD_VALIDATION_PARAM_1, msg);
      }
      setNextEnabled(true);
    }
  } /* next() */

  /**
   * Taking into account the current page component (passed), move forward
   * one page and update the wizard.
   */
  protected void handleNext(String compName) throws Exception {
    cardLayout.next(cards);
    updateWizard();
  } /* handleNext() */

  /**
   * Do any needed finishing work. Note, the current panel's
   * {link @validatePage} method will be called first, which may not allow this
   * method to complete.  If an exception is thrown during processing, it
   * is passed to the driver or reported to the user.
   */
  public void finish() {
    try {
      if (db.on) db.println("finish: validating page " + current.getName());
      current.validatePage();
      apply();
      handleFinish();
    } catch (Exception e) {
      if (driver != null) {
        driver.stop(e);
      } else if (!handleFinishException(e)) {
        db.printStackTrace(e);
        String msg = e.getMessage();
        if (msg == null) {
          msg = "Unable to finish.\nA validation failure was encountered.\n" + e.toString();
        }
        // This appends a period only when the message ends in a letter or digit. For example, "Bad
        // value" becomes "Bad value." and "Bad value!" is left alone. An empty message would throw
        // StringIndexOutOfBoundsException here.
        if (Character.isLetterOrDigit(msg.charAt(msg.length() - 1))) {
          msg += ".";
        }
        ErrorMsg.displayError(this, CEMC.EID_FAIL_WIZARD_VALIDATION_PARAM_1, msg);
      }
    }
  } /* finish() */

  /**
   * Finishing work for the current page failed.
   * @param e the Exception thrown
   * @return true if the wizard should not display an error dialog
   */
  public boolean handleFinishException(Exception e) {
    return false;
  }

  /**
   * Applies the changes (if any) of the wizard panes to the system.
   * Called from finish() after the current page has been validated.
   */
  protected abstract void apply() throws Exception;

  /**
   * Finish the wizard.
   * Subclass should define this method if extra work needs to be done.  The
   * super's method MUST be called at the end of the subclass implementation.
   * Note this may also be called directly.
   */
  protected void handleFinish() {
    // The window is nudged one pixel before disposal. cancel() does the same.
    setLocation(getLocation().x + 1, getLocation().y + 1);
    dispose();
  } /* handleFinish() */

  /**
   * Get the message to display to the end user when attempting to cancel the
   * wizard from the cancel button.
   * @return message to allow for cancel
   */
  protected String getCancelMessage() {
    return "Really cancel " + this.getTitle() + "?";
  }

  /**
   * Allow for the wizard to be canceled.  The wizard should be
   * closed without saving anything back to the device.  This is
   * called both from the cancel button and when the window is closed.
   * If allowCancel is set and there is more than one page, the user
   * is asked to confirm first.
   */
  public void cancel(boolean allowCancel) {
    // Confirmation is skipped when the caller passes false or the wizard has exactly one card.
    // Otherwise closing requires a yes answer; a no leaves the wizard open and unchanged.
    if (!allowCancel || cards.getComponentCount() == 1 ||
        SellatixDialog.yesNoDialog(this, getCancelMessage(), "Confirm Cancel")) {
      handleCancel();
      setLocation(getLocation().x + 1, getLocation().y + 1);
      dispose();
    }
  } /* cancel() */

  /**
   * Subclass will add cleanup code as needed for their wizard.
   * Call super's method first.
   */
  protected void handleCancel() {
    // current is null after dispose() or before any page is added, so this would throw
    // NullPointerException if called then.
    current.handleCancel();
  }

  /*--------------------------<card panel utils>--------------------------------*/
  private void doRefresh(WizardPane p) {
    try {
      p.refresh();
    } catch (Exception e) {
      // A refresh failure is reported but does not stop navigation. The page is still shown.
      ErrorMsg.displayError(this, CEMC.EID_FAIL_REFRESH_PANE);
    }
  }

  /**
   * Add a WizardPane to the wizard.  The current page is updated, which
   * positions the wizard on the proper state.
   * @param p the WizardPane to add to the end of the wizard
   */
  protected void addPage(WizardPane p) {
    if (p == null) {
      return;
    }
    if (db.on) db.println("adding page " + p.getName());
    cards.add(p, p.getName());
    // updateWizard must run before first is set, because first is taken from current. Current
    // becomes the visible card, normally the first one added.
    updateWizard();

    // set first after updating current
    if (first == null) {
      // first is set only once, by the first non-null page added. Later pages neither refresh here
      // nor count toward pageCount.
      first = current;
      if (db.on) db.println("addPage: refreshing first page " + current.getName());
      doRefresh(current);
      pageCount++;
    }
    last = p;
  }

  /**
   * Remove a WizardPane from the wizard.  The wizard's state remains
   * the same but the pane is removed.  Note, the state of the current
   * page must be updated independantly, if required.
   */
  protected void removePage(WizardPane p) {
    if (p == null) {
      return;
    }
    if (db.on) db.println("removing page " + p.getName());
    // The cards are not re-evaluated here. The caller must call updateWizard if the removed page
    // was visible or was the first or last card.
    cards.remove(p);
  } /* removePage() */

  /**
   * Set the wizard to show the panel identified.
   */
  public void showPage(String id, boolean refresh) {
    // An unknown id leaves the visible card unchanged. The card layout ignores names it does not
    // know.
    cardLayout.show(cards, id);
    updateWizard();
    if (refresh && current != null) {
      doRefresh(current);
    }
  } /* showPage() */

  /**
   * Return the name of the currently visible page.
   */
  public final String getPageName() {
    if (current != null) {
      return current.getName();
    } else {
      return "Unknown";
    }
  } /* getPageName() */

  /**
   * Whenever a card is shown, certain aspects of the wizard needs
   * to be updated.  In a wizard, this is achieved by moving forward
   * or backward one card and then calling this method.  This method
   * must be called as part of the next and back methods.
   */
  protected final void updateWizard() {
    WizardPane old = current;

    // Visibility is read under the tree lock so a concurrent add or remove cannot change the
    // component count between reading it and indexing with cc - 1.
    synchronized (cards.getTreeLock()) {
      int cc = cards.getComponentCount(), i;

      //determine if we on first or last page.
      if (!alwaysEnableBack) {
        // With one card there is nowhere to go back to. Otherwise back is enabled whenever the
        // first card is hidden, i.e. the wizard has moved past it.
        backButton.setEnabled((cc > 1) && (!cards.getComponent(0).isVisible()));
      }
      // Next is enabled only while the last card is hidden. Adding a page after the current one
      // therefore re-enables next on the next update.
      nextButton.setEnabled((cc > 1) && (!cards.getComponent(cc - 1).isVisible()));

      // find the current page
      for (i = 0; i < cc; i++) {
        Component c = cards.getComponent(i);
        if (c.isVisible()) {
          // The cast assumes every card is a WizardPane. Any other component placed in the card
          // panel and shown would throw ClassCastException here.
          current = (WizardPane) c;
          break;
        }
      }

      // shows help for the page context only, not for wizard itself
      // once entered into CSH mode = the whole wizard goes into that mode,
      // it only makes sense to disable help bttn for WHOLE wizard,
      // not just for the page.
      if (enableCSH) {
        // This assumes current was found; with CSH enabled and no cards, current is null and this
        // line throws.
        if (current.getHelpID() == null) {
          helpButton.setEnabled(false);
        } else {
          helpButton.setEnabled(true);
        }
      }
    }

    // Leave and enter callbacks fire only when the visible card actually changed. Calling
    // updateWizard repeatedly on the same page is therefore harmless.
    if (old != current) {

      // leaving the old page
      if (old != null) {
        if (db.on) db.println("leaving page " + old.getName());

        // update WizardPane
        try {
          old.leavingPage();
        } catch (Exception e) {
          // The error names the new current page rather than the page being left.
          ErrorMsg.displayError(this, CEMC.EID_NAV_LEAVE_PAGE_ERROR_PARAM_1, current.getName());
        }

        // update reference
        if (statusPanel != null) {
          // The old page loses its pointer and border before the new page gains them, so at most
          // one entry appears current.
          statusPanel.setCurrent(old, false);
        }
      }

      // entering the new page
      if (current != null) {
        if (db.on) db.println("entering page " + current.getName());

        // update label
        cardLabel.setText(getPageName(current));

        // update WizardPane
        try {
          current.enteringPage();
        } catch (Exception e) {
          ErrorMsg.displayError(this, CEMC.EID_NAV_ENTER_PAGE_ERROR_PARAM_1, current.getName());
        }

        // update reference
        if (statusPanel != null) {
          statusPanel.setCurrent(current, true);
        }
      }
    }
  } /* updateWizard() */

  /*---------------------------<status utils>---------------------------------*/
  /**
   * Set the icon and tooltip shown for a page in the status panel.
   */
  public void setStatus(WizardPane page, Icon icon, String tip) {
    if (statusPanel != null) {
      statusPanel.setStatus(page, icon, tip);
    }
  } /* setStatus() */


  /**
   * Return the total number of pages traveled in the wizard.
   */
  protected int getPageCount() {
    return pageCount;
  } /* getPageCount() */

  /**
   * Return the result status when running through the wizard.  This
   * method should be overridden depending on what you're trying to do.
   * For deletes, you should do something like:
   *<p><pre>
   *    return (e != null ? "Failed" : "Deleted");
   * </pre>
   */
  public String getResultString(Exception e) {
    return (e != null ? "Failed" : "Completed");
  } /* getResultString() */

  /*-----------------------------<wizard utils>-------------------------------*/
  /**
   * Set one instance of WizardDriver to be the one associated with this
   * instance of WizardDialog, so that this WizardDialog can call back to the
   * Wizard to ask for help.
   */
  protected void setDriver(WizardDriver newDriver) {
    driver = newDriver;
  } // setDriver

  /**
   * Return the one instance of WizardDriver to be the one associated with this
   * instance of WizardDialog, so that this WizardDialog can call back to the
   * Wizard to ask for help. This method is included here for completeness.
   */
  protected WizardDriver getDriver() {
    return driver;
  } // getDriver

  /**
   * Typically used if the dialog is to be reused.
   */
  protected void reset() {
    // The count restarts at one for the first page when it exists, or at zero when no page was
    // ever added.
    pageCount = 0;
    if (first != null) {
      showPage(first.getName(), true);
      pageCount++;
    }
  } /* reset() */

  /**
   * Whenever the current panel is shown (whether it be from next, back, or
   * showPage calls), the text above the cards is set to the page's name.
   * Subclass may want to override this method to get a custom title above the
   * panels, but in most cases this is not needed.
   *
   * Note: this method is protected so updateWizard can call it but should not
   * be called directly.
   */
  protected String getPageName(WizardPane page) {
    if (page != null) {
      return page.getName();
    } else {
      return "Unknown";
    }
  } /* getPageName() */

  /*---------------------------<creation utils>---------------------------*/
  private JPanel getCardPanel() {
    cards = new JPanel();
    cards.setLayout(cardLayout = new CardLayout());
    return cards;
  } /* getCardPanel() */

  private JLabel getCardLabel() {
    cardLabel = new JLabel();
    return cardLabel;
  } /* getCardLabel() */

  private JPanel getButtonPanel() {
    buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
    buttons.add(Box.createHorizontalGlue());
    buttons.add(backButton = makeActionButton(BACK));
    buttons.add(nextButton = makeActionButton(NEXT));
    backButton.setEnabled(false);
    nextButton.setEnabled(false);
    buttons.add(Box.createHorizontalStrut(MARGIN));
    buttons.add(finishButton = makeActionButton(FINISH));
    setFinishEnabled(false);
    buttons.add(Box.createHorizontalStrut(MARGIN));
    buttons.add(cancelButton = makeActionButton(CANCEL));
    if (enableCSH) {
      buttons.add(Box.createHorizontalStrut(MARGIN));
      helpButton = new CSHelpButton();
      helpButton.addActionListener(this);
      buttons.add(helpButton);
    }
    return buttons;
  } /* getButtonPanel() */

  private JButton makeActionButton(String s) {
    JButton b = new JButton(s);
    b.addActionListener(this);
    return b;
  } /* makeActionButton() */


  /**
   * Return all of the WizardPane components in the order they were added.  Note
   * this list is not longer updates once this method returns (the list is a copy).
   * @return list of WizardPane objects
   */
  protected List getWizardPanes() {
    // This builds a new list on each call, so later changes to the cards are not reflected in it.
    List cardComps = new LinkedList();
    for (int i = 0; i < cards.getComponentCount(); i++) {
      Component c = cards.getComponent(i);
      if (c instanceof WizardPane) {
        cardComps.add(c);
      }
    }
    return (cardComps);
  } /* getWizardPanes() */

  /**
   * Return the Wizard pane currently viewed.
   */
  protected WizardPane getCurrent() {
    return current;
  }

  /**
   * Add a StatusPanel to this wizard.  Only the first status panel added
   * is used; later calls are ignored.  The status panel is placed to the
   * left of the wizard panel.
   * @param sp statuspanel for the wizard
   */
  synchronized protected void addStatusPanel(StatusPanel sp) {
    // Only the first call installs the panel. The content pane is rebuilt with the status panel in
    // column 0 and the wizard panel spanning columns 1 and 2.
    if (statusPanel == null) {
      statusPanel = sp;
      GridBagPanel c = new GridBagPanel();
      c.fillVertical();
      c.add(statusPanel, 0, 0, 1, 1);
      c.fillBoth();
      c.add(wizardPanel, 1, 0, 2, 1);
      JPanel root = (JPanel) getContentPane();
      root.removeAll();
      root.add(c);
    }
  }

  /**
   * Add a JComponent below the text area of the status panel.  The component
   * is given a lowered bevel border.  Only available with a status panel
   * created from an image name.
   */
  public void addToStatusPanel(JComponent c) {
    c.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
    // leftpanel is set only by the image-based StatusPanel constructor. Without one this throws
    // NullPointerException.
    leftpanel.add(c);
  }

  /**
   * Remove a JComponent previously added with addToStatusPanel.
   */
  public void removeFromStatusPanel(JComponent c) {
    leftpanel.remove(c);
  }

  /**
   * Return the status panel of this WizardDialog if it has one.
   * Return null otherwise.
   */
  protected StatusPanel getStatusPanel() {
    return statusPanel;
  } /* getStatusPanel() */

  /**
   * Set the status text for a given wizard pane.  Has no effect if
   * there isn't a status pane.
   */
  protected void setStatusText(WizardPane pane) {
    if (statusPanel != null && pane != null) {
      String s;
      s = pane.getStatusText();
      statusPanel.setText(pane, s);
    }
  } /* setStatusText() */

  /**
   * Get rid of the text for a given wizard pane.  It doesn't do anything if
   * there isn't a status pane.
   */
  protected void clearStatusText(WizardPane pane) {
    if (statusPanel != null) {
      statusPanel.clearText(pane);
    }
  } /* clearStatusText() */

  private static String IMAGE = "image";
  private static String TEXT = "text";

  /**
   * Describes the offset in the Document where text from a WizardPane was
   * set.  Used for clearing the text in a WizardPane.
   */
  private static class Chunk {
    public int offset;
    public int length;

    public Chunk(int offset, int length) {
      this.offset = offset;
      this.length = length;
    }
  } /* Chunk */

  protected class StatusPanel extends JPanel {
    private CardLayout cardLayout;

    // keeps track of what text is set for what WizardPane
    private Document textDoc;
    /**
     * Maps a key (normally a WizardPane) to its Chunk. A key has at most one chunk because setText
     * clears the old one first.
     */
    private Map chunks = new HashMap();

    // only for new status panel layout
    private Map pointers;
    private Map labels;

    /**
     * with background image and dynamic text area
     */
    public StatusPanel(String imageName, Dimension min) {
      super();

      setLayout(cardLayout = new CardLayout());
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      setMinimumSize(min);
      setPreferredSize(min);

      // image
      ImageIcon icon = new ImageIcon(getClass().getResource(imageName));
      // The image card is added first, so the card layout shows it initially until text is set.
      add(new JLabel(icon), IMAGE);

      // Text
      JTextArea descrip = new JTextArea();
      descrip.setEditable(false);
      descrip.setLineWrap(true);
      descrip.setWrapStyleWord(true);
      descrip.setOpaque(false);
      UScrollPane sp = new UScrollPane(descrip);
      sp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
      leftpanel = new JPanel();
      leftpanel.setLayout(new BoxLayout(leftpanel, BoxLayout.Y_AXIS));
      leftpanel.add(sp);
      add(leftpanel, TEXT);
      textDoc = descrip.getDocument();
    }

    /**
     * Create a bordered status pane with a list of WizardPane
     * components, each shown by name with an associated icon.  The
     * iconStart and startTip are used for every WizardPane until its
     * status is changed with setStatus.  A pointer marks the current page.
     *
     * <PRE>
     * Sample:
     * +------------+
     * |Page 1 icon |
     * |Page 2 icon |
     * |Page 3 icon |
     * |Page 4 icon |
     * +------------+
     * </PRE>
     */
    public StatusPanel(List wizardPanes, Dimension min, Icon iconStart, String startTip) {
      super(new BorderLayout());
      setBorder(BorderFactory.createLoweredBevelBorder());
      setMinimumSize(min);
      setPreferredSize(min);

      // grid bag layout
      JPanel panel = new JPanel(new GridBagLayout());
      // gridwidth 2 is overridden to 1 before any component is added. Each row holds a pointer in
      // column 0 and a label in column 1.
      GridBagConstraints constraints = new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 3, 3), 0, 0);

      // pointer
      ImageIcon pointerIcon = new ImageIcon(getClass().getResource(POINTER));
      pointers = new HashMap();

      // labels
      labels = new HashMap();

      // anchors and images for each name
      constraints.gridwidth = 1;
      constraints.insets = new Insets(3, 1, 3, 1);
      for (Iterator i = wizardPanes.iterator(); i.hasNext();) {
        WizardPane p = (WizardPane) i.next();
        JLabel pointer = new JLabel(pointerIcon);
        pointer.setVisible(false);
        JLabel lab = new JLabel(p.getName(), iconStart, JLabel.LEADING);
        lab.setToolTipText(startTip);
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        panel.add(pointer, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Only the last row gets vertical weight, so extra height collects below the list and rows
        // stay packed at the top.
        if (!i.hasNext()) {
          constraints.weighty = 1;
        }
        panel.add(lab, constraints);
        pointers.put(p, pointer);
        labels.put(p, lab);
        constraints.gridy++;
      }

      add(new UScrollPane(panel));
      //set the first pane as selected
      if (!wizardPanes.isEmpty()) {
        setCurrent((WizardPane) wizardPanes.get(0), true);
      }
    }


    /**
     * Reset the panel.
     */
    public void reset() {
      if (db.on) db.println("StatusPanel.reset");

      // display the image panel
      if (cardLayout != null) {
        cardLayout.show(this, IMAGE);
      }

      // remove the text
      if (textDoc != null) {
        try {
          textDoc.remove(0, textDoc.getLength());
        } catch (BadLocationException ble) {
          if (db.on) db.println("StatusPanel.reset: BadLocationException");
        }
      }

      // reset the map of Chunks for text removal
      chunks.clear();
    } /* reset() */

    /**
     * Helper method to hide image and show little text area with input text.
     */
    public void setText(Object key, String text) {
      // Null or empty text is ignored, and so is any call on the list-style panel, which has no
      // card layout or document.
      if (text == null || text.length() == 0 || cardLayout == null) {
        return;
      }

      if (db.on) db.println("StatusPanel.setText(" + Integer.toHexString(key.hashCode()) + ",\"" + text + "\")");

      // remove any existing text before adding new text
      clearText(key);

      // add the text to the text document
      try {
        // Text is appended at the end, so a new chunk's offset equals the document length before
        // insertion. For example, with length 12, inserting "Ready" records Chunk(12, 5).
        int l = textDoc.getLength();
        textDoc.insertString(l, text, null);
        chunks.put(key, new Chunk(l, text.length()));
        cardLayout.show(this, TEXT);
      } catch (BadLocationException ble) {
        if (db.on) db.println("StatusPanel.setText: BadLocationException");
      }
    } /* setText() */

    /**
     * Helper method to hide the text area (and show image) if all text cleared.
     */
    public void clearText(Object key) {
      // remove the text for the key
      Chunk chunk = (Chunk) chunks.get(key);
      if (chunk != null) {
        if (db.on) db.println("StatusPanel.clearText(" + key + "), chunk = (" + chunk.offset + "," + chunk.length + ")");
        try {
          // Offsets of chunks stored after this one are not shifted. Removing text other than the
          // most recently added can leave later chunks pointing past their real text.
          textDoc.remove(chunk.offset, chunk.length);
          // The map entry is dropped only when removal succeeds. On BadLocationException the stale
          // chunk remains.
          chunks.remove(key);
        } catch (BadLocationException ble) {
          if (db.on) db.println("StatusPanel.clearText: BadLocationException");
        }

      }

      // if no more text, just display image
      if (cardLayout != null && textDoc.getLength() == 0) {
        cardLayout.show(this, IMAGE);
      }

    } /* clearText() */

    public void setStatus(WizardPane pane, Icon icon, String tip) {
      if (labels == null) {
        return;
      }
      if (pane == null) {
        return;
      }
      if (db.on) db.println("Status Panel setIcon for " + pane.getName());
      JLabel lab = (JLabel) labels.get(pane);
      if (lab == null) {
        return;
      }
      lab.setIcon(icon);
      lab.setToolTipText(tip);
      lab.revalidate();
    } /* setStatus() */

    /**
     * Adornments added show which card is the current one.
     */
    public void setCurrent(WizardPane p, boolean b) {
      if (pointers == null) {
        return;
      }
      if (p == null) {
        return;
      }
      if (db.on) db.println("Status Panel setCurrent " + p.getName() + "=" + b);
      JLabel pointer = (JLabel) pointers.get(p);
      if (pointer != null) {
        pointer.setVisible(b);
        pointer.revalidate();
      }
      JLabel lab = (JLabel) labels.get(p);
      if (lab != null) {
        // The current page's label gets an etched border. Clearing passes null to restore no
        // border.
        lab.setBorder(b ? BorderFactory.createEtchedBorder() : null);
        lab.revalidate();
      }
    } /* setCurrent() */

    // drop the references to the wizard panes so they can be garbage collected
    void dispose() {
      chunks.clear();
    }

  } /* StatusPanel */

  public void dispose() {
    // drop the references to the wizard panes so they can be garbage collected
    last = null;
    first = null;
    current = null;
    if (statusPanel != null) {
      statusPanel.dispose();
      statusPanel = null;
    }
    // This runs on every dispose, including from handleFinish and cancel. Any later navigation
    // call finds no cards.
    cards.removeAll();
    super.dispose();
  }

  private final static SDebug db = new SDebug("WizardDialog");
}
