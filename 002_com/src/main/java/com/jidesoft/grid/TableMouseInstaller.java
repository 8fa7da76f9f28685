/*
 * Attaches one mouse listener, built by the subclass's createListener, to a JTable or to its
 * header, and stores it as a table client property under the subclass's getPropertyKey so
 * uninstall can later find and remove it. Both constructors call install at once, so
 * createListener and getPropertyKey run before the subclass's own field initializers have run. The
 * useHeader flag picks the target in both install and uninstall, and each method checks whether
 * the header is null at the time it is called.
 */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.event.MouseInputListener;

import com.jidesoft.swing.CellValues;

abstract class TableMouseInstaller {
    protected JTable table;
    protected boolean useHeader;

    public TableMouseInstaller(JTable table){
        // Defaults useHeader to false, so the listener goes on the table itself.
        this(table, false);
    }

    public TableMouseInstaller(JTable table, boolean useHeader){
        this.table = table;
        this.useHeader = useHeader;
        install();
    }

    public void install(){
        MouseInputListener listener = createListener();
        if (useHeader) {
            if (table.getTableHeader() != null) {
                // The same listener object is added for both clicks and motion at position 0, and
                // it is stored so uninstall can remove that same object.
                CellValues.insertMouseListener(table.getTableHeader(), listener, 0);
                CellValues.insertMouseMotionListener(table.getTableHeader(), listener, 0);
                table.putClientProperty(getPropertyKey(), listener);
                return;
            }
            // With useHeader set but no header, the listener falls back to the table; uninstall
            // mirrors this by removing from the table when the header is null.
            CellValues.insertMouseListener(table, listener, 0); // install on the table if the table header is null
            CellValues.insertMouseMotionListener(table, listener, 0); // install on the table if the table header is null
        }
        else {
            CellValues.insertMouseListener(table, listener, 0);
            CellValues.insertMouseMotionListener(table, listener, 0);
        }
        table.putClientProperty(getPropertyKey(), listener);
    }

    public void uninstall(){
        // The client property is the only handle on the installed listener; if it is absent or not
        // a MouseInputListener, nothing is removed, but the property is still cleared.
        Object mouseInputListener = table.getClientProperty(getPropertyKey());
        if (mouseInputListener instanceof MouseInputListener) {
            if (useHeader) {
                if (table.getTableHeader() != null) {
                    table.getTableHeader().removeMouseListener((MouseInputListener) mouseInputListener);
                    table.getTableHeader().removeMouseMotionListener((MouseInputListener) mouseInputListener);
                }
                else {
                    table.removeMouseListener((MouseInputListener) mouseInputListener);
                    table.removeMouseMotionListener((MouseInputListener) mouseInputListener);
                }
            }
            else {
                table.removeMouseListener((MouseInputListener) mouseInputListener);
                table.removeMouseMotionListener((MouseInputListener) mouseInputListener);
            }
        }
        // Clearing the key lets a later install store a fresh listener under it.
        table.putClientProperty(getPropertyKey(), null);
    }

    abstract String getPropertyKey();
    abstract MouseInputListener createListener();
}
