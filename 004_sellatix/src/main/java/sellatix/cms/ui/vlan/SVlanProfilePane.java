/*
 * Builds a Swing table editor for SVLAN profiles that are read from network nodes or from .svp
 * files, edited in place, and written back to nodes or files. Each row is a
 * DisplayableSVlanProfile held by a SVlanProfileRowDataSource inside a SortableRowTableModel;
 * static ColumnEditor adapters turn each profile field into a cell and back. The button handlers
 * (load, merge, store, delete, reset, add) all go through that data source, and the table-model
 * and selection listeners enable or disable the buttons as rows and edits change. enteringPage and
 * leavingPage must be called in pairs: they add and remove this pane as table-model listener,
 * switch the data source's passing flag, and either keep or throw away unsaved edits.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBucketSize;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeModelAndIndex;
import sellatix.cms.model.ISVlanProfile;
import sellatix.cms.model.ISVlanProfileImportExporter;
import sellatix.cms.model.ISVlanProfileModel;
import sellatix.cms.model.ISVlanProfileModels;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.SVlanProfile;
import sellatix.cms.model.SVlanProfileImportExporter;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.LeavePageException;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.ObserverPane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.DetailedLog;
import sellatix.util.EnumStrings;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedProgressDialog;
import sellatix.util.gui.IDetailedProgressController;
import sellatix.util.gui.IDetailedProgressDialog;
import sellatix.util.gui.UDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.DefaultColumnEditor;
import sellatix.util.gui.row.RowActionListener;
import sellatix.util.gui.row.SortableRowTableModel;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.IClassLoaderManager;
import com.cisco.ctc.core.INgrp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;

/**
 * A SVLAN profile pane. Profiles can be loaded from the selected nodes
 * or from a file, stored to nodes or to a file, and edited profiles can be reset.
 */

public class SVlanProfilePane extends ObserverPane implements Observer, ActionListener, TableModelListener, ListSelectionListener
{
    /**
     * Row popup menu that forwards its actions, together with the row
     * it was opened on, to a RowActionListener.
     */
    static class PopupMenu extends JPopupMenu implements ActionListener
    {
        /**
         * Receives the menu actions together with the remembered row; stays null until a table
         * model sets it before showing the menu.
         */
        private RowActionListener rlistener = null;
        /**
         * Row the menu was last opened on; -1 until the first popup.
         */
        private int row = -1;
        
        public PopupMenu() {
            super();
        }
        
        public void setRow(int i) {
            row = i;
        }
        
        public int getRow() {
            return row;
        }
        
        public void setRowActionListener(RowActionListener rlistener) {
            this.rlistener = rlistener;
        }
        
        /**
         * The only menu item registers this menu as its listener, so a click is forwarded here and
         * then passed to the table model together with the stored row.
         */
        public void actionPerformed(ActionEvent event) {
            if (rlistener != null)
                rlistener.actionPerformed(event, row);
        }
    }
    
    
    /**
     * Modal dialog that lists the source strings of one profile in a scrolling list.
     */
    static class SourcesDialog extends UDialog
    {
        public SourcesDialog(JFrame parent, String dialogTitle, boolean modal, Set sources) {
            super(parent, dialogTitle, modal, sources);
        }
        
        /**
         * Copies the set into an array in the set's iteration order, because JList takes an array;
         * an empty set gives an empty list in a 300x100 scroll pane.
         */
        protected void initContentPane(JPanel pane, Object dialogContents) {
            Set srcs = (Set)dialogContents;
            Object[] data = new Object[srcs.size()];
            int index = 0;
            for (Object data1 : srcs) {
                data[index++] = data1;
            }
            JList sourcesList = new JList(data);
            UScrollPane scrollPane = new UScrollPane(sourcesList);
            scrollPane.setPreferredSize(new Dimension(300, 100));
            pane.setLayout(new BorderLayout());
            pane.add(scrollPane, BorderLayout.CENTER);
        }
    };
    
    
    /**
     * Document used by the name cell editor to limit where text can be inserted.
     */
    static class LimitDocument extends PlainDocument {
        private int limit;
        
        public LimitDocument(int maxLenght) {
            setLimit(maxLenght);
        }
        public final int getLimit() {
            return limit;
        }
        
        /**
         * An insert goes through only when its offset is below the limit; with a limit of 32,
         * typing at offset 32 or later is dropped without any message.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (offs < limit) super.insertString(offs, str, a);
        }
        
        public final void setLimit(int maxLenght) {
            limit = maxLenght;
        }
    };
    
    
    /**
     * List renderer that forces one horizontal alignment, used to right-align the entries of the
     * burst-size combo box.
     */
    static class AlignedListCellRenderer extends DefaultListCellRenderer {
        private int align;
        
        public AlignedListCellRenderer(int al) {
            super();
            align = al;
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel renderer = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            renderer.setHorizontalAlignment(align);
            return renderer;
        }
    };
    
    
    
    /**
     * Constant names of IBucketSize in the order EnumStrings gives them; createBucketSizeDisplay
     * and getIBucketSizeValue depend on that order and on the shared prefix.
     */
    private static String[] bucketValues = EnumStrings.getStrings(IBucketSize.class);
    private static Object[] bucketDisplayValues = createBucketSizeDisplay(bucketValues);
    private static final Color EDITED_BACKGROUND = Color.YELLOW;
    /**
     * A single combo box is shared as the editor of both burst-size columns, and of every pane
     * instance, because the field is static.
     */
    private static JComboBox bucketComboBox = new JComboBox(bucketDisplayValues);
    private static final int MAX_NAME_LENGTH = 32;
    private static JCheckBox checkBox = new JCheckBox();
    /**
     * Because it is static, this name editor is shared by all panes.
     */
    private static JTextField nameTextField = getLimitedTextField(MAX_NAME_LENGTH);
    /**
     * Shared by the two rate columns, so both get the 0..100 range check.
     */
    private  static JFormattedTextField percentFormattedTextField = getPercentEditor();
    private  static JFormattedTextField numberFormattedTextField = getNumberEditor();
    
    /**
     * One ColumnEditor per column, in display order. The array is static, so editability changed
     * by reauthorizeEditing holds for every pane instance.
     */
    private static ColumnEditor[] editors = new ColumnEditor[] {
    new ColumnEditor("Name", 175, SwingConstants.LEFT, false, String.class, new DefaultColumnEditor.AbstractEditableColumnAdapter() {
        // The table model hands the whole DisplayableSVlanProfile to the adapter as the row
        // object.
        public Object getColumnData(Object row) {
            return ((DisplayableSVlanProfile)row).getName();
        }
        
        // checkName returns an error text for a name it rejects; the cast assumes the name editor
        // always commits a String.
        public String isValidColumnData(Object row, Object columnData) {
            return ((DisplayableSVlanProfile)row).checkName((String)columnData);
        }
        
        public void setColumnData(Object row, Object columnData) {
            ((DisplayableSVlanProfile)row).setName((String)columnData);
        }
        
        // Left-aligns both the editing text field and the display label, so the name lines up the
        // same way while editing and while viewing.
        protected Component postProcess(Component fromInner) {
            if (fromInner instanceof JTextField) {
                ((JTextField)fromInner).setHorizontalAlignment(SwingConstants.LEFT);
            } else if (fromInner instanceof JLabel) {
                ((JLabel)fromInner).setHorizontalAlignment(SwingConstants.LEFT);
            }
            return fromInner;
        }
    }, null, nameTextField) {
        // An edited row keeps its yellow background even when it is selected or focused; rows that
        // are not edited get the focus/selection colours from ColumnEditor.
        protected Component postProcess(Component component, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
            if (((DisplayableSVlanProfile)value).wasEdited()) {
                Color c = EDITED_BACKGROUND;
                component.setBackground(c);
                setForeground(component, c);
            } else {
                super.postProcess(component, value, isSelected, hasFocus, rowIndex, vColIndex);
            }
            return component;
        }
    },
    
    
    new ColumnEditor("Committed Info Rate", 112, SwingConstants.RIGHT, true, Short.class, new DefaultColumnEditor.AbstractEditableColumnAdapter() {
        // The profile's short value is boxed so it matches the column class Short.
        public Object getColumnData(Object row) {
            DisplayableSVlanProfile nev = ((DisplayableSVlanProfile)row);
            return new Short(nev.getCommittedInfoRate());
        }
        
        public void setColumnData(Object row, Object columnData) {
            ((DisplayableSVlanProfile)row).setCommittedInfoRate(((Short)columnData).shortValue());
        }
    }, null, percentFormattedTextField),
    
    
    new ColumnEditor("Committed Burst Size", 112, SwingConstants.RIGHT, true, String.class, new DefaultColumnEditor.AbstractEditableColumnAdapter() {
        public Object getColumnData(Object row) {
            // Turns the stored bucket number into its display string; for example value 1 gives
            // bucketDisplayValues[0].
            return (fromBucketDisplayValues(((DisplayableSVlanProfile)row).getCommittedBurstSize()));
        }
        
        // Turns the chosen display string back into the IBucketSize constant by reflection. A name
        // with no matching field throws NoSuchFieldException, which is rethrown here as
        // IllegalArgumentException.
        public void setColumnData(Object row, Object columnData) {
            DisplayableSVlanProfile t1ev = ((DisplayableSVlanProfile)row);
            int bs = 0;
            try {
                t1ev.setCommittedBurstSize(getIBucketSizeValue((String)columnData));
            } catch (Exception e) {
            	throw new IllegalArgumentException(e);
            }
        }
        
        // The combo box list gets a right-aligned renderer on every call, so the open list is
        // aligned the same way as the cell.
        protected Component postProcess(Component fromInner) {
            if (fromInner instanceof JComboBox) {
                ((JComboBox)fromInner).setRenderer(new AlignedListCellRenderer(SwingConstants.RIGHT));
            } else if (fromInner instanceof JLabel) {
                ((JLabel)fromInner).setHorizontalAlignment(SwingConstants.RIGHT);
            }
            return fromInner;
        }
    }, null, bucketComboBox),
    
    
    new ColumnEditor("Peak Info Rate", 77, SwingConstants.RIGHT, true, Short.class, new DefaultColumnEditor.AbstractEditableColumnAdapter() {
        public Object getColumnData(Object row) {
            DisplayableSVlanProfile nev = ((DisplayableSVlanProfile)row);
            return new Short(nev.getPeakInfoRate());
        }
        
        public void setColumnData(Object row, Object columnData) {
            ((DisplayableSVlanProfile)row).setPeakInfoRate(((Short)columnData).shortValue());
        }
    }, null, percentFormattedTextField),
    
    
    new ColumnEditor("Peak Burst Size", 84, SwingConstants.RIGHT, true, String.class, new DefaultColumnEditor.AbstractEditableColumnAdapter() {
        public Object getColumnData(Object row) {
            return (fromBucketDisplayValues(((DisplayableSVlanProfile)row).getPeakBurstSize()));
        }
        
        public void setColumnData(Object row, Object columnData) {
            DisplayableSVlanProfile t1ev = ((DisplayableSVlanProfile)row);
            int bs = 0;
            try {
                t1ev.setPeakBurstSize(getIBucketSizeValue((String)columnData));
            } catch (Exception e) {
	    		throw new IllegalArgumentException(e);
        	}
        }
        
        protected Component postProcess(Component fromInner) {
            if (fromInner instanceof JComboBox) {
                ((JComboBox)fromInner).setRenderer(new AlignedListCellRenderer(SwingConstants.RIGHT));
            } else if (fromInner instanceof JLabel) {
                ((JLabel)fromInner).setHorizontalAlignment(SwingConstants.RIGHT);
            }
            return fromInner;
        }
    }, null, bucketComboBox),
    
    
    new ColumnEditor("Link Integrity", 98, SwingConstants.RIGHT, true, Boolean.class, new DefaultColumnEditor.AbstractEditableColumnAdapter() {
        // Accepts a Boolean row as well as a profile and falls back to FALSE for any other object,
        // so the checkbox renderer always gets a Boolean.
        public Object getColumnData(Object row) {
            if (row instanceof DisplayableSVlanProfile)
                return (((DisplayableSVlanProfile)row).getLinkIntegrity());
            else if (row instanceof Boolean)
                return ((Boolean)row).booleanValue();
            else return Boolean.FALSE;
        }
        
        public void setColumnData(Object row, Object columnData) {
            ((DisplayableSVlanProfile)row).setLinkIntegrity(((Boolean)columnData).booleanValue());
        }
    }, null, checkBox),
            
    };
    
    private static final String SVLAN_PROFILE_FILE_SUFFIX = "svp";
    /**
     * The suffix with a leading dot, used in storeAction to check and append the file extension.
     */
    private static final String DOTTED_SVLAN_PROFILE_FILE_SUFFIX = "." + SVLAN_PROFILE_FILE_SUFFIX;
    private static final String RESET_ALL_CHOICE = "All";
    private static final String RESET_SELECTED_CHOICE = "Selected Only";
    private static final String RESET_CANCEL_CHOICE = "Cancel";
    /**
     * Dialog choices offered when at least one selected row is edited; resetAction compares the
     * answer by identity with these same String objects.
     */
    private static final Object[] RESET_WITH_SELECTED_CHOICES = {RESET_ALL_CHOICE, RESET_SELECTED_CHOICE, RESET_CANCEL_CHOICE};
    private static final Object[] RESET_CHOICES = {RESET_ALL_CHOICE, RESET_CANCEL_CHOICE};
    private static final int COLUM_MAXWidth = 45;
    private static final int COLUM_MINWidth = 45;
    /**
     * Package-visible dimensions given to StoreDialog for the node selection box and the buttons.
     */
    static Dimension  SELECTIONBOX_DIM = new Dimension(200, 150);
    static Dimension  BUTTON0_DIM      = new Dimension(75, 25);
    static Dimension  BUTTON1_DIM      = new Dimension(125, 25);
    
    private static String PREF_SCOPE_VALUE = "warnSvlanProfileScope";
    private static String PREF_SCOPE_DESCR = "Scope Change Will Lose SVLAN Profile Editor Contents";
    
    /**
     * The popup and its single item are static, so every table of every pane shares one menu; the
     * static block below creates the item before the menu adds it.
     */
    private static JMenuItem showSourceItem;
    private static PopupMenu popupMenu;
    
    static {
        showSourceItem = new JMenuItem("Show Source(s)");
        popupMenu = initPopupMenu();
    }
    
    private static PopupMenu initPopupMenu() {
        PopupMenu p = new PopupMenu();
        showSourceItem.addActionListener(p);
        p.add(showSourceItem);
        return p;
    }
    
    private static final SDebug db = new SDebug("SVlanProfilePane");
    
    /**
     * One shared importer/exporter for every .svp file read or written by this pane.
     */
    private static ISVlanProfileImportExporter impexp = SVlanProfileImportExporter.instance();
    
    
    /**
     * Table model built by getSortableRowTableModel; its data source is kept in ds.
     */
    private SortableRowTableModel srtm;
    private SVlanProfileRowDataSource ds;
    
    /**
     * Node model of the UI at construction time; enableComponent uses it to decide whether buttons
     * may be switched on.
     */
    private INodeModel nm = null;
    
    private boolean isThisGuestPane = false;
    
    private JPanel bottomPanel;
    private JPanel bottomLeftPanel;
    private JButton loadButton;
    private JButton storeButton;
    private JButton mergeButton;
    private JButton resetButton;
    
    private JPanel bottomRightPanel;
    private JButton addRowButton;
    private JButton deleteRowButton;
    private JLabel permDelLabel;
    private JCheckBox permDelCB;
    
    
    /** the help button */
    private CSHelpButton helpButton;
    
    private IClassLoaderManager clm = ClassLoaderManager.instance();
    
    /**
     * Drops the first constant name and removes the "BUCKET_SIZE_" prefix from the rest; for the
     * names X0, BUCKET_SIZE_A, BUCKET_SIZE_B the result is {A, B}. The result is one entry shorter
     * than the input, which is why fromBucketDisplayValues subtracts 1.
     */
    private static Object[] createBucketSizeDisplay(String[] a) {
        Object[] b = new Object[a.length - 1];
        for(int i = 1; i < a.length; i++)
            b[i - 1] = a[i].substring("BUCKET_SIZE_".length());
        return b;
    }
    
    /**
     * Valid only for values from 1 up to the number of display entries; 0 or a larger value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Object fromBucketDisplayValues(int value) {
        return bucketDisplayValues[value - 1];
    }
    
    /**
     * Percentage cells are edited through a JFormattedTextField whose
     * NumberFormatter only accepts values in the range [0..100].
     */
    
    /**
     * Percent NumberFormatter.
     */
    private static NumberFormatter getPercentFormatter() {
        // Integer-only format, so a fractional input fails to parse.
        NumberFormat format = NumberFormat.getIntegerInstance();
        NumberFormatter numberFormatter = new NumberFormatter(format) {
            // Shows an error dialog and then rethrows, so the field still rejects the text after
            // the user has been told the range.
            public Object stringToValue(String value) throws ParseException {
                try {
                    return super.stringToValue(value);
                } catch (ParseException e) {
                    SellatixDialog.errorDialog("Percent value must be in the range: 0..100");
                    throw e;
                }
            }
        };
        numberFormatter.setFormat(format);
        numberFormatter.setMinimum(new Integer(0));
        numberFormatter.setMaximum(new Integer(100));
        return numberFormatter;
    }
    
    /**
     * Percent Editor.
     */
    private static JFormattedTextField getPercentEditor() {
        NumberFormatter numberFormatter = getPercentFormatter();
        JFormattedTextField percentEditor = new JFormattedTextField();
        percentEditor.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
        // Starts at the minimum (0), so the editor never begins empty.
        percentEditor.setValue(numberFormatter.getMinimum());
        percentEditor.setHorizontalAlignment(JTextField.TRAILING);
        // Losing focus with text that does not parse puts the last valid value back instead of
        // leaving bad text in the cell.
        percentEditor.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        
        return percentEditor;
    }
    
    /**
     * Number NumberFormatter.
     */
    private static NumberFormatter getNumberFormatter() {
        NumberFormat format = NumberFormat.getIntegerInstance();
        NumberFormatter numberFormatter = new NumberFormatter(format);
        return numberFormatter;
    }
    
    /**
     * Number Editor.
     */
    private static JFormattedTextField getNumberEditor() {
        NumberFormatter numberFormatter = getNumberFormatter();
        JFormattedTextField numberEditor = new JFormattedTextField();
        numberEditor.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
        numberEditor.setValue(numberFormatter.getMinimum());
        numberEditor.setHorizontalAlignment(JTextField.TRAILING);
        // Unlike the percent editor, invalid text stays in the field when focus leaves, and there
        // is no range check.
        numberEditor.setFocusLostBehavior(JFormattedTextField.PERSIST);
        
        return numberEditor;
    }
    
    private static JTextField getLimitedTextField(int maxLenght) {
        JTextField tf = new JTextField();
        // The length passed in is not used; every field made here is limited by MAX_NAME_LENGTH.
        tf.setDocument(new LimitDocument(MAX_NAME_LENGTH));
        return tf;
    }
    
    /**
     * Looks up the public static int field named "BUCKET_SIZE_" plus the display string and
     * returns its value, the reverse of fromBucketDisplayValues. A SecurityException or
     * NullPointerException gives 0; a missing field or access error reaches the caller as an
     * exception.
     */
    private static int getIBucketSizeValue(String bs) throws NoSuchFieldException, ExceptionInInitializerError, IllegalArgumentException, IllegalAccessException {
        Field f;
        int res = 0;
        try {
            f = IBucketSize.class.getField("BUCKET_SIZE_" + bs);
            res = f.getInt(null);
        } catch (SecurityException se) {
        } catch (NullPointerException npe) {
        }
        return res;
    }
    
    /**
     * Column editor that adds a per-column editable flag and the shared background/foreground
     * colouring.
     */
    private static class ColumnEditor extends DefaultColumnEditor {
        /**
         * Starts true; reauthorizeEditing sets it to match the user's provisioning authorization.
         */
        private boolean cellEditable = true;
        /**
         * @param headerText the column header.
         * @param maxWidth the maximum column width.
         * @param alignment how the cell data is aligned.
         * @param adapter the methods to get/set column data.
         */
        
        public ColumnEditor(String headerText, int maxWidth, int alignment, boolean columnResizable, Class colClass, AbstractEditableColumnAdapter adapter, Comparator comparator, JComponent renderer) {
            super(headerText, maxWidth, alignment, columnResizable, colClass, adapter, comparator, renderer);
        }
        
        public void setCellEditable(boolean editable) {
            cellEditable = editable;
        }
        
        public boolean isCellEditable() {
            return cellEditable;
        }
        
        public ColumnEditor(String headerText, int maxWidth, int alignment, boolean columnResizable, Class colClass, AbstractEditableColumnAdapter adapter, Comparator comparator, TableCellEditor delegate) {
            super(headerText, maxWidth, alignment, columnResizable, colClass, adapter, comparator, delegate);
        }
        
        /**
         * Order of choice is focus colour, then selection colour, then normal colour, so a focused
         * cell always shows the focus colour even when it is selected.
         */
        protected Component postProcess(Component component, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
            Color c;
            if (hasFocus) {
                c = focusBackgroundColor;
            } else if (isSelected) {
                c = selectionBackgroundColor;
            } else {
                c = normalBackgroundColor;
            }
            component.setBackground(c);
            setForeground(component, c);
            return component;
        }
        
        /**
         * The normal foreground is set only for the edited (yellow) or the normal background; with
         * focus or selection colours the component keeps the foreground it already has.
         */
        protected void setForeground(Component comp, Color c) {
            if (c.equals(EDITED_BACKGROUND) || c.equals(normalBackgroundColor))
                comp.setForeground(normalForegroundColor);
        }
    }
    
    /**
     * Creates a new SVlanProfilePane.
     *
     * @param identifier
     * @param tview
     */
    public SVlanProfilePane(String identifier, TabbedView tview)
    {
        // The table model must exist and nm must be set before initComponents, because that method
        // builds the table from srtm and checks the Add button against nm.
        super(identifier, tview);
        
        srtm = getSortableRowTableModel();
        ds = (SVlanProfileRowDataSource)srtm.getDataSource();
        nm   = tview.getUiModel().getNodeModel();
        
        initComponents();
    }
    
    /**
     * Builds a new data source and wraps it in a table model that shows the shared popup on rows
     * and opens the sources dialog for a chosen row.
     */
    private static SortableRowTableModel getSortableRowTableModel() {
        SVlanProfileRowDataSource ds = new SVlanProfileRowDataSource();
        SortableRowTableModel morf = new SortableRowTableModel(ds, editors, ds.getRowObjectClass()) {
            // Returning true makes the model route right-clicks on rows to handleRowPopup.
            protected boolean doesHandleRowPopups() {
                return true;
            }
            
            protected void handleRowPopup(MouseEvent e, int row) {
                if (db.on())
                    db.println("handleRowPopup(" + row + ")");
                // Row and listener are set again before each show, since the static menu may have
                // been used last by another table.
                popupMenu.setRow(row);
                popupMenu.setRowActionListener(this);
                popupMenu.show(table, e.getX(), e.getY());
            }
            
            public void actionPerformed(ActionEvent actevt, int row) {
                if (db.on())
                    db.println("actionPerformed(" + actevt + ", " + row + ")");
                // Any action other than "Show Source(s)" goes to the default row handling of the
                // model.
                if (actevt.getSource() == showSourceItem) {
                    if (db.on())
                        db.println("show source list request for row: " + row);
                    // Column 0 returns the row's profile object, not its name string; a row
                    // without a profile only writes a debug line.
                    DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)getValueAt(row, 0);
                    if (dsp == null) {
                        if (db.on())
                            db.println("DSP is null at row: " + row);
                    } else {
                        // The dialog gets a copy of the sources, so it does not share the
                        // profile's own set.
                        Set sl = dsp.getCopyOfSources();
                        if (db.on()) {
                            db.print("...for sources: ");
                            for (Object al : sl) {
                                db.print(al.toString());
                                db.print(", ");
                            }
                            db.println("");
                        }
                        new SVlanProfilePane.SourcesDialog(null, "Sources(s) for " + dsp.getName(), true, sl).show();
                    }
                } else super.actionPerformed(actevt, row);
            }
        };
        // Passes the model to the data source as its lock object, linking the two before the pane
        // uses either one.
        ds.setUnderlyingLock(morf);
        return morf;
    }
    
    private void initComponents()
    {
        // Provisioning is the privilege level used by default to enable components.
        setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
        
        setLayout(new BorderLayout());
        table = new UTable(srtm);
        // Registered before initTable so that selection changes from then on reach valueChanged.
        table.getSelectionModel().addListSelectionListener(this);
        srtm.initTable(table);
        // With auto-resize off, the widths set in the ColumnEditors are kept and the table scrolls
        // sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(new UScrollPane(table), BorderLayout.CENTER);
        
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        
        /**
         * left bottom panel
         */
        bottomLeftPanel  = new JPanel();
        bottomLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        loadButton = new JButton("Load...");
        loadButton.addActionListener(this);
        storeButton = new JButton("Store...");
        storeButton.addActionListener(this);
        mergeButton = new JButton("Merge...");
        mergeButton.addActionListener(this);
        
        JPanel disconnectBox = new JPanel();
        disconnectBox.add(loadButton);
        disconnectBox.add(storeButton);
        disconnectBox.add(mergeButton);
        bottomLeftPanel.add(disconnectBox);
        
        // Merge starts disabled; tableChanged turns it on once the table has at least one row.
        mergeButton.setEnabled(false);
        
        /**
         * right bottom panel
         */
        bottomRightPanel  = new JPanel();
        bottomRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        addRowButton = new JButton("Add");
        addRowButton.addActionListener(this);
        // Add is the only row button checked against privileges here; Delete, Reset and Store stay
        // enabled until disableButtons or the listeners change them.
        enableComponent(addRowButton, nm);
        
        deleteRowButton = new JButton("Delete");
        deleteRowButton.addActionListener(this);
        
        resetButton = new JButton("Reset");
        resetButton.addActionListener(this);
        
        bottomRightPanel.add(addRowButton);
        JPanel deleteRowBox = new JPanel();
        deleteRowBox.add(deleteRowButton);
        // The "on Node" checkbox decides if Delete removes profiles from nodes (deleteAction) or
        // only table rows (deleteRowAction).
        deleteRowBox.add(permDelLabel = new JLabel("on Node:"));
        deleteRowBox.add(permDelCB = new JCheckBox());
        deleteRowBox.setBorder(BorderFactory.createEtchedBorder());
        bottomRightPanel.add(deleteRowBox);
        bottomRightPanel.add(resetButton);
        Dimension helpSize = new Dimension(75, 25);
        // The help button is built only when getHelpID returns a value; a subclass may override
        // getHelpID to return null and have no button.
        if (getHelpID() != null) {
            helpButton = new CSHelpButton(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    helpButton.launchHelp(getHelpID());
                }
            });
            helpButton.setMinimumSize(helpSize);
            helpButton.setMaximumSize(helpSize);
            bottomRightPanel.add(helpButton);
        }
        
        bottomPanel.add(bottomLeftPanel, BorderLayout.WEST);
        bottomPanel.add(bottomRightPanel, BorderLayout.EAST);
        add(bottomPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Vetoes leaving the page, or drops unsaved edits, and then detaches the pane from the table
     * model.
     */
    public void leavingPage() throws Exception
    {
        super.leavingPage();
        // Ends any open cell edit first, so that a value still in an editor counts when the data
        // source is asked about edits.
        stopTableCellEditing();
        if (ds.wereAnyEdited()) {
            // Option 1 (the user said No) throws LeavePageException so the page stays open with
            // the edits kept; on Yes every edited profile is reset.
            if(getLeavingPageOption() == 1) throw new LeavePageException("User vetoed leaving due to cell edits");
            reset(ds.getAllEditedDisplayableSVlanProfiles());
        }
        ds.setPassing(false);
        // Paired with the addTableModelListener in enteringPage so the pane is never registered
        // twice.
        table.getModel().removeTableModelListener(this);
    }
    
    /**
     * Return 0 if it is ok to leave this page,
     * 1 otherwise.
     * Subclasses may override this method.
     */
    protected int getLeavingPageOption() {
        // Yes returns 0 (leave); No or dismissing the dialog returns 1.
        if (SellatixDialog.yesNoDialog(this, "1 or more SVLAN profiles have been created/changed but not stored.\nLeaving this tab will discard these changes.\nIs it OK to continue?", "Changed Profile Not Stored"))
            return 0;
        return 1;
    }
    
    /**
     * Makes every column read-only or editable from the user's provisioning authorization, but
     * only when there is a node model whose delegate is initialised; otherwise the current flags
     * stay as they are.
     */
    private void reauthorizeEditing() {
        INodeModel nm = uiModel.getNodeModel();
        INodeModel physicalNode = (nm == null) ? null : nm.getDelegate();
        if (nm != null && physicalNode != null && physicalNode.isInited()) {
            // check if the user is authorized or not
            boolean isAuthorized = isUserAuthorized(SecurityLevel.PROVISIONING);
            
            // if not authorized the cells are read-only
            ColumnEditor[] cols = editors;
            for(int i = 0; i < cols.length; i++) {
                cols[i].setCellEditable(isAuthorized);
            }
        }
    }
    
    /**
     * Reapplies edit rights, disables buttons when the table is empty, listens to the table again,
     * and refreshes rows from nodes if the data source reports itself dirty.
     */
    public void enteringPage() throws Exception {
        reauthorizeEditing();
        disableButtons();
        table.getModel().addTableModelListener(this);
        
        // The dirty flag is read before passing is turned on, so the refresh decision uses its
        // value from before this call.
        boolean needsRefresh = ds.isDirty();
        
        ds.setPassing(true);
        if (needsRefresh) { // repopulate from the nodes observed so far
            // Repopulates from every node observed so far; populateFromNode adds each node as an
            // observer again.
            ds.forceNeRefresh();
            populateFromExistingNodes();
        }
        super.enteringPage();
    }
    
    public void refresh() {}
    
    /**
     * Dispatches by the button that fired; the popup menu's events do not come here, as they go to
     * the table model.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if(source == loadButton) loadAction(true);
        else if (source == storeButton) {
            storeAction();
            // Only has an effect if the table has become empty.
            disableButtons();
        } else if (source == mergeButton) mergeAction();
        else if (source == resetButton) resetAction();
        else if (source == addRowButton) addRowAction();
        else if (source == deleteRowButton) {
            deleteRowAction();
            disableButtons();
        } else if (db.on()) db.println("SVlanProfilePane : no ActionPerformed command !");
    }
    
    /**
     * Shared by Load (true: asks before overwriting and then replaces all rows) and Merge (false:
     * no question, new rows are added to the existing ones).
     */
    private void loadAction(boolean overwriteProfiles) {
        if (overwriteProfiles && table.getRowCount() > 0) {
            if (!SellatixDialog.yesNoDialog(this, "A SVLAN profile already exists.\nLoading a new profile will discard the existing profile.\nIs it OK to continue?", "Changing Profile")) return;
        }
        ArrayList nodeInfoList = getNodeInfoList();
        // The dialog subclass puts a node ProfileSelector at grid cell (0,1) of the read panel,
        // restricted to the nodes getNodeInfoList returns.
        LoadDialog dialog = new LoadDialog(nodeInfoList, this) {
            public IModelSelector initModelSelectorPanel() {
                ProfileSelector sp = new ProfileSelector(fromModelBtn);
                sp.setNetScope(nodeInfoList);
                gbc.gridx = 0;
                gbc.gridy = 1;
                gridbag.setConstraints(sp.getPanel(), gbc);
                readPanel.add(sp.getPanel());
                return sp;
            }
        };
        dialog.init("profile", "Profile(s)", "From Node(s) ",
                "Provisionable SVLAN Profile Files (*.svp)", SVLAN_PROFILE_FILE_SUFFIX, NEMC.EID_INVALID_NODE_SELECTION);
        try {
            if (dialog.show()) {
                // Edit rights are checked again since the node context may have changed before the
                // user confirmed.
                reauthorizeEditing();
                if (dialog.isFromModelBtnSelected()) {
                    loadNode(dialog.getSelectedModels(), overwriteProfiles);
                } else {
                    // From File
                    loadFile(dialog.getSelectedFile(), overwriteProfiles);
                }
            }
        } catch(Exception ex) {
            // Any failure while loading is printed and swallowed, so the pane stays usable; the
            // dialog is then disposed.
            ex.printStackTrace();
            db.finest("Exception in doLoadAction() - silent catch " + ex);
        }
        dialog.dispose();
    }
    
    /**
     * Searchs in all the selected models for SVLAN profiles. If one found
     * it is loaded into the table. Otherwise nothing is created.
     * No dialog box are shown.
     */
    private void loadNode(Collection modelList, boolean overwriteProfiles) {
        // The returned list is not used here.
        getNodeInfoList();
        boolean someErrorRenderingProfileOnNode = false;
        DetailedLog detLog = new DetailedLog(3, "Some profile was not loaded from the node");
        boolean cleaned = false;
        for(Iterator i = modelList.iterator(); i.hasNext(); ) {
            INodeModel model = (INodeModel)i.next();
            String modelName = model.getName();
            if (db.on())
                db.println("Loading from node: " + modelName);
            // Rows are cleared once, just before the first node is read, so an empty selection of
            // nodes leaves the table unchanged.
            if (overwriteProfiles && (!cleaned)) {
                ds.clear();
                cleaned = true;
            }
            try {
                // A node that fails is recorded in the local log and the loop goes on with the
                // other nodes.
                populateFromNode(model);
            } catch(CTCUserException e) {
                someErrorRenderingProfileOnNode = true;
                DetailedLog serError = new DetailedLog(3, "an error occurred while loading the SVLAN profile(s) from " + modelName, e);
                detLog.addChild(serError);
                detLog.updateTime();
            }
        }
    }
    
    /**
     * Errors are written only to the debug output, so a node that can no longer be read gives no
     * rows and no message.
     */
    private void populateFromExistingNodes() {
        for (INodeModel nm : ds.getNeObservers()) {
            try {
                populateFromNode(nm);
            } catch (CTCUserException ctcue) {
                if (db.on()) {
                    db.println("error repopulating from node: " + nm.getName());
                    SDebug.printStackTrace(ctcue);
                }
            }
        }
    }
    
    private void populateFromNode(INodeModel nm) throws CTCUserException {
        // If this throws, nothing is added for the node and it is not registered as an observer.
        ISVlanProfileModels models = nm.getISVlanProfileModels(); //may throw
        ArrayList sourceProfModels = new ArrayList();
        models.getSVlanProfileModels(sourceProfModels);
        if (db.on())
            db.println("got " + sourceProfModels.size() + " profiles from: " + nm.getName());
        populate(nm, sourceProfModels);
        // The node is registered only after its rows are added, and enteringPage uses these
        // observers to repopulate later.
        ds.addNeObserver(nm);
    }
    
    /**
     * Wraps each profile model in a DisplayableSVlanProfile that records the node and the profile
     * index as its source, then adds them all in one addAll call.
     */
    private void populate(INodeModel nm, Collection profileModels) {
        ArrayList ttl = new ArrayList(profileModels.size());
        for (Iterator it = profileModels.iterator(); it.hasNext(); ) {
            ISVlanProfileModel ppm = (ISVlanProfileModel)it.next();
            int index = ppm.getIndex();
            INodeModelAndIndex nmi = new INodeModelAndIndex(nm, index);
            DisplayableSVlanProfile dsp = new DisplayableSVlanProfile(new SVlanProfile(index, ppm), nmi);
            ttl.add(dsp);
        }
        ds.addAll(ttl);
    }
    
    protected void storeAction() {
        if (db.on())
            db.println("store action");
        final boolean allProfiles;
        int cln[];
        int selRowCount = table.getSelectedRowCount();
        // With no selection every row is stored; three rows give the index array {0, 1, 2}.
        if (selRowCount == 0) {
            allProfiles = true;
            int rc = table.getRowCount();
            cln = new int[rc];
            for (int i = 0; i < rc; i++) cln[i] = i;
        } else {
            allProfiles = false;
            cln = table.getSelectedRows();
        }
        List sveSelList = srtm.getValuesAt(cln, DisplayableSVlanProfile.class);
        
        // A non-null result is an error text; it is shown and nothing is stored.
        String err = ds.checkToBeStoredProfiles(sveSelList);
        if (err != null) {
            SellatixDialog.errorDialog(this, err);
            return;
        }
        ArrayList nodeInfoList = getNodeInfoList();
        StoreDialog dialog = new StoreDialog(nodeInfoList, this) {
            public IModelSelector initModelSelectorPanel() {
                ProvMultiSelector selector = new ProvMultiSelector(toModelBtn, selectionBoxDim, allOrNoneBtnDim);
                selector.setNetScope(nodeInfoList);
                JPanel panel = selector.getPanel();
                gbc.gridx = 0;
                gbc.gridy = 1;
                gridbag.setConstraints(panel, gbc);
                writePanel.add(panel);
                return selector;
            }
        };
        // The false flag sets up the store variant of the dialog; deleteAction passes true.
        dialog.init("profiles", "Profile(s)", "To Node(s) ",
                "Provisionable SVLAN Profile Files (*.svp)", SVLAN_PROFILE_FILE_SUFFIX, false, SELECTIONBOX_DIM, BUTTON1_DIM);
        try {
            if (dialog.show()) {
                if (dialog.isToModelBtnSelected()) {
                    storeNode(dialog.getSelectedModels(), sveSelList);
                } else { // To File
                    
                    String filename = dialog.getSelectedFile();
                    // Appends the suffix if it is missing: "profiles" becomes "profiles.svp",
                    // "a.svp" stays the same.
                    if ((filename != null) && (!filename.endsWith(DOTTED_SVLAN_PROFILE_FILE_SUFFIX)))
                        filename += DOTTED_SVLAN_PROFILE_FILE_SUFFIX;
                    storeFile(filename, sveSelList);
                }
                // Reached only when neither storeNode nor storeFile threw, so a failed store never
                // shows this message.
                JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), ((allProfiles)?"All SVLAN profiles ":"The selected SVLAN profile(s) ") + "have been saved.");
            }
        } catch(Exception ex) {
            // Store failures are only printed in debug mode; the error dialogs are shown earlier
            // by storeNode or storeFile.
            if (db.on()) KDebug.printStackTrace(ex);
        }
        dialog.dispose();
    }
    
    /**
     * Deletes the selected profiles from the chosen nodes; the rows stay in the table.
     */
    protected void deleteAction() {
        if (db.on())
            db.println("doDeleteAction");
        // Only selected rows are used here, unlike storeAction, which takes every row when none is
        // selected.
        int cln[] = table.getSelectedRows();
        List sveSelList = srtm.getValuesAt(cln, DisplayableSVlanProfile.class);
        
        String err = ds.checkToBeStoredProfiles(sveSelList);
        if (err != null) {
            SellatixDialog.errorDialog(this, err);
            return;
        }
        
        ArrayList nodeInfoList = getNodeInfoList();
        StoreDialog dialog = new StoreDialog(nodeInfoList, this) {
            public IModelSelector initModelSelectorPanel() {
                ProvMultiSelector selector = new ProvMultiSelector(toModelBtn, selectionBoxDim, allOrNoneBtnDim);
                selector.setNetScope(nodeInfoList);
                JPanel panel = selector.getPanel();
                gbc.gridx = 0;
                gbc.gridy = 1;
                gridbag.setConstraints(panel, gbc);
                writePanel.add(panel);
                return selector;
            }
        };
        dialog.init("profiles", "Profile(s)", "To Node(s) ",
                "Provisionable SVLAN Profile Files (*.svp)", SVLAN_PROFILE_FILE_SUFFIX, true, SELECTIONBOX_DIM, BUTTON1_DIM);
        try {
            if (dialog.show()) {
                // Only the node choice deletes anything.
                if (dialog.isToModelBtnSelected()) {// To Node
                    doDeleteNode(dialog.getSelectedModels(), sveSelList);
                }
                JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "The provisioning SVLAN profile has been deleted.");
            }
        } catch(Exception ex) {
            if (db.on()) KDebug.printStackTrace(ex);
        }
        dialog.dispose();
    }
    
    
    /**
     * Works in two passes: first builds a profile list for each target node, then applies each
     * list. If any node fails, the log is shown, the first exception is rethrown and the edited
     * flags stay set.
     */
    private void storeNode(Collection sinkModels, Collection selectedSveList) throws Exception {
        getNodeInfoList();
        Collection toBeStoredSvPList = DisplayableSVlanProfile.getProfiles(selectedSveList);
        if (db.on()) {
            db.println("storeNode(" + sinkModels.size() + ", " + toBeStoredSvPList.size() + ")");
            for (Iterator it = selectedSveList.iterator(); it.hasNext(); ) {
                Object sve = it.next();
                db.println(" -> " + sve);
            }
        }
        boolean someErrorStoringProfileOnNode = false;
        DetailedLog detLog = new DetailedLog(3, "Some profile was not saved to the node");
        Exception firstError = null; //First Exception occurred while storing/applying the profile on the Node
        // Keyed by the node object itself, so each sink model gets its own list even if two nodes
        // are equal by equals.
        IdentityHashMap targetCollections = new IdentityHashMap();
        
        //first make sure we present a set of models that makes sense for each targetNode
        // - clear origName in the ISVlanProfile if an ISVlanProfileModel will not be matched
        for (Iterator it2 = sinkModels.iterator(); it2.hasNext(); ) {
            INodeModel sinkModel = (INodeModel)it2.next();
            // getISVlanProfileModels can throw here, in the first pass, and then no node is
            // written at all.
            Collection possiblyReducedSvPList = clearOrigNameIfModelIsMissing(sinkModel.getISVlanProfileModels(), toBeStoredSvPList, sinkModel, selectedSveList);
            targetCollections.put(sinkModel, possiblyReducedSvPList);
        }
        //now apply
        for (Iterator itr = sinkModels.iterator(); itr.hasNext(); ) {
            INodeModel model = (INodeModel)itr.next();
            try {
                // A failure on one node does not stop the apply on the remaining nodes.
                model.getISVlanProfileModels().apply((Collection)targetCollections.get(model), detLog);
            } catch(Exception ex) {
                if (firstError == null) firstError = ex;
                someErrorStoringProfileOnNode = true;
            }
        }
        if (someErrorStoringProfileOnNode) {
            showDetailedLog(detLog);
            if (firstError != null) throw firstError;
            // Plain Exception in case a failure was flagged without a caught exception, so the
            // caller still sees the store as failed.
            throw new Exception();
        }
        // The edited flags are cleared only after every node accepted the apply.
        for (Iterator itr = selectedSveList.iterator(); itr.hasNext(); ) ((DisplayableSVlanProfile)itr.next()).setWasEdited(false);
    }
    
    /**
     * Returns the collection unchanged when each profile whose display row came from this node
     * still has a model at its source index. Otherwise returns a new list in which those profiles
     * are copies with the original name cleared. Example: profile P was loaded from node N at
     * index 5 and N has no model at 5, so for N only P is replaced by a copy with no original
     * name; profiles with no row or no source on N are kept as they are.
     */
    private Collection clearOrigNameIfModelIsMissing(ISVlanProfileModels isvpms, Collection toCollection, INodeModel sinkModel, Collection corresponding) {
        //check if we will match each ISVlanProfile to an ISVlanProfileModel
        boolean foundMissingMatch = false;
        for (Iterator it = toCollection.iterator(); it.hasNext(); ) {
            ISVlanProfile svp = (ISVlanProfile)it.next();
            DisplayableSVlanProfile dsp = find(corresponding, svp.getName());
            if (dsp == null)
                continue;
            INodeModelAndIndex nmi = dsp.getMatchingNodeSource(sinkModel);
            if (nmi == null)
                continue;
            if (isvpms.getSVlanProfileModel(nmi.index) == null) {
                foundMissingMatch = true;
                break;
            }
        }
        // No copy when nothing is missing, so several nodes may share the same input collection.
        if (!foundMissingMatch)
            return toCollection;
        ArrayList alternativeCollection = new ArrayList(toCollection.size());
        for (Iterator it = toCollection.iterator(); it.hasNext(); ) {
            ISVlanProfile candidate = (ISVlanProfile)it.next();
            DisplayableSVlanProfile dsp = find(corresponding, candidate.getName());
            ISVlanProfile replacementSvp = candidate;
            if (dsp != null) {
                INodeModelAndIndex nmi = dsp.getMatchingNodeSource(sinkModel);
                if ((nmi != null) && (isvpms.getSVlanProfileModel(nmi.index) == null)) {
                    if (db.on())
                        db.println("Missing model for node: " + sinkModel.getName() + " detected for dsp: " + dsp);
                    // Copies before clearing so the shared profile, and the lists for other nodes,
                    // keep their original name.
                    replacementSvp = new SVlanProfile(candidate);
                    replacementSvp.clearOrigName();
                }
            }
            alternativeCollection.add(replacementSvp);
        }
        return alternativeCollection;
    }
    
    /**
     * Linear search that returns the first profile whose name equals the given one, or null if
     * none does.
     */
    private DisplayableSVlanProfile find(Collection dspCollection, String name) {
        DisplayableSVlanProfile dsp = null;
        for (Iterator it = dspCollection.iterator(); it.hasNext(); ) {
            DisplayableSVlanProfile candidate = (DisplayableSVlanProfile)it.next();
            if (candidate.getName().equals(name)) {
                dsp = candidate;
                break;
            }
        }
        return dsp;
    }
    
    /**
     * Uses a controller with no cancel and marks the dialog completed before starting it, so the
     * dialog only shows the log's errors.
     */
    private void showDetailedLog(DetailedLog detLog) {
        IDetailedProgressController detLogCntlr = new IDetailedProgressController() {
          public void start(IDetailedProgressDialog idpd) {
            // NOTHING.
          }
          public boolean isCancelSupported() {
            return false;
          }
          public void cancel() {
            // NOTHING.
          }
        };
        DetailedProgressDialog dialog =
        new DetailedProgressDialog(JOptionPane.getFrameForComponent(getParent()), "Error", detLog, detLogCntlr);
        dialog.setCompleted(true);
        dialog.start();
    }
    
    /**
     * Tries the deletion on each chosen node and collects the failures in a log. After the loop,
     * if any node failed, it shows the log and throws, which keeps deleteAction from showing its
     * success message.
     */
    private void doDeleteNode(Collection sinkModels, Collection selectedSveList) throws Exception { 
        getNodeInfoList();
        Collection deleteSvPList = DisplayableSVlanProfile.getProfiles(selectedSveList);
        if (db.on()) {
            db.println("doDeleteNode(" + sinkModels.size() + ", " + deleteSvPList.size() + ")");
        }
        boolean someErrorDeletingProfileOnNode = false;
        DetailedLog detLog = new DetailedLog(3, "The profile was not deleted on the Node");
        for (Iterator itr = sinkModels.iterator(); itr.hasNext(); ) {
            INodeModel model = (INodeModel)itr.next();
            String modelName = model.getName();
            try {
                model.getISVlanProfileModels().delete(deleteSvPList);
            } catch(Exception ex) {
                someErrorDeletingProfileOnNode = true;
                DetailedLog serError = new DetailedLog(3, "an error occurred while deleting the SVLAN profile on " + modelName, ex);
                detLog.addChild(serError);
                detLog.updateTime();
            }
        }
        if (someErrorDeletingProfileOnNode) {
        	IDetailedProgressController detLogCntlr = new IDetailedProgressController() {
                public void start(IDetailedProgressDialog idpd) {
                }
                public boolean isCancelSupported() {
                	return false;
                }
                public void cancel() {
                }
            };
            DetailedProgressDialog dialog =
            	new DetailedProgressDialog(JOptionPane.getFrameForComponent(getParent()), "Error", detLog, detLogCntlr);
            
            dialog.setCompleted(true);
            dialog.start();
            throw new Exception();
        }
    }
    
    private void storeFile(String filename, Collection toStore) {
        if (db.on())
            db.println("storeFile(" + filename + ", " + toStore.size() + " profiles)");
        // Null or empty input writes nothing and returns normally.
        if ((toStore == null) || (toStore.size() == 0)) return;
        
        // Used in the file comment when the local host name cannot be resolved.
        String sourceMachine = "???";
        try {
            sourceMachine = java.net.InetAddress.getLocalHost().toString();
        } catch(java.net.UnknownHostException ex) { ; }
        
        INgrp ngrp = clm.getSystemNgrp();
        String userName = NetSecurityModel.instance().getUserName();
        // Header text written into the file: the user, the system release version and the host.
        String comment = "SVLAN profiles saved by user " + userName + " for release: " + ngrp.getFullVersionFormat() + " from machine: " + sourceMachine;
        
        Collection svpol = DisplayableSVlanProfile.getProfiles(toStore);
        
        try {
            FileOutputStream fos = new FileOutputStream(filename);
            // The stream is not closed here. After an IOException the edited flags are kept.
            impexp.store(svpol, comment, fos);
        } catch(IOException e) {
            if (db.on()) SDebug.printStackTrace(e);
            SellatixDialog.errorDialog(this, "The SVLAN profiles could not be saved to the file: " + filename);
            // After the error dialog, the IllegalStateException skips the flag clearing below and
            // storeAction's success message.
            throw new IllegalStateException(e);
        }
        
        // Only after a successful write are the stored profiles marked as saved.
        for (Iterator itr = toStore.iterator(); itr.hasNext(); ) {
            DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)itr.next();
            if (dsp.wasEdited())
                dsp.setWasEdited(false);
        }
    }
    
    /**
     * Merge is load without the overwrite question and without clearing existing rows.
     */
    protected void mergeAction() {
        loadAction(false);
    }
    
    /**
     * resetAction treats a null result as cancel.
     */
    private Object showResetDialog(Object defaultValue, Object choices[]) {
        return SellatixDialog.inputDialog(this,
                "Which edited SVLAN profiles are to be reset?",
                "Resetting of Edited SVLAN Profiles...", choices, defaultValue);
    }
    
    /**
     * Asks whether all edited profiles or only the edited ones among the selected rows should be
     * reset, then calls reset.
     */
    protected void resetAction() {
        if (db.on())
            db.println("reset action");
        int cln[] = table.getSelectedRows();
        // get only the edited rows
        boolean editedProfileInSelection = false;
        List selectedDspList = srtm.getValuesAt(cln, DisplayableSVlanProfile.class);
        // Walks backwards so removing non-edited entries does not shift entries not yet visited;
        // for selected rows [edited, plain, edited] it checks indices 2, 1, 0 and removes index 1.
        for (int i = cln.length - 1; i >= 0; i--) {
            DisplayableSVlanProfile sle = (DisplayableSVlanProfile)selectedDspList.get(i);
            if (db.on())
                db.println("selected obj: " + ds.dump(sle));
            if (sle.wasEdited())
                editedProfileInSelection = true;
            else selectedDspList.remove(i);
        }
        Object defaultChoice;
        Object[] choices;
        
        // "Selected Only" is offered, and preselected, only when at least one selected row is
        // edited.
        if (editedProfileInSelection) {
            defaultChoice = RESET_SELECTED_CHOICE;
            choices = RESET_WITH_SELECTED_CHOICES;
        } else {
            defaultChoice = RESET_ALL_CHOICE;
            choices = RESET_CHOICES;
        }
        Object resetChoice = showResetDialog(defaultChoice, choices);
        // Compared by identity, which works because the dialog is given these same constant
        // objects as its choices.
        if (resetChoice == RESET_CANCEL_CHOICE)
            return;
        if (resetChoice == null)
            return;
        
        List profiles;
        if (resetChoice == RESET_ALL_CHOICE) {
            profiles = ds.getAllEditedDisplayableSVlanProfiles();
        } else profiles = selectedDspList;
        reset(profiles);
    }
    
    /**
     * Clears the edited flag of each profile; false from setWasEdited means the node refresh
     * failed. Such profiles are reloaded from their file sources instead, and each row is replaced
     * at most once.
     */
    private void reset(Collection dspColl) {
        Map source2Set = new HashMap();
        List obsoleteDspList = new ArrayList();
        // Profiles that cannot be refreshed from their NEs are
        // reloaded from the files they came from.
        for (Iterator itr = dspColl.iterator(); itr.hasNext(); ) {
            DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)itr.next();
            if (!dsp.setWasEdited(false)) {
                if (db.on())
                    db.println("NE refreshing of dsp: " + dsp + " failed");
                obsoleteDspList.add(dsp);
                // A profile with several file sources goes into the set of each one, so any of
                // those files can restore it.
                for (String source : dsp.getFileSources()) {
                    Set dest = (Set)source2Set.get(source);
                    if (dest == null) {
                        dest = new HashSet();
                        source2Set.put(source, dest);
                    }
                    dest.add(dsp);
                }
            } else {
                // A refreshed profile that has been disposed is not redrawn.
                if (!dsp.isDisposed())
                    ds.notifyRowChange(dsp); // will refresh the row
            }
        }
        
        Set lastResortRefreshed = new HashSet();
        // check the old file sources
        for (Iterator itr = source2Set.keySet().iterator(); itr.hasNext(); ) {
            String fileName = (String)itr.next();
            Set set = (Set)source2Set.get(fileName);
            List sourcepl = new LinkedList();
            try {
                FileInputStream fis = new FileInputStream(fileName);
                impexp.load(sourcepl, fis, fileName, null); // not interested in the log
            } catch(IOException e) {
                if (db.on())
                    SDebug.printStackTrace(e);
                // A file that cannot be opened or read is skipped, and its profiles stay as they
                // are unless another file restores them.
                continue;
            }
            Map dspToNewDsp = old2New(set, sourcepl);
            for (Iterator iter = dspToNewDsp.keySet().iterator(); iter.hasNext(); ) {
                DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)iter.next();
                // The first readable file that has the profile wins; other files are not applied
                // to it again.
                if (lastResortRefreshed.contains(dsp)) // already done
                    continue;
                int index = ds.findEqualObject(dsp);
                // Profiles deleted from the table meanwhile are not put back.
                if (index < 0)
                    continue; // profile no longer in list
                DisplayableSVlanProfile newDsp = (DisplayableSVlanProfile)dspToNewDsp.get(dsp);
                ds.setObjectAtRow(index, newDsp);
                lastResortRefreshed.add(dsp);
            }
        }
    }
    
    /**
     * Matches profiles by name: each profile from the file whose name is in the set yields a new
     * display profile built from the file's data. If two profiles in the set share a name, only
     * the last one put in the map is matched, and file profiles without a match are ignored.
     */
    private Map old2New(Set set, List sourcepl) {
        Map result = new HashMap();
        Map name2Dsp = new HashMap();
        for (Iterator itr = set.iterator(); itr.hasNext(); ) {
            DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)itr.next();
            name2Dsp.put(dsp.getName(), dsp);
        }
        for (Iterator itr = sourcepl.iterator(); itr.hasNext(); ) {
            ISVlanProfile sp = (ISVlanProfile)itr.next();
            DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)name2Dsp.get(sp.getName());
            if (dsp != null) {
                result.put(dsp, dsp.createNewDisplayableSVlanProfile(sp));
            }
        }
        return result;
    }
    
    protected void addRowAction() {
        int cln[] = table.getSelectedRows();
        DisplayableSVlanProfile newProfile = null;
        // With exactly one selected row that has a profile, the new row is a copy of it; in every
        // other case (none, several, or an empty row) a default profile is added.
        if (cln != null && cln.length == 1) {
            DisplayableSVlanProfile sle = (DisplayableSVlanProfile)srtm.getValueAt(cln[0], 0);
            if (sle == null) {
                newProfile = ds.addNew(1);
            } else {
                newProfile = ds.addNewCopy(sle);
            }
        } else {
            newProfile = ds.addNew(1);
        }
        // Selects the new row so the user can edit it straight away.
        srtm.setSelectedRow(newProfile);
    }
    
    protected void deleteRowAction() {    	
        // With "on Node" checked, profiles are deleted on nodes through deleteAction and the table
        // rows stay.
        if(permDelCB.isSelected()) {
            deleteAction();
        } else {
            int cln[] = table.getSelectedRows();
            int pCount = (cln == null) ? 0 : cln.length;
            if (db.on() && pCount > 0) {
                db.println("removing " + pCount + " rows");
                db.print("...");
                for (int i = 0; i < pCount; i++)
                    db.print(Integer.toString(cln[i]) + ", ");
                db.println("");
            }
            // The profiles are read before the rows are removed, while the indices still point at
            // them, and their node observers are released first.
            List pl = srtm.getValuesAt(cln, DisplayableSVlanProfile.class);
            ds.deleteNeObservers(pl);
            srtm.remove(cln);
        }
    }
    
    /**
     * Acts only when the table is empty; Add stays enabled so new rows can be created.
     */
    private void disableButtons() {// the table is empty, e.g. after deleting rows
        if (table.getRowCount() == 0) {
            storeButton.setEnabled(false);
            mergeButton.setEnabled(false);
            deleteRowButton.setEnabled(false);
            resetButton.setEnabled(false);
            permDelLabel.setEnabled(false);
            permDelCB.setEnabled(false);
        }
    }    
    
    private void loadFile(String fileName, boolean overwriteProfiles)
    {
        DetailedLog detLog = new DetailedLog(3, "Some profile was not loaded from the file");
        List svpl = new LinkedList();
        // Result of the import: false means some profiles were rejected, and the log is shown
        // after the rows that did load are added.
        boolean b = false;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            b = impexp.load(svpl, fis, fileName, detLog);
        } catch(IOException e) {
            if (db.on()) {
                db.println("Error while loading SVLAN profiles from file: " + fileName);
                SDebug.printStackTrace(e);
            }
            // An unreadable file returns before clearing, so the current rows stay.
            return;
        }
        if(overwriteProfiles) ds.clear();
        for (Iterator itr = svpl.iterator(); itr.hasNext(); ) {
            ISVlanProfile sp = (ISVlanProfile)itr.next();
            // The file name is kept as the profile's source, and reset later reloads from that
            // file.
            ds.add(sp, fileName);
        }
        if (!b)
            showDetailedLog(detLog);
    }
    
    /**
     * Collects every network element's node model that provides the STS_OVER_MSTP_ADM_ENHANCED
     * feature; these nodes are offered in the load, store and delete dialogs.
     */
    public ArrayList getNodeInfoList() {
        if (db.on())
            db.println("----getNodeInfoList: begin()");
        Iterator iter = Network.instance().getElements().iterator();
        ArrayList nodeList = new ArrayList();
        while(iter.hasNext()) {
            INetElement element = (INetElement)iter.next();
            INodeModel nodeModel = element.getNodeModel();
            if (Feature.provides(nodeModel, Feature.STS_OVER_MSTP_ADM_ENHANCED)) {
                nodeList.add(nodeModel);
            }
        }
        
        if (db.on())
            db.println("----getNodeInfoList: end()");
        return nodeList;
    }
    
    public void dispose() {
        // The table model is disposed before the pane's own cleanup.
        srtm.dispose();
        super.dispose();
    }
    
    /**
     * Re-enables buttons after data changes when the table has rows; with no rows it does nothing
     * and disableButtons handles that case.
     */
    public void tableChanged(TableModelEvent e) {
        if (db.isFinerEnabled())
            db.finer("tableChanged(" + e + ")");
        if (table.getRowCount() > 0) {
            enableComponent(storeButton, nm);
            enableComponent(mergeButton, nm);
            enableComponent(permDelLabel, nm);
            enableComponent(permDelCB, nm);
            int[] selRows = table.getSelectedRows();
            int selRowsCount = (selRows == null) ? 0 : selRows.length;
            // Delete needs a selection; with no selection it is turned off.
            if (selRowsCount > 0)
                enableComponent(deleteRowButton, nm);
            else if (deleteRowButton.isEnabled()) deleteRowButton.setEnabled(false);
            // Reset is turned on only when there are edits and a selection, and turned off when
            // there are no edits; with edits but no selection it stays as it was.
            if (ds.wereAnyEdited()) {
                if (selRowsCount > 0) {
                    if (!resetButton.isEnabled())
                        enableComponent(resetButton, nm);
                }
            } else if (resetButton.isEnabled())
                resetButton.setEnabled(false);
        }
    }
    
    public void valueChanged(ListSelectionEvent e) {
        // Ignores events while a selection drag is still changing, so the buttons update once per
        // final selection.
        if (e.getValueIsAdjusting())
            return;
        int[] selRows = table.getSelectedRows();
        int selRowsCount = (selRows == null) ? 0 : selRows.length;
        if (selRowsCount > 0)
            enableComponent(deleteRowButton, nm);
        else if (deleteRowButton.isEnabled()) deleteRowButton.setEnabled(false);
        if (ds.wereAnyEdited()) {
            if (selRowsCount > 0) {
                if (!resetButton.isEnabled())
                    enableComponent(resetButton, nm);
            }
        } else if (resetButton.isEnabled())
            resetButton.setEnabled(false);
    }
    
    /**
     * Overridden classes should return attributes if they effect the UI.
     */
    protected Attribute[] getAttributes(String attName) {
        return null;
    }
    
    /**
     * @return the {@link CSHelpID} for this screen
     */
    public CSHelpID getHelpID() {
        // Always returns a value here, so initComponents builds the help button unless a subclass
        // overrides this.
        return NetCSHelpConst.SVlanProfilePane;
    }
}
