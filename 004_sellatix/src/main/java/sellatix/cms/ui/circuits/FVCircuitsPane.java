/*
 * Shows a functional view's circuits table that draws the selected circuit's DWDM path instead of
 * offering edit, delete and create. Table selection events reach CircuitSelectionListener, which
 * asks the select behavior to build and show the circuit. The shown circuit is then observed, so
 * deleting it removes its drawn path. A click after which the listener reports no selection clears
 * every drawn path and re-enables the source. The behavior is chosen once in the constructor, from
 * the kind of help manager passed in.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.TabbedView;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.gui.IFunctionalView;

import com.cisco.fv.circuit.FVNetworkCircuitPanel;
import com.cisco.fv.grapher.circuit.FvNetworkCircuitPath;

import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

public class FVCircuitsPane extends CircuitsPane implements IObserver {

    public FVCircuitsPane(String title, IModel registeredModel, TabbedView helpManager) {
    super( title, registeredModel, helpManager );
    csl = new CircuitSelectionListener();
    addListener = false;

        // A network circuit panel gets the network-view behavior; any other help manager is
        // treated as a node view.
        if (helpManager instanceof FVNetworkCircuitPanel) // source is a network view
            selected = new FVNetCircuitSelectBehavior(this, db);
        else // source is a node view
            selected = new FVCircuitSelectBehavior(this, db);
  }

  public void enteringPage() {
      // The first entry hides the editing and scope controls and registers the selection listener,
      // and addListener keeps that listener from being registered twice.
      if (!isInited()) {
            super.enteringPage();
            //removeButtons
            getEditPB().setVisible(false);
            getDeletePB().setVisible(false);
            getCreatePB().setVisible(false);
            getScopeLabel().setVisible(false);
            getScopeCB().setVisible(false);

            if (!addListener) {
                table.getSelectionModel().addListSelectionListener(csl);
                addListener = true;
            }
        }
        //refresh only while no circuits are selected
        if (selected != null && !selected.hasSelectedCircuits())
            super.enteringPage();

    }

    public void update(IObservable itemToLookAt, Object param) {
        // Only the deletion of a circuit matters: its DWDM path, keyed by its unique id, is
        // removed from the parent view. Other updates are ignored.
        if (param == ModelUpdateType.DELETED &&
            itemToLookAt instanceof INetCircuit)
            ((IFunctionalView) parentTV).deleteDwdmPath(((INetCircuit)
                    itemToLookAt).
                    getCircuitId().getUniquePart().getUniqueId());

    }

  public void mouseClicked(MouseEvent ev) {
      super.mouseClicked(ev);

      // If the last selection event left a row selected, that row is selected again so that the
      // click does not drop it.
      if (csl.isSelect()) {
          int idx = csl.getIdx();
          table.setRowSelectionInterval(idx, idx);
      } else {
          // Reset the map so a route may be drawn once again
          FvNetworkCircuitPath.circuitDbgtime =
                  System.currentTimeMillis();
          ((IFunctionalView)parentTV).deleteAllDwdmPath();
          if (selected != null) {
              selected.clearAllSelectedCircuit();
              setSourceEnable(true);
          }
      }
  }

  /**
   * Records the latest selected row and whether it is selected, and shows the circuit once a
   * selection change is final.
   */
  private class CircuitSelectionListener implements ListSelectionListener {
        private int idx = -1;
        private boolean isSelect= false;

        public void valueChanged(ListSelectionEvent ev) {
            // While the selection is still adjusting, only the row and its state are recorded and
            // nothing is drawn.
            if (ev.getValueIsAdjusting()) {
                  DefaultListSelectionModel source = (DefaultListSelectionModel) ev.getSource();
                  idx = source.getMinSelectionIndex();
                  isSelect = source.isSelectedIndex(idx);
            } else if (ev.getFirstIndex() != ev.getLastIndex()) {
                DefaultListSelectionModel source =
                        (DefaultListSelectionModel) ev.getSource();
                // A final event spanning several rows, for example first index 2 and last index 5,
                // shows the lowest selected row. An index of -1 means nothing is selected, so
                // nothing is drawn.
                idx = source.getMinSelectionIndex();
                isSelect = source.isSelectedIndex(idx);
                if (idx > -1) {
                    showSelectedCircuit(idx);
                }

            } else {
                  // A final event on one row narrows the selection to the table's selected row and
                  // shows it. With no rows selected, the recorded state is left as it was.
                  if (table.getSelectedRowCount() > 0) {
                      DefaultListSelectionModel source =
                           (DefaultListSelectionModel) ev.getSource();
                      idx = table.getSelectedRow();
                      source.setSelectionInterval(idx, idx);
                      isSelect = source.isSelectedIndex(idx);
                      showSelectedCircuit(idx);
                  }
            }

        }
        public int getIdx() {
            return idx;
        }

        public boolean isSelect() { return isSelect; }

    }
  private boolean addListener = false;
  private CircuitSelectionListener csl;
  private AbstractFVCircuitSelectBehavior selected;
  /**
   * The behavior returns null when it has nothing to show. Otherwise the source control is
   * disabled and this pane observes the circuit, registered at most once so that update runs once
   * per change.
   */
  private void showSelectedCircuit(int selectedRow) {

        selectedCircuit = selected.showSelectedCircuit(selectedRow);
        if (selectedCircuit == null)
            return;
        setSourceEnable(false);
        if (!selectedCircuit.isObserver((IObserver) this))
            selectedCircuit.addObserver((IObserver) this);

  }

  public void tableChanged(TableModelEvent ev) {
      super.tableChanged(ev);
  }

  private INetCircuit selectedCircuit;
  /**
   * Detaches this pane from the circuit held in selectedCircuit, if there is one. A pane that
   * never showed a circuit has nothing to release.
   */
  public void dispose() {
      if (selectedCircuit == null)
          return;
      if  (selectedCircuit.isObserver((IObserver) this)) {
          selectedCircuit.deleteObserver((IObserver) this);
      }
  }
    /**
     * Enables or disables the Filter and Search buttons as well as
     * the table (but not the scroller).
     * @param enable true to enable
     */
    public void setEnabled(boolean enable)
    {
      JButton bFilter = getFilterPB();
      JButton bSearch = getSearchPB();
      if (bFilter != null)
        bFilter.setEnabled(enable);
      if (bSearch != null)
        bSearch.setEnabled(enable);
      if (table != null)
        table.setEnabled(enable);
    }

  private static final SDebug db = new SDebug( "FunctionalViewCircuitsPane" );
}
