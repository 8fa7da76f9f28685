/*
 * Turns selected circuits into an FvSelectedCircuitModel for a node view. For each circuit it
 * finds the circuit node on the view's network element, records the ingress and egress entity
 * models as path in and path out, and then records the optical channel used and the circuit type.
 * hasCircuit hands the built model to the parent functional view so that it draws the DWDM path.
 * No selection is kept here, so hasSelectedCircuits always answers false and
 * clearAllSelectedCircuit does nothing.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.OchccCircuitNode;
import sellatix.cms.ncp.OchccCircuitSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.util.SDebug;
import sellatix.util.gui.IFunctionalView;

import com.cisco.fv.circuit.model.FvSelectedCircuitModel;

import java.util.LinkedList;
import java.util.List;

public class FVCircuitSelectBehavior extends AbstractFVCircuitSelectBehavior {

    protected FVCircuitSelectBehavior(FVCircuitsPane owner, SDebug db) {
        super(owner, db);
    }

    protected FvSelectedCircuitModel getPathFromSelectedCircuit(INetCircuit[] circuits) {

        FvSelectedCircuitModel fvModel = new FvSelectedCircuitModel();
        for (int i = 0; i < circuits.length; i++) {

            fvModel.addCircuitModel(circuits[i]);

            //first add path in
            LinkedList partial = null;

            // The view's own node id picks the network element whose circuit node is read for
            // every circuit in the loop.
            int parentNode =
                owner.getUiModel().getNodeModel().getNodeId();
            INetElement ne =
                NetCircuitManager.instance().getNetwork().getNetElem(parentNode);

            List nodeObjList =
                ((INetCircuit) fvModel.getCircuitModel()).getCircuitNodeFromNE(ne);
            INetCircuitNode tempNode = null;
            if (nodeObjList != null) {
                // When more than one circuit node sits on this element, only a debug message is
                // printed and the first node is used.
                if (nodeObjList.size() > 1)
                    if (db.on())
                        db.println("Error !! MXPN in DWDM world not supported");

                tempNode = (INetCircuitNode) nodeObjList.get(0);
            }
            int type = tempNode.getCircuit().getCircuitType();
            List pathList = tempNode.getPathList();

            int usedLambda = -1;
            // Circuit type 14 is handled as an OchccCircuitNode. Any other type is read as an
            // OCHNC path definition, and its optical channel is taken directly from the first
            // entry.
            if (type == 14) {
                List spans = ((OchccCircuitNode) tempNode).getAllSpansList();
                OchccCircuitSpan cspan = (OchccCircuitSpan) spans.get(0);
                Object netlink = cspan.getLink();
                // For type 14 the first span's link must be a trail tunnel, and the node is then
                // looked up in the tunnel's LOT circuit. It is not replaced when that lookup
                // returns more than one entry. A non-tunnel link returns the model at once: this
                // circuit gets no paths, lambda or type, and any later circuits in the array are
                // not processed.
                if (netlink instanceof OchTrailTunnelNetLink) {
                    nodeObjList =
                            ((OchTrailTunnelNetLink) netlink).getLotCircuit().
                            getCircuitNodeFromNE(ne);
                    if (nodeObjList != null) {
                        if (nodeObjList.size() > 1) {
                            if (db.on())
                                db.println("Error!! MXPN in OchCC");
                        } else
                            tempNode = (INetCircuitNode) nodeObjList.get(0);
                    }
                } else //only tunnelled OCHCC circuits are handled
                    return fvModel;

                // With two or more path definitions the lambda comes from the second entry's
                // trail, otherwise from the first. For example, a list [A, B] uses B's optical
                // channel.
                if (pathList.size() > 1)
                    usedLambda =
                            ((IOchccPathDefModel) pathList.get(1)).getOchTrailAdit().
                            getOptChannel();
                else
                    usedLambda =
                            ((IOchccPathDefModel) pathList.get(0)).getOchTrailAdit().
                            getOptChannel();

            } else
                usedLambda =
                        ((IOchncPathDefModel) pathList.get(0)).getOptChannel();

            List ingress = tempNode.getIngressPoints();
            int len = ingress.size();
            // The list is created only when there are ingress points. With none, partial stays
            // null, and that null is what addPathIn receives.
            if (len > 0) {
                partial = new LinkedList();
            }
            for (int j = 0; j < len; j++) {
                NetCircuitEnd circitE = (NetCircuitEnd) ingress.get(j);
                // An entity that cannot be found is printed and left out, so the recorded path can
                // be shorter than the ingress list.
                try {
                    partial.add(circitE.getEntityModel());
                } catch (ObjNotFound ex) {
                    ex.printStackTrace();
                }
            }
            fvModel.addPathIn(partial);

            //then add path out
            ingress = tempNode.getEgressPoints();
            len = ingress.size();
            if (len > 0) {
                partial = new LinkedList();
            }
            for (int j = 0; j < len; j++) {
                NetCircuitEnd circitE = (NetCircuitEnd) ingress.get(j);
                try {
                    partial.add(circitE.getEntityModel());
                } catch (ObjNotFound ex1) {
                    ex1.printStackTrace();
                }
            }
            fvModel.addPathOut(partial);

            // lambda
            fvModel.addUsedLambda(usedLambda);
            fvModel.addCircuitType(type);
        }
        return fvModel;
    }

    /**
     * Draws the DWDM path in the parent view, keyed by the circuit's unique id, and returns the
     * circuit held by fvModel. The parent view must implement IFunctionalView or the cast throws.
     */
    protected INetCircuit hasCircuit(FvSelectedCircuitModel fvModel) {
        INetCircuit cir = (INetCircuit) fvModel.getCircuitModel();
        //Populate the view data
        ((IFunctionalView) owner.getParentView()).createDwdmPath(fvModel,
                fvModel.getCircuitId().getUniquePart().getUniqueId());
        return cir;
    }

    protected void clearAllSelectedCircuit() {

    }

    /**
     * Always false, which makes FVCircuitsPane.enteringPage refresh the table on every entry.
     */
    protected boolean hasSelectedCircuits() {
        return false;
    }

}
