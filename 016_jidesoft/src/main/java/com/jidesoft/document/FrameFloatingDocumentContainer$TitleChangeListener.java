/*
 * Change listener that refreshes the floating frame's title by calling the container's updateTitle
 * on every state change it receives.
 */
package com.jidesoft.document;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FrameFloatingDocumentContainer$TitleChangeListener
  implements ChangeListener
{
  final FrameFloatingDocumentContainer this$0;
  
  FrameFloatingDocumentContainer$TitleChangeListener(FrameFloatingDocumentContainer container)
  {
    this.this$0 = container;
  }
  
  public void stateChanged(ChangeEvent e)
  {
    this.this$0.updateTitle();
  }
}
