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

/**
 * Builds a tree from table rows grouped by configurable columns and recomputes it in the
 * background whenever the layout, data or style is invalidated.
 */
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
    private final Map formats = new HashMap();
    private final Map patterns = new HashMap();
    private final Map columnCache = new HashMap();
    private final Map rendererCache = new HashMap();
    protected final Map renderers = new HashMap();
    private final Set visibleColumns;
    private final Set enabledColumns;
    private final Map minCache = new HashMap();
    private final Map maxCache = new HashMap();
    private final Timer timer;
    private RenderTask worker;
    private Future future;
    /**
     * At most one worker thread, which ends after 60 idle seconds; tasks queue without limit, so
     * renders run one after another.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new RenderThreadFactory(this));
    boolean layoutDirty = true;
    boolean dataDirty = true;
    boolean styleDirty = true;
    private double lightX;
    private double lightY;
    private double lightZ;
    private boolean useExecutor = true;
    private boolean useTimer = true;
    private boolean cancelPending = true;

    public TableViewModel(TableModel paramTableModel) {
        this.tableModel = paramTableModel;
        this.root = createRoot();
        this.listeners = new ArrayList();

        // A one-shot 30 ms timer that restart() pushes back, so a burst of invalidations starts a
        // single update.
        this.timer = new Timer(30, new ComputeTimerListener(this));
        this.timer.setRepeats(false);
        this.timer.setCoalesce(true);

        getTreeModel().addSettingsListener(new ViewStateListener(this));

        // Must run after root is created, because it reads the light components from it.
        computeLightDirection();

        this.visibleColumns = new HashSet(paramTableModel.getColumnCount());
        // At most the first five columns start as popup columns.
        for (int j = 0; (j < this.tableModel.getColumnCount()) && (j < 5); j++) {
            this.visibleColumns.add(getVariable(j));
        }
        this.enabledColumns = new HashSet(paramTableModel.getColumnCount());
        for (int j = 0; j < this.tableModel.getColumnCount(); j++) {
            Variable localVariable = getVariable(j);

            if (localVariable.isColorable()) {
                this.enabledColumns.add(localVariable);
            }
        }
        this.tableModel.addTableModelListener(new TableChangeListener(this));

        this.selectionModel.addListener(new SelectionListener(this));

        BlankItem backgroundVariable = null;
        Variable firstStringVariable = null;
        Variable groupByVariable = null;
        // Default group-by: the second String column, if it is not aggregatable. The loop after
        // this one overrides it with the first labelable column.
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
        for (int j = 0; j < getTableModel().getColumnCount(); j++) {
            if (getVariable(j).isLabelable()) {
                groupByVariable = getVariable(j);
                break;
            }
        }
        Variable labelVariable = firstStringVariable;
        Variable groupVariable = groupByVariable;
        Variable firstHiddenVariable = null;
        // Default height: the first hidden column. The second hidden column stops the search but
        // is not used.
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
        // The first numeric column becomes size; the second is colour unless a Color-typed column
        // exists.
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

        // Roles with no fitting column get a BlankItem, so none of the settings is ever null.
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
        // Setting the group-by is expected to trigger an invalidation through the settings
        // listener; without it, layout is invalidated directly.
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


    public Format getFormat(int j) {
        return (Format) this.formats.get(getVariable(j));
    }

    public String getPattern(int j) {
        return (String) this.patterns.get(getVariable(j));
    }

    public void setPattern(int j, String paramString) {
        Variable localVariable = getVariable(j);
        this.patterns.put(localVariable, paramString);
        // DecimalFormat throws IllegalArgumentException for a bad pattern, after the pattern has
        // already been stored.
        this.formats.put(localVariable, new DecimalFormat(paramString));
        invalidateData();
    }


    /**
     * Variables are cached per column index, so every call for the same column returns the same
     * instance; the sets and maps keyed by variable depend on that.
     */
    public Variable getVariable(int j) {
        Variable localVariable;
        if (this.columnCache.containsKey(j)) {
            localVariable = (Variable) this.columnCache.get(j);
        } else {
            localVariable = createColumn(j);
            this.columnCache.put(j, localVariable);
        }
        return localVariable;
    }

    protected Variable createColumn(int j) {
        return new ColumnWrapper(this.tableModel, j);
    }


    public Aggregator getAggregation(int j) {
        Aggregator localAggregator = (Aggregator) this.renderers.get(getVariable(j));
        if (localAggregator != null) {
            return localAggregator;
        }
        return this.root.getSelectedAggregation();
    }

    /**
     * Like getAggregation, but returns null instead of the root default when no aggregator is set.
     */
    public Aggregator getNesting(int j) {
        Aggregator localAggregator = (Aggregator) this.renderers.get(getVariable(j));
        if (localAggregator != null) {
            return localAggregator;
        }
        return null;
    }

    public void setAggregation(int j, Aggregator paramAggregator) {
        Variable localVariable = getVariable(j);
        this.renderers.put(localVariable, paramAggregator);
        invalidateData();
    }

    /**
     * Only groupable variables get a range. The first lookup scans the column and caches the
     * result, including a null minimum; the cache is never cleared here, so later table changes do
     * not update it.
     */
    public Double getMinValue(Variable paramRenderingVariable) {
        if ((paramRenderingVariable == null) || (!paramRenderingVariable.isGroupable())) {
            return null;
        }
        if (!this.minCache.containsKey(paramRenderingVariable)) {
            Number localNumber = ColumnRangeFinder.findRange(this.tableModel, paramRenderingVariable.getIndexInTable()).getMin();
            if (localNumber != null) {
                this.minCache.put(paramRenderingVariable, Double.valueOf(localNumber.doubleValue()));
            } else {
                this.minCache.put(paramRenderingVariable, null);
            }
        }
        return (Double) this.minCache.get(paramRenderingVariable);
    }

    public Double getMaxValue(Variable paramRenderingVariable) {
        if ((paramRenderingVariable == null) || (!paramRenderingVariable.isGroupable())) {
            return null;
        }
        if (!this.maxCache.containsKey(paramRenderingVariable)) {
            Number localNumber = ColumnRangeFinder.findRange(this.tableModel, paramRenderingVariable.getIndexInTable()).getMax();
            if (localNumber != null) {
                this.maxCache.put(paramRenderingVariable, Double.valueOf(localNumber.doubleValue()));
            } else {
                this.maxCache.put(paramRenderingVariable, null);
            }
        }
        return (Double) this.maxCache.get(paramRenderingVariable);
    }


    public SettingsModel getTreeModel() {
        return this.root;
    }

    public TableModel getTableModel() {
        return this.tableModel;
    }

    public Class getColumnType(int j) {
        return this.tableModel.getColumnClass(j);
    }

    public Object getValueAt2(Object paramObject, int j) {
        int k = getRow(paramObject);
        if (k >= 0) {
            return this.tableModel.getValueAt(k, j);
        }
        return null;
    }

    public String formatValue(Object paramObject, Variable paramRenderingVariable) {
        Object localObject = null;

        // A selected item reads its value from the table row; other items read it from the node's
        // child at the column index.
        if (isSelected(paramObject)) {
            localObject = paramRenderingVariable.getValueAt(getRow(paramObject));
        } else {
            localObject = ((TreeNode2) paramObject).getChild(paramRenderingVariable.getIndexInTable());
        }
        Format localFormat = getFormat(paramRenderingVariable.getIndexInTable());
        if (localFormat != null) {
            try {
                return localFormat.format(localObject);
            } catch (IllegalArgumentException localIllegalArgumentException) {
                return " ";
            }
        }
        if (localObject == null) {
            localObject = " ";
        }
        String str;
        if ((localObject instanceof String)) {
            str = (String) localObject;
        } else if ((localObject instanceof Number)) {
            str = NumberFormat.getInstance().format(localObject);

        } else {
            str = localObject.toString();
        }
        return str;
    }


    public void setSelection(Object paramObject) {
        if (this.selection != paramObject) {
            this.selection = paramObject;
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

    protected abstract Object getRowObject(int paramInt);


    protected abstract Object createNode(Object paramObject);


    protected abstract Object findChild(Object paramObject1, Object paramObject2);


    protected abstract void addChild(Object paramObject1, Object paramObject2);

    public void setSize(Dimension paramDimension) {
        // Empty or unchanged sizes are ignored, so a zero-size component never triggers a render.
        if (((this.size == null) || (!this.size.equals(paramDimension))) && (paramDimension.width > 0) && (paramDimension.height > 0)) {
            this.size = paramDimension;
            invalidateData();
        }
    }

    public Dimension getSize() {
        return this.size;
    }

    /**
     * Cancels any running task before starting a new one. Failures are printed, not rethrown, so
     * the caller keeps going.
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
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
            Throwable localThrowable2 = localThrowable.getCause();
            System.err.println(localThrowable2);
        }
    }

    /**
     * With cancelPending, a task is cancelled only if it was submitted to the executor, and its
     * thread is interrupted too. Otherwise only the worker is flagged.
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

    void computeLightDirection() {
        double d1 = this.root.getLightSourceX();
        double d2 = this.root.getLightSourceY();
        double d3 = this.root.getLightSourceZ();
        // Normalizes the light vector to unit length, e.g. (1,2,2) over 3 gives (1/3, 2/3, 2/3). A
        // zero vector divides by zero and yields NaN components.
        double d4 = Math.sqrt(d1 * d1 + d2 * d2 + d3 * d3);
        this.lightX = (d1 / d4);
        this.lightY = (d2 / d4);
        this.lightZ = (d3 / d4);
    }

    public List getGroupVariables() {
        return new ArrayList(this.root.getLabelVariables().getSelectedItems());
    }


    public List getLabelVariables() {
        ArrayList localArrayList = new ArrayList();
        for (int j = 0; j < getTableModel().getColumnCount(); j++) {
            Variable localVariable = getVariable(j);
            if (isShowPopup(localVariable)) {
                localArrayList.add(localVariable);
            }
        }
        return localArrayList;
    }

    public boolean isShowPopup(Variable paramRenderingVariable) {
        return this.visibleColumns.contains(paramRenderingVariable);
    }

    public void setShowPopup(Variable paramRenderingVariable, boolean paramBoolean) {
        if (paramBoolean) {
            this.visibleColumns.add(paramRenderingVariable);
        } else {
            this.visibleColumns.remove(paramRenderingVariable);
        }
    }

    public boolean isShowLabel(Variable paramRenderingVariable) {
        return this.enabledColumns.contains(paramRenderingVariable);
    }

    public void setShowLabel(Variable paramRenderingVariable, boolean paramBoolean) {
        if (paramBoolean) {
            this.enabledColumns.add(paramRenderingVariable);
        } else {
            this.enabledColumns.remove(paramRenderingVariable);
        }
    }

    public Iterable getLeaves(Object paramObject) {
        return new CellValuesIterable(this, paramObject);
    }

    public Iterable getSiblings(Object paramObject) {
        return new RowValuesIterable(this, paramObject);
    }

    public Iterable getAncestors(Object paramObject) {
        return new ColumnValuesIterable(this, paramObject);
    }

    public void addListener(StateChangeListener paramListener) {
        this.listeners.add(paramListener);
    }

    public void removeListener(StateChangeListener paramListener) {
        this.listeners.remove(paramListener);
    }

    void fireChange(TreeMapEvent paramEvent) {
        for (StateChangeListener localListener : (List<StateChangeListener>) this.listeners) {
            localListener.stateChanged(paramEvent);
        }
    }

    /**
     * Inserts each table row under the path of its group-by values; returns true if cancelled
     * partway through.
     */
    boolean processRows(Object paramObject, RenderTask paramRenderTask) {
        Object[] arrayOfObject = null;

        arrayOfObject = this.root.getGroupByVariables().getSelectedItems().toArray();

        for (int j = 0; j < this.tableModel.getRowCount(); j++) {
            if (paramRenderTask.isCancelled()) {
                return true;
            }
            List localList;
            if ((arrayOfObject == null) || (arrayOfObject.length == 0)) {
                localList = Collections.emptyList();
            } else {
                localList = new ArrayList(arrayOfObject.length);
                for (Object localObject : arrayOfObject) {
                    int k = ((Variable) localObject).getIndexInTable();
                    Object localValue = this.tableModel.getValueAt(j, k);
                    // An array value spreads into several levels of the path, one element per
                    // level.
                    if ((localValue != null) && (localValue.getClass().isArray())) {
                        localList.addAll(Arrays.asList((Object[]) localValue));
                    } else {
                        localList.add(localValue);
                    }
                }
            }
            processRow(paramObject, localList, j);
        }
        return false;
    }

    protected abstract boolean processNode(Object paramObject, RenderTask paramRenderTask);

    protected abstract boolean processLeaf(Object paramObject, RenderTask paramRenderTask);

    void processRow(Object paramObject, List paramList, int j) {
        Object localObject = paramObject;
        for (int k = 0; k < paramList.size(); k++) {
            Object localKey = paramList.get(k);

            // Below a selected node, a new child is always created instead of reusing a matching
            // one.
            if ((isSelected(localObject)) || (findChild(localObject, localKey) == null)) {
                Object localNode = createNode(localKey);
                addChild(localObject, localNode);
                localObject = localNode;
            } else {
                localObject = findChild(localObject, localKey);
            }
        }
        addChild(localObject, getRowObject(j));
    }

    private TableViewModel self() {
        return this;
    }

}
