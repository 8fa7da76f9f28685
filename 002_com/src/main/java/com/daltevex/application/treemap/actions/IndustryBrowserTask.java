/*
 * Runs on a worker thread: it loads the industry browser data source and its table model, then
 * posts UI work back to the event thread. The calls are queued in a fixed order: cursor on, then
 * show (only on success), then cursor off.
 */
package com.daltevex.application.treemap.actions;

import java.io.IOException;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import com.daltevex.data.source.YahooIndustryBrowserDataSource;
import com.daltevex.error.ErrorReporter;

class IndustryBrowserTask implements Runnable {

    final IndustryBrowserAction action;

    IndustryBrowserTask(IndustryBrowserAction action) {
        this.action = action;
    }

    public void run() {
        // Use wait cursor
        SwingUtilities.invokeLater(new IndustryBrowserWaitCursorOn(this));

        // invokeLater runs tasks in the order they were posted, so the cursor-off posted after
        // this block always runs after the show step.
        try {
            YahooIndustryBrowserDataSource data = new YahooIndustryBrowserDataSource();
            // The parent component is passed to the data source while the table model is built.
            TableModel model = data.createTableModel(action.parent);

            // Switch to the UI thread and open treemap
            SwingUtilities.invokeLater(new IndustryBrowserShow(this, data, model));
        } catch (IOException e) {
            // On an I/O or SQL failure nothing is shown, but the error is reported and execution
            // still reaches the cursor reset.
            ErrorReporter.getInstance().report(e);
        } catch (SQLException e) {
            ErrorReporter.getInstance().report(e);
        }

        // Switch back to normal cursor
        SwingUtilities.invokeLater(new IndustryBrowserWaitCursorOff(this));
    }
}
