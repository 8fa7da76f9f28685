/*
 * Shows a settings dialog where the user picks the default view layout and edits the command line
 * attached to each key descriptor offered by the data view modules. createContentPanel builds two
 * parts: a combo box filled from the user preference view layouts, and a table whose rows come
 * from merging the stored links with the descriptors the modules currently offer. Table edits are
 * written straight into link objects shared with m_Links. The Apply action first commits any open
 * edit, then saves m_Links and then the selected layout name, and stops with a balloon at the
 * first save that is refused. Selecting a row loads that row's data key items into a suggestion
 * dialog, whose text area is the command line editor.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppExternalToolAssociationModel;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3TextSuggestionDialog;
import com.ralnoto.pa3.frm.dialogs.Pa3ToolTipDialog;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;
import com.ralnoto.pa3.frm.utils.Pa3Utils;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <P>
 * <b>Description : </b> Implements a dialog in which the user can choose the default layout and edit the command lines
 * of the external tools linked to the key descriptors.
 * </p>
 */
public class AppSettingsDialog extends StandardDialog {
    private static final long serialVersionUID = 4670944355764744912L;
    /**
     * Full list handed to setLinks on Apply. It holds the stored links, including those whose
     * descriptor no module offers any more, plus one new link per newly offered descriptor. The
     * table rows are a subset of the same objects, so edits in the table change this list too.
     */
    private List<AppExternalToolAssociationModel> m_Links;
    /**
     * Built in createDefaultLayoutPanel and read by the Apply action, so the content panel must
     * exist before Apply can run.
     */
    private JComboBox<Object> m_Layoutcb;
    private static final Dimension DEFAULT_WINDOW_SIZE = new Dimension(640, 480);
    private JTable m_Table;
    /**
     * Baseline row height; adjustRowHeight only applies heights above this value.
     */
    private static final int DEFFAULT_ROW_HEIGHT = 18;

    /**
     * Model columns are public name, namespace and command line. The view later drops the
     * namespace column, so model column 2 appears as view column 1.
     */
    private static class MyTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 4284712528378570324L;
        private String[] m_ColumnNames;
        private List<AppExternalToolAssociationModel> m_Data;

        MyTableModel(String[] aColumnNames, List<AppExternalToolAssociationModel> aData) {
            this.m_ColumnNames = aColumnNames;
            this.m_Data = aData;
        }

        public int getColumnCount() {
            return m_ColumnNames.length;
        }

        public int getRowCount() {
            return m_Data.size();
        }

        public String getColumnName(int aCol) {
            return m_ColumnNames[aCol];
        }

        public Object getValueAt(int aRow, int aCol) {
            switch (aCol) {
            case 0:
                return m_Data.get(aRow).getPublicName();
            case 1:
                return m_Data.get(aRow).getNamespace();
            case 2:
                return m_Data.get(aRow).getCommandLine();
            default:
                return null;
            }
        }

        public Class<?> getColumnClass(int aColumn) {
            // The class is read from row 0, and columns reporting String get the
            // WrappedCellRenderer registered for String.class.
            return getValueAt(0, aColumn).getClass();
        }

        /**
         * Only the name is read-only here; the namespace is editable in the model but hidden from
         * the view, so in practice only the command line is edited.
         */
        public boolean isCellEditable(int aRow, int aCol) {
            switch (aCol) {
            case 0:
                return false;
            default:
                return true;
            }
        };

        /**
         * The value is stored as the command line whatever aCol is; the shared link object means
         * m_Links sees the change at once.
         */
        public void setValueAt(Object aValue, int aRow, int aCol) {
            m_Data.get(aRow).setCommandLine((String) aValue);
            fireTableCellUpdated(aRow, aCol);
        }
    }

    /**
     * Constructor.
     *
     * @param aOwner Frame
     * @param aTitle Title of the dialog
     */
    public AppSettingsDialog(Frame aOwner, String aTitle) {
        super(aOwner, aTitle);
        this.setName(this.getClass().getSimpleName());
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        getContentPanel().setBorder(BorderFactory.createEmptyBorder(15, 10, 10, 10));
        setMinimumSize(DEFAULT_WINDOW_SIZE);
    }

    @Override
    public ButtonPanel createButtonPanel() {

        // Create a button panel.
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Create the buttons
        AbstractButton yesBtn = new JButton("APPLY");
        yesBtn.setName("DialogButton_Apply");
        // Create the actions
        AbstractAction yesAction = new AbstractAction(AppStringFactory.Dialog.USERPREF_BTN_APPLY) {

            private static final long serialVersionUID = -5095144285985720165L;

            public void actionPerformed(ActionEvent aEvent) {

                // Committing the open editor first pushes its text through setValueAt, so text
                // still being typed is included in the links that are saved.
                if (m_Table.isEditing()) {
                    m_Table.getCellEditor().stopCellEditing();
                }

                String selectedItem = (String) m_Layoutcb.getSelectedItem();

                // The result is set before saving; if a save is refused the dialog stays open with
                // this result already set.
                setDialogResult(RESULT_AFFIRMED);
                // Links are saved before the layout name; if the links are refused, the layout is
                // not saved and the balloon points at the table.
                boolean ret = AppConfigurationManager.getInstance().getUserPreferenceInterface().setLinks(m_Links);
                if (!ret) {
                    displayBalloon(m_Table, AppStringFactory.Dialog.USERPREF_INVALID_DATAKEYITEM);
                    return;
                }
                ret = AppConfigurationManager.getInstance().getUserPreferenceInterface()
                        .setDefaultLayoutName(selectedItem);
                if (!ret) {
                    displayBalloon(m_Layoutcb, AppStringFactory.Dialog.USERPREF_INVALID_LAYOUT_NAME);
                    return;
                }
                // The dialog closes only after both saves succeed.
                AppSettingsDialog.this.setVisible(false);
                AppSettingsDialog.this.dispose();
            }
        };

        // The label comes from the look-and-feel defaults. Cancel saves nothing through the
        // preference interface.
        AbstractAction cancelAction = new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {

            private static final long serialVersionUID = 8181198262603220800L;

            public void actionPerformed(ActionEvent aEvent) {
                setDialogResult(RESULT_CANCELLED);
                AppSettingsDialog.this.setVisible(false);
                AppSettingsDialog.this.dispose();
            }
        };

        // Assign the actions to the buttons
        yesBtn.setAction(yesAction);
        AbstractButton cancelBtn = new JButton("CANCEL");
        cancelBtn.setName("DialogButton_Cancel");
        cancelBtn.setAction(cancelAction);

        // Add the buttons to the panel.
        buttonPanel.addButton(yesBtn, "AFFIRMATIVE");
        buttonPanel.addButton(cancelBtn, "CANCEL");

        return buttonPanel;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(600, 500);
    }

    /**
     * This method is used to launch and display the dialog
     *
     * @param aExit If true exit the application at the end of the dialog
     * @param aParent Parent window
     */
    public static void showOptionsDialog(boolean aExit, Frame aParent) {
        // The exit flag only affects closing through the window frame. The Apply and Cancel
        // buttons call dispose directly, which does not fire windowClosing, so they never end the
        // application.
        final AppSettingsDialog dialog = new AppSettingsDialog(aParent, AppStringFactory.Dialog.SETTINGS_TITLE);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent aEvent) {
                super.windowClosing(aEvent);
                if (aExit) {
                    Pa3Utils.interruptApplication(0);
                } else {
                    dialog.dispose();
                }
            }
        });
        // Packing sizes the dialog from the 600x500 preferred size, within the 640x480 minimum set
        // in initComponents.
        dialog.pack();
        JideSwingUtilities.globalCenterWindow(dialog);
        dialog.setVisible(true);
    }

    @Override
    public JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        panel.add(createDefaultLayoutPanel(), BorderLayout.NORTH);
        panel.add(createExternalAppLinkPanel(), BorderLayout.CENTER);
        return panel;
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    /**
     * Invoked by <code>createContentPanel</code> to create the defaultLayout panel, which has a JComboBox to
     * indicate which layout will be loaded by default
     *
     * @return the default layout panel
     */
    private JPanel createDefaultLayoutPanel() {
        // Create the layout combo box
        m_Layoutcb = new JComboBox<>();
        m_Layoutcb.setName("ComboBox_" + this.getClass().getSimpleName());
        // The prototype fixes the combo width regardless of how long the layout names are.
        m_Layoutcb.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXX");
        m_Layoutcb.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        // Items are the keys of the view layout map, in that map's iteration order. A non-empty
        // array makes the model select its first item by default.
        m_Layoutcb.setModel(new DefaultComboBoxModel<>(AppConfigurationManager.getInstance()
                .getUserPreferenceInterface().getViewLayouts().keySet().toArray()));
        String name = AppConfigurationManager.getInstance().getUserPreferenceInterface().getDefaultLayoutName();
        // The stored default is preselected only if a layout with that name still exists.
        // Otherwise the first layout stays selected, or nothing is selected when there are no
        // layouts, and Apply then passes null as the layout name.
        if (name != null && AppConfigurationManager.getInstance().getUserPreferenceInterface().getViewLayouts()
                .containsKey(name)) {
            m_Layoutcb.setSelectedItem(name);
        }
        m_Layoutcb.setEditable(false);

        // Create the label
        JLabel label = new JLabel(AppStringFactory.Dialog.USERPREF_DEFAULT_LAYOUT);
        label.setName("Label_DefaultLayout_" + this.getClass().getSimpleName());

        // Create the panel.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        panel.setName("Panel_DefaultLayoutPanel_" + this.getClass().getSimpleName());
        panel.add(label);
        panel.add(m_Layoutcb);
        return panel;
    }

    /**
     * Invoked by <code>createContentPanel</code> to create the externalAppLink panel.
     *
     * @return the external application link panel
     */
    private JPanel createExternalAppLinkPanel() {
        // Create the label
        JLabel label = new JLabel(AppStringFactory.Dialog.USERPREF_EXTLINKAPP);
        label.setName("Label_ExtLinkApp_" + this.getClass().getSimpleName());
        label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Get all the unique key descriptors from the data view modules
        List<Pa3KeyDescriptor> keydescriptors = new ArrayList<Pa3KeyDescriptor>();
        AppModuleManager moduleManager = AppModuleManager.getInstance();
        List<Pa3PrimeDataViewModuleInterface> plugins = new ArrayList<Pa3PrimeDataViewModuleInterface>();
        // Without a module manager no descriptors are collected, so the table has no rows.
        if (moduleManager != null) {
            plugins.addAll(moduleManager.getDataViewModules());
        }
        for (Pa3PrimeDataViewModuleInterface plugin : plugins) {
            List<Pa3KeyDescriptor> pluginkds = plugin.getKeyDescriptors();
            if (pluginkds != null) {
                for (Pa3KeyDescriptor kd : pluginkds) {
                    boolean unique = true;
                    for (Pa3KeyDescriptor allkd : keydescriptors) {
                        if (kd.getName().equals(allkd.getName()) && kd.getNamespace().equals(allkd.getNamespace())) {
                            unique = false;
                            break;
                        }
                    }
                    if (unique) {
                        keydescriptors.add(kd);
                    }
                }
            }
        }

        // Get the links that are already stored in the configuration file
        m_Links = AppConfigurationManager.getInstance().getUserPreferenceInterface().getLinks();
        List<AppExternalToolAssociationModel> visibleLinks = new ArrayList<AppExternalToolAssociationModel>();

        // Process the case when a command line has been emptied
        for (int i = m_Links.size() - 1; i >= 0; i--) {
            if (m_Links.get(i).getCommandLine().isEmpty()) {
                m_Links.remove(i);
            }
        }

        // Create a model based on the latest keyDescriptors
        List<AppExternalToolAssociationModel> rows = new ArrayList<AppExternalToolAssociationModel>();
        if (keydescriptors != null) {
            for (int i = 0; i < keydescriptors.size(); i++) {
                // Each new row starts with an empty command line and carries the descriptor's
                // allowed key data items, which later serve as the suggestion dictionary.
                rows.add(new AppExternalToolAssociationModel(keydescriptors.get(i).getName(), keydescriptors.get(i)
                        .getNamespace(), keydescriptors.get(i).getPublicName(), "", keydescriptors.get(i)
                        .getAllowedKeyDataItems()));
            }
        }

        // A stored link with the same name and namespace is reused, keeping its command line but
        // taking the current data key items; otherwise the new row is appended to m_Links. For
        // example, stored A/x "run.sh" and B/y "tool" with offered descriptors A/x and C/z give
        // visible rows A/x "run.sh" and C/z "". m_Links becomes A/x, B/y, C/z, so B/y is kept and
        // saved again on Apply.
        for (AppExternalToolAssociationModel lastestLink : rows) {
            boolean unique = true;
            for (AppExternalToolAssociationModel storedLink : m_Links) {
                if (lastestLink.getName().equals(storedLink.getName())
                        && lastestLink.getNamespace().equals(storedLink.getNamespace())) {
                    storedLink.setDataKeyItems(lastestLink.getDataKeyItems());
                    visibleLinks.add(storedLink);
                    unique = false;
                    break;
                }
            }
            if (unique) {
                m_Links.add(lastestLink);
                visibleLinks.add(lastestLink);
            }
        }

        // Create the table with the neccesary data and columns
        String[] columnNames = { AppStringFactory.Dialog.USERPREF_NAME, AppStringFactory.Dialog.USERPREF_NAMESPACE,
            AppStringFactory.Dialog.USERPREF_COMMANDLINE };

        MyTableModel dm = new MyTableModel(columnNames, visibleLinks);

        m_Table = new JTable(dm);
        m_Table.setName("Table" + "_" + this.getClass().getSimpleName());

        // Create the ScrollPane
        JScrollPane scrollPane = new JScrollPane(m_Table);
        scrollPane.setName("ScrollPane_" + this.getClass().getSimpleName());
        scrollPane.getVerticalScrollBar().setName("VerticalScrollBar_" + this.getClass().getSimpleName());
        scrollPane.getHorizontalScrollBar().setName("HorizontalScrollBar_" + this.getClass().getSimpleName());

        m_Table.setShowVerticalLines(false);
        m_Table.getColumnModel().setColumnMargin(0);
        // Typing in a selected cell starts the editor and moves focus into its text area.
        m_Table.setSurrendersFocusOnKeystroke(true);
        TableColumnModel m = m_Table.getColumnModel();

        m_Table.setSelectionBackground(Pa3Constants.Colors.SECONDARY_SELECTION_TEXT_CONTEXT);

        // Set RowHeight
        m_Table.setRowHeight(DEFFAULT_ROW_HEIGHT);

        // Remove the column headers
        m_Table.setTableHeader(null);

        // Set the cell renderer for the command line
        m_Table.setDefaultRenderer(String.class, new WrappedCellRenderer());

        // Remove the namespace column
        TableColumn col = m.getColumn(1);
        List<TableColumn> removed = new ArrayList<TableColumn>();
        removed.add(col);
        m.removeColumn(col);

        // Create the table panel
        JPanel panel = new JPanel(new BorderLayout());
        panel.setName("Panel_ExternalAppLinkPanel_" + this.getClass().getSimpleName());
        panel.add(label, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        // Multi-line editor with suggestions for the command line column
        TableColumn col2 = m.getColumn(1);
        // The editor types into the suggestion dialog's text area, so typing offers words from the
        // selected row's dictionary. createSuggestionDialog registers a listener on m_Table, so
        // the table must already exist here.
        col2.setCellEditor(new MultiLineCellEditor(createSuggestionDialog(visibleLinks).getTextArea()));

        TableColumn column = m.getColumn(0);
        // The name column is capped at 40% of the table's preferred viewport width. With JTable's
        // default preferred viewport width of 450 this gives 180 pixels.
        column.setMaxWidth((int) (m_Table.getPreferredScrollableViewportSize().getWidth() * 0.4f));
        column.setPreferredWidth((int) (m_Table.getPreferredScrollableViewportSize().getWidth() * 0.4f));

        return panel;
    }

    /**
     * Builds the suggestion dialog and wires it to the table. A row selection loads that row's
     * dictionary, and Escape is routed through the suggestions first. Words are split only on
     * single spaces.
     */
    private Pa3TextSuggestionDialog createSuggestionDialog(final List<AppExternalToolAssociationModel> aLinksList) {
        final Pa3TextSuggestionDialog suggestionDialog = new Pa3TextSuggestionDialog(this) {
            private static final long serialVersionUID = 6109722316934587148L;

            @Override
            public List<String> getWordSeparators() {
                return Arrays.asList(new String[] { " " });
            }
        };

        suggestionDialog.getTextArea().setName("AppTextSuggestionComponent_" + this.getClass().getSimpleName());

        m_Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            // The last applied row means the dictionary is replaced only when the selection
            // settles on a different row. A cleared selection (-1) keeps the current dictionary.
            // View and model rows match because the table has no sorter.
            int m_CurSelectedRow = -1;

            public void valueChanged(ListSelectionEvent aEvent) {

                int curSelectedRow = m_Table.getSelectedRow();

                if (curSelectedRow != -1 && !aEvent.getValueIsAdjusting() && curSelectedRow != m_CurSelectedRow) {
                    m_CurSelectedRow = curSelectedRow;
                    suggestionDialog.setDictionary(aLinksList.get(m_CurSelectedRow).getDataKeyItems());
                }
            }
        });

        /**
         * <P>
         * <b>Description : </b> Escape action of the table which first hides the visible suggestions of the
         * {@link Pa3TextSuggestionDialog}, otherwise runs the original escape action.
         * </p>
         */
        class FilterDialogAction extends AbstractAction {

            private static final long serialVersionUID = 2046975162278320272L;

            Action m_OriginalAction;
            KeyStroke m_Stroke = KeyStroke.getKeyStroke("released ESCAPE");

            /**
             * Constructor.
             *
             * @param aAction Action
             */
            public FilterDialogAction(Action aAction) {
                m_OriginalAction = aAction;
            }

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                if (suggestionDialog.isSuggestionVisible()) {
                    suggestionDialog.hideSuggestion();
                } else {
                    m_Table.getInputMap().put(m_Stroke, "cancel");
                    m_OriginalAction.actionPerformed(aEvent);
                    m_Table.getInputMap().remove(m_Stroke);
                }
            }
        }
        // The previous action is looked up through the ancestor input map before "cancel" is
        // overwritten below, so the wrapper holds the table's earlier action and not itself.
        Action newEscAction = new FilterDialogAction(m_Table.getActionMap().get(
                m_Table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(
                        KeyStroke.getKeyStroke("ESCAPE"))));
        m_Table.getActionMap().put("cancel", newEscAction);

        return suggestionDialog;
    }

    /**
     * Display an Instance of {@link Pa3ToolTipDialog} in order to drow the user's attention to a specific occurrence.
     *
     * @param aComponent Component used ro reference the balloon tip.
     * @param aText Text to be displayed.
     */
    private void displayBalloon(JComponent aComponent, String aText) {
        // Reuses the shared tooltip instance. It is anchored above the component with an offset of
        // 100,0 and disappears after the 2000 timeout.
        Pa3ToolTipDialog balloon = Pa3ToolTipDialog.getInstance();
        balloon.setSourceComponent(aComponent);
        balloon.setPosition(Pa3ToolTipDialog.TOOLTIP_POSITION.TOP);
        balloon.setXY(100, 0);
        balloon.setText(aText);
        balloon.setTimeout(2000);
        balloon.showBalloon();
    }

    /**
     * This is necessary because when we are using JTable, they are not prepared for WordWrapping in the table view.
     * We can do this by using a JTextArea cellRendered as long that we override the method GetComponent
     */
    private static class WrappedCellRenderer extends JTextArea implements TableCellRenderer {
        private static final long serialVersionUID = -5279500402840436349L;

        WrappedCellRenderer() {
            super();

            setLineWrap(true);
            setWrapStyleWord(true);
        }

        /**
         * One text area renders every cell, so foreground, font, background, border and text are
         * all reset on each call to avoid carrying over another cell's look. View column 1 is the
         * command line; when it is empty, it shows the CMD_LINE placeholder in grey italics.
         */
        public Component getTableCellRendererComponent(JTable aTable, Object aCommandLine, boolean aIsSelected,
                boolean aHasFocus, int aRow, int aColumn) {
            String commandLine = (String) aCommandLine;
            if (aColumn == 1 && commandLine.isEmpty()) {
                setForeground(Color.GRAY);
                setFont(new Font(this.getFont().getName(), Font.ITALIC, this.getFont().getSize()));
                setText(Pa3StringFactory.Common.CMD_LINE);
            } else {
                setForeground(Color.BLACK);
                setFont(new Font(this.getFont().getName(), Font.PLAIN, this.getFont().getSize()));
                setText(commandLine);
            }

            if (aIsSelected) {
                setForeground(Color.WHITE);
                setBackground(Pa3Constants.Colors.SECONDARY_SELECTION_TEXT_CONTEXT);
            } else {
                setBackground(Color.WHITE);
            }

            // Column 0 gets a one-pixel right border in the grid color, which separates the
            // columns now that vertical grid lines are hidden.
            if (aColumn == 0) {
                setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, aTable.getGridColor()));
            } else {
                setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, aTable.getBackground()));
            }

            if (aTable.getEditingRow() != aRow) {
                // The row being edited is sized by the editor
                adjustRowHeight(aTable, (String) aCommandLine, aRow);
            }
            return this;
        }

        /**
         * The area is given the command line column's width and a height of 1, so its preferred
         * height is the height of the wrapped text; the row margin is added on top. For example, a
         * preferred height of 48 with a margin of 1 sets the row to 49. This runs for every
         * rendered cell, including the name column, and a height of 18 or less leaves the row as
         * it was.
         */
        private void adjustRowHeight(JTable aTable, String aColumnText, int aRow) {
            String columnName = AppStringFactory.Dialog.USERPREF_COMMANDLINE;
            int columnWidth = aTable.getColumn(columnName).getWidth();
            this.setSize(new Dimension(columnWidth, 1));
            int height = this.getPreferredSize().height + aTable.getRowMargin();
            if (height > DEFFAULT_ROW_HEIGHT) {
                aTable.setRowHeight(aRow, height);
            }
        }
    }

    /**
     * Edits the command line in the suggestion text area. Enter commits the edit through
     * stopCellEditing instead of inserting a line break.
     */
    private class MultiLineCellEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = -3311829199068508594L;
        JTextArea m_TextArea;

        public MultiLineCellEditor(JTextArea aText) {
            m_TextArea = aText;

            KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            aText.getInputMap(JComponent.WHEN_FOCUSED).put(enter, new AbstractAction() {
                private static final long serialVersionUID = -8419868314635237816L;

                public void actionPerformed(ActionEvent aE) {
                    stopCellEditing();
                }
            });
        }

        public Component getTableCellEditorComponent(final JTable aTable, Object aValue, boolean aIsSelected,
                final int aRowIndex, int aVColIndex) {
            m_TextArea.setText((String) aValue);

            // While the row is being edited, every caret move resizes it to the text area's
            // preferred height. Each call to this method registers another listener on the same
            // text area.
            m_TextArea.addCaretListener(new CaretListener() {
                public void caretUpdate(CaretEvent aE) {
                    if (aTable.getEditingRow() == aRowIndex) {
                        // Don't change row height if row has left editing mode
                        aTable.setRowHeight(aRowIndex, (int) m_TextArea.getPreferredSize().getHeight());
                    }
                }
            });

            return m_TextArea;
        }

        public Object getCellEditorValue() {
            // This text reaches setValueAt and becomes the link's command line.
            return m_TextArea.getText();
        }
    };
}
