package com.daltevex.filing.fileio;

import javax.swing.JFileChooser;

/**
 * Updates a file selection model whenever a property of the chooser changes.
 * 
 */
public class SelectionBinder {

  /**
   * @param model file selection model
   * @param chooserComponent chooser component (in AWT / Swing parlance)
   */
  public SelectionBinder(FileSelectionModel model, FileChooserComponent chooserComponent) {

    final JFileChooser chooser = chooserComponent.getChooser();

    // The listener reacts to every chooser property change, not only to selection changes.
    chooser.addPropertyChangeListener(new ChooserListener(this, chooser, model));
  }



}
