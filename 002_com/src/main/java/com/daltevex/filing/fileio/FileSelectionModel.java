package com.daltevex.filing.fileio;

import java.io.File;

/**
 * Stores file selection by providing getters and setters on both
 * file filter and selected file,
 * 
 */
public interface FileSelectionModel extends FileSelectionSource {
  
  File getSelectedFile();

}
