/*
 * Wraps a Swing TableModel as a tree model. It holds selection and highlight models, per-column
 * formats and aggregators, cached column ranges, and visibility sets, and it picks default column
 * roles when constructed. Listeners on the table, the settings and the selection call one of the
 * invalidate methods. That method cancels any running task, sets a dirty flag and restarts a short
 * timer whose listener calls startUpdate, which runs a RenderTask on a one-thread executor.
 * processRows and processRow build the tree through the abstract node hooks.
 */
package com.daltevex.render;

import com.daltevex.event.MultiMapModel;
import com.daltevex.event.support.SetMultiMap;
import com.daltevex.aggregation.SettingsModel;
import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.selection.MutableSelectionModel;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.SelectionModel;
import com.daltevex.selection.impl.DefaultMutableSelectionModel;
import com.daltevex.selection.impl.DefaultSingleSelectionModel;
import com.daltevex.ui.ColumnRangeFinder;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.Timer;
import javax.swing.table.TableModel;

public abstract class TableViewModel
        implements TreeMapModel {
    private final MutableSingleSelectionModel selectionModel = new DefaultSingleSelectionModel();
    final MutableSelectionModel selectionSet = new DefaultMutableSelectionModel();
    private final MutableSelectionModel highlightSet = new DefaultMutableSelectionModel();
    private final MultiMapModel filterChangeSupport = new SetMultiMap();
    private final MultiMapModel scaleChangeSupport = new SetMultiMap();
    protected TableModel tableModel;
    protected final SettingsModel root;
    private final List listeners;
    Object focus;
    Object selection;
    Dimension size;
    /**
     * Both maps are keyed by the column's cached Variable and are filled together by setPattern.
     */
    private final Map formats = new HashMap();
    private final Map patterns = new HashMap();
    /**
     * Maps a column index to its Variable, so each column keeps one Variable instance that works
     * as a key in the maps and sets here.
     */
    private final Map columnCache = new HashMap();
    private final Map rendererCache = new HashMap();
    protected final Map renderers = new HashMap();
    /**
     * Read by isShowPopup and getLabelVariables; it starts with at most the first five columns.
     */
    private final Set visibleColumns;
    /**
     * Read by isShowLabel; it starts with every colorable column.
     */
    private final Set enabledColumns;
    /**
     * Per-Variable column range caches. A null min or max is stored too, so each range is looked
     * up only once.
     */
    private final Map minCache = new HashMap();
    private final Map maxCache = new HashMap();
    private final Timer timer;
    private RenderTask worker;
    private Future future;
    /**
     * At most one thread runs tasks one at a time from an unbounded queue. An idle thread ends
     * after 60 seconds, and RenderThreadFactory makes the next one.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new RenderThreadFactory(this));
    /**
     * All three flags start true, so the first update treats layout, data and style as stale.
     */
    boolean layoutDirty = true;
    boolean dataDirty = true;
    boolean styleDirty = true;
    /**
     * Unit light direction set by computeLightDirection and returned by getColorMin, getColorRange
     * and getMaximumHeight.
     */
    private double lightX;
    private double lightY;
    private double lightZ;
    /**
     * This class never reassigns these switches, so updates run on the executor after the timer
     * delay, and cancellation goes through the future.
     */
    private boolean useExecutor = true;
    private boolean useTimer = true;
    private boolean cancelPending = true;

    public TableViewModel(TableModel tableModel) {
        this.tableModel = tableModel;
        // createRoot runs inside this constructor, before any subclass field initializers, so an
        // override must not rely on them.
        this.root = createRoot();
        this.listeners = new ArrayList();

        // The timer is single-shot and coalescing. Each invalidate call restarts it, so a burst of
        // calls leads to one startUpdate 30 ms after the last.
        this.timer = new Timer(30, new ComputeTimerListener(this));
        this.timer.setRepeats(false);
        this.timer.setCoalesce(true);

        // It is added before the default roles are toggled below, so any settings events from
        // those toggles already reach it.
        getTreeModel().addSettingsListener(new ViewStateListener(this));

        computeLightDirection();

        this.visibleColumns = new HashSet(tableModel.getColumnCount());
        for (int j = 0; (j < this.tableModel.getColumnCount()) && (j < 5); j++) {
            this.visibleColumns.add(getVariable(j));
        }
        this.enabledColumns = new HashSet(tableModel.getColumnCount());
        for (int j = 0; j < this.tableModel.getColumnCount(); j++) {
            Variable variable = getVariable(j);

            if (variable.isColorable()) {
                this.enabledColumns.add(variable);
            }
        }
        this.tableModel.addTableModelListener(new TableChangeListener(this));

        this.selectionModel.addListener(new SelectionListener(this));

        BlankItem backgroundVariable = null;
        Variable firstStringVariable = null;
        Variable groupByVariable = null;
        // The first String column becomes the label. A second String column that is not
        // aggregatable becomes the group-by candidate, and the scan stops at the second String
        // column either way.
        for (int j = 0; j < getTableModel().getColumnCount(); j++) {
            if (getTableModel().getColumnClass(j) == String.class) {
                if (firstStringVariable != null) {
                    Variable secondStringVariable = getVariable(j);
                    if (!secondStringVariable.isAggregatable()) {
                        groupByVariable = secondStringVariable;
                    }
                    break;
                }
                firstStringVariable = getVariable(j);
            }
        }
        // If any column is labelable, the first such column replaces that candidate.
        for (int j = 0; j < getTableModel().getColumnCount(); j++) {
            if (getVariable(j).isLabelable()) {
                groupByVariable = getVariable(j);
                break;
            }
        }
        Variable labelVariable = firstStringVariable;
        Variable groupVariable = groupByVariable;
        Variable firstHiddenVariable = null;
        // Height defaults to the first hidden column.
        for (int j = 0; j < getTableModel().getColumnCount(); j++) {
            if (getVariable(j).isHidden()) {
                if (firstHiddenVariable != null) {
                    getVariable(j);
                    break;
                }
                firstHiddenVariable = getVariable(j);
            }
        }
        Variable heightVariable = firstHiddenVariable;
        Variable firstNumberVariable = null;
        Variable secondNumberVariable = null;
        // Size takes the first Number-typed column. Color takes the first Color-typed column, or
        // else the second Number column.
        for (int j = 0; j < getTableModel().getColumnCount(); j++) {
            if (Number.class.isAssignableFrom(getTableModel().getColumnClass(j))) {
                if (firstNumberVariable != null) {
                    secondNumberVariable = getVariable(j);
                    break;
                }
                firstNumberVariable = getVariable(j);
            }
        }
        Variable colorColumnVariable = null;
        for (int j = 0; j < getTableModel().getColumnCount(); j++) {
            if (Color.class.isAssignableFrom(getTableModel().getColumnClass(j))) {
                colorColumnVariable = getVariable(j);
                break;
            }
        }
        Variable sizeVariable = firstNumberVariable;
        Variable colorVariable = colorColumnVariable != null ? colorColumnVariable : secondNumberVariable;

        // Each role still unset gets a BlankItem. backgroundVariable is never assigned above, so
        // the background always starts blank.
        if (labelVariable == null) {
            labelVariable = new BlankItem();
        }
        if (sizeVariable == null) {
            sizeVariable = new BlankItem();
        }
        if (backgroundVariable == null) {
            backgroundVariable = new BlankItem();
        }
        if (colorVariable == null) {
            colorVariable = new BlankItem();
        }
        if (heightVariable == null) {
            heightVariable = new BlankItem();
        }
        // With no group-by column, invalidateLayout is called directly to schedule the first
        // build.
        if (groupVariable != null) {
            root.getGroupByVariables().toggleAll(groupVariable);
        } else {
            invalidateLayout();
        }
        root.getLabelVariables().toggleAll(labelVariable);
        root.getSizeVariable().toggle(sizeVariable);
        root.getBackgroundVariable().toggle(backgroundVariable);
        root.getColorVariable().toggle(colorVariable);
        root.getHeightVariable().toggle(heightVariable);

        this.filterChangeSupport.addListener(new FormatChangeListener(this));
        this.scaleChangeSupport.addListener(new ScaleChangeListener(this));

    }

    protected abstract SettingsModel createRoot();

    public MutableSingleSelectionModel getLayout() {
        return this.selectionModel;
    }

    public SelectionModel getRendering() {
        return this.selectionSet;
    }

    public MutableSelectionModel getHeaderModel() {
        return this.highlightSet;
    }

    public MultiMapModel getColumnModel() {
        return this.filterChangeSupport;
    }

    public MultiMapModel getFilterModel() {
        return this.filterChangeSupport;
    }

    public MultiMapModel getSortModel() {
        return this.scaleChangeSupport;
    }


    /**
     * Returns null until setPattern has been called for the column.
     */
    public Format getFormat(int column) {
        return (Format) this.formats.get(getVariable(column));
    }

    public String getPattern(int column) {
        return (String) this.patterns.get(getVariable(column));
    }

    /**
     * Stores the pattern and a DecimalFormat built from it, then schedules a data rebuild.
     * DecimalFormat throws IllegalArgumentException for a malformed pattern.
     */
    public void setPattern(int column, String pattern) {
        Variable variable = getVariable(column);
        this.patterns.put(variable, pattern);
        this.formats.put(variable, new DecimalFormat(pattern));
        invalidateData();
    }


    /**
     * Creates the Variable once per column and reuses it afterward, so identity-based lookups in
     * the maps and sets stay consistent.
     */
    public Variable getVariable(int column) {
        Variable variable;
        if (this.columnCache.containsKey(column)) {
            variable = (Variable) this.columnCache.get(column);
        } else {
            variable = createColumn(column);
            this.columnCache.put(column, variable);
        }
        return variable;
    }

    protected Variable createColumn(int column) {
        return new ColumnWrapper(this.tableModel, column);
    }


    /**
     * A per-column aggregator wins. Without one, getAggregation falls back to the root's selected
     * aggregation, while getNesting returns null.
     */
    public Aggregator getAggregation(int column) {
        Aggregator aggregator = (Aggregator) this.renderers.get(getVariable(column));
        if (aggregator != null) {
            return aggregator;
        }
        return this.root.getSelectedAggregation();
    }

    public Aggregator getNesting(int column) {
        Aggregator aggregator = (Aggregator) this.renderers.get(getVariable(column));
        if (aggregator != null) {
            return aggregator;
        }
        return null;
    }

    public void setAggregation(int column, Aggregator aggregation) {
        Variable variable = getVariable(column);
        this.renderers.put(variable, aggregation);
        invalidateData();
    }

    /**
     * Returns null for a null or non-groupable variable. Otherwise ColumnRangeFinder scans the
     * whole table column once, and the minimum, null included, is cached.
     */
    public Double getMinValue(Variable variable) {
        if ((variable == null) || (!variable.isGroupable())) {
            return null;
        }
        if (!this.minCache.containsKey(variable)) {
            Number min = ColumnRangeFinder.findRange(this.tableModel, variable.getIndexInTable()).getMin();
            if (min != null) {
                this.minCache.put(variable, Double.valueOf(min.doubleValue()));
            } else {
                this.minCache.put(variable, null);
            }
        }
        return (Double) this.minCache.get(variable);
    }

    /**
     * Same as getMinValue, for the maximum with its own cache.
     */
    public Double getMaxValue(Variable variable) {
        if ((variable == null) || (!variable.isGroupable())) {
            return null;
        }
        if (!this.maxCache.containsKey(variable)) {
            Number max = ColumnRangeFinder.findRange(this.tableModel, variable.getIndexInTable()).getMax();
            if (max != null) {
                this.maxCache.put(variable, Double.valueOf(max.doubleValue()));
            } else {
                this.maxCache.put(variable, null);
            }
        }
        return (Double) this.maxCache.get(variable);
    }


    public SettingsModel getTreeModel() {
        return this.root;
    }

    public TableModel getTableModel() {
        return this.tableModel;
    }

    public Class getColumnType(int column) {
        return this.tableModel.getColumnClass(column);
    }

    /**
     * A negative row from getRow gives null instead of a table read.
     */
    public Object getValueAt2(Object item, int column) {
        int row = getRow(item);
        if (row >= 0) {
            return this.tableModel.getValueAt(row, column);
        }
        return null;
    }

    /**
     * If isSelected(item), the value comes from the item's table row; otherwise the item is cast
     * to TreeNode2 and read at the column index.
     */
    public String formatValue(Object item, Variable variable) {
        Object value = null;

        if (isSelected(item)) {
            value = variable.getValueAt(getRow(item));
        } else {
            value = ((TreeNode2) item).getChild(variable.getIndexInTable());
        }
        Format format = getFormat(variable.getIndexInTable());
        // A set format takes priority, and a value it rejects with IllegalArgumentException shows
        // as a single space.
        if (format != null) {
            try {
                return format.format(value);
            } catch (IllegalArgumentException e) {
                return " ";
            }
        }
        if (value == null) {
            value = " ";
        }
        String text;
        if ((value instanceof String)) {
            text = (String) value;
        } else if ((value instanceof Number)) {
            // Numbers use the default-locale format; in an English locale 1234.5 becomes
            // "1,234.5".
            text = NumberFormat.getInstance().format(value);

        } else {
            text = value.toString();
        }
        return text;
    }


    /**
     * The comparison is by identity, so only a different object triggers invalidation.
     */
    public void setSelection(Object item) {
        if (this.selection != item) {
            this.selection = item;
            invalidateData();
        }
    }

    public Object getFocusItem() {
        return this.selection;
    }


    public Object getRoot() {
        return this.focus;
    }

    protected abstract Object createFocus();

    protected abstract Object getRowObject(int row);


    protected abstract Object createNode(Object value);


    protected abstract Object findChild(Object parent, Object value);


    protected abstract void addChild(Object parent, Object child);

    /**
     * A size equal to the current one, or with a width or height of zero or less, is ignored.
     */
    public void setSize(Dimension size) {
        if (((this.size == null) || (!this.size.equals(size))) && (size.width > 0) && (size.height > 0)) {
            this.size = size;
            invalidateData();
        }
    }

    public Dimension getSize() {
        return this.size;
    }

    /**
     * Any previous task is cancelled first. Exceptions during submission or an inline render are
     * printed, not rethrown.
     */
    void startUpdate() {
        cancelUpdate();
        this.worker = new RenderTask(this);
        try {
            if (this.useExecutor) {
                this.future = this.executor.submit(this.worker);
            } else {
                this.worker.render();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            System.err.println(e.getCause());
        }
    }

    /**
     * With cancelPending set, the worker is flagged and its future is cancelled with interruption,
     * but only if a future exists.
     */
    private void cancelUpdate() {
        if (this.cancelPending) {
            if (this.future != null) {
                this.worker.cancel();
                this.future.cancel(true);
            }
        } else if (this.worker != null) {
            this.worker.cancel();
        }
    }

    /**
     * The three invalidate methods differ only in the flag they set. Each cancels current work
     * before it marks the model stale and reschedules.
     */
    protected void invalidateLayout() {
        cancelUpdate();
        this.layoutDirty = true;
        if (this.useTimer) {
            this.timer.restart();
        } else {
            startUpdate();
        }
    }

    protected void invalidateData() {
        cancelUpdate();
        this.dataDirty = true;
        if (this.useTimer) {
            this.timer.restart();
        } else {
            startUpdate();
        }
    }

    public void invalidateStyle() {
        cancelUpdate();
        this.styleDirty = true;
        if (this.useTimer) {
            this.timer.restart();
        } else {
            startUpdate();
        }
    }


    public double getColorMin() {
        return this.lightX;
    }

    public double getColorRange() {
        return this.lightY;
    }

    public double getMaximumHeight() {
        return this.lightZ;
    }

    /**
     * Example: a light source at (3, 0, 4) has length 5, so the direction is (0.6, 0, 0.8). A zero
     * vector gives NaN components.
     */
    void computeLightDirection() {
        double x = this.root.getLightSourceX();
        double y = this.root.getLightSourceY();
        double z = this.root.getLightSourceZ();
        double length = Math.sqrt(x * x + y * y + z * z);
        this.lightX = (x / length);
        this.lightY = (y / length);
        this.lightZ = (z / length);
    }

    /**
     * Returns a new list copied from the root's label-variable selection, so changes to the list
     * do not reach the settings.
     */
    public List getGroupVariables() {
        return new ArrayList(this.root.getLabelVariables().getSelectedItems());
    }


    /**
     * Lists the popup-visible columns in column order.
     */
    public List getLabelVariables() {
        ArrayList variables = new ArrayList();
        for (int j = 0; j < getTableModel().getColumnCount(); j++) {
            Variable variable = getVariable(j);
            if (isShowPopup(variable)) {
                variables.add(variable);
            }
        }
        return variables;
    }

    public boolean isShowPopup(Variable variable) {
        return this.visibleColumns.contains(variable);
    }

    public void setShowPopup(Variable variable, boolean showPopup) {
        if (showPopup) {
            this.visibleColumns.add(variable);
        } else {
            this.visibleColumns.remove(variable);
        }
    }

    public boolean isShowLabel(Variable variable) {
        return this.enabledColumns.contains(variable);
    }

    public void setShowLabel(Variable variable, boolean showLabel) {
        if (showLabel) {
            this.enabledColumns.add(variable);
        } else {
            this.enabledColumns.remove(variable);
        }
    }

    /**
     * Each of these three methods returns a new iterable over the given item.
     */
    public Iterable getLeaves(Object item) {
        return new CellValuesIterable(this, item);
    }

    public Iterable getSiblings(Object item) {
        return new RowValuesIterable(this, item);
    }

    public Iterable getAncestors(Object item) {
        return new ColumnValuesIterable(this, item);
    }

    public void addListener(StateChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(StateChangeListener listener) {
        this.listeners.remove(listener);
    }

    void fireChange(TreeMapEvent event) {
        for (StateChangeListener listener : (List<StateChangeListener>) this.listeners) {
            listener.stateChanged(event);
        }
    }

    /**
     * Returns true if the task is cancelled, which is checked before each row, and false once
     * every row is added. Example: grouping by two columns whose row values are "EU" and the array
     * {"a","b"} gives the path [EU, a, b].
     */
    boolean processRows(Object treeRoot, RenderTask task) {
        Object[] groupByVariables = this.root.getGroupByVariables().getSelectedItems().toArray();

        for (int j = 0; j < this.tableModel.getRowCount(); j++) {
            if (task.isCancelled()) {
                return true;
            }
            List path;
            if ((groupByVariables == null) || (groupByVariables.length == 0)) {
                path = Collections.emptyList();
            } else {
                path = new ArrayList(groupByVariables.length);
                for (Object groupByVariable : groupByVariables) {
                    int column = ((Variable) groupByVariable).getIndexInTable();
                    Object value = this.tableModel.getValueAt(j, column);
                    if ((value != null) && (value.getClass().isArray())) {
                        path.addAll(Arrays.asList((Object[]) value));
                    } else {
                        path.add(value);
                    }
                }
            }
            processRow(treeRoot, path, j);
        }
        return false;
    }

    protected abstract boolean processNode(Object node, RenderTask task);

    protected abstract boolean processLeaf(Object node, RenderTask task);

    /**
     * Walks the path from treeRoot, reusing a matching child or creating one when none matches or
     * when isSelected(node) holds. The row object is then added under the last node; an empty path
     * adds it directly to treeRoot.
     */
    void processRow(Object treeRoot, List path, int row) {
        Object node = treeRoot;
        for (int k = 0; k < path.size(); k++) {
            Object key = path.get(k);

            if ((isSelected(node)) || (findChild(node, key) == null)) {
                Object child = createNode(key);
                addChild(node, child);
                node = child;
            } else {
                node = findChild(node, key);
            }
        }
        addChild(node, getRowObject(row));
    }

    private TableViewModel self() {
        return this;
    }

}
