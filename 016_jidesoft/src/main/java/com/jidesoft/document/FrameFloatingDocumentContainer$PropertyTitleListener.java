/*
 * Property-change listener that refreshes the floating frame's title by calling the container's
 * updateTitle on every event it receives, whatever property changed.
 */
package com.jidesoft.document;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FrameFloatingDocumentContainer$PropertyTitleListener
  implements PropertyChangeListener
{
  final FrameFloatingDocumentContainer this$0;
  
  FrameFloatingDocumentContainer$PropertyTitleListener(FrameFloatingDocumentContainer container)
  {
    this.this$0 = container;
  }
  
  public void propertyChange(PropertyChangeEvent evt)
  {
    this.this$0.updateTitle();
  }
}
