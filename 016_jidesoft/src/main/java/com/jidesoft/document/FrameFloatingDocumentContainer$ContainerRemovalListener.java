/*
 * Watches a floating frame's document group for removed components; once the group holds no
 * documents, it disposes the frame and then asks the owning DocumentPane to drop it from its
 * floating containers.
 */
package com.jidesoft.document;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

class FrameFloatingDocumentContainer$ContainerRemovalListener
  extends ContainerAdapter
{
  final FrameFloatingDocumentContainer this$0;
  
  FrameFloatingDocumentContainer$ContainerRemovalListener(FrameFloatingDocumentContainer container)
  {
    this.this$0 = container;
  }
  
  public void componentRemoved(ContainerEvent e)
  {
    if (this.this$0.documentGroup.getDocumentCount() == 0)
    {
      this.this$0.dispose();
      this.this$0.documentPane.removeFloatingContainer(this.this$0);
    }
  }
}
