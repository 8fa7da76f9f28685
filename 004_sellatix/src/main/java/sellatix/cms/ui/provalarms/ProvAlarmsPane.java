/*
 * Provides a Swing editor for alarm severity profiles, shown as table columns next to a first
 * column of alarmables. Model column 0 holds the alarm text, model column 1 is treated as the
 * reference column, and later columns are editable profiles. Buttons and popup items carry their
 * index as a numeric action command, and actionPerformed routes that index to a do*Action method.
 * Those methods show an option-pane dialog and then change the shared ProvAlarmsTableModel: they
 * load profiles from nodes or .pfl files, store them back, or clone, rename, reset, remove,
 * compare and delete profiles. enteringPage must build column 0 and run init before anything else,
 * because init creates the checkboxes, buttons and popup that the other methods read.
 */
package sellatix.cms.ui.provalarms;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.IAlarmModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISetSeverity;
import sellatix.cms.model.IStringTag;
import sellatix.cms.model.InvalidUpperBound;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.AbstractProvTablePane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpButtonPane;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.FilePropertyEditor;
import sellatix.util.gui.FixedLengthDocument;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.ProvAlarmsReader;
import sellatix.util.gui.ProvAlarmsWriter;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class defines the GUI to adjust alarm profiles.
 * Also provides load/store functionality to/from nodes and files
 */

public class ProvAlarmsPane extends AbstractProvTablePane
    implements ActionListener, MouseListener, TableColumnModelListener {
  /**
   * Hides values that match the reference profile. Each profile renderer receives its state
   * through setInvisibility. It is enabled only when more than two view columns exist, and it
   * stays null until createBottomPanel runs.
   */
  protected JCheckBox toggleCheckBox;
  /**
   * When selected, the model's hideIdenticalRows is re-run after every column add, remove or
   * reset, because the set of identical rows changes with the columns. Deselecting it resets the
   * row mappings.
   */
  protected JCheckBox hideRowsCheckBox;
  /**
   * Passed to every profile renderer through setShowSA, including renderers of columns appended
   * later.
   */
  protected JCheckBox showSACheckBox;

  /**
   * Rewritten by TableSelectionListener on every column selection change with the count of
   * selected view columns.
   */
  protected int numColumnsSelected = 0;
  /**
   * Must equal the number of titles in createButtonPanel and exceed every index constant below,
   * since each constant is used directly as an array index.
   */
  protected int numButtons = 12; // total number of buttons under the table
  /**
   * Slots stay null until createButtonPanel fills them, which is why selectivelyEnableStoreButton
   * checks for null first.
   */
  protected JButton[] buttons = new JButton[numButtons];
  // button indices, also used as action commands
  protected int LOAD_FUNCTION = 0, STORE_FUNCTION = 1, DELETEPROFILE_FUNCTION = 2,
      CLONEPROFILE_FUNCTION = 3, RENAMEPROFILE_FUNCTION = 4, REMOVEPROFILE_FUNCTION = 5,
      RESET_FUNCTION = 6, COMPAREPROFILE_FUNCTION = 7, AVAILABLEPROFILE_FUNCTION = 8,
      USAGEPROFILE_FUNCTION = 9, TEST_FUNCTION = 10, NEWPROFILE_FUNCTION = 11;

  /**
   * Debug channel. Every db.println is wrapped in db.on() so message strings are only built when
   * debugging is on.
   */
  private static final SDebug db = new SDebug("ProvAlarmsPane");

  /**
   * SELECTIONBOX_DIM sizes the node and profile lists in the delete dialog, and BUTTON0_DIM is
   * used as preferred, minimum and maximum size for each button under the table.
   */
  static Dimension SELECTIONBOX_DIM = new Dimension(200, 150),
      BUTTON0_DIM = new Dimension(75, 25),
      BUTTON1_DIM = new Dimension(125, 25);

  /**
   * ALARMTEXT_WIDTH goes to view column 0 in init, and PROFILE_WIDTH to each column added by
   * appendProfileToTable.
   */
  static int ALARMTEXT_WIDTH = 250, PROFILE_WIDTH = 100; //default table widths

  /**
   * Label restored whenever the toggle is disabled. While it is enabled, the label instead names
   * the profile at model column 1.
   */
  private static final String HIDE_STRING = "Hide reference values";

  /**
   * Built in init with items in the fixed order Store, Rename, Clone, Reset, Remove. mouseReleased
   * addresses them by position 0 to 4, so that order must not change.
   */
  JPopupMenu popup;

  /**
   * Preference key and its description, handed to the ignorable warning shown by leavingPage.
   */
  String PREF_SCOPE_VALUE = "warnAlarmProfileScope";
  String PREF_SCOPE_DESCR = "Scope Change Will Lose Alarm Profile Editor Contents";
  /**
   * isThisGuestPane comes from the constructor and decides whether leavingPage may warn.
   * displayedIgnorableInThisInstance limits that warning to one per pane instance.
   */
  boolean isThisGuestPane = false;
  boolean displayedIgnorableInThisInstance = false;

  /**
   * The model column must already exist, normally created by setupNewProfile, because
   * TableColumn(colNum) binds the new view column to model index colNum. The message argument is
   * not read here.
   */
  protected void appendProfileToTable(int colNum, String profName, String message) {
    TableColumn tc = new TableColumn(colNum);
    ProvAlarmsTableCellRenderer pr = new ProvAlarmsTableCellRenderer();
    tc.setCellRenderer(pr);
    // Copies the current checkbox states into the fresh renderer so a new column looks like the
    // columns already shown.
    pr.setInvisibility(toggleCheckBox.isSelected());
    pr.setShowSA(showSACheckBox.isSelected());
    setAlarmCellRenderer(tc);
    tc.setHeaderValue(profName);
    table.getColumnModel().addColumn(tc);
    tc.setPreferredWidth(PROFILE_WIDTH);
    // Since init turns off automatic column creation, this event refreshes the table without
    // rebuilding the column model built by hand here.
    dataModel.fireTableStructureChanged();
    // Run after the column is added so the count seen by triggerToggleCheckBox includes it.
    triggerToggleCheckBox(); //Enable toggle iff enough profiles have been appended
  }

  /**
   * Called after the model has dropped the profile. Removing a model column shifts the model
   * indices after it, so each remaining view column is re-bound by looking up its header name.
   * Example: profiles at model 2, 3, 4; removing 3 leaves the former 4 at model 3, found by its
   * name.
   */
  protected void removeProfileFromTable(String colHeader) {
    TableColumn col = table.getColumn(colHeader);
    table.removeColumn(col);
    // Clears any selection left on view column 0 after the removal.
    table.removeColumnSelectionInterval(0, 0);
    // after the column deletion resync the model indexes
    Enumeration e = table.getColumnModel().getColumns();
    while (e.hasMoreElements()) {
      col = (TableColumn) e.nextElement();
      String headerValue = (String) col.getHeaderValue();
      int index = ((ProvAlarmsTableModel) dataModel).columnNameIndex(headerValue);
      if (db.on()) {
        db.println("Header val: " + headerValue + " -> (model offset) " + index);
      }
      col.setModelIndex(index);
    }
    // The removed column may have been the only one that differed in some rows, so identical rows
    // are recomputed.
    if (hideRowsCheckBox.isSelected()) {
      ((ProvAlarmsTableModel) dataModel).hideIdenticalRows();
    }
    triggerToggleCheckBox(); //Disable toggle iff too few profiles remain
  }

  /**
   * Check whether a profile by the name exists already.
   * If it does, find a unique name with a copy postfix.
   * If result is the same as the original, then the original
   * did not exist.  If this returns null, no unique name
   * could be found.
   */
  String profileExists(String profName, boolean inform) {
    // Up to nine names are tried, from "(Copy 0)" to "(Copy 8)", and the first one not in the
    // model is returned. Example: if "Alarms" and "Alarms (Copy 0)" both exist, the result is
    // "Alarms (Copy 1)". When all nine are taken, an error is shown and null is returned.
    int retries = 9; // how many tries to find a unique name
    String postfix;
    String ret = null;
    // Checks model column names, so profiles hidden from the view still count as taken.
    if (((ProvAlarmsTableModel) dataModel).columnNameExists(profName)) {
      for (int attempt = 0; attempt < retries; ++attempt) {
        postfix = profName + " (Copy " + attempt + ")";
        if (!((ProvAlarmsTableModel) dataModel).columnNameExists(postfix)) {
          String msg = "The profile \"" + profName + "\" exists in the editor.  This profile " +
              " will be renamed to \"" + postfix + "\"";
          // With inform true the user sees the rename in a dialog. Otherwise it is only logged
          // when debugging is on.
          if (inform) {
            SellatixDialog.infoDialog(this, msg, "Loading " + postfix);
          } else if (db.on()) {
            db.println(msg);
          }
          return postfix; //profile is unique
        }
      }
      // no free slots?
      ret = null;
      // Callers treat the null result as a reason to abort the load, clone, rename or new-profile
      // action.
      ErrorMsg.displayError(
          this,
          NEMC.EID_CANT_IMPORT_PROFILE_PARAM_1,
          profName);
    } else {
      // An unused name is returned unchanged, which callers use as-is.
      ret = profName;
    }
    return ret;
  }

  /**------------------------------------------------------
   * When spawning up a dialog with a JOptionPane inside,
   * with a JTextField and a JButton, an ActionEvent when the
   * user hits enter in the JTextField will click the
   * intended JButton (if the field is not blank).*/

  public void OptionPaneTextFieldFocus(
      JOptionPane optionPane,
      JTextField jTextField,
      String whichButton) {
    // Walks one level into the option pane, casting each child to JPanel, and attaches to the
    // first matching button text found in each panel. Each call adds another listener to the text
    // field, so it should be called once per dialog, before the dialog is shown.
    Component[] panels = optionPane.getComponents();
    for (int i = 0, n = panels.length; i < n; ++i) {
      Component[] buttons = ((JPanel) panels[i]).getComponents();
      for (int j = 0, m = buttons.length; j < m; ++j) {
        if ((buttons[j] instanceof JButton)) {
          if (((JButton) buttons[j]).getText().equals(whichButton)) {
            final JButton okButton = (JButton) buttons[j];
            jTextField.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // Enter on an empty or all-space field does nothing, so the dialog cannot be
                // accepted with a blank name that way.
                if (jTextField.getText().trim().length() > 0)
                  okButton.doClick();
              }
            });
          }
        }
      }
    }
  }

  /**
   * Helper method that is called when something
   * is changed in the table (modifies internal model)
   */
  protected void syncDirty() {
    // Clears the flag first and then sets it again if any model column is dirty, stopping at the
    // first dirty one. Removing the only dirty column therefore leaves the pane clean.
    setDirty(false);
    for (int i = 0; i < dataModel.getColumnCount(); ++i) {
      if (((ProvAlarmsTableModel) dataModel).columnIsDirty(i)) {
        setDirty(true);
        break;
      }
    }
  }

  /**
   * Returns true if at least one column is highlighted and none of
   * the highlighted columns is a permanent profile.
   */
  protected boolean containsOnlyStorableProfiles() {
    // These are view indices. JTable.getColumnName converts them to model indices, so the names
    // match permProfileSet even after columns are moved.
    int[] cols = table.getSelectedColumns();
    if (cols.length < 1) {
      return false;
    }
    for (int i = 0; i < cols.length; i++) {
      // One permanent profile in the selection makes the whole selection unstorable.
      String name = table.getColumnName(cols[i]);
      if (ProvAlarmsTableModel.permProfileSet.contains(name)) {
        return false;
      }
    }
    return true;
  }

  /**
   * For actions such as Delete, where multiple profiles may be selected,
   * the permanent profiles are removed from the collection.
   */
  protected void removePermanentProfiles(AbstractCollection ac) {
    // Removes every element equal to a permanent profile name from the given collection, so
    // callers pass a copy they may change.
    ac.removeAll(ProvAlarmsTableModel.permProfileSet);
  }

  /**
   * Force the table model to think that the column values need
   * to be applied.
   */
  protected void forceColumnApply(int colnum) throws Exception {
    ((ProvAlarmsTableModel) dataModel).forceDirty(colnum);
    ((ProvAlarmsTableModel) dataModel).applyToColumn(colnum);
  }

  /**
   * Store a list of nodes w/referenced columns.  Cannot store reserved profiles.
   */
  private void doStoreNode(Object nodeNames[], int[] profile) {
    if (db.on()) {
      db.println("doStoreNode: ");
    }
    // For each node, the node-profile mapping is refreshed first so mappings added by this store
    // build on current node data.
    for (int n = 0; n < nodeNames.length; n++) {
      ((ProvAlarmsTableModel) dataModel).verifyProfilesMatchNode((String) nodeNames[n]);

      if (db.on()) {
        db.println("\t" + (String) nodeNames[n]);
      }
      for (int c = 0; c < profile.length; c++) {
        // profile holds view indices from getSelectedColumns, and columns may have been dragged,
        // so each one is converted to its model index before use.
        int modelColIndex = table.getColumnModel().getColumn(profile[c]).getModelIndex();
        String prof = dataModel.getColumnName(modelColIndex);

        // Permanent names and names starting with "&" are refused with an error. Only that column
        // is skipped; the rest still go to every node.
        if (ProvAlarmsTableModel.permProfileSet.contains(prof) || prof.startsWith("&")) {
          ErrorMsg.displayError(this, NEMC.EID_RESERVED_PROFILE_NAME_PARAM_1,
              prof + " is a Reserved Profile Name." + " Not Storing.");
          continue;
        }

        if (db.on()) {
          db.println("\t\t" + (table.getColumnName(profile[c])));
        }

        ((ProvAlarmsTableModel) dataModel).addNodeProfileMapping(
            this,
            (String) nodeNames[n],
            dataModel.getColumnName(modelColIndex));

        // The column is applied after its mapping is added. A failure is only logged, so the
        // remaining columns and nodes are still processed.
        try {
          ((ProvAlarmsTableModel) dataModel).applyToColumn(modelColIndex);
        } catch (Exception e) {
          SDebug.printStackTrace(e);
        }
      }
    }
  }

  /**
   * Store to a file.
   */
  private void doStoreFile(String fileName, int col) {
    // col is a view index, converted here because the writer works on model columns.
    int modelCol = table.getColumnModel().getColumn(col).getModelIndex();
    // A null name comes from the file editor when no file was chosen, and the store ends quietly.
    if (fileName == null)
      return; // Abort

    try {
      // Only an existing file needs confirmation; declining leaves the file untouched and writes
      // nothing.
      if (new File(fileName).exists()) {
        if (!SellatixDialog.yesNoDialog(
            this,
            "The file " + fileName + " already exists.\n Do you want to replace it?",
            "Select output File")) {
          return; // Abort
        }
      }

      // Writes the one model column to the file. A false result is reported as a write error.
      ProvAlarmsWriter pfw = new ProvAlarmsWriter(dataModel, modelCol);
      if (!pfw.writeFile(fileName)) {
        ErrorMsg.displayError(null, NEMC.EID_WRITE_FILE_ERROR_PARAM_1, fileName);
      }
      ((ProvAlarmsTableModel) dataModel).applyToColumn(modelCol);
    } catch (Exception e) {
      SDebug.printStackTrace(e);
    }
  }

  /**---------------------------------------------------------------
   * Create a new profile and put it into the table
   * Assume all profiles are shown.
   */
  protected void doNewProfile() {

    // The name field uses a FixedLengthDocument created with 64, the same setup as in clone and
    // rename.
    JTextField profileName = new JTextField();
    profileName.setDocument(new FixedLengthDocument(64));
    Object[] foo = {"New Profile Name", profileName};
    String ok = "OK";
    Object[] options = {ok, "Cancel"};
    JOptionPane copyPane = new JOptionPane(foo, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
    // The dialog receives the option pane, the text field and this pane in the order marked by the
    // numbers.
    ArrayList dlgObjects = new ArrayList();
    dlgObjects.add(copyPane); //0
    dlgObjects.add(profileName); //1
    dlgObjects.add(this); //2
    ProfileRenameDialog cd = ProfileRenameDialog.instance(this, true, "New Profile", dlgObjects);
    // Enter handling is wired before show, since show returns only after the dialog closes.
    OptionPaneTextFieldFocus(copyPane, profileName, ok);
    String profName;
    try {
      cd.show();
      Object value = copyPane.getValue();
      // Anything other than the OK string, including a null value, ends the action without
      // changing the table.
      if (value == null || !value.equals(ok)) {
        return; // abort
      }
      // The typed name may come back with a copy suffix. A null result means no free name was
      // found.
      if ((profName = profileExists(profileName.getText(), true)) == null) {
        return; // abort
      }
      ((ProvAlarmsTableModel) dataModel).setupNewProfile(profName, "new profile ", 1);
      // The column index is looked up by name after setupNewProfile has added the column.
      int cc = ((ProvAlarmsTableModel) dataModel).columnNameIndex(profName);
      // Every row of the new profile starts as SET_TRANSPARENT, overwriting whatever
      // setupNewProfile placed there.
      for (int row = 0; row < ((ProvAlarmsTableModel) dataModel).getNumAlarms(); ++row) {
        ((ProvAlarmsTableModel) dataModel).rawSetValueAt(ISetSeverity.SET_TRANSPARENT, row, cc);
      }
      // Marks the column dirty and applies it, so the new profile counts as changed until stored.
      forceColumnApply(cc);
      appendProfileToTable(cc, profName, "new profile: ");
    } catch (Exception e) {
      SDebug.printStackTrace(e);
    }
    // Identical rows are recomputed because the new column may differ from the others in rows
    // hidden before.
    if (hideRowsCheckBox.isSelected()) {
      ((ProvAlarmsTableModel) dataModel).hideIdenticalRows();
    }
    // Refits column widths to the table width after the new column is added.
    table.sizeColumnsToFit(-1);

  }

  /**---------------------------------------------------------------
   * Import from the specified node into the table.
   * Assume all profiles are shown.
   */
  protected void doImportNode(String nodeName, Object[] columns) {
    // A null node, empty array or null array is reported as one generic import error.
    if ((nodeName == null) ||
        (columns.length < 1) ||
        (columns == null)) {
      ErrorMsg.displayError(null, NEMC.EID_DO_IMPORT_NODE_ERROR);
      return;
    }
    // Read all the profile data from node into the new profile
    // Nota Bene: columns here is an array of profile names
    for (int ix = 0; ix < columns.length; ix++) {
      // sourceProf stays the name on the node and is used for reading, while profName is the
      // possibly renamed local column.
      String sourceProf = (String) columns[ix];
      String profName;
      // A clash with an existing column gives a "(Copy n)" name. If none is free, only this
      // profile is skipped.
      if ((profName = profileExists(sourceProf, true)) == null) {
        continue;
      }
      ((ProvAlarmsTableModel) dataModel).setupNewProfile(profName, "loaded from node: "
          + nodeName,
          1);
      // Model index of the column just created, used for every row write below.
      int ci = ((ProvAlarmsTableModel) dataModel).columnNameIndex(profName);

      // A null node model sends the import to the branch below that fills the column without the
      // node.
      INodeModel componentModel = ((ProvAlarmsTableModel) dataModel).returnNodeInfo(nodeName).getNodeModel();
      if (componentModel != null) {
        try {
          IAlarmModel alarmModel = componentModel.getAlarmModel();
          ProvAlarmsTableModel tm = (ProvAlarmsTableModel) dataModel;

          // The alarmables and the severity string are read in the same order. Character i of p
          // gives the severity of alarmable i.
          IStringTag stw[] = alarmModel.getAlarmableList();
          String p = alarmModel.getAlarmSeveritiesFromProfile(sourceProf);

          if (db.on()) {
            for (int ix1 = 0; ix1 < stw.length; ++ix1) {
              db.println("Alarmable #" + ix1 + "\t" + stw[ix1].getFirst() + "\t" + stw[ix1].getSecond());
            }
          }
          for (int index = 0; index < stw.length; ++index) {
            // The first part of each alarmable is filtered as the condition (mode 0) and the
            // second as the alarm type (mode 1).
            String condition =
                ProvAlarmsTableModel.filterAlarmable(
                    stw[index].getFirst(),
                    0);
            String alarmType =
                ProvAlarmsTableModel.filterAlarmable(
                    stw[index].getSecond(),
                    1);
            // The key built from condition and type is how setRowValue finds the matching table
            // row.
            ProvAlarmable pa = new ProvAlarmable(condition, alarmType);
            Integer sched = ProvAlarmsTableModel.charToSeverity(p.charAt(index));
            // A character that charToSeverity cannot map leaves that row as setupNewProfile made
            // it, and it is only logged.
            if (sched == null) {
              if (db.on()) {
                db.println("No default alarmable val:" + pa.getKey());
              }
            } else {
              tm.setRowValue(sched, pa.getKey(), ci);
            }
          }
        } catch (Exception e) {
          // undo the new profile
          ((ProvAlarmsTableModel) dataModel).removeProfile(profName);
          // and fix the node-profile association that was made for it
          ((ProvAlarmsTableModel) dataModel).verifyProfilesMatchNode(nodeName);

          // Any read failure undoes this profile and ends the whole import, so later names in
          // columns are not loaded and rows are not re-hidden.
          return;
        }
      } else {
        if (db.on()) {
          db.println("No node; bsing the profile data...");
        }
        // Without a node model each row gets (row + ix) % 5. Example: row 7 of the second profile
        // (ix 1) gets 8 % 5 = 3.
        for (int i = 0; i < ((ProvAlarmsTableModel) dataModel).getNumAlarms(); ++i) {
          try {
            Integer boo = new Integer((i + ix) % 5);
            ((ProvAlarmsTableModel) dataModel).rawSetValueAt(boo, i, ci);
          } catch (Exception e) {
            SDebug.printStackTrace(e);
          }
        }
      }
      // Forcing dirty and applying makes the loaded column count as changed. A failure is only
      // logged and the column is still appended.
      try {
        forceColumnApply(ci);
      } catch (Exception e) {
        SDebug.printStackTrace(e);
      }
      appendProfileToTable(ci, profName, "loaded from node: " + nodeName);

    }
    // Hiding and resizing run once after all profiles are loaded rather than once per profile.
    if (hideRowsCheckBox.isSelected()) {
      ((ProvAlarmsTableModel) dataModel).hideIdenticalRows();
    }
    table.sizeColumnsToFit(-1);

  }

  /**---------------------------------------------------------------
   * Import from the specified file into the table.
   * Assume all columns shown.
   */
  public void doImportFile(String fileName) {
    // Compared with errorCnt to add an overflow note to the warning text.
    final int MAXERRORS = 15;

    // Collects warning text that is shown to the user in one dialog at the end.
    StringBuffer errStrBuff = new StringBuffer();

    int errorCnt = 0;
    String rowText = "";

    // Capacity is one line for the profile name plus one per row. The vector is replaced by the
    // reader's result.
    Vector entries = new Vector(dataModel.getRowCount() + 1);
    if (fileName != null) {
      try {
        ProvAlarmsReader cfr = new ProvAlarmsReader(dataModel.getRowCount() + 1);
        entries = cfr.readFile(fileName);

        // If null, return
        if (entries == null) {
          // A null result from the reader is treated like a missing or unreadable file.
          ErrorMsg.displayError(null, NEMC.EID_FILE_NOT_FOUND_OR_IO_EX_PARAM_1, fileName);
          return;
        }

      } catch (FileNotFoundException e) {
        // These specific catches come before the IOException catch because each is a subclass of
        // it and would otherwise be unreachable.
        ErrorMsg.displayError(null, NEMC.EID_FILE_NOT_FOUND_OR_IO_EX_PARAM_1, e.getMessage(), fileName);
        return;
      } catch (UnmappableCharacterException e) {
        // Catch Decoding Error
        ErrorMsg.displayError(null, NEMC.EID_PROFILE_DECODE, e.getMessage(), fileName);
        return;
      } catch (MalformedInputException e) {
        // Catch Invalid character in input
        ErrorMsg.displayError(null, NEMC.EID_PROFILE_FORMAT, e.getMessage(), fileName);
        return;
      } catch (IOException e) {
        // Catch File I/O error
        ErrorMsg.displayError(null, NEMC.EID_PROFILE_READ, e.getMessage(), fileName);
        return;
      } catch (Exception e) {
        SDebug.printStackTrace(e);
        return; // Bail
      }

      //======Get column name from the first line======//

      String colName;
      // The first entry is the profile name. It may be renamed with a copy suffix, and a null
      // result aborts the import.
      if ((colName = profileExists((String) entries.elementAt(0), true)) == null) {
        return;
      }
      ((ProvAlarmsTableModel) dataModel).setupNewProfile(colName, "loaded from file: " +
          fileName,
          1);

      // Index of the column just set up; every parsed line writes into it.
      int newcol = ((ProvAlarmsTableModel) dataModel).columnNameIndex(colName);

      // ======Now load the profile into the new column======//

      for (int j = 1; j < entries.size(); ++j) {
        // Entries after the first each describe one alarm and its severity.
        rowText = (String) entries.elementAt(j);
        String alarmName;
        int severity;
        try {
          // A line that fails to parse is skipped and only logged, so one bad line does not stop
          // the load.
          ProvAlarmsTableModel.ParsedImportString pis =
              ProvAlarmsTableModel.parseAlarmFromImportString(rowText);
          alarmName = pis.getFullAlarmName();
          severity = pis.getSeverity();
        } catch (Exception e) {
          if (db.on()) {
            db.println("Error on line " + j + ": " + e.getMessage());
          }
          continue;
        }
        // Each parsed line is compared with the text of every row in model column 0. Only an exact
        // match is set, and all matching rows get the value.
        for (int i = 0; i < ((ProvAlarmsTableModel) dataModel).getNumAlarms(); ++i) {
          String s = (String) ((ProvAlarmsTableModel) dataModel).rawGetValueAt(i, 0);
          try {
            // use complete match
            if (s.equals(alarmName)) {
              ((ProvAlarmsTableModel) dataModel).rawSetValueAt(new Integer(severity), i, newcol);
            }
          } catch (Exception e) {
            SDebug.printStackTrace(e);
          }
        }
      }
      // Applying the column after all rows are set makes the loaded values take effect together.
      try {
        ((ProvAlarmsTableModel) dataModel).applyToColumn(newcol);
      } catch (Exception e) {
        SDebug.printStackTrace(e);
      }
      appendProfileToTable(newcol, colName, "loaded from file: " + fileName);
      table.sizeColumnsToFit(-1);

      //========Error message stuff=======//

      if (errorCnt >= MAXERRORS) {
        errStrBuff.append("* plus more errors, total= " + errorCnt + "\n");
      }

      // Looked up again by name. A negative index skips the unset check instead of failing.
      newcol = ((ProvAlarmsTableModel) dataModel).columnNameIndex(colName);
      // Rows that no file line matched keep the unset value, so the warning is added whenever any
      // unset row remains.
      if ((newcol < 0) ? false : ((ProvAlarmsTableModel) dataModel).columnContainsUnset(newcol)) {
        errStrBuff.append("\nWarning: At least one row has been set to \"" +
            ProvAlarmsTableCellRenderer.UNSET_TERM + "\".\n" +
            "This may be because of possible errors " +
            "listed above or the file\nmay not contain a " +
            "definition for an alarm in this table.\n" +
            "Please verify the \"" + ProvAlarmsTableCellRenderer.UNSET_TERM +
            "\" values in this loaded profile.");
      }

      //======Bring this message to the user's attention =======//

      if (errStrBuff.length() > 0) {
        // Shown only when some warning text was collected.
        ErrorMsg.displayWarning(this, NEMC.WID_LOAD_WARNINGS_PARAM_2, fileName, errStrBuff.toString());
      }
    }
  }

  /*---------------------------------------------------------------
   * Delete the specified profiles from the node(s)
   */
  public void doDeleteProfiles(String node, ArrayList list) {
    String msg;
    // Collects every profile name that some entity on the node is using.
    HashSet set = new HashSet();

    // get profile usage

    INodeModel componentModel = ((ProvAlarmsTableModel) dataModel).returnNodeInfo(node).getNodeModel();

    // Usage rows are arrays where index 2 holds a profile name and index 3 the entity using it.
    ArrayList pu = getUsageArray(componentModel);
    java.util.Iterator iter = pu.iterator();

    while (iter.hasNext()) {
      Object[] row = (Object[]) iter.next();
      // Rows that are null or have no profile are ignored.
      if (row == null) // protect against empty usage entries.
      {
        continue;
      }
      if (row[2] == null) {
        continue;
      }
      String profile = (String) row[2];
      set.add(profile);
    }
    // For each profile to remove, a profile in use gets a detailed confirmation, and declining
    // keeps it on the node.
    for (int p = 0; p < list.size(); p++) {
      String profileToRemove = (String) list.get(p);
      if (set.contains(profileToRemove)) {
        msg = "The profile " + profileToRemove + " is being actively used on the node " +
            node + ".  Entities on this node using\n" + profileToRemove +
            " will use " + "Inherited" + " instead.\n"
            + "Are you sure you want to remove " + profileToRemove + "?";

        if (!SellatixDialog.yesNoDialog(
            this, msg, "Confirm Profile Removal")) {
          continue;
        }
        // switch all entities using that profile to inherit
        iter = getUsageArray(componentModel).iterator();
        while (iter.hasNext()) {
          Object[] row = (Object[]) iter.next();
          if (row == null) // protect against empty usage entries.
          {
            continue;
          }
          if (row[2] == null) {
            continue;
          }
          // Rows with no entity cannot be reassigned and are skipped.
          if (row[3] == null) {
            continue;
          }
          String profile = (String) row[2];
          if (!profile.equals(profileToRemove)) {
            continue;
          }
          // An entity with no parent is switched to "Default", and any other entity to
          // "Inherited", before the profile is removed.
          IEntityModel entityModel = (IEntityModel) row[3];
          try {
            if (entityModel.getParent() == null) {
              if (db.on()) {
                db.println("node profile was using deleted profile; force to " + "Default" + ".");
              }
              entityModel.setAlarmProfileName("Default");
            } else {
              entityModel.setAlarmProfileName("Inherited");
            }
          } catch (InvalidUpperBound iub) {
            // Failures to switch one entity are logged and do not stop the removal.
            SDebug.printStackTrace(iub);
          } catch (Exception e) {
            SDebug.printStackTrace(e);
          }
        }
      } else {
        // Double check
        msg = "Really delete \"" + profileToRemove + "\" from " + node + "?";
        // An unused profile still needs a simple yes before it is removed.
        if (!SellatixDialog.yesNoDialog(
            this, msg, " Delete Alarm Profile")) {
          continue;
        }
      }
      // The removal call returns a count, and zero or less is reported as a failure for that
      // profile only.
      if (((ProvAlarmsTableModel) dataModel).removeNodeProfileMapping(node, profileToRemove) <= 0) {
        ErrorMsg.displayError(this, NEMC.EID_FAILED_TO_DELETE_PROFILE_PARAM_1,
            "Failed to delete profile " + list.get(p) + " from node " + node);
      }
    }
  }

  /*================================Profile Functions Section=================================*/
  /**----------------------------------------------------------------------------------------
   * Delete the selected profiles from the selected nodes.
   * Profiles in use on a node bring up a warning message first.
   **/
  protected void doDeleteAction() {
    // Only nodes at PROVISIONING level are offered for deletion.
    ArrayList nodeInfoList = getNodeInfoList(SecurityLevel.PROVISIONING);
    ArrayList allProfs = new ArrayList();
    ArrayList allNodes = new ArrayList();

    // Builds the list of node names and a duplicate-free union of their profile names, refreshing
    // each node's mapping first.
    for (int i = 0; i < nodeInfoList.size(); ++i) {
      ProvNodeProfile pnp = (ProvNodeProfile) nodeInfoList.get(i);
      // refresh of node-profile data.
      ((ProvAlarmsTableModel) dataModel).verifyProfilesMatchNode(pnp.getNodeName());
      ArrayList local = pnp.getProfileList();
      for (int p = 0; p < local.size(); ++p) {
        String lp = (String) local.get(p);
        if (!allProfs.contains(lp)) {
          allProfs.add(lp);
        }
      }
      allNodes.add(pnp.getNodeName());
    }

    // Remove permanent profiles
    removePermanentProfiles(allProfs);

    // Sorted so the profile list reads in name order.
    Collections.sort(allProfs);

    // The layout puts the label across row 0, with the node list at column 0 and the profile list
    // at column 1 of row 1.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    JPanel selectionBox = new JPanel();
    selectionBox.setLayout(gridbag);

    c.anchor = GridBagConstraints.NORTHWEST;
    //Label sub-Panel
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    JLabel lab = new JLabel("Select Node+Profile combinations to delete:");
    gridbag.setConstraints(lab, c);
    selectionBox.add(lab);

    //Selection sub-Panel
    c.gridwidth = 1;

    // Both lists allow the user to pick several items; every selected node is paired with every
    // selected profile.
    JList leftList = new JList(allNodes.toArray());
    JList rightList = new JList(allProfs.toArray());
    leftList.setBorder(BorderFactory.createLoweredBevelBorder());
    rightList.setBorder(BorderFactory.createLoweredBevelBorder());
    UScrollPane leftPane = new UScrollPane();
    UScrollPane rightPane = new UScrollPane();
    leftPane.getViewport().setView(leftList);
    rightPane.getViewport().setView(rightList);
    leftPane.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), "Node Names"));
    rightPane.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), "Profile Names"));
    leftPane.setPreferredSize(SELECTIONBOX_DIM);
    rightPane.setPreferredSize(SELECTIONBOX_DIM);

    c.gridx = 0;
    c.gridy = 1;

    // Combination selection
    gridbag.setConstraints(leftPane, c);
    selectionBox.add(leftPane);
    c.gridx = 1;
    c.gridy = 1;

    gridbag.setConstraints(rightPane, c);
    selectionBox.add(rightPane);

    String ok = "OK";
    Object[] foo = {"", selectionBox};
    Object[] options = {ok, "Cancel"};
    JOptionPane comboPane = new JOptionPane(foo, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
    ArrayList dlgObjects = new ArrayList();
    dlgObjects.add(comboPane); //0
    dlgObjects.add(leftList); //1
    dlgObjects.add(rightList); //2

    // The dialog receives the option pane and both lists in the order marked by the numbers.
    NodeProfileDeletionDialog cd = NodeProfileDeletionDialog.instance(this, true,
        "Select Node/Profile Combinations for Delete", dlgObjects);
    cd.setResizable(false); //stop user from messing with the size and causing problems.
    try {
      cd.show();
      // Any exception in the dialog or the deletion, including from this check, is only logged at
      // finest level.
      if (!comboPane.getValue().equals(ok)) {
        return;
      }
      boolean bogieFlag = false;

      Object[] selNodes = leftList.getSelectedValues();
      Object[] selProfiles = rightList.getSelectedValues();

      // Each selected node is refreshed and then receives only the selected profiles it actually
      // has.
      for (int n = 0; n < selNodes.length; ++n) {
        String node = (String) selNodes[n];

        ((ProvAlarmsTableModel) dataModel).verifyProfilesMatchNode(node);

        // Find profile list for node
        ArrayList profilesPresent = null;
        // The profile list comes from the node list captured before the dialog opened, with the
        // last name match winning.
        for (int i = 0; i < nodeInfoList.size(); ++i) {
          ProvNodeProfile pnp = (ProvNodeProfile) nodeInfoList.get(i);
          if (pnp.getNodeName().equals(node)) {
            profilesPresent = pnp.getProfileList();
          }
        }

        // Find profiles to delete for node
        ArrayList profilesToDelete = new ArrayList();
        for (int p = 0; p < selProfiles.length; ++p) {
          if (profilesPresent != null) {
            if (profilesPresent.contains(selProfiles[p])) {
              profilesToDelete.add(selProfiles[p]);
            }
          }
        }

        // Start deleting profiles
        if (profilesToDelete.size() > 0) {
          if (db.on()) {
            db.println("Remove from " + node + ":");
            for (int p = 0; p < profilesToDelete.size(); ++p) {
              db.println(profilesToDelete.get(p).toString());
            }
          }
          // Removes the profiles present on this node, asking for confirmation per profile.
          doDeleteProfiles(node, profilesToDelete);
        } else {
          // This Node + Profile combination was invalid
          bogieFlag = true;
        }
      }
      // Example: nodes A holding P1 and B holding P2 with A, B and P1 selected. A loses P1, B has
      // none, so one warning is shown after the loop.
      if (bogieFlag) {
        ErrorMsg.displayWarning(this, NEMC.WID_INVALID_NODE_PROFILE_COMBINATION);
      }
    } catch (Exception e) {
      db.finest("Exception in doDeleteAction() - silent catch " + e);
    }
    return;
  }

  /*================================Import Section=================================*/
  protected void doLoadAction() {
    // Loading only needs RETRIEVE level, a lower requirement than storing or deleting.
    ArrayList nodeInfoList = getNodeInfoList(SecurityLevel.RETRIEVE);

    // Create import dialog
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    JPanel dchoicePanel = new JPanel();
    dchoicePanel.setLayout(gridbag);

    c.anchor = GridBagConstraints.NORTHWEST;
    //Label sub-Panel
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    JLabel dc = new JLabel("Select where to load profile from:");
    gridbag.setConstraints(dc, c);
    dchoicePanel.add(dc);

    c.gridwidth = 1;
    JRadioButton fBox;
    JRadioButton nBox;
    // Grouping the two buttons makes the source choice exclusive.
    nBox = new JRadioButton("From Node ");
    fBox = new JRadioButton("From File    ");
    ButtonGroup imports = new ButtonGroup();
    imports.add(nBox);
    imports.add(fBox);

    c.anchor = GridBagConstraints.NORTHWEST;

    //==============Node select component==============

    ProvNodeProfileSelector npsc =
        new ProvNodeProfileSelector(nodeInfoList, this, (ProvAlarmsTableModel) dataModel, nBox);
    // The node and profile selector goes in row 1, the file editor in row 2.
    c.gridx = 0;
    c.gridy = 1;
    gridbag.setConstraints(npsc.getPanel(), c);
    dchoicePanel.add(npsc.getPanel());

    //==============File select component==============

    FilePropertyEditor fpe = new FilePropertyEditor(fBox);
    // The file chooser filters for the .pfl extension used by store as well.
    fpe.setFilter("Provisionable Alarms Files (*.pfl)", "pfl");

    c.gridx = 0;
    c.gridy = 2;
    gridbag.setConstraints(fpe, c);
    dchoicePanel.add(fpe);

    // make the choice of loading mutually exclusive
    class FromListener implements ActionListener {
      /**
       * Enables only the input that belongs to the chosen source.
       */
      public void actionPerformed(ActionEvent e) {
        if (e.getSource() == nBox) {
          npsc.setEnabled(true);
          fpe.setEnabled(false);
        } else {
          npsc.setEnabled(false);
          fpe.setEnabled(true);
        }
      }
    }
    FromListener fromListener = new FromListener();
    nBox.addActionListener(fromListener);
    fBox.addActionListener(fromListener);
    // Clicking fires the listener, so the dialog opens with the node source chosen and the file
    // editor disabled.
    nBox.doClick();

    // put up dialog
    String ok = "OK";
    Object[] foo = {"", dchoicePanel};
    // The third option is the help button caption.
    Object[] options = {ok, "Cancel", CSHelpButton.getCaption()};
    JOptionPane prof = new JOptionPane(
        foo,
        JOptionPane.PLAIN_MESSAGE,
        JOptionPane.YES_NO_OPTION,
        null,
        options,
        options[0]);

    // The dialog receives the option pane, selector, node button and file editor in the order
    // marked by the numbers.
    ArrayList dlgObjects = new ArrayList();
    dlgObjects.add(prof); //0
    dlgObjects.add(npsc); //1
    dlgObjects.add(nBox); //2
    dlgObjects.add(fpe); //3

    ProfileLoadDialog cd = ProfileLoadDialog.instance(this, true, "Load Profile(s)", dlgObjects);

    cd.setResizable(false); //stop user from messing with the size and causing problems.

    try {

      cd.show();
      // Only OK leads to an import. The radio button chooses between node and file.
      if (prof.getValue().equals(ok)) {
        if (nBox.isSelected()) {
          // One node and any number of its profiles are imported in one call.
          Object node = npsc.getNodeList().getSelectedValue();
          Object[] profileList = npsc.getAvailableProfiles().getSelectedValues();
          for (int i = 0; i < profileList.length; ++i) {
            if (db.on()) {
              db.println(i + (String) npsc.getNodeList().getSelectedValue()
                  + " -> " + profileList[i]);
            }
          }
          doImportNode((String) node, profileList);
        } else {
          // The file editor's value is passed as a path; a null value imports nothing.
          doImportFile((String) fpe.getValue());
        }
      }
    } catch (Exception e) {
      db.finest("Exception in doLoadAction() - silent catch " + e);
    }

    // make sure the listeners are no longer referred to.

    nBox.removeActionListener(fromListener);
    fBox.removeActionListener(fromListener);

  }

  /*================================Export Section=================================*/
  protected void doStoreAction() {
    int[] cols;

    JRadioButton fBox;
    JRadioButton nBox;

    boolean implicitColumn = false;

    // With nothing selected, the first editable view column is selected automatically and
    // implicitColumn records that for the label.
    if (table.getSelectedColumns().length == 0) {
      // no columns were selected: use the first editable one
      TableColumnModel columnModel = table.getColumnModel();
      for (int j = 0; j < table.getColumnCount(); j++) {
        int col = columnModel.getColumn(j).getModelIndex();
        if (((ProvAlarmsTableModel) dataModel).isColumnEditable(col)) {
          // autoselect the first editable column
          table.setColumnSelectionInterval(j, j);
          implicitColumn = true;
          break;
        }
      }
      // No editable column means nothing can be stored.
      if (table.getSelectedColumns().length == 0) {
        ErrorMsg.displayError(this, NEMC.EID_CANT_AUTOSELECT_PROFILE);
        return;
      }
    }
    //------------------------------------------------------------
    if (db.on()) {
      db.println("doStoreAction");
    }
    // Every PROVISIONING node's mapping is refreshed before the store dialog reads the node list.
    ArrayList nodeInfoList = getNodeInfoList(SecurityLevel.PROVISIONING);
    for (int i = 0; i < nodeInfoList.size(); ++i) {
      ProvNodeProfile pnp = (ProvNodeProfile) nodeInfoList.get(i);

      ((ProvAlarmsTableModel) dataModel).verifyProfilesMatchNode(pnp.getNodeName());
    }

    ArrayList qView = new ArrayList();
    StringBuffer colBuffer = new StringBuffer();
    //------------------------------------------------------------
    cols = table.getSelectedColumns();

    // Collects each selected profile's name for the list and label, converting view to model index
    // for the unset check.
    for (int i = 0; i < cols.length; ++i) {
      int col = cols[i];
      qView.add(table.getColumnName(col));
      colBuffer.append(table.getColumnName(col));
      if (i < (cols.length - 1)) {
        colBuffer.append("\n");
      }
      int j = table.getColumnModel().getColumn(col).getModelIndex();

      // issue a warning if the profile has unset values
      if (((ProvAlarmsTableModel) dataModel).columnContainsUnset(j)) {
        // Declining for any one profile ends the whole store, not just that profile.
        String temp =
            "There is at least one " + "\"" + ProvAlarmsTableCellRenderer.UNSET_TERM +
                "\"" + " value in the profile '" + table.getColumnName(col) + "'.\nAre you sure" +
                " you wish to store this profile anyway?";
        String caption = "At least one " + "\"" + ProvAlarmsTableCellRenderer.UNSET_TERM +
            "\"" + " value in profile.";

        if (!SellatixDialog.yesNoDialog(this, temp, caption)) {
          return;
        }
      }
    }

    JPanel dchoicePanel = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    dchoicePanel.setLayout(gridbag);

    nBox = new JRadioButton("To Node(s) ");
    fBox = new JRadioButton("To File     ");
    ButtonGroup storeService = new ButtonGroup();
    storeService.add(nBox);
    storeService.add(fBox);

    // A file holds one profile, so the file target is disabled when more than one profile is
    // selected.
    if (qView.size() > 1) {
      fBox.setEnabled(false);
    }
    c.anchor = GridBagConstraints.NORTHWEST;
    //Label sub-Panel
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;

    JPanel alabel = new JPanel();
    alabel.setLayout(new BorderLayout());
    JLabel slab = new JLabel("Select where to store the following profiles:");
    alabel.add(slab, BorderLayout.NORTH);
    // Tells the user the column was picked automatically rather than by selection.
    if (implicitColumn) {
      colBuffer.append(" (autoselected)");
    }
    // A read-only text area shows the profile names, one per line, styled to look like a label.
    JTextArea alar = new JTextArea(colBuffer.toString());
    alar.setForeground(slab.getForeground());
    alar.setColumns(60);
    alar.setLineWrap(true);
    alar.setEditable(false);
    UScrollPane darmScroller = new UScrollPane(alar, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // The fixed height shows about two lines, with a vertical scroll bar for longer lists.
    darmScroller.setPreferredSize(new Dimension(300, 40));

    alabel.add(darmScroller);

    gridbag.setConstraints(alabel, c);
    dchoicePanel.add(alabel);

    c.gridwidth = 1;

    //==============Node select component==============

    ProvNodeSelector nsc = new ProvNodeSelector(nodeInfoList, qView, nBox);
    // The node selector goes in row 1 of the dialog.
    JPanel npp = nsc.getPanel();
    c.gridx = 0;
    c.gridy = 1;
    gridbag.setConstraints(npp, c);
    dchoicePanel.add(npp);

    if (db.on()) {
      db.print("List to store is: ");
      for (int i = 0; i < nodeInfoList.size(); ++i) {
        db.print(nodeInfoList.get(i) + " ");
      }
      db.println("");
    }

    //==============File select component==============

    FilePropertyEditor fpe = new FilePropertyEditor(fBox);
    fpe.setFilter("Provisionable Alarms Files (*.pfl)", "pfl");
    // Renames the chooser's approve button and sets the append-filter option on the file editor.
    fpe.setApproveButtonText("Select");
    fpe.setAppendFilter(true);

    c.gridx = 0;
    c.gridy = 2;
    gridbag.setConstraints(fpe, c);
    dchoicePanel.add(fpe);


    // Enables only the target the user chose, mirroring the load dialog.
    class ToListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource() == nBox) {
          nsc.setEnabled(true);
          fpe.setEnabled(false);
        } else {
          nsc.setEnabled(false);
          fpe.setEnabled(true);

        }
      }
    }
    ToListener toListener = new ToListener();
    nBox.addActionListener(toListener);
    fBox.addActionListener(toListener);
    // Starts with the node target chosen, so the file editor begins disabled.
    nBox.doClick();

    String ok = "OK";
    Object[] foo = {"", dchoicePanel};
    Object[] options = {ok, "Cancel", CSHelpButton.getCaption()};
    JOptionPane deni = new JOptionPane(
        foo,
        JOptionPane.PLAIN_MESSAGE,
        JOptionPane.YES_NO_OPTION,
        null,
        options,
        options[0]);
    // Gives the text area the option pane's background so it blends in.
    alar.setBackground(deni.getBackground());
    ArrayList dlgObjects = new ArrayList();
    // The dialog receives the option pane, node selector and node button in the order marked by
    // the numbers.
    dlgObjects.add(deni); //0
    dlgObjects.add(nsc); //1
    dlgObjects.add(nBox); //2

    ProfileStoreDialog cd = ProfileStoreDialog.instance(this, true, "Store Profile(s)", dlgObjects);
    cd.setResizable(false); //stop user from messing with the size and causing problems.
    try {
      cd.show();
      if (deni.getValue().equals(ok)) {
        if (nBox.isSelected()) {
          Object[] nodes = nsc.getNodeList().getSelectedValues();
          // Stores every selected column to each selected node; cols still holds view indices.
          doStoreNode(nodes, cols);
        } else {
          // Only the first selected column is written, matching the single-profile limit on file
          // storage.
          doStoreFile((String) fpe.getValue(), cols[0]);
        }
      }
    } catch (Exception e) {
      db.finest("Exception in doStoreAction() - silent catch " + e);
    }

    // Listeners are removed after the dialog closes, as in the load dialog.
    nBox.removeActionListener(toListener);
    fBox.removeActionListener(toListener);

  }

  protected void doCloneAction() {
    int[] cols;

    cols = table.getSelectedColumns();
    // The source is read from the first selected view column and named through the model.
    int selected = cols[0];
    table.getRowCount();
    String columnName = table.getColumnName(selected);

    // Cloning needs exactly one highlighted column.
    if (table.getSelectedColumnCount() != 1) {
      ErrorMsg.displayError(this, NEMC.EID_COLUMN_HIGHLIGHTED);
      return;
    }

    //------------------------------------------------------------
    JTextField profileName = new JTextField();
    profileName.setDocument(new FixedLengthDocument(64));

    Object[] foo = {"New Profile Name", profileName};
    String ok = "OK";
    Object[] options = {ok, "Cancel"};
    JOptionPane cloner = new JOptionPane(
        foo,
        JOptionPane.PLAIN_MESSAGE,
        JOptionPane.YES_NO_OPTION,
        null,
        options,
        options[0]);
    ArrayList dlgObjects = new ArrayList();
    dlgObjects.add(cloner); //0
    dlgObjects.add(profileName); //1
    dlgObjects.add(this); //2
    // The dialog title names the source profile.
    ProfileRenameDialog cd = ProfileRenameDialog.instance(this, true,
        "Clone Profile " + "\"" + columnName + "\"", dlgObjects);

    OptionPaneTextFieldFocus(cloner, profileName, ok);

    String profName;
    try {
      cd.show();
      if (!cloner.getValue().equals(ok)) {
        return; //abort
      }
      // A taken name gets a copy suffix. A null result means no free name, and nothing is created.
      if ((profName = profileExists(profileName.getText(), true)) == null) {
        return; // abort
      }
    } catch (Exception e) {
      // Any exception from the dialog leaves the table unchanged.
      return; // do nothing if dialog is canceled
    }
    // setup profile w/ inheritance
    ((ProvAlarmsTableModel) dataModel)
        .setupNewProfile(profName,
            "cloned from profile: " + columnName,
            0);

    // Severities are copied by column name from the source into the new column.
    int cc = ((ProvAlarmsTableModel) dataModel).columnNameIndex(profName);
    ((ProvAlarmsTableModel) dataModel).copyAllSeverities(columnName, profName);

    try {
      // Forcing dirty makes the clone count as changed until stored.
      forceColumnApply(cc);
    } catch (Exception e) {
      SDebug.printStackTrace(e);
    }
    appendProfileToTable(cc, profName, "cloned from profile: " + columnName);
    table.sizeColumnsToFit(-1);

  }

  /* Remove the selected profile from the editor */
  protected void doRemoveAction() {
    String mesg = "";

    // Removal works on exactly one highlighted profile.
    if (table.getSelectedColumnCount() != 1) {
      ErrorMsg.displayError(this, NEMC.EID_PROFILE_HIGHLIGHTED);
      return;
    }

    int selected = table.getSelectedColumns()[0];
    // The selected view column is converted to the model index used by the checks below.
    int col = table.getColumnModel().getColumn(selected).getModelIndex();
    // A modified profile needs confirmation before it is removed.
    if (((ProvAlarmsTableModel) dataModel).columnIsDirty(col)) {
      mesg = "This profile has been modified.  " + "Are you sure you want to remove it?";
      if (!SellatixDialog.yesNoDialog(this,
          mesg, "Confirm Profile Removal")) {
        return;
      }
    }
    // Permanent profiles cannot be removed. This check runs after the confirmation, so a confirmed
    // removal can still be refused.
    if (((ProvAlarmsTableModel) dataModel).isColumnPermanent(col)) {
      ErrorMsg.displayError(this, NEMC.EID_PERMANENT_COLUMN);
      return;
    }

    String columnName = dataModel.getColumnName(col);

    ((ProvAlarmsTableModel) dataModel).removeProfile(columnName);
    // The model column goes first, then the view column, whose removal re-binds the remaining
    // model indices by name.
    removeProfileFromTable(columnName);
    // Dirty state is recomputed, since the removed column may have been the only dirty one.
    syncDirty();
    table.sizeColumnsToFit(-1);
  }

  protected void doResetAction() {
    // reset each selected column from its model,
    // asking first for modified ones
    int[] profile = table.getSelectedColumns();
    String msg;
    // Resetting needs at least one selected profile.
    if (profile.length < 1) {
      ErrorMsg.displayError(null, NEMC.EID_SELECT_PROFILES);
      return;
    }

    for (int i = 0; i < profile.length; ++i) {
      int modelColIndex = table.getColumnModel().getColumn(profile[i]).getModelIndex();
      // A non-editable column stops the whole loop. Columns before it in the selection have
      // already been reset.
      if (!((ProvAlarmsTableModel) dataModel).isColumnEditable(modelColIndex)) {
        ErrorMsg.displayError(this, NEMC.EID_RESET_COLUMN,
            "Non-editable Column");
        return;
      }

      // A modified profile needs confirmation, and declining skips only that column.
      if (((ProvAlarmsTableModel) dataModel).columnIsDirty(modelColIndex)) {
        msg = "The profile " +
            ((ProvAlarmsTableModel) dataModel).getColumnName(modelColIndex) +
            "" +
            " has been modified.  " +
            "Are you sure you want to reset this profile?";
        if (!SellatixDialog.yesNoDialog(this,
            msg, "Confirm Profile Reset")) {
          continue; //cancelled
        }
      }
      try {
        // Discards any open cell editor without committing it, so the refreshed values are not
        // overwritten by a pending edit.
        table.removeEditor();
        ((ProvAlarmsTableModel) dataModel).refreshFromColumn(modelColIndex);

        // refresh the hidden rows if that action is selected
        if (hideRowsCheckBox.isSelected()) {
          ((ProvAlarmsTableModel) dataModel).hideIdenticalRows();
        }
        // Sync dirty
        syncDirty();
      } catch (Exception e) {
        // A failed refresh is reported and the loop moves on to the next column.
        ErrorMsg.displayError(this, NEMC.EID_FAIL_REFRESH_PANE);
        SDebug.printStackTrace(e);
      }

      continue; //keep trying to refresh all of the profiles

    }

  }

  protected void doRenameAction() {
    JTextField textField = null;
    String profName;
    //------------------------------------------------------------
    if (table.getSelectedColumnCount() != 1) {
      ErrorMsg.displayError(this, NEMC.EID_PROFILE_HIGHLIGHTED);
      return;
    }
    int selected = table.getSelectedColumns()[0];
    // The TableColumn is kept so its header can be renamed together with the model column.
    TableColumn col = table.getColumnModel().getColumn(selected);
    int profile = col.getModelIndex();
    // Permanent profiles keep their names.
    if (((ProvAlarmsTableModel) dataModel).isColumnPermanent(profile)) { //cannot rename permanent profiles
      ErrorMsg.displayError(this, NEMC.EID_RENAME_COLUMN);
      return;
    }

    textField = new JTextField(30);
    textField.setDocument(new FixedLengthDocument(64));
    Object[] foo = {"New Profile Name", textField};
    String ok = "OK";
    Object[] options = {ok, "Cancel"};
    JOptionPane renamer = new JOptionPane(
        foo,
        JOptionPane.PLAIN_MESSAGE,
        JOptionPane.YES_NO_OPTION,
        null,
        options,
        options[0]);

    ArrayList dlgObjects = new ArrayList();
    dlgObjects.add(renamer); //0
    dlgObjects.add(textField); //1
    dlgObjects.add(this); //2
    ProfileRenameDialog cd = ProfileRenameDialog.instance(this, true,
        "Rename Profile (" + table.getColumnName(selected) + ")", dlgObjects);

    // Make the OptionPane react to ENTER in the JTextField, just as
    // if the Ok button had been hit.

    OptionPaneTextFieldFocus(renamer, textField, ok);

    try {
      cd.show();
      Object button = renamer.getValue();
      if (!(button).equals(ok)) {
        return; //abort rename
      }
      // make sure the new name is unique
      if ((profName = profileExists(textField.getText(), true)) == null) {
        return;
      }

      // Header and model name are changed together. removeProfileFromTable and
      // selectivelyEnableStoreButton find model indices by header text, so the two must stay
      // equal.
      col.setHeaderValue(profName);
      ((ProvAlarmsTableModel) dataModel).setColumnName(profile, profName);

      // The renamed column counts as changed until stored.
      forceColumnApply(profile);

      table.sizeColumnsToFit(-1); //Make table fit to header width
      // Relayouts and repaints the header so the new name and width show at once.
      table.getTableHeader().resizeAndRepaint();
    }// end try
    catch (Exception e) {
      db.finest("Exception in doRenameAction() - silent catch " + e);
      return; // do nothing if dialog is canceled
    }

  }

  protected void doAvailableAction() {
    String name = "Available Profiles on Each Node";

    // Each readable node's mapping is refreshed so the pane shows current data; mode 0 is used for
    // available profiles.
    ArrayList nodeInfoList = getNodeInfoList(SecurityLevel.RETRIEVE);
    for (int i = 0; i < nodeInfoList.size(); ++i) {
      ProvNodeProfile pnp = (ProvNodeProfile) nodeInfoList.get(i);
      // refresh of node-profile data.
      ((ProvAlarmsTableModel) dataModel).verifyProfilesMatchNode(pnp.getNodeName());
    }

    ProvAlarmsUsagePane pau = ProvAlarmsUsagePane.instance(name, this, 0);
    pau.display();
  }

  protected void doCompareAction() {
    // Comparing needs at least two highlighted columns.
    if (table.getSelectedColumnCount() < 2) {
      ErrorMsg.displayError(this, NEMC.EID_NEED_TWO_COLS_HIGHLIGHTED);
      return;
    }

    int[] selectedColumns;
    selectedColumns = table.getSelectedColumns();

    // for redoing the column geometry in the compare panel
    int[] tableWidths = new int[selectedColumns.length];
    int[] modelPlacement = new int[selectedColumns.length];

    // Widths and model indices are gathered in selection order so the compare pane can copy the
    // column layout.
    for (int tc = 0; tc < selectedColumns.length; tc++) {
      TableColumn tableColumn = table.getColumnModel().getColumn(selectedColumns[tc]);
      tableWidths[tc] = tableColumn.getWidth();
      modelPlacement[tc] = tableColumn.getModelIndex();
    }

    try {
      ProvAlarmsComparePane pacp = new ProvAlarmsComparePane(this, dataModel, modelPlacement, tableWidths);
      pacp.display();
    } catch (ProvAlarmsComparePane.IdenticalProfilesException ipe) {
      // The compare pane throws this when the chosen profiles do not differ, and the user gets a
      // notice instead.
      SellatixDialog.infoDialog(this, "The profiles are identical.", "No Differences");
    }

  }

  protected boolean doUsageAction() {
    String name = "Usage of Profiles on Each Node";

    // Mode 1 of the usage pane shows usage instead of availability. The result is always true.
    ProvAlarmsUsagePane pau = ProvAlarmsUsagePane.instance(name, this, 1);
    pau.display();

    return true;
  }

  /**
   * Get the node-profile usage matrix
   */
  ArrayList getProfileUsage() {
    ArrayList usage = new ArrayList();

    // Rows of all RETRIEVE-level nodes are concatenated into one list. No nodes gives an empty
    // list.
    INodeModel[] nodeModels = ((ProvAlarmsTableModel) dataModel).returnNodeModels(SecurityLevel.RETRIEVE);

    for (int i = 0; i < nodeModels.length; ++i) {
      if (db.on()) {
        db.println(i + " getting usage of " + nodeModels[i].getName());
      }
      usage.addAll(getUsageArray(nodeModels[i]));
    }

    return usage;
  }

  public static ArrayList getUsageArray(
      INodeModel gm) {

    // Returns the node's usage rows as they are, and the delete code reads index 2 and index 3
    // from each row.
    return gm.getAlarmProfileUsage();
  }

  /*================================GUI control Section=================================*/
  public void actionPerformed(ActionEvent e) {
    // The command is the decimal index set on each button and popup item. A non-numeric command
    // would make parseInt throw.
    int commandValue = Integer.parseInt(e.getActionCommand());
    if (commandValue == LOAD_FUNCTION) {
      doLoadAction();
    } else if (commandValue == STORE_FUNCTION) {
      doStoreAction();
    } else if (commandValue == DELETEPROFILE_FUNCTION) {
      doDeleteAction();
    } else if (commandValue == CLONEPROFILE_FUNCTION) {
      doCloneAction();
    } else if (commandValue == RENAMEPROFILE_FUNCTION) {
      doRenameAction();
    } else if (commandValue == REMOVEPROFILE_FUNCTION) {
      doRemoveAction();
    } else if (commandValue == RESET_FUNCTION) {
      doResetAction();
    } else if (commandValue == COMPAREPROFILE_FUNCTION) {
      doCompareAction();
    } else if (commandValue == AVAILABLEPROFILE_FUNCTION) {
      doAvailableAction();
    } else if (commandValue == USAGEPROFILE_FUNCTION) {
      doUsageAction();
    } else if (commandValue == TEST_FUNCTION) {
      doTestAction();
    } else if (commandValue == NEWPROFILE_FUNCTION) {
      doNewProfile();
    } else {
      // An index with no matching constant is only logged.
      if (db.on()) {
        db.println("ProvAlarmsPane: no ActionPerformed command!");
      }
    }
  }

  /**
   * More than two view columns means the alarm column, the reference column and at least one more
   * profile are shown. Example: with exactly two, the toggle is disabled, unchecked and relabelled
   * with the default text.
   */
  protected void triggerToggleCheckBox() {
    // need more than two columns to hide reference values
    boolean moreThanTwo = table.getColumnCount() > 2;

    if (toggleCheckBox != null) {
      toggleCheckBox.setEnabled(moreThanTwo);
      if (!toggleCheckBox.isEnabled()) {
        toggleCheckBox.setSelected(false);
        toggleCheckBox.setText(HIDE_STRING);
      } else {
        // The label names the profile at model column 1, whose values the toggle hides.
        toggleCheckBox.setText("Hide values matching profile " +
            ((ProvAlarmsTableModel) dataModel).getColumnName(1));
      }
    }
  }

  /**
   * Draws each combo entry as the shared label for its severity, taken from
   * ProvAlarmsTableCellRenderer.labels by the Integer value. These labels are shared, so their
   * colors are reset on every render.
   */
  class ProvSeverityListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
      if (value == null) {
        if (db.on()) {
          db.println("LIST CELL VALUE WAS NULL?");
        }
      }
      // Each value must be an Integer within the bounds of the labels array.
      Integer val = (Integer) value;

      JLabel label = ProvAlarmsTableCellRenderer.labels[val.intValue()];

      if (isSelected) {
        label.setBackground(list.getSelectionBackground());
        ProvAlarmsTableCellRenderer.labels[val.intValue()].setForeground(Color.white);
      } else {
        label.setBackground(list.getBackground());
        ProvAlarmsTableCellRenderer.labels[val.intValue()].setForeground(Color.black);
      }
      return label;
    }
  }

  /**----------------------------------------------------------------
   * Give the column a combo box editor listing all severities.
   */
  protected void setAlarmCellRenderer(TableColumn tc) {

    // Clearing selectedItemReminder makes JComboBox treat every contents change as a new selection
    // and fire its events. Hiding the popup before the action event closes the list before the
    // cell editor acts on the choice.
    JComboBox cb = new JComboBox() {

      public void contentsChanged(ListDataEvent e) {
        selectedItemReminder = null;
        super.contentsChanged(e);
      }

      protected void fireActionEvent() {
        hidePopup();
        super.fireActionEvent();
      }
    };

    // These are the severities offered for every editable profile cell, in this list order.
    cb.addItem(ISetSeverity.SET_NOT_REPORTED);
    cb.addItem(ISetSeverity.SET_NOT_ALARMED);
    cb.addItem(ISetSeverity.SET_MINOR);
    cb.addItem(ISetSeverity.SET_MAJOR);
    cb.addItem(ISetSeverity.SET_CRITICAL);
    cb.addItem(ISetSeverity.SET_UNSET);
    cb.addItem(ISetSeverity.SET_TRANSPARENT);
    cb.setRenderer(new ProvSeverityListCellRenderer());
    // DefaultCellEditor with the combo box gives each cell the severity drop-down.
    tc.setCellEditor(new DefaultCellEditor(cb));
  }

  /**---------------------------------------------------------
   * Reset the cell renderers of all profile columns; all but
   * the reference column also get a severity editor.
   */
  protected void forceTableCellRender() {
    // Works through view columns. Model column 0 keeps its default renderer, model column 1 gets
    // only the profile renderer, and the others also get the severity editor.
    for (int i = 0; i < table.getColumnCount(); ++i) {
      ProvAlarmsTableCellRenderer pr = new ProvAlarmsTableCellRenderer();
      TableColumn col = table.getColumnModel().getColumn(i);
      int modelCol = col.getModelIndex();
      if (modelCol != 0) {
        col.setCellRenderer(pr);
        if (modelCol != 1) //reference column cannot change
        {
          setAlarmCellRenderer(col);
        }
      }
    }
  }

  /**----------------------------------------------------------------
   * With exactly two columns, enable the store button iff one of them
   * is an editable profile; otherwise enable it iff only storable
   * profiles are selected.
   */
  protected void selectivelyEnableStoreButton() {

    // Called from column model events that can arrive before createButtonPanel has filled the
    // array.
    if (buttons[STORE_FUNCTION] == null) //not initialized?
    {
      return;
    }

    boolean storeButton = false;

    // With exactly two view columns, store is enabled if either column's header names an editable
    // model column. A header the model does not know turns it off.
    if (table.getColumnCount() == 2) //shortcut?
    {
      // check to see if an editable column is shown
      for (Enumeration e = table.getColumnModel().getColumns(); e.hasMoreElements(); ) {
        TableColumn tc = (TableColumn) e.nextElement();
        String prof = (String) tc.getHeaderValue();
        ProvAlarmsTableModel tm = (ProvAlarmsTableModel) this.dataModel;
        int mc = tm.columnNameIndex(prof);
        if (mc < 0) //unknown column
        {
          storeButton = false;
          break;
        }
        if (tm.isColumnEditable(mc)) {
          storeButton = true;
          break;
        }
      }
    } else {
      // With any other column count, the current selection decides.
      storeButton = containsOnlyStorableProfiles();
    }
    buttons[STORE_FUNCTION].setEnabled(storeButton);
    return;
  }

  public void columnAdded(TableColumnModelEvent e) {
    // Adding or removing a column can change the two-column case, so store is re-evaluated.
    selectivelyEnableStoreButton();
  }

  public void columnMarginChanged(ChangeEvent e) {
  }

  public void columnMoved(TableColumnModelEvent e) {
  }

  public void columnRemoved(TableColumnModelEvent e) {

    selectivelyEnableStoreButton();

  }

  public void columnSelectionChanged(ListSelectionEvent e) {
  }

  /*================================buttonpanel=================================*/

  class TableSelectionListener implements ListSelectionListener {
    /**
     * The event source is the column selection model, whose emptiness decides the first branch
     * below.
     */
    public void valueChanged(ListSelectionEvent e) {
      ListSelectionModel lsm = (ListSelectionModel) e.getSource();
      numColumnsSelected = table.getSelectedColumns().length;
      boolean conditionSelected = false;
      // conditionSelected records whether model column 0 is in the selection.
      for (int i = 0; i < table.getSelectedColumns().length; i++) {
        int modelCol = table.getColumnModel().getColumn(table.getSelectedColumns()[i]).getModelIndex();
        if (modelCol == 0) {
          conditionSelected = true;
          break;
        }
      }
      // Update Status Bar with selected profile name
      if (numColumnsSelected == 1) {
        // With one column selected, the status bar names its profile, adds the description when
        // present, and marks model column 1 as the reference column.
        int selected = table.getColumnModel().getColumn(table.getSelectedColumns()[0]).getModelIndex();
        String profName = ((ProvAlarmsTableModel) dataModel).getColumnName(selected);
        String profDesc = ((ProvAlarmsTableModel) dataModel).getColumnDesc(selected);
        String sbText = "Alarm Profile ";
        String rem = (selected == 1) ?
            " " + "[REFERENCE COLUMN]" + " " : " ";
        if ((profDesc == null) || profDesc.length() == 0) {
          uiToolkit.setSBText(sbText + "\"" + profName + "\"" + rem);
        } else {
          uiToolkit.setSBText(sbText + "\"" + profName + "\" (" + profDesc + ")" + rem);
        }
      } else {
        uiToolkit.setSBText("");
      }

      boolean exactlyTwo = table.getColumnCount() == 2;

      // Delete, Available and Usage stay enabled whatever is selected.
      buttons[DELETEPROFILE_FUNCTION].setEnabled(true);
      buttons[AVAILABLEPROFILE_FUNCTION].setEnabled(true);
      buttons[USAGEPROFILE_FUNCTION].setEnabled(true);

      // With nothing selected, store is possible only in the two-column case, and compare, rename,
      // clone, remove and reset end disabled.
      if (lsm.isSelectionEmpty()) {

        buttons[CLONEPROFILE_FUNCTION].setEnabled(true);

        if (exactlyTwo) {
          selectivelyEnableStoreButton();
        } else {
          buttons[STORE_FUNCTION].setEnabled(false);
        }

        buttons[COMPAREPROFILE_FUNCTION].setEnabled(false);
        buttons[RENAMEPROFILE_FUNCTION].setEnabled(false);
        buttons[CLONEPROFILE_FUNCTION].setEnabled(false);
        buttons[REMOVEPROFILE_FUNCTION].setEnabled(false);
        buttons[RESET_FUNCTION].setEnabled(false);
      } else {
        // Having column 0 in the selection disables store and reset.
        if (conditionSelected == true) {
          // If first column selected
          buttons[STORE_FUNCTION].setEnabled(false);
          buttons[RESET_FUNCTION].setEnabled(false);
        } else {
          selectivelyEnableStoreButton();
        }
        // Compare needs at least two selected columns, none of them column 0.
        if ((numColumnsSelected <= 1) || (conditionSelected == true)) {
          buttons[COMPAREPROFILE_FUNCTION].setEnabled(false);
        } else {
          buttons[COMPAREPROFILE_FUNCTION].setEnabled(true);
        }

        // Clone, rename and remove need exactly one selected profile column.
        if ((numColumnsSelected != 1) || conditionSelected) {
          buttons[CLONEPROFILE_FUNCTION].setEnabled(false);
          buttons[RENAMEPROFILE_FUNCTION].setEnabled(false);
          buttons[REMOVEPROFILE_FUNCTION].setEnabled(false);
        } else {
          buttons[CLONEPROFILE_FUNCTION].setEnabled(true);
          buttons[RENAMEPROFILE_FUNCTION].setEnabled(true);
          buttons[REMOVEPROFILE_FUNCTION].setEnabled(true);
        }
      }
    }

  }

  // Put all control buttons under tableview
  protected JComponent createButtonPanel() {
    // Titles are indexed by the function constants, so their order must match them.
    String titles[] = {"Load...", "Store...", "Delete...", "Clone...", "Rename...", "Remove", "Reset", "Compare",
        "Available", "Usage", "***Test***", "New..."};

    // Create all buttons
    Insets zapVit = new Insets(2, 1, 2, 1);

    // Each button's action command is its index as text, which actionPerformed parses back.
    for (int i = 0; i < numButtons; ++i) {
      buttons[i] = new JButton();
      buttons[i].setActionCommand(String.valueOf(i));
      buttons[i].setText(titles[i]);
      buttons[i].setPreferredSize(BUTTON0_DIM);
      buttons[i].setMinimumSize(BUTTON0_DIM);
      buttons[i].setMaximumSize(BUTTON0_DIM);
      buttons[i].setMargin(zapVit);
      // Load, Available, Usage, Delete, Test and New start enabled. The others wait for a suitable
      // selection.
      if ((i != LOAD_FUNCTION)
          && (i != AVAILABLEPROFILE_FUNCTION)
          && (i != USAGEPROFILE_FUNCTION)
          && (i != DELETEPROFILE_FUNCTION)
          && (i != TEST_FUNCTION)
          && (i != NEWPROFILE_FUNCTION)) {
        buttons[i].setEnabled(false);
      }
    }
    buttons[STORE_FUNCTION].addActionListener(this);
    buttons[LOAD_FUNCTION].addActionListener(this);
    buttons[DELETEPROFILE_FUNCTION].addActionListener(this);
    buttons[CLONEPROFILE_FUNCTION].addActionListener(this);
    buttons[RENAMEPROFILE_FUNCTION].addActionListener(this);
    buttons[REMOVEPROFILE_FUNCTION].addActionListener(this);
    buttons[RESET_FUNCTION].addActionListener(this);
    buttons[COMPAREPROFILE_FUNCTION].addActionListener(this);
    buttons[AVAILABLEPROFILE_FUNCTION].addActionListener(this);
    buttons[USAGEPROFILE_FUNCTION].addActionListener(this);
    buttons[TEST_FUNCTION].addActionListener(this);
    buttons[NEWPROFILE_FUNCTION].addActionListener(this);

    // Arrange the visible buttons in the help button panel
    CSHelpButtonPane pane = new CSHelpButtonPane(NetCSHelpConst.ProvAlarmsPane);
    // Only these seven buttons go into the panel. Clone, rename, reset and remove are reached
    // through the popup menu.
    pane.addLeft(buttons[NEWPROFILE_FUNCTION]);
    pane.addLeft(buttons[LOAD_FUNCTION]);
    pane.addLeft(buttons[STORE_FUNCTION]);
    pane.addLeft(buttons[DELETEPROFILE_FUNCTION]);
    pane.addLeft(buttons[COMPAREPROFILE_FUNCTION]);
    pane.addLeft(buttons[AVAILABLEPROFILE_FUNCTION]);
    pane.addLeft(buttons[USAGEPROFILE_FUNCTION]);

    return pane;
  }

  // added to the bottom of the GUI
  protected JComponent createBottomPanel() {
    JPanel bottController = new JPanel();
    JPanel highLightCheckBox = new JPanel();
    JPanel checkPanel = new JPanel();

    // Starts disabled because no profile columns exist yet.
    toggleCheckBox = new JCheckBox(HIDE_STRING, false);

    toggleCheckBox.setEnabled(false);
    hideRowsCheckBox = new JCheckBox("Hide identical rows", false);
    showSACheckBox = new JCheckBox("Only show service-affecting severities", false);

    highLightCheckBox.setLayout(new GridLayout(1, 3));

    // Clears the selection and any open editor, sets the flag on every profile renderer, then
    // fires a data change so all cells repaint.
    class SABoxListener implements ItemListener {
      boolean showSA = false;

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          showSA = false;
        } else {
          showSA = true;
        }
        table.clearSelection();
        table.removeEditor();
        for (int i = 0; i < dataModel.getColumnCount(); ++i) {
          TableColumn tc = table.getColumnModel().getColumn(i);
          if (tc.getCellRenderer() instanceof ProvAlarmsTableCellRenderer) {
            ProvAlarmsTableCellRenderer pr =
                (ProvAlarmsTableCellRenderer) tc.getCellRenderer();
            pr.setShowSA(showSA);
          }
        }
        dataModel.fireTableDataChanged();
      }
    }

    SABoxListener lsa = new SABoxListener();
    // Changes to the checkbox reach the renderers only through this listener.
    showSACheckBox.addItemListener(lsa);

    checkPanel = new JPanel();
    checkPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    checkPanel.add(showSACheckBox);
    highLightCheckBox.add(checkPanel);

    // Works like SABoxListener but sets the invisibility flag that hides reference-matching
    // values.
    class ToggleBoxListener implements ItemListener {
      boolean invisibility = false;

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          invisibility = false;
        } else {
          invisibility = true;
        }
        table.clearSelection();
        table.removeEditor();
        for (int i = 0; i < dataModel.getColumnCount(); ++i) {
          TableColumn tc = table.getColumnModel().getColumn(i);
          if (tc.getCellRenderer() instanceof ProvAlarmsTableCellRenderer) {
            ProvAlarmsTableCellRenderer pr =
                (ProvAlarmsTableCellRenderer) tc.getCellRenderer();
            pr.setInvisibility(invisibility);
          }
        }
        dataModel.fireTableDataChanged();
      }
    }

    ToggleBoxListener ln = new ToggleBoxListener();
    toggleCheckBox.addItemListener(ln);

    checkPanel.add(toggleCheckBox);

    // Selecting hides identical rows, and deselecting restores all row mappings.
    class HideRowsBoxListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          ((ProvAlarmsTableModel) dataModel).resetRowMappings();
        } else {
          ((ProvAlarmsTableModel) dataModel).hideIdenticalRows();
        }
      }
    }

    // Add the listener.
    HideRowsBoxListener ln2 = new HideRowsBoxListener();
    hideRowsCheckBox.addItemListener(ln2);

    checkPanel.add(hideRowsCheckBox);

    highLightCheckBox.add(checkPanel);

    // Creating the bottom panel is what creates the buttons, so it must run before any button is
    // read.
    JComponent buttonPanel = createButtonPanel();

    bottController.setLayout(new BorderLayout());
    bottController.add(highLightCheckBox, BorderLayout.NORTH);
    bottController.add(buttonPanel, BorderLayout.SOUTH);

    return bottController;
  }

  /**
   * Rebuilds the pane's contents. It must run after column 0 exists, since it sets that column's
   * width.
   */
  protected void init() {
    BorderLayout bl = new BorderLayout();
    bl.setHgap(5);
    bl.setVgap(5);
    setLayout(bl);
    removeAll();
    add(scrollPane, BorderLayout.CENTER);

    // Columns are managed by hand from here on, so structure change events do not rebuild them.
    table.setAutoCreateColumnsFromModel(false);
    table.setColumnSelectionAllowed(true);
    // Only whole columns can be selected, which is what every profile action works on.
    table.setRowSelectionAllowed(false); //false if you want column selection to happen

    // Now we want to customize the width of the alarm column
    table.getColumnModel().getColumn(0).setPreferredWidth(ALARMTEXT_WIDTH);
    // Applies renderers and editors to the columns that already exist.
    forceTableCellRender();

    //Create a control Panel and add it to the bottom
    add(createBottomPanel(), BorderLayout.SOUTH);

    // The selection listener drives the enabled state of the buttons.
    table.getColumnModel().getSelectionModel().addListSelectionListener
        (new TableSelectionListener());

    //////////////////////////////////////////////////////
    // Create popup menu
    //
    popup = new JPopupMenu();

    // Each item reuses the button index as its action command, so popup and buttons share
    // actionPerformed.
    JMenuItem menuItem = new JMenuItem("Store...");
    menuItem.addActionListener(this);
    menuItem.setActionCommand(String.valueOf(STORE_FUNCTION));
    popup.add(menuItem);

    menuItem = new JMenuItem("Rename...");
    menuItem.addActionListener(this);
    menuItem.setActionCommand(String.valueOf(RENAMEPROFILE_FUNCTION));
    popup.add(menuItem);

    menuItem = new JMenuItem("Clone...");
    menuItem.addActionListener(this);
    menuItem.setActionCommand(String.valueOf(CLONEPROFILE_FUNCTION));
    popup.add(menuItem);

    menuItem = new JMenuItem("Reset");
    menuItem.addActionListener(this);
    menuItem.setActionCommand(String.valueOf(RESET_FUNCTION));
    popup.add(menuItem);

    menuItem = new JMenuItem("Remove");
    menuItem.addActionListener(this);
    menuItem.setActionCommand(String.valueOf(REMOVEPROFILE_FUNCTION));
    popup.add(menuItem);

    // Both the cells and the header report releases to mouseReleased.
    table.addMouseListener(this);
    table.getTableHeader().addMouseListener(this);

  }

  /*=========================Constructor===================================*/
  /**
   * Create ProvAlarmsPane from the table of provisioned alarms and
   * profiles.
   */
  public ProvAlarmsPane(String name, TabbedView parent,
      INodeModel[] nodeModels, boolean isThisGuestPane) {
    // Pass the DataModel which is currently a minimal model
    super(name, parent, new ProvAlarmsTableModel(true, nodeModels), true);
    // The table comes from the base class built around the new model.
    table = getTable();

    dataModel = (ProvAlarmsTableModel) dataModel;

    // Listen to ColumnModel Events
    table.getColumnModel().addColumnModelListener(this);

    // Each new pane may show the leave warning once.
    displayedIgnorableInThisInstance = false;
    this.isThisGuestPane = isThisGuestPane;
  }

  /**
   * Writes the node-profile lists, the view-to-model column mapping and a full model dump to the
   * debug channel. With debugging off nothing is written.
   */
  protected void doTestAction() {
    if (db.on()) {
      db.println("*-- Node/Profile usage, start");
    }
    ArrayList nodeInfoList = getNodeInfoList(SecurityLevel.PROVISIONING);
    for (int i = 0; i < nodeInfoList.size(); ++i) {
      ProvNodeProfile pnp = (ProvNodeProfile) nodeInfoList.get(i);
      if (db.on()) {
        db.print(pnp.getNodeName());
      }
      ArrayList local = pnp.getProfileList();
      for (int p = 0; p < local.size(); ++p) {
        if (db.on()) {
          db.print("\t" + local.get(p));
        }
      }
      if (db.on()) {
        db.println("");
      }
    }
    if (db.on()) {
      db.println("*-- Node/Profile usage, end");
    }
    // For each view column, prints its header, model index, model name and description.
    for (int i = 0; i < dataModel.getColumnCount(); ++i) {
      TableColumn tc = table.getColumnModel().getColumn(i);
      if (db.on()) {
        db.print("" + i);
      }
      if (db.on()) {
        db.print("" + tc.getHeaderValue());
      }
      if (db.on()) {
        db.print(" --MODEL--> " + tc.getModelIndex());
      }
      if (db.on()) {
        db.print("/" + dataModel.getColumnName(tc.getModelIndex()));
      }
      if (db.on()) {
        db.print("/" + ((ProvAlarmsTableModel) dataModel).getColumnDesc(tc.getModelIndex()));
      }
      if (db.on()) {
        db.println("");
      }
    }
    if (db.on()) {
      ((ProvAlarmsTableModel) dataModel).dumpAll();
    }
  }

  /**-----------------------------------------------------------
   * Look up the attributes for the given prefix in the
   * network defaults.
   */
  protected Attribute[] getAttributes(String prefix) {
    // Returns the network default attributes for the given prefix.
    return NetworkDefaults.getAttributeMap().getAttributeArray(prefix);
  }

  protected ArrayList getNodeInfoList(SecurityLevel level) {
    // Node data comes from the model, filtered by the required security level.
    ProvAlarmsTableModel tm = (ProvAlarmsTableModel) dataModel;
    return tm.getNodeInfoList(level);
  }

  public void mouseClicked(MouseEvent evt) {
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mouseExited(MouseEvent evt) {
  }

  public void mousePressed(MouseEvent evt) {
  }

  public void mouseReleased(MouseEvent evt) {
    // Handles releases on both the table and its header.
    Object src = evt.getSource();
    if (db.on()) {
      db.println("A " + src.getClass() + " was clicked.");
    }

    // A point outside every column gives -1, and converting -1 keeps it -1.
    int tableColumn = table.columnAtPoint(evt.getPoint());
    int modelColumn = table.convertColumnIndexToModel(tableColumn);

    // show which entities use the clicked alarmable
    if (modelColumn == 0) {
      // A click in the alarm column puts the entities using that alarmable in the status bar.
      int tableRow = table.rowAtPoint(evt.getPoint());

      Object value = table.getValueAt(tableRow, tableColumn);

      String tip = ((ProvAlarmsTableModel) dataModel).getTooltip(value);

      tip = "Alarmable \"" + value + "\" used by: " + tip;

      uiToolkit.setSBText(tip);
    }

    // ignore clicks outside of any column
    if (tableColumn < 0) {
      return;
    }

    // On the header, Shift or Ctrl toggles the clicked column in the selection, and a plain click
    // selects only it.
    if (src instanceof JTableHeader) {
      if (evt.isShiftDown()
          || evt.isControlDown()) {
        if (table.isColumnSelected(tableColumn) == false) {
          table.addColumnSelectionInterval(tableColumn, tableColumn);
        } else {
          table.removeColumnSelectionInterval(tableColumn, tableColumn);
        }
      } else {
        table.setColumnSelectionInterval(tableColumn, tableColumn);
      }
    }

    // Right mouse button: set up the menu item states
    // and show the pop up menu
    if (evt.isMetaDown()) {
      if (db.on()) {
        db.println("highlight tableCol " + tableColumn + " which is model col " + modelColumn);
      }
      if (modelColumn != 0) {
        // Right-clicking selects the column first, so the popup actions work on it.
        table.setColumnSelectionInterval(tableColumn, tableColumn);

        MenuElement[] mitems2 = popup.getSubElements();

        // Reset is enabled only for a modified column. Store is disabled for permanent profiles.
        if (((ProvAlarmsTableModel) dataModel).columnIsDirty(modelColumn)) {
          ((JMenuItem) mitems2[3]).setEnabled(true); //Reset on
        } else {
          ((JMenuItem) mitems2[3]).setEnabled(false); //Reset off
        }

        // Items 1 and 4 (Rename and Remove) are always on in this branch, and item 2 keeps its
        // previous state.
        String cname = ((ProvAlarmsTableModel) dataModel).getColumnName(modelColumn);
        // Store is off for permanent profiles
        ((JMenuItem) mitems2[0]).setEnabled(
            !ProvAlarmsTableModel.permProfileSet.contains(cname));
        ((JMenuItem) mitems2[1]).setEnabled(
            modelColumn != 0);
        ((JMenuItem) mitems2[4]).setEnabled(
            modelColumn != 0);
        popup.show(evt.getComponent(), evt.getX(), evt.getY());
      }
    }

  }

  /*==============entering page method called when panel is displayed===============*/
  public void enteringPage() throws Exception {
    // No view columns means this is the first entry. Column 0 is built here and init runs.
    if (table.getColumnCount() < 1) {
      if (db.on()) {
        db.println("enteringPage for first time, calling init");
      }
      try {
        if (uiToolkit != null) {
          // A wait cursor and status text are shown while the alarmables load.
          uiToolkit.setCursor(Cursor.WAIT_CURSOR);
          uiToolkit.setSBText("Loading Alarmables...");
        }

        String columnName = "AlarmType::Condition";
        ProvAlarmsTableModel tm = (ProvAlarmsTableModel) dataModel;

        // Fills model column 0 with the alarmables. A model with no columns afterward means
        // loading failed.
        tm.initAlarmColumn(columnName, "");

        // Create the column if none was so far shown
        if (tm.getColumnCount() > 0) {
          // Binds the first view column to model column 0 under the fixed header.
          TableColumn tc = new TableColumn(0);
          tc.setHeaderValue(columnName);
          table.getColumnModel().addColumn(tc);
          dataModel.fireTableStructureChanged();
          if (db.on()) {
            db.println("enteringPage(), created first column");
          }
        } else {
          // The error path returns before init and the base class hook. The finally block still
          // restores the cursor and status text.
          ErrorMsg.displayError(this, NEMC.EID_CANNOT_LOAD_ALARMABLES);
          if (db.on()) {
            db.println("enteringPage(), can't create column #0!");
          }
          return;
        }
      } catch (Exception e) {
        SDebug.printStackTrace(e);
      } finally {
        if (uiToolkit != null) {
          uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
          uiToolkit.setSBText("");
        }
      }

      // Saved column preferences are read before init and again after the base class hook.
      TablePropertyMgr.getColumnPrefs(table, this.getClass().getName());
      init();
      // Disables buttons Store through Test, leaving Load and New enabled until a selection is
      // made.
      for (int bt = STORE_FUNCTION; bt <= TEST_FUNCTION; ++bt) {
        buttons[bt].setEnabled(false);
      }
    }
    super.enteringPage();
    TablePropertyMgr.getColumnPrefs(table, this.getClass().getName());
  }

  /**----------------------------------------------------------------------
   * Called when leaving the page with profiles that have been changed
   * but not stored.  Asks the user for a "YES" or "NO".
   */
  protected int getLeavingPageOption() {
    // Returns 1 when the user agrees to leave and 2 otherwise.
    int ret;
    String question = "Some profiles have been changed but not stored.\n" +
        "Leaving this tab will discard these changes.\nIs it OK to continue?";
    String title = "Changed Profiles Not Stored";

    if (SellatixDialog.yesNoDialog(this, question, title)) {
      ret = 1;
    } else {
      ret = 2;
    }
    return ret;
  }

  public void leavingPage() throws Exception {
    // Column preferences are saved on every exit from the page.
    TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());

    // The warning appears only when the editor has no unstored changes, the pane is a guest pane,
    // it was not shown before, and profile columns exist.
    if ((!((ProvAlarmsTableModel) dataModel).isDirty()) //profile editor isn't "dirty"

        && isThisGuestPane //only show this message for guest panes
        && !displayedIgnorableInThisInstance //only show it once per instance
        && table.getColumnCount() > 1) //not empty.
    {
      IgnorableDialog.warningDialog(
          ErrorMsg.getString(NEMC.WID_UNSAVED_PROFILE_EDITOR),
          PREF_SCOPE_VALUE,
          PREF_SCOPE_DESCR);
      // Set right after showing, so this instance does not warn again.
      displayedIgnorableInThisInstance = true;
    }
    if (uiToolkit != null) {
      uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
      uiToolkit.setSBText("");
    }
    super.leavingPage();
  }

  public void destroy() {
    // Preferences are saved before the model is destroyed, then the base class cleans up.
    TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());
    ((ProvAlarmsTableModel) dataModel).destroy();
    super.destroy();
  }

}
