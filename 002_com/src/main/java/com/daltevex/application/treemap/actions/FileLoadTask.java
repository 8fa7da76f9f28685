/*
 * Loads a chosen file off the event thread, picks a data source by filter and passes the table
 * model to OpenFileAction.showTreeMap. Cursor changes and the frame's file update are queued on
 * the event thread around the load.
 */
package com.daltevex.application.treemap.actions;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import nu.xom.Element;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.data.source.DirectoryDataSource;
import com.daltevex.error.ErrorReporter;
import com.daltevex.filing.fileio.filter.DirectoryFileFilter;

class FileLoadTask implements Runnable {
    final OpenFileAction openAction;
    private final FileFilter filter;
    private final File file;
    private final Element element;

    FileLoadTask(OpenFileAction openAction, FileFilter filter, File file, Element element) {
        this.openAction = openAction;
        this.filter = filter;
        this.file = file;
        this.element = element;
    }

    public void run() {
        SwingUtilities.invokeLater(new FileWaitCursorOn(this));

        try {
            DataSource dataSource;
            // A directory filter gets a DirectoryDataSource directly; any other value, null
            // included, is handed to DataSourceFactory to choose the source.
            if (filter instanceof DirectoryFileFilter) {
                dataSource = new DirectoryDataSource(file);
            }
            else {
                dataSource = DataSourceFactory.createDataSource(file, filter);
            }
            TableModel tableModel = dataSource.createTableModel(openAction.container);

            // A null table model shows nothing and leaves the frame's file unchanged, but the
            // cursor is still reset below.
            if (tableModel != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        openAction.frame.setFile(file);
                    }
                });
                openAction.showTreeMap(dataSource, element, tableModel, null);
            }
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        } catch (SQLException e) {
            ErrorReporter.getInstance().report(e);
        }

        SwingUtilities.invokeLater(new FileWaitCursorOff(this));
    }
}
