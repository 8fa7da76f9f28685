package com.daltevex.filing.fileio;

/**
 * Passed to {@link FileEventListener}s; holds the
 * {@link FileSelectionSource} that fired it.
 * 
 */
public class FileEvent {

  private final FileSelectionSource source;
  
  public FileEvent(FileSelectionSource source) {
    this.source = source;
  }
}
