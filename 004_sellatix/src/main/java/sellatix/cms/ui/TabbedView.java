/*
 * Defines an abstract Swing tabbed pane whose tabs can be Pane components, and each Pane may hold
 * another TabbedView of sub-tabs, so the tabs form a tree. getTabHierarchy walks that tree
 * depth-first and returns every path from the top tab down. changeTab follows one such path by
 * name, selecting a tab at each level before descending to the next. Subclasses supply the model,
 * lifecycle, tab switching by index and error display.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.util.EID;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class TabbedView extends JTabbedPane implements ChangeListener {

    public final static int kNETWORK_LEVEL = 0;

    public final static int kSHELF_LEVEL = 1;

    public final static int kCARD_LEVEL = 2;

    public final static int kPORT_LEVEL = 3;

    protected boolean showing = false;

    public static final Dimension TABBED_VIEW_DIM = new Dimension(800, 350);

    public static final Dimension TABBED_VIEW_MIN_DIM = new Dimension(800, 200);

    public abstract IModel getUiModel();

    public abstract Dimension getMinimumSize();

    public abstract Pane getCurrentPane();

    public abstract void initialize();

    public abstract void stateChanged(ChangeEvent ce);

    public abstract void setShowing(boolean showing)
            throws Exception, AbstractLeavePageException;

    public abstract void showAndCatchException();

    public abstract void destroy();

    /**
     * The body is empty, so this string-title variant shows nothing unless a subclass overrides
     * it.
     */
    public void displayErrorDialog(TabbedView tv, Exception e, String title) {
    }

    public abstract void displayErrorDialog(TabbedView tv, Exception e, EID key);

    protected IModel uiModel;

    public abstract boolean changeTab(int tab) throws AbstractLeavePageException;

    /**
     * Returns null unless overridden, so callers must handle a view that has no observable.
     */
    public Observable getObservable() {
        return null;
    }

    /**
     * Flattens the tree into one row per Pane tab, each row holding the tab names from the top
     * down. With top tab A holding sub-tabs B and C, the result is {A}, {A,B}, {A,C}, and a parent
     * row always comes before its children.
     */
    public String[][] getTabHierarchy() {
        ArrayList tabHierarchy = new ArrayList();
        getTabHierarchyImpl(this, new ArrayList(), tabHierarchy);
        String[][] retval = new String[tabHierarchy.size()][];
        for (int i = 0; i < tabHierarchy.size(); i++) {
            Object[] entry = ((ArrayList) tabHierarchy.get(i)).toArray();
            retval[i] = new String[entry.length];
            for (int j = 0; j < entry.length; j++)
                retval[i][j] = (String) entry[j];
        }
        return retval;
    }

    private void getTabHierarchyImpl(TabbedView tabbedView, ArrayList parent, ArrayList tabHierarchy) {
        Component[] tabs = tabbedView.getComponents();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] instanceof Pane) {
                // Each Pane gets its own copy of the prefix, because this list is both stored as a
                // finished row and passed down as the prefix for deeper rows. Reusing parent would
                // make sibling rows share one list and overwrite each other.
                ArrayList clone = new ArrayList(parent);
                clone.add(tabs[i].getName());
                tabHierarchy.add(clone);
                TabbedView subTabbedView = ((Pane) tabs[i]).getSubTabs();
                if (subTabbedView != null)
                    getTabHierarchyImpl(subTabbedView, clone, tabHierarchy);
            }
        }
    }

    /** Selects the tab path of a view name's sub-tab locations, as changeTab(String[]) does. */
    public boolean changeTab(ViewName.Location[] tabs) {
        String[] names = new String[tabs.length];
        for (int i = 0; i < tabs.length; i++)
            names[i] = tabs[i].getName();
        return changeTab(names);
    }

    /**
     * Returns true only once the last name is selected. It returns false for an empty array, an
     * unknown tab title, a missing Pane or a Pane without sub-tabs, and any tabs already selected
     * at upper levels stay selected.
     */
    public boolean changeTab(String[] tabs) {
        int depth = 0;
        TabbedView currView = this;
        if (tabs.length == 0)
            return false;
        while (true) {
            // The tab is found by its title here, but the Pane to descend into is found below by
            // component name, so both must equal the same string.
            int index = currView.indexOfTab(tabs[depth]);
            if (index == -1)
                return false;
            currView.setSelectedIndex(index);
            // The last level needs no Pane, so a leaf tab without sub-tabs can end the path.
            if (depth == tabs.length - 1) {
                return true;
            }
            Pane pane = null;
            Component[] comps = currView.getComponents();
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof Pane)
                    if (comps[i].getName().equals(tabs[depth])) {
                        pane = (Pane) comps[i];
                        break;
                    }
            }
            if (pane != null) {
                currView = pane.getSubTabs();
                if (currView == null)
                    return false;
            } else
                return false;
            depth++;
        }
    }
}
