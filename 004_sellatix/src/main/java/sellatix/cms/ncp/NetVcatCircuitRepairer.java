/*
 * Repairs a virtually concatenated circuit by working through its member contiguous circuits and
 * then the circuit itself. It uses the repairer that NetCircuitManager supplies for each member,
 * merges their affected nodes, and gives a new circuit id to every vcat termination.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.ICircuitId;
import sellatix.util.SDebug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NetVcatCircuitRepairer extends NetCircuitRepairer {

    private NetVcatCircuit vcatCircuit;

    private static final SDebug db = new SDebug("NetVcatCircuitRepairer");

    private static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    protected NetVcatCircuitRepairer(NetCircuit circuit) {
        vcatCircuit = (NetVcatCircuit) circuit;
    }

    @Override
    protected NetCircuit getCircuit() {
        return vcatCircuit;
    }

    @Override
    protected Set getAffectedNodes(int bcNodeId, int reason) {

        Set set = new HashSet();
        ICircuitId circId = vcatCircuit.getCircuitId();
        if (vcatCircuit.isNullCircuitId(circId)) {
            return set;
        }
        /**
         * get the affected Nodes from each individual member ccat circuit
         */
        List ccatCktList = vcatCircuit.getAllMemberCircuits();
        Iterator itr = ccatCktList.iterator();
        while (itr.hasNext()) {
            NetCcatCircuit ckt = (NetCcatCircuit) itr.next();
            NetCircuitRepairer repairer = NetCircuitManager.instance().getCircuitRepairer(ckt);
            // The HashSet merges nodes that several members report.
            set.addAll(repairer.getAffectedNodes(bcNodeId, reason));
        }
        /*
         * if the circuit id belongs to this node, add the nodes of the
         * vcat terminations as well
         */
        if (circId.getNodeId() == bcNodeId) {
            List<NetVcatTermination> vcatTerms = vcatCircuit.getAllVcatTerms();
            for (NetVcatTermination term : vcatTerms) {
                set.add(term.getNodeModel());
            }
        }
        return set;
    }

    @Override
    protected boolean repairCircuit(int bcNodeId, int reason) throws CircuitProvError {

        if (!isRepairable()) return false;
        /**
         * start off with a assumption that the circuit can be repaired
         */
        boolean repairStatus = true;

        /**
         * try to repair each of the member circuits
         */
        List<NetCcatCircuit> ccatList = vcatCircuit.getAllMemberCircuits();
        for (NetCcatCircuit ccatCkt : ccatList) {
            try {
                NetCircuitRepairer repairer = NetCircuitManager.instance().getCircuitRepairer(
                        ccatCkt);
                if (!repairer.repairCircuit(bcNodeId, reason)) {
                    repairStatus = false;
                }
            } catch (CircuitProvError cce) {
                if (dbgOn())
                    db.println("repairCircuit encountered exception " + cce.getMessage());
                repairStatus = false;
            }
        }

        /**
         * try to repair the vcat circuit itself
         */
        if (!super.repairCircuit(bcNodeId, reason)) {
            repairStatus = false;
        }

        return repairStatus;

    }

    @Override
    protected void changeCircuitId(ICircuitId id) {
        /**
         * set the circuit Id in all the vcat terminations
         */
        synchronized (vcatCircuit) {
            List<NetVcatTermination> list = vcatCircuit.getAllVcatTerms();
            for (NetVcatTermination vTerm : list) {
                vTerm.setVcatTermCircuitId(id);
                vcatCircuit.disposeVcatTerm(vTerm, false);
                NetCircuitWatchDog.instance().reloadVcatTerms(vTerm.getNetElement());
            }
        }
    }

}
