/*
 * Paints one node's share of the selected circuit on a worker thread, all of it driven from run().
 * For a node in the circuit, run() claims the node's view manager and then paintInCircuit() does
 * the work in a fixed order. It hides the power balloons and builds the circuit path from the
 * node's ports that carry the circuit. It then attaches source and destination balloons, paints
 * the path and starts pin connection on its own thread. Last, it re-shows the balloons on another
 * thread and notifies the parent's observers. The parent FvNetworkCircuitPath is the shared state:
 * it holds the selected circuit, the open view managers, the running-thread count and the pin
 * destinations.
 */
package com.cisco.fv.grapher.circuit;

import sellatix.cms.fv.IFVSelectedPowerModel;
import sellatix.cms.fv.IFvDwdmTrkLineModel;
import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvOpticsChannelModel;
import sellatix.cms.fv.IFvOpticsLineModel;
import sellatix.cms.fv.IFvViewCircuitPath;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeOpticsTopologyModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.IOpticsChannelModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetElement;
import sellatix.util.view.fv.ViewGrapher;
import sellatix.util.view.fv.ViewManager;
import sellatix.util.view.fv.ViewManagerToolKit;

import com.cisco.fv.FunctObserverArgument;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.circuit.FunctionalNetworkCircuitHelper;
import com.cisco.fv.circuit.model.FvSelectedCircuitModel;
import com.cisco.fv.grapher.FvNetworkMap;
import com.cisco.fv.power.FvNodePwrBalloonTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Paints the circuit path for one node on a worker thread. Each instance counts itself into the
 * parent's running node threads at construction, and run() reports back through paintFinished on
 * every path.
 */
public class FvNodeCircuitPath implements Runnable
{

    /**
     * The node being painted; its id selects the network element and the OCHNC connection, and its
     * name labels debug output and helper threads.
     */
    private IFvNetNode node;
    private FvNetworkMap netMap;
    /**
     * Chooses the branch in run(): true paints the circuit on this node, false only hides its
     * power balloons.
     */
    private boolean nodeInCircuit;
    private FvNetworkCircuitPath fvNetworkCircuitPath;
    /**
     * Per-node toolkit taken from netMap at construction; it is shared with the pin and balloon
     * tasks started from this object.
     */
    private ViewManagerToolKit tk;
    /**
     * Graph of the node's toolkit; it may be null, which run() treats as nothing to paint.
     */
    private ViewGrapher nodeFv;

    /** Creates a new instance of FvNodeCircuitPath */
    public FvNodeCircuitPath(FvNetworkCircuitPath fvNetworkCircuitPath,IFvNetNode node,
        FvNetworkMap netMap, boolean nodeInCircuit)
    {
        this.fvNetworkCircuitPath = fvNetworkCircuitPath;
        // add one running node thread
        fvNetworkCircuitPath.nodeThreadStart();
        if (FvNetworkCircuitPath.sd.on()) FvNetworkCircuitPath.sd.println("[" + fvNetworkCircuitPath.getRunningNodeThread() + "]Node " +  node.getName() + " Added ");
        this.node = node;
        this.netMap = netMap;
        this.nodeInCircuit = nodeInCircuit;
        // The toolkit and graph are resolved in the constructing thread, so run() works only with
        // what existed at construction time.
        tk = netMap.getTk(node);
        nodeFv = tk.getGraph();
    }

    /**
     * Entry point on the worker thread; it does not itself start the pin and balloon threads,
     * which paintInCircuit() starts.
     */
    public void run()
    {
        if (nodeInCircuit) {
            // A node without a graph has nothing to paint and is reported finished at once.
            if (nodeFv == null) {
                fvNetworkCircuitPath.paintFinished(true);
                return;
            }
            ViewManager viewManager = nodeFv.getViewManager();
            // addNewOpenNode refuses a view manager that is already present, so the same node is
            // never painted twice; it is still reported finished.
            if (!fvNetworkCircuitPath.addNewOpenNode(viewManager)) {
                if (FvNetworkCircuitPath.sd.on()) FvNetworkCircuitPath.sd.println("\t" +
                   viewManager.getNode().getName() + " already present in the list");
                fvNetworkCircuitPath.paintFinished(true);
                return;
            }
            paintInCircuit();
        }
        else {
            // A node outside the circuit only has its power balloons hidden, and no path or pins
            // are drawn.
            makeBalloonVisible(false);
            fvNetworkCircuitPath.paintFinished(true);
        }
    }

    /**
     * Balloons are hidden first so they are not shown while patchcords are drawn; the path is then
     * built, balloons are attached and the path is painted before pins are connected.
     */
    private void paintInCircuit() {
        makeBalloonVisible(false);
        if (FvNetworkCircuitPath.sd.on()) FvNetworkCircuitPath.sd.println("\t Start patchcords for node  " +
                  node.getName() + "after " + (System.currentTimeMillis() - FvNetworkCircuitPath.circuitDbgtime) + "mSec.");
        IFvViewCircuitPath path = prepareUsedPatchCords();
        // Balloons are attached before paint() so the painted path already carries its source and
        // destination markers.
        addSrcAndDstPowerBalloon();
        if (path != null)
            path.paint(); // paint all the selected patchcords
        // Pins are connected on a separate thread that is never joined, so paintFinished below can
        // be reported before the pins exist.
        addSrcAndDstPin();
        if (FvNetworkCircuitPath.sd.on()) FvNetworkCircuitPath.sd.println("\t\t End patchcords for node  " +
                   node.getName() + "after " + (System.currentTimeMillis() - FvNetworkCircuitPath.circuitDbgtime) + "mSec.");
        // Re-showing happens asynchronously through FvNodePwrBalloonTask and only when power
        // display is on.
        makeBalloonVisible(true);
        // Observers receive this node with a zero argument after painting, so they can react per
        // node.
        FunctObserverArgument argument = new FunctObserverArgument(node,0);
        fvNetworkCircuitPath.setChanged();
        fvNetworkCircuitPath.notifyObservers(argument);
        fvNetworkCircuitPath.paintFinished(true);
    }

    /**
     * Builds the node's circuit path and returns it unpainted. It returns null when the selected
     * circuit has no path list for this node, or when no port qualifies. Otherwise it returns the
     * path object obtained for the last qualifying port.
     */
    private IFvViewCircuitPath prepareUsedPatchCords(){
        Object fastPaintKey = null;
    	Object notUsed = null;
    	IFvInterfaceModel interfaceModel;
    	HashMap portMap = new HashMap();
        // The network element for this node's id is the key for both the per-node path list and
        // the active-path test.
        INetElement netElem = NetCircuitManager.instance().getNetwork().getNetElem(node.getNodeId());
        List l = ((FvSelectedCircuitModel)fvNetworkCircuitPath.getSelectedCircuit()).getPathInForNode(netElem);
        IFvViewCircuitPath path = null;
        // Computed before the null check, so the circuit link and spans are read even when the
        // method then returns null.
        boolean activePath = fvNetworkCircuitPath.isInActivePath(netElem,fvNetworkCircuitPath.getSelectedCircuit().getCircuitLink(),fvNetworkCircuitPath.getSelectedCircuit().getCircuitSpans());
        if (l == null) return null;

        // Entities are de-duplicated by index and the first one wins; for indexes 3, 5, 3 the map
        // keeps two entries, the first 3 and the 5.
        if(l.size() > 0) {
            for(int i = 0; i < l.size(); i++){
                IEntityModel entity = (IEntityModel)l.get(i);
                if (!portMap.containsKey(entity.getIndex()))
                    portMap.put(entity.getIndex(), entity);
                }
        }
        IFVSelectedPowerModel model = fvNetworkCircuitPath.getSelectedCircuit();
        INetCircuit nodeData = (INetCircuit)model.getCircuitModel();
        List nodeConns = nodeData.getCircuitNodes();
        // Defaults to an empty array, so addCircuitPath always gets an array even when no OCHNC
        // connection belongs to this node.
        IOchncPathDefModel[] OchncModels = new IOchncPathDefModel[0];
        Iterator nodeConnsIt = nodeConns.iterator();
        while (nodeConnsIt.hasNext())
        {
            Object o = nodeConnsIt.next();
            if (o instanceof INetCircuitNode) {
                INetCircuitNode techModel = (INetCircuitNode)o;
                IConnectionModel currConn = techModel.getConn();
                if (currConn instanceof IOchncConnectionModel){
                    // Every circuit node is scanned without a break, so if several OCHNC
                    // connections match this node id, the last one's paths are used.
                    if (currConn.getNodeModel().getNodeId() == node.getNodeId()){
                        OchncModels = ((IOchncConnectionModel)currConn).getPaths();
                    }
                }
            }
        }
        Integer circuitType = model.getCircuitType();
        // Ports come from a HashMap, so the order in which they are added to the path is not
        // defined.
        Iterator it = portMap.values().iterator();
        while (it.hasNext()) {
            IEntityModel portModel = (IEntityModel)it.next();
            if (portModel instanceof IPortModel) {
                IPortModel portmodelx = (IPortModel)portModel;
                fastPaintKey = null;
                interfaceModel = (IFvInterfaceModel)portmodelx.getInterfaceModel();
                // DWDM trunk-line and optics-channel interfaces are used directly. An optics line
                // is replaced by its channel at the selected lambda, and any other interface skips
                // the port.
                if (!(interfaceModel instanceof IFvDwdmTrkLineModel) && !(interfaceModel instanceof IFvOpticsChannelModel)) {
                    if (interfaceModel instanceof IFvOpticsLineModel) {

                        Object interfaceModelx = ((IFvInterfaceModel)portmodelx.getInterfaceModel()).getTheHigherLayerModels();
                        IFvInterfaceModel[] ochChan = (IFvInterfaceModel[])interfaceModelx;
                        // Every channel is checked, so the last one whose actual wavelength equals
                        // the circuit lambda wins. If none matches, the optics-line model itself
                        // stays. A failing channel is only printed and the scan continues.
                        for (int ch = 0; ch < ochChan.length; ch++){
                            try {
                                if (((IOpticsChannelModel)ochChan[ch]).getActualWaveLength() == fvNetworkCircuitPath.getSelectedCircuit().getLambda())
                                    interfaceModel = ochChan[ch];
                            }catch (WrongInterfaceType e) {
                                e.printStackTrace();
                            }catch (NoSuchInterface e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                        continue;
                }
                INodeOpticsTopologyModel toplogyModel = netElem.getNodeModel().getINodeOpticsTopologyModel();
                // For each qualifying port, the OCh list reachable from its interface index is
                // added with the circuit type, the node's lambda, the active flag and the OCHNC
                // paths.
                if (netMap != null) {
                    path = nodeFv.getViewManager().getFunctionalCircuitPath();
                    path.addCircuitPath(toplogyModel.getAllOchListFromPort(interfaceModel.getIndex()), circuitType, ((FvSelectedCircuitModel)
                             fvNetworkCircuitPath.getSelectedCircuit()).getLambdaForNode(netElem), activePath, OchncModels);
                }
            }
        }
        // Holds the path from the last processed port, or null when every port was skipped.
        return path;
    }

    /**
     * The pin task runs detached, under a thread named after the node for debugging.
     */
    private void addSrcAndDstPin(){
        String threadName = "addSrcAndDstPin " + node.getName();
        FvNodePinTask pinTask = new FvNodePinTask(tk,fvNetworkCircuitPath);
        Thread t = new Thread(pinTask,threadName);
        t.start();
    }


    /**
     * Balloons are attached to source keys with true and to destination keys with false; both get
     * the circuit's bidirectional flag. Keys come from the helper for this toolkit.
     */
    private void addSrcAndDstPowerBalloon(){
    	INetCircuit nodeData = (INetCircuit)fvNetworkCircuitPath.getSelectedCircuit().getCircuitModel();
    	List sources = nodeData.getSources();
    	List dests = nodeData.getDrops();
        int circuitSpecificNodeId = 174;
        Iterator itSources = FunctionalNetworkCircuitHelper.getSourceKeys(nodeData, tk).iterator();
        while (itSources.hasNext())
            tk.attachSourceDestinationBalloon((Integer) itSources.next(), true,nodeData.isBidirectional());
        Iterator itDest = FunctionalNetworkCircuitHelper.getDestinationKeys(nodeData, tk).iterator();
        while (itDest.hasNext())
            tk.attachSourceDestinationBalloon((Integer)itDest.next(), false,nodeData.isBidirectional());
    }

    /**
     * Does nothing when power display is off. Hiding runs synchronously on the caller's thread,
     * while showing starts an FvNodePwrBalloonTask thread with the circuit marked selected.
     */
    private void makeBalloonVisible(boolean visible) {
        boolean powerVisible = FunctViewManagerDelegate.getInstance().isPowerVisible();
        if (!visible) {
            if (powerVisible) {
                tk.setBalloonsPowerAndVisibility(false,visible);
                tk.showFunctViewPowerBallons();
            }
        }
        else {
            if (powerVisible) {
                FvNodePwrBalloonTask balloonTask = new FvNodePwrBalloonTask(tk,true,netMap);
                balloonTask.setCircuitSelected(visible);
                String threadName = "FvNodeCircuitPath " + node.getName();
                Thread t = new Thread(balloonTask,threadName);
                t.start();
            }
        }
    }
}
