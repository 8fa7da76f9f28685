package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * This panel shows two tables (JTable) which give an overview of files.
 * The upper table shows the non-archived files; its first column marks the
 * files as selected. The lower table shows the archived files.
 */
public class JPanelDownloadFilesOverview
    extends AbstractTablePanel
{
  JPanel tablesPanel = new JPanel();
  TitledBorder titledBorder = new TitledBorder("");
  GridBagLayout outerLayout = new GridBagLayout();
  TranslationInterface translation = null;
  JScrollPane archivedScrollPane = new JScrollPane();
  JTable archivedTable = new JTable();
  GridBagLayout layout = new GridBagLayout();
  GridBagLayout panelLayout = new GridBagLayout();

  /**
   * Create JPanelDownloadFilesOverview without any content.
   */
  public JPanelDownloadFilesOverview()
  {
    // Passing null makes the title fall back to the raw key.
    this(null);
  }

  /**
   * Create JPanelDownloadFilesOverview with full content.
   * @param translationInterface translation interface. Null accepted.
   */
  public JPanelDownloadFilesOverview(TranslationInterface translationInterface)
  {
    try
    {
      translation = translationInterface;
      buildLayout();
    }
    catch (Exception exception)
    {
      GlobalData.getInstance().showInLogViewer(exception);
    }
  }

  /**
   * Helper method building the layout of the panel.
   * @throws Exception in case of an error while building the layout.
   */
  private void buildLayout()
      throws Exception
  {
    titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_ARCHIVED_FILES");
    setLayout(layout);
    tablesPanel.setBorder(titledBorder);
    tablesPanel.setInputVerifier(null);
    tablesPanel.setLayout(panelLayout);
    // jScrollPane1 and jTable1 come from AbstractTablePanel.
    tablesPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    jScrollPane1.getViewport().add(jTable1);
    archivedScrollPane.getViewport().add(archivedTable);
    tablesPanel.add(archivedScrollPane,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                           , GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(2, 4, 2, 4), 0, 0));
    add(tablesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    updateTitle();
  }

  /**
   * The title of the panel is updated.
   */
  public void updateTitle()
  {
    if (translation != null) {
      titledBorder.setTitle(translation.getElementText("TITLE_ARCHIVED_FILES"));
    }
    else {
      titledBorder.setTitle("TITLE_ARCHIVED_FILES");
    }
  }

  /**
   * Method filling the two tables.
   * @param nonArchivedTableValues TableValues for the upper table.
   * @param archivedTableValues TableValues for the lower table.
   */
  public void setTables(TableValues nonArchivedTableValues,
                        TableValues archivedTableValues)
  {
    // An empty upper table is hidden rather than shown as an empty grid; a non-null
    // nonArchivedTableValues is required.
    if (nonArchivedTableValues.getRowCount() > 0)
    {
      // jTable1 is replaced, so getSelectedFilenames reads the newest upper table.
      jTable1 = createTable(jScrollPane1, nonArchivedTableValues, 50);
      jScrollPane1.setVisible(true);
    }
    else
    {
      jTable1 = createTable(jScrollPane1, nonArchivedTableValues, 50);
      jScrollPane1.setVisible(false);
    }
    // The archived table is always rebuilt and shown, even if it has no rows.
    archivedTable = createTable(archivedScrollPane, archivedTableValues, 50);
  }

  /**
   * Method creating one of the two tables and adding it to its JScrollPane.
   * @param jScrollPane the JScrollPane to add the table to.
   * @param tv the TableValues used to fill the table.
   * @param minWidth the minimum width (not used).
   * @return the new JTable.
   */
  public JTable createTable(JScrollPane jScrollPane, TableValues tv,
                            int minWidth)
  {
    JTable jTable = new JTable(tv);
    jTable.repaint();
    jTable.setColumnSelectionAllowed(false);
    jTable.setDragEnabled(false);
    jTable.setRowSelectionAllowed(true);
    jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    jTable.setFont(GlobalGuiParameters.LABEL_FONT);
    jTable.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    // Adding to the viewport replaces the view it already held, so the previous table is swapped
    // out.
    jScrollPane.getViewport().add(jTable);
    return jTable;
  }

  /**
   * Set the contents of the upper file table from a new TableValues object.
   * The default settings which defines which columns should be editable are
   * used.
   * @param tv the new TableValues.
   */
  @Override
  public void setTableValues(TableValues tv)
  {
    // Goes through the inherited overload, so any table built by setTables may be replaced.
    setTableValues(tv, null, 50, false, 0, true, null, null);
  }

  /**
   * Method returning the array of filenames, which are set as "selected" in
   * the upper file table.
   * @return the array of filenames, which are set as "selected" in
   * the upper file table.
   */
  public String[] getSelectedFilenames()
  {
    ArrayList selectedFilenames = new ArrayList();
    for (int i = 0; i < jTable1.getRowCount(); i++)
    {
      // Column 0 must hold Boolean values and column 1 the file name as a String; a null in column
      // 0 throws NullPointerException.
      if ( ( (Boolean) jTable1.getValueAt(i, 0)).booleanValue())
      {
        selectedFilenames.add(jTable1.getValueAt(i, 1));
      }
    }
    // Copied into a String[] by hand because the list is a raw type.
    String[] retVal = new String[selectedFilenames.size()];
    for (int i = 0; i < retVal.length; i++)
    {
      retVal[i] = (String) selectedFilenames.get(i);
    }
    return retVal;
  }
}
