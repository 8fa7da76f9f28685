/*
 * Abstract Swing component that exposes its JFileChooser, so a SelectionBinder can listen to it,
 * and lets callers add filters and preset the selection.
 */
package com.daltevex.filing.fileio;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public abstract class FileChooserComponent extends JComponent {

  /**
   * @return underlying chooser (in AWT / Swing parlance)
   */
  public abstract JFileChooser getChooser();

  public abstract void addFilter(FileFilter fileFilter);

  public abstract void setSelectedFile(File file);
}
