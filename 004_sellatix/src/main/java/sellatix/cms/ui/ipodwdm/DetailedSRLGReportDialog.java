/*
 * Shows a table of the SRLG values held by nodes and links and lets the user change one of them.
 * The outer dialog builds a sortable table over a DetailedSRLGDataSource, with one SRLGRowObject
 * per row, and SideColumnRenderer both draws and compares its cells. A double-click on a row hides
 * the report and opens the inner EditSRLG dialog. EditSRLG reads that row, checks the typed SRLG
 * through IPoDWDMUtility, and writes it to the node or to both ends of the link. It then refreshes
 * the shared data source and table model and passes the change on with updateCRS, after which the
 * report is shown again.
 */
package sellatix.cms.ui.ipodwdm;

import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.UiToolkit;
import sellatix.util.ErrorMsg;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Listens to its own OK button and to double-clicks on the table; mouseClicked is the only
 * MouseListener callback with a body.
 */
public class DetailedSRLGReportDialog extends UDialog implements ActionListener, MouseListener
{
  private JButton reportOkButton;
  private UTable table;

  private static final String TITLE_PREFIX = "Detailed SRLG Report"; //NOI18N
  /**
   * Data source shared with EditSRLG, which refreshes it after a successful update and falls back
   * to its full object list when the sorted list is empty.
   */
  private DetailedSRLGDataSource cds;
  /**
   * Table model whose sorted list EditSRLG indexes by the selected view row, and which EditSRLG
   * fires after each successful update so the table redraws.
   */
  private MyDataModel srtm;
  /**
   * Set in initContentPane and also used by EditSRLG for layout, validation and the CRS update, so
   * EditSRLG depends on initContentPane having completed.
   */
  private IPoDWDMUtility dwdmUtil;

  /**
   * Set only in the failure path of initContentPane; because the field has no initializer, a value
   * set while the superclass constructor runs is not reset when this constructor body starts.
   */
  private boolean requireClose;

  /**
   * Exists only to expose the superclass's protected sortedObjects to EditSRLG.
   */
  private class MyDataModel extends SortableRowTableModel
  {

    MyDataModel(DetailedSRLGDataSource ds, ColumnRenderer[] columns, Class rowClass)
    {
      super(ds, columns, rowClass);
    }

    /**
     * Returns the superclass field itself, so the caller sees the same list the model uses for
     * display order.
     */
    private ArrayList getSortedList()
    {
      return super.sortedObjects;
    }
  }

  /**
   * Header texts in display order; the array length sets how many renderers are built, and each
   * index must match the constants below.
   */
  public static final String[] columnNames =
  {
    "Resource Name", //NOI18N
    "Resource Type", //NOI18N
    "SRLG ID", //NOI18N
    "SRLG Type" //NOI18N
  };

  /**
   * Column indices into columnNames, also used as case labels in every renderer switch and in
   * assignData's column order; all of these must change together.
   */
  public static final int RESOURCE_NAME = 0;
  public static final int RESOURCE_TYPE = 1;
  public static final int GENERIC_SRLG = 2;
  public static final int SRLG_TYPE = 3;

  /*
   * The following two strings are used to display the
   * Resource Type of the each row in the Detailed SRLG report
   * generation dialog.
   */
  public static final String NODE_TYPE_STRING = "Node"; //NOI18N
  /**
   * EditSRLG compares the trimmed type text against these exact strings to choose the node or link
   * branch; any other text leads to no update.
   */
  public static final String LINK_TYPE_STRING = "Link"; //NOI18N

  /**
   * Gate for diagnostic output; error dialogs are shown whether or not it is on.
   */
  protected static final SDebug db = new SDebug("DetailedSRLGReportDialog");
  
  /**
   * Builds the dialog with a fixed size and then either shows it or disposes it, depending on
   * whether table setup failed.
   */
  public DetailedSRLGReportDialog(Frame parent)
  {
    super(parent, TITLE_PREFIX, true);
    super.setSize(new Dimension(510, 400));
    // When setup failed, the error has already been shown, so the empty dialog is closed rather
    // than displayed.
    if (requireClose)
      super.dispose();
    else
      setVisible(true);
  }

  /**
   * Builds the table, the model and the OK button; any exception here shows a report error and
   * marks the dialog for closing.
   */
  protected void initContentPane(JPanel c, Object data)
  {
    try
    {
      // Taken before anything else because both this dialog and EditSRLG call through it.
      dwdmUtil = IPoDWDMUtility.instance();

      /*
       * Initialize the model, intialize with the RowObjects and
       * the corresponding column Renderer.
       */
      ColumnRenderer[] cr = createColumnRenderers();
      // The data source receives this dialog, and the model is built over it with one renderer per
      // column and SRLGRowObject as the row type.
      cds = new DetailedSRLGDataSource(this);
      srtm = new MyDataModel(cds, cr, SRLGRowObject.class);

      /*
       * Initialize the table with the MyDataModel
       */
      table = new UTable(srtm);
      // The model sets up the table before the double-click listener is attached.
      srtm.initTable(table);
      table.addMouseListener(this);

      /*
       * Now set the properties of the shown Table..
       * The row will only be selectable. No cell
       * or column selection.
       */
      table.setRowSelectionAllowed(true);
      // With single selection, getSelectedRow identifies exactly the row that was double-clicked,
      // which both mouseClicked and EditSRLG read.
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      UScrollPane tableScroll = new UScrollPane(table);
      tableScroll.setPreferredSize(new Dimension(510, 400));

      reportOkButton = new JButton("OK");
      reportOkButton.setPreferredSize(new Dimension(80, 30));
      reportOkButton.addActionListener(this);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(reportOkButton, BorderLayout.CENTER);
      c.add(buttonPanel, BorderLayout.SOUTH);
      c.add(tableScroll, BorderLayout.CENTER);
    }
    catch (Exception exception)
    {
      // Details are printed only when debugging is on; the user always gets the error message.
      if (db.on())
      {
        db.println("Error while initializing the Table.");
        KDebug.printStackTrace(exception);
      }
      ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_GENERATE_SRLG_REPORT);
      // Read by the constructor to dispose the dialog instead of showing it.
      requireClose = true;
    }
  }

  /**
   * Builds one renderer per entry in columnNames, passing the array index as the column index.
   */
  private ColumnRenderer[] createColumnRenderers()
  {
    ColumnRenderer[] crs = new ColumnRenderer[columnNames.length];
    for (int i = 0; i < crs.length; i++)
    {
      crs[i] = createColumnRenderer(i);
    }
    return crs;
  }

  /*
   * Creates a suitable ColumnRenderer 
   * with each column in the SRLG report table.
   */
  private ColumnRenderer createColumnRenderer(int columnCount)
  {
    // All four columns get the same width of 120, sortable and left-aligned; an index outside 0 to
    // 3 matches no case and returns null.
    SideColumnRenderer cr = null;
    switch (columnCount)
    {
      case RESOURCE_NAME:
        cr = new SideColumnRenderer(columnCount, 120, true, SwingConstants.LEFT);
        break;
      case RESOURCE_TYPE:
        cr = new SideColumnRenderer(columnCount, 120, true, SwingConstants.LEFT);
        break;
      case GENERIC_SRLG:
        cr = new SideColumnRenderer(columnCount, 120, true, SwingConstants.LEFT);
        break;
      case SRLG_TYPE:
        cr = new SideColumnRenderer(columnCount, 120, true, SwingConstants.LEFT);
        break;
    }
    return cr;
  }

  /**
   * Draws and sorts one column of SRLGRowObject values; each cell's value is the whole row object,
   * and the column index picks the field.
   */
  protected class SideColumnRenderer extends AbstractColumnRenderer
  {

    public SideColumnRenderer(int colIndex, int width, boolean sortable, int alignment)
    {
      super(DetailedSRLGReportDialog.columnNames[colIndex], width, sortable, alignment);
    }

    /**
     * Cells are read-only; values change only through EditSRLG.
     */
    public boolean isCellEditable(int row, int col)
    {
      return (false);
    }

    /**
     * Converts the row object to the text for this column and delegates the drawing to a standard
     * cell renderer, keeping the usual selection and focus look.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
      SRLGRowObject dt = (SRLGRowObject)value;
      String str = getColumnContents(dt, column);
      // A new DefaultTableCellRenderer is built on each call, so no renderer state carries over
      // between cells.
      return new DefaultTableCellRenderer().getTableCellRendererComponent(table, str,
              isSelected, hasFocus, row, column);
    }

    /**
     * Shared by drawing and sorting, so sort order follows the text the user sees.
     */
    private String getColumnContents(SRLGRowObject dt, int column)
    {
      String st = null;
      switch (column)
      {
        case RESOURCE_NAME:
          st = dt.getEntityName();
          break;

        case RESOURCE_TYPE:
          st = dt.getType();
          break;

        case GENERIC_SRLG:
          /*
           * The Generic SRLG ID is shown as the string form of the long value.
           */
          st = Long.toString(dt.getUniqueSRLG());
          // For example, 42 is shown as "42".
          break;

        case SRLG_TYPE:
          st = dt.getAdditionalSRLG();
          break;
      }
      return st;
    }

    /**
     * Sorts rows by the same text that is shown in the column.
     */
    @Override
    public int compareColumn(Object row1, Object row2, int column)
    {
      SRLGRowObject dt1 = (SRLGRowObject)row1;
      SRLGRowObject dt2 = (SRLGRowObject)row2;
      String s1 = getColumnContents(dt1, column);
      String s2 = getColumnContents(dt2, column);
      int rv = 0;
      switch (column)
      {
        // The ID text is parsed back to a number so that, for example, 9 sorts before 10; a plain
        // string compare would put "10" first.
        case GENERIC_SRLG:
          /*
           * The Generic SRLG ID is treated as a long value. No string
           * comparison is done.
           */
          rv = new Long(s1).compareTo(new Long(s2));
          break;

        default:
          // Other columns use case-sensitive String order, so "Link" sorts before "Node".
          rv = s1.compareTo(s2);
      }
      return rv;
    }
  }

  /**
   * Only the OK button is registered here, and it simply closes the report.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(reportOkButton))
    {
      super.dispose();
    }
  }

  /*
   * Mouse events are handled here.
   */
  @Override
  public void mouseClicked(MouseEvent me)
  {
    // Single clicks only select; just a double-click opens the editor.
    if (me.getClickCount() == 2)
    {
      JTable lsrlgTable = (JTable)me.getSource();
      // Single selection mode makes the selected row the one under the double-click.
      int row = lsrlgTable.getSelectedRow();
      /*
       * Row is fetched at the 0th column. 
       * Name of the entity is retrieved from here
       * and error checking is done for the retrieved
       * name.
       * If Name = UNKNOWN_STRING then no action is taken.
       */
      SRLGRowObject srlgRuleRow = (SRLGRowObject)lsrlgTable.getValueAt(row, 0);
      // Column 0 returns the row object, whose entity name decides whether the editor can open.
      String entityName = srlgRuleRow.getEntityName();
      if (entityName.equals(SRLGRowObject.UNKNOWN_STRING))
      {
        ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_LAUNCH_VIEW, entityName);
        // Rows with an unknown name are reported and left unchanged.
        return;
      }
      else
      {
        // The report is hidden while EditSRLG is built and shown, then made visible again once
        // that constructor returns, by which time a successful update has refreshed the table.
        DetailedSRLGReportDialog.this.setVisible(false);
        EditSRLG editBox = new EditSRLG(UiToolkit.instance().getApplicationFrame(), lsrlgTable, DetailedSRLGReportDialog.this);
        DetailedSRLGReportDialog.this.setVisible(true);
      }
    }
  }

  /**
   * The remaining MouseListener callbacks are required by the interface and do nothing.
   */
  @Override
  public void mouseReleased(MouseEvent me)
  {
  }

  @Override
  public void mousePressed(MouseEvent me)
  {
  }

  @Override
  public void mouseEntered(MouseEvent me)
  {
  }

  @Override
  public void mouseExited(MouseEvent me)
  {
  }

  /**
   * Edit dialog for one table row: loads the row into text fields, lets the user type a new SRLG,
   * and on OK checks it and writes it back to the node or link.
   */
  private class EditSRLG extends UDialog implements ActionListener
  {

    private static final String TITLE_PREFIX = "Update SRLG"; // NOI18N
    private String resourceName;
    private String resourceType;
    private String srlgType;
    /**
     * The row's current SRLG ID, passed to getUpdatedSRLG as the existing value when an additional
     * SRLG is changed.
     */
    private long genericSRLG;
    /**
     * View index captured when the dialog opens; actionPerformed uses it again to pick the row
     * from the model's list.
     */
    private int selectedRow;
    private JTextField resourceField;
    private JTextField typeField;
    private JTextField genericSRLGField;
    private JTextField srlgTypeField;
    private JButton okButton;
    private JButton cancelButton;
    private JTable target;
    private JPanel buttonPanel;
    private JPanel labelFieldPanel;
    private GridBagLayout bagLayout;
    /**
     * Parent report dialog, used to reach its model and data source for the refresh after an
     * update.
     */
    private DetailedSRLGReportDialog dsrlg;

    /**
     * Stores the table and parent before assignData, which needs both, and only then sizes and
     * shows the dialog.
     */
    public EditSRLG(Frame parent, JTable target, DetailedSRLGReportDialog parentDialog)
    {
      super(parent, TITLE_PREFIX, true);
      this.target = target;
      dsrlg = parentDialog;
      // assignData writes into the text fields, which exist only once initContentPane has built
      // them.
      assignData();
      super.setSize(new Dimension(370, 300));
      setVisible(true);
    }

    /**
     * Builds four label and field pairs plus OK and Cancel; only the SRLG field is enabled, so the
     * other fields keep the text assignData put in them.
     */
    protected void initContentPane(JPanel c, Object data)
    {
      buttonPanel = new JPanel();
      labelFieldPanel = new JPanel();
      bagLayout = new GridBagLayout();
      resourceField = new JTextField();
      resourceField.setPreferredSize(new Dimension(200, 25));
      resourceField.setEnabled(false);
      typeField = new JTextField();
      typeField.setPreferredSize(new Dimension(200, 25));
      typeField.setEnabled(false);
      genericSRLGField = new JTextField();
      genericSRLGField.setPreferredSize(new Dimension(200, 25));
      srlgTypeField = new JTextField();
      srlgTypeField.setPreferredSize(new Dimension(200, 25));
      srlgTypeField.setEnabled(false);
      okButton = new JButton("OK");
      okButton.addActionListener(this);
      okButton.setPreferredSize(new Dimension(80, 25));
      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(this);
      cancelButton.setPreferredSize(new Dimension(80, 25));

      // The grid layout is set before any component is added to the panel.
      labelFieldPanel.setLayout(bagLayout);
      /*
       * Adding the name and its text field
       * to the corresponding panel. 
       */
      dwdmUtil.addCompConstraint(bagLayout, labelFieldPanel,
              new JLabel("Name"), 0, 0, 1, 1, 1, 1, 0,
              0, 10, 0, 2);
      dwdmUtil.addCompConstraint(bagLayout, labelFieldPanel,
              resourceField, 1, 0, 1, 1, 1, 1, 0, 0,
              10, 0, 2);
      /*
       * Adding the type and its text field
       */
      dwdmUtil.addCompConstraint(bagLayout, labelFieldPanel,
              new JLabel("Type"), 0, 1, 1, 1, 1, 1, 0,
              0, 10, 0, 2);
      dwdmUtil.addCompConstraint(bagLayout, labelFieldPanel,
              typeField, 1, 1, 1, 1, 1, 1, 0, 0,
              10, 0, 2);

      /*
       * Adding the Generic SRLG and its text field
       */
      dwdmUtil.addCompConstraint(bagLayout, labelFieldPanel,
              new JLabel("SRLG"), 0, 2, 1, 1, 1, 1, 0,
              0, 10, 0, 2);
      dwdmUtil.addCompConstraint(bagLayout, labelFieldPanel,
              genericSRLGField, 1, 2, 1, 1, 1, 1, 0,
              0, 10, 0, 2);

      /*
       * Adding the SRLG Type and its text field
       */
      dwdmUtil.addCompConstraint(bagLayout, labelFieldPanel,
              new JLabel("SRLG Type"), 0, 3, 1, 1, 1, 1, 0,
              0, 10, 0, 2);
      dwdmUtil.addCompConstraint(bagLayout, labelFieldPanel,
              srlgTypeField, 1, 3, 1, 1, 1, 1, 0,
              0, 10, 0, 2);


      // Both buttons report to actionPerformed, which tells them apart by event source.
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);

      c.add(labelFieldPanel, BorderLayout.CENTER);
      c.add(buttonPanel, BorderLayout.SOUTH);
    }

    /*
     * The function called from the Table is given a row 
     * from where the data is fetched and displayed in the Update
     * SRLG screen.
     */
    private void assignData()
    {
      // Each getValueAt call returns the row object; index++ steps through columns 0, 1, 2 and 3,
      // so all four values come from the same selected row.
      int index = 0;
      selectedRow = target.getSelectedRow();
      /*
       * Data for the resource is set by retreiving 
       * from the table model.
       */
      resourceName = ((SRLGRowObject)target.getValueAt(selectedRow, index++)).getEntityName();
      resourceType = ((SRLGRowObject)target.getValueAt(selectedRow, index++)).getType();
      genericSRLG = ((SRLGRowObject)target.getValueAt(selectedRow, index++)).getUniqueSRLG();
      srlgType = ((SRLGRowObject)target.getValueAt(selectedRow, index++)).getAdditionalSRLG();

      // The name is also set as tooltip so a long name can be read in full.
      resourceField.setText(resourceName);
      resourceField.setToolTipText(resourceName);
      typeField.setText(resourceType);
      // The ID is shown as decimal text, which is what the validators later read back.
      genericSRLGField.setText(Long.toString(genericSRLG));
      srlgTypeField.setText(srlgType);
    }

    /**
     * Shared handler for OK and Cancel: on OK it validates the typed SRLG and writes it according
     * to resource and SRLG type.
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
      // Disabled fields return the text assignData loaded, trimmed; only the SRLG text is
      // user-typed.
      resourceName = resourceField.getText().trim();
      resourceType = typeField.getText().trim();
      String tempWantToInitializeSRLG = genericSRLGField.getText().trim();
      srlgType = srlgTypeField.getText().trim();

      /*
       * The values of the data source should only be changed if 
       * all the values are entered properly. If any error happens then 
       * the changes should not be made
       */
      ArrayList list = dsrlg.srtm.getSortedList();
      // When the sorted list is empty, the data source's full list is indexed instead.
      if (list.size() == 0)
      {
        list = (ArrayList)cds.getAllObjects();
      }
      // This lookup runs before the button check, so it also happens on Cancel.
      SRLGRowObject row = (SRLGRowObject)list.get(selectedRow);

      /*
       * Following operation is done if the OK button 
       * is the action source.
       * Here depending on the Type of the resource (whether it is a Node or Link)
       * the following actions are performed
       */
      if (ae.getSource().equals(okButton))
      {
        String additionalSRLG;
        long uniqueSRLG;
        // Becomes true only after the value is written and the success message shown, so the catch
        // blocks can tell a write failure from a later one.
        boolean result = false;
        /*
         * After the SRLG of the Node or Link is updated,
         * the CRS update is done through dwdmUtil.updateCRS().
         */
        try
        {
          // Node rows update the node model; link rows update the side models at both ends of the
          // link.
          if (resourceType.equals(DetailedSRLGReportDialog.NODE_TYPE_STRING))
          {
            INodeModel node = row.getNodeModel();
            additionalSRLG = node.getAdditionalNodeSRLG();
            uniqueSRLG = node.getUniqueNodeSRLG();
            // Builds the existing set the new value must not repeat; for example, unique 5 and
            // additional "7,8" give "5,7,8".
            String nodeSRLG = uniqueSRLG + "," + additionalSRLG;
            // The row's SRLG type decides whether the unique value or an entry in the additional
            // list is replaced.
            if (srlgType.equals(SRLGRowObject.UNIQUE_STRING))
            {
              try
              {
                // Checks run in order: format, then range, then duplicates; on any failure the
                // dialog stays open so the user can correct the value.
                if (!dwdmUtil.isSRLGValid(tempWantToInitializeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_INVALID_SRLG);
                }
                else if (!dwdmUtil.isSRLGInRange(tempWantToInitializeSRLG))
                {
                  // The message is given 0 and the upper bound text as the limits to show.
                  ErrorMsg.displayError(this, NEMC.EID_SRLG_OUT_OF_RANGE, Long.valueOf(0L), Long.toString(4294967294L));
                }
                else if (!dwdmUtil.isSRLGUnique(tempWantToInitializeSRLG, nodeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_DUPLICATE_SRLG);
                }
                else
                {
                  // The text has passed the format and range checks, so it is parsed here.
                  node.setUniqueNodeSRLG(Long.parseLong(tempWantToInitializeSRLG));
                  SellatixDialog.infoDialog(this, "SRLG value successfully updated on Node " + node.getName(), "SRLG Updation");
                  // Set after the write and the message, so an exception from the refresh, the
                  // table update or updateCRS is reported with the CRS message.
                  result = true;
                  // The data source is refreshed before the model is fired, so the table redraws
                  // from the new values.
                  dsrlg.cds.refresh();
                  dsrlg.srtm.fireTableDataChanged();
                  if (db.on())
                  {
                    db.println("SRLG successfully updated.");
                  }
                  // The change is passed on only after the local model and table are updated.
                  dwdmUtil.updateCRS(node);
                  super.dispose();
                }
              }
              catch (Exception e)
              {
                if (db.on())
                {
                  db.println("Error while updating the SRLG.");
                  KDebug.printStackTrace(e);
                }
                /*
                 * The result is the flag that will indicate in which position
                 * the Exception has come.
                 * If it is false the Exception has come in the Node or Link SRLG
                 * update phase.
                 * If it is true it means exception came in CRS update phase.
                 */
                if (result == false)
                {
                  ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG, e.getMessage());
                }
                else
                {
                  ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_CRS_SRLG, e.getMessage());
                }
                // Any exception closes the dialog, unlike validation failures, which keep it open.
                super.dispose();
              }
            }
            else if (srlgType.equals(SRLGRowObject.ADDITIONAL_SRLG))
            {
              try
              {
                // Same checks as for the unique value; the duplicate check uses the same combined
                // string, so the new entry may not repeat the unique value or an existing
                // additional one.
                if (!dwdmUtil.isSRLGValid(tempWantToInitializeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_INVALID_SRLG);
                }
                else if (!dwdmUtil.isSRLGInRange(tempWantToInitializeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_SRLG_OUT_OF_RANGE, Long.valueOf(0L), Long.toString(4294967294L));
                }
                else if (!dwdmUtil.isSRLGUnique(tempWantToInitializeSRLG, nodeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_DUPLICATE_SRLG);
                }
                else
                {
                  /*
                   * The Additional SRLG is changed by the method getUpdatedSRLG()
                   * It uses SRLG ID and the existing SRLG
                   * and gives out the changed String including SRLG ID.
                   */
                  node.setAdditionalNodeSRLG(dwdmUtil.getUpdatedSRLG(genericSRLG, tempWantToInitializeSRLG, additionalSRLG));
                  SellatixDialog.infoDialog(this, "SRLG value successfully updated on Node " + node.getName(), "SRLG Updation");
                  result = true;
                  dsrlg.cds.refresh();
                  dsrlg.srtm.fireTableDataChanged();
                  if (db.on())
                  {
                    db.println("SRLG successfully updated.");
                  }
                  dwdmUtil.updateCRS(node);
                  super.dispose();
                }
              }
              catch (Exception e)
              {
                if (db.on())
                {
                  db.println("Error while updating the SRLG.");
                  KDebug.printStackTrace(e);
                }
                /*
                 * The result is the flag that will indicate in which position
                 * the Exception has come.
                 * If it is false the Exception has come in the Node or Link SRLG
                 * update phase.
                 * If it is true it means exception came in CRS update phase.
                 */
                if (result == false)
                {
                  ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG, e.getMessage());
                }
                else
                {
                  ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_CRS_SRLG, e.getMessage());
                }
                super.dispose();
              }
            }
          }
          else if (resourceType.equals(DetailedSRLGReportDialog.LINK_TYPE_STRING))
          {
            // Existing values are read from the link's source side only; srcSideId locates that
            // side in the source node's side models.
            INetLink link = row.getDwdmLink();
            INodeModel sourceNodeModel = link.getSrc().getNodeModel();
            int srcSideId = dwdmUtil.getSrcSideId(link);

            if (srlgType.equals(SRLGRowObject.UNIQUE_STRING))
            {
              try
              {
                // Read inside the try so a failure here is reported as a node or link SRLG error.
                additionalSRLG = sourceNodeModel.getSideModels().getAdditionalLinkSRLG(srcSideId);
                uniqueSRLG = sourceNodeModel.getSideModels().getUniqueLinkSRLG(srcSideId);
                String linkSRLG = uniqueSRLG + "," + additionalSRLG;
                if (!dwdmUtil.isSRLGValid(tempWantToInitializeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_INVALID_SRLG);
                }
                else if (!dwdmUtil.isSRLGInRange(tempWantToInitializeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_SRLG_OUT_OF_RANGE, Long.valueOf(0L), Long.toString(4294967294L));
                }
                else if (!dwdmUtil.isSRLGUnique(tempWantToInitializeSRLG, linkSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_DUPLICATE_SRLG);
                }
                else
                {
                  // The source side is written first, then the destination side, so both ends of
                  // the link hold the same unique value.
                  sourceNodeModel.getSideModels().setUniqueLinkSRLG(srcSideId, Long.parseLong(tempWantToInitializeSRLG));
                  INodeModel destinationNodeModel = link.getDst().getNodeModel();
                  int dstSideId = dwdmUtil.getDstSideId(link);
                  destinationNodeModel.getSideModels().setUniqueLinkSRLG(dstSideId, Long.parseLong(tempWantToInitializeSRLG));
                  SellatixDialog.infoDialog(this, "SRLG value successfully updated on Link\n" +
                          dwdmUtil.constructLinkFormat(link), "SRLG Updation");
                  result = true;
                  dsrlg.cds.refresh();
                  dsrlg.srtm.fireTableDataChanged();
                  if (db.on())
                  {
                    db.println("SRLG successfully updated.");
                  }
                  // The CRS update takes the link, covering both written ends.
                  dwdmUtil.updateCRS(link);
                  super.dispose();
                }
              }
              catch (Exception e)
              {
                if (db.on())
                {
                  db.println("Error while updating the SRLG.");
                  KDebug.printStackTrace(e);
                }
                if (result == false)
                {
                  ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG, e.getMessage());
                }
                else
                {
                  ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_CRS_SRLG, e.getMessage());
                }
                super.dispose();
              }
            }
            else if (srlgType.equals(SRLGRowObject.ADDITIONAL_SRLG))
            {
              try
              {
                additionalSRLG = sourceNodeModel.getSideModels().getAdditionalLinkSRLG(srcSideId);
                uniqueSRLG = sourceNodeModel.getSideModels().getUniqueLinkSRLG(srcSideId);
                String linkSRLG = uniqueSRLG + "," + additionalSRLG;
                if (!dwdmUtil.isSRLGValid(tempWantToInitializeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_INVALID_SRLG);
                }
                else if (!dwdmUtil.isSRLGInRange(tempWantToInitializeSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_SRLG_OUT_OF_RANGE, Long.valueOf(0L), Long.toString(4294967294L));
                }
                else if (!dwdmUtil.isSRLGUnique(tempWantToInitializeSRLG, linkSRLG))
                {
                  ErrorMsg.displayError(this, NEMC.EID_DUPLICATE_SRLG);
                }
                else
                {
                  // The new list is built from the source side's additional string and written to
                  // both ends; the destination side's own previous list is not read.
                  sourceNodeModel.getSideModels().setAdditionalLinkSRLG(srcSideId, dwdmUtil.getUpdatedSRLG(genericSRLG, tempWantToInitializeSRLG, additionalSRLG));
                  INodeModel destinationNodeModel = link.getDst().getNodeModel();
                  int dstSideId = dwdmUtil.getDstSideId(link);
                  destinationNodeModel.getSideModels().setAdditionalLinkSRLG(dstSideId, dwdmUtil.getUpdatedSRLG(genericSRLG, tempWantToInitializeSRLG, additionalSRLG));
                  SellatixDialog.infoDialog(this, "SRLG value successfully updated on Link\n" +
                          dwdmUtil.constructLinkFormat(link), "SRLG Updation");
                  result = true;
                  dsrlg.cds.refresh();
                  dsrlg.srtm.fireTableDataChanged();
                  if (db.on())
                  {
                    db.println("SRLG successfully updated.");
                  }
                  dwdmUtil.updateCRS(link);
                  super.dispose();
                }
              }
              catch (Exception e)
              {
                if (db.on())
                {
                  db.println("Error while updating the SRLG.");
                  KDebug.printStackTrace(e);
                }
                if (result == false)
                {
                  ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG, e.getMessage());
                }
                else
                {
                  ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_CRS_SRLG, e.getMessage());
                }
                super.dispose();
              }
            }
          }
        }
        catch (Exception e)
        {
          // Catches exceptions raised outside the inner try blocks, such as while fetching the
          // node or link; the dialog stays open.
          if (db.on())
          {
            db.println("Error while updating the SRLG.");
            KDebug.printStackTrace(e);
          }
          ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG, e.getMessage());
        }
      }
      /*
       * If Cancel button is the action source then the operation is discarded and
       * the screen is exited.
       */
      else if (ae.getSource().equals(cancelButton))
      {
        // Cancel closes without writing anything.
        super.dispose();
      }
    }
  }
}
