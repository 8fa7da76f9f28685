/*
 * A JFrame that holds documents floated out of a DocumentPane. The constructor gets a new floating
 * group from the pane, wraps it in a key-routing panel, and hooks listeners to it: group changes
 * rewrite the frame title from the pane's group title, and removals notify the pane, disposing the
 * frame first once the group is empty while getStrings is null. Closing goes through
 * WindowCloseListener, and unhandled key strokes are routed to the owning pane.
 */
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FrameFloatingDocumentContainer
  extends JFrame
  implements FloatingDocumentContainer
{
  DocumentPane documentPane;
  IDocumentGroup documentGroup;
  private boolean routingKeyStrokes;
  /**
   * Static and shared by all instances; WindowCloseListener, the removal listener and updateTitle
   * each branch on whether it is null.
   */
  private static String[] strings;
  private static final String PROPERTY;
  
  public FrameFloatingDocumentContainer(DocumentPane documentPane)
    throws HeadlessException
  {
    // With DO_NOTHING_ON_CLOSE, WindowCloseListener alone decides whether documents are closed or
    // docked when the user closes the frame.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    setRoutingKeyStrokes(true);
    this.documentPane = documentPane;
    addWindowListener(new FrameFloatingDocumentContainer$WindowCloseListener(this));
    // The group is cast to TdiGroup below, so createFloatingDocumentGroup must return one or the
    // constructor throws ClassCastException.
    this.documentGroup = this.documentPane.createFloatingDocumentGroup();
    ((TdiGroup) this.documentGroup).addContainerListener(new ContainerAdapter()
    {
      public void componentRemoved(ContainerEvent e)
      {
        if (FrameFloatingDocumentContainer.getStrings() == null)
        {
          if (FrameFloatingDocumentContainer.this.documentGroup.getDocumentCount() != 0) {
            return;
          }
          FrameFloatingDocumentContainer.this.dispose();
        }
        // While getStrings is null this is reached only once the group is empty; otherwise the
        // pane is notified on every removal.
        FrameFloatingDocumentContainer.this.documentPane.floatingContainerClosed(FrameFloatingDocumentContainer.this);
      }
    });
    ((TdiGroup) this.documentGroup).addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        FrameFloatingDocumentContainer.this.updateTitle();
      }
    });
    ((TdiGroup) this.documentGroup).addPropertyChangeListener(PROPERTY, new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        FrameFloatingDocumentContainer.this.updateTitle();
      }
    });
    // Wrapping the group in a RoutingKeyPanel lets key strokes unhandled in the frame reach
    // getRoutingComponent, which is the owning pane.
    JPanel p = new FrameFloatingDocumentContainer$RoutingKeyPanel(this, new BorderLayout());
    p.add((Component) this.documentGroup);
    add(p);
  }
  
  public void updateTitle()
  {
    String[] strings = getStrings();
    String s = this.documentPane.getGroupTitle((TdiGroup) this.documentGroup);
    if (strings == null) {
      // A null group title becomes an empty title, so setTitle gets no null in this branch.
      s = s != null ? s : "";
    }
    setTitle(s);
  }
  
  public DocumentPane getDocumentPane()
  {
    return this.documentPane;
  }
  
  public IDocumentGroup getDocumentGroup()
  {
    return this.documentGroup;
  }
  
  public Component getRoutingComponent()
  {
    return this.documentPane;
  }
  
  public void setRoutingKeyStrokes(boolean b)
  {
    this.routingKeyStrokes = b;
  }
  
  public boolean isRoutingKeyStrokes()
  {
    return this.routingKeyStrokes;
  }
  
  // Decodes the name of the group property that triggers a title update.
  static
  {
    if (getStrings() != null) {
      setStrings(new String[4]);
    }
    char[] chars = "".toCharArray();
    for (int i = 0; chars.length > i; i++)
    {
      char c = chars[i];
      switch (i % 7)
      {
      case 0: 
        chars[i] = ((char)(c ^ 0x7B));
        break;
      case 1: 
        chars[i] = ((char)(c ^ 0x6C));
        break;
      case 2: 
        chars[i] = ((char)(c ^ 0x10));
        break;
      case 3: 
        chars[i] = ((char)(c ^ 0x25));
        break;
      case 4: 
        chars[i] = ((char)(c ^ 0x39));
        break;
      case 5: 
        chars[i] = ((char)(c ^ 0x48));
        break;
      default: 
        chars[i] = ((char)(c ^ 0x45));
      }
    }
    PROPERTY = new String(chars).intern();
  }
  
  public static void setStrings(String[] strings)
  {
    FrameFloatingDocumentContainer.strings = strings;
  }
  
  public static String[] getStrings()
  {
    return strings;
  }
}
