/*
 * Shows the statistics gathered by StatsMgr in one shared window, with four tabs:
 * successful-operation summary, failed-operation summary, call history and stack traces.
 * instance() creates the frame lazily, and display() builds the components once through init(),
 * sizes and shows the window, then starts collection. Button clicks and tab switches come back to
 * this class as listener calls, and they act on whichever tab is selected, by index: 0 OK, 1
 * failures, 2 history, 3 stack trace. For that reason the order of tabs in init() must match those
 * indices, the tables array and TABLE_NAME. dispose() saves the window bounds and column layouts,
 * stops the manager and empties all of its data.
 */
package sellatix.util.stats;

import sellatix.cms.ui.TablePropertyMgr;
import sellatix.cms.ui.UiToolkit;
import sellatix.util.Preferences;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.PersistentFileChooserDialog;
import sellatix.util.gui.TableCSVWriter;
import sellatix.util.gui.TableHTMLWriter;
import sellatix.util.gui.UFrame;
import sellatix.util.gui.WindowHelper;
import sellatix.util.gui.row.RowTableModel;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class StatsFrame extends UFrame implements ActionListener, TableModelListener, ChangeListener {
  /**
   * Singleton slot, filled by instance() either from the static initializer or on the first
   * external call.
   */
  private static StatsFrame _instance;

  private static final String PREF_CTC = "ctc.stats";

  private static final String PREF_HTML_FORMAT = "save.html";

  /** Titles of the tables when saved to a file */
  private static final String[] TABLE_NAME = { "CTC CORBA STATS SUMMARY (successful operations)",
      "CTC CORBA STATS SUMMARY (failed operations)", "CTC CORBA HISTORY" };

  /**
   * Holds the three tables in tab order, so save() can pick the table by the selected tab index;
   * the stack trace tab has no entry here and is handled separately.
   */
  private JTable[] tables = new JTable[3];

  private RowTableModel summaryOkRtm;

  private RowTableModel summaryFailRtm;

  private RowTableModel historyRtm;

  private JTabbedPane tabbedPane;

  /**
   * True while StatsMgr is collecting; syncButtons() enables Start or Stop from it.
   */
  private boolean started;

  private JButton startButton = new JButton("Start");

  private JButton stopButton = new JButton("Stop");

  private JButton resetButton = new JButton("Reset");

  private JButton clearButton = new JButton("Clear");

  private JButton closeButton = new JButton("Close");

  private JButton saveButton = new JButton("Save...");

  /**
   * Guards init() so that calling display() again does not rebuild the tabs, and lets dispose()
   * skip saving column settings when no tables were ever created.
   */
  private boolean inited = false;

  private JTextArea stack_Trace = null;

  // Show the window and start collecting right away if autostart is set
  static {
    // Runs when the class loads; with the autostart preference set, the window is created and
    // shown, and collection starts with no user action.
    if (Preferences.instance().getBoolean(PREF_CTC, "autostart", false)) {
      _instance = instance();
      _instance.display();
      _instance.start();
    }
  }

  private StatsFrame(String title) {
    super(title);
  }

  /**
   * Synchronized together with the inited flag, so components are built only once even when
   * display() is reached from more than one path.
   */
  private synchronized void init() {
    if (!inited) {
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      tabbedPane = new JTabbedPane();

      contentPane.add(tabbedPane);

      JPanel panel = new JPanel(new BorderLayout());

      // Both summary tabs use a sortable model over StatsBin rows, while history uses a plain
      // RowTableModel over HistoryEntry rows.
      summaryOkRtm = new SortableRowTableModel(StatsMgr.instance().getOkSummary(),
          StatsColumnRenderer.createTableRenderers(), StatsBin.class);
      tables[0] = initTab(panel, summaryOkRtm, "stats-ok");
      tabbedPane.addTab("Summary OK", panel);

      panel = new JPanel(new BorderLayout());
      summaryFailRtm = new SortableRowTableModel(StatsMgr.instance().getFailSummary(),
          StatsColumnRenderer.createTableRenderers(), StatsBin.class);
      tables[1] = initTab(panel, summaryFailRtm, "stats-fail");
      tabbedPane.addTab("Summary Failures", panel);

      panel = new JPanel(new BorderLayout());
      historyRtm = new RowTableModel(StatsMgr.instance().getHistory(),
          HistoryColumnRenderer.createTableRenderers(), HistoryEntry.class);
      tables[2] = initTab(panel, historyRtm, "stats-history");
      tabbedPane.addTab("History", panel);

      // Each change to the history model calls tableChanged(), which keeps the entry count in the
      // History tab title current.
      historyRtm.addTableModelListener(this);

      panel = new JPanel(new BorderLayout());

      stack_Trace = initStackTracePane(panel);
      tabbedPane.addTab("Stack Trace", panel);

      // Switching tabs updates the buttons and, on the stack trace tab, reloads its text.
      tabbedPane.addChangeListener(this);

      Box buttonBox = Box.createHorizontalBox();
      buttonBox.add(Box.createHorizontalStrut(5));
      buttonBox.add(saveButton);
      buttonBox.add(Box.createHorizontalStrut(5));
      buttonBox.add(clearButton);
      buttonBox.add(Box.createHorizontalStrut(5));
      buttonBox.add(resetButton);

      // Add some vertical space
      buttonBox.add(Box.createVerticalStrut(35));
      buttonBox.add(Box.createHorizontalGlue());
      buttonBox.add(stopButton);
      buttonBox.add(Box.createHorizontalStrut(5));
      buttonBox.add(startButton);
      buttonBox.add(Box.createHorizontalStrut(5));
      buttonBox.add(closeButton);
      buttonBox.add(Box.createHorizontalStrut(5));

      contentPane.add(buttonBox, BorderLayout.SOUTH);

      // Must run after tabbedPane exists, because syncButtons() reads the selected index, which is
      // 0 here since the first tab added is selected.
      syncButtons();

      startButton.addActionListener(this);
      stopButton.addActionListener(this);
      closeButton.addActionListener(this);
      resetButton.addActionListener(this);
      clearButton.addActionListener(this);
      saveButton.addActionListener(this);

      // Closing through the title bar also goes through the overridden dispose(), so it saves
      // settings and clears data just as the Close button does.
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

      inited = true;
    }
  }

  private JTable initTab(JPanel panel, RowTableModel rtm, String name) {
    final JTable table = new JTable(rtm);
    JScrollPane scrollPane = new JScrollPane(table);

    rtm.initTable(table);

    table.setName(name);

    // Restores the saved column layout under the table's name; dispose() writes it back under the
    // same name.
    TablePropertyMgr.getColumnPrefs(table, table.getName());

    panel.add(scrollPane);

    // With auto-resize off, columns keep their widths and the horizontal scrollbar appears once
    // they are wider than the view.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Show the horizontal scrollbar only when needed
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    return table;
  }

  private JTextArea initStackTracePane(JPanel panel) {
    // Initialize the components.
    JTextArea text = new JTextArea();
    text.setEditable(false);
    text.setText("");

    // Create the scroll pane.
    JScrollPane scrollPane = new JScrollPane(text);

    panel.add(scrollPane);

    // Show the horizontal scrollbar only when needed.
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    return text;
  }

  /**
   * The boot debug name is appended to the shared static title only when the frame is first
   * created; _instance is never reset here, so the suffix is added at most once.
   */
  public static synchronized StatsFrame instance() {
    if (_instance == null) {
      if (Preferences.instance().propertyExist("ctc", "boot.debug.name")) {
        StatsWindow.statsWindowName += " : "
            + Preferences.instance().getProperty("ctc", StatsWindow.BOOT_DEBUG_NAME, "");
      }
      _instance = new StatsFrame(StatsWindow.statsWindowName);
    }
    return _instance;
  }

  /**
   * Saves bounds and column preferences first, then stops and clears every StatsMgr collection, so
   * a reopened window starts empty.
   */
  public synchronized void dispose() {
    WindowHelper.persistBounds(this, PREF_CTC);
    if (inited) {
      for (int i = 0; i < tables.length; i++) {
        TablePropertyMgr.setColumnPrefs(tables[i], tables[i].getName());
      }
    }

    StatsMgr.instance().stop();
    StatsMgr.instance().clearOk();
    StatsMgr.instance().clearFail();
    StatsMgr.instance().clearHistory();
    StatsMgr.instance().clearStackTrace();

    super.dispose();
  }

  /*
   *  (non-Javadoc)
   * 
   * @see sellatix.util.gui.UFrame#display()
   */
  public void display() {
    // init() must come before pack() so there are components to size; start() at the end means
    // each display restarts collection.
    init();
    pack();
    super.display();
    start();
  }

  /*
   * (non-Javadoc)
   * 
   * @see sellatix.util.gui.UFrame#getDefaultBounds()
   */
  protected Rectangle getDefaultBounds() {
    // Try and restore the window bounds
    return WindowHelper.getPersistedBounds(PREF_CTC, new Rectangle(20, 20, 640, 425));

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent ae) {
    Object src = ae.getSource();
    if (src == startButton) {
      start();
    } else if (src == stopButton) {
      StatsMgr.instance().stop();
      started = false;
      syncButtons();
    } else if (src == clearButton) {
      // Index 2 and any other value not matched above clear the history; the stack trace tab also
      // empties its text and recomputes its title from the manager's list.
      int sel = tabbedPane.getSelectedIndex();
      if (sel == 0) {
        StatsMgr.instance().clearOk();
      } else if (sel == 1) {
        StatsMgr.instance().clearFail();
      } else if (sel == 3) {
        StatsMgr.instance().clearStackTrace();
        stack_Trace.setText("");
        tabbedPane.setTitleAt(3, "Stack Trace ( "
            + Integer.toString(StatsMgr.instance().getStackTrace().size()) + ")");
      } else {
        StatsMgr.instance().clearHistory();
      }
    } else if (src == resetButton) {
      // The Reset button is hidden on the history tab, so the final branch in practice resets the
      // failures tab; on the stack trace tab the same button acts as Refresh.
      if (tabbedPane.getSelectedIndex() == 0) {
        StatsMgr.instance().resetOk();
      } else if (tabbedPane.getSelectedIndex() == 3) {
        setStackTrace();
      } else {
        StatsMgr.instance().resetFail();
      }
    } else if (src == saveButton) {
      save();
    } else if (src == closeButton) {
      dispose();
    }
  }

  private final void start() {
    StatsMgr.instance().start();
    started = true;
    syncButtons();
  }

  /**
   * Called on start, stop and each tab change, so that button state follows both collection state
   * and the selected tab.
   */
  private void syncButtons() {
    startButton.setEnabled(!started);
    stopButton.setEnabled(started);
    // No need to reset the history table.
    boolean depth2 = (tabbedPane.getSelectedIndex() != 2);
    resetButton.setVisible(depth2);
    resetButton.setText("Reset");
    // The text is set back to Reset above on every call, so the Refresh label lasts only while the
    // stack trace tab is selected.
    if (tabbedPane.getSelectedIndex() == 3) {
      resetButton.setEnabled(true);
      resetButton.setText("Refresh");
    }
  }

  /**
   * Rebuilds the stack trace text from the manager's list; with two traces the title becomes
   * "Stack Trace (2)", and each trace is wrapped in numbered START and END markers followed by a
   * blank line.
   */
  private void setStackTrace() {
    StringBuffer stack = new StringBuffer();
    //  Clear The Stack Trace text area
    stack_Trace.setText("");
    LinkedList list = StatsMgr.instance().getStackTrace();
    tabbedPane.setTitleAt(3, "Stack Trace (" + Integer.toString(list.size()) + ")");
    for (int i = 0; i < list.size(); i++) {
      stack.append(" START TRACE NO : " + Integer.toString(i + 1) + "\n");
      stack.append(list.get(i).toString());
      stack.append(" END TRACE NO : " + Integer.toString(i + 1) + "\n\n");
    }
    stack_Trace.setText(stack.toString());
    list = null;
  }

  /*
   * Save the data in the current tab to a file.
   */
  private void save() {
    JPanel panel = new JPanel(new BorderLayout());
    JPanel gridPanel = new JPanel(new GridLayout(2, 1));
    gridPanel.setBorder(BorderFactory.createTitledBorder("Select file format"));

    ButtonGroup bg = new ButtonGroup();
    boolean html = Preferences.instance().getBoolean(PREF_CTC, PREF_HTML_FORMAT, false);
    final JRadioButton htmlRB = new JRadioButton("HTML", html);
    final JRadioButton csvRB = new JRadioButton("CSV (Comma Separated Values)", !html);
    bg.add(htmlRB);
    bg.add(csvRB);
    gridPanel.add(htmlRB);
    gridPanel.add(csvRB);
    htmlRB.setSelected(html);

    panel.add(gridPanel, BorderLayout.WEST);
    Object obj;
    // The format radio buttons are offered only for table tabs; the stack trace tab passes a plain
    // label instead, since it always saves text.
    if (tabbedPane.getSelectedIndex() != 3) {
      obj = panel;
    } else {
      obj = "Save Stack Traces";
    }
    File f = PersistentFileChooserDialog.getFile(this, "Select destination file", obj,
        (byte) 2, PREF_CTC, "save", 5);

    // The chosen format is stored before the file check, so it is remembered even when no file is
    // returned.
    html = htmlRB.isSelected();
    Preferences.instance().setBoolean(PREF_CTC, PREF_HTML_FORMAT, html);
    if (f != null) {
      if (tabbedPane.getSelectedIndex() != 3) {
        // Selected indices 0 to 2 map directly to tables and TABLE_NAME.
        JTable table = tables[tabbedPane.getSelectedIndex()];

        if (html) {
          TableHTMLWriter writer = new TableHTMLWriter(UiToolkit.instance(), table, true,
              TABLE_NAME[tabbedPane.getSelectedIndex()]);
          try {
            writer.writeFile(f.getAbsolutePath());
          } catch (IOException e) {
            if (writer != null) {
              String errStr = writer.getErrorString();
              // An error dialog appears only if the writer reports a non-empty error string;
              // otherwise the failure passes silently.
              if (errStr.length() > 0) {
                SellatixDialog.errorDialog(UiToolkit.instance().getApplicationFrame(), errStr,
                    "Error Saving Table");
              }
            }
          }
        } else {
          // CSV output is written with no title, unlike HTML, which uses the TABLE_NAME entry.
          TableCSVWriter writer = new TableCSVWriter(UiToolkit.instance(), table, true, null);
          writer.writeFile(f.getAbsolutePath());
        }
      } else {
        saveStackTrace(f.getAbsolutePath());
      }
    }
  }

  private void saveStackTrace(String filename) {
    // Refreshes the text area first, so the file holds the manager's current traces and not a
    // stale view, preceded by a header line.
    setStackTrace();
    try {
      FileWriter writer = new FileWriter(filename);
      StringBuffer stack = new StringBuffer(" -------- SAVING STACK TRACES -------\n\n");
      stack.append(stack_Trace.getText());
      writer.write(stack.toString());
      writer.flush();
      writer.close();
      writer = null;
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public void tableChanged(TableModelEvent e) {
    // Force the tab title to be updated
    long count = StatsMgr.instance().getHistoryCount();
    // Reads the count from StatsMgr, not from the table model, for example "History (42)".
    tabbedPane.setTitleAt(2, "History" + " (" + count + ")");
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  public void stateChanged(ChangeEvent e) {
    // Button state is synced before the stack trace loads, so Refresh is shown as soon as that tab
    // is selected.
    syncButtons();
    if (tabbedPane.getSelectedIndex() == 3) {
      setStackTrace();
    }
  }
}
