/*
 * Content panel of a floating document frame that passes on key strokes it cannot handle. It tries
 * its own bindings first; if none fire and routing is on, it tries the root pane's bindings
 * through reflection, and if the event is still unhandled it redispatches it to the container's
 * routing component, so that component's bindings can answer keys typed in the floating frame.
 */
package com.jidesoft.document;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

class FrameFloatingDocumentContainer$RoutingKeyPanel
  extends JPanel
{
  final FrameFloatingDocumentContainer this$0;
  
  FrameFloatingDocumentContainer$RoutingKeyPanel(FrameFloatingDocumentContainer container, LayoutManager layout)
  {
    super(layout);
    this.this$0 = container;
  }
  
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
  {
    boolean processed = super.processKeyBinding(ks, e, condition, pressed);
    if ((!processed) && (!e.isConsumed()))
    {
      if (this.this$0.isRoutingKeyStrokes())
      {
        if ((e.getSource() instanceof JComponent))
        {
          JRootPane rootPane = ((JComponent)e.getSource()).getRootPane();
          // Walks up from the root pane's runtime class to JComponent, because processKeyBinding
          // is declared there and getDeclaredMethod only finds methods declared on that exact
          // class; c ends null only if JComponent is not an ancestor.
          Class c = rootPane.getClass();
          while ((c != JComponent.class) && (c != null)) {
            c = c.getSuperclass();
          }
          try
          {
            if (c != null)
            {
              // Let the root pane try its WHEN_IN_FOCUSED_WINDOW bindings.
              Method m = c.getDeclaredMethod("processKeyBinding", new Class[] { KeyStroke.class, 
                KeyEvent.class, Integer.TYPE, Boolean.TYPE });
              // Needed because processKeyBinding is protected in JComponent.
              m.setAccessible(true);
              processed = ((Boolean)m.invoke(rootPane, new Object[] { ks, e, new Integer(2), new Boolean(pressed) })).booleanValue();
            }
          }
          catch (NoSuchMethodException e1)
          {
            // On any reflection failure the trace is printed and processed keeps its false value,
            // so the redispatch below still runs.
            e1.printStackTrace();
          }
          catch (InvocationTargetException e1)
          {
            e1.printStackTrace();
          }
          catch (IllegalAccessException e1)
          {
            e1.printStackTrace();
          }
        }
        if (!processed)
        {
          if (!e.isConsumed())
          {
            Component routingComponent = this.this$0.getRoutingComponent();
            if (routingComponent == null) {
              return false;
            }
            // The same event goes to the routing component without moving focus; whether that
            // component consumed it becomes this method's result.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(routingComponent, e);
            return e.isConsumed();
          }
          return processed;
        }
        return processed;
      }
      return processed;
    }
    return processed;
  }
}
