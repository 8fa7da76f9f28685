/*
 * Shows the network's circuit rolls in a sortable, multi-select table, with Complete, Force Valid
 * Signal, Finish and Cancel buttons and a scope selector. enteringPage builds the widgets and the
 * RollDataSource-backed table model once, then on every entry re-enables the source, restores
 * column preferences and reapplies the scope; leavingPage disables the source and saves
 * preferences. Selection changes and table updates run syncButtonsUsingSelectedRoll, which enables
 * each button when at least one selected roll permits that action. A button click filters the
 * selection through getSelectedRolls, and for Cancel also through the dual-roll checks, then
 * passes the rolls and a numeric action code to RollManager.editBulkRoll.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CannotCancelRoll;
import sellatix.cms.model.FailedBulkRoll;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.InvalidRollMode;
import sellatix.cms.model.NoRollCondition;
import sellatix.cms.model.NoRollValidSignal;
import sellatix.cms.model.RollNotConnected;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.SiblingRollNotComplete;
import sellatix.cms.model.circuits.RollDataSource;
import sellatix.cms.ncp.NetRoll;
import sellatix.cms.ncp.PortGrouping;
import sellatix.cms.ncp.RollManager;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
   The Rolls pane, a table that displays the current rolls on the network.
*/

public class RollsPane extends AbstractPane implements ActionListener, ListSelectionListener, TableModelListener
{
  /**
   * Debug channel; the reasons a roll refuses an action are printed only when it is on.
   */
  private static SDebug db = new SDebug("RollsPane");

  private final static String SCOPE_LABEL = "Scope:";
  private final static String SCOPE_NET = "Network";
  private final static String SCOPE_NODE = "Node";
  private final static String SCOPE_CARD = "Card";
  /**
   * The button labels double as action keys for getSelectedRolls, which also uses them in its
   * error text; ALL accepts every selected roll.
   */
  private final static String COMPLETE = "Complete";
  private final static String FORCE_COMPLETE = "Force Valid Signal";
  private final static String FINISH = "Finish";
  private final static String CANCEL = "Cancel";
  private final static String ALL = "All";

  private final static String WARN_TITLE = "Cancel Dual Rolls";
  /**
   * Asked at most once per Cancel click, when a dual roll with a valid signal has its sibling
   * selected too.
   */
  private final static String WARN_MSG = "Canceling dual rolls with a valid signal can cause a traffic hit.\n\nIf both rolls have a valid signal, to return to original paths, it is\nrecommended to complete rolls and roll back to original paths.\n\nIs it OK to continue canceling the rolls?";
  /**
   * Shown at most once per Cancel click, when a dual roll with a valid signal is selected without
   * its sibling; such rolls are dropped.
   */
  private final static String FORCE_MSG = "For rolls in dual roll mode, if one of the two rolls has a valid\nsignal, both rolls must be selected and canceled together.";

  private JComboBox scopeCB;
  private JButton completePB, forceCompletePB, finishPB, cancelPB;
  private UScrollPane scrollPane;
  private SortableRowTableModel rollTableModel;
  private RollDataSource rollDataSource;
  /**
   * Set once the widgets and table model exist; destroy disposes them only while it is true.
   */
  private boolean inited = false;

  /**
    @param title   the title of this pane
    @param model   the model to attach to this UI
    @param parent the parent tabbed view of this pane
   */
  public RollsPane(String title, IModel model, TabbedView parent)
  {
    super(title, model, parent);
    setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
  }

  /**        @override sellatix.cms.ui.AbstractPane#enteringPage
   */
  public void enteringPage()
  {
    // Only the first entry builds the UI; later entries just re-enable the data source that
    // leavingPage switched off.
    if (!inited) {
      setLayout(new BorderLayout());
      // Set up the buttons
      JPanel bottomPanel = getButtonPanel();
      // Must follow getButtonPanel, which creates scopeCB, and precede the RollDataSource so the
      // source starts with the model's default scope.
      setDefaultRollScope();
      // Create the table model here
      rollDataSource = new RollDataSource(getCurrentRollScope());
      rollTableModel = new SortableRowTableModel(
        rollDataSource
      , RollColumnRenderer.createTableRenderers()
      , NetRoll.class
      );
      // Table UPDATE events re-sync the buttons, since a roll's state can change while it stays
      // selected.
      rollTableModel.addTableModelListener(this);
      table = new ByNameTable(rollTableModel);
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      scrollPane = new UScrollPane(table, UScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, UScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      table.getSelectionModel().addListSelectionListener(this);
      add(scrollPane, BorderLayout.CENTER);
      add(bottomPanel, BorderLayout.SOUTH);
      inited = true;
    } else {
      rollDataSource.setEnabled(true);
    }
    // Column preferences are keyed by class name and restored on every entry, matching the save in
    // leavingPage.
    TablePropertyMgr.getColumnPrefs(table, getClass().getName());
    rollDataSource.setRollScope(getCurrentRollScope());
    syncButtonsUsingSelectedRoll();
  }

  /**        @override sellatix.cms.ui.AbstractPane#leavingPage
   */
  public void leavingPage()
  {
    // Stops the source while the pane is hidden; it is re-enabled on the next enteringPage.
    rollDataSource.setEnabled(false);
    TablePropertyMgr.setColumnPrefs(table, getClass().getName());
  }

/* -------------  COMPOSITION METHODS  -------------------- */

  private JPanel getButtonPanel()
  {
    completePB      = makeActionButton(COMPLETE);
    forceCompletePB = makeActionButton(FORCE_COMPLETE);
    finishPB        = makeActionButton(FINISH);
    cancelPB        = makeActionButton(CANCEL);
    // Action buttons sit on the left, glue pushes the scope label, combo box and help button to
    // the right.
    JPanel viewSelectPanel = createHorizontalPanel(null);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    buttonPanel.add(completePB);
    buttonPanel.add(forceCompletePB);
    buttonPanel.add(finishPB);
    buttonPanel.add(cancelPB);
    viewSelectPanel.add(buttonPanel);
    viewSelectPanel.add(Box.createHorizontalGlue());
    JPanel scopePanel = new JPanel();
    // Card is not offered here; setDefaultRollScope adds it only for module models.
    scopeCB = new JComboBox(new Object[] {SCOPE_NET, SCOPE_NODE});
    scopeCB.addActionListener(this);
    scopePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    scopePanel.add(new JLabel(SCOPE_LABEL, SwingConstants.RIGHT));
    scopePanel.add(scopeCB);
    scopePanel.add(new CSHelpButton(NetCSHelpConst.RollsPane));
    viewSelectPanel.add(scopePanel);
    return viewSelectPanel;
  }

  private JButton makeActionButton(String text)
  {
    JButton button = new JButton(text);
    button.addActionListener(this);
    enableComponent(button);
    return button;
  }

 /* ------------  TABLE LISTENER METHODS  -------------------   */

   /**
    Updates this pane when the selected rows change.
    This is necessary because we enable roll actions based on row selects.

    @param event info about the row change
    @override javax.swing.event.ListSelectionListener#valueChanged
    */
   public void valueChanged(ListSelectionEvent event)
   {
     // Intermediate events during a drag are skipped so the buttons are recomputed once per
     // finished selection.
     if (!event.getValueIsAdjusting()) syncButtonsUsingSelectedRoll();
   }

   /**        @override javax.swing.event.TableModelListener#tableChanged
    */
   public void tableChanged(TableModelEvent event)
   {
     // Only UPDATE events are handled; inserted or deleted rows do not trigger a re-sync here.
     if (event.getType() == TableModelEvent.UPDATE) syncButtonsUsingSelectedRoll();
   }

   // enable or disable the roll buttons based on the selected rolls
   private void syncButtonsUsingSelectedRoll()
   {
     // Every button starts disabled, so an empty selection leaves them all off.
     completePB.setEnabled(false);
     forceCompletePB.setEnabled(false);
     cancelPB.setEnabled(false);
     finishPB.setEnabled(false);
     if (table.getSelectedRowCount() > 0) {
       int completes = 0;
       int forceCompletes = 0;
       int finishes = 0;
       int cancels = 0;
       int rows[] = table.getSelectedRows();
       for (int i = 0; i < rows.length; i++) {
         // Column 0 holds the NetRoll object itself.
         NetRoll roll = (NetRoll)rollTableModel.getValueAt(rows[i], 0);
         // A pending exception text is shown once, then cleared; returning here leaves all buttons
         // disabled even if other selected rolls would allow an action.
         if (roll.getExceptionString().length() > 0) {
           ErrorMsg.displayDetailed(this, NEMC.EID_ERROR_DURING_CIRCUIT_PROCESSING, roll.getExceptionString());
           roll.clearExceptionString();
           return;
         }
         // Each check may throw; an exception counts as not allowed and its reason is only logged.
         // Example: three rolls selected, only one cancellable, gives cancels = 1, so Cancel is
         // enabled.
         try { if (roll.canBeCancelled())       cancels++; }      catch (Exception e) {if(db.on()) db.println("Reason for cannot cancel roll: "+e.getMessage());}
         try { if (roll.canBeCompleted())       completes++; }    catch (Exception e) {if(db.on()) db.println("Reason for cannot complete roll: "+e.getMessage());}
         try { if (roll.canBeForceCompleted())  forceCompletes++;}catch (Exception e) {if(db.on()) db.println("Reason for cannot force valid signal: "+e.getMessage());}
         try { if (roll.canBeFinished())        finishes++;}      catch (Exception e) {if(db.on()) db.println("Reason for cannot finish roll: "+e.getMessage());}
       }
       if (completes > 0)      enableComponent(completePB);
       if (forceCompletes > 0) enableComponent(forceCompletePB);
       if (finishes > 0)       enableComponent(finishPB);
       if (cancels > 0)        enableComponent(cancelPB);
     }
   }

/* --------------  SCOPE AND ACTION LISTENER METHODS  ------------------------  */

  private void setDefaultRollScope()
  {
    // The module test comes first, so it wins if the UI model matches both types; neither type
    // means Network scope with the selector disabled.
    IModel modeHolder = getUiModel();
    if (modeHolder instanceof IModuleModel) {
      scopeCB.setEnabled(true);
      scopeCB.addItem(SCOPE_CARD);
      scopeCB.setSelectedItem(SCOPE_CARD);
    } else if (modeHolder instanceof IEntityModel) {
      scopeCB.setEnabled(true);
      scopeCB.setSelectedItem(SCOPE_NODE);
    } else {
      scopeCB.setEnabled(false);
      scopeCB.setSelectedItem(SCOPE_NET);
    }
  }

  private IModel getCurrentRollScope()
  {
    Object selectedScope = scopeCB.getSelectedItem();
    if (SCOPE_NET.equals(selectedScope)) {
      // Network scope is passed to the data source as null, as is any unrecognized item.
      return null;
    } else if (SCOPE_NODE.equals(selectedScope)) {
      return getUiModel().getNodeModel();
    } else if (SCOPE_CARD.equals(selectedScope)) {
      return getUiModel();
    } else {
      return null;
    }
  }

  /**
  Handle all the button clicks.
  @override java.awt.event.ActionListener#actionPerformed
  */
  public void actionPerformed(ActionEvent ev)
  {
    Object source = ev.getSource();
    // The null check is needed because setDefaultRollScope changes the selection, which fires this
    // listener, before rollDataSource is created.
    if (source == scopeCB) {
      if(rollDataSource != null) rollDataSource.setRollScope(getCurrentRollScope());
    } else {
      // Stays null only if the event source is none of the four buttons, in which case nothing is
      // edited.
      NetRoll[] selectedRolls = null;
      // bulk roll edit mode: 0 complete, 1 finish, 2 cancel, 3 force valid signal
      int action = 0;
      if (source == completePB) {
        // Each button is disabled at once so a second click cannot resubmit; the next sync decides
        // whether it comes back.
        completePB.setEnabled(false);
        selectedRolls = getSelectedRolls(COMPLETE);
        action = 0;
      } else if (source == forceCompletePB) {
        forceCompletePB.setEnabled(false);
        selectedRolls = getSelectedRolls(FORCE_COMPLETE);
        action = 3;
      } else if (source == cancelPB) {
        cancelPB.setEnabled(false);
        selectedRolls = getSelectedRolls(CANCEL);
        // Cancel also passes the dual-roll rules, which may remove rolls or ask the user.
        selectedRolls = getValidDualRolls(selectedRolls);
        action = 2;
      } else if (source == finishPB) {
        finishPB.setEnabled(false);
        selectedRolls = getSelectedRolls(FINISH);
        action = 1;
      }
      // An empty array still reaches editBulkRoll, since getSelectedRolls and getValidDualRolls
      // always return an array.
      if (selectedRolls != null) editSelectedRolls(selectedRolls, action);
    }
  }

  // if there are two rolls invlved in the selected rolls, these two rolls should both be selected,
  // otherwise, they are not canceled and the user is informed
  // however, it is necessary to warn user if canceling dual rolls when one of them has a valid signal
  private NetRoll[] getValidDualRolls(NetRoll[] rolls)
  {
    LinkedList theList = new LinkedList();
    boolean bWarn = false, bForce = false, bAlreadyYes = false;
    for (int i = 0; i < rolls.length; i++) {
      // Rolls that are not dual rolls with a valid signal are kept unconditionally.
      if ( rolls[i].isDualRollWithValidSignal() ) {
        if ( isBothRollsSelected(rolls[i], rolls) ) {
          if (!bWarn) {
            bWarn = true;
            // The single answer covers every dual roll whose sibling is selected. Example:
            // siblings A and B plus C without its sibling: one yes/no dialog, A and B kept only on
            // yes, one info dialog, C dropped.
            bAlreadyYes = SellatixDialog.yesNoDialog(this, WARN_MSG, WARN_TITLE);
          }
          if (bAlreadyYes) theList.add(rolls[i]);
        } else {
          if (!bForce) {
            bForce = true;
            SellatixDialog.infoDialog(this,FORCE_MSG, WARN_TITLE);
          }
        }
      } else {
        theList.add(rolls[i]);
      }
    }
    // need to update gui in case some roll is left uncanceled
    if ((bWarn && !bAlreadyYes) || bForce)  syncButtonsUsingSelectedRoll();
    return (NetRoll[])theList.toArray(new NetRoll[0]);
  }

  // check if both rolls in a dual roll signal conditioin are selected, return true if both rolls are selected
  private boolean isBothRollsSelected(NetRoll roll, NetRoll[] rolls)
  {
    NetRoll siblingRoll = roll.getSiblingRoll();
    for (int i = 0; i < rolls.length; i++) {
      // Sibling matching is by object identity, so the sibling must be the very NetRoll instance
      // from the table.
      if (siblingRoll == rolls[i]) return true;
    }
    return false;
  }

  // edit each individual rolls.
  private void editSelectedRolls(NetRoll[] selectedRolls, int action)
  {
    // The wait cursor is reset in finally whatever editBulkRoll throws.
    uiToolkit.setCursor(Cursor.WAIT_CURSOR);
    try {
      // Each known roll exception maps to its own message id; the first matching catch clause
      // handles it.
      RollManager.instance().editBulkRoll(selectedRolls, action);
    } catch (InvalidRollMode irm) {
      ErrorMsg.displayError(this, NEMC.EID_INVALID_ROLL_MODE_PARAM_1, irm.getMessage());
    } catch (NoRollCondition nrc) {
      ErrorMsg.displayError(this, NEMC.EID_ROLL_NOT_READY_PARAM_1, nrc.getMessage());
    } catch (RollNotConnected rnc) {
      ErrorMsg.displayError(this, NEMC.EID_ROLL_NOT_CONNECTED_PARAM_1, rnc.getMessage());
    } catch (SiblingRollNotComplete srnc) {
      ErrorMsg.displayError(this, NEMC.EID_SIBLING_ROLL_NOT_COMPLETE_PARAM_1, srnc.getMessage());
    } catch (CannotCancelRoll ccr) {
      ErrorMsg.displayError(this, NEMC.EID_CANNOT_CANCEL_ROLL_PARAM_1, ccr.getMessage());
    } catch (NoRollValidSignal nrvs) {
      ErrorMsg.displayError(this, NEMC.EID_ROLL_NOT_VALID_SIGNAL_PARAM_1, nrvs.getMessage());
    } catch (FailedBulkRoll fbr) {
      fbr.printStackTrace();
      ErrorMsg.displayError(this, NEMC.EID_EDIT_BULK_ROLL_FAILED_PARAM_1, fbr.getMessage());
    } catch (Exception e) { // unexpected errors
      // Any other exception is only printed, with no dialog.
      e.printStackTrace();
    } finally {
      uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
    }
  }

  /** @return the selected rolls on which the given action can be performed. */
  public NetRoll[] getSelectedRolls(String error)
  {
    // Before the first entry there is no table, so an empty array is returned without a message.
    if (table == null) return new NetRoll[0];
    NetRoll[] completesAllCplcnts, notCompletes = null;
    int[] selectedRows = table.getSelectedRows();
    // An empty table and an empty selection report different errors, and both return an empty
    // array.
    if (table.getRowCount() == 0) {
      ErrorMsg.displayError(this, NEMC.EID_NO_ROLLS_AVAILABLE);
      return new NetRoll[0];
    } else if (selectedRows.length == 0) {
      ErrorMsg.displayError(this, NEMC.EID_NO_ROLLS_SELECTED);
      return new NetRoll[0];
    } else {
      // Copy all the selected rolls
      NetRoll[] completesWoutCplcnts = new NetRoll[selectedRows.length];
      for (int i = 0; i < selectedRows.length; i++) {
        completesWoutCplcnts[i] = (NetRoll)rollTableModel.getValueAt(selectedRows[i], 0);
      }
      completesAllCplcnts = completesWoutCplcnts;

      // for non-SONET rolls, add the rolls of the same port groups
      if (!isSonetType(completesWoutCplcnts))
        try {
          completesAllCplcnts = PortGrouping.addPGRolls(completesWoutCplcnts);
        } catch (Exception coplcntsForAllException) {
          // keep the selected rolls as they are
        }
      // Parallel to the candidate list: a null slot marks a roll that passes, a non-null slot one
      // that fails.
      notCompletes = new NetRoll[completesAllCplcnts.length];

      int numOfCannotComplete = 0;
      int numOfCompletes = 0;

      for (int i = 0; i < completesAllCplcnts.length; i++) {
        NetRoll cplcntRoll = completesAllCplcnts[i];
        try {
          // Since && binds tighter than ||, each label is paired only with its own check; an
          // exception from a check counts as failing.
          if (error.equals(COMPLETE) && cplcntRoll.canBeCompleted() ||
              error.equals(CANCEL) && cplcntRoll.canBeCancelled() ||
              error.equals(FORCE_COMPLETE) && cplcntRoll.canBeForceCompleted() ||
              error.equals(FINISH) && cplcntRoll.canBeFinished() ||
              error.equals(ALL)) {
            numOfCompletes++;
          } else {
            notCompletes[i] = cplcntRoll;
            numOfCannotComplete++;
          }
        } catch (Exception cannotCompleteException) {
          notCompletes[i] = cplcntRoll;
          numOfCannotComplete++;
        }
      }
      NetRoll[] finalList = new NetRoll[numOfCompletes];
      NetRoll[] cannotCompleteList = new NetRoll[numOfCannotComplete];
      int j = 0, k = 0;
      // Splits the candidates into passing and failing arrays in original order. Example: four
      // rolls with the second failing gives finalList of three and cannotCompleteList of one.
      for (int i = 0; i < completesAllCplcnts.length; i++) {
        if (notCompletes[i] == null) finalList[j++] = completesAllCplcnts[i];
        else                       cannotCompleteList[k++] = completesAllCplcnts[i];
      }
      completesAllCplcnts = finalList;
      notCompletes = cannotCompleteList;
    }
    // Failing rolls are listed with their from and to circuit ends, each prefixed by the network
    // element name; the passing rolls are still returned.
    if (notCompletes.length != 0) {
      StringBuffer buf = new StringBuffer();
      buf.append("Cannot perform ");
      buf.append(error.toLowerCase());
      buf.append(" on following rolls:");
      for (int i = 0; i < notCompletes.length; i++) {
        buf.append("\nRollFrom = ");
        buf.append(notCompletes[i].getNetElement().getName());
        buf.append("/");
        buf.append(NetRoll.slashSeparatedStr(notCompletes[i].getRollFromCktEnd()));
        buf.append(", RollTo = ");
        buf.append(notCompletes[i].getNetElement().getName());
        buf.append("/");
        buf.append(NetRoll.slashSeparatedStr(notCompletes[i].getRollToCktEnd()));
      }
      ErrorMsg.displayError(this, NEMC.EID_ROLL_ERROR_PARAM_1, buf.toString());
    }
    return completesAllCplcnts;
  }

  private boolean isSonetType(NetRoll[] rolls)
  {
    INodeModel nodeModel = null;
    for (int i = 0 ; i < rolls.length; i++) {
      NetRoll aRoll =  rolls[i];
      // The first roll with a node model decides; once found, the method returns.
      if (aRoll != null) nodeModel = aRoll.getNodeModel();
      if (nodeModel != null) {
        // The network element for that node supplies the TDM protocol type that is tested.
        return  Network.instance().findNetElem(nodeModel).getTdmProtocolTypeObj().isSonet();
      }
    }
    // With no node model found, the rolls count as SONET, so no port-group rolls are added.
    return true;
  }

  public void refresh()
  {
    // Does nothing; table contents come from the RollDataSource.
    return;
  }

  /**        @override sellatix.cms.ui.AbstractPane#destroy
   */
  public void destroy()
  {
    // Column preferences are saved before the model is released.
    TablePropertyMgr.setColumnPrefs(table, getClass().getName());
    if (inited) {
      // Disposal runs only if the UI was built; clearing inited makes a repeated destroy skip it.
      rollDataSource.dispose();    // Tell the table model we aren't using it any more
      rollTableModel.release();
      inited = false;
    }
    super.destroy();
  }

}  /* class RollsPane */
