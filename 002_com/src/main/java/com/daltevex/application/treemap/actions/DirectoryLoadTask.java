/*
 * Loads a chosen directory off the event thread and hands the result to the shared tree map
 * display. Swing work is queued with invokeLater in a fixed order: wait cursor, frame file, tree
 * map, then default cursor.
 */
package com.daltevex.application.treemap.actions;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DirectoryDataSource;
import com.daltevex.error.ErrorReporter;

class DirectoryLoadTask implements Runnable {
    final OpenDirectoryAction openAction;
    private final File file;

    DirectoryLoadTask(OpenDirectoryAction openAction, File file) {
        this.openAction = openAction;
        this.file = file;
    }

    /**
     * Runs on the thread started by OpenDirectoryAction, so building the table model here keeps
     * the UI responsive.
     */
    public void run() {
        SwingUtilities.invokeLater(new DirectoryWaitCursorOn(this));

        try {
            DataSource dataSource = new DirectoryDataSource(file);
            TableModel tableModel = dataSource.createTableModel(openAction.container);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    openAction.parent.setFile(file);
                }
            });
            // Called from this worker thread, so showTreeMap queues its display step behind the
            // setFile runnable above.
            openAction.openAction.showTreeMap(dataSource, null, tableModel, null);
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        } catch (SQLException e) {
            ErrorReporter.getInstance().report(e);
        }

        SwingUtilities.invokeLater(new DirectoryWaitCursorOff(this));
    }
}
