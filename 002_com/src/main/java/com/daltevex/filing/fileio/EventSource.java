/*
 * Base for selection sources; fire hands each event to every listener in the list, in list order.
 */
package com.daltevex.filing.fileio;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifies listeners of file events.
 * 
 */
public abstract class EventSource implements FileSelectionSource {

  private final List listeners = new ArrayList();

  protected EventSource() {
  }

  protected void fire(FileEvent event) {
    for (FileEventListener listener : (List<FileEventListener>) listeners) {
      listener.handle(event);
    } 
  }
}
