package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import javax.swing.JTable;
import javax.swing.event.MouseInputListener;

/**
 * Installs a MouseInputListener on a table or on its table header. Instead of using
 * addMouseListener/addMouseMotionListener, it uses JideSwingUtilities.insertMouseListener
 * /insertMouseMotionListener to add the mouse listener to the front of the listener list.
 *
 * Once the mouse listener is installed this way, you can enable/disable it by installing/uninstalling it.
 *
 * The installed mouse listener is kept as a client property of the table so that it can be uninstalled even if you
 * can't access your original mouse listener. This is useful when you extend an existing class and override
 * createMouseInputListener() to return your own mouse input listener.
 */
abstract class TableMouseListenerInstaller {
    protected JTable _table;

    protected boolean _onTableHeader;

    /**
     * Creates a TableMouseListenerInstaller.
     *
     * @param table the target table.
     */
    public TableMouseListenerInstaller(JTable table) {
        this(table, false);
    }

    /**
     * Creates a TableMouseListenerInstaller.
     *
     * @param table the target table.
     * @param onTableHeader this installer will be installed on the the table's header or not.
     */
    public TableMouseListenerInstaller(JTable table, boolean onTableHeader) {
        _table = table;
        _onTableHeader = onTableHeader;
        // install() runs before any subclass constructor body or field initializer, so
        // createMouseInputListener() and getClientPropertyKey() must not depend on subclass
        // instance fields.
        install();
    }

    /**
     * Installs the mouse listener.
     */
    public void install() {
        MouseInputListener mii = createMouseInputListener();
        if (_onTableHeader) {
            if (_table.getTableHeader() != null) {
                // Index 0 puts this listener ahead of those already registered, so it sees each
                // event first.
                JideSwingUtilities.insertMouseListener(_table.getTableHeader(), mii, 0);
                JideSwingUtilities.insertMouseMotionListener(_table.getTableHeader(), mii, 0);
            }
            else {
                // With no header the listener goes on the table. uninstall() makes the same check,
                // so the header must be present or absent both times for removal to reach the same
                // component.
                JideSwingUtilities.insertMouseListener(_table, mii, 0);
                JideSwingUtilities.insertMouseMotionListener(_table, mii, 0);
            }
        }
        else {
            JideSwingUtilities.insertMouseListener(_table, mii, 0);
            JideSwingUtilities.insertMouseMotionListener(_table, mii, 0);
        }
        // Each install() creates a new listener, and this property keeps only the latest one,
        // which is the one uninstall() removes.
        _table.putClientProperty(getClientPropertyKey(), mii);
    }

    /**
     * Removes the mouse listener.
     */
    public void uninstall() {
        Object mii = _table.getClientProperty(getClientPropertyKey());
        // Nothing stored means nothing is installed, so a repeated uninstall() does nothing.
        if (mii instanceof MouseInputListener) {
            if (_onTableHeader) {
                if (_table.getTableHeader() != null) {
                    _table.getTableHeader().removeMouseListener((MouseInputListener) mii);
                    _table.getTableHeader().removeMouseMotionListener((MouseInputListener) mii);
                }
                else {
                    _table.removeMouseListener((MouseInputListener) mii);
                    _table.removeMouseMotionListener((MouseInputListener) mii);
                }
            }
            else {
                _table.removeMouseListener((MouseInputListener) mii);
                _table.removeMouseMotionListener((MouseInputListener) mii);
            }
        }
        _table.putClientProperty(getClientPropertyKey(), null);
    }

    abstract String getClientPropertyKey();

    abstract MouseInputListener createMouseInputListener();
}
