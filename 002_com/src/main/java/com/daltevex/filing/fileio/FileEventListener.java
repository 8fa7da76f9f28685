package com.daltevex.filing.fileio;

/**
 * Listens to events coming from {@link com.daltevex.filing.fileio.FileSelectionSource}
 */
public interface FileEventListener {
  
  void handle(FileEvent event);
}
