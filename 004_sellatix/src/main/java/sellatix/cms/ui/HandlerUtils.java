package sellatix.cms.ui;

import sellatix.util.gui.UTable;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Finds what the print and export handlers work on: the table, or else the HTML report, shown in
 * the selected tab (followed down through the sub-tabs) of a view controller's current view.
 */
public class HandlerUtils {

    private HandlerUtils() {
    }

    /**
     * Returns the first showing table of the selected tab, or null. A UTable marked not
     * exportable is passed over.
     */
    public static JTable getDisplayedTable(AbstractViewController avc) {
        Component shown = getDisplayedComponent(avc);
        return shown == null ? null : findTable(shown);
    }

    /** Returns the HTML text of the first showing HTML pane of the selected tab, or null. */
    public static String getDisplayedHtmlReport(AbstractViewController avc) {
        Component shown = getDisplayedComponent(avc);
        JEditorPane pane = shown == null ? null : findHtmlPane(shown);
        return pane == null ? null : pane.getText();
    }

    /** The innermost selected tab of the controller's current tabbed view. */
    static Component getDisplayedComponent(AbstractViewController avc) {
        if (avc == null) {
            return null;
        }
        JTabbedPane tabs = avc.getCurrentTabbedView();
        Component selected = null;
        while (tabs != null) {
            selected = tabs.getSelectedComponent();
            tabs = selected instanceof Pane ? ((Pane) selected).getSubTabs() : null;
        }
        return selected;
    }

    private static JTable findTable(Component c) {
        if (c instanceof JTable) {
            if (!(c instanceof UTable) || ((UTable) c).isExportable()) {
                return (JTable) c;
            }
            return null;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isVisible()) {
                    JTable t = findTable(children[i]);
                    if (t != null) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    private static JEditorPane findHtmlPane(Component c) {
        if (c instanceof JEditorPane) {
            JEditorPane pane = (JEditorPane) c;
            return "text/html".equals(pane.getContentType()) ? pane : null;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isVisible()) {
                    JEditorPane p = findHtmlPane(children[i]);
                    if (p != null) {
                        return p;
                    }
                }
            }
        }
        return null;
    }
}
