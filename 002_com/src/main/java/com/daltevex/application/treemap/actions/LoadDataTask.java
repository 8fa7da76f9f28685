/*
 * Loads the controller's data source into a table model and, when one is produced, hands it to the
 * controller's OpenFileAction to display. I/O and SQL failures are passed to the error reporter
 * instead of propagating.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.data.source.TreeMapLoader;
import com.daltevex.error.ErrorReporter;

import java.io.IOException;
import java.sql.SQLException;

import javax.swing.table.TableModel;

class LoadDataTask implements Runnable {

  final LoadTask owner;

  LoadDataTask(final LoadTask owner) {
    this.owner = owner;
  }

  public void run() {
    try {
       final TreeMapLoader treeMapLoader = new TreeMapLoader(owner.owner.dataSource);

       final TableModel tableModel = treeMapLoader.createTableModel(owner.owner.component);
       // A null table model means nothing is shown and nothing is reported.
       if (tableModel != null) {
          owner.owner.openFileAction.showTreeMap(treeMapLoader, null, tableModel, owner.owner.initial);
       }
    } catch (IOException e1) {
       ErrorReporter.getInstance().report(e1);
    } catch (SQLException e1) {
       ErrorReporter.getInstance().report(e1);
    }
  }
}
