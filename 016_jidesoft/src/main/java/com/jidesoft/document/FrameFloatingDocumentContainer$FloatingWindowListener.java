/*
 * Applies the pane's floating-container close action when a floating document frame closes: value
 * 0 closes the frame's documents, value 1 docks them back into the pane, and any other value does
 * nothing.
 */
package com.jidesoft.document;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameFloatingDocumentContainer$FloatingWindowListener
  extends WindowAdapter
{
  /**
   * Guards windowClosed so this listener calls dispose at most once, even if windowClosed arrives
   * repeatedly.
   */
  private boolean _hasDisposed = false;
  final FrameFloatingDocumentContainer this$0;
  
  FrameFloatingDocumentContainer$FloatingWindowListener(FrameFloatingDocumentContainer container)
  {
    this.this$0 = container;
  }
  
  public void windowClosing(WindowEvent e)
  {
    if (this.this$0.documentPane.getFloatingContainerCloseAction() == 0)
    {
      this.this$0.documentPane.closeDocuments(this.this$0);
    }
    else if (this.this$0.documentPane.getFloatingContainerCloseAction() == 1)
    {
      this.this$0.documentPane.dockDocuments(this.this$0);
    }
  }
  
  public void windowClosed(WindowEvent e)
  {
    if (!this._hasDisposed)
    {
      this._hasDisposed = true;
      this.this$0.dispose();
    }
  }
}
