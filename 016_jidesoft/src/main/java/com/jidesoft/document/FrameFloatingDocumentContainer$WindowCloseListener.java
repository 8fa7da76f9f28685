/*
 * Window listener the frame installs to apply the pane's floating-container close action when the
 * window is closing and to dispose the frame once it has closed.
 */
package com.jidesoft.document;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameFloatingDocumentContainer$WindowCloseListener
  extends WindowAdapter
{
  private boolean disposed = false;
  final FrameFloatingDocumentContainer this$0;
  
  FrameFloatingDocumentContainer$WindowCloseListener(FrameFloatingDocumentContainer container)
  {
    this.this$0 = container;
  }
  
  public void windowClosing(WindowEvent e)
  {
    String[] strings = FrameFloatingDocumentContainer.getStrings();
    // Action 0 closes the frame's documents and returns; action 1 docks them back into the pane;
    // other values leave the frame and its documents as they are.
    int action = this.this$0.documentPane.getFloatingContainerCloseAction();
    if (strings == null)
    {
      if (action == 0)
      {
        this.this$0.documentPane.closeDocuments(this.this$0);
        if (strings == null) {
          return;
        }
      }
      DocumentPane pane = this.this$0.documentPane;
      if (strings != null)
      {
        pane.dockDocuments(this.this$0);
        return;
      }
      action = pane.getFloatingContainerCloseAction();
    }
    if (action != 1) {
      return;
    }
    this.this$0.documentPane.dockDocuments(this.this$0);
  }
  
  public void windowClosed(WindowEvent e)
  {
    String[] strings = FrameFloatingDocumentContainer.getStrings();
    if (strings == null)
    {
      // While getStrings is null, the disposed flag limits this listener to one dispose call;
      // otherwise every windowClosed disposes again.
      if (this.disposed) {
        return;
      }
      this.disposed = true;
    }
    this.this$0.dispose();
  }
}
