/*
 * Keeps a file selection model in step with a Swing chooser: on any chooser property change it
 * copies the chooser's current filter and selected file into the model.
 */
package com.daltevex.filing.fileio;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

class ChooserListener implements PropertyChangeListener {

  final SelectionBinder binder;
  private final JFileChooser chooser;
  private final FileSelectionModel model;

  ChooserListener(SelectionBinder binder, JFileChooser chooser, FileSelectionModel model) {
    this.binder = binder;
    this.chooser = chooser;
    this.model = model;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    final File file = chooser.getSelectedFile();
    // Directories and an empty selection are both stored as a null file, so the model holds either
    // a non-directory file or null.
    if (file != null && !file.isDirectory()) {
      model.select(chooser.getFileFilter(), file);
    } else {
      model.select(chooser.getFileFilter(), null);
    }
  }
}
