/*
 * Lays out a command bar pane's children in one of two ways: on a single line, hiding the ones
 * that do not fit, or wrapped over several rows at precomputed break points. checkRequests builds
 * per-child size requirements from getComponents. Once per invalidation, calculateResult turns
 * them into a list of candidate wrappings, one per row count, each with its break indices, width
 * and height. getActualSize and preferredLayoutSize pick one candidate by available width or
 * height, store its breaks in _splits and push its row count to the pane. layoutContainer then
 * places the children row by row from those breaks, and every entry point rejects any container
 * other than the one given to the constructor.
 */
package com.jidesoft.action;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SizeRequirements;
import javax.swing.SwingConstants;

/* package */ class CommandBarPaneLayout implements LayoutManager2, Serializable, SwingConstants {
    /**
     * Maps each component to its Integer hidden order from the addLayoutComponent constraints;
     * absent or non-Integer constraints count as 0, and the entry leaves when the component is
     * removed.
     */
    private HashMap _hiddenOrder = new HashMap();

    /**
     * Size chosen by the last getActualSize call, insets included; preferredLayoutSize returns it
     * unchanged until invalidateLayout clears it.
     */
    private Dimension _savePreferredDimension;

    /**
     * Indices into the getComponents list at which a new row begins, taken from a Result; null
     * until a candidate is chosen, and invalidateLayout leaves it in place.
     */
    private int[] _splits;

    /**
     * Compared with the orientation argument of getActualSize; any other value makes that method
     * size by height.
     */
    public static final int X_AXIS = 0;

    public static final int Y_AXIS = 1;

    public static final int LINE_AXIS = 2;

    public static final int PAGE_AXIS = 3;

    /**
     * The single container this layout serves; checkContainer throws for any other.
     */
    private Container _target;

    /**
     * Per-child width requirements in getComponents order, all with alignment 0, rebuilt lazily by
     * checkRequests and not serialized.
     */
    private transient SizeRequirements[] xChildren;

    /**
     * Height counterpart of xChildren, read by layoutContainer to find each row's tallest child.
     */
    private transient SizeRequirements[] yChildren;

    /**
     * Sum of the children's widths, which is the width of a single-row layout and the upper bound
     * of the wrapping search.
     */
    private transient SizeRequirements xTotal;

    /**
     * With every child aligned at 0, this holds the tallest child's height, used as the uniform
     * row height in results and in multi-row layout.
     */
    private transient SizeRequirements yTotal;

    /**
     * Chooses a precomputed wrapping that suits the space inside the insets and makes it current:
     * its breaks go to _splits, its row count to the pane, and its size plus insets is cached as
     * the preferred size and returned at (x, y). Horizontal orientation searches by width, any
     * other by height; the long arithmetic caps the sums at Integer.MAX_VALUE. For example, with a
     * one-row result of width 120 and a two-row result of width 70, an inner width of 100 in
     * incremental mode selects the two-row one.
     */
    public Rectangle getActualSize(Container target, int x, int y, int availableWidth, int availableHeight, int orientation, boolean isCompact, boolean isIncremental) {
        CommandBarPane commandBarPane = (CommandBarPane) target;
        Insets insets = target.getInsets();
        int actualSizeWidth = (int) Math.min((long) 0 + availableWidth - insets.left - insets.right, Integer.MAX_VALUE);
        int actualSizeHeight = (int) Math.min((long) 0 + availableHeight - insets.top - insets.bottom, Integer.MAX_VALUE);
        // Rebuilds the requirements and the result list if invalidateLayout cleared them, so
        // _result is non-null below.
        checkRequests();
        int width, height;
        if (orientation == X_AXIS) {
            int index = retrieveByWidth(actualSizeWidth, isIncremental);
            Result result = _result.get(index);
            width = result.width;
            height = result.height;
            _splits = result.splits;
            commandBarPane.setPreferredRowCount(result.rowCount);
        } else {
            int index = retrieveByHeight(actualSizeHeight, isIncremental);
            Result result = _result.get(index);
            width = result.width;
            height = result.height;
            _splits = result.splits;
            commandBarPane.setPreferredRowCount(result.rowCount);
        }
        width = (int) Math.min((long) 0 + width + insets.left + insets.right, Integer.MAX_VALUE);
        height = (int) Math.min((long) 0 + height + insets.top + insets.bottom, Integer.MAX_VALUE);
        _savePreferredDimension = new Dimension(width, height);
        return new Rectangle(x, y, width, height);
    }

    /**
     * Largest preferred child width, or 0 for no children; no row can be narrower than its widest
     * child, so calculateResult stops its width search here.
     */
    private int getMinWidth(SizeRequirements[] childReqs) {
        int width = 0;
        for (int i = 0; i < childReqs.length; i++) {
            SizeRequirements req = childReqs[i];
            if (width < req.preferred) {
                width = req.preferred;
            }
        }
        return width;
    }

    /**
     * Constructs a layout manager for the given container.
     *
     * @param target    the container that needs to be laid out
     */
    public CommandBarPaneLayout(Container target) {
        _target = target;
    }

    /**
     * Reinitializes the layout manager.
     *
     * @param target the specified component being laid out
     */
    public synchronized void invalidateLayout(Container target) {
        // Nulls the size caches and the result list so the next size query rebuilds them from the
        // children's current sizes; _splits survives, so layoutContainer keeps the last chosen row
        // breaks until a new candidate is picked.
        synchronized (target.getTreeLock()) {
            checkContainer(target);
            xChildren = null;
            yChildren = null;
            xTotal = null;
            yTotal = null;
            _savePreferredDimension = null;
            _result = null;
        }
    }

    /**
     * Not used by this class.
     *
     * @param name the name of the component
     * @param comp the component
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Removes the hidden order registered for the component.
     *
     * @param comp the component
     */
    public void removeLayoutComponent(Component comp) {
        synchronized (comp.getTreeLock()) {
            _hiddenOrder.remove(comp);
        }
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        // Records the order used by sortComponentByOrder: an Integer constraint is stored as
        // given, anything else, null included, as 0.
        synchronized (comp.getTreeLock()) {
            if (constraints instanceof Integer) {
                _hiddenOrder.put(comp, constraints);
            } else {
                _hiddenOrder.put(comp, 0);
            }
        }
    }

    /**
     * Returns the requested size of the container given the components it contains. This is the sum of the spans of the
     * children along the primary axis and the maximum non-aligned span along the orthogonal axis.
     *
     * @param target the container that needs to be laid out
     * @return the dimension of the container
     */
    public Dimension preferredLayoutSize(Container target) {
        // A size fixed by getActualSize wins over any computation here.
        if (_savePreferredDimension != null)
            return _savePreferredDimension;
        Dimension dim = new Dimension(0, 0);
        synchronized (target.getTreeLock()) {
            checkContainer(target);
            checkRequests();
            // If the target is not a CommandBarPane, the size stays 0 by 0 before insets.
            if (_target instanceof CommandBarPane) {
                CommandBarPane commandBarPane = (CommandBarPane) _target;
                if (commandBarPane.isUsePreferredRowCount()) {
                    // With no breaks chosen yet, a default candidate is picked as if 200 pixels
                    // were available: the first candidate (fewest rows) no wider than 200, or the
                    // last one if none is.
                    if (_splits == null) {
                        int index = retrieveByWidth(200, true);
                        Result result = _result.get(index);
                        _splits = result.splits;
                        commandBarPane.setPreferredRowCount(result.rowCount);
                    }
                    // Size of the candidate whose row count equals the pane's preferred row count,
                    // or 0 by 0 when no candidate has that count.
                    dim = getPreferredSizeByRowCount(commandBarPane.getPreferredRowCount());
                } else {
                    // Single-line size: the summed preferred widths by the tallest preferred
                    // height.
                    dim = new Dimension(xTotal.preferred, yTotal.preferred);
                }
            }
        }
        Insets insets = target.getInsets();
        dim.width = (int) Math.min((long) dim.width + insets.left + insets.right, Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + insets.top + insets.bottom, Integer.MAX_VALUE);
        return dim;
    }

    /**
     * Returns the minimum size of the container given the components it contains.
     *
     * @param target the component to be laid out
     * @return a <code>Dimension</code> object containing the minimum dimensions
     */
    public Dimension minimumLayoutSize(Container target) {
        Dimension dim = new Dimension(0, 0);
        synchronized (target.getTreeLock()) {
            checkRequests();
            checkContainer(target);

            // Along the line, the minimum is the preferred extent of the first component after
            // sorting by hidden order, highest first. Across the line, it is the largest minimum
            // height when horizontal, or the summed minimum widths when vertical.
            Vector components = sortComponentByOrder();
            checkRequests();
            if (_target instanceof CommandBarPane) {
                if (((CommandBarPane) _target).getOrientation() == SwingConstants.HORIZONTAL) {
                    dim = new Dimension(components.size() == 0 ? 0 : ((Component) components.get(0)).getPreferredSize().width, yTotal.minimum);
                } else {
                    dim = new Dimension(xTotal.minimum, components.size() == 0 ? 0 : ((Component) components.get(0)).getPreferredSize().height);
                }
            }
        }
        Insets insets = target.getInsets();
        dim.width = (int) Math.min((long) dim.width + insets.left + insets.right, Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + insets.top + insets.bottom, Integer.MAX_VALUE);
        return dim;
    }

    /**
     * Returns the maximum size of the container given the components it contains. This is equal to the spans of the
     * children along the primary axis and the maximum non-aligned span along the orthogonal axis.
     *
     * @param target the component to be laid out
     * @return a <code>Dimension</code> object containing the maximum dimensions
     */
    public Dimension maximumLayoutSize(Container target) {
        Dimension dim;
        synchronized (target.getTreeLock()) {
            checkContainer(target);
            checkRequests();
            // The maximum is the summed maximum widths by the largest maximum height, unaffected
            // by wrapping.
            dim = new Dimension(xTotal.maximum, yTotal.maximum);
        }
        Insets insets = target.getInsets();
        dim.width = (int) Math.min((long) dim.width + insets.left + insets.right, Integer.MAX_VALUE);
        dim.height = (int) Math.min((long) dim.height + insets.top + insets.bottom, Integer.MAX_VALUE);
        return dim;
    }

    /**
     * Returns the alignment along the x axis.
     *
     * @param target the container being laid out
     * @return the horizontal alignment of the children
     */
    public synchronized float getLayoutAlignmentX(Container target) {
        checkContainer(target);
        checkRequests();
        return xTotal.alignment;
    }

    /**
     * Returns the alignment along the y axis.
     *
     * @param target the container being laid out
     * @return the vertical alignment of the children
     */
    public synchronized float getLayoutAlignmentY(Container target) {
        checkContainer(target);
        checkRequests();
        return yTotal.alignment;
    }

    /**
     * Called by the AWT when the specified container needs to be laid out.
     *
     * @param target the container to lay out
     * @throws java.awt.AWTError if the target isn't the container specified to this layout's constructor
     */
    public void layoutContainer(Container target) {
        // Invisible targets keep their children's previous bounds.
        if (!target.isVisible()) {
            return;
        }
        synchronized (target.getTreeLock()) {
            checkContainer(target);
            CommandBarPane commandBarPane = (CommandBarPane) target;
            Dimension size = _target.getSize();
            Insets insets = _target.getInsets();
            size.width -= insets.left + insets.right;
            size.height -= insets.top + insets.bottom;
            int availableWidth = size.width;
            int availableHeight = size.height;
            // cursorX starts at insets.top and carries the vertical position, and cursorY starts
            // at insets.left and carries the horizontal position, as the setBounds calls show.
            int cursorX = insets.top;
            int cursorY = insets.left;
            if (!commandBarPane.isUsePreferredRowCount()) {
                Vector components = getComponents();
                int visibleComponentCount = components.size();
                if (commandBarPane.getOrientation() == SwingConstants.HORIZONTAL) {
                    // Subtracts preferred widths in order until the space runs out: an exact fit
                    // at index i keeps 0..i, an overshoot at i keeps 0..i-1, and no overshoot
                    // keeps all. For example, with 100 pixels and widths 40, 40, 40 the remainder
                    // goes 60, 20, -20, so the count becomes 1 and components 0 and 1 are placed.
                    for (int i = 0; i < components.size(); i++) {
                        Component component = (Component) components.get(i);
                        availableWidth -= component.getPreferredSize().width;
                        if (availableWidth == 0) {
                            visibleComponentCount = i;
                            break;
                        } else if (availableWidth < 0) {
                            visibleComponentCount = i - 1;
                            break;
                        }
                    }
                    // The pane's hidden set is emptied and rebuilt on every layout, so components
                    // that fit again leave it.
                    if (_target instanceof CommandBarPane) {
                        ((CommandBarPane) _target).removeAllHiddenComponents();
                    }
                    for (int i = 0; i < components.size(); i++) {
                        Component component = (Component) components.get(i);
                        if (components.indexOf(component) == -1) {
                            continue;
                        }
                        // Components past the cutoff go to the pane's hidden set instead of
                        // receiving bounds.
                        if (components.indexOf(component) > visibleComponentCount) {
                            if (_target instanceof CommandBarPane) {
                                ((CommandBarPane) _target).addHiddenComponent(component);
                            }
                        } else {
                            // A component kept visible whose parent is no longer this pane is
                            // first taken out of the pane's hidden set.
                            if (component.getParent() != _target && _target instanceof CommandBarPane) {
                                ((CommandBarPane) _target).removeHiddenComponent(component);
                            }
                            component.setVisible(true);
                            Dimension dim = component.getPreferredSize();
                            // Each visible component gets its preferred width and the full inner
                            // height, placed left to right.
                            component.setBounds(cursorY, cursorX, dim.width, availableHeight);
                            cursorY += dim.width;
                        }
                    }
                } else {
                    // Same cutoff as the horizontal branch, using preferred heights against the
                    // inner height.
                    for (int i = 0; i < components.size(); i++) {
                        Component component = (Component) components.get(i);
                        availableHeight -= component.getPreferredSize().height;
                        if (availableHeight == 0) {
                            visibleComponentCount = i;
                            break;
                        } else if (availableHeight < 0) {
                            visibleComponentCount = i - 1;
                            break;
                        }
                    }
                    if (_target instanceof CommandBarPane) {
                        ((CommandBarPane) _target).removeAllHiddenComponents();
                    }
                    for (int i = 0; i < components.size(); i++) {
                        Component component = (Component) components.get(i);
                        if (components.indexOf(component) == -1) {
                            continue;
                        }
                        if (components.indexOf(component) > visibleComponentCount) {
                            if (_target instanceof CommandBarPane) {
                                ((CommandBarPane) _target).addHiddenComponent(component);
                            }
                        } else {
                            if (component.getParent() != _target && _target instanceof CommandBarPane) {
                                ((CommandBarPane) _target).removeHiddenComponent(component);
                            }
                            component.setVisible(true);
                            Dimension dim = component.getPreferredSize();
                            // Vertical counterpart: preferred height and full inner width, stacked
                            // top to bottom.
                            component.setBounds(cursorY, cursorX, availableWidth, dim.height);
                            cursorX += dim.height;
                        }
                    }
                }
            } else {
                Vector components = getComponents();
                int cursorLeft = cursorY;
                int splitIndex = 0;
                int lineHeight = 0;

                checkRequests();

                // Same default choice as preferredLayoutSize when no breaks were chosen: the first
                // candidate no wider than 200, else the one with the most rows.
                if (_splits == null) {
                    int index = retrieveByWidth(200, true);
                    Result result = _result.get(index);
                    int width = result.width;
                    int height = result.height;
                    _splits = result.splits;
                    commandBarPane.setPreferredRowCount(result.rowCount);
                }
                for (int i = 0; i < components.size(); i++) {
                    // Reaching the next break index starts a new row: the vertical position grows
                    // by the uniform row height yTotal.preferred, and the horizontal position
                    // returns to the left inset.
                    if (_splits != null && splitIndex <= _splits.length - 1 && i == _splits[splitIndex]) {
                        lineHeight = 0;
                        cursorX += yTotal.preferred;
                        cursorY = cursorLeft;
                        splitIndex++;
                    }

                    // calculate row height
                    if (lineHeight == 0) {
                        // A row runs to the next break or to the last component. Its height is the
                        // tallest preferred height within it, computed at the row's first
                        // component, and every child in the row is stretched to it.
                        int nextSplitIndex = Math.min((_splits != null && splitIndex <= _splits.length - 1) ? _splits[splitIndex] : components.size(), components.size());
                        for (int j = i; j < nextSplitIndex; j++) {
                            if (lineHeight < yChildren[j].preferred) {
                                lineHeight = yChildren[j].preferred;
                            }
                        }
                    }

                    Component c = (Component) components.get(i);
                    Dimension dim = c.getPreferredSize();
                    // Children keep their preferred widths and sit side by side; a row is not
                    // clipped to the inner width.
                    c.setBounds(cursorY, cursorX, dim.width, lineHeight);
                    cursorY += dim.width;
                }
            }
        }
    }

    /**
     * Hidden order registered for the component, or 0 when none was recorded.
     */
    int getHiddenOrder(Object component) {
        Object o = _hiddenOrder.get(component);
        if (o != null) {
            return (Integer) o;
        }
        else {
            return 0;
        }

    }

    /**
     * Returns a new Vector of the laid-out components sorted by descending hidden order; the
     * container's own child order is not changed.
     */
    Vector sortComponentByOrder() {
        Vector components = getComponents();
        Collections.sort(components, new Comparator() {
            public int compare(Object o1, Object o2) {
                if (getHiddenOrder(o1) > getHiddenOrder(o2))
                    return -1;
                else if (getHiddenOrder(o1) < getHiddenOrder(o2))
                    return 1;
                else
                    return -1;
            }
        });
        return components;
    }

    /**
     * Children in container order, except a CommandBarSeparator in first position, which is left
     * out of sizing and layout; indices in _splits, xChildren and yChildren all refer to this
     * list.
     */
    protected Vector getComponents() {
        Vector v = new Vector();
        for (int i = 0; i < _target.getComponentCount(); i++) {
            Component component = _target.getComponent(i);
            if (i == 0 && component instanceof CommandBarSeparator) {
                continue;
            }
            v.add(component);
        }
        return v;
    }

    // package private methods

    void checkContainer(Container target) {
        // Throws AWTError when asked about a container other than its own, since all caches
        // describe that one.
        if (_target != target) {
            throw new AWTError("CommandBarLayout can't be shared");
        }
    }

    void checkRequests() {
        // Requirements are rebuilt only after invalidateLayout nulls them. calculateResult runs on
        // every call but returns at once while _result is set.
        if ((xChildren == null) || (yChildren == null)) {
            Vector components = getComponents();
            int c = components.size();
            xChildren = new SizeRequirements[c];
            yChildren = new SizeRequirements[c];
            for (int i = 0; i < c; i++) {
                Component component = (Component) components.get(i);
                Dimension min = component.getMinimumSize();
                Dimension pref = component.getPreferredSize();
                Dimension max = component.getMaximumSize();

                xChildren[i] = new SizeRequirements(min.width, pref.width, max.width, 0.0f);
                yChildren[i] = new SizeRequirements(min.height, pref.height, max.height, 0.0f);
            }
            xTotal = SizeRequirements.getTiledSizeRequirements(xChildren);
            yTotal = SizeRequirements.getAlignedSizeRequirements(yChildren);
        }
        calculateResult(xChildren);
    }

    /**
     * Candidate wrappings, ordered by strictly increasing row count and so by increasing height;
     * null until calculateResult runs, and null again after invalidateLayout.
     */
    private List<Result> _result = null;

    /**
     * Tries each row width from the single-row total down to the widest child. For each, it
     * estimates a row count, then raises a limit from total/rowCount upward, breaking a row
     * whenever the next child would pass the limit while fewer than rowCount-1 breaks exist. Each
     * pass lowers the search's upper bound to the widest row it produced. For children 30, 40, 50,
     * a try of 119 estimates 2 rows, and the passes end with breaks at [2], giving rows of 70 and
     * 50 and a stored 2-row result of width 70.
     */
    private void calculateResult(SizeRequirements[] childReqs) {
        if (_result != null) return;
        int minWidth;
        _result = new Vector<Result>();
        minWidth = getMinWidth(childReqs);
        for (int i = xTotal.preferred; i >= minWidth; i--) {
            int rowCount = getEstimateRowCount(childReqs, i);
            int preferredWidth = i;
            int startWidth = xTotal.preferred / rowCount;
            int maxWidth, count = 0;
            int[] splits = new int[childReqs.length];
            for (maxWidth = startWidth; maxWidth <= preferredWidth; maxWidth++) {
                count = 0;
                int width = 0;
                int realMaxWidth = 0;
                for (int j = 0; j < childReqs.length; j++) {
                    if (count < rowCount - 1 && width + childReqs[j].preferred > maxWidth) {
                        splits[count] = j;
                        count++;
                        if (realMaxWidth < width) {
                            realMaxWidth = width;
                        }
                        width = 0;
                    }
                    width += childReqs[j].preferred;
                }
                if (realMaxWidth < width) {
                    realMaxWidth = width;
                }
                // the widest row found becomes the new upper bound of the search
                preferredWidth = realMaxWidth;
            }
            int realRowCount = count + 1;
            // A row count at or below the list size cannot be new, since each stored entry's row
            // count exceeds its index.
            if (realRowCount <= _result.size()) continue; // ignore
            // Only a row count above the last stored one is added, which keeps the list ordered
            // and free of duplicate counts.
            if ((_result.size() == 0 || (count >= _result.get(_result.size() - 1).rowCount))) {
                Result result = new Result();
                result.rowCount = realRowCount;
                result.width = preferredWidth;
                result.splits = new int[count];
                System.arraycopy(splits, 0, result.splits, 0, count);
                result.width = preferredWidth;
                // The height assumes every row is as tall as the tallest child.
                result.height = result.rowCount * yTotal.preferred;
                _result.add(result);
            }
        }
    }

    /**
     * In compact mode, returns the first (fewest rows) candidate whose width fits, else the last.
     * Otherwise it scans from the most rows down and returns the first candidate wider than the
     * space, else index 0. For candidate widths 120 and 70 and 100 pixels of space, compact picks
     * index 1 and non-compact picks index 0.
     */
    private int retrieveByWidth(int actualSizeWidth, boolean isCompact) {
        if (isCompact) {
            for (int i = 0; i < _result.size(); i++) {
                Result result = _result.get(i);
                if (actualSizeWidth >= result.width) {
                    return i;
                }
            }
        } else {
            for (int i = _result.size() - 1; i >= 0; i--) {
                Result result = _result.get(i);
                if (result.width > actualSizeWidth) {
                    return i;
                }
            }
        }
        return isCompact ? _result.size() - 1 : 0;
    }

    /**
     * In compact mode, returns the candidate with the most rows whose height fits, else 0.
     * Otherwise it returns the first candidate taller than the space, else the last. With
     * candidate heights 20 and 40 and 30 pixels of space, compact picks index 0 and non-compact
     * picks index 1.
     */
    private int retrieveByHeight(int actualSizeHeight, boolean isCompact) {
        if (isCompact) {
            for (int i = _result.size() - 1; i >= 0; i--) {
                Result result = _result.get(i);
                if (actualSizeHeight >= result.height) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < _result.size(); i++) {
                Result result = _result.get(i);
                if (result.height > actualSizeHeight) {
                    return i;
                }
            }
        }
        return isCompact ? 0 : _result.size() - 1;
    }

    /**
     * Smallest row count n, from 1 up to one less than the child count, such that the width holds
     * total/n with integer division; returns -1 when none qualifies, including when there is a
     * single child. For a total of 120, a width of 119 gives 2, since 119 is below 120 but at
     * least 60.
     */
    private int getEstimateRowCount(SizeRequirements[] childReqs, int availableWidth) {
        for (int i = 1; i < childReqs.length; i++) {
            if (availableWidth >= xTotal.preferred / i) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the candidate with exactly this row count, returning its width and height.
     */
    Dimension getPreferredSizeByRowCount(int rowCount) {
        if (rowCount < 1)
            rowCount = 1; // at least 1 row so it's not hidden completely
        for (Iterator iterator = _result.iterator(); iterator.hasNext();) {
            Result result = (Result) iterator.next();
            if (result.rowCount == rowCount) {
                return new Dimension(result.width, result.height);
            }
        }
        return new Dimension(0, 0);
    }

    /**
     * The result for calculating the nearest row count and split object for split components. This is used in command bars. Command bar can wrap objects. This class stores
     * the pre-calculation result for how objects are distributed when there are multiple rows.
     */
    private static class Result {
        /**
         * The index of the split. The pair of split indices items are split points. For example, #3 means the command bar will start a new row before the component with
         * index 3. #5 means the next row will start before the component whose index is 5.
         */
        int[] splits;

        /**
         * The row count.
         */
        int rowCount;

        /**
         * The preferred width.
         */
        int width;

        /**
         * The preferred height.
         */
        int height;
    }

}
