/*
 * Provisions J1 path traces for a set of three DS3i ports shown in one pane. When the superclass
 * constructor calls setIfModels, the single model passed in is expanded to the whole port set.
 * createJ1PathTrace then builds one J1PathTrace per port in that set. Choosing another port in
 * portBox makes that port's trace the active jTrace and reloads it from the model, asking first
 * when unapplied edits would be lost.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.TabbedView;
import sellatix.util.HoLoFactory;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.util.Iterator;
import java.util.List;

/**
 * Used on card with DS3i ports.
 */
public class Ds3iSonetJnProvPane extends JnProvPane {

    /**
     * Confirmation text shown when another port is picked while the pane holds unapplied changes.
     */
    private static final String message =
      "Changes have not been applied yet. Is it OK to provision the next port?";
  private static final int NUM_OF_PORTS = 3;

  private IJTrace           j1Trace;
  private IInterfaceModel[] portIfModel;
  /**
   * One trace per port, indexed the same way as ifModels and the portBox entries.
   */
  private IJTrace[]         j1PathTraces;

  private static final SDebug db = new SDebug("Ds3iSonetJnProvPane");


  public Ds3iSonetJnProvPane( int            gateway,
                              String         title,
                              INetCircuit    cir,
                              IInterfaceModel[] ifModels,
                              boolean[]         unequipSet,
                              int[]             speedSet,
                              String[] portLabelText,
                              boolean fixed,
                              TabbedView     helpManager,
                              INetCircuitEnd[] ends ) {

    super( gateway, title, cir, ifModels, unequipSet,
           speedSet, portLabelText, fixed, helpManager, ends );
  }

  /**
   * Used by the super class constructor.
   * @param models only the first element, the model of the first port
   *               of the set, is used
   */
  protected void setIfModels(IInterfaceModel[] models) {
    // Only models[0] is read, and the rest of the set is looked up from that port's module, so any
    // further entries in models are ignored.
    ifModels = getInterfaceModelsForDs3iPortSet(models[0]);
  }

  private IInterfaceModel[] getInterfaceModelsForDs3iPortSet(IInterfaceModel includedModel) {
    IInterfaceModel[] ifModels = new IInterfaceModel[3];
    ifModels[0] = includedModel;

    IPortModel portModel;
    try {
      portModel = includedModel.getPortModel();
    } catch (AbstractCmsNoSuchEntityException e) {
      db.severe("can't find DS3I port model: " + e.getMessage());
      db.printStackTrace(e);
      // On this failure the returned array holds only the given model at index 0, and the other
      // two slots stay null.
      return ifModels;
    }
    IModuleModel mm = (IModuleModel) portModel.getParent();
    List l;
    // Nodes that provide the SDH AU3 feature use a different group query than other nodes. Either
    // list may include the given port itself, which the loop below skips.
    if (Feature.provides(portModel.getNodeModel(), Feature.SDH_AU3)) {
      l = mm.getPortsInGroup(portModel, 1, 2);
    } else {
      l = mm.getPortsInGroup(portModel, 2);
    }
    // Slot 0 already holds the given port, so the other ports of the group fill slots 1 and 2 in
    // list order, each as its TDM HO model for the first HO number.
    int ifModelIndex = 1;
    for (Iterator it = l.iterator(); it.hasNext();) {
      IPortModel pm = (IPortModel) it.next();
      if (pm.equals(portModel)) {
        continue;
      }
      ifModels[ifModelIndex++] = pm.getTdmHoModel(HoLoFactory.createFirstHoNum(0));
    }
    return ifModels;
  }

  /**
   * @see sellatix.cms.ui.circuits.JnProvPane#supportsFormatChange()
   */
  protected boolean supportsFormatChange() {
    return true;
  }

  protected void displayPathTraceForSelectedPort() {
    // Declining the confirmation puts portBox back on the previously shown port, so the selection
    // and the displayed trace stay in step.
    if (isProvPaneDirty() && !SellatixDialog.yesNoDialog(this, message, "Confirm ")) {
      portBox.setSelectedIndex(currentSelectedIndex);
      return;
    }

    // With the confirmation accepted or no pending edits, the chosen port's trace becomes the
    // active one, its values are reloaded and the dirty flag is cleared.
    currentSelectedIndex = portBox.getSelectedIndex();
    jTrace = j1PathTraces[currentSelectedIndex];
    refreshFromModel();
    setDirty(false);
  }

  /**
   * @see sellatix.cms.ui.circuits.JnProvPane#createJ1PathTrace(INetCircuit, boolean)
   */
  protected IJTrace createJ1PathTrace(INetCircuit cir, boolean  supportRawData) {
    // Each trace is built from a one-element array so that it covers a single port of the set, and
    // index i of j1PathTraces matches index i of ifModels.
    this.j1PathTraces = new IJTrace[3];

    for (int i = 0; i < 3; i++) {
      IInterfaceModel[] tmpIfModels = new IInterfaceModel[1];
      tmpIfModels[0] = ifModels[i];
      j1PathTraces[i] = new J1PathTrace( tmpIfModels,
                                         cir, supportRawData );
      if (db.on()) {
          db.println("create path trace "+ i + ", model is "+
                      ifModels[i].getClass().getName());
      }
    }
    // Of the three traces, only the one at currentSelectedIndex is returned; the others are
    // reached later through displayPathTraceForSelectedPort.
    return j1PathTraces[currentSelectedIndex];
  }
}
