/*
 * Builds circuit nodes for a network element and a circuit, picking the concrete node class from
 * either the circuit's type flags or the runtime interface of a connectivity model. The public
 * entry points make that choice and cast the circuit to the subclass each node constructor
 * expects. The protected creators each wrap one constructor call. The dual-connection creators
 * pair a primary node with a second node in a DualConnectionCircuitNode. The class holds no state,
 * and all of its methods are static.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.ISvlanConnectionModel;
import sellatix.cms.topo.INetElement;

public class NetCircuitNodeFactory {
    private NetCircuitNodeFactory(){ }//avoid instantiation

    /**
     * Chooses the node class from the circuit's type object, testing the type flags in a fixed
     * order so the first flag that matches wins. Returns null when no flag matches. The cast in
     * each branch throws ClassCastException if the circuit's class does not fit its type flag.
     */
    public static NetCircuitNode createCircuitNode(INetElement ne, NetCcatCircuit circuit) {
        ICircuitType type = circuit.getCircuitTypeObj();
        // Ethernet circuits share the Ho node class, so they need no branch of their own.
        if(type.isHoCircuitType() || type.isEthernetCircuitType())
            return createHoCircuitNode(ne, (HoCcatCircuit)circuit);
        else if(type.isLAPCircuitType()){
            // A LAP circuit with no source node yet gets a plain Ho node. Once a source node
            // exists, every later node for that circuit is a LoTunnelNode.
            if(circuit.getSrcCircuitNode()==null)
                   return createHoCircuitNode(ne, (HoCcatCircuit)circuit);
            return createLoTunnelCircuitNode(ne, (HoCcatCircuit)circuit);
        } else if(type.isTunnelCircuitType()){
            return createLoTunnelCircuitNode(ne, (HoCcatCircuit)circuit);
        } else if(type.isLoCircuitType())
            return createLoCircuitNode(ne, (LoCcatCircuit)circuit);
        else if(type.isOchncType())
            return createOchncCircuitNode(ne, (OchncCircuit)circuit);
        else if(type.isOchTrailTunnelCircuitType()){
            return createOchTrailTunnelCircuitNode(ne, (OchncCircuit)circuit);
        } else if(type.isOchccCircuitType())
            return createOchccCircuitNode(ne, (OchccCircuit)circuit);
        else if(type.isSVLANType())
        		return createSvlanCircuitNode(ne, (SvlanCircuit)circuit);
        		
        // This is reached only for a type that none of the flags above covers.
        return null;
    }

    /**
     * Chooses the node class from the interface the connectivity model implements, not from the
     * circuit type. A model that implements more than one of these interfaces takes the first
     * branch it matches. A null model fails every instanceof test, so the method returns null.
     */
    public static NetCircuitNode createCircuitNode(INetElement ne, NetCcatCircuit circuit, Object connectivityModel) {
        if(connectivityModel instanceof IHoConnectionModel){
            // Under an Ho connection model, a Lo circuit is handled only as a Y circuit, which
            // gets an LoYCircuitNode. Any other Lo circuit returns null, so callers must allow for
            // a missing node.
            if(circuit instanceof LoCcatCircuit){
                LoCcatCircuit loc = (LoCcatCircuit)circuit;
                if(loc.isYCircuit)
                    return createLoYCircuitNode(ne, loc, connectivityModel);
                return null;
            }
            // Every non-Lo circuit under an Ho model is cast to HoCcatCircuit.
            return createHoCircuitNode(ne, (HoCcatCircuit)circuit, connectivityModel);
        }
        if(connectivityModel instanceof ILoAditModel)
            return createLoTunnelCircuitNode(ne, (HoCcatCircuit)circuit, connectivityModel);

        if(connectivityModel instanceof ILoConnectionModel)
            return createLoCircuitNode(ne, (LoCcatCircuit)circuit, connectivityModel);

        if(connectivityModel instanceof IOchncConnectionModel)
            return createOchncCircuitNode(ne, (OchncCircuit)circuit, connectivityModel);

        if(connectivityModel instanceof IOchTrailAditModel)
            return createOchTrailTunnelCircuitNode(ne, (OchncCircuit)circuit, connectivityModel);

        if(connectivityModel instanceof IOchccConnectionModel)
            return createOchccCircuitNode(ne, (OchccCircuit)circuit, connectivityModel);
        
        if(connectivityModel instanceof ISvlanConnectionModel)
        		return createSvlanCircuitNode(ne, (SvlanCircuit)circuit, connectivityModel);
        		
        return null;
    }

    /**
     * Builds the node added for a new span. Unlike the type-based createCircuitNode, it gives
     * trail-tunnel circuits a plain OchncCircuitNode, not an OchTrailTunnelNode. It gives LAP and
     * tunnel circuits an Ho node no matter what their source node is.
     */
    public static NetCircuitNode newNodeForAddSpan(INetElement ne, NetCcatCircuit circuit) {
    		if(circuit.getCircuitTypeObj().isLoCircuitType())
            return createLoCircuitNode(ne, (LoCcatCircuit)circuit);
    		else if (circuit.getCircuitTypeObj().isOchncType() || circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType())
    		     return createOchncCircuitNode(ne, (OchncCircuit)circuit);
    		else if (circuit.getCircuitTypeObj().isSVLANType()){
    			 return createSvlanCircuitNode(ne, (SvlanCircuit)circuit);
    		}
            // This is the fallback for every other type, such as Ho, Ethernet, LAP, tunnel or
            // Ochcc. The circuit must therefore be an HoCcatCircuit, or the cast throws.
            return createHoCircuitNode(ne, (HoCcatCircuit)circuit);
    }  

    protected static NetCircuitNode createHoCircuitNode(INetElement ne, HoCcatCircuit circuit){
        return new HoCircuitNode(ne, circuit);
    }

    protected static NetCircuitNode createHoCircuitNode(INetElement ne, HoCcatCircuit circuit, Object connectivityModel){
        return new HoCircuitNode(ne, circuit, connectivityModel);
    }

    protected static NetCircuitNode createLoCircuitNode(INetElement ne, LoCcatCircuit circuit){
        return new LoCircuitNode(ne, circuit);
    }

    protected static NetCircuitNode createLoCircuitNode(INetElement ne, LoCcatCircuit circuit, Object connectivityModel){
        return new LoCircuitNode(ne, circuit, connectivityModel);
    }
    /**
     * This creator is used only from the Ho-model branch of createCircuitNode for Y circuits.
     */
    protected static NetCircuitNode createLoYCircuitNode(INetElement ne, LoCcatCircuit circuit, Object connectivityModel){
        return new LoYCircuitNode(ne, circuit, connectivityModel);
    }

    protected static NetCircuitNode createLoTunnelCircuitNode(INetElement ne, HoCcatCircuit circuit){
        return new LoTunnelNode(ne, circuit);
    }

    protected static NetCircuitNode createLoTunnelCircuitNode(INetElement ne, HoCcatCircuit circuit, Object connectivityModel){
        return new LoTunnelNode(ne, circuit, connectivityModel);
    }

    protected static NetCircuitNode createOchncCircuitNode(INetElement ne, OchncCircuit circuit){
        return new OchncCircuitNode(ne, circuit);
    }

    protected static NetCircuitNode createOchncCircuitNode(INetElement ne, OchncCircuit circuit, Object connectivityModel){
        return new OchncCircuitNode(ne, circuit, connectivityModel);
    }

    protected static NetCircuitNode createOchTrailTunnelCircuitNode(INetElement ne, OchncCircuit circuit){
        return new OchTrailTunnelNode(ne, circuit);
    }

    protected static NetCircuitNode createOchTrailTunnelCircuitNode(INetElement ne, OchncCircuit circuit, Object connectivityModel){
        return new OchTrailTunnelNode(ne, circuit, connectivityModel);
    }

    protected static NetCircuitNode createOchccCircuitNode(INetElement ne, OchccCircuit circuit){
        return new OchccCircuitNode(ne, circuit);
    }
    
    protected static NetCircuitNode createSvlanCircuitNode(INetElement ne, SvlanCircuit circuit, Object connectivityModel){
        return new SvlanCircuitNode(ne, circuit, connectivityModel);
    }

    protected static NetCircuitNode createSvlanCircuitNode(INetElement ne, SvlanCircuit circuit){
    	    return new SvlanCircuitNode(ne, circuit);
    }

    protected static NetCircuitNode createOchccCircuitNode(INetElement ne, OchccCircuit circuit, Object connectivityModel){
        return new OchccCircuitNode(ne, circuit, connectivityModel);
    }


    /**
     * Builds a dual node straight from a circuit type and a second circuit, without going through
     * the type dispatch.
     */
    protected static NetCircuitNode createDualConnectionCircuitNode(INetElement ne, ICircuitType type, NetCcatCircuit dualCrc){
        return new DualConnectionCircuitNode(ne, type, dualCrc);
    }

    /**
     * The second node reuses the primary node's network element and circuit. Only the connectivity
     * model changes, so the model-based dispatch decides its class. If that dispatch finds no
     * match, the pair is built with a null second node.
     */
    protected static NetCircuitNode createDualConnectionCircuitNode(NetCircuitNode primaryNode, Object connectivityModel){
        NetCircuitNode dualNode = createCircuitNode(primaryNode.getNetElement(), (NetCcatCircuit)primaryNode.getCircuit(), connectivityModel);
        return new DualConnectionCircuitNode(primaryNode, dualNode);
    }

    /**
     * Pairs two nodes that are already built, in primary-then-dual order.
     */
    protected static NetCircuitNode createDualConnectionCircuitNode(NetCircuitNode primaryRoot, NetCircuitNode dualRoot){
        return new DualConnectionCircuitNode(primaryRoot, dualRoot);
    }


}
