/*
 * Backs a Swing table for editing alarm severity profiles across network nodes. Each row is an
 * alarmable, made of an object name and a condition and normalized by filterAlarmable, and each
 * column after the first is a profile held as a ProvProfileMap of per-row ProvAlarmable
 * severities. Rows come from the alarm models of nodes that provide PROV_ALM_SEV, and a sorted
 * list of ProvNodeProfile entries caches each node's profile names and software version. Edits
 * mark a column dirty; applyToColumn commits them and refreshFromColumn rolls them back, while
 * addNodeProfileMapping encodes a column as one letter per node alarmable and stores it on a node.
 * rowMappings translates view rows to model rows so rows whose profile columns all agree can be
 * hidden, and alarmablesList and nodeInfoList must stay sorted because lookups use binary search.
 */
package sellatix.cms.ui.provalarms;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IAlarmModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISetSeverity;
import sellatix.cms.model.IStringTag;
import sellatix.cms.model.OpenSlotProvisionError;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractProvPane;
import sellatix.cms.ui.AbstractProvTableModel;
import sellatix.cms.ui.UiToolkit;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class ProvAlarmsTableModel extends AbstractProvTableModel {
    /**
     * Count of alarmable rows in the model. It goes up by one for each row appended in
     * addNewAlarmablesFromNodes and is never decremented, so it tracks alarmablesList's size.
     */
    private int NUMALARMS = 0;
    /**
     * One ProvProfileMap per table column, in column order. Entry 0 is the first column added, but
     * rawGetValueAt shows row names there instead of its contents.
     */
    private ArrayList allProfilesList;
    /**
     * ProvAlarmable rows in model order, sorted after each load so getRowIndex can binary-search
     * it.
     */
    private ArrayList alarmablesList;
    /**
     * Maps an alarmable key to the space-separated names of the nodes that reported it; this is
     * what getTooltip shows.
     */
    private Hashtable tooltipTable;
    /**
     * Boolean per column, kept index-aligned with allProfilesList: every place that adds or
     * removes a column adds or removes its flag too.
     */
    private ArrayList colDirty;
    /**
     * Set while identical rows are hidden; rawSetValueAt then re-hides a row as soon as an edit
     * makes its columns agree.
     */
    protected boolean hideIdenticalRowsFlag;
    /**
     * One entry per model row, aligned with alarmablesList: the row's own index when visible, or
     * null when hidden.
     */
    protected ArrayList rowMappings;
    private static final SDebug db = new SDebug("ProvAlarmsTableModel");
    public static final int FROM_INTERNAL_PROFILE = 0;
    public static final int FROM_EXTERNAL_PROFILE = 1;
    /**
     * Most profiles a node may hold; addNodeProfileMapping asks the user to delete some before
     * adding a new one beyond this.
     */
    public static final int PROFILEMAXCAP = 10;
    private static final String PARSE_ERROR_MSG = "An error occurred while parsing the import string. ";
    /**
     * Profile names treated as read-only: their columns are not editable, and they are left out of
     * the deletion chooser.
     */
    public static HashSet permProfileSet;
    public static final String DEFAULT_PROFILE_STRING = "Default";
    public static final String INHERITED_PROFILE_STRING = "Inherited";
    /**
     * Pairs of raw and replacement texts for the object-name part of an alarmable, applied by
     * filterAlarmable.
     */
    private static String[][] convertEntityArray;
    /**
     * Pairs of raw and replacement texts for the condition part of an alarmable, applied by
     * filterAlarmable.
     */
    private static String[][] convertAlarmableArray;
    /**
     * Object names or conditions listed here never become rows, and they are stored as unset when
     * a profile is written to a node.
     */
    public static ArrayList ignoredAlarmablesList;

    public int getRowCount() {
        // Visible rows only, not NUMALARMS; the inherited numLines is recomputed by
        // resetRowMappings and checkHideRows when rows are hidden or shown.
        return numLines;
    }

    public int getColumnCount() {
        return allProfilesList.size();
    }

    public int getNumAlarms() {
        return NUMALARMS;
    }

    protected String getRowName(int index) {
        // Takes a model row index, not a view row; the text is the ProvAlarmable's toString, which
        // is also its key in every ProvProfileMap.
        return alarmablesList.get(index).toString();
    }

    protected synchronized int getRowIndex(String name) {
        // Binary search of the name against the ProvAlarmable elements, so the answer is only
        // right while alarmablesList is sorted; a negative result means no such row.
        int index = Collections.binarySearch(alarmablesList, name);
        return index;
    }

    public Object getRowValue(String rowName, int column) {
        // Resolves the row by name, so callers need no view or model index; returns null for an
        // unknown name.
        int rowIndex = getRowIndex(rowName);
        if (rowIndex >= 0) {
            return rawGetValueAt(rowIndex, column);
        }
        if (db.on()) {
            db.println("getRowValue():Cannot find row with name " + rowName);
        }
        return null;
    }

    public void setRowValue(Object o, String rowName, int column) {
        // Unknown names are only logged; nothing is written.
        int rowIndex = getRowIndex(rowName);
        if (rowIndex >= 0) {
            rawSetValueAt(o, rowIndex, column);
        } else if (db.on()) {
            db.println("setRowValue():Cannot find row with name " + rowName);
        }
    }

    public String getColumnName(int col) {
        String s = null;
        // Returns null only before any column exists.
        if (allProfilesList != null) {
            s = ((ProvProfileMap) allProfilesList.get(col)).profileName;
        }
        return s;
    }

    public String getColumnDesc(int col) {
        String s = null;
        if (allProfilesList != null) {
            s = ((ProvProfileMap) allProfilesList.get(col)).description;
        }
        return s;
    }

    public boolean columnContainsUnset(int col) {
        // Column 0 holds row names, so it never counts as containing unset values.
        if (!isColumnAProfile(col)) {
            return false;
        }

        // Walks every model row, hidden ones included, because absent map entries read as
        // SET_UNSET too.
        for (int x = 0; x < getNumAlarms(); x++) {
            if (((Integer) rawGetValueAt(x, col)).equals(ISetSeverity.SET_UNSET)) {
                return true;
            }
        }
        return false;
    }

    public int columnNameIndex(String columnName) {
        // Searches all columns, the name column included; returns the first match.
        for (int x = 0; x < getColumnCount(); x++) {
            ProvProfileMap column = (ProvProfileMap) allProfilesList.get(x);
            if (column.profileName.equals(columnName)) {
                return x;
            }
        }
        return -1; // -1 = not found
    }

    public synchronized boolean columnNameExists(String name) {
        // Starts at 1, so the name of column 0 never counts as taken.
        for (int x = 1; x < allProfilesList.size(); x++) {
            if(((ProvProfileMap)allProfilesList.get(x)).profileName.equals(name)){
                return true;
            }
        }    
        return false;
    }

    public void setColumnName(int col, String name) {
        // On an index out of range this logs and changes nothing; a rename fires a structure
        // change so the header is redrawn.
        if (col > allProfilesList.size() || col < 0) {
            db.println("Invalid column! " + col);
            return;
        }
        ProvProfileMap column = (ProvProfileMap) allProfilesList.get(col);
        column.profileName = name;
        fireTableStructureChanged();
    }

    protected boolean valuesAreIdentical(int row) {
        // Needs at least two profile columns besides column 0; with fewer, no row is ever reported
        // as identical and so none is hidden.
        if (getColumnCount() < 3) {
            return false;
        }
        // skip the name column and compare every profile column with the first one
        Object previousObject = rawGetValueAt(row, 1);
        // Example: a row reading MAJOR in columns 1, 2 and 3 gives true; if column 3 were MINOR it
        // gives false.
        for (int x = 1; x < getColumnCount(); x++) {
            if (!rawGetValueAt(row, x).equals(previousObject)) {
                return false;
            }
        }
        return true;
    }

    public boolean isColumnPermanent(int col) {
        // Only column 0, the name column, is permanent; applyToModel and refreshFromModel skip it.
        boolean permColumn = false;
        if (col == 0) {
            permColumn = true;
        }
        return permColumn;
    }

    public boolean isColumnEditable(int col) {
        return isCellEditable(0, col); // just see if first cell is editable
    }

    public boolean isColumnAProfile(int col) {
        // Every column except the name column holds a profile.
        return col > 0;
    }

    public boolean isCellEditable(int row, int col) {
        // The row index is ignored: editability depends only on the column, which is why
        // isColumnEditable can test row 0.
        if (col == 0) {
            return false;
        }
        if (permProfileSet.contains(getColumnName(col))) {
            return false;
        }
        return true;
    }

    public Object getValueAt(int row, int col) {
        // Maps the view row to a model row first, so hidden rows are skipped.
        return rawGetValueAt(mapTableRowsToModelRows(row), col);
    }

    public Object rawGetValueAt(int row, int col) {
        String rowName = getRowName(row);

        // Column 0 shows the alarmable's name rather than a severity.
        if (col == 0) {
            return rowName;
        }

        ProvProfileMap profileMap = (ProvProfileMap) allProfilesList.get(col);
        if (profileMap.containsKey(rowName)) {
            ProvAlarmable provAlarm = (ProvAlarmable) profileMap.get(rowName);
            return provAlarm.getSeverity();
        }
        // An alarmable with no entry in the profile reads as unset, so maps can stay sparse.
        return charToSeverity('U');
    }

    public void setValueAt(Object aValue, int row, int col) {
        rawSetValueAt(aValue, mapTableRowsToModelRows(row), col);
    }

    public void rawSetValueAt(Object aValue, int row, int col) {
        // A null value or a non-editable cell is only logged; the write still goes ahead below.
        if (aValue == null) {
            if (db.on()) {
                db.println("Asked to set null at: " + row + "," + col);
            }
        }
        if (!isCellEditable(row, col)) {
            if (db.on()) {
                db.println("ProvAlarmModel/set: value not editable at " + row + ", " + col + "!");
            }
        }

        try {
            ProvProfileMap profileMap = (ProvProfileMap) allProfilesList.get(col);
            ProvAlarmable provMac = (ProvAlarmable) alarmablesList.get(row);
            String objectName = provMac.getObjectName();
            String condition = provMac.getCondition();

            // Reuses the existing entry when there is one; otherwise a new ProvAlarmable is built
            // for this row and put under its own key.
            ProvAlarmable provAlarm = (ProvAlarmable) profileMap.get(provMac.toString());
            if (provAlarm != null) {
                provAlarm.setSeverity((Integer) aValue);
            } else {
                provAlarm = new ProvAlarmable(objectName, condition);
                provAlarm.setSeverity((Integer) aValue);
                profileMap.put(provAlarm.toString(), provAlarm);
            }

            // Writes to permanent-named columns are stored but do not mark the column dirty, so
            // applyToColumn leaves them as they are.
            if (isCellEditable(row, col)) {
                colDirty.set(col, Boolean.TRUE);
            }

            // Keeps hiding consistent after an edit: a row that now matches across columns is
            // hidden and numLines recounted, any other row is made visible at its own index.
            if (hideIdenticalRowsFlag && valuesAreIdentical(row)) {
                rowMappings.set(row, null);
                checkHideRows();
            } else {
                rowMappings.set(row, new Integer(row));
            }
            
            this.fireTableCellUpdated(row, col);
        } catch (ClassCastException e) {
            SDebug.printStackTrace(e);
        }
    }

    void forceDirty(int col) {
        // Package-level hook that marks a column as needing apply even when no cell edit did so.
        colDirty.set(col, Boolean.TRUE);
    }

    public static Integer charToSeverity(char c) {
        // Decodes one letter of a node's severity string, for example 'M' gives SET_MAJOR; any
        // letter not listed gives null.
        switch (c) {
            case 'N':
                return ISetSeverity.SET_NOT_REPORTED;
            case 'A':
                return ISetSeverity.SET_NOT_ALARMED;
            case 'I':
                return ISetSeverity.SET_MINOR;
            case 'M':
                return ISetSeverity.SET_MAJOR;
            case 'C':
                return ISetSeverity.SET_CRITICAL;
            case 'U':
                return ISetSeverity.SET_UNSET;
            case 'T':
                return ISetSeverity.SET_TRANSPARENT;
            default:
                return null;
        }
    }

    public static char severityToChar(Integer i) {
        // Inverse of charToSeverity; values it does not know give '?'.
        if (i.equals(ISetSeverity.SET_NOT_REPORTED)) {
            return 'N';
        } else if (i.equals(ISetSeverity.SET_NOT_ALARMED)) {
            return 'A';
        } else if (i.equals(ISetSeverity.SET_MINOR)) {
            return 'I';
        } else if (i.equals(ISetSeverity.SET_MAJOR)) {
            return 'M';
        } else if (i.equals(ISetSeverity.SET_CRITICAL)) {
            return 'C';
        } else if (i.equals(ISetSeverity.SET_UNSET)) {
            return 'U';
        } else if (i.equals(ISetSeverity.SET_TRANSPARENT)) {
            return 'T';
        } else {
            return '?';
        }
    }

    public static String severityToShortString(Integer i) {
        // Two-letter label for each severity; unknown values give "??".
        if (i.equals(ISetSeverity.SET_NOT_REPORTED)) {
            return "NR";
        } else if (i.equals(ISetSeverity.SET_NOT_ALARMED)) {
            return "NA";
        } else if (i.equals(ISetSeverity.SET_MINOR)) {
            return "MI";
        } else if (i.equals(ISetSeverity.SET_MAJOR)) {
            return "MJ";
        } else if (i.equals(ISetSeverity.SET_CRITICAL)) {
            return "CR";
        } else if (i.equals(ISetSeverity.SET_UNSET)) {
            return "UN";
        } else if (i.equals(ISetSeverity.SET_TRANSPARENT)) {
            return "TR";
        } else {
            return "??";
        }
    }

    public static String filterAlarmable(String oldAlarm, int indexFirstOrSecond) {
        String newAlarm;

        // A null input, or a part index other than 0 or 1, is returned unchanged.
        if ((oldAlarm == null) || ((indexFirstOrSecond < 0) || (indexFirstOrSecond > 1))) {
            return oldAlarm;
        }
        // trim whitespace and convert '_' to '-'
        newAlarm = oldAlarm.trim().replace('_', '-');
        if (indexFirstOrSecond == 0) {
            // Part 0 is the object name; only the first matching pair is applied.
            for (int x = 0; x < convertEntityArray.length; x++) {
                String[] values = convertEntityArray[x];
                if (newAlarm.equals(values[0])) {
                    newAlarm = values[1];
                    break;
                }
            }
        }
        if (indexFirstOrSecond == 1) {
            // Part 1 is the condition; only the first matching pair is applied.
            for (int x = 0; x < convertAlarmableArray.length; x++) {
                String[] values = convertAlarmableArray[x];
                if (newAlarm.equals(values[0])) {
                    newAlarm = values[1];
                    break;
                }
            }
        }
        if (db.on() && !oldAlarm.equals(newAlarm)) {
            db.println("* Nonmatching alarmable part: {" + oldAlarm + "} and {" + newAlarm + "}");
        }
        return newAlarm;
    }

    public static String[][] readNodeAlarmableList(INodeModel inm) {
        // Returns one normalized pair of name and condition per alarmable, in the order the node
        // lists them; that order lines up with the node's severity strings.
        try {
            IStringTag[] stns = inm.getAlarmModel().getAlarmableList();
            String[][] names = new String[stns.length][2];
            for (int x = 0; x < stns.length; x++) {
                names[x][0] = filterAlarmable(stns[x].getFirst(), 0);
                names[x][1] = filterAlarmable(stns[x].getSecond(), 1);
            }
            return (names);
        } catch (Exception e) {
            // Any failure reading the node gives null, and the caller then skips this node.
            db.println("ERROR reading alarmableList from " + inm.getName());
            SDebug.printStackTrace(e);
        }
        return ((String[][]) null);
    }

    private Integer[] readNodeDefaultProfile(INodeModel inm) {
        try {
            // Reads the node's "Default" profile, one letter per alarmable in alarmable-list
            // order, and decodes each letter with charToSeverity.
            String s = inm.getAlarmModel().getAlarmSeveritiesFromProfile("Default");
            Integer[] ints = new Integer[s.length()];
            for (int x = 0; x < s.length(); x++) {
                ints[x] = charToSeverity(s.charAt(x));
            }
            return ints;
        } catch (Exception e) {
            SDebug.printStackTrace(e);
        }
        return (Integer[]) null;
    }

    protected synchronized void addNewAlarmablesFromNodes(INodeModel[] inma) {
        int x;
        INodeModel inm = null;
        boolean hiddendRowsFlag;

        // For each node, rows not seen before are appended and existing rows get the node added to
        // their tooltip; then the list is sorted once and the row mappings rebuilt.
        if (inma == null) {
            return;
        }

        for (x = 0; x < inma.length; x++) {
            inm = inma[x];
            if (inm == null) {
                if (db.on()) {
                    db.println("Node model at position " + x + " is null!");
                }
                continue;
            }

            String[][] names = readNodeAlarmableList(inm);
            Integer[] defaultProfile = readNodeDefaultProfile(inm);

            // A node whose alarmables or default profile could not be read adds nothing.
            if (names == null || defaultProfile == null) {
                continue;
            }
            for (int y = 0; y < names.length; y++) {
                // add new alarmable: check if new
                String[] alarmString = names[y];
                String objectName = alarmString[0];
                String condition = alarmString[1];
                ProvAlarmable pa = new ProvAlarmable(objectName, condition);
                boolean addNewRowFlag = true;
                boolean stopFlag = false;
                Integer newIntegerFromDefault;
                ProvAlarmable pa2;
                int rowFound = 0;

                // Linear scan for an equal alarmable; the ignore test runs inside this scan and,
                // when it matches, stops both adding the row and updating its tooltip.
                for (int pLoop = 0; pLoop < alarmablesList.size(); pLoop++) {
                    // ignored alarmables are neither added nor updated
                    if (ignoredAlarmablesList.contains(objectName)
                            || ignoredAlarmablesList.contains(condition)) {
                        stopFlag = true;
                        addNewRowFlag = false;
                        if (db.on()) {
                            db.println("ignore -> " + objectName + ":" + condition);
                        }
                        break;
                    }

                    pa2 = (ProvAlarmable) alarmablesList.get(pLoop);
                    if (pa2.compareTo(pa) == 0) {
                        addNewRowFlag = false;
                        break;
                    }
                }
                if (addNewRowFlag) {
                    // Appended unsorted; the single sort after all nodes restores the order
                    // getRowIndex needs.
                    alarmablesList.add(pa);
                    rowFound = alarmablesList.size() - 1;
                    // treat rows as fixed settings, hidingrows will reset the row nums
                    rowMappings.add(new Integer(rowFound));
                    NUMALARMS++;
                    int defaultIndex = y;
                    Integer def = null;
                    try {
                        // The default severity is taken at the same position y as the alarmable,
                        // so a default string shorter than the list falls back to Integer 0.
                        def = defaultProfile[defaultIndex];
                    } catch (ArrayIndexOutOfBoundsException e) {
                        def = new Integer(0);
                        if (db.on()) {
                            SDebug.printStackTrace(e);
                        }
                    }

                    try {
                        // preset to default
                        newIntegerFromDefault = def;
                        ProvAlarmable defaultAlarmToAdd
                                = new ProvAlarmable(objectName, condition);
                        defaultAlarmToAdd.setSeverity(newIntegerFromDefault);
                        if (db.on()) {
                            db.println("new alarmable " + defaultAlarmToAdd.getKey()
                                    + " -> " + defaultAlarmToAdd.getSeverity());
                        }
                    } catch (Exception e) {
                        SDebug.printStackTrace(e);
                    }
                    // Seeds every profile column with an explicit unset entry for the new row;
                    // each editable column gets marked dirty through rawSetValueAt.
                    for (int z = 1; z < getColumnCount(); z++) {
                        rawSetValueAt(ISetSeverity.SET_UNSET, rowFound, z);
                    }
                    if (tooltipTable.containsKey(pa.getKey())) {
                        tooltipTable.remove(pa.getKey());
                    }
                    // The first node that reports an alarmable starts its tooltip.
                    tooltipTable.put(pa.getKey(), inm.getName());
                } else if (!stopFlag) {
                    if (db.on()) {
                        db.println("alarm [" + pa.getKey() + "] exists, Updating.");
                    }
                    String tooltip = (String) (tooltipTable.get(pa.getKey()));
                    // add another node name to the tooltip
                    if (tooltip.indexOf(inm.getName()) == -1) {
                        tooltip = tooltip.concat(" " + inm.getName());
                        tooltipTable.put(pa.getKey(), tooltip);
                    }
                }
            } // end get alarmableList
        } // end for all inm
        // do it here so not to perform too many sorts (i.e. read all models in and then sort once...)
        hiddendRowsFlag = hideIdenticalRowsFlag;
        Collections.sort(alarmablesList);

        resetRowMappings(); // also calls fireTableStructureChanged
        fireTableStructureChanged();
        // Assigns the saved value back and then tests it, so identical rows are hidden again only
        // if they were hidden before the load.
        if (hideIdenticalRowsFlag = hiddendRowsFlag) {
            hideIdenticalRows();
        }
    }
    
    protected synchronized void readAlarmColumn(
            INodeModel[] inma,
            String columnLabelText, String columnDesc) {
        // Null label or description becomes an empty string, so later name comparisons never see
        // null.
        if (columnLabelText == null) {
            columnLabelText = "";
        }
        if (columnDesc == null) {
            columnDesc = "";
        }
        ProvProfileMap pm = new ProvProfileMap();
        pm.profileName = columnLabelText;
        pm.description = columnDesc;
        // The column and its dirty flag are added before rows are read, so the row pass below
        // seeds the new column too.
        allProfilesList.add(pm);
        colDirty.add(Boolean.FALSE);
        addNewAlarmablesFromNodes(inma);
    }

    public synchronized void setupNewProfile(String pl, String description, int initialSettingType) {
        ProvProfileMap pm = new ProvProfileMap();
        pm.profileName = pl;
        pm.description = description;
        allProfilesList.add(pm);
        colDirty.add(Boolean.FALSE);
        // From an external profile, every current row gets an explicit unset entry; otherwise the
        // map stays empty and every row reads as unset through the default in rawGetValueAt.
        if (initialSettingType == FROM_EXTERNAL_PROFILE) {
            for (int z = 0; z < alarmablesList.size(); z++) {
                ProvAlarmable provMac = (ProvAlarmable) alarmablesList.get(z);
                ProvAlarmable pa
                        = new ProvAlarmable(provMac.getObjectName(), provMac.getCondition());
                pa.setSeverity(ISetSeverity.SET_UNSET);
                pm.put(pa.toString(), pa);
            }
        }
    }

    public synchronized void removeProfile(String profileName) {
        // Removes the first column with that name; the profile map and its dirty flag go together
        // so column indexes stay aligned.
        int index = columnNameIndex(profileName);
        if (index != -1) {
            ProvProfileMap ppm = (ProvProfileMap) allProfilesList.get(index);
            ppm.clear();
            allProfilesList.remove(index);
            colDirty.remove(index);
        } else {
            if (db.on()) {
                db.println("!!! Cannot find profile name " + profileName + " to remove!");
            }
        }
    }

    public int copyAllSeverities(String from, String to) {
        int fromIndex = columnNameIndex(from);
        int toIndex = columnNameIndex(to);
        // Returns -1 when either name is unknown and 1 after a copy.
        if (fromIndex == -1 || toIndex == -1) {
            if (db.on()) {
                db.println("error:cannot find an index for copying");
            }
            return -1;
        }
        ProvProfileMap fromMap = (ProvProfileMap) allProfilesList.get(fromIndex);
        ProvProfileMap toMap = (ProvProfileMap) allProfilesList.get(toIndex);
        Iterator i = fromMap.keySet().iterator();
        // Only keys in the source are written; target entries the source lacks keep their values.
        // Each value is copied, so later edits do not affect both columns.
        while (i.hasNext()) {
            String key = (String) i.next();
            ProvAlarmable pa = (ProvAlarmable) fromMap.get(key); // will need to add new, as some alarms may not exist yet
            toMap.put(key, pa.copy()); // adds nonexisting elements
        }
        // The target is marked dirty whatever its name, even a permanent one.
        colDirty.set(toIndex, Boolean.TRUE);
        fireTableStructureChanged();
        return 1;
    }

    public static ParsedImportString parseAlarmFromImportString(String s)
            throws Exception {
        int tabIndex = -1;
        int indexOfAnd = -1;
        int n = 0;
        int severity = 0;
        String alarmNameFirstPart;
        String alarmNameSecondPart;
        String oldAlarmName = null;
        String alarmName = null;
        if (s == null) {
            throw new Exception(PARSE_ERROR_MSG + " A null string was encountered.");
        }

        tabIndex = s.indexOf('\t');
        // A tab that is missing, or that is the last character, leaves no severity to read.
        if (tabIndex < 0 || tabIndex + 1 == s.length()) {
            throw new Exception(PARSE_ERROR_MSG + " The tab index is " + tabIndex + ".");
        }

        alarmName = s.substring(0, tabIndex);
        indexOfAnd = alarmName.indexOf("::");
        if (indexOfAnd > -1) {
            oldAlarmName = alarmName;
            alarmNameFirstPart = alarmName.substring(0, indexOfAnd);
            // The delimiter is two characters, so the second part starts at indexOfAnd + 2; with
            // "EC1_12::LOP" that is index 8, giving "LOP".
            alarmNameSecondPart = alarmName.substring(indexOfAnd + 2, alarmName.length());
            alarmNameFirstPart = filterAlarmable(alarmNameFirstPart, 0);
            alarmNameSecondPart = filterAlarmable(alarmNameSecondPart, 1);
            if (!alarmName.equals(oldAlarmName) && db.on()) {
                db.println("alarmName changed:" + oldAlarmName + " -> " + alarmName);
            }
        } else {
            throw new Exception(PARSE_ERROR_MSG + " No delimiter could be found for the alarm " + alarmName + ".");
        }

        try {
            n = Integer.parseInt(s.substring(tabIndex + 1));
        } catch (java.lang.NumberFormatException nfe) {
            throw new Exception(PARSE_ERROR_MSG + " The number format is invalid.");
        }

        // Only 0 to 6 pass; anything else throws with the parse message.
        if (n < 0 || n > 6) {
            throw new Exception(PARSE_ERROR_MSG + " The severity of " + n + " is invalid.");
        }
        severity = n;
        return new ParsedImportString(alarmNameFirstPart, alarmNameSecondPart, severity);
    }

    protected int mapTableRowsToModelRows(int tableRow) {
        // Counts visible rows until it reaches tableRow; for example with mappings [0, null, 2,
        // 3], table row 1 skips the hidden row 1 and returns model row 2. An index past the
        // visible rows gives -1.
        int count = 0;

        for (int x = 0; x < getNumAlarms(); x++) {
            if (rowMappings.get(x) == null) {
                continue;
            }
            if (count == tableRow) {
                return ((Integer) (rowMappings.get(x))).intValue();
            }
            count++;
        }
        if (db.on()) {
            db.println("Row error on " + tableRow);
        }
        return -1;
    }

    protected void resetRowMappings() {
        // Makes every model row visible again and sizes the inherited rowDirty array to match; it
        // also clears hideIdenticalRowsFlag, which callers restore when needed.
        numLines = getNumAlarms();
        rowDirty = new boolean[numLines];
        for (int x = 0; x < numLines; x++) {
            rowMappings.set(x, new Integer(x));
        }
        hideIdenticalRowsFlag = false;
        fireTableStructureChanged();
    }

    protected void checkHideRows() {
        // numLines becomes the count of non-null mappings, so getRowCount reports only visible
        // rows.
        int count = 0;
        for (int x = 0; x < getNumAlarms(); x++) {
            if (rowMappings.get(x) == null) {
                continue;
            }
            count++;
        }
        numLines = count;
        rowDirty = new boolean[numLines];
        fireTableStructureChanged();
    }

    public void hideIdenticalRows() {
        hideIdenticalRowsFlag = true;
        // Recomputes every row's mapping, so rows that no longer match are shown again.
        for (int x = 0; x < getNumAlarms(); x++) {
            if (valuesAreIdentical(x)) {
                rowMappings.set(x, null);
            } else {
                rowMappings.set(x, new Integer(x));
            }
        }
        checkHideRows();
    }

    public void refreshFromColumn(int col) {
        // restore the last applied severities
        ProvProfileMap ppm = (ProvProfileMap) allProfilesList.get(col);
        Iterator iter = ppm.keySet().iterator();
        String s;
        ArrayList al = new ArrayList();
        ProvAlarmable pa;
        while (iter.hasNext()) {
            s = (String) iter.next();
            pa = (ProvAlarmable) ppm.get(s);
            if (pa.getOldSeverity() != null) {
                pa.setSeverity(pa.getOldSeverity());
            } else {
                pa.setSeverity(charToSeverity('U'));
                al.add(s);
            }
        }
        // remove all unset entries in the array
        for (int x = 0; x < al.size(); x++) {
            ppm.remove(al.get(x));
        }
        // The rolled-back column is clean again.
        colDirty.set(col, Boolean.FALSE);
        fireTableRowsUpdated(0, getNumAlarms() - 1);
    }

    public void applyToColumn(int col) throws Exception {
        // Clean columns are skipped, so nothing is committed for them.
        if (colDirty.get(col).equals(Boolean.TRUE)) {
            try {
                // remember the set severities and drop the unset entries from the ProvProfileMap
                ArrayList al = new ArrayList();
                ProvProfileMap ppm = (ProvProfileMap) allProfilesList.get(col);
                Iterator iter = ppm.keySet().iterator();
                String s;
                Integer unsetValue = charToSeverity('U');
                Integer pval;
                ProvAlarmable pa;
                while (iter.hasNext()) {
                    s = (String) iter.next();
                    pa = (ProvAlarmable) ppm.get(s);
                    pval = pa.getSeverity();
                    // A set severity becomes the old severity that refreshFromColumn restores;
                    // null or unset entries are dropped, which keeps the map sparse.
                    if (pval != null && !pval.equals(unsetValue)) {
                        pa.setOldSeverity(pa.getSeverity());
                    } else {
                        al.add(s); // add to list to remove it
                    }
                }
                for (int x = 0; x < al.size(); x++) {
                    ppm.remove((String) al.get(x));
                }
                colDirty.set(col, Boolean.FALSE);
            } catch (Exception e) {
                SDebug.printStackTrace(e);
            }
        }
    }

    public synchronized boolean isDirty() {
        // True as soon as any column is dirty.
        for (int x = 0; x < colDirty.size(); x++) {
            if (colDirty.get(x).equals(Boolean.TRUE)) {
                return true;
            }
        }
        return false;
    }

    public boolean columnIsDirty(int col) {
        if (colDirty.get(col).equals(Boolean.TRUE)) {
            return true;
        }
        return false;
    }

    public void dumpAll() {
        // Debug dump of header names, then every visible row; "(d)" marks values that come from
        // the unset default rather than a stored entry.
        for (int y = 0; y < getColumnCount(); y++) {
            if (db.on()) {
                db.print(getColumnName(y) + "\t");
            }
        }
        if (db.on()) {
            db.println("");
        }
        for (int x = 0; x < getRowCount(); x++) {
            for (int y = 0; y < getColumnCount(); y++) {
                Object o = getValueAt(x, y);
                if (o instanceof Integer) {
                    if (db.on()) {
                        db.print(o.toString());
                    }
                    if (!(((ProvProfileMap) allProfilesList.get(y)).containsKey(getRowName(x)))) {
                        if (db.on()) {
                            db.print("(d)");
                        }
                    }
                    if (db.on()) {
                        db.print("\t");
                    }
                } else {
                    if (db.on()) {
                        db.print(o + "\t");
                    }
                }
            }
            if (db.on()) {
                db.println("");
            }
        }
        if (db.on()) {
            db.println("coldirty: " + (colDirty.size()) + ", "
                    + "rowmappings: " + (rowMappings.size()) + ", "
                    + "alarmableslist: " + (alarmablesList.size()));
        }
    }

    public void dumpColumn(int col) {
        if (db.on()) {
            db.println("Displaying values for column " + col + getColumnName(col));
        }
        // Walks NUMALARMS rows through getValueAt, which maps view rows, so it assumes no row is
        // hidden.
        for (int x = 0; x < NUMALARMS; x++) {
            Object o = getValueAt(x, col);
            if (db.on()) {
                db.println(o.toString());
            }
        }
    }

    public void applyToModel() {
        for (int x = 0; x < getColumnCount(); x++) {
            // Column 0 is skipped; each other column is applied on its own, so an exception in one
            // does not stop the rest.
            if (isColumnPermanent(x)) {
                continue;
            }
            try {
                applyToColumn(x);
            } catch (Exception e) {
                if (db.on()) {
                    db.println("Error on apply, col " + (x + 1));
                }
                SDebug.printStackTrace(e);
            }
        }
    }

    public void setModels(IModel[] im) {
        cmsModels = im;
    }

    public void refreshFromModel() throws Exception {
        // refresh all columns except the immutable ones
        for (int x = 0; x < getColumnCount(); x++) {
            // Rolls back every column except column 0; a failure in one column is logged and the
            // others continue.
            if (!(isColumnPermanent(x))) {
                try {
                    refreshFromColumn(x);
                } catch (Exception e) {
                    if (db.on()) {
                        db.println("Error on refresh, col " + (x + 1));
                    }
                    SDebug.printStackTrace(e);
                }
            }
        }
        fireTableRowsUpdated(0, getNumAlarms() - 1);
    }

    public ArrayList getNodeInfoList(SecurityLevel sl) {
        if (db.on()) {
            db.println("----getNodeInfoList: begin()");
        }
        // Refreshes the node cache from the current network: each element's node model is run
        // through updateNodeInfoList, which adds, updates or drops it.
        Iterator nodeEnum = Network.instance().getElements().iterator();
        ArrayList allNodeModels = new ArrayList();

        while (nodeEnum.hasNext()) {
            INetElement element = (INetElement) nodeEnum.next();
            INodeModel model = element.getNodeModel();
            allNodeModels.add(model);
            updateNodeInfoList(model, sl, element.getSwVersion());
        }
        
        // remove any nodes that are in the info list and no longer in the network
        if (allNodeModels.size() != (nodeInfoList.size())) {
            Iterator iter = nodeInfoList.iterator();
            ArrayList removeList = new ArrayList();
            while (iter.hasNext()) {
                ProvNodeProfile pnp = (ProvNodeProfile) iter.next();
                INodeModel inm = pnp.getNodeModel();
                if (!allNodeModels.contains(inm)) {
                    removeList.add(inm.getName());
                }
            }
            iter = removeList.iterator();
            while (iter.hasNext()) {
                removeNode((String) iter.next());
            }
        }
        if (db.on()) {
            db.println("----getNodeInfoList: end()");
        }
        // Returns the shared list itself, not a copy.
        return nodeInfoList;
    }

    protected boolean userCanProvisionNode(INodeModel im,
            SecurityLevel sl) {
        // Decides whether the given security level may provision this node; the result only gates
        // adding or keeping it in the cache.
        boolean b = AbstractProvPane.isUserAuthorized(im, sl);
        if (db.on()) {
            db.println("Auth for " + im.getName() + " is " + b);
        }
        return b;
    }

    protected void updateNodeInfoList(INodeModel im, SecurityLevel sl, String version) {
        if (db.on()) {
            db.println("updateNodeInfoList for " + im);
        }

        String name = null;

        try {
            // Nodes that are not initialized are dropped from the cache in the else branch below.
            if (im.isInited()) {
                ProvNodeProfile pnp = null;

                // Lookup under the list's lock; the decision that follows runs outside it.
                synchronized (nodeInfoList) {
                    name = im.getName();
                    pnp = returnNodeInfo(name);
                }
                boolean currentNodeHasProv = Feature.provides(im, Feature.PROV_ALM_SEV);
                if (pnp != null) { // the node is in the list

                    // A cached node that no longer provides PROV_ALM_SEV, or that the user may no
                    // longer provision, is removed.
                    if (!currentNodeHasProv) { // reverted
                        removeNode(name);
                        if (db.on()) {
                            db.println(name + " has reverted and "
                                    + " no longer provides PROV_ALM_SEV: remove from list.");
                        }
                    } else {
                        if (!userCanProvisionNode(im, sl)) {
                            removeNode(name);
                        } else {
                            String version2 = pnp.getVersionString();
                            // An unchanged version means nothing to reload.
                            if (version2.equals(version)) { // matching versions		
                                if (db.on()) {
                                    db.println(name + " in list with "
                                            + "matched version " + version + "; don't add.");
                                }
                            } else {
                                if (db.on()) {
                                    db.println(name + " in list with "
                                            + "unmatched version... old=" + version2 + ", new =" + version
                                            + "; load alarmables");
                                }
                                // A version change reads the node's alarmables again so any new
                                // rows appear, then records the new version.
                                addNode(im);
                                pnp.setVersionString(version);
                            }
                        }
                    }
                } else {
                    // A new node is added only when it provides the feature and the user may
                    // provision it.
                    if (currentNodeHasProv && userCanProvisionNode(im, sl)) {
                        if (db.on()) {
                            db.println(name + " now provides "
                                    + "PROV_ALM_SEV; adding to list.");
                        }
                        addNode(im);
                    } else {
                        if (db.on()) {
                            db.println(name + " is not PROV_ALM_SEV");
                        }
                    }
                }
            } else {
                // node is not initialized, drop it from the list
                try {
                    name = im.getName();
                    if (name != null) {
                        removeNode(name);
                    }
                } catch (Exception e) {
                    db.finest("Exception in updateNodeInfoList() on " + im + ", " + e);
                }
            }
        } catch (Exception e) {
            // Any failure while checking the node drops it from the cache, provided its name was
            // read first.
            if (name != null) {
                db.println("Exception in updateNodeInfoList(), removing " + name + " " + e);
                removeNode(name);
            }
        }
    }

    public static String getVersionString(INodeModel inm) {
        // Finds the network element holding this exact model object and returns its software
        // version; returns an empty string when none matches or the walk fails.
        String s = new String("");
        try {
            Iterator iter = Network.instance().getElements().iterator();
            while (iter.hasNext()) {
                INetElement element = (INetElement) iter.next();
                if (element.getNodeModel() == inm) {
                    s = element.getSwVersion();
                    break;
                }
            }
        } catch (Exception e) {
            SDebug.printStackTrace(e);
        }
        return s;
    }

    public ArrayList verifyProfilesMatchNode(String nodeName) {
        ProvNodeProfile pnp;
        // Makes the cached profile names of a node match what its alarm model reports; each path
        // returns the whole node list.
        pnp = returnNodeInfo(nodeName);
        if (pnp == null) {
            if (db.on()) {
                db.println("Error!  Can't find node named " + nodeName);
            }
            return nodeInfoList;
        }
        ArrayList modelProfileList = pnp.getProfileList();
        INodeModel inm = pnp.getNodeModel();
        // new ArrayList with all the profile lists
        ArrayList modelProfileListFromInm = new ArrayList();
        if (inm == null) {
            db.println("ERROR!  Can't find nodemodel for " + nodeName + " in verifyProfilesMatchNode!");
            return nodeInfoList;
        }
        IAlarmModel iam;
        // update the profile list since a valid node model exists
        try {
            iam = inm.getAlarmModel();
            IStringTag[] stns = iam.getAlarmProfileList();

            // Profile entries whose first part is null are skipped.
            for (int x = 0; x < stns.length; x++) {
                if (stns[x].getFirst() != null) {
                    modelProfileListFromInm.add(stns[x].getFirst());
                }
            }
        } catch (Exception e) {
            db.println("Error verifying profiles on " + nodeName);
            return nodeInfoList;
        }
        if (modelProfileList == null) { // illegal - should never be null
            if (db.on()) {
                db.println("ERROR!  Null profile list for " + nodeName);
            }
            return nodeInfoList;
        }

        // see if the local and remote profile lists match
        boolean verifiedSuccessfully = true;

        // Same size and all node names present counts as a match; for example a cache of [A, B]
        // against the node's [A, C] fails and is rewritten as [A, C].
        if (modelProfileListFromInm.size() == modelProfileList.size()) {
            verifiedSuccessfully = modelProfileList.containsAll(modelProfileListFromInm);
        } else {
            verifiedSuccessfully = false;
        }
        if (!verifiedSuccessfully) {
            // refresh the local profile list
            modelProfileList.clear();
            for (int x = 0; x < modelProfileListFromInm.size(); x++) {
                modelProfileList.add((String) modelProfileListFromInm.get(x));
            }
        }

        return nodeInfoList;
    }

    protected Object[] displayProfileSelectionBox(Component parent,
            String host, String message, boolean multiSelect, boolean showPerm, String title) {
        JPanel jp = new JPanel();
        Object[] options = null;
        JList jl;
        ProvNodeProfile pnp = returnNodeInfo(host);

        if (pnp == null) {
            if (db.on()) {
                db.println("No node " + host + " in nodeinfolist!");
            }
            return null;
        }
        // Works on a clone so removing permanent names does not touch the cached list.
        ArrayList profiles = (ArrayList) pnp.getProfileList().clone();
        if (showPerm == false) {
            profiles.removeAll(permProfileSet);
        }
        options = profiles.toArray();
        if (options == null || options.length == 0) {
            ErrorMsg.displayError(null, NEMC.EID_NO_PROFILES_PARAM_1, host);
            return null;
        }
        Collections.sort(profiles);
        jl = new JList(profiles.toArray());
        if (multiSelect == false) {
            jl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        Object[] os = new Object[2];
        UScrollPane sp = new UScrollPane();
        JLabel lb = new JLabel("Available Profiles");

        sp.getViewport().setView(jl);
        jp.add(sp, "Center");
        os[0] = message;
        os[1] = jp;
        options = new String[]{"OK", "Cancel"};
        // The option pane and the list are handed to ProfileDeletionDialog, which shows them;
        // selection and button are read once show returns.
        JOptionPane jop = new JOptionPane(os, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_OPTION, null, options, options[0]);
        ArrayList al = new ArrayList();
        al.add(jop);
        al.add(jl);
        ProfileDeletionDialog.instance(parent, true, title, al).show();

        Object[] oss;
        oss = jl.getSelectedValues();
        Object s;
        s = jop.getValue(); // OK = yes
        // Selections count only when "OK" was pressed and at least one entry is chosen.
        if (s.equals("OK") && oss.length > 0) {
            return oss;
        } else {
            return null;
        }
    }

    public synchronized ProvNodeProfile returnNodeInfo(String nodeName) {
        ProvNodeProfile pnp;
        int index;
        // Binary search by node name, which relies on readIntoNodeInfo sorting nodeInfoList after
        // adding.
        index = Collections.binarySearch(nodeInfoList, nodeName);
        if (index >= 0) {
            pnp = (ProvNodeProfile) nodeInfoList.get(index);
            return pnp;
        }
        return null;
    }

    public synchronized INodeModel[] returnNodeModels(SecurityLevel sl) {
        ArrayList al = new ArrayList();
        // Refreshes the node cache first, then returns the models that are still initialized.
        getNodeInfoList(sl);
        for (int x = 0; x < nodeInfoList.size(); x++) {
            INodeModel inm = ((ProvNodeProfile) nodeInfoList.get(x)).getNodeModel();
            try {
                if (inm != null && inm.isInited()) {
                    al.add(inm);
                }
            } catch (Exception e) {
                db.finer("Exception in returnNodeModels(), not adding " + inm + " " + e);
            }
        }
        INodeModel[] inma = (INodeModel[]) al.toArray(new INodeModel[al.size()]);
        return inma;
    }

    protected synchronized int removeNodeProfileMapping(String nodeName,
            String deleteProfile) {
        ProvNodeProfile pnp;
        int profilesRemoved = 0, x;

        for (x = 0; x < nodeInfoList.size(); x++) {
            pnp = (ProvNodeProfile) nodeInfoList.get(x);
            String name = pnp.getNodeName();
            if (nodeName.equals(name)) {
                if (pnp.containsProfile(deleteProfile)) {
                    boolean success = true;
                    if (db.on()) {
                        db.println("Remove " + nodeName + ":" + deleteProfile);
                    }
                    // now set it
                    INodeModel inm = returnNodeInfo(nodeName).getNodeModel();
                    // For a node that is offline or has no model, nothing is sent, success stays
                    // true and only the cache entry is dropped.
                    if (inm != null && inm.isInited()) {
                        try {
                            // Asks the node to store the profile with an empty value.
                            inm.setAlarmProfile(deleteProfile, "");
                        } catch (Exception e) {
                            if (db.on()) {
                                db.println("\tException: " + e);
                            }
                            SDebug.printStackTrace(e);
                            // On failure the cache keeps the profile, is re-checked against the
                            // node, and the user sees an error.
                            success = false;
                            verifyProfilesMatchNode(nodeName); // update the profile list if necessary
                        }
                    }
                    if (success) {
                        if (db.on()) {
                            db.println("\tSuccessful Remove, deleting profile.");
                        }
                        pnp.deleteProfile(deleteProfile);
                        profilesRemoved++;
                    } else {
                        ErrorMsg.displayError(null, NEMC.EID_ERROR_REMOVING_PROFILE_PARAM_2, deleteProfile, name);
                    }
                } else { // end contains name check on this node
                    // Asking to remove a profile the cache does not list only shows an error.
                    ErrorMsg.displayError(null, NEMC.EID_CANNOT_FIND_PROFILE_PARAM_2, deleteProfile, nodeName);
                }
            }
        }
        return profilesRemoved;
    }

    protected synchronized void addNodeProfileMapping(Component parent, String nodeName,
	String modifiedProfile) {
	ProvNodeProfile pnp;
	int x;

	if (returnNodeInfo(nodeName).getNodeModel() == null) {
	    db.println("The node model for " + nodeName + " is null!");
	}
	for (x = 0; x < nodeInfoList.size(); x++) {
	    pnp = (ProvNodeProfile) nodeInfoList.get(x);
	    String nodeName2 = pnp.getNodeName();
	    if (nodeName.equals(nodeName2)) {
		boolean containsModifiedProfile = pnp
		        .containsProfile(modifiedProfile);

		// check that we will not exceed the bounds
		if (!containsModifiedProfile
		        && pnp.numberOfProfiles() >= PROFILEMAXCAP) {
		    ErrorMsg.displayWarning(null, NEMC.WID_PROFILES_FULL_PARAM_2,
		            nodeName, modifiedProfile);
		    Object[] oss = displayProfileSelectionBox(parent, nodeName,
		            "Select Profile(s) to Delete:", true, false,
		            "Profile Deletion");
		    if (oss == null) { // no profiles deleted, cancelled
			return;
		    }
		    int deletedProfiles = 0;
		    for (int y = 0; y < oss.length; y++) {
			deletedProfiles += removeNodeProfileMapping(nodeName,
			        (String) oss[y]);
		    }
		    if (deletedProfiles < 0) { // profiles not deleted
			return;
		    }
		} // end limit check

		// Overwriting an existing profile needs the user's consent; declining aborts.
		if (containsModifiedProfile) {
		    if (!SellatixDialog.yesNoDialog(getFrame(), 
		        "The profile " + modifiedProfile + " already exists on "
		        + nodeName + ".\n" + "Do you wish to overwrite it?",
		            "Overwrite Profile?")) {
			return;
		    }
		}

		if (db.on()) {
		    db.println("Adding " + nodeName + ":" + modifiedProfile);
		}
		// The profile is looked up as a table column by name, so the column name must match the
		// profile name.
		int index = columnNameIndex(modifiedProfile);
		boolean success = true;
		// store this profile on the node through its alarm model
		INodeModel inm = returnNodeInfo(nodeName).getNodeModel();
		try {
		    IAlarmModel iam;

		    if (inm != null && inm.isInited()) {
			iam = inm.getAlarmModel();
			IStringTag[] stns = iam.getAlarmableList();
			StringBuffer sb = new StringBuffer();

			// have to construct the current set for this node
			for (int ind = 0; ind < stns.length; ind++) {
			    String alm1 = filterAlarmable(stns[ind].getFirst(),
			            0);
			    String alm2 = filterAlarmable(stns[ind].getSecond(),
			            1);
			    ProvAlarmable provAlmob = new ProvAlarmable(alm1,
			            alm2);
			    Integer severity = null;
			    if (ignoredAlarmablesList.contains(alm1)
			            || ignoredAlarmablesList.contains(alm2)) {
				if (db.on()) {
				    db.println(alm1 + ":" + alm2
				            + " is being ignored "
				            + " and being set to SET_UNSET.");
				}
				// Ignored alarmables have no row, so they are written as unset.
				severity = ISetSeverity.SET_UNSET;
			    } else {
				severity = (Integer) getRowValue(
				        provAlmob.getKey(), index);
			    }
			    if (severity.equals(ISetSeverity.SET_NOT_REPORTED)) {
				sb.append("N");
			    } else if (severity
			            .equals(ISetSeverity.SET_NOT_ALARMED)) {
				sb.append("A");
			    } else if (severity.equals(ISetSeverity.SET_MINOR)) {
				sb.append("I");
			    } else if (severity.equals(ISetSeverity.SET_MAJOR)) {
				sb.append("M");
			    } else if (severity
				    .equals(ISetSeverity.SET_CRITICAL)) {
				sb.append("C");
			    } else if (severity.equals(ISetSeverity.SET_UNSET)) {
				sb.append("U");
			    } else if (severity
			            .equals(ISetSeverity.SET_TRANSPARENT)) {
				sb.append("T");
			    }
			}
			// Every alarmable must contribute exactly one letter; any other length throws and the
			// error path below runs.
			if (sb.length() != stns.length) {
			    if (db.on()) {
				db.println("different set sizes!");
			    }
			    throw new Exception("The set sizes do not match.");
			}
			if (db.on()) {
			    db.println("Will store this combo:\n1. "
				    + modifiedProfile + "\n2." + sb);
			}
			iam.setAlarmProfile(modifiedProfile, sb.toString());
		    } else {
			// node is not online or invalid
			// just show the values, don't store
			for (int i = 0; i < getNumAlarms(); i++) {
			    Integer integer = (Integer) rawGetValueAt(
			            i, index);
			    String severityValueName = null;
			    
			    switch (integer
				    .intValue()) {
			    case 0:
				severityValueName = "NR";
				break;
			    case 1:
				severityValueName = "NA";
				break;
			    case 2:
				severityValueName = "MN";
				break;
			    case 3:
				severityValueName = "MJ";
				break;
			    case 4:
				severityValueName = "CR";
				break;
			    case 5:
				severityValueName = "UN";
				break;
			    case 6:
				severityValueName = "TR";
				break;
			    default:
				severityValueName = "!!" + integer;
			    }
			    if (db.on()) {
				db.println(modifiedProfile + ": Set #" + i
				        + " [" + severityValueName + "]");
			    }
			}
		    }
		} catch (OpenSlotProvisionError e) {
		    // This warning leaves success true, so the cache still records the profile.
		    ErrorMsg.displayWarning(null, NEMC.WID_MODIFY_PROFILE_PARAM_4, 
		        modifiedProfile, nodeName, modifiedProfile, nodeName);
		} catch (Exception e) {
		    // Other failures leave the cache unchanged, re-check the node's profile list and show
		    // a detailed error.
		    success = false;
		    verifyProfilesMatchNode(nodeName); // update the profile
		    // list if necessary
		    ErrorMsg.displayDetailed(null, NEMC.EID_ERROR_ADDING_PROFILE_PARAM_2, modifiedProfile, nodeName, e.getMessage());
		}

		if (success) {
		    // update the nodeInfoList
		    if (containsModifiedProfile) {
			pnp.deleteProfile(modifiedProfile);
			pnp.addProfile(modifiedProfile);
		    } else {
			pnp.addProfile(modifiedProfile);
		    }
		}
	    }
	}
    }

    private Frame getFrame() {
	return UiToolkit.instance().getApplicationFrame();
    }

    protected void addNode(INodeModel nm) {
        // Caches the node first, then merges its alarmables into the rows.
        INodeModel[] inma = new INodeModel[1];
        inma[0] = nm;
        readIntoNodeInfo(inma);
        addNewAlarmablesFromNodes(inma);
    }

    protected void removeNode(String name) {
        // Unknown names are only logged.
        ProvNodeProfile pnp = returnNodeInfo(name);
        if (pnp != null) {
            removeNode(pnp);
        } else {
            db.println("removeNode(): could not find " + name);
        }
    }

    protected synchronized void removeNode(ProvNodeProfile dieNodeInfo) {
        try {
            if (dieNodeInfo != null) {
                if (db.on()) {
                    db.println("Removing node " + (dieNodeInfo.getNodeName()));
                }
                // The entry is disposed before it leaves the list.
                dieNodeInfo.dispose();
                nodeInfoList.remove(dieNodeInfo);
            } else {
                if (db.on()) {
                    db.println("removeNode(): null dieNodeInfo");
                }
            }
        } catch (NoSuchElementException e) {
            SDebug.printStackTrace(e);
        }
    }

    protected synchronized void readIntoNodeInfo(INodeModel[] inma) {
        // take array of nodemodels and initialize nodeinfo
        ProvNodeProfile pnp = null;
        INodeModel inm;
        boolean changedFlag = false;

        if (inma == null) {
            return;
        }

        for (int x = 0; x < inma.length; x++) {
            inm = inma[x];
            try {
                if (inm != null && inm.isInited()) {
                    pnp = new ProvNodeProfile(inm);

                    // just make sure we match the version strings as well
                    String version = getVersionString(inm);
                    if (db.on()) {
                        db.println("setup " + inm.getName() + " with " + "ver=" + version);
                    }
                    pnp.setVersionString(version);
                    // Presence is decided by ProvNodeProfile equality, so a node already cached
                    // keeps its old entry and this new one is dropped.
                    if (!nodeInfoList.contains(pnp)) {
                        if (db.on()) {
                            db.println("adding " + inm.getName() + " to nodeInfoList");
                        }
                        IStringTag[] stns = inm.getAlarmModel().getAlarmProfileList();

                        for (int y = 0; y < stns.length; y++) {
                            if (stns[y].getFirst() != null) {
                                pnp.addProfile(stns[y].getFirst());
                            }
                        }
                        nodeInfoList.add(pnp);
                        changedFlag = true;
                    } else {
                        pnp = null;
                    }
                }
            } catch (Exception e) {
                pnp = null;
            }
        }
        // Sorted once, and only when something was added, so returnNodeInfo's binary search stays
        // valid.
        if (changedFlag) {
            Collections.sort(nodeInfoList);
        }
    }
    /**
     * Cached ProvNodeProfile entries, one per usable node, kept sorted by node name for
     * returnNodeInfo.
     */
    protected ArrayList nodeInfoList;
    /**
     * Node models passed at construction; initAlarmColumn filters them.
     */
    INodeModel[] fullModelArray;

    /** Creates a new instance of ProvAlarmsTableModel */
    public ProvAlarmsTableModel(boolean init, INodeModel[] inm) {
        super(inm, true, ""); // init the superclass first
        // Collections start empty; columns and rows arrive through initAlarmColumn,
        // readAlarmColumn or setupNewProfile.
        fullModelArray = inm;
        alarmablesList = new ArrayList();
        nodeInfoList = new ArrayList();
        colDirty = new ArrayList();
        rowMappings = new ArrayList();
        tooltipTable = new Hashtable();
        allProfilesList = new ArrayList();
    }

    void initAlarmColumn(String name, String desc) {
        ArrayList al = new ArrayList();

        // Without a model array no column or row is created.
        if (null == fullModelArray) {
            if (db.on()) {
                db.println("could not initAlarmColumn(); model array is empty");
            }
            return;
        }

        for (int x = 0; x < fullModelArray.length; x++) {
            INodeModel node = fullModelArray[ x ];
            try {
                // The else below belongs to the inner Feature test, so only initialized nodes that
                // lack PROV_ALM_SEV are logged.
                if (node != null && node.isInited())
                    if (Feature.provides(node, Feature.PROV_ALM_SEV)) {
                        al.add(node);
                    }
                    else if (db.on()) {
                        db.println(node.getName() + " does not provide PROV_ALM_SEV...");
                    }
            }
            catch (Exception e) {
                db.finer("Exception in ProvAlarmsTableModel() " + "with provides() on " + node + " " + e);
            }
        }

        INodeModel[] inmArray;
        inmArray = (INodeModel[]) (al.toArray(new INodeModel[ al.size() ]));

        // fill in data and model, add new rows for unseen alarms
        if (inmArray.length > 0) {
            // Adds the column and its rows first, then caches the same nodes.
            readAlarmColumn(inmArray, name, desc);
            readIntoNodeInfo(inmArray);
        }
    }

    public String getTooltip(Object key) {
        // Keys are alarmable keys from tooltipTable.
        return tooltipTable.get(key).toString();
    }

    public void destroy() {
        // Empties and drops every collection and disposes each cached node; the model is not
        // usable afterwards.
        allProfilesList.clear();
        allProfilesList = null;
        alarmablesList.clear();
        ProvNodeProfile pnp;
        alarmablesList = null;
        if (null != nodeInfoList) {
            for (int i = 0; i < nodeInfoList.size(); i++) {
                pnp = (ProvNodeProfile) nodeInfoList.get(i);
                if (null != pnp) {
                    pnp.dispose();
                }
            }
        }
        nodeInfoList.clear();
        nodeInfoList = null;
        colDirty.clear();
        colDirty = null;
        rowMappings.clear();
        rowMappings = null;
        disposeDataSource();
    }

    /**
     * Holds the result of parseAlarmFromImportString: both normalized name parts and the severity
     * number.
     */
    public static class ParsedImportString {

        protected String alarmNameFirst;
        protected String alarmNameSecond;
        protected int alarmSeverity;

        public ParsedImportString(String one, String two, int three) {
            alarmNameFirst = one;
            alarmNameSecond = two;
            alarmSeverity = three;
        }

        public String getFirstAlarmPart() {
            return alarmNameFirst;
        }

        public String getSecondAlarmPart() {
            return alarmNameSecond;
        }

        public String getFullAlarmName() {
            // Joins the parts with the same "::" the parser splits on.
            return alarmNameFirst + "::" + alarmNameSecond;
        }

        public int getSeverity() {
            return alarmSeverity;
        }
    }

    static {
        // Runs once at class load, before any method reads these tables; "None" is treated as
        // permanent too, though no constant names it.
        permProfileSet = new HashSet();
        permProfileSet.add("Default");
        permProfileSet.add("Inherited");
        permProfileSet.add("None");

        convertEntityArray = new String[][]{
            {"EC1-12", "EC1"}
        };

        convertAlarmableArray = new String[][]{
            {"SWFTDWN", "SFTWDWN"},
            {"WTR-RING", "WTR"},
            {"WTR-SPAN", "WTR"},
            {"PEERMISSM", "PEER-MISM"},
            {"EXERCISE-RING", "EXERCISE-RING-REQ"},
            {"EXERCISE-SPAN", "EXERCISE-SPAN-REQ"},
            {"FE-EXERCISE-RING", "FE-EXERCISING-RING"},
            {"FE-EXERCISE-SPAN", "FE-EXERCISING-SPAN"},
            {"SECUR-LOGIN", "INTRUSION"},
            {"CONTBUS-A", "CONTBUS-IO-A"},
            {"CONTBUS-B", "CONTBUS-IO-B"},
            {"CTNEQPT-PBACT", "CTNEQPT-PBWORK"},
            {"CTNEQPT-PBSTBY", "CTNEQPT-PBPROT"},
            {"LOP", "LOP-P"},
            {"LPBKDS1FEAC-CMD", "LPBKDS1FE-CMD"}
        };

        ignoredAlarmablesList = new ArrayList();
        // This entry is matched against both the object name and the condition of each alarmable.
        ignoredAlarmablesList.add("???");
    }
}
