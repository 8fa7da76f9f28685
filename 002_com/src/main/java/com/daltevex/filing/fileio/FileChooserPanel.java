/*
 * Swing panel holding a single file chooser that opens in the working directory and is seeded from
 * a file selection model's current file and filter. The panel only reads the model; it never
 * writes to it.
 */
package com.daltevex.filing.fileio;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import com.daltevex.ui.swing.PlainFileChooser;
import com.daltevex.layout.RowLayout;
import com.daltevex.layout.WeightConstraint;

public class FileChooserPanel extends FileChooserComponent {

  private FileSelectionModel model;
  private final JFileChooser chooser;

  public FileChooserPanel(FileSelectionModel model) {
    this(model, JFileChooser.FILES_ONLY);
  }

  /**
   * mode is passed to setFileSelectionMode; the one-argument constructor uses FILES_ONLY.
   */
  public FileChooserPanel(FileSelectionModel model, int mode) {
    this.model = model;
    chooser = new PlainFileChooser(new File(System.getProperty("user.dir")));
    chooser.setFileSelectionMode(mode);

    // Init
    setSelectedFile(model.getSelectedFile());
    setFileFilter(model.getFileFilter());

    setLayout(new RowLayout());
    add(chooser, new WeightConstraint());


    validate();
  }

  public void addFilter(FileFilter fileFilter) {
    chooser.addChoosableFileFilter(fileFilter);
  }

  @Override
  public void setSelectedFile(File file) {
    chooser.setSelectedFile(file);
  }

  public void setFileFilter(FileFilter fileFilter) {
    chooser.setFileFilter(fileFilter);
  }

  @Override
  public JFileChooser getChooser() {
    return chooser;
  }
}
