/*
 * Shows a modal, sortable table with one row per node or link and its unique and additional SRLG
 * values, and lets a double-clicked row be edited in a nested EditSRLG dialog. initContentPane
 * builds the table from a ConsolidatedSRLGDataSource wrapped in MyDataModel, and
 * SideColumnRenderer turns each SRLGRowObject into cell text and sort order. EditSRLG reads the
 * selected row, validates typed values, and writes them to the node model or to the side models at
 * both ends of a link. After each write it refreshes the data source, fires a table change on the
 * outer dialog's model and calls dwdmUtil.updateCRS. Link resets also register EditSRLG as an
 * observer on the affected side models, so later side changes can refresh its fields.
 */
package sellatix.cms.ui.ipodwdm;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISideModel;
import sellatix.cms.model.ISideModels;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.UiToolkit;
import sellatix.util.ErrorMsg;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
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
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *
 * This Dialog allows users to assign SRLG values to nodes / links in the
 * IPoDWDM network.
 *
 */
public class ConsolidatedSRLGReportDialog extends UDialog implements ActionListener, MouseListener {
    /**
     * Dialog title; EditSRLG declares its own TITLE_PREFIX, which hides this one inside the inner
     * class.
     */
    private static final String TITLE_PREFIX = "Consolidated SRLG Report";

    /**
     * The Resource Type text of a row is compared with these two strings to decide whether edits
     * go to a node model or to a link's side models.
     */
    public static final String NODE_TYPE_STRING = "Node";
    public static final String LINK_TYPE_STRING = "Link";

    /**
     * Outer dialog state: the report table, its OK button, the data source and sorted model that
     * EditSRLG refreshes, and the utility that both dialogs use for SRLG checks and model updates.
     */
    private UTable table;
    private JButton reportOkButton;
    /**
     * Only the catch block of initContentPane sets this to true; the constructor reads it after
     * the superclass constructor returns and disposes instead of showing when it is set.
     */
    private boolean requireClose;
    private ConsolidatedSRLGDataSource cds;
    private MyDataModel srtm;
    private IPoDWDMUtility dwdmUtil;

    /**
     * Exists to expose the inherited sortedObjects list, which EditSRLG uses to turn the selected
     * row index into an SRLGRowObject.
     */
    private class MyDataModel extends SortableRowTableModel {

        MyDataModel(ConsolidatedSRLGDataSource cds, ColumnRenderer[] columns, Class objectClass) {
            super(cds, columns, objectClass);
        }

        private ArrayList getSortedList() {
            return sortedObjects;
        }
    }

    /**
     * Order matches the index constants below; createColumnRenderers makes one renderer per entry,
     * so adding a column needs both a name here and a case in each switch.
     */
    public static final String[] columnNames = {"Resource Name", "Resource Type", "Unique SRLG", "Additional SRLG"};

    public static final int RESOURCE_NAME = 0;
    public static final int RESOURCE_TYPE = 1;
    public static final int UNIQUE_SRLG = 2;
    public static final int ADDITIONAL_SRLG = 3;

    /**
     * Debug output in this file is printed only when db.on() is true.
     */
    protected static final SDebug db = new SDebug("ConsolidatedSRLGReportDialog");

    /**
     * Size is fixed at 510 by 400, the same as the scroll pane's preferred size set in
     * initContentPane.
     */
    public ConsolidatedSRLGReportDialog(Frame parent) {
        super(parent, TITLE_PREFIX, true);
        this.setSize(new Dimension(450 + 60, 400));
        // When table setup has failed, the dialog is disposed rather than shown, after the error
        // message has already been displayed.
        if (requireClose) {
            super.dispose();
        } else {
            this.setVisible(true);
        }
    }

    /**
     * Builds the table and OK button; any exception during setup is logged only when debugging is
     * on, reported to the user, and flags the dialog to close.
     */
    protected void initContentPane(JPanel contentPane, Object param) {
        try {
            dwdmUtil = IPoDWDMUtility.instance();
            ColumnRenderer[] columns = createColumnRenderers();
            // The data source gets this dialog, and the same instance is later refreshed by
            // EditSRLG after every successful write.
            cds = new ConsolidatedSRLGDataSource(this);
            srtm = new MyDataModel(cds, columns, SRLGRowObject.class);
            table = new UTable(srtm);
            // The model configures the table itself; single selection is then set so that
            // getSelectedRow names exactly the row a double-click opens.
            srtm.initTable(table);
            table.addMouseListener(this);
            table.setRowSelectionAllowed(true);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            UScrollPane sp = new UScrollPane(table);
            sp.setPreferredSize(new Dimension(450 + 60, 400));
            reportOkButton = new JButton("OK");
            reportOkButton.setPreferredSize(new Dimension(80, 30));
            reportOkButton.addActionListener(this);
            JPanel south = new JPanel();
            // BorderLayout.CENTER has no effect here because a new JPanel uses FlowLayout; it just
            // centres the OK button in the south strip.
            south.add(reportOkButton, BorderLayout.CENTER);
            contentPane.add(south, BorderLayout.SOUTH);
            contentPane.add(sp, BorderLayout.CENTER);
        } catch (Exception e) {
            if (db.on()) {
                db.println("Error while initializing the Table.");
                KDebug.printStackTrace(e);
            }
            // The user sees this error whether or not debugging is on; the stack trace is printed
            // only when it is.
            ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_GENERATE_SRLG_REPORT);
            requireClose = true;
        }
    }

    /**
     * Produces one renderer per entry of columnNames, indexed by column number.
     */
    private ColumnRenderer[] createColumnRenderers() {
        ColumnRenderer[] columns = new ColumnRenderer[columnNames.length];

        for (int i = 0; i < columns.length; i++) {
            columns[i] = createColumnRenderer(i);
        }
        return columns;
    }

    /**
     * All four columns get the same settings: width 120, resizable, left-justified text; an index
     * outside 0 to 3 matches no case and returns null.
     */
    private ColumnRenderer createColumnRenderer(int col) {
        SideColumnRenderer cr = null;

        switch (col) {
            case RESOURCE_NAME:
                cr = new SideColumnRenderer(col, 120, true, JLabel.LEFT);
                break;
            case RESOURCE_TYPE:
                cr = new SideColumnRenderer(col, 120, true, JLabel.LEFT);
                break;
            case UNIQUE_SRLG:
                cr = new SideColumnRenderer(col, 120, true, JLabel.LEFT);
                break;
            case ADDITIONAL_SRLG:
                cr = new SideColumnRenderer(col, 120, true, JLabel.LEFT);
                break;
        }
        return cr;
    }

    /**
     * Renders and compares cells by pulling a field out of the SRLGRowObject that the model
     * supplies as each cell value.
     */
    protected class SideColumnRenderer extends AbstractColumnRenderer {

        public SideColumnRenderer(int column, int width, boolean resizable, int justification) {
            super(columnNames[column], width, resizable, justification);
        }

        /**
         * Cells are never edited in place; changes go through the EditSRLG dialog instead.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * The cell value is the whole row object; the column picks which field becomes the text,
         * and a new DefaultTableCellRenderer draws it with the usual selection and focus look.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            SRLGRowObject obj = (SRLGRowObject) value;
            String val = getColumnContents(obj, column);
            return (new DefaultTableCellRenderer()).getTableCellRendererComponent(table, val, isSelected, hasFocus, row, column);
        }

        /**
         * Maps a column to its display text; the unique SRLG is a long and is turned into decimal
         * text so that every column can be drawn and compared as a String.
         */
        private String getColumnContents(SRLGRowObject obj, int col) {
            String s = null;

            switch (col) {
                case RESOURCE_NAME:
                    s = obj.getEntityName(); 
                    break;
                case RESOURCE_TYPE:
                    s = obj.getType(); 
                    break;
                case UNIQUE_SRLG:
                    // Rendered as decimal text, so compareColumn parses it back to a Long for
                    // numeric ordering.
                    s = Long.toString(obj.getUniqueSRLG());
                    break;
                case ADDITIONAL_SRLG:
                    s = obj.getAdditionalSRLG(); 
                    break;
            }
            return s;
        }

        /**
         * Used by the sortable model to order rows by a column.
         */
        @Override
        public int compareColumn(Object obj1, Object obj2, int col) {
            SRLGRowObject curr = (SRLGRowObject) obj1;
            SRLGRowObject next = (SRLGRowObject) obj2;

            String currVal = getColumnContents(curr, col);
            String nextVal = getColumnContents(next, col);

            // The unique SRLG column compares as numbers: for values 9 and 10 a string compare
            // would put "10" first, while Long.compareTo puts 9 first.
            if (col == UNIQUE_SRLG) {
                Long currLong = new Long(currVal);
                Long nextLong = new Long(nextVal);
                return currLong.compareTo(nextLong);
            } else {
                // Name, type and additional SRLG columns sort in lexical String order, so an
                // additional SRLG string starting "10" sorts before one starting "9".
                return currVal.compareTo(nextVal);
            }
        }
    }

    // Event Handling Members
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the OK button is wired to this listener, and it simply closes the report.
        if (e.getSource().equals(reportOkButton)) {
            super.dispose();
        }

    }

    /**
     * A double-click on a row opens EditSRLG for the selected row; single clicks are ignored.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if ((e.getClickCount() == 2)) {
            JTable table = (JTable) e.getSource();

            // work out which row was/were selected
            int row = table.getSelectedRow();
            // Any column index returns the same row object here; RESOURCE_NAME is used only to
            // fetch it.
            SRLGRowObject srObj = (SRLGRowObject) table.getValueAt(row, RESOURCE_NAME);
            String entityName = srObj.getEntityName();
            // A row whose name is SRLGRowObject.UNKNOWN_STRING cannot be edited, so an error is
            // shown and no editor opens; otherwise this dialog is hidden while EditSRLG runs and
            // shown again once its constructor returns.
            if (entityName.equals(SRLGRowObject.UNKNOWN_STRING)) {
                ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_LAUNCH_VIEW, entityName);
                return;
            } else {
                // hide yourself
                setVisible(false);

                //Create EditSRLG
                new EditSRLG(UiToolkit.instance().getApplicationFrame(), table, this);

                // recover yourself
                setVisible(true);
            }
        }
    }

    /**
     * The remaining MouseListener methods are required by the interface and do nothing.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Editor for one report row. It shows the row's name and type read-only, its unique SRLG in a
     * text field, and its additional SRLGs as a list that can be added to and deleted from. OK
     * validates and writes both values, while the two Set Default buttons reset one value on the
     * model at once, after a confirmation.
     */
    private class EditSRLG extends UDialog implements ActionListener, IObserver {

        private static final String TITLE_PREFIX = "Update SRLG";

        /**
         * Stores the table and the owning report before assignData reads the selected row from
         * them; the dialog is then sized to 480 by 350, centred on the parent and shown.
         */
        public EditSRLG(Frame parent, JTable table, ConsolidatedSRLGReportDialog cdsDialog) {
            super(parent, TITLE_PREFIX, true);
            target = table;
            csrlg = cdsDialog;
            assignData();
            this.setSize(new Dimension(480, 350));
            this.setLocationRelativeTo(parent);
            setVisible(true);
        }

        /**
         * Lays out labels on the west, text fields and the SRLG list in the centre, the Set
         * Default, Add and Delete buttons on the east, and OK and Cancel on the south.
         */
        protected void initContentPane(JPanel contentPane, Object param) {
            setLayout(new BorderLayout(10, 10));
            labelPanel = new JPanel();
            textFieldPanel = new JPanel();
            srlgButtonPanel = new JPanel();
            okCancelButtonPanel = new JPanel();
            bagLayout = new GridBagLayout();

            // labels for the fields
            nameLabel = new JLabel("Name");
            typeLabel = new JLabel("Type");
            uLabel = new JLabel("Unique SRLG");
            aLabel = new JLabel("Additional SRLG");

            // name and type are read-only
            resourceBox = new JTextField();
            // Name and type are shown but disabled, so the values that actionPerformed reads back
            // from them are the ones assignData put there.
            resourceBox.setEnabled(false);

            typeBox = new JTextField();
            typeBox.setEnabled(false);

            // textfield for unique srlg value.
            uniqueSRLGBox = new JTextField();

            // textfield for additional srlg values.  
            additionalSRLGBox = new JTextField();

            okButton = new JButton("OK");
            okButton.addActionListener(this);
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(this);

            resetUniqueButton = new JButton("Set Default");
            resetUniqueButton.addActionListener(this);

            resetAdditionalButton = new JButton("Set Default");
            resetAdditionalButton.addActionListener(this);

            addButton = new JButton("Add");
            addButton.addActionListener(this);

            deleteButton = new JButton("Delete");
            deleteButton.addActionListener(this);
            // Delete starts disabled; the list selection listener and the delete handler turn it
            // on and off.
            deleteButton.setEnabled(false);

            srlgList = new JList();
            dlm = new DefaultListModel();
            srlgList.setModel(dlm);
            srlgList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Any selection change in the list enables Delete if the list has entries and disables
            // it if it is empty.
            srlgList.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (dlm.size() != 0) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                }
            });

            usp = new UScrollPane(srlgList);

            // Seven grid rows hold only four labels, so the labels take the upper part of the west
            // panel.
            labelPanel.setLayout(new GridLayout(7, 0));

            labelPanel.add(nameLabel);
            labelPanel.add(typeLabel);
            labelPanel.add(uLabel);
            labelPanel.add(aLabel);

            // The text field panel and the button panel share one GridBagLayout object, which
            // keeps a separate constraints entry for each component added through
            // addCompConstraint.
            textFieldPanel.setLayout(bagLayout);
            dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, resourceBox, 0, 0, 1, 1, 1, 1, 0, 10,
                    10, 0, GridBagConstraints.HORIZONTAL);
            dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, typeBox, 0, 1, 1, 1, 1, 1, 0, 10,
                    10, 0, GridBagConstraints.HORIZONTAL);
            dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, uniqueSRLGBox, 0, 2, 1, 1, 1, 1, 0, 10,
                    10, 0, GridBagConstraints.HORIZONTAL);
            dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, additionalSRLGBox, 0, 3, 1, 1, 1, 1, 0, 10,
                    10, 0, GridBagConstraints.HORIZONTAL);
            dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, usp, 0, 4, 1, 3, 1, 1, 0, 80, 5, 0,
                    GridBagConstraints.BOTH);

            srlgButtonPanel.setLayout(bagLayout);
            dwdmUtil.addCompConstraint(bagLayout, srlgButtonPanel, resetUniqueButton, 0, 2, 1, 1, 1, 1, 0, 0,
                    0, 70, GridBagConstraints.HORIZONTAL);
            dwdmUtil.addCompConstraint(bagLayout, srlgButtonPanel, addButton, 0, 3, 1, 1, 1, 1, 0, 0,
                    0, 0, GridBagConstraints.HORIZONTAL);
            dwdmUtil.addCompConstraint(bagLayout, srlgButtonPanel, deleteButton, 0, 4, 1, 1, 1, 1, 0, 0,
                    0, 0, GridBagConstraints.HORIZONTAL);
            dwdmUtil.addCompConstraint(bagLayout, srlgButtonPanel, resetAdditionalButton, 0, 5, 1, 1, 1, 1, 0, 0,
                    20, 0, GridBagConstraints.HORIZONTAL);

            // OK and Cancel sit side by side in a FlowLayout strip at the bottom.
            okCancelButtonPanel.setLayout(new FlowLayout());
            okCancelButtonPanel.add(okButton);
            okCancelButtonPanel.add(cancelButton);

            add(labelPanel, BorderLayout.WEST);
            add(textFieldPanel, BorderLayout.CENTER);
            add(srlgButtonPanel, BorderLayout.EAST);
            add(okCancelButtonPanel, BorderLayout.SOUTH);
        }

        /**
         * Places a component at fixed bounds and adds it; none of the methods in this file calls
         * it.
         */
        private void addComponent(Container cont, Component comp, int x, int y, int w, int h) {
            comp.setBounds(x, y, w, h);
            cont.add(comp);
        }

        //setting data in GUI
        private void assignData() {
            // selectedRow is the table's selected row, and the same number is later used as the
            // index into rows, the model's sorted list.
            selectedRow = target.getSelectedRow();
            rows = csrlg.srtm.getSortedList();
            // Every column index returns the same SRLGRowObject, so these four reads fetch name,
            // type, unique SRLG and additional SRLG from one row.
            resourceName = ((SRLGRowObject) target.getValueAt(selectedRow, 0)).getEntityName();
            type = ((SRLGRowObject) target.getValueAt(selectedRow, 1)).getType();

            uniqueSRLG = ((SRLGRowObject) target.getValueAt(selectedRow, 2)).getUniqueSRLG();
            additionalSRLG = ((SRLGRowObject) target.getValueAt(selectedRow, 3)).getAdditionalSRLG();

            resourceBox.setText(resourceName);
            resourceBox.setToolTipText(resourceName);

            typeBox.setText(type);

            // The unique SRLG long is shown as decimal text; OK parses it back with Long.parseLong
            // after validation.
            uniqueSRLGBox.setText(Long.toString(uniqueSRLG));

            // The stored additional SRLG string is loaded into the list model, which from now on
            // holds the editable set of additional values.
            dwdmUtil.updateAdditionalSRLGList(dlm, additionalSRLG);
        }

        /**
         * Observer callback from side models registered by addSideObserver; it looks up the edited
         * row's link and re-reads values from its source side.
         */
        @Override
        public void update(IObservable obj, Object arg) {
            try {
                // Only ISideModel notifications are handled; anything else is ignored.
                if (obj instanceof ISideModel) {
                    // Any failure while looking up the link or reading its side values is caught
                    // below and only logged when debugging is on.
                    SRLGRowObject sro = rows.get(selectedRow);
                    INetLink link = sro.getDwdmLink();
                    INodeModel dwdmSrc = link.getSrc().getNodeModel();
                    int srcSideID = dwdmUtil.getSrcSideId(link);
                    // The box is refreshed only after a link unique reset has set this flag; the
                    // flag is never cleared, so every later side notification refreshes it.
                    if (uniqueSRLGDirty) {
                        uniqueSRLGBox.setText(Long.toString(dwdmSrc.getSideModels().getUniqueLinkSRLG(srcSideID)));
                    }
                    // Same rule for the additional list: it is reloaded from the source side only
                    // after a link additional reset.
                    if (additionalSRLGDirty) {
                        String ad = dwdmSrc.getSideModels().getAdditionalLinkSRLG(srcSideID);
                        dwdmUtil.updateAdditionalSRLGList(dlm, ad);
                    }
                }

            } catch (Exception e) {
                if (db.on()) {
                    db.println("update(): exception" + e);
                }
            }
        }

        // when a set default button is pressed, the observer is registered first to listen to the change
        private void addSideObserver(ISideModel smodel) {
            // Keeps the most recently registered side in smod; the isObserver check stops repeated
            // resets from registering this dialog twice on the same side.
            smod = smodel;
            if (!smod.isObserver(this)) {
                smod.addObserver(this);
            }
        }

        /**
         * One handler for all six buttons. It first reads name, type and the unique value from the
         * text fields, then picks the row object, then branches on the button that fired.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // grab from the textboxes
            resourceName = resourceBox.getText().trim();
            // The typed unique value is read here for every button because the Add branch also
            // checks it against duplicates.
            String uniqueSRLGValue = uniqueSRLGBox.getText().trim();
            type = typeBox.getText().trim();

            // When the sorted list is empty, the data source's full object list is used instead so
            // that rows.get(selectedRow) has something to index.
            if (rows.size() == 0) {
                rows = (ArrayList)cds.getAllObjects();
            }

            // The row object is looked up before the button is known, since every branch except
            // Delete and Cancel needs its node model or link.
            SRLGRowObject sro = rows.get(selectedRow);
            // OK validates the unique value in three steps, stopping at the first failure: format,
            // range, then that it does not also appear in the additional list.
            if (e.getSource().equals(okButton)) {
                //check validity of SRLG value
                if (!dwdmUtil.isSRLGValid(uniqueSRLGValue)) {
                    // The error is shown and the dialog stays open so the user can correct the
                    // value.
                    ErrorMsg.displayError(this, NEMC.EID_INVALID_SRLG);
                    return;
                }

                // The out-of-range message is given 0 and 4294967294 as its bounds.
                if (!dwdmUtil.isSRLGInRange(uniqueSRLGValue)) {
                    ErrorMsg.displayError(this, NEMC.EID_SRLG_OUT_OF_RANGE, 0l, Long.toString(4294967294L));
                    return;
                }

                //to prevent duplicated SRLG value
                if (!(dwdmUtil.isSRLGUnique(new String[]{uniqueSRLGValue}, dlm))) {
                    // The unique SRLG must not match any value already in the additional list.
                    ErrorMsg.displayError(this, NEMC.EID_DUPLICATE_SRLG);
                    return;
                }

                // Set to true once the model writes and the success message are done; the catch
                // block uses it to report either a failed SRLG write or a failure in the later
                // refresh and CRS steps.
                boolean partialChanges = false;

                // A Node row writes both values to its node model; a Link row writes them to both
                // ends of the link; any other type does nothing after validation.
                if (type.equals(NODE_TYPE_STRING)) {
                    try {
                        INodeModel dwdmNode = sro.getNodeModel();
                        additionalSRLG = dwdmUtil.getAdditionalSRLGString(dlm);

                        //setting the unique srlg and additional srlg values on the node model
                        dwdmNode.setUniqueNodeSRLG(Long.parseLong(uniqueSRLGValue));
                        dwdmNode.setAdditionalNodeSRLG(additionalSRLG);
                        SellatixDialog.infoDialog(this, "SRLG value successfully set on the MSTP node\n" + dwdmNode.getName(), "SRLG Update");

                        // From here on the SRLG values are already on the model, so a later
                        // exception is reported as a CRS error rather than a write error.
                        partialChanges = true;

                        //refresh table
                        csrlg.cds.refresh();
                        // The shared data source is reloaded and the report's table model told
                        // that all rows changed, so the report shows the new values.
                        csrlg.srtm.fireTableDataChanged();

                        if (db.on()) {
                            db.println("SRLG successfully updated on " + dwdmNode.getName());
                        }
                        // Runs after the table refresh; the editor is closed only if this also
                        // succeeds, otherwise the catch closes it after the error.
                        dwdmUtil.updateCRS(dwdmNode);
                        super.dispose();
                    } catch (Exception ex) {
                        if (db.on()) {
                            db.println(ex.getMessage());
                            KDebug.printStackTrace(ex);
                        }

                        // Example: if Long.parseLong or setUniqueNodeSRLG throws, partialChanges
                        // is still false and the node or link SRLG error is shown; if updateCRS
                        // throws, it is true and the CRS error is shown.
                        if (partialChanges == false) {
                            ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG, ex.getMessage());
                        } else {
                            ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_CRS_SRLG, ex.getMessage());
                        }
                        super.dispose();
                    }
                } else if (type.equals(LINK_TYPE_STRING)) {
                    // A link keeps its SRLG on the side models of its two end nodes, addressed by
                    // the side IDs that dwdmUtil works out for the link.
                    INetLink link = sro.getDwdmLink();

                    try {
                        additionalSRLG = dwdmUtil.getAdditionalSRLGString(dlm);
                        // The unique value has already passed the validity and range checks, so
                        // parsing is expected to succeed.
                        long uniqueValue = Long.parseLong(uniqueSRLGValue);

                        INodeModel srcNodeManager = link.getSrc().getNodeModel();
                        int srcSideID = dwdmUtil.getSrcSideId(link);

                        // The source side gets the unique value and the additional string first.
                        srcNodeManager.getSideModels().setUniqueLinkSRLG(srcSideID, uniqueValue);
                        srcNodeManager.getSideModels().setAdditionalLinkSRLG(srcSideID, additionalSRLG);

                        // The destination side gets the same two values, so both ends of the link
                        // hold the same SRLG.
                        INodeModel dstNodeManager = link.getDst().getNodeModel();
                        int dstSideID = dwdmUtil.getDstSideId(link);
                        dstNodeManager.getSideModels().setUniqueLinkSRLG(dstSideID, uniqueValue);
                        dstNodeManager.getSideModels().setAdditionalLinkSRLG(dstSideID, additionalSRLG);

                        SellatixDialog.infoDialog(this, "SRLG value successfully set on the Link\n" + resourceName, "SRLG Update");
                        // Both ends are written, so later failures are reported as CRS errors.
                        partialChanges = true;

                        //refresh table
                        csrlg.cds.refresh();
                        csrlg.srtm.fireTableDataChanged();

                        if (db.on()) {
                            db.println("SRLG successfully updated on " + resourceName);
                        }
                        dwdmUtil.updateCRS(link);
                        super.dispose();
                    } catch (Exception ex) {
                        if (db.on()) {
                            db.println(ex.getMessage());
                            KDebug.printStackTrace(ex);
                        }
                        // Same error choice as the node branch; either way the editor is closed.
                        if (partialChanges == false) {
                            ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG, ex.getMessage());
                        } else {
                            ErrorMsg.displayError(this, NEMC.EID_UNKNOWN_ERROR_CRS_SRLG, ex.getMessage());
                        }
                        super.dispose();
                    }
                }
            } else if (e.getSource().equals(resetUniqueButton)) {

                // Set Default for the unique value asks for confirmation, resets the model to its
                // default, shows the new value, refreshes the report and updates CRS; the editor
                // stays open.
                if (type.equals(NODE_TYPE_STRING)) {
                    INodeModel dwdmNode = sro.getNodeModel();

                    //to prompt warning message
                    if (ErrorMsg.displayWarningYesNo(this, NEMC.WID_RESET_UNIQUE_SRLG, "Reset SRLG", dwdmNode.getName() + "?")) {

                        // If the reset or any later step throws, an error naming the node is shown
                        // and the editor stays open.
                        try {
                            //set unique srlg back to original.
                            dwdmNode.setDefaultUniqueNodeSRLG();

                            //update message after set default.
                            uniqueSRLGBox.setText(Long.toString(dwdmNode.getUniqueNodeSRLG()));

                            // The box already shows the value read back from the node model, so
                            // the text field matches the reset.
                            SellatixDialog.infoDialog(this, "SRLG value successfully set on the MSTP node " + dwdmNode.getName(), "SRLG Update");

                            //refresh table
                            csrlg.cds.refresh();
                            csrlg.srtm.fireTableDataChanged();
                            dwdmUtil.updateCRS(dwdmNode);

                        } catch (Exception ex) {
                            if (db.on()) {
                                db.println("SRLG cannot be set.");
                            }
                            ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SET_SRLG, dwdmNode.getName());
                        }
                    }
                } else {
                    // Any type other than Node is treated as a link here, unlike OK, which also
                    // checks for the Link type.
                    INetLink dwdmLink = sro.getDwdmLink();
                    String linkString = dwdmUtil.constructLinkFormat(dwdmLink);

                    //to prompt warning message
                    boolean isProceed = ErrorMsg.displayWarningYesNo(this, NEMC.WID_RESET_UNIQUE_SRLG, "Reset SRLG", linkString);

                    // Both sides are registered as observers before their defaults are set, so
                    // their later notifications reach update.
                    if (isProceed) {
                        try {
                            INodeModel srcNodeManager = dwdmLink.getSrc().getNodeModel();
                            int srcSideID = dwdmUtil.getSrcSideId(dwdmLink);
                            ISideModels srcSideModels = srcNodeManager.getSideModels();
                            ISideModel srcSide = srcSideModels.getSideById(srcSideID);
                            // After this and the destination registration, smod holds the
                            // destination side.
                            addSideObserver(srcSide);

                            // Source side reset first, destination side second.
                            srcSideModels.setDefaultUniqueLinkSRLG(srcSideID);

                            INodeModel dstNodeManager = dwdmLink.getDst().getNodeModel();
                            int dstSideID = dwdmUtil.getDstSideId(dwdmLink);
                            ISideModels dstSideModels = dstNodeManager.getSideModels();
                            ISideModel dstSide = dstSideModels.getSideById(dstSideID);
                            addSideObserver(dstSide);

                            dstSideModels.setDefaultUniqueLinkSRLG(dstSideID);

                            // Resets the same destination side a second time through a fresh
                            // getSideModels call.
                            dstNodeManager.getSideModels().setDefaultUniqueLinkSRLG(dstSideID);

                            //update unique srlg message after set default.
                            uniqueSRLGDirty = true;
                            // The new unique value shown is read from the destination side.
                            uniqueSRLGBox.setText(Long.toString(dstNodeManager.getSideModels().getUniqueLinkSRLG(dstSideID)));
                            SellatixDialog.infoDialog(this, "SRLG value successfully set on the Link\n" + linkString, "SRLG Update");

                            //refresh table
                            csrlg.cds.refresh();
                            csrlg.srtm.fireTableDataChanged();
                            dwdmUtil.updateCRS(dwdmLink);
                        } catch (Exception ex) {
                            if (db.on()) {
                                db.println("SRLG cannot be set.");
                                KDebug.printStackTrace(ex);
                            }
                            ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SET_SRLG, linkString);
                        }
                    }
                }
            } else if (e.getSource().equals(addButton)) {
                // Add validates the typed additional value, checks its range, rejects duplicates,
                // checks the list's size limit, and only then appends it and clears the input box.
                additionalSRLG = additionalSRLGBox.getText().trim();

                // An invalid value skips all other checks and goes straight to the invalid-SRLG
                // error below.
                if (dwdmUtil.isSRLGValid(additionalSRLG)) {
                    //check if the value is within range.
                    if (!dwdmUtil.isSRLGInRange(additionalSRLG)) {
                        // Same range bounds in the error message as the unique value check on OK.
                        ErrorMsg.displayError(this, NEMC.EID_SRLG_OUT_OF_RANGE, 0l, Long.toString(4294967294L));
                        return;
                    }

                    // to prevent duplicated SRLG value                     
                    if (dwdmUtil.isSRLGUnique(new String[]{uniqueSRLGValue, additionalSRLG}, dlm)) {

                        // to limit the number of values in the list
                        if (dwdmUtil.isSRLGCountOk(dlm)) {
                            //to add value into the list
                            dwdmUtil.addElement(dlm, additionalSRLG);
                            // The box is cleared only after a successful add, so a rejected value
                            // stays for editing.
                            additionalSRLGBox.setText("");
                        } else {
                            // Reached when the list is at its limit; the message is given 20 as
                            // the limit.
                            ErrorMsg.displayError(this, NEMC.EID_MAX_ADDITIONAL_SRLG_LIMIT_REACHED, 20);
                        }
                    } else {
                        // Shown when the new value equals the typed unique value or a value
                        // already in the list.
                        ErrorMsg.displayError(this, NEMC.EID_DUPLICATE_SRLG);
                    }
                } else {
                    // Format check failed before range or duplicate checks ran.
                    ErrorMsg.displayError(this, NEMC.EID_INVALID_SRLG);
                }
            } else if (e.getSource().equals(deleteButton)) {
                //to delete value from the list
                if (srlgList.getSelectedIndex() != -1) {
                    // An index of -1 means nothing is selected, so nothing is removed.
                    dlm.remove(srlgList.getSelectedIndex());
                }
                // Delete is turned off once the list is empty, matching the selection listener's
                // rule.
                if (dlm.size() == 0) {
                    deleteButton.setEnabled(false);
                }
            } else if (e.getSource().equals(resetAdditionalButton)) {
                // Set Default for additional values follows the same pattern as the unique reset,
                // but reloads the list model from the reset value.
                if (type.equals(NODE_TYPE_STRING)) {
                    INodeModel dwdmNode = sro.getNodeModel();

                    //to prompt warning message        
                    if (ErrorMsg.displayWarningYesNo(this, NEMC.WID_RESET_ADDITIONAL_SRLG, "Reset SRLG", dwdmNode.getName() + "?")) {
                        // On failure the error is shown and the handler returns; the editor stays
                        // open.
                        try {
                            //set additional srlg back to original value.
                            dwdmNode.setDefaultAdditionalNodeSRLG();

                            //get additional srlg value from the node model
                            String assignedSRLG = dwdmNode.getAdditionalNodeSRLG();

                            //convert the value for dialogue update.
                            dwdmUtil.updateAdditionalSRLGList(dlm, assignedSRLG);
                            SellatixDialog.infoDialog(this, "SRLG value successfully set on the MSTP node " + dwdmNode.getName(), "SRLG Update");

                            //refresh table
                            csrlg.cds.refresh();
                            csrlg.srtm.fireTableDataChanged();

                            dwdmUtil.updateCRS(dwdmNode);

                        } catch (Exception ex) {
                            if (db.on()) {
                                db.println("SRLG cannot be set.");
                            }

                            ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SET_SRLG, dwdmNode.getName());
                            // Returns directly; no later code in this handler would run anyway.
                            return;
                        }
                    }
                } else {
                    // As for the unique reset, every non-Node type is handled as a link.
                    INetLink dwdmLink = sro.getDwdmLink();
                    String linkString = dwdmUtil.constructLinkFormat(dwdmLink);

                    //to prompt warning message
                    if (ErrorMsg.displayWarningYesNo(this, NEMC.WID_RESET_ADDITIONAL_SRLG, "Reset SRLG", linkString)) {
                        try {
                            INodeModel srcNodeManager = dwdmLink.getSrc().getNodeModel();
                            int srcSideID = dwdmUtil.getSrcSideId(dwdmLink);

                            ISideModels srcSideModels = srcNodeManager.getSideModels();
                            ISideModel srcSide = srcSideModels.getSideById(srcSideID);
                            // Registers on the source side before resetting it, then does the same
                            // for the destination.
                            addSideObserver(srcSide);

                            srcSideModels.setDefaultAdditionalLinkSRLG(srcSideID);

                            INodeModel dstNodeManager = dwdmLink.getDst().getNodeModel();
                            int dstSideID = dwdmUtil.getDstSideId(dwdmLink);

                            ISideModels dstSideModels = dstNodeManager.getSideModels();
                            ISideModel dstSide = dstSideModels.getSideById(dstSideID);
                            addSideObserver(dstSide);

                            dstSideModels.setDefaultAdditionalLinkSRLG(dstSideID);

                            // From now on update also reloads the additional list from the source
                            // side.
                            additionalSRLGDirty = true;
                            //get additional srlg value from the node model
                            String assignedSRLG = dstNodeManager.getSideModels().getAdditionalLinkSRLG(dstSideID);

                            //convert the value for dialogue update.
                            dwdmUtil.updateAdditionalSRLGList(dlm, assignedSRLG);

                            SellatixDialog.infoDialog(this, "SRLG value successfully set on the Link \n" + linkString, "SRLG Update");

                            //refresh table
                            csrlg.cds.refresh();
                            csrlg.srtm.fireTableDataChanged();
                            dwdmUtil.updateCRS(dwdmLink);

                        } catch (Exception ex) {
                            if (db.on()) {
                                db.println("SRLG cannot be set.");
                                KDebug.printStackTrace(ex);
                            }

                            ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SET_SRLG, linkString);
                        }
                    }
                }
            } else if (e.getSource().equals(cancelButton)) {
                // Cancel closes the editor without writing; resets already done by Set Default
                // stay on the model.
                super.dispose();
            }
        }

        // Instance Members
        private JLabel uLabel;
        /**
         * Labels for the four rows of the west panel.
         */
        private JLabel aLabel;
        private JLabel nameLabel;
        private JLabel typeLabel;

        private JTextField uniqueSRLGBox;
        private JTextField additionalSRLGBox;
        private JTextField resourceBox;
        private JTextField typeBox;

        private JList srlgList;

        /**
         * Holds the editable additional SRLG values; OK turns it back into one string with
         * getAdditionalSRLGString.
         */
        private DefaultListModel dlm;

        private JButton okButton;
        private JButton cancelButton;
        private JButton resetUniqueButton;
        private JButton addButton;
        private JButton deleteButton;
        private JButton resetAdditionalButton;

        /**
         * The report's table, read for the selected row and its row objects.
         */
        private JTable target;
        /**
         * The owning report, whose data source and model are refreshed after each write.
         */
        private ConsolidatedSRLGReportDialog csrlg;
        private UScrollPane usp;

        private JPanel labelPanel;
        private JPanel textFieldPanel;
        private JPanel srlgButtonPanel;
        private JPanel okCancelButtonPanel;

        private GridBagLayout bagLayout;

        /**
         * Last side model this dialog registered on as an observer.
         */
        private ISideModel smod;
        private String resourceName;
        private String additionalSRLG;
        private String type;

        /**
         * Unique value as loaded by assignData.
         */
        private long uniqueSRLG;
        /**
         * Index of the edited row, used in both the table and the sorted rows list.
         */
        private int selectedRow;

        /**
         * Set by the link reset branches and read by update to decide which fields to refresh.
         */
        private boolean uniqueSRLGDirty;
        private boolean additionalSRLGDirty;
        /**
         * The report model's sorted row list, or the data source's full list when the sorted list
         * is empty.
         */
        private ArrayList<SRLGRowObject> rows;
    }
}
