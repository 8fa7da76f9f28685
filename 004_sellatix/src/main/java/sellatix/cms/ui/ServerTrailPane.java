package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.HoServerTrailModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.LoServerTrailModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.ServerTrailModel;
import sellatix.cms.model.ServerTrailProtection;
import sellatix.cms.model.ServerTrailsDirector;
import sellatix.cms.topo.INetServerTrailManager;
import sellatix.cms.topo.NetServerTrailManager;
import sellatix.cms.topo.ServerTrailException;
import sellatix.util.PluralisationUtil;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.ServerTrailUtil;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Pane which contains the "icons"/screens of information about Servertrails
 * provisioned over the network.
 */
public class ServerTrailPane extends AbstractPane
    implements ActionListener,
    ListSelectionListener, TableModelListener
{
    public static final String CREATE = "Create...";
    public static final String DELETE = "Delete...";
    /**
     * The pane registers itself as an observer of this shared director in the constructor, so
     * update() may be called before init() has run.
     */
    protected ServerTrailsDirector std =
        ServerTrailsDirector.instance();
    protected ServerTrailTableModel dataModel;
    protected ArrayList tableDataList;
    private INetServerTrailManager netSvMgr =
        NetServerTrailManager.instance();
    UScrollPane scrollPane;
    private JPanel buttons;
    private JButton createPB;
    private JButton deletePB;
    private boolean inited = false;
    /**
     * The position of each entry matches the integer value it carries, 0 to 2.
     */
    Attribute[] trailProtectionTypes =
    {
        new Attribute("PREEMPTIBLE", new Integer(0)),
        new Attribute("UNPROTECTED", new Integer(1)),
        new Attribute("FULLY PROTECTED", new Integer(2))
    };

    /**
     * Constructor
     *
     * param title - Title of pane.
     */
    public ServerTrailPane(String title, TabbedView view)
    {
        // Only the observer is registered here; the table and buttons are built later by init(),
        // which enteringPage() calls the first time the pane is shown.
        super(title, view.getUiModel(), view);
        std.addObserver(this);
    }

    public boolean isInited()
    {
        return inited;
    }

    /**
     * Builds the table, the scroll pane and the button bar. It runs only once, when the inited
     * flag is false.
     */
    protected void init()
    {
        // The list must exist before the table model is built, because getRowCount() reads
        // tableDataList without a null check.
        this.tableDataList = new ArrayList();
        this.dataModel = this.createTableModel();
        this.dataModel.addTableModelListener(this);
        this.table = new UTable(this.dataModel);
        this.table.setRowSelectionAllowed(true);
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Every selection change re-evaluates the Delete button through valueChanged().
        this.table.getSelectionModel().addListSelectionListener(this);
        // Renderers are looked up by column name, so this must run after the table has been given
        // the model.
        this.prepareColumns();
        setLayout(new BorderLayout());
        this.scrollPane = new UScrollPane(this.table);
        add(this.scrollPane, BorderLayout.CENTER);
        this.setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
        this.buttons = getButtonBar();
        add(buttons, BorderLayout.SOUTH);
        // This is set last. If any step above throws, init() will run again on the next
        // enteringPage().
        this.inited = true;
    }

    /**
     * factory method that creates the table model.
     */
    protected ServerTrailTableModel createTableModel()
    {
        return new ServerTrailTableModel();
    }

    /**
     * Prepares a column, i.e.
     *     - rendering, sorting and comparison methods for information.
     *     - column sizing
     * These parameters are set based on the type of information in the column
     *
     */
    protected void prepareColumns()
    {
        ServerTrailRenderer str = new ServerTrailRenderer();

        for (int i = 0; i < this.dataModel.getColumnCount(); i++)
        {
            this.table.getColumn(this.dataModel.getColumnName(i)).
                setCellRenderer(str);
        }
    }

    /**
     * When this pane is displayed on screen, the pane will attempt to
     * refresh itself with the latest server trail information.
     */
    public void enteringPage()
    {
        if (db.on())
        {
            db.println(">>>  enteringPage");
        }

        // Exceptions from init, refresh or reading the preferences are logged and swallowed, so
        // the page still opens, possibly empty.
        try
        {
            if (!isInited())
            {
                init();
            }

            refresh();
            // Read & set the column preferences (widths etc.)
            TablePropertyMgr.getColumnPrefs(table, this.getClass().getName());
        }
        catch (Exception e)
        {
            db.printStackTrace(e);
        }

        if (db.on())
        {
            db.println("<<< enteringPage()");
        }
    }

    /**
     * Clean up properties for this pane.
     *
     */
    public void leavingPage() throws Exception
    {
        if (db.on())
        {
            db.println(">>> leavingPage()");
        }

        // Write of the column preferences (widths etc.)
        TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());
    }

    /**
     * Implement the observable update method to refresh the pane with any
     * changes to the server trails display.
     *
     * param obs - The calling method
     * param obj - parameters which are being used
     */
    public void update(Observable obs, Object obj)
    {
        db.fine("update(" + obs + ", " + obj + ")");

        // Notifications arriving before init() are ignored, because the model and table do not
        // exist yet. The first enteringPage() loads the current data anyway.
        if ((obs instanceof ServerTrailsDirector) && isInited())
        {
            refresh();
        }
    }

    /*
     * Reload the current set of server trails and repaint the table.
     *
     */
    public void refresh()
    {
        // The director's set is copied into a new list. Row order follows that set's iteration
        // order and may change between refreshes.
        Set tempServerTrailSet = std.getServerTrails();

        this.tableDataList = new ArrayList(tempServerTrailSet);
        this.refreshTable();
    }

    /**
     * Tells the table that all rows changed. If no row remains selected, the Delete button is
     * disabled.
     */
    protected void refreshTable()
    {
        this.dataModel.fireTableDataChanged();
        int rowIdx = this.table.getSelectedRow();

        // A valid selected index is below getRowCount(), so an index equal to the row count is not
        // treated as out of range here.
        if ((rowIdx < 0) ||
            (rowIdx > this.dataModel.getRowCount()))
        {
            setEditDeleteEnabled(false);
        }
    }

    /**
     * The enabled flag is forced to false for users without the required privilege. Disabling also
     * clears the selection, and Delete is enabled only when at least one row is still selected.
     */
    protected void setEditDeleteEnabled(boolean enabled)
    {
        if (!isUserAuthorized())
        {
            enabled = false;
        }
        if (!enabled)
        {
            clearTableSelection();
        }
        deletePB.setEnabled(enabled && table.getSelectedRowCount() > 0);
    }

    /**
     * This method clears current selections in the table.
     */
    protected void clearTableSelection()
    {
        // This is skipped when the list is empty, because removeRowSelectionInterval(0, -1) would
        // be an invalid range.
        if ((table != null) && !(tableDataList.isEmpty()))
        {
            table.removeRowSelectionInterval(0, tableDataList.size() - 1);
        }
    }

    protected void removeActionListeners()
    {
        createPB.removeActionListener(this);
        deletePB.removeActionListener(this);
    }

    /**
     * Clean up resources for this pane.
     *
     */
    public void destroy()
    {
        if (db.on())
        {
            db.println(">>>  destroy()");
        }

        // Write out the column preferences (widths etc.)
        TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());

        // The buttons exist only after init(), so listeners are removed only when init() has
        // completed.
        if (isInited())
        {
            removeActionListeners();
        }

        super.destroy();
    }

    /**
     * handles actions for this pane.
     */
    public void actionPerformed(ActionEvent e)
    {
        ServerTrailModel[] stModels;
        Object src = e.getSource();

        // The dialog is only constructed here. The trail list updates later through the director's
        // notification.
        if (src == createPB)
        {
            // Launch the dialog for ServerTrail provisioning.
            new ServerTrailDialog(JOptionPane.getFrameForComponent(parentTV));
        }

        else if (src == deletePB)
        {
            // Selected rows index the current tableDataList. This is valid because the table is
            // not sorted or filtered and the model maps rows directly to that list.
            int[] selRows = table.getSelectedRows();
            stModels = new ServerTrailModel[selRows.length];
            boolean isInUse = false;

            for (int i = 0; i < selRows.length; i++)
            {
                int row = selRows[i];

                // Rows at or beyond the list size are left as null entries in stModels. These
                // nulls would then reach the confirm dialog and deleteServerTrail.
                if (row < tableDataList.size())
                {
                    stModels[i] = (ServerTrailModel) tableDataList.get(
                            row);

                    // One in-use trail is enough to show the warning for the whole selection.
                    if (netSvMgr.isServerTrailInUse(
                                stModels[i].getServerTrailLinkId()))
                    {
                        isInUse = true;
                    }
                }
            }

            String extraWarnings = null;

            if (isInUse)
            {
                // The wording depends on how many rows were selected, not on how many of them are
                // in use.
                if (selRows.length == 1)
                {
                    extraWarnings =
                        "The server trail is in use.  Deleting the server trail will cause\n" +
                    "circuits provisioned over the server trail to go into the PARTIAL state.";
                }
                else
                {
                    extraWarnings =
                        "Some server trails are in use.  Deleting the server trails will cause\n" +
                    "circuits provisioned over the server trails to go into the PARTIAL state.";
                }
            }

            ServerTrailDeletionConfirmDialog stdcd = new ServerTrailDeletionConfirmDialog(
                    stModels, extraWarnings);
            stdcd.show();

            if (stdcd.isOk())
            {
                // Deletion runs on a thread of its own, so the pauses between deletions do not
                // block the UI.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        deleteServerTrail(stModels);
                    }
                }, "Server Trail Deletion").start();
            }
        }
    }

    /**
     * Deletes the given server trails.
     *
     * param stModels                                                           an array of ServerTrailModels to delete
     */
    private void deleteServerTrail(ServerTrailModel[] stModels)
    {
        for (int i = 0; i < stModels.length; i++)
        {
            // There is no pause before the first deletion, only between deletions.
            if (i != 0)
            {
                try
                {
                    Thread.sleep(5000);
                }
                catch (InterruptedException e)
                {
                    db.printStackTrace(e);
                }
            }

            ServerTrailModel stmod = stModels[i];

            try
            {
                netSvMgr.deleteServerTrail(stmod.getServerTrailLinkId());
            }
            catch (ServerTrailException stex)
            {
                db.println(
                    "ServerTrailPane: unable to delete server trail on node " +
                    stmod.getSrcNode().getName() + " with id " + stmod.getServerTrailLinkId().getUniqueId());
            }
        }
    }

    /**
     * creates and returns the JPanel representing the button bar at the bottom
     * of the table panel.
     *
     * return  JPanel - the JPanel for the button bar.
     */
    protected JPanel getButtonBar()
    {
        JPanel btnPnl;
        // Create the buttons
        this.createPB = makeActionButton(this.CREATE);
        this.deletePB = makeActionButton(this.DELETE);

        btnPnl = createHorizontalPanel(null);

        // The Create and Delete buttons are placed on the left of the help button pane.
        CSHelpButtonPane hPB = new CSHelpButtonPane(getHelpID());
        hPB.addLeft(createPB);
        hPB.addLeft(deletePB);
        btnPnl.add(hPB);

        return btnPnl;
    }

    /**
     * Utility for creating buttons.
     * param cmd - String with action text.
     *
     * return JButton - the created button
     */
    protected JButton makeActionButton(String cmd)
    {
        JButton button = new JButton(cmd);
        button.addActionListener(this);
        button.setFocusPainted(false);
        // The button's enabled state is set from the pane's privilege level, which init() sets to
        // PROVISIONING.
        enableComponent(button);
        return button;
    }

    /**
     * Callback notification method when the row data of the tables model is
     * updated. Checks whether the data is ready and what buttons should be
     * enabled.
     *
     * param tme - Event containing information on the event.
     */
    public void tableChanged(TableModelEvent tme)
    {
        // If the update is due to a change in the actual data
        if (tme.getType() == TableModelEvent.UPDATE)
        {
            // Get the index of the selected row.  This method returns -1
            // if no rows are selected.
            try
            {
                int numRows = this.dataModel.getRowCount();
                // Buttons start enabled only when the table is empty. They are also enabled when
                // no valid row is selected; setEditDeleteEnabled still requires a selection before
                // enabling Delete.
                boolean enabled = (numRows == 0);

                int srcIdx = table.getSelectedRow();

                if ((srcIdx < 0) ||
                    (srcIdx >= numRows))
                {
                    enabled = true;
                }

                setEditDeleteEnabled(enabled);
            }
            catch (Exception e)
            {
                setEditDeleteEnabled(false);
            }
        }
    }

    /**
     * Callback for selection changes.  Check if any items in the table are
     * selected and set the buttons accordingly.
     *
     * param e - The changed event
     */
    public void valueChanged(ListSelectionEvent e)
    {
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // Delete follows whether anything is selected, subject to user authorisation.
        setEditDeleteEnabled(!lsm.isSelectionEmpty());
    }

    /**
     * Table model specific to the Server Trails' pane table.
     *
     */
    protected class ServerTrailTableModel extends AbstractTableModel
    {
        public static final int ID_INDEX = 0;
        public static final int SRC_INDEX = 1;
        public static final int DST_INDEX = 2;
        public static final int SIZE_INDEX = 3;
        public static final int NUM_TRAILS_INDEX = 4;
        public static final int PROT_INDEX = 5;
        public static final int SRLG_INDEX = 6;
        public final String[] columnNames =
        {
            "ID",
            "Source",
            "Destination",
            "Size",
            "# of Trails",
            "Protection",
            "SRLG",
        };

        public int getColumnCount()
        {
            return this.columnNames.length;
        }

        public String getColumnName(int column)
        {
            return this.columnNames[column];
        }

        public int getRowCount()
        {
            return tableDataList.size();
        }

        public Object getValueAt(int row, int column)
        {
            // This guards against a stale row index after the list has shrunk. A null return is
            // shown as "Could not retrieve" by the renderer.
            if ((tableDataList == null) || (row >= tableDataList.size()))
            {
                return null;
            }

            ServerTrailModel stModel = (ServerTrailModel) tableDataList.get(
                    row);

            switch (column)
            {
                case ID_INDEX:
                    if (stModel.getSrcNode() != null)
                    {
                        return "Node: " + stModel.getSrcNode().getName() +
                            " ID: " + stModel.getServerTrailLinkId().getUniqueId();
                    }

                    return null;

                case SRC_INDEX:
                    if (stModel instanceof HoServerTrailModel)
                    {
                        return ((HoServerTrailModel) stModel).getSrcTrailStart();
                    }
                    else
                    {
                        // Every trail that is not Ho is cast to Lo. Any other ServerTrailModel
                        // subtype would throw ClassCastException here.
                        return ((LoServerTrailModel) stModel).getSrcTrailStart();
                    }

                case DST_INDEX:
                    if (stModel instanceof HoServerTrailModel)
                    {
                        return ((HoServerTrailModel) stModel).getDstTrailStart();
                    }
                    else
                    {
                        return ((LoServerTrailModel) stModel).getDstTrailStart();
                    }

                case SIZE_INDEX:
                    // Size and protection are returned as raw integers and turned into display
                    // text by ServerTrailRenderer.
                    return new Integer(stModel.getTrailSize());

                case NUM_TRAILS_INDEX:
                    return new Integer(stModel.getNumberOfTrails());

                case PROT_INDEX:
                    return new Integer(stModel.getProtectionType());

                case SRLG_INDEX:
                    // SRLG has no special case in the renderer, so the default renderer shows it
                    // as given.
                    return stModel.getSharedRiskLinkGroup();

                default:
                    break;
            }

            // Any column index beyond SRLG_INDEX gets an empty string.
            return "";
        }

        public boolean isCellEditable(int row, int column)
        {
            // return true if you want the cell to be editable
            return false;
        }
    }

    /**
     * The default cell renderer for the ServerTrailPane
     *
     */
    protected class ServerTrailRenderer extends DefaultTableCellRenderer
    {
        /**
         * no-argument constructor.  sets up the renderer.
         */
        public ServerTrailRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            // Convert the column index from table to model
            switch (table.convertColumnIndexToModel(column))
            {
                case ServerTrailTableModel.ID_INDEX:
                    if (value == null)
                    {
                        value = "Could not retrieve";
                    }

                    break;

                case ServerTrailTableModel.SRC_INDEX:
                case ServerTrailTableModel.DST_INDEX:
                    if (value == null)
                    {
                        value = "Could not retrieve";
                    }
                    else
                    {
                        // The Src and Dst values are IPathDefModel endpoints, formatted through
                        // ServerTrailUtil.
                        value = ServerTrailUtil.getEndpointString((IPathDefModel)
                                value);
                    }

                    break;

                case ServerTrailTableModel.SIZE_INDEX:

                    if (value != null)
                    {
                        // The integer size is mapped to its CircuitSize, and that size's own
                        // string is displayed.
                        CircuitSize circuitSz = (CircuitSize) CircuitSize.getCircuitSize((Integer) value);
                        value = circuitSz.getCircuitSizeString();
                    }

                    break;

                case ServerTrailTableModel.PROT_INDEX:

                    if (value != null)
                    {
                        ServerTrailProtection serverTrailProt = ServerTrailProtection.getServerTrailProtection((Integer)
                                value);
                        // The protection object itself is passed on, so its toString() becomes the
                        // cell text.
                        value = serverTrailProt;
                    }

                    break;

                default:
            }

            return super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        }
    }

    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.ServerTrailPane;
    }

    /**
     * Brings up a dialog asking the user to confirm the deletion of the
     * server trails.
     */
    protected class ServerTrailDeletionConfirmDialog
    {
        protected boolean ok = false;
        protected Object[] strailsToDelete;
        protected String extraWarnings = null;

        /**
         *  constructor
         *
         * param strailsToDelete -  the server trails to be deleted
         */
        public ServerTrailDeletionConfirmDialog(Object[] strailsToDelete,
            String extraWarnings)
        {
            this.strailsToDelete = strailsToDelete;
            this.extraWarnings = extraWarnings;
        }

        /**
         * return - boolean flag for if the OK button was pressed
         */
        public boolean isOk()
        {
            return ok;
        }

        /**
         * Displays and handles the delete confirmation dialog.
         */
        public void show()
        {
            String directions = "Do you really want to delete the selected server " +
                PluralisationUtil.s("trail",
                this.strailsToDelete.length) + "?";

            if (extraWarnings != null)
            {
                // Any warning comes first, separated from the question by a line containing a
                // single space.
                directions = extraWarnings + "\n" + " " + "\n" + directions;
            }

            // Create a label with the directions as the text
            JLabel jlable = new JLabel(directions);
            // MultiLineLabelUI lets the "\n" line breaks in the text display as separate lines.
            jlable.setUI(new MultiLineLabelUI());

            Object[] components = new Object[] { jlable };

            // Construct the JOptionPane
            JOptionPane jop =
                new JOptionPane(components, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION, SellatixDialog.QUESTION_ICON);

            JDialog dialog = jop.createDialog(ServerTrailPane.this,
                    "Delete Server " +
                    PluralisationUtil.s("Trail", this.strailsToDelete.length));
            dialog.show();

            // Check the status of options selected by the user in the option
            // pane
            if ((jop.getValue() != null) &&
                (((java.lang.Integer) jop.getValue()).intValue() ==
                    JOptionPane.OK_OPTION))
            {
                ok = true;
            }
        }
    }
}
