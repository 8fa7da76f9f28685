package com.daltevex.filing.fileio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Allows to select a file together with its file filter.
 * 
 */
public interface FileSelectionSource {

  void select(FileFilter fileFilter, File file);
  
  FileFilter getFileFilter();

}
