/*
 * A StandardDialog that lets the user choose which columns of a JTable are shown. Depending on the
 * table's "ColumnChooserDialogStyle" client property, it builds either a single checkbox list
 * backed by AvailableColumnsListModel or a DualList backed by AllColumnsListModel. Both models
 * call back into this dialog for column counts, titles and index mapping. The hidden-columns list,
 * locked flags, initial selection and column names are shared state read by the models,
 * ColumnSelectionList and the listeners. The setters therefore affect the initial lists only if
 * they run before createContentPanel. OkAction converts and applies the chosen columns, while
 * CancelAction only closes the dialog.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.UIDefaultsLookup;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.list.DualList;
import com.jidesoft.list.DualListModel;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.PartialLineBorder;
import com.jidesoft.swing.PartialTitledBorder;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ColumnChooserDialog extends StandardDialog {
    protected JTable table;
    protected CheckBoxList columnList;
    protected DualList dualList;
    /**
     * One flag per position. In the single list, a true entry makes that row unselectable (see
     * ColumnSelectionList.isSelectable).
     */
    protected boolean[] lockedColumns;
    protected String[] columnNames;
    /**
     * These columns are frozen in the dual list. When no locked flags exist, the matching rows of
     * the single list cannot be toggled.
     */
    protected int[] initialSelection;
    /**
     * Integer model indices that the single list leaves out of its rows and the dual list freezes.
     * setHiddenColumns refills this same list object in place when given a non-empty array.
     */
    protected List hiddenColumns;
    protected JLabel messageLabel;
    /**
     * Package-private so that ColumnSelectionListener2 can enable or disable it. It stays null
     * until createButtonPanel runs.
     */
    JButton okButton;

    public ColumnChooserDialog(Dialog owner, String message, JTable table) {
        super(owner, message);
        this.table = table;
    }

    public ColumnChooserDialog(Frame owner, String message, JTable table) {
        super(owner, message);
        this.table = table;
    }

    /**
     * Prefers a non-null entry of columnNames at the same model index, and falls back to the table
     * model's own name when the array is missing, too short or holds null there. For example,
     * columnNames {"Id", null} with index 1 returns the model's name.
     */
    private String getColumnTitle(int columnIndex) {
        String title;
        if (GridConfig.flag) {
            title = getColumnName2(columnIndex);
        }
        else {
            if (getColumnNames() != null && getColumnNames().length > columnIndex) {
                title = getColumnNames()[columnIndex];
                if (GridConfig.flag) {
                    return title;
                }
                if (title != null) {
                    return getColumnNames()[columnIndex];
                }
            }

            title = getColumnName2(columnIndex);
        }

        return title;
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        // Only a String property equal to "DualList" selects the dual-list layout. A missing or
        // non-String value, or any other string, gives the single checkbox list.
        Object v = table.getClientProperty("ColumnChooserDialogStyle");
        boolean b = v instanceof String;
        if (!GridConfig.flag) {
            if (!b) {
                return createSingleListPanel();
            }

            b = v.equals("DualList");
        }

        if (b) {
            return createDualListPanel();
        }
        else {
            return createSingleListPanel();
        }
    }

    /**
     * Hidden and initially selected model columns are registered with addFreezeIndex on the model
     * before the DualList is constructed around it.
     */
    private JComponent createDualListPanel() {
        boolean bl = GridConfig.flag;
        DualListModel allColumns = new AllColumnsListModel(this);

        searchVisible:
        {
            if (!bl) {
                if (getHiddenColumns() != null) {
                    for (Iterator iterator = getHiddenColumns().iterator(); iterator.hasNext(); ) {
                        Integer hiddenColumn = (Integer)iterator.next();
                        allColumns.addFreezeIndex(hiddenColumn.intValue());
                        if (bl) {
                            break searchVisible;
                        }
                    }
                }
            }

            if (!bl) {
                if (getInitialSelection() != null) {
                    int[] initialSelects = getInitialSelection();
                    for (int initialSelect : initialSelects) {
                        allColumns.addFreezeIndex(initialSelect);
                        if (bl) {
                            break searchVisible;
                        }
                    }
                }
            }

            this.dualList = new DualList(allColumns);
        }
        List list = new ArrayList();
        // When the table has a TableScrollPaneParent, the columns of its row header, main and row
        // footer tables all start selected. Otherwise only this table's columns do.
        boolean flag3 = table.getClientProperty("TableScrollPane.Parent") instanceof TableScrollPaneParent;
        if (!bl) {
            if (flag3) {
                TableScrollPaneParent tableScrollPaneParent = (TableScrollPaneParent)table.getClientProperty("TableScrollPane.Parent");
                list.add(tableScrollPaneParent.getRowHeaderTable());
                list.add(tableScrollPaneParent.getMainTable());
                list.add(tableScrollPaneParent.getRowFooterTable());
                if (bl) {
                    list.add(table);
                }
            }
            else {
                list.add(table);
            }
        }

        setup:
        {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                JTable table = (JTable)iterator.next();
                if (bl) {
                    break setup;
                }
                // columns currently shown in the table start on the selected side
                for (int i = 0; i < table.getColumnCount(); i++) {
                    // Each view column is converted to a model index because the dual model is
                    // indexed by model column.
                    int col = table.convertColumnIndexToModel(i);
                    allColumns.addSelectionInterval(col, col);
                    if (bl) {
                        break;
                    }
                }
            }

            dualList.setVisibleRowCount(10);
            // The listener is attached after the initial selection is built, so building that
            // selection does not notify it.
            allColumns.addListSelectionListener(new ColumnListListener(this));
            dualList.getOriginalList().setBorder(new PartialTitledBorder(new PartialLineBorder(1, 1), getLocalizedString("TableColumnChooserDialog.availableColumns")));
            dualList.getSelectedList().setBorder(new PartialTitledBorder(new PartialLineBorder(1, 1), getLocalizedString("TableColumnChooserDialog.visibleColumns")));
        }

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(dualList, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));
        return panel;
    }

    private JComponent createSingleListPanel() {
        boolean bl = GridConfig.flag;
        AbstractListModel model = new AvailableColumnsListModel(this);

        columnList = new ColumnSelectionList(this, model);
        setup:
        {
            for (int i = 0; i < table.getModel().getColumnCount(); i++) {
                if (bl) {
                    break setup;
                }
                // A row is checked for each model column that TableColumnUtils reports as hidden.
                // The checked rows are what OkAction later passes to hideColumns.
                boolean flag = isColumnHidden(i);
                if (!bl) {
                    if (flag) {
                        // The model index must be shifted to a row position, because rows skip
                        // columns that are in the hidden-columns list.
                        int viewIndex = toViewIndex(i);
                        columnList.getCheckBoxListSelectionModel().addSelectionInterval(viewIndex, viewIndex);
                    }
                }
                else {
                    columnList.getCheckBoxListSelectionModel().addSelectionInterval(flag ? 1 : 0, flag ? 1 : 0);
                }
            }

            columnList.setVisibleRowCount(10);
            SearchableUtils.installSearchable(columnList);
            // Registered after the initial checks are made, so the OK and message validation does
            // not run during setup.
            columnList.getCheckBoxListSelectionModel().addListSelectionListener(new ColumnSelectionListener2(this));
        }
        messageLabel = new JLabel(getLocalizedString("TableColumnChooserDialog.dispayMessage"));

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(new JScrollPane(columnList), BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));
        return panel;
    }

    /**
     * Looks up the key in the FilterResources bundle, using the table's locale or the JVM default
     * when no table is set. A missing key makes ResourceBundle.getString throw
     * MissingResourceException.
     */
    protected String getLocalizedString(String key) {
        Locale locale;
        if (GridConfig.flag) {
            locale = table.getLocale();
        }
        else {
            if (table == null) {
                locale = Locale.getDefault();
            }
            else {
                locale = table.getLocale();
            }
        }

        return FilterResources.getResourceBundle(locale).getString(key);
    }

    /**
     * Besides adding the buttons, this installs OK and Cancel as the dialog's default and
     * default-cancel actions, and sets OK as the root pane's default button so that Enter triggers
     * it.
     */
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 6, 10));
        OkAction okAction = new OkAction(this, UIDefaultsLookup.getString("OptionPane.okButtonText"));
        CancelAction cancelAction = new CancelAction(this, UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
        okButton = new JButton(okAction);
        buttonPanel.addButton(okButton, "AFFIRMATIVE");
        buttonPanel.addButton(new JButton(cancelAction), "CANCEL");

        setDefaultCancelAction(cancelAction);
        setDefaultAction(okAction);
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

    /**
     * In single-list mode this returns the checked row positions, which are not model columns. In
     * dual-list mode it returns the DualList's selected indices, and with neither list built it
     * returns an empty array.
     */
    public int[] getSelectedColumns() {
        if (!GridConfig.flag) {
            if (columnList != null) {
                return columnList.getCheckBoxListSelectedIndices();
            }
            if (dualList == null) {
                return new int[0];
            }
        }
        return dualList.getSelectedIndices();
    }

    public boolean[] getLockedColumns() {
        return lockedColumns;
    }

    public int[] getInitialSelection() {
        return initialSelection;
    }

    public void setInitialSelection(int[] cols) {
        initialSelection = cols;
    }

    public List getHiddenColumns() {
        return hiddenColumns;
    }

    /**
     * A null or empty array replaces the list with a new empty one. Otherwise the existing list is
     * cleared and refilled in array order, keeping the same object and any duplicates. For
     * example, {3, 1} yields [3, 1].
     */
    public void setHiddenColumns(int[] hiddenColumns) {
        boolean bl = GridConfig.flag;
        if (bl || hiddenColumns != null) {
            if (hiddenColumns.length != 0) {
                if (!bl) {
                    if (this.hiddenColumns == null) {
                        this.hiddenColumns = new ArrayList();
                    }
                }

                for (int i = this.hiddenColumns.size() - 1; i >= 0; i--) {
                    this.hiddenColumns.remove(i);
                    if (bl) {
                        break;
                    }
                }

                for (int hiddenColumn : hiddenColumns) {
                    this.hiddenColumns.add(hiddenColumn);
                    if (bl) {
                        break;
                    }
                }
                return;
            }
        }

        this.hiddenColumns = new ArrayList();
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    // Maps a model column to its row in the list, which leaves out the hidden columns.
    private int toViewIndex(int i) {
        if (GridConfig.flag) {
            return i;
        }

        // Columns out of range or in the hidden list map to -1. With no hidden list, or an empty
        // one, the mapping is the identity.
        if (i < table.getModel().getColumnCount()) {
            List hiddenColumns = getHiddenColumns();
            if (hiddenColumns == null) {
                return i;
            }

            if (hiddenColumns.size() == 0) {
                return i;
            }

            if (hiddenColumns.contains(i)) {
                return -1;
            }

            // Each hidden column before i moves its row up by one. With hidden [1, 3], model
            // column 4 maps to row 2.
            int viewIndex = i;
            for (int column = 0; column < i; column++) {
                if (hiddenColumns.contains(column)) {
                    viewIndex--;
                }
            }

            return viewIndex;
        }
        else {
            return -1;
        }
    }

    // Maps a row of the list back to its model column, skipping the hidden columns.
    final int toModelIndex(int i) {
        boolean bl = GridConfig.flag;
        List hiddenColumns = getHiddenColumns();
        if (!bl) {
            if (hiddenColumns == null) {
                return i;
            }
        }

        int modelIndex = hiddenColumns.size();
        if (!bl) {
            if (modelIndex == 0) {
                return i;
            }

            modelIndex = 0;
        }

        // Walks the model columns in order, counting visible ones until the count reaches i. With
        // hidden [1, 3] and 5 columns, row 2 gives model column 4 (visible columns 0 and 2 take
        // rows 0 and 1).
        int viewIndex = 0;
        for (; modelIndex < table.getModel().getColumnCount(); modelIndex++) {
            boolean isColumnHidden = hiddenColumns.contains(modelIndex);
            if (bl) {
                return isColumnHidden ? 1 : 0;
            }

            if (isColumnHidden) {
                continue;
            }

            if (viewIndex == i) {
                return modelIndex;
            }

            viewIndex++;
        }

        // A row past the last visible column prints to standard error and returns -1.
        System.err.println("View index should not be larger than column count in the model.");
        return -1;
    }

    /**
     * Starts with the hidden-list entries that the table still reports as hidden, adds the model
     * column of each given row, and returns the result without duplicates in ascending order. For
     * example, with hidden [2] still hidden, rows {0, 1} and 4 columns, the result is {0, 1, 2}.
     */
    private int[] toSortedModelIndices(int[] viewIndices) {
        boolean flag = GridConfig.flag;
        Set set = new HashSet();

        addIndices:
        {
            if (!flag) {
                if (getHiddenColumns() == null) {
                    break addIndices;
                }
            }

            for (Iterator it = getHiddenColumns().iterator(); it.hasNext(); ) {
                Integer i = (Integer)it.next();
                boolean isHidden = TableColumnUtils.isHidden(table, i.intValue());
                if (!flag && isHidden) {
                    set.add(i);
                }

                if (flag) {
                    break;
                }
            }
        }

        Set set1;
        int n;
        collect:
        {
            for (int i = 0, vil = viewIndices.length; i < vil; i++) {
                int viewIndex = viewIndices[i];
                set1 = set;
                n = toModelIndex(viewIndex);
                if (flag) {
                    break collect;
                }
                set1.add(n);
            }

            set1 = set;
            n = set.size();
        }

        // The HashSet has already removed duplicates, and sorting the boxed array gives ascending
        // order before unboxing.
        Integer[] integers = (Integer[])set1.toArray(new Integer[n]);
        Arrays.sort(integers);
        int[] modelIndices = new int[set.size()];
        for (int i = 0; i < set.size(); i++) {
            if (flag) {
                return modelIndices;
            }

            modelIndices[i] = integers[i];
        }

        return modelIndices;
    }

    /**
     * getColumnName2, isColumnHidden and hideColumns are protected, overridable hooks that
     * delegate to the table model and TableColumnUtils.
     */
    protected String getColumnName2(int index) {
        return table.getModel().getColumnName(index);
    }

    protected boolean isColumnHidden(int i) {
        return TableColumnUtils.isHidden(table, i);
    }

    protected void hideColumns(int[] selectedColumns) {
        TableColumnUtils.hideColumns(table, selectedColumns);
    }

    /**
     * Static accessors that let the package's model and action classes reach the private
     * getColumnTitle and toSortedModelIndices.
     */
    static String columnTitleOf(ColumnChooserDialog dialog, int columnIndex) {
        return dialog.getColumnTitle(columnIndex);
    }

    static int[] sortedModelIndicesOf(ColumnChooserDialog dialog, int[] viewIndices) {
        return dialog.toSortedModelIndices(viewIndices);
    }
}
