/*
 * Runs a multi-page wizard that collects ring attributes, builds a BlsrRingModel from them, lets
 * the user choose spans and, in creation mode, protect ports, then sanity-checks and provisions
 * the ring. The static instance() call fills the shared mode, node model and terminology fields
 * and the page-name strings before the private constructor runs, so every page name and title
 * depends on that call. handleNext and handleBack choose the next page from the current page name,
 * and apply() runs the sanity check, the optional UPSR-to-BLSR upgrade and provisioning. Ring
 * settings live in one BlsrRingInfo that the panes reach through the getters and setters. Window
 * sizes, ring type and ring speed are kept in Preferences between runs.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.DuplicateRingId;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NoSuchDefault;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.cms.model.blsr.BlsrCompatBundle;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrProvisionException;
import sellatix.cms.model.blsr.BlsrRingIdInUseException;
import sellatix.cms.model.blsr.BlsrRingInfo;
import sellatix.cms.model.blsr.BlsrRingManager;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.model.blsr.CircuitOnHighAndLowHOException;
import sellatix.cms.model.blsr.IncompatibleBlsrNodesException;
import sellatix.cms.model.blsr.InconsistentMediumTypeException;
import sellatix.cms.model.blsr.InvalidProtectPortsSpecifiedException;
import sellatix.cms.model.blsr.NodeUnreachableException;
import sellatix.cms.model.blsr.OspfAreaException;
import sellatix.cms.model.blsr.PathSelectorOnSpanException;
import sellatix.cms.model.blsr.PortsInProtectionGroupException;
import sellatix.cms.model.blsr.PortsNotEnabledException;
import sellatix.cms.model.blsr.PortsNotSpecifiedException;
import sellatix.cms.model.blsr.PortsSdccTerminatedException;
import sellatix.cms.model.blsr.PortsWithOrderwireException;
import sellatix.cms.model.blsr.SpanAlreadyInBlsrException;
import sellatix.cms.model.blsr.SpanNoLongerPresentException;
import sellatix.cms.model.blsr.TimingReferenceException;
import sellatix.cms.model.blsr.TooManyBlsrException;
import sellatix.cms.model.blsr.TopoUpgradeNotSupportedException;
import sellatix.cms.model.blsr.WigglingCircuitException;
import sellatix.cms.model.vf.BlsrVersion;
import sellatix.cms.ncp.InServiceUpgradeError;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.WizardDialog;
import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Set;

import javax.swing.JOptionPane;


public class RingCreationDialog extends AbstractBlsrWizardDialog
{
  /**
   * Used both to build the ring model and to look up existing rings by name for the duplicate
   * warning and for cleanup after a failed finish.
   */
  private BlsrRingManager  blsrRingManager        = BlsrRingManager.instance();
  /**
   * Stays null until handleNext leaves the attributes page, so every method that uses it must run
   * after that step or check for null, as clearUpsr2BlsrUpgrade and dispose do.
   */
  private BlsrRingModel    blsrRingModel          = null;
  /**
   * Static, like wizardMode and tdmTerm, so each instance() call overwrites the value that every
   * existing dialog also reads.
   */
  private static  INodeModel            nodeModel;
  /**
   * Page names are filled by instance() from the ring terminology. Pages are matched with ==
   * against these same String objects, so callers must pass the stored fields and not equal text
   * built elsewhere.
   */
  public static  String  GET_ATTRS = null;
  public static  String  DESIGN_PANE = null;
  public static  String  PROTECT_PORT_PANE = null;
  public static  String  UPSR2BLSR_FORCE_TRAFFIC_PANE = null;
  public static  String  UPSR2BLSR_CONVERSION_PANE = null;

  private static final UiToolkit uiToolkit = UiToolkit.instance();

  private static final int WIDTH  = 750;
  private static final int VIGN_WIDTH     = 200;

  private static String PREF_WIDTH   = "twidth";
  private static String PREF_TALL    = "theight";

  /**
   * Half of WIDTH, which gives 375 pixels; this is the height of every page except the design
   * pane.
   */
  static final int SHORT = WIDTH / 2;
  static final int TALL = 600;

  private RingCreationDebug ringCreationDebug;

  /**
   * Size used only on the design pane. It is loaded from Preferences and saved again whenever the
   * user leaves that pane.
   */
  int tallWidth = WIDTH;
  int tallHeight = 600;

  BlsrRingInfo blsrRingInfo;

  RcdAttrsPane rcdAttrsPane;
  RcdCreationPane rcdCreationPane; 
  RcdProtectPortPane rcdProtectPortPane; 
  RcdUpsr2BlsrPane rcdUpsr2BlsrForceTrafficPane;
  RcdUpsr2BlsrPane rcdUpsr2BlsrConversionPane;

  /**
   * When true, sanityCheck skips the model's own check but still runs the extension-byte mismatch
   * test. It is toggled only through RingCreationDebug.
   */
  private boolean insaneMode = false;
  private boolean revModified = false;

  protected static TDMTerminology tdmTerm;
  private static String   STS_TERM;
  private static String   dccTerm;
  private static String   UPSR_TERM;

  private static final SDebug db = new SDebug("RingCreationDialog");

  /**
   * Chooses between plain creation (CREATE) and conversion (UPSR2BLSR). Each choice changes which
   * pages exist and which steps apply and cancel take.
   */
  private static int wizardMode;

  public static final int CREATE          = 0;
  public static final int UPSR2BLSR       = 1;

  
  /**
   * Static state has to be written first, because the constructor and createPanes read wizardMode,
   * tdmTerm and the page names. The title and page names are built from the ring terms, for
   * example "<UPSR> to <BLSR> Topology Conversion" in conversion mode.
   */
  public static RingCreationDialog instance(Component component, INodeModel nodeModel, int wizardMode, TDMTerminology tdmTerm)
  {
    RingCreationDialog.nodeModel = nodeModel;
    RingCreationDialog.wizardMode = wizardMode;
    RingCreationDialog.tdmTerm=tdmTerm;
    UPSR_TERM  = tdmTerm.getRingTerms(0);
    BLSR_TERM  = tdmTerm.getRingTerms(1);
    STS_TERM  = tdmTerm.getGeneralTerms(0);
    dccTerm   = tdmTerm.getGeneralTerms(8);
    GET_ATTRS = BLSR_TERM + " Attributes";
    DESIGN_PANE = "Create " + BLSR_TERM;
    PROTECT_PORT_PANE = "Protect Port Selection Pane";
    UPSR2BLSR_FORCE_TRAFFIC_PANE = UPSR_TERM + " to " + BLSR_TERM + " Force Traffic";
    UPSR2BLSR_CONVERSION_PANE = UPSR_TERM + " to " + BLSR_TERM + " Conversion";

    String title = null;
    if (wizardMode == UPSR2BLSR)
    {
      title = UPSR_TERM + " to " + BLSR_TERM + " Topology Conversion";
    }
    else
    {
      title = BLSR_TERM + " Creation";
    }
    // Any component inside a window works here; the dialog is owned by that component's frame.
    Frame frame = JOptionPane.getFrameForComponent(component); 
    return new RingCreationDialog(frame, title);
  }

  private RingCreationDialog(Frame frame, String title)
  {
    super(frame, title);
    // Must be built before reset(), because readRingPrefs writes the stored type, speed and
    // reversion defaults into it.
    blsrRingInfo = new BlsrRingInfo(null, -1, 2, 1, tdmTerm);
    // The status panel does not exist yet at this point, which is why reset() checks
    // getStatusPanel for null.
    reset();
    createPanes();
    setLocationRelativeTo(frame);

    ringCreationDebug = new RingCreationDebug("ringCreationDebug", this);
  }

  /**
   * Adds the vignette status panel and then the pages in wizard order. The attributes and design
   * pages are always present. Conversion mode adds two conversion panes, and creation mode adds
   * the protect-port pane, so exactly one of those pane groups stays null.
   */
  private void createPanes()
  {
    if (db.on)
    {
      db.println("createPanes() called");
    }


    addStatusPanel(new WizardDialog.StatusPanel("/images/CTC_dialogVignette.gif", new Dimension(VIGN_WIDTH, SHORT)));
    addPage(rcdAttrsPane = new RcdAttrsPane(GET_ATTRS, this,tdmTerm));
    if(wizardMode == UPSR2BLSR)
    {
      // Conversion mode forces a ring type in reset(), so the four-fiber choice is turned off
      // here.
      rcdAttrsPane.setEnabledFourFiberButton(false);
    }
    addPage(rcdCreationPane = new RcdCreationPane(DESIGN_PANE, this));
    if(wizardMode == UPSR2BLSR)
    {
      addPage(rcdUpsr2BlsrForceTrafficPane = new RcdUpsr2BlsrPane(UPSR2BLSR_FORCE_TRAFFIC_PANE, this, 1));
      addPage(rcdUpsr2BlsrConversionPane = new RcdUpsr2BlsrPane(UPSR2BLSR_CONVERSION_PANE, this, 2));
    }
    else
    {
      addPage(rcdProtectPortPane = new RcdProtectPortPane(PROTECT_PORT_PANE, this));
    }
  }

  /**
   * Restores the defaults: the finish button is off, the preferences are read again, and the short
   * size is applied. In conversion mode the ring type read from Preferences is then overridden
   * with 2.
   */
  protected void reset()
  {
    if (db.on)
    {
      db.println("reset() called");
    }

    if (getStatusPanel() != null)
    {
      getStatusPanel().reset();
    }
    setFinishEnabled(false);
    readRingPrefs();
    setDialogSize(WIDTH, SHORT);
    if(wizardMode == UPSR2BLSR)
    {
      setRingType(2);
    }
    super.reset();
  }

  void setDialogSize(int width, int height)
  {
    setSize(new Dimension(width, height));
    invalidate();
  }

  /**
   * Returns the node model's default for pName. If the lookup throws anything, it logs a warning
   * when warnings are on and falls back to def.
   */
  private String helpGetDefaultValue(String pName, String def)
  {
    String value = def;
    try
    {
      value = nodeModel.getDefaultValue(pName);
    }
    catch (NoSuchDefault nsd)
    {
      if (db.isWarningEnabled())
      {
        db.warning("Warning: NoSuchDefault on " + pName);
        SDebug.printStackTrace(nsd);
      }
    }
    catch (Exception e)
    {
      if (db.isWarningEnabled())
      {
        db.warning("Warning: on " + pName + ": " + e);
        SDebug.printStackTrace(e);
      }
    }
    return value;
  }

  /**
   * Maps the text default to a revertive code: "true" in any case gives 2, and any other text
   * gives 1. With def 2 and no node default, the fallback text is "2", so the result is 1.
   */
  private int getDefaultRevertive(String pName, int def)
  {
    return helpGetDefaultValue(pName, String.valueOf(def)).equalsIgnoreCase("true") ?
                                                               2 : 1;
  }

  /**
   * Parses the node default as an int. Non-numeric text keeps def, so a value of "abc" with def
   * 300 yields 300.
   */
  private int getDefaultReversionTime(String pName, int def)
  {
    String value = helpGetDefaultValue(pName,String.valueOf(def));
    int intVal = def;
    try
    {
      intVal = Integer.parseInt(value);
    }
    catch (NumberFormatException nfe)
    {
      db.warning("Warning: NumberFormatException for " + pName);
    }
    return intVal;
  }

  /**
   * Fills blsrRingInfo with the saved type and speed, each defaulting to 2, and with ring and span
   * reversion built from node defaults. Both reversion times fall back to 300.
   */
  private void readRingPrefs()
  {
    if (db.on)
    {
      db.println("Reading preferences now...");
    }

    Preferences prefs = Preferences.instance();

    tallWidth = prefs.getInt("ctc.net_blsr_wiz", PREF_WIDTH, WIDTH);
    tallHeight = prefs.getInt("ctc.net_blsr_wiz", PREF_TALL, 600);
    blsrRingInfo.setRingType(prefs.getInt("ctc.net_blsr_wiz", "type", 2));
    blsrRingInfo.setRingSpeed(prefs.getInt("ctc.net_blsr_wiz", "speed", 2));

    int ringRev = getDefaultRevertive("NODE.protection.blsr.RingRevertive", 2);
    int ringRevTime = getDefaultReversionTime("NODE.protection.blsr.RingReversionTime", 300);
    IRevertiveBehavior ringRevertiveBeh = new RevertiveBehavior(ringRev, ringRevTime);
    blsrRingInfo.setUnprovisionedRingReversion(ringRevertiveBeh);
 
    int spanRev = getDefaultRevertive("NODE.protection.blsr.SpanRevertive", 2);
    int spanRevTime = getDefaultReversionTime("NODE.protection.blsr.SpanReversionTime", 300);
    IRevertiveBehavior spanRevertiveBeh = new RevertiveBehavior(spanRev, spanRevTime);
    blsrRingInfo.setUnprovisionedSpanReversion(spanRevertiveBeh);
  }

  /**
   * The size is stored only while the design pane is showing, so the saved tall size always
   * reflects that pane and never the short pages.
   */
  private void writeRingUIPrefs()
  {
    Preferences prefs = Preferences.instance();

    String currentPageName = getPageName();
    if (currentPageName == DESIGN_PANE)
    {
      tallWidth = getWidth();
      prefs.setInt("ctc.net_blsr_wiz", PREF_WIDTH, tallWidth);
      tallHeight  = getHeight();
      prefs.setInt("ctc.net_blsr_wiz", PREF_TALL, tallHeight);
    }
  }

  /**
   * Called only after a ring model was created from the attributes page, so the type and speed
   * saved here are the ones the user actually went ahead with.
   */
  private void writeRingPrefs()
  {
    if (db.on)
    {
      db.println("Writing preferences now...");
    }

    Preferences prefs = Preferences.instance();

    prefs.setInt("ctc.net_blsr_wiz", "type", blsrRingInfo.getRingType());
    prefs.setInt("ctc.net_blsr_wiz", "speed", blsrRingInfo.getRingSpeed());
  }

  /**
   * Saves the window size before any page change, because showPage resizes the dialog.
   */
  protected void handleBack(String previousPage)
  {
    if (db.on)
    {
      db.println("handleBack(pageName="+previousPage+") called");
    }

    writeRingUIPrefs();

    // Leaving the design pane throws away the span selections. The user is asked first only when
    // spans are selected. If they decline, the page stays and its buttons are refreshed.
    if (previousPage == DESIGN_PANE)
    {
      boolean ok = true;
      if (null != rcdCreationPane && rcdCreationPane.hasSelectedSpans())
      {
        String title   = "Confirmation";
        String message = "If you go back, you will lose the span selections\n"
                       + "made in this pane.\n\n"
                       + "Is it OK to return to the previous page?";
        ok = SellatixDialog.yesNoDialog(this, message, title);
      }

      if (ok)
      {
        showPage(GET_ATTRS, false);
      }
      else
      {
        rcdCreationPane.updateButtonStates();
      }
    }
    else if (previousPage == PROTECT_PORT_PANE)
    {
      // createNewInstance is true so the design pane is rebuilt when the user returns to it.
      showPage(DESIGN_PANE, true);
    }
    else if( wizardMode == UPSR2BLSR && previousPage == UPSR2BLSR_FORCE_TRAFFIC_PANE)
    {
      // Any upgrade state that the force-traffic step set up on the model is cleared before the
      // user goes back to span selection.
      clearUpsr2BlsrUpgrade();

      showPage(DESIGN_PANE, true);
    }
    else
    {
      super.handleBack(previousPage);
    }
    doLayout();
  }

  /**
   * From the attributes page, a non-blank ring name is required. With a blank name nothing happens
   * and the wizard stays on that page.
   */
  protected void handleNext(String currentPage) throws Exception
  {
    if (db.on)
    {
      db.println("handleNext(pageName="+currentPage+") called");
    }

    writeRingUIPrefs();

    if (currentPage == GET_ATTRS)
    {
      boolean ok = true;
      String ringName = blsrRingInfo.getRingName();
      if (ringName != null && ringName.trim().length() > 0)
      {
        Set<BlsrRingModel> ringListWithSameNames = blsrRingManager.getBlsrRingModel(ringName);
        // Rings with the same name are allowed but reduce the candidate nodes, so the user is
        // warned and may stop here.
        if (!ringListWithSameNames.isEmpty())
        {
          String explanationMessage = new String();

          explanationMessage += "There is at least one ring named "+ringName+" in the network.\n";
          explanationMessage += "It is illegal to have two rings with the same ring name for a given network element.\n";
          explanationMessage += "Therefore, some nodes will not appear as candidates for this ring.\n";

          String confirmMessage = "\nAre you sure you want to continue?";
          ok = SellatixDialog.yesNoDialog(this, explanationMessage + confirmMessage,"Confirmation");
        }

        if (ok)
        {
          if (db.on)
          {
            db.println("Calling createBlsrRingModel now...");
          }


          // A new model is created on each pass through this page, replacing any earlier one that
          // is still held in blsrRingModel.
          if(wizardMode == CREATE)
          {
            blsrRingModel = blsrRingManager.createBlsrRingModel(blsrRingInfo);
          }
          else
          {
            blsrRingModel = blsrRingManager.createBlsrRingModelForUpsr2BlsrConversion(blsrRingInfo);
          }          


          if (db.on)
          {
            db.println("Returned from calling createBlsrRingModel now...");

            db.println("Calling getPotentialWorkingSpans...");
          }

          BlsrSpan[] potentialBlsrSpans = blsrRingModel.getPotentialWorkingSpans();

          if (db.on)
          {
            db.println("Returned from calling getPotentialWorkingSpans... Spans found is: "
                       + potentialBlsrSpans.length);
          }

          // Having no candidate spans does not stop the wizard. The user is told why, and the
          // design pane still opens so the excluded-nodes list can be reached from there.
          if (potentialBlsrSpans.length <= 0)
          {
            String dialogMsg="A(n) "+BLSR_TERM+" with these attributes cannot be created.  This means\n";
            dialogMsg+="that all of the nodes and spans in your network have been excluded for some\n";
            dialogMsg+="reason.  Click on the \"Excluded nodes...\" button to see a list\n";
            dialogMsg+="of nodes and why they cannot be included in the "+BLSR_TERM+" that you are creating.";
            SellatixDialog.infoDialog(this,
                                            dialogMsg,
                                            "Cannot create "+BLSR_TERM);
          }

          writeRingPrefs();

          showPage(DESIGN_PANE, false);
          setBackEnabled(true);
        }
      }
    }
    else if (currentPage == DESIGN_PANE && wizardMode == UPSR2BLSR)
    {
      showPage(UPSR2BLSR_FORCE_TRAFFIC_PANE, false);
    }
    else if(currentPage == PROTECT_PORT_PANE)
    {
      // The protect-port pane is the last page, so Next here only prints that pane's information.
      rcdProtectPortPane.printInfo();
    }
    else
    {
      super.handleNext(currentPage);
    }
    doLayout();
  }

  /**
   * In conversion mode, cancelling undoes any upgrade state on the model and lets the conversion
   * pane run its leave step before the dialog closes.
   */
  protected void handleCancel()
  {
    writeRingUIPrefs();

    if( wizardMode == UPSR2BLSR)
    {
      clearUpsr2BlsrUpgrade();
      restoreAlarmPane();
    }

    super.handleCancel();
  }

  protected void handleFinish()
  {
    writeRingUIPrefs();

    if( wizardMode == UPSR2BLSR)
    {
      restoreAlarmPane();
    }

    super.handleFinish();
  }

  /**
   * Only the conversion pane exists in conversion mode, so this guard keeps the call from reaching
   * a null pane in creation mode.
   */
  protected void restoreAlarmPane()
  {
    if(wizardMode != UPSR2BLSR)
    {
      return;
    }

    rcdUpsr2BlsrConversionPane.leavingPage();
  }

  
  /**
   * Does nothing before a model exists. Failures are printed and swallowed so that back and cancel
   * still finish.
   */
  protected void clearUpsr2BlsrUpgrade()
  {
    if( wizardMode != UPSR2BLSR )
    {
      return;
    }

    try
    {
      if( blsrRingModel != null )
      {
        blsrRingModel.clearUpsr2BlsrUpgrade();
      }
    }
    catch(Exception exc)
    {
      SDebug.printStackTrace(exc);
    }
  }

  /**
   * Runs the sanity check first, so that traffic is moved only on a ring that passed it. Both
   * failure types are rethrown with a message. The finally block restores the cursor on every
   * path, including failures.
   */
  protected void switchTrafficToShortestPath() throws Exception
  {
    if( wizardMode != UPSR2BLSR )
    {
      return;
    }

    try
    {
      uiToolkit.setCursor(Cursor.WAIT_CURSOR);
      sanityCheck();

      db.println("RingCreationDialog: " + BLSR_TERM + 
                 " SanityCheck has passed."+
                 "  Starting with " + UPSR_TERM + 
                 " to " + BLSR_TERM + " upgrade.");

      blsrRingModel.switchTrafficToShortestPath();
    }
    catch( SanityCheckFailed exception )
    {
      String msg = "The " + UPSR_TERM + " to " + BLSR_TERM +
                   " upgrade failed during the sanity check.";
      throw new AnnotatedException(msg, exception);
    }
    catch( InServiceUpgradeError exception )
    {
      String msg = "The " + UPSR_TERM + " to " + BLSR_TERM +
                   " upgrade operation failed to switch traffic to the shortest path.";
      throw new AnnotatedException(msg, exception);
    }
    finally
    {
      uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
    }
  }

  /**
   * Steps run in a fixed order: protect ports are applied (creation mode only), the sanity check
   * runs, the conversion upgrade runs (conversion mode only), and then provisioning. Any exception
   * from sanityCheck skips all later steps and reaches the caller.
   */
  protected void apply() throws Exception
  {
    if (db.on)
    {
      db.println("apply() called");
    }

    try
    {
      uiToolkit.setCursor(Cursor.WAIT_CURSOR);

      if (db.on)
      {
        db.println("Setting cursor to an hourglass");
      }

      boolean applySucceeded = false;
      if(wizardMode != UPSR2BLSR)
      {
         // Protect ports must be written into the model before sanityCheck, because the
         // protect-port checks examine them.
         rcdProtectPortPane.apply();
      }
      sanityCheck();
      applySucceeded = true;

      if (applySucceeded)
      {
        try
        {
          if(wizardMode == UPSR2BLSR)
          {
                    db.println("RingCreationDialog: " + BLSR_TERM + 
                               " SanityCheck has passed."+
                               "  Starting with " + UPSR_TERM + 
                               " to " + BLSR_TERM + " upgrade.");

                    blsrRingModel.upgradeUpsr2Blsr();
          }

          if (db.on)
          {
            db.println("+++ Calling blsrRingModel.provision()");
          }

          blsrRingModel.provision();

          if (db.on)
          {
            db.println("--- Returned from blsrRingModel.provision()");
          }
        }
  
        catch( SanityCheckFailed exception )
        {
            String msg = "The " + UPSR_TERM + " to " + BLSR_TERM +
                         " upgrade failed during the sanity check.";
            throw new AnnotatedException(msg, exception);
        }
        catch( InServiceUpgradeError exception )
        {
            String msg = "The " + UPSR_TERM + " to " + BLSR_TERM +
                         " upgrade operation failed.";
             throw new AnnotatedException(msg, exception);
        }
        catch (BlsrProvisionException bpe)
        {
          BlsrNode badNodes[] = bpe.getBlsrNodes();
          String errorMessage = "The " + BLSR_TERM
                                + " could not be provisioned on the following nodes:\n";

          for (int count = 0; count < badNodes.length; count++)
          {
            errorMessage += badNodes[count] + "\n";
          }

          throw new AnnotatedException(errorMessage, bpe);
        }
    
        String msg = "The " + BLSR_TERM + " creation finished successfully.";


        if (wizardMode == UPSR2BLSR)
        {
          msg = "The " + UPSR_TERM + " was successfully upgraded to " + BLSR_TERM + ".";
        }

        // Success is reported through the event bus and not in a dialog, using the conversion
        // wording in conversion mode.
        DetailedLog progressMessage = new DetailedLog(1, msg);
        EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR,
                                        progressMessage);
      }
    }
    finally
    {
      // Runs whether apply succeeded or failed, so the wait cursor never stays after an error.
      uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
      
      if (db.on)
      {
        db.println("Setting cursor back to normal");
      }
    }
  }


  /**
   * Shows the failure and then deletes the same-named rings that touch this wizard's spans. It
   * returns true in every case, including when the cleanup itself fails.
   */
  public boolean handleFinishException(Exception e)
  {
    if (db.on)
    {
      SDebug.printStackTrace(e);
    }

    // Some exceptions carry no message, so toString() is used instead to give the dialog some
    // text.
    String errorMessage = e.getMessage();

    if (errorMessage == null)
    {
      errorMessage=e.toString();
    }

    // The error is shown first. Then the rings with this name on the nodes of this wizard's spans
    // are deleted. Other rings that share the name are left alone.
    ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_PROV_BLSR_PARAM_2,
                          BLSR_TERM, errorMessage);

    try
    {
      // blsrRingModel must be non-null here. If it is null, the resulting exception is caught
      // below and reported as an unprovision failure.
      Set<BlsrRingModel> ringListWithSameNames = blsrRingManager.getBlsrRingModel(blsrRingModel.getRingName());

      for (BlsrRingModel model : ringListWithSameNames)
      {
        for (BlsrSpan span : blsrRingModel.getWorkingBlsrSpans())
        {
          INodeModel[] ends = span.getNodeEndPoints();
          if (model.containsNodeModel(ends[0]) || model.containsNodeModel(ends[1]))
          {
            model.delete();
            // Stops checking spans after a delete, so each model is deleted at most once.
            break;
          }
        }
      }
    }
    catch (Exception ex)
    {
      SDebug.printStackTrace(ex);
      ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_UNPROV_BLSR_PARAM_1, BLSR_TERM);
    }

    return true;
  }


  /**
   * Disposes a pane that may be null, such as the protect-port pane in conversion mode. Errors are
   * ignored so that the remaining panes are still disposed.
   */
  private void disposePane(AbstractBlsrWizardPane p)
  {

    if (p != null)
    {
      try
      {
        p.dispose();
      }
      catch (Exception e)
      {}
    }
  }

  /**
   * Runs the model check unless insaneMode is set, then warns about extension-byte mismatches
   * without stopping. Each known model exception becomes an AnnotatedException that lists the
   * affected nodes or spans, and anything else is wrapped with a generic provisioning message.
   */
  protected void sanityCheck() throws Exception
  {
    try
    {

      if (!insaneMode)
      {
        if (db.on)
        {
          db.println("+++ Calling blsrRingModel.sanityCheck()");
        }
        blsrRingModel.sanityCheck();
        if (db.on)
        {
          db.println("--- Returned from blsrRingModel.sanityCheck()");
        }
      }
      else
      {
        if (db.on)
        {
          db.println("skipping sanityCheck call - because I am insane!");
        }
      }

      boolean haveMismatch = false;
      // A four-fiber ring checks only the protect-span list. Otherwise both the working and the
      // protect lists are checked, and either one being non-empty counts as a mismatch.
      if (isFourFiber())
      {
        haveMismatch = blsrRingModel.getProtectExtensionByteMismatchSpans().length != 0;
      }
      else
      {
        haveMismatch  = blsrRingModel.getWorkingExtensionByteMismatchSpans().length != 0;
        haveMismatch |= blsrRingModel.getProtectExtensionByteMismatchSpans().length != 0;
      }

      if (haveMismatch)
      { 
        StringBuffer sb = new StringBuffer();
        sb.append ("There is at least one span which has a "+BLSR_TERM+" Extension\nByte mismatch. ");
        sb.append ("The provisioning will continue but you\nwill need to go to the "+BLSR_TERM+" ");
        sb.append ("edit window and correct\nthis problem by right-clicking on the red span(s) to\n");
        sb.append ("change the extension byte to the same value on both\nsides of the span ");
        sb.append ("before the "+BLSR_TERM+" will switch properly.\n");
        // Only a warning: the method carries on, and apply goes on to provisioning.
        ErrorMsg.displayWarning(this, NEMC.WID_EXTENSION_BYTE_MISMATCH_PARAM_1 , sb.toString());
      }
    }

    catch (TooManyBlsrException tbe)
    {
      if (db.on)
      {
        db.println("--- caught TooManyBlsrException in sanityCheck()");
      }

      BlsrNode badNodes[] = tbe.getBlsrNodes();

      String errorMessage = "The following nodes cannot be provisioned because: \n";
      // The reason text adds the four-fiber case only when this ring is four-fiber.
      errorMessage += "    they already have two "+BLSR_TERM+"s provisioned";
      if (isFourFiber())
      {
        errorMessage += "\n    or they already have a four-fiber "+BLSR_TERM+" provisioned.\n";
      }
      else
      {
        errorMessage += ".\n";
      }

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, tbe);
    }

    catch (BlsrRingIdInUseException brie)
    {
      if (db.on)
      {
        db.println("--- caught BlsrRingIdInUseException in sanityCheck()");
      }

      BlsrNode badNodes[] = brie.getBlsrNodes();

      // Takes the ring name from blsrRingInfo, which is the name entered on the attributes page.
      String errorMessage = "The following nodes already have a "+BLSR_TERM+" named " + getRingName() + ".\n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, brie);
    }

    catch (SpanNoLongerPresentException snlp)
    {
      if (db.on)
      {
        db.println("--- caught SpanNoLongerPresentException in sanityCheck()");
      }

      BlsrSpan badSpans[] = snlp.getBlsrSpans();

      String errorMessage = "The following spans are no longer present: \n";

      for (int count = 0; count < badSpans.length; count++)
      {
        errorMessage += badSpans[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, snlp);
    }

    catch (InconsistentMediumTypeException imt)
    {
      if (db.on)
      {
        db.println("--- caught InconsistentMeditumTypeException in sanityCheck()");
      }

      BlsrSpan badSpans[] = imt.getBlsrSpans();

      String errorMessage = "The following spans have inconsistent medium type: \n";

      for (int count = 0; count < badSpans.length; count++)
      {
        errorMessage += badSpans[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, imt);
    }

    catch (PathSelectorOnSpanException pse)
    {
      if (db.on)
      {
        db.println("--- caught PathSelectorOnSpanException in sanityCheck()");
      }

      BlsrSpan badSpans[] = pse.getBlsrSpans();

      String errorMessage = "The following spans have path selectors: \n";

      for (int count = 0; count < badSpans.length; count++)
      {
        errorMessage += badSpans[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, pse);
    }

    catch (CircuitOnHighAndLowHOException cohl)
    {
      if (db.on)
      {
        db.println("--- caught CircuitOnHighAndLowHOException in sanityCheck()");
      }

      BlsrSpan badSpans[] = cohl.getBlsrSpans();

      String errorMessage = "The following spans have circuits which occupy both working and protect " + STS_TERM + " regions: \n";

      for (int count = 0; count < badSpans.length; count++)
      {
        errorMessage += badSpans[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, cohl);
    }

    catch (InvalidProtectPortsSpecifiedException ippss)
    {
      if (db.on)
      {
        db.println("--- caught InvalidProtectPortsSpecifiedException in sanityCheck()");
      }

      BlsrNode badNodes[] = ippss.getBlsrNodes();

      String errorMessage = "The following nodes have invalid protect ports specified: \n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, ippss);
    }

    catch (SpanAlreadyInBlsrException saib)
    {
      if (db.on)
      {
        db.println("--- caught SpanAlreadyInBlsrException in sanityCheck()");
      }

      BlsrSpan badSpans[] = saib.getBlsrSpans();

      String errorMessage = "The following spans are already participating in "+BLSR_TERM+"s: \n";

      for (int count = 0; count < badSpans.length; count++)
      {
        errorMessage += badSpans[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, saib);
    }

    catch (TimingReferenceException tre)
    {
      if (db.on)
      {
        db.println("--- caught TimingReferenceException in sanityCheck()");
      }

      BlsrNode badNodes[] = tre.getBlsrNodes();

      String errorMessage = "The following nodes have ports which are currently used as timing references: \n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, tre);
    }

    catch (PortsSdccTerminatedException ptalle)
    {
      if (db.on)
      {
        db.println("--- caught PortsSdccTerminatedException in sanityCheck()");
      }

      BlsrNode badNodes[] = ptalle.getBlsrNodes();

      String errorMessage = "The following nodes have protect ports which currently have "+dccTerm +" terminations: \n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, ptalle);
    }

    catch (PortsNotSpecifiedException ipse)
    {
      if (db.on)
      {
        db.println("--- caught PortsNotSpecifiedException in sanityCheck()");
      }

      BlsrNode badNodes[] = ipse.getBlsrNodes();

      String errorMessage = "The following nodes do not have properly specified protect ports: \n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, ipse);
    }

    catch (PortsNotEnabledException pnee)
    {
      if (db.on)
      {
        db.println("--- caught PortsNotEnabledException in sanityCheck()");
      }

      BlsrNode badNodes[] = pnee.getBlsrNodes();

      String errorMessage = "The following nodes have ports which are not currently In Service: \n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, pnee);
    }

    catch (PortsWithOrderwireException powe)
    {
      if (db.on)
      {
        db.println("--- caught PortsWithOrderwireException in sanityCheck()");
      }

      BlsrNode badNodes[] = powe.getBlsrNodes();

      String errorMessage = "The following nodes have ports which currently have orderwire specified: \n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, powe);
    }

    catch (NodeUnreachableException nue)
    {
      if (db.on)
      {
        db.println("--- caught SpanConnectedToUnreachableNodeException in sanityCheck()");
      }

      BlsrNode badNodes[] = nue.getBlsrNodes();

      String errorMessage = "The following nodes are currently unreachable: \n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, nue);
    }

    catch (PortsInProtectionGroupException pipge)
    {
      if (db.on)
      {
        db.println("--- caught PortsInProtectionGroupException in sanityCheck()");
      }

      BlsrNode badNodes[] = pipge.getBlsrNodes();

      String errorMessage = "The following nodes have ports which currently in protection groups specified: \n";

      for (int count = 0; count < badNodes.length; count++)
      {
        errorMessage += badNodes[count] + "\n";
      }

      throw new AnnotatedException(errorMessage, pipge);
    }
    catch (TopoUpgradeNotSupportedException tune)
    {
      if (db.on)
      {
        db.println("--- caught TopoUpgradeNotSupportedException in sanityCheck()");
      }

      INodeModel badNodes[] = tune.getUnsupportedNodes();

      StringBuffer errorMessage = new StringBuffer(
                  "The following nodes do not support " + 
                  UPSR_TERM + " to " + BLSR_TERM + " conversion:\n");
      

      // Joins the node names with commas, puts "and" before the last one and ends with a period.
      // For nodes A, B and C: index 0 gives "A, ", index 1 gives "B and ", index 2 gives "C.". An
      // empty array leaves only the heading.
      for(int count=0; count < badNodes.length; count ++)
      {
        errorMessage.append(badNodes[count].getName());
        
        if( count+2 < badNodes.length )
        {
          errorMessage.append(", ");
        }
        else if( count+1 < badNodes.length )
        {
          errorMessage.append(" and ");
        }
        else
        {
          errorMessage.append(".");
        }
      }
      
      throw new AnnotatedException(errorMessage.toString(), tune);
    }
    catch (IncompatibleBlsrNodesException ibne)
    {
      if (db.on)
      {
        db.println("--- caught IncompatibleBlsrNodesException in sanityCheck()");
      }

      BlsrCompatBundle badCompatBundles[] = ibne.getBlsrCompatBundles();

      StringBuffer errorMessage = new StringBuffer(
                  "The following nodes have " + BLSR_TERM + 
                  " implementations that are incompatible with one another:\n");
      

      // Writes one line per bundle, labelled with the software version of the bundle's first node.
      // Each bundle must therefore hold at least one node, and its names are joined the same way
      // as in the case above.
      for(int count=0; count < badCompatBundles.length; count ++)
      {
        BlsrCompatBundle badCompatBundle = badCompatBundles[count];
        BlsrVersion version = (BlsrVersion) (Object) badCompatBundle.getVersion();
        INodeModel badNodes[] = badCompatBundle.getNodes();
        
        errorMessage.append("Software Version " + badNodes[0].getSwVersion() + ": ");
        
        for(int count2=0; count2 < badNodes.length; count2 ++)
        {
          errorMessage.append(badNodes[count2].getName());
          
          if( count2+2 < badNodes.length )
          {
            errorMessage.append(", ");
          }
          else if( count2+1 < badNodes.length )
          {
            errorMessage.append(" and ");
          }
          else
          {
            errorMessage.append(".");
          }
        }
        
        errorMessage.append("\n");
      }
      
      throw new AnnotatedException(errorMessage.toString(), ibne);
    }
    catch (OspfAreaException oae)
    {
      if(db.on)
      {
        db.println("--- caught OspfAreaException in sanityCheck()");
      }
      throw new AnnotatedException(oae.getMessage(), oae);
    }
    catch (WigglingCircuitException wce)
    {
      if (db.on)
      {
        db.println("--- caught WigglingCircuitException in sanityCheck()");
      }

      // Wraps the exception without adding text of its own.
      throw new AnnotatedException("", wce);
    }

    catch (Exception generic)
    {
      if (db.on)
      {
        db.println("--- caught \"generic\" Exception in sanityCheck()");
      }

      SDebug.printStackTrace(generic);
      String errorMessage = "An unexpected exception occured during provisioning.  The ring failed to provision.";
      throw new AnnotatedException(errorMessage, generic);
    }
  }

  /**
   * Disposes every pane and the ring model, then nulls them so repeated calls skip them. Errors
   * from the model's destroy are ignored so that the debug helper and the superclass are still
   * disposed.
   */
  public void dispose()
  {
    if (db.on)
    {
      db.println("dispose() called");
    }

    disposePane(rcdAttrsPane);
    rcdAttrsPane           = null;
    disposePane(rcdCreationPane);
    rcdCreationPane        = null;
    disposePane(rcdProtectPortPane);
    rcdProtectPortPane     = null;

    // The conversion panes are created only in conversion mode, so each is checked for null before
    // it is disposed.
    if( rcdUpsr2BlsrForceTrafficPane != null )
    {
      rcdUpsr2BlsrForceTrafficPane.dispose();
      rcdUpsr2BlsrForceTrafficPane   = null;
    }

    if( rcdUpsr2BlsrConversionPane != null )
    {
      rcdUpsr2BlsrConversionPane.dispose();
      rcdUpsr2BlsrConversionPane   = null;
    }

    if (null != blsrRingModel)
    {
      try
      {
        blsrRingModel.destroy();        
      }
      catch (Exception e)
      {
      }
      blsrRingModel = null;
    }

    ringCreationDebug.dispose();
    super.dispose();
  }


  protected int getRingType()
  {
    return blsrRingInfo.getRingType();
  }

  protected void setRingType(int ringType)
  {
    blsrRingInfo.setRingType(ringType);
  }

  protected int getRingSpeed()
  {
    return blsrRingInfo.getRingSpeed();
  }

  /**
   * The design map is rebuilt only when the speed really changes. rcdCreationPane must already
   * exist, so this is usable only after createPanes.
   */
  protected void setRingSpeed(int ringSpeed)
  {
    if (blsrRingInfo.getRingSpeed() != ringSpeed)
    {
      blsrRingInfo.setRingSpeed(ringSpeed);

      if (null != rcdCreationPane.blsrDesignMap)
      {
        rcdCreationPane.blsrDesignMap.reInitMap();
      }

      db.fine("setRingSpeed: setting ring speed to " + ringSpeed);
    }
  }

  protected String getRingName()
  {
    return blsrRingInfo.getRingName();
  }

  /**
   * An empty name is refused with an error and leaves blsrRingInfo unchanged. A duplicate ring id
   * or an active span switch is reported by an error dialog and does not reach the caller.
   */
  protected void setRingName(String ringName)
  {
    if (ringName.length() > 0)
    {
      try
      {
        blsrRingInfo.setRingName(ringName);
      }
      catch (DuplicateRingId dri)
      {
        ErrorMsg.displayError(null , NEMC.EID_BLSR_UNIQUE_RING_ID);
      }
      catch (BlsrSpanSwitched bss)
      {
        ErrorMsg.displayError(null , NEMC.EID_BLSR_SWITCH_ACTIVE_CAN_NOT_CHANGE_RING_NAME_PARAM_1, BLSR_TERM);
      }
    }
    else
    {
      ErrorMsg.displayError(this , NEMC.EID_BLSR_NO_RING_NAME);
    }
  }

  protected IRevertiveBehavior getRingReversion()
  {
    return blsrRingInfo.getRingReversion();
  }

  /**
   * Writes the unprovisioned reversion, the same slot readRingPrefs fills from node defaults.
   */
  protected void setRingReversion(IRevertiveBehavior ringRevBeh)
  {
    blsrRingInfo.setUnprovisionedRingReversion(ringRevBeh);
  }

  protected IRevertiveBehavior getSpanReversion()
  {
    return blsrRingInfo.getSpanReversion();
  }

  protected void setSpanReversion(IRevertiveBehavior spanRevBeh)
  {
    blsrRingInfo.setUnprovisionedSpanReversion(spanRevBeh);
  }


  protected BlsrRingModel getBlsrRingModel()
  {
    return blsrRingModel;
  }

  /**
   * The design pane opens at the saved tall size and every other page at 750 by 375. The size is
   * set before the superclass shows the page.
   */
  public void showPage(String newPage, boolean createNewInstance)
  {
    if (db.on)
    {
      db.println("showPage(pageName="+newPage+", refresh="+createNewInstance+") called");
    }

    if (newPage.equals(DESIGN_PANE))
    {
      setDialogSize(tallWidth, tallHeight);
    }
    else
    {
      setDialogSize(WIDTH, SHORT);
    }

    super.showPage(newPage, createNewInstance);
  }


  public boolean isFourFiber()
  {
    return blsrRingInfo.isFourFiber();
  }

  public void setRevModified(boolean state)
  {
    revModified = state;
  }


  public void setInsaneMode(boolean state)
  {
    insaneMode = state;
  }

  public int getWizardMode()
  {
    return wizardMode;
  }

  /**
   * Debug hook that can turn the sanity-check bypass on or off and report whether spans are
   * selected. It holds a reference to the dialog until dispose clears it, and after that every
   * call does nothing.
   */
  public class RingCreationDebug extends SDebug
  {
    private RingCreationDialog _rcd;

     public RingCreationDebug(String tag, RingCreationDialog rcd)
    {
      super(tag);
      _rcd = rcd;
    }
    public final void goInsane()
    {
        if (null != _rcd)
        {
          _rcd.setInsaneMode(true);
        }
    }

   
    public final void goSane()
    {
        if (null != _rcd)
        {
         _rcd.setInsaneMode(false);
        }
    }

    /**
     * Needs rcdCreationPane to exist, so it works only between createPanes and the dialog's
     * dispose.
     */
    public final void printHasSelections()
    {
        if (null != _rcd)
        {
          if (_rcd.rcdCreationPane.hasSelectedSpans())
          {
           println("true");
          }
          else
          {
            println("false");
          }
        }
    }

    public void dispose()
    {
        _rcd = null;
        super.dispose();
    }
  }
}
