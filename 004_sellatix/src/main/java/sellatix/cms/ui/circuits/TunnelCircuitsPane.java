/*
 * Span circuits pane bound to a circuit's lot link; it shows only the inherited table inside a
 * scroll pane, and the span-specific hooks below do nothing.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.TabbedView;
import sellatix.util.gui.UScrollPane;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

public class TunnelCircuitsPane extends SpanCircuitsPane
{
  public TunnelCircuitsPane(TabbedView tabView, INetCircuit cir)
  {
    setLink(cir.getLotLink());
  }

  protected void initPane()
  {
    setLayout(new GridLayout(1, 1));
    add(new UScrollPane(table));
  }

  // The following methods don't apply to TunnelCircuitsPane
  public void showUpsrObjects(boolean isUpsr) {}
  public void actionPerformed(ActionEvent e) {}
  protected void setApplyButtonEnabled(int status) {}
}
