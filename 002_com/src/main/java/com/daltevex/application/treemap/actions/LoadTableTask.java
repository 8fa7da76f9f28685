/*
 * Worker-thread body for LoadTableAction. It sets the wait cursor, builds a data source from the
 * action's paths and its table model, passes both to OpenFileAction.showTreeMap, and then restores
 * the cursor.
 */
package com.daltevex.application.treemap.actions;

import java.io.IOException;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import com.daltevex.data.source.YahooFinanceDataSource;
import com.daltevex.error.ErrorReporter;

class LoadTableTask implements Runnable {

    final LoadTableAction action;

    LoadTableTask(LoadTableAction action) {
        this.action = action;
    }

    public void run() {
        // Use wait cursor
        SwingUtilities.invokeLater(new LoadTableWaitCursorOn(this));

        // The data source is created before the try block, so only the table model step has its
        // I/O and SQL errors caught.
        YahooFinanceDataSource data = new YahooFinanceDataSource(action.paths);
        try {
            TableModel model = data.createTableModel(action.parent);

            action.owner.showTreeMap(data, null, model, action.title);
        } catch (IOException e) {
            // After an I/O or SQL failure the error is reported, nothing is shown, and the cursor
            // is still reset below.
            ErrorReporter.getInstance().report(e);
        } catch (SQLException e) {
            ErrorReporter.getInstance().report(e);
        }

        // Switch back to normal cursor
        SwingUtilities.invokeLater(new LoadTableWaitCursorOff(this));
    }
}
