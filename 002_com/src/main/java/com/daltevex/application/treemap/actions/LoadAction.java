/*
 * Loads a table through a JDBC source on a worker thread and hands it to the application's
 * showTreeMap. The driver, URL, user, password and query all come from the frame's dialog. When
 * the frame has a container, it shows a wait cursor during the load and the default cursor after
 * it.
 */
package com.daltevex.application.treemap.actions;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.JdbcSource;
import com.daltevex.error.ErrorReporter;

class LoadAction extends AbstractAction {

    final TreeMapFrame treeMap;

    LoadAction(TreeMapFrame treeMap) {
        this.treeMap = treeMap;
    }

    public void actionPerformed(ActionEvent e) {
        // A new thread keeps the connection and query off the Swing event thread, so the window
        // keeps responding during a slow load.
        new Thread(new Runnable() {
            public void run() {
                if (treeMap.container != null) {
                    // Cursor changes are posted with invokeLater because this code runs on the
                    // worker thread.
                    SwingUtilities.invokeLater(new ShowWaitCursor(LoadAction.this));
                }

                try {
                    char[] passwordChars = treeMap.dialog.getPassword();
                    String password = new String(passwordChars);
                    final DataSource source = new JdbcSource(
                            treeMap.dialog.getDriver(),
                            treeMap.dialog.getUrl(),
                            treeMap.dialog.getUser(),
                            password,
                            treeMap.dialog.getQuery());

                    TableModel tableModel = source.createTableModel(treeMap.container);

                    treeMap.application.showTreeMap(source, null, tableModel, treeMap.dialog.getUrl().toString());
                } catch (IOException e) {
                    // Either caught failure goes only to the error reporter; control then still
                    // reaches the cursor reset below.
                    ErrorReporter.getInstance().report(e);
                } catch (SQLException e) {
                    ErrorReporter.getInstance().report(e);
                }

                if (treeMap.container != null) {
                    SwingUtilities.invokeLater(new ShowDefaultCursor(LoadAction.this));
                }
            }
        }).start();
    }
}
