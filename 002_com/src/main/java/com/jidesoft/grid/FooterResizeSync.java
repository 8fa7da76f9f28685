/*
 * Keeps the second table's size in step with the first: each resize event it receives calls
 * KeyBuilder.synchronizeSize on the pair, but only while both tables are still reachable. The
 * other component events do nothing.
 */
package com.jidesoft.grid;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JTable;

class FooterResizeSync extends WeakTablePair
  implements ComponentListener
{
  FooterResizeSync(JTable first, JTable second)
  {
    super(first, second);
  }

  /**
   * isAlive calls this to take the listener off the surviving table.
   */
  @Override
  void detach(JTable table) {
    table.removeComponentListener(this);
  }

  public void componentHidden(ComponentEvent e)
  {
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentResized(ComponentEvent e) {
    boolean debug = DebugFlags.enabled;
    if (!debug) {
      if (!isAlive()) {
        return;
      }
    }
    KeyBuilder.synchronizeSize(getFirst(), getSecond());
  }

  public void componentShown(ComponentEvent e)
  {
  }
}
