/*
 * A panel that holds command-bar components and lays them out with its own CommandBarPaneLayout,
 * which also computes getActualSize. A horizontal or vertical orientation is pushed down to the
 * children when it changes. A separate list tracks hidden components: adding one to the list
 * detaches it from the panel, and removing it from the list puts it back. As a MenuElement, its
 * sub-elements are its MenuElement children, its menu event callbacks do nothing, and it reports
 * that it is not a menu bar.
 */
package com.jidesoft.action;

import com.jidesoft.swing.Alignable;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.TopLevelMenuContainer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;

class CommandBarPane extends JPanel implements Alignable, SwingConstants, MenuElement, TopLevelMenuContainer {
    protected int _orientation = HORIZONTAL;

    /**
     * Stored as given, with no range check. Whether it applies is kept in a separate flag.
     */
    private int _preferredRowCount;
    private boolean _usePreferredRowCount;
    /**
     * Holds no duplicates, because addHiddenComponent checks contains first.
     */
    private ArrayList _hiddenComponents = new ArrayList();
    private CommandBarPaneLayout _layout;

    public CommandBarPane() {
        setBorder(BorderFactory.createEmptyBorder());
        // The layout is kept in a field so that getActualSize can delegate to the same instance.
        _layout = new CommandBarPaneLayout(this);
        setLayout(_layout);
    }

    public boolean supportVerticalOrientation() {
        return true;
    }

    public boolean supportHorizontalOrientation() {
        return true;
    }

    /**
     * The value is checked before any state changes, so an invalid value throws and leaves the
     * panel untouched. Setting the same value again fires no event and does no relayout.
     */
    public void setOrientation(int orientation) {
        checkOrientation(orientation);

        int oldValue = _orientation;
        if (_orientation != orientation) {
            _orientation = orientation;
            JideSwingUtilities.setChildrenOrientationOf(this, orientation);
            firePropertyChange("orientation", oldValue, orientation);
            revalidate();
            repaint();
        }
    }

    public int getOrientation() {
        return _orientation;
    }

    /**
     * Accepts only VERTICAL and HORIZONTAL. Any other int throws IllegalArgumentException.
     */
    protected void checkOrientation(int orientation) {
        switch (orientation) {
            case VERTICAL:
            case HORIZONTAL:
                break;
            default:
                throw new IllegalArgumentException("orientation must be one of: VERTICAL, HORIZONTAL");
        }
    }

    public int getPreferredRowCount() {
        return _preferredRowCount;
    }

    public void setPreferredRowCount(int preferredRowCount) {
        _preferredRowCount = preferredRowCount;
    }

    public boolean isUsePreferredRowCount() {
        return _usePreferredRowCount;
    }

    public void setUsePreferredRowCount(boolean usePreferredRowCount) {
        _usePreferredRowCount = usePreferredRowCount;
    }

    public Component[] getHiddenComponents() {
        // Returns a new array, so changing it does not change the list.
        return (Component[]) _hiddenComponents.toArray(new Component[_hiddenComponents.size()]);
    }

    /**
     * The component is recorded once and, if it is currently a child, removed from the panel, so
     * it stops being laid out.
     */
    public void addHiddenComponent(Component hiddenComponent) {
        if (!_hiddenComponents.contains(hiddenComponent)) {
            _hiddenComponents.add(hiddenComponent);
        }
        if (hiddenComponent.getParent() == this) { // is visible
            remove(hiddenComponent);
        }
    }

    /**
     * A component that is not a child is appended as the last child, whatever its earlier position
     * was.
     */
    public void removeHiddenComponent(Component hiddenComponent) {
        if (_hiddenComponents.contains(hiddenComponent)) {
            _hiddenComponents.remove(hiddenComponent);
        }
        if (hiddenComponent.getParent() != this) { // is removed
            add(hiddenComponent);
        }
    }

    /**
     * Only the list is cleared. Components removed earlier by addHiddenComponent are not added
     * back.
     */
    public void removeAllHiddenComponents() {
        _hiddenComponents.clear();
    }

    public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager) {
    }

    public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager) {
    }

    public void menuSelectionChanged(boolean isIncluded) {
    }

    /**
     * Keeps child order and skips children that are not MenuElements. With no such children it
     * returns an empty array.
     */
    public MenuElement[] getSubElements() {
        Vector tempElements = new Vector();
        Component tempMenuElement;

        int c = getComponentCount();

        for (int i = 0; i < c; ++i) {
            tempMenuElement = getComponent(i);
            if (tempMenuElement instanceof MenuElement) {
                tempElements.addElement(tempMenuElement);
            }
        }

        MenuElement result[] = new MenuElement[tempElements.size()];
        c = tempElements.size();
        for (int i = 0; i < c; ++i) {
            result[i] = (MenuElement) tempElements.elementAt(i);
        }
        return result;
    }

    public Component getComponent() {
        return this;
    }

    /**
     * Delegates to the layout, passing this panel as the container.
     */
    public Rectangle getActualSize(int width, int height, int gap, int xMargin, int yMargin, boolean protruding, boolean exactly) {
        return _layout.getActualSize(this, width, height, gap, xMargin, yMargin, protruding, exactly);
    }

    public boolean isMenuBar() {
        return false;
    }
}
