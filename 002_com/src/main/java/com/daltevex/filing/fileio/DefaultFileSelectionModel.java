package com.daltevex.filing.fileio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Default implementation for an exchange model between a chooser and a filing service;
 * it fires an event each time a filter and file are selected.
 * 
 */
public class DefaultFileSelectionModel extends EventSource implements FileSelectionModel {

  @Override
  public FileFilter getFileFilter() {
    return fileFilter;
  }

  @Override
  public File getSelectedFile() {
    return selectedFile;
  }

  @Override
  public void select(FileFilter fileFilter, File file) {

    this.fileFilter = fileFilter;
    this.selectedFile = file;

    // An event fires on every select call, even when the values are unchanged.
    fire(new FileEvent(this));
  }

  private FileFilter fileFilter;
  private File selectedFile;
}
