/*
 * A table pane that lists the circuits on one network link, with rows supplied by an
 * OchncSpanDataSource and cells drawn by the per-span column renderers. setLink hands the link to
 * the data source. Double-clicking a row that has a circuit opens the circuit edit dialog for it.
 * A Preferences change reloads the circuit colours and repaints the table. destroy undoes the
 * listener registration and releases the model and the source.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.OchncSpanDataSource;
import sellatix.cms.model.circuits.OchncSpanRow;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.AbstractPane;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.RowTableModel;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class OchncSpanCircuitsPane extends AbstractPane implements MouseListener,
      PropertyChangeListener
{
  private static final SDebug db = new SDebug("OchncSpanCircuitsPane");

  RowTableModel model;
  OchncSpanDataSource source;

  public OchncSpanCircuitsPane()
  {
    super("OchncSpanCircuitsPane", NetworkModel.instance().getCmsHostModel(), null);
    setDefaultPrivilegeLevel(SecurityLevel.MAINTENANCE);
    // Registered for preference changes so colours can follow them; destroy removes this listener
    // again.
    Preferences.instance().addPropertyChangeListener(this);
    // Colours are loaded before the renderers and table are built, so the first paint already uses
    // them.
    CircuitColumnRenderer.loadColors();
    source = new OchncSpanDataSource();
    ColumnRenderer[] rends =
          OchncSpanColumnRenderer.createTableRenderers(
          OchncSpanColumnRenderer.PER_SPAN);
    model = new RowTableModel(source,rends);
    table = new UTable(model);
    model.initTable(table);
    setLayout(new BorderLayout(5,5));
    add(new UScrollPane(table),BorderLayout.CENTER);
    table.addMouseListener(this);
  }

  public void setLink(INetLink link)
  {
    // The pane keeps no link itself; the data source holds it and supplies the rows.
    source.setNetLink(link);
  }

  public void destroy() {
    Preferences.instance().removePropertyChangeListener(this);
    model.release();
    // The model and source fields are nulled here, so the pane cannot be used after destroy.
    model = null;
    source.dispose();
    source = null;
    super.destroy();
  }

  public void enteringPage() throws Exception
  {
  }

  public void leavingPage() throws Exception
  {
  }

  public void mouseClicked(MouseEvent e)
  {
    if(e.getClickCount() == 2) {
      int row = table.rowAtPoint(e.getPoint());
      // rowAtPoint gives -1 when the click is not on a row, for example below the last one.
      if(row != -1) {
        OchncSpanRow spanRow = (OchncSpanRow)source.getObjectAtRow(row);
        INetCircuit cir = spanRow.circuit;
        // Unused rows carry no circuit and open nothing.
        if(cir != null) {
          CircuitEditDialog.instance(cir).show();
        }
      }
    }
  }

  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}

  public void propertyChange(PropertyChangeEvent evt)
  {
    // A preference may have changed the active and standby colours, so they are reloaded before
    // the repaint.
    CircuitColumnRenderer.loadColors();
    table.repaint();
  }

  public void refresh()
  {
  }
}
