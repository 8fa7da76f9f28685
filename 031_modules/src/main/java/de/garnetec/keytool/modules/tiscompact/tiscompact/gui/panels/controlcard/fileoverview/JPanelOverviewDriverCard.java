/*
 * Builds a panel with two stacked areas for driver card data, an activity duration table on top
 * and a vehicles used table below, each inside its own titled panel with an etched border. Callers
 * pass table data to setTableValues or fillTable with a tableNo, where 0 means the activity table
 * and any other value the vehicles table. fillTable builds a new JTable on every call and places
 * it into the matching scroll pane. secondTable exists only after fillTable has run with a
 * non-zero tableNo, so listeners for it can only be added after that.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.fileoverview;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.RowHeader;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.helper.TextAndIconCellRenderer;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JPanelOverviewDriverCard
		extends AbstractTablePanel
{

  private static final long serialVersionUID = 1L;

  JPanel activityPanel = new JPanel();
  TitledBorder activityDurationBorder = new TitledBorder("");
  TitledBorder vehiclesUsedBorder = new TitledBorder("");
  GridBagLayout spareLayout = new GridBagLayout();
  TranslationInterface translation = null;
  GridBagLayout mainLayout = new GridBagLayout();
  GridBagLayout activityLayout = new GridBagLayout();
  JTable secondTable;
  JTable currentTable;
  /**
   * Together with currentTable, points at the target of the fill in progress so that every later
   * step in fillTable works on the same table and scroll pane.
   */
  JScrollPane currentScrollPane;
  /**
   * Shadows the superclass field of the same name; the constructor copies the inherited scroll
   * pane into it.
   */
  JScrollPane jScrollPane1;
  JScrollPane vehiclesScrollPane = new JScrollPane();
  JPanel vehiclesPanel = new JPanel();
  GridBagLayout vehiclesLayout = new GridBagLayout();

  public JPanelOverviewDriverCard()
  {
    this(null);
  }

  public JPanelOverviewDriverCard(TranslationInterface translationInterface)
  {
    // Any exception while building the layout is sent to the log viewer instead of being thrown,
    // which can leave the panel only partly built.
    try
    {
      this.translation = translationInterface;
      this.jTable1 = super.jTable1;
      this.jScrollPane1 = super.jScrollPane1;
      buildLayout();
    }
    catch (Exception exception)
    {
      GlobalData.getInstance().showInLogViewer(exception);
    }
  }

  public void addSelectionListener(ListSelectionListener listSelectionListener,
      int tableNo)
  {
    if (tableNo == 0)
    {
      this.jTable1.getSelectionModel()
          .addListSelectionListener(listSelectionListener);
    }
    else
    {
      this.secondTable.getSelectionModel()
          .addListSelectionListener(listSelectionListener);
    }
  }

  public void addTableMouseListener(MouseListener mouseListener, int tableNo)
  {
    if (tableNo == 1)
    {
      this.jTable1.addMouseListener(mouseListener);
    }
    else
    {
      this.secondTable.addMouseListener(mouseListener);
    }
  }

  public void addTableMouseMotionListener(
      MouseMotionListener mouseMotionListener, int tableNo)
  {
    if (tableNo == 1)
    {
      this.jTable1.addMouseMotionListener(mouseMotionListener);
    }
    else
    {
      this.secondTable.addMouseMotionListener(mouseMotionListener);
    }
  }

  public JTable getCurrentTable()
  {
    return this.jTable1;
  }

  private void buildLayout()
  {
    // The borders are rebuilt here with etched edges; updateTitles then replaces the key titles
    // with translated text when a translation interface is present.
    this.activityDurationBorder = new TitledBorder(
        BorderFactory
            .createEtchedBorder(Color.white, new Color(148, 145, 140)),
        "TITLE_ACTIVITY_DURATION");
    this.vehiclesUsedBorder = new TitledBorder(
        BorderFactory
            .createEtchedBorder(Color.white, new Color(148, 145, 140)),
        "TITLE_VEHICLES_USED");
    this.setLayout(this.mainLayout);
    this.activityPanel.setBorder(this.activityDurationBorder);
    this.vehiclesPanel.setBorder(this.vehiclesUsedBorder);
    this.activityPanel.setLayout(this.activityLayout);
    this.vehiclesPanel.setLayout(this.vehiclesLayout);

    this.jScrollPane1.getViewport().add(this.jTable1);

    this.activityPanel.add(this.jScrollPane1,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    // Inside its own panel the vehicles scroll pane stretches only horizontally, while the
    // activity scroll pane fills in both directions.
    this.vehiclesPanel.add(this.vehiclesScrollPane,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    // The two titled panels sit in rows 0 and 1 with weighty 0.5 each, so they share the spare
    // height equally; the vehicles panel also has a 23-pixel top inset.
    this.add(this.activityPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 4, 2, 4), 0, 0));
    this.add(this.vehiclesPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(23, 4, 2, 4), 0, 0));
    updateTitles();
    setTransparent();
  }

  /**
   * Makes the panels non-opaque so the parent background shows around them, while the table
   * viewports stay white.
   */
  private void setTransparent()
  {
    super.setOpaque(false);
    this.activityPanel.setOpaque(false);
    this.jScrollPane1.getViewport().setBackground(Color.WHITE);
    this.vehiclesScrollPane.getViewport().setBackground(Color.WHITE);
    this.jTable1.setBackground(Color.WHITE);
    this.jTable1.setOpaque(false);
    this.vehiclesPanel.setOpaque(false);
  }

  @Override
  public void setTableValues(TableValues tv, TableValues rowHeaders,
      int minWidth, boolean sort, int sortingColumn, boolean ascending,
      TableCellRenderer[] cellRenderer, int[] colSizes, int tableNo)
  {
    // Builds one TextAndIconCellRenderer per column of tv for the column headers, then passes
    // everything on to fillTable.
    TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv
        .getColumnCount()];
    for (int i = 0; i < colHeaderRenderer.length; i++)
    {
      colHeaderRenderer[i] = new TextAndIconCellRenderer();
    }
    fillTable(tv, rowHeaders, minWidth, sort, sortingColumn, ascending,
        cellRenderer, colSizes, tableNo, colHeaderRenderer);
  }

  public void fillTable(TableValues tv, TableValues rowHeaders, int minWidth,
      boolean sort, int sortingColumn, boolean ascending,
      TableCellRenderer[] cellRenderer, int[] colSizes, int tableNo,
      TableCellRenderer[] colHeaderRenderers)
  {
    // With sort set, the rows are ordered by sortingColumn in the direction given by ascending
    // before the table is created; without it, tv itself is the table model.
    if (sort)
    {
      SortedTableModel stm = new SortedTableModel(tv);
      stm.sortRows(sortingColumn, ascending);
      if (tableNo == 0)
      {
        this.jTable1 = new JTable(stm);
        this.currentTable = this.jTable1;
      }
      else
      {
        this.secondTable = new JTable(stm);
        this.currentTable = this.secondTable;
      }
    }
    else
    {
      if (tableNo == 0)
      {
        this.jTable1 = new JTable(tv);
        this.currentTable = this.jTable1;
      }
      else
      {
        this.secondTable = new JTable(tv);
        this.currentTable = this.secondTable;
      }
    }

    if (tableNo == 0)
    {
      this.currentScrollPane = this.jScrollPane1;
    }
    else
    {
      this.currentScrollPane = this.vehiclesScrollPane;
    }

    // Renderer index i applies to column i, and a null entry keeps that column's default renderer.
    if (cellRenderer != null && cellRenderer.length > 0)
    {
      TableColumnModel tcm = this.currentTable.getColumnModel();
      TableColumn tc;

      for (int i = 0; i < cellRenderer.length; i++)
      {
        if (cellRenderer[i] != null)
        {
          tc = tcm.getColumn(i);
          tc.setCellRenderer(cellRenderer[i]);
        }
      }
    }

    if (colHeaderRenderers != null && colHeaderRenderers.length > 0)
    {
      TableColumnModel tcm = this.currentTable.getColumnModel();

      for (int i = 0; i < colHeaderRenderers.length; i++)
      {
        if (colHeaderRenderers[i] != null)
        {
          tcm.getColumn(i).setHeaderRenderer(colHeaderRenderers[i]);
          // The header value is read from tv even when the table uses the sorted model.
          tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
        }
      }
    }

    // Only zero entries have an effect: each one collapses its column to zero width, and the zero
    // maximum keeps the column closed when the other columns auto-resize. For example, colSizes
    // {80, 0, 120} hides column 1 and leaves columns 0 and 2 as they are.
    if (colSizes != null)
    {
      TableColumn column;
      for (int i = 0; i < colSizes.length; i++)
      {
        if (colSizes[i] == 0)
        {
          column = this.currentTable.getColumnModel().getColumn(i);
          column.setMaxWidth(0);
          column.setMinWidth(0);
          column.setPreferredWidth(0);
          column.setWidth(0);
        }
      }
    }

    this.currentTable.repaint();
    this.currentTable.setColumnSelectionAllowed(false);
    this.currentTable.setDragEnabled(false);
    this.currentTable.setRowSelectionAllowed(true);
    this.currentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    this.currentTable.setFont(GlobalGuiParameters.LABEL_FONT);
    this.currentTable
        .setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    this.currentTable.setRowHeight(24);

    // When row headers are given, a 50-pixel-wide viewport showing a RowHeader for the current
    // table is installed beside the scroll pane.
    if (rowHeaders != null)
    {
      JViewport jViewPort = new JViewport();
      jViewPort
          .setView(new RowHeader(rowHeaders, this.currentTable));
      jViewPort.setPreferredSize(new Dimension(50, 0));
      this.currentScrollPane.setRowHeader(jViewPort);
    }

    this.currentScrollPane.setOpaque(false);
    this.currentScrollPane.getViewport().setOpaque(false);
    this.currentTable.setOpaque(false);
    this.jTable1.getTableHeader().setReorderingAllowed(false);
    this.currentTable.getTableHeader().setBackground(Color.WHITE);
    this.currentTable.getTableHeader().setOpaque(false);
    // A viewport holds only one view, so adding the new table replaces whichever table the scroll
    // pane showed before.
    this.currentScrollPane.getViewport().add(this.currentTable);
  }

  /**
   * Without a translation interface the keys themselves are shown as border titles.
   */
  public void updateTitles()
  {
    if (this.translation != null)
    {
      this.activityDurationBorder.setTitle(
          this.translation.getElementText("TITLE_ACTIVITY_DURATION"));
      this.vehiclesUsedBorder.setTitle(
          this.translation.getElementText("TITLE_VEHICLES_USED"));
    }
    else
    {
      this.activityDurationBorder.setTitle("TITLE_ACTIVITY_DURATION");
      this.vehiclesUsedBorder.setTitle("TITLE_VEHICLES_USED");
    }
  }

  /**
   * tableNo 1 returns jTable1, and any other value returns secondTable.
   */
  public JTable getTable(int tableNo)
  {
    if (tableNo == 1)
    {
      return this.jTable1;
    }
    else
    {
      return this.secondTable;
    }
  }
}
