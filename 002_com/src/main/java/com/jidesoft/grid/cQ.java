/*
 * Adds tree awareness to row filtering over a hierarchical hB model, so a row's ancestors,
 * descendants and child nodes take part in whether it shows. When q() is 1 it caches rows per view
 * row: descendant rows under the row number, ancestor rows under -1-row, flattened child nodes,
 * and per-pass sets of failing children. Otherwise it caches visibility results per node. a(List,
 * …) widens a row list with these relatives, and refreshRow later merges the failure sets.
 * checkVisibility tests a node, then its ancestors when v() is on and its direct children when w()
 * is on. k() and the row-change hooks reset or invalidate the caches and reload nodes.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

public class cQ extends cN implements dy {
    private boolean collapsible = true;
    private boolean includeChildren = true;
    /**
     * Holds two kinds of key: a row number maps to the rows just below that row, and -1-row maps
     * to that row's ancestor rows.
     */
    private Map descendantsByRow;
    private Map childNodesByRow;
    private Map groupsByRow;
    /**
     * Maps a node, or a model object, to a Boolean visibility result; created once in the
     * constructor and only cleared or pruned afterwards.
     */
    private final Map visibilityCache;

    public cQ(TableModel model) {
        super(model);
        visibilityCache = new HashMap();
        p(1);
    }

    /**
     * v() gates descendant collection in a(List, …), the ancestor walk in checkVisibility and the
     * one-filter-at-a-time test in a(hF, int, …).
     */
    public boolean v() {
        return this.collapsible;
    }

    public void h(boolean collapsible) {
        this.collapsible = collapsible;
    }

    /**
     * w() gates the child-node pass in a(List, …), the refreshRow call after super.a(int, List)
     * and the direct-child check in checkVisibility.
     */
    public boolean w() {
        return this.includeChildren;
    }

    public void i(boolean autoUpdate) {
        this.includeChildren = autoUpdate;
    }

    @Override
    protected void k() {
        super.k();

        // With q() equal to 1, the three row caches are created on first use and cleared
        // afterwards; otherwise only the visibility cache is emptied, so neither branch touches
        // the other's maps.
        if (this.q() == 1) {
            Map descendants = this.descendantsByRow;

            if (descendants == null) {
                this.descendantsByRow = new HashMap();
            } else {
                descendants.clear();
            }

            Map childNodes = this.childNodesByRow;

            if (childNodes == null) {
                this.childNodesByRow = new HashMap();
            } else {
                childNodes.clear();
            }

            Map groups = this.groupsByRow;

            if (groups == null) {
                this.groupsByRow = new HashMap();
            } else {
                groups.clear();
            }
        } else {
            this.visibilityCache.clear();
        }

        // Reloading starts from the root node D() of the hB found by gB.a in the model chain;
        // without an hB, no node is reloaded.
        TableModel table = gB.a(this, hB.class);

        if (table instanceof hB) {
            this.loadNode(((hB) table).D());
        }
    }

    /**
     * Drops the cached data for each view row from startRow to endRow inclusive, then reloads the
     * node under each row. Both keys per row are removed; for row 4 these are 4 and -5.
     */
    void invalidateRows(int startRow, int endRow) {
        if (this.q() == 1) {
            for (int row = startRow; row <= endRow; row++) {
                Map descendants = this.descendantsByRow;

                if (descendants != null) {
                    this.descendantsByRow.remove(row);
                    this.descendantsByRow.remove(-1 - row);
                }

                Map childNodes = this.childNodesByRow;

                if (childNodes != null) {
                    this.childNodesByRow.remove(row);
                }

                Map groups = this.groupsByRow;

                if (groups != null) {
                    this.groupsByRow.remove(row);
                }
            }
        }

        TableModel root = gB.a(this, hB.class);

        if (root instanceof hB) {
            hB table = (hB) root;

            // Each view row is mapped through gB.a to a row of the hB model before its node is
            // fetched; refresh true also evicts that node's visibility entry.
            for (int row = startRow; row <= endRow; row++) {
                int modelRow = gB.a(this.i, row, root);
                fp node = table.k(modelRow);

                this.loadSubtree(node, true);
            }
        }
    }

    /**
     * Same as loadSubtree without eviction; recursion uses this, so only the top node of a refresh
     * loses its cached visibility.
     */
    protected void loadNode(Object node) {
        this.loadSubtree(node, false);
    }

    /**
     * Runs the base k() once per node visited, registers a V node through c_(this), and recurses
     * into the children of a cx node.
     */
    protected void loadSubtree(Object node, boolean refresh) {
        super.k();

        if (node instanceof V) {
            ((V) node).c_(this);

            if (refresh) {
                this.visibilityCache.remove(node);
            }
        }

        // A node that is not a cx has no children to visit, so recursion ends here.
        if (!(node instanceof cx)) {
            return;
        }

        for (int i = 0; i < ((cx) node).f(); i++) {
            Object child = ((cx) node).b(i);

            // The isAncestorOf test skips a child that lies on a cycle of parent links, which
            // would otherwise recurse without end.
            if ((child instanceof V) && !this.isAncestorOf(child)) {
                this.loadNode(child);
            }
        }
    }

    // true when the node shows up among its own ancestors
    private boolean isAncestorOf(Object node) {
        if (node instanceof cx) {
            cx parent;

            for (parent = ((cx) node).l(); (parent != null) && (parent != node); parent = parent.l()) {
                // climbs the parent chain
            }

            // The loop stops either at the top of the chain, where parent is null and the answer
            // is false, or on node itself.
            return parent == node;
        } else {
            return false;
        }
    }

    /**
     * Clears and reloads the changed rows before the base class handles the same range.
     */
    @Override
    protected void b_(int firstRow, int lastRow) {
        this.invalidateRows(firstRow, lastRow);

        super.b_(firstRow, lastRow);
    }

    /**
     * The column index plays no part here: the whole row range is invalidated whatever the column.
     */
    @Override
    protected void a(int column, int firstRow, int lastRow) {
        this.invalidateRows(firstRow, lastRow);

        super.a(column, firstRow, lastRow);
    }

    /**
     * Widens the row list with tree relatives and returns it sorted ascending without duplicates.
     * It falls back to the base class when the chain has no hB, or when that hB is a g whose a()
     * is false.
     */
    @Override
    List a(List viewRows, com.jidesoft.f.l sortCriteria, int matching) {
        TableModel root = gB.a(this, hB.class);
        hB table;

        if (root instanceof hB) {
            if (!(root instanceof g) || ((g) root).a()) {
                table = (hB) root;
            } else {
                return super.a(viewRows, sortCriteria, matching);
            }
        } else {
            return super.a(viewRows, sortCriteria, matching);
        }

        // A set merges the rows that overlap between descendants, added parent rows and ancestors.
        Set nestedRows = new HashSet();

        nestedRows.addAll(viewRows);

        // With v() on, each listed row holding a cx whose c() is true pulls in the rows just below
        // it. If hC.a returns 3 for row 7, rows 8, 9 and 10 are added. The set, empty for other
        // rows, is cached under key 7.
        if (this.v()) {
            for (Object viewRows1 : viewRows) {
                int row = (Integer) viewRows1;
                Set set = (Set) this.descendantsByRow.get(row);

                if (set != null) {
                    nestedRows.addAll(set);
                } else {
                    int modelRow = gB.a(this.i, row, root);
                    fp gridRow = table.k(modelRow);

                    set = new HashSet();
                    if ((gridRow instanceof cx) && ((cx) gridRow).c()) {
                        for (int j = hC.a(this.i, gridRow, false, false) - 1; j >= 0; j--) {
                            set.add(row + j + 1);
                        }
                    }
                    this.descendantsByRow.put(row, set);

                    nestedRows.addAll(set);
                }
            }
        }

        // With w() on, every table row not yet collected is examined bottom up through its
        // flattened child nodes. The child list is built only for a cx with c() true whose hC.a
        // count on the table is 0, and is cached per row.
        if (this.w()) {
            for (int row = table.getRowCount() - 1; row >= 0; --row) {
                if (nestedRows.contains(row)) {
                    continue;
                }

                List children = (List) this.childNodesByRow.get(row);

                if (children == null) {
                    int modelRow = gB.a(this.i, row, root);
                    fp gridRow = table.k(modelRow);

                    if ((gridRow instanceof cx) && ((cx) gridRow).c()
                            && (hC.a(table, gridRow, false, false) == 0)) {
                        children = this.collectChildNodes((cx) gridRow);

                        this.childNodesByRow.put(row, children);
                    }
                }

                // Each child failing matchesFilter goes into a new set, and the first failure also
                // adds the parent row to both collections. The set is appended to the row's
                // groupsByRow list on every call, and refreshRow later combines these sets.
                if ((children != null) && (children.size() > 0)) {
                    List nestedSets = (List) this.groupsByRow.get(row);

                    if (nestedSets == null) {
                        nestedSets = new ArrayList();

                        this.groupsByRow.put(row, nestedSets);
                    }
                    Set viewSet = new HashSet();

                    for (Object child : children) {
                        fy fyAdapter = (fy) child;

                        if (!this.matchesFilter(table, fyAdapter, sortCriteria, matching)) {
                            if (viewSet.size() == 0) {
                                nestedRows.add(row);
                                viewRows.add(Integer.valueOf(row));
                            }

                            viewSet.add(fyAdapter.a());
                        }
                    }

                    nestedSets.add(viewSet);
                }
            }

            // Ancestor rows of every listed row are merged in, including rows added just above.
            // They are cached under -1-row: row 0 uses -1, so these keys never clash with row
            // numbers.
            for (Object viewRows1 : viewRows) {
                int row = (Integer) viewRows1;
                Set set = (Set) this.descendantsByRow.get(-1 - row);

                if (set != null) {
                    nestedRows.addAll(set);
                } else {
                    int modelRow = gB.a(this.i, row, root);
                    fp gridRow = table.k(modelRow);

                    set = this.collectDescendants(table, gridRow);
                    this.descendantsByRow.put(-1 - row, set);

                    nestedRows.addAll(set);
                }
            }
        }

        // The set is copied to a list and sorted, since set order carries no row order.
        List newViewRows = new ArrayList();

        newViewRows.addAll(nestedRows);

        Collections.sort(newViewRows);

        return newViewRows;
    }

    /**
     * When the base keeps the row and w() is on, refreshRow decides instead. It can turn the
     * answer false when the row's merged failure set is empty.
     */
    @Override
    boolean a(int row, List viewRows) {
        boolean contains = super.a(row, viewRows);

        if (contains && this.w()) {
            return this.refreshRow(row);
        } else {
            return contains;
        }
    }

    /**
     * After the base update, every row with a cached child list is refreshed, which applies
     * b_(this) to the child nodes outside its merged failure set.
     */
    @Override
    void a(List viewRows) {
        super.a(viewRows);

        for (Object item : this.childNodesByRow.keySet()) {
            this.refreshRow((Integer) item);
        }
    }

    /**
     * Returns true without work when no usable hB is present. For a cx with p_() false and a
     * non-empty cached child list, it merges the row's failure sets and calls b_(this) on each V
     * child absent from the merge. It then returns whether the merge is non-empty; every other row
     * gives true.
     */
    private boolean refreshRow(int row) {
        TableModel root = gB.a(this, hB.class);
        hB table;

        if (root instanceof hB) {
            if (!(root instanceof g) || ((g) root).a()) {
                table = (hB) root;
            } else {
                return true;
            }
        } else {
            return true;
        }

        int modelRow = gB.a(this.i, row, root);
        fp node = table.k(modelRow);
        boolean nestedRowIsMatch = true;

        if ((node instanceof cx) && !((cx) node).p_() && (this.childNodesByRow.get(row) != null)
                && (((List) this.childNodesByRow.get(row)).size() > 0)) {
            List nestedSets = (List) this.groupsByRow.get(row);

            if (nestedSets != null) {
                Set nestedRows = new HashSet();

                // Sets {A,B} and {B,C} give {B} in this branch; with p() false or only one set,
                // the union {A,B,C} is used instead.
                if ((nestedSets.size() > 1) && this.p()) {
                    // keep only the rows that failed in every group
                    for (Object item : (Set) nestedSets.get(0)) {
                        fp nestedRow = (fp) item;
                        // j counts down over sets size-1 to 1 and stops at the first set lacking
                        // the node, so j below 1 means every later set held it.
                        int j = nestedSets.size() - 1;

                        while ((j >= 1) && ((Set) nestedSets.get(j)).contains(nestedRow)) {
                            j--;
                        }

                        if (j < 1) {
                            nestedRows.add(nestedRow);
                        }
                    }
                } else {
                    for (Object nestedSet : nestedSets) {
                        nestedRows.addAll((Set) nestedSet);
                    }
                }

                nestedRowIsMatch = nestedRows.size() > 0;
                List group = (List) this.childNodesByRow.get(row);

                if (group != null) {
                    for (Object item : group) {
                        fp nestedRow = ((fy) item).a();

                        if (nestedRows.contains(nestedRow)) {
                            continue;
                        }

                        if (nestedRow instanceof V) {
                            ((V) nestedRow).b_(this);
                        }
                    }
                }
            }
        }

        return nestedRowIsMatch;
    }

    /**
     * Collects the rows of the node's ancestors, stopping below the root node D(), by recursing up
     * the parent chain; each parent's own set is cached under -1 minus its row. A node whose
     * parent sits at row 5, with a grandparent at row 2 under the root, yields {5, 2}; a node
     * directly under the root yields an empty set.
     */
    private Set collectDescendants(hB table, fp node) {
        fp parent = (fp) node.l();
        Set rows = new HashSet();

        if (parent != null && (parent != table.D())) {
            // table.a(parent) gives the parent's index in the hB model, and gB.a turns it into the
            // row number used for the cache keys.
            int row = gB.a(this.i, table, table.a(parent));
            Set set = (Set) this.descendantsByRow.get(-1 - row);

            if (set == null) {
                set = this.collectDescendants(table, parent);

                this.descendantsByRow.put(-1 - row, set);
            }

            rows.add(row);
            rows.addAll(set);
        }

        return rows;
    }

    /**
     * Resolves a row to its node. It unwraps W layers to the innermost model and maps the row into
     * it with gB.a. For an hI backed by a dE whose c() is a dy, m() translates the index once
     * more. Returns null when the innermost model is not a dy.
     */
    public fp k(int row) {
        TableModel root = this.i;

        while (root instanceof W) {
            root = ((W) root).c();
        }

        if (!(root instanceof dy)) {
            return null;
        }

        dy lookup = (dy) root;
        int index = gB.a(this, row, root);

        if (!(root instanceof hI)) {
            return lookup.k(index);
        } else {
            dE source = ((hI) root).a();

            if (source == null) {
                return lookup.k(index);
            } else {
                if (source.c() instanceof dy) {
                    index = source.m(index);
                }
                return lookup.k(index);
            }
        }
    }

    /**
     * Inverse of k(int): the node's index in the innermost dy goes through n() of an hI's dE when
     * that dE's c() is a dy, then this.n gives this model's row. Returns -1 when there is no dy.
     */
    public int a(fp row) {
        TableModel base = this.i;

        while (base instanceof W) {
            base = ((W) base).c();
        }

        if (!(base instanceof dy)) {
            return -1;
        }

        int index = ((dy) base).a(row);

        if (base instanceof hI) {
            dE source = ((hI) base).a();

            if ((source != null) && (source.c() instanceof dy)) {
                index = source.n(index);
            }
        }

        return this.n(index);
    }

    /**
     * Returns the rows that fail the criterion. Rows come back unchanged when n() is false, the
     * criterion is null, its b() is false, or rows is empty. Only a column value of -2 reaches the
     * two tree-aware branches; other cases go to the base class.
     */
    @Override
    protected List a(hF model, List rows, com.jidesoft.f.l criteria, int numberOfCriteriaColumn) {
        if (this.n() && (criteria != null) && criteria.b() && !rows.isEmpty()) {
            hB table = (hB) gB.a(this, hB.class);
            bY groupingModel = (bY) gB.a(this.i, bY.class);

            if ((criteria instanceof gD) && (numberOfCriteriaColumn == -2) && (table != null)) {
                List filteredRows = new ArrayList();
                boolean fastMode = false;

                // When the model is neither an fy nor an fw, each row's node is fetched from the
                // hB table and wrapped in a new fy; the gD criterion is then tested on the node
                // itself, not on cell values.
                if (!(model instanceof fy) && !(model instanceof fw)) {
                    fastMode = true;
                }

                Iterator iterator = rows.iterator();

                while (iterator.hasNext()) {
                    Integer viewRow = (Integer) iterator.next();
                    int row = viewRow;
                    hF modelToUse;

                    if (fastMode) {
                        fp gridRow = table.k(gB.a(this.i, row, table));

                        modelToUse = new fy(gridRow);
                    } else {
                        modelToUse = model;
                    }

                    fp checkObj;

                    if (!(modelToUse instanceof fy)) {
                        checkObj = ((fw) modelToUse).a(row);
                    } else {
                        checkObj = ((fy) modelToUse).a();
                    }

                    boolean bMatch = criteria.a(checkObj);

                    if (!bMatch) {
                        filteredRows.add(Integer.valueOf(row));
                    }
                }

                return filteredRows;
            } else if ((criteria instanceof fk) && (groupingModel != null) && (numberOfCriteriaColumn == -2)) {
                List filteredRows = new ArrayList();
                int nColumnCount = this.i.getColumnCount();
                Iterator iterator = rows.iterator();

                while (iterator.hasNext()) {
                    Integer viewRow = (Integer) iterator.next();
                    int row = viewRow;
                    boolean bMatch = true;

                    // The criterion receives the column and row before each test, so a gx
                    // criterion knows which cell it is checking.
                    for (int col = 0; col < nColumnCount; col++) {
                        if (!this.g[col]) {
                            continue;
                        }

                        ((gx) criteria).a(col);
                        ((gx) criteria).b(row);

                        if (col == 0) {
                            // the first column only counts when the row's group entry is allowed
                            Set allowedSet = ((fk) criteria).i();

                            if (allowedSet != null) {
                                fp gridRow = groupingModel.k(gB.a(this.i, row, groupingModel));
                                int entry;

                                // A bW row takes its entry from h() at index o()-1; any other row
                                // uses the value gB.b gives for column 0 of the grouping model.
                                if (gridRow instanceof bW) {
                                    entry = ((bW) gridRow).h(((bW) gridRow).o() - 1);
                                } else {
                                    entry = gB.b(this.i, 0, groupingModel.c());
                                }

                                if (!allowedSet.contains(entry)) {
                                    continue;
                                }
                            }
                        }

                        Object elem = model.a(row, col);

                        if (!criteria.a(elem)) {
                            bMatch = false;
                            break;
                        }
                    }

                    if (!bMatch) {
                        filteredRows.add(Integer.valueOf(row));
                    }
                }

                return filteredRows;
            } else {
                return super.a(model, rows, criteria, numberOfCriteriaColumn);
            }
        } else {
            return rows;
        }
    }

    /**
     * Returns every node below node in breadth-first order, each wrapped in an fy. A V whose a()
     * is a dt accepted by gB.a(this, …) is left out together with everything beneath it. A node
     * whose j() is null yields an empty list.
     */
    private List collectChildNodes(cx node) {
        List children = new ArrayList();
        List nodes = node.j();

        if (nodes == null) {
            return new ArrayList();
        }

        for (Object node1 : nodes) {
            if (!(node1 instanceof V) || !(((V) node1).a() instanceof dt)
                    || !gB.a(this, (dt) ((V) node1).a())) {
                children.add(node1);
            }
        }

        // the list grows while it is walked, so all descendants are collected
        for (int index = 0; index < children.size(); ++index) {
            fp child = (fp) children.get(index);

            if (child instanceof cx) {
                nodes = ((cx) child).j();

                if (nodes == null) {
                    continue;
                }

                nodes = ((cx) child).j();
                for (Object node2 : nodes) {
                    if (!(node2 instanceof V) || !(((V) node2).a() instanceof dt)
                            || !gB.a(this, (dt) ((V) node2).a())) {
                        children.add(node2);
                    }
                }
            }
        }

        List viewChildren = new ArrayList();

        for (Object child : children) {
            viewChildren.add(new fy((fp) child));
        }

        return viewChildren;
    }

    /**
     * Tests one child node at its row in the hB model. With -2, every column flagged in g must
     * pass, and a gD criterion receives the node itself instead of a cell value; any other value
     * tests just that column.
     */
    private boolean matchesFilter(hB table, fy fyAdapter, com.jidesoft.f.l criterion, int matchingValue) {
        int rowInRoot = table.a(fyAdapter.a());

        if (matchingValue == -2) {
            int colCount = this.i.getColumnCount();
            boolean bMatch = true;

            for (int col = 0; col < colCount; col++) {
                if (!this.g[col]) {
                    continue;
                }

                if (criterion instanceof gx) {
                    ((gx) criterion).b(rowInRoot);
                    ((gx) criterion).a(col);
                }

                Object checkObj;

                if (criterion instanceof gD) {
                    checkObj = fyAdapter.a();
                } else {
                    checkObj = fyAdapter.a(rowInRoot, col);
                }

                if (!criterion.a(checkObj)) {
                    bMatch = false;
                    break;
                }
            }

            return bMatch;
        }

        if (criterion instanceof gx) {
            ((gx) criterion).b(rowInRoot);
            ((gx) criterion).a(matchingValue);
        }

        Object checkObj;

        if (criterion instanceof gD) {
            checkObj = fyAdapter.a();
        } else {
            checkObj = fyAdapter.a(rowInRoot, matchingValue);
        }

        return criterion.a(checkObj);
    }

    /**
     * With v() off, delegates once with all filters. With v() on, returns false when no filter is
     * supplied at all.
     */
    @Override
    protected boolean a(hF model, int row, List nominalColumnFilters, List requiredFilters, List[] columnFilters) {
        if (this.v()) {
            // the row passes as soon as any single filter lets it through
            List filterList = new ArrayList();
            List[] filterLists = new List[columnFilters.length];

            if ((nominalColumnFilters != null) && (nominalColumnFilters.size() > 0)) {
                for (Object item : nominalColumnFilters) {
                    com.jidesoft.f.l filter = (com.jidesoft.f.l) item;

                    filterList.clear();
                    filterList.add(filter);

                    if (this.checkVisibility(model, row, filterList, null, filterLists)) {
                        return true;
                    }
                }
            }

            if ((requiredFilters != null) && (requiredFilters.size() > 0)) {
                for (Object item : requiredFilters) {
                    com.jidesoft.f.l filter = (com.jidesoft.f.l) item;

                    filterList.clear();
                    filterList.add(filter);

                    if (this.checkVisibility(model, row, null, filterList, filterLists)) {
                        return true;
                    }
                }
            }

            // filterLists stays all null during the nominal and required passes. Here it is
            // cleared and only slot i holds the current filter, so each call sees exactly one
            // filter.
            for (int i = 0; i < columnFilters.length; i++) {
                List columnFilter = columnFilters[i];

                if ((columnFilter != null) && (columnFilter.size() > 0)) {
                    for (Object item : columnFilter) {
                        com.jidesoft.f.l filter = (com.jidesoft.f.l) item;

                        filterList.clear();
                        filterList.add(filter);

                        for (int j = 0; j < filterLists.length; j++) {
                            filterLists[j] = null;
                        }

                        filterLists[i] = filterList;

                        if (this.checkVisibility(model, row, null, null, filterLists)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } else {
            return this.checkVisibility(model, row, nominalColumnFilters, requiredFilters, columnFilters);
        }
    }

    /**
     * Caches the base-class result keyed by the row's node for fy and fw models, and by the model
     * object otherwise; a gy model always recomputes. The key ignores which filters were passed,
     * so an entry lasts until k() clears the cache (when q() is not 1) or loadSubtree evicts the
     * node.
     */
    protected boolean cacheVisibility(hF model, int row, List nominalColumnFilters, List requiredFilters,
            List[] columnFilters) {
        Boolean visible;
        boolean result;

        if (model instanceof fy) {
            visible = (Boolean) this.visibilityCache.get(((fy) model).a());

            if (visible != null) {
                return visible;
            }

            result = super.a(model, row, nominalColumnFilters, requiredFilters, columnFilters);
        } else if (model instanceof fw) {
            visible = (Boolean) this.visibilityCache.get(((fw) model).a(row));

            if (visible != null) {
                return visible;
            }

            result = super.a(model, row, nominalColumnFilters, requiredFilters, columnFilters);
        } else if (!(model instanceof gy)) {
            visible = (Boolean) this.visibilityCache.get(model);

            if (visible != null) {
                return visible;
            }

            result = super.a(model, row, nominalColumnFilters, requiredFilters, columnFilters);
        } else {
            result = super.a(model, row, nominalColumnFilters, requiredFilters, columnFilters);
        }

        if (model instanceof fy) {
            fp node = ((fy) model).a();

            this.visibilityCache.put(node, Boolean.valueOf(result));
            // a hidden node also hides its direct children
            if (this.v() && !result && (node instanceof cx)) {
                int childCount = ((cx) node).f();

                for (int i = 0; i < childCount; i++) {
                    this.visibilityCache.put(((cx) node).b(i), Boolean.FALSE);
                }
            }

            return result;
        }

        if (model instanceof fw) {
            fp node = ((fw) model).a(row);

            this.visibilityCache.put(node, Boolean.valueOf(result));
            if (this.v() && !result && (node instanceof cx)) {
                int childCount = ((cx) node).f();

                for (int i = 0; i < childCount; i++) {
                    this.visibilityCache.put(((cx) node).b(i), Boolean.FALSE);
                }
            }

            return result;
        }

        this.visibilityCache.put(model, Boolean.valueOf(result));
        return result;
    }

    /**
     * Falls back to plain cacheVisibility when the chain has no hB, or when it is a g whose a() is
     * false. A row with no node counts as visible.
     */
    protected boolean checkVisibility(hF model, int row, List nominalColumnFilters, List requiredFilters,
            List[] columnFilters) {
        TableModel root = gB.a(this, hB.class);

        if ((root instanceof g) && !((g) root).a()) {
            return this.cacheVisibility(model, row, nominalColumnFilters, requiredFilters, columnFilters);
        }

        if (!(root instanceof hB)) {
            return this.cacheVisibility(model, row, nominalColumnFilters, requiredFilters, columnFilters);
        }

        hB table = (hB) root;
        fp gridRow;

        if (!(model instanceof fy)) {
            int nodeRow = gB.a(this.i, row, root);

            gridRow = table.k(nodeRow);
        } else {
            gridRow = ((fy) model).a();
        }

        if (gridRow == null) {
            return true;
        }

        // rootRow is true for any node that is not a cx with c() true, which skips the child check
        // below. isRootRow marks a node directly under D(), which skips the ancestor walk.
        boolean rootRow = !(gridRow instanceof cx) || !((cx) gridRow).c();
        boolean isRootRow = gridRow.l() == table.D();
        boolean bMatch = this.cacheVisibility((model instanceof fy) ? model : new fy(gridRow), row,
                nominalColumnFilters, requiredFilters, columnFilters);
        fp parent = (fp) gridRow.l();

        // For node C under B under A under the root, C, B and A must each pass, and the first
        // failing ancestor returns false. Checks go through the cache, so an ancestor shared by
        // several rows is computed once.
        if (bMatch && this.v() && !isRootRow) {
            while ((parent != null) && (parent != table.D())) {
                bMatch = this.cacheVisibility(new fy(parent), table.a(parent), nominalColumnFilters,
                        requiredFilters, columnFilters);

                if (!bMatch) {
                    return false;
                }

                parent = (fp) parent.l();
            }
        }

        // With w() on, a passing node that is a cx with c() true also needs every direct child to
        // pass; the first failing child returns false.
        if (bMatch && !rootRow && this.w()) {
            for (int i = 0; i < ((cx) gridRow).f(); i++) {
                fp node = (fp) ((cx) gridRow).b(i);

                if (!this.cacheVisibility(new fy(node), table.a(node), nominalColumnFilters, requiredFilters,
                        columnFilters)) {
                    return false;
                }
            }

            return true;
        }

        return bMatch;
    }
}
