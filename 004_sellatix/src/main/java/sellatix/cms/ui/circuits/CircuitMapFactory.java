/*
 * A singleton map factory. When the map toolkit is an AbstractCircuitMap it builds
 * circuit-specific links and nodes; any other toolkit goes to NetMapFactory. The overloads of
 * createLink without node arguments always delegate. On circuit maps, a
 * CircuitExternalMapLinkCookie template gives an external link and an ExternalMapKey template
 * gives an external node. Other node kinds depend on the circuit a CircuitMap shows: a protected
 * OchccCircuit or a splitter-protected OchncCircuit gets a protected node, and anything else gets
 * a plain CircuitMapNode.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ui.network.CircuitExternalMapLink;
import sellatix.cms.ui.network.CircuitExternalMapLinkCookie;
import sellatix.cms.ui.network.CircuitExternalMapNode;
import sellatix.cms.ui.network.CircuitMapLink;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.cms.ui.network.NetMapFactory;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.ExternalMapKey;
import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;

public class CircuitMapFactory implements IMapFactory {




    private static final SDebug db = new SDebug("CircuitMapFactory");

    private CircuitMapFactory(){
    }

    public static CircuitMapFactory instance(){
       return instance;
    }

    /**
     * Created eagerly when the class loads; with the constructor private, this is the only
     * instance.
     */
    private static final CircuitMapFactory instance = new CircuitMapFactory();

    public MapLink createLink(MapToolkit mapToolkit, Object templateNE){
        return NetMapFactory.instance().createLink( mapToolkit, templateNE );
    }

    public MapLink createLink(MapToolkit mapToolkit, boolean flag, Object templateNE){
        return NetMapFactory.instance().createLink( mapToolkit, flag, templateNE );
    }

    public MapLink createLink(MapToolkit mapToolkit, MapNode node1, MapNode node2, String linkType, Object templateCircuit){

        if(!(mapToolkit instanceof AbstractCircuitMap)){
            return NetMapFactory.instance().createLink(mapToolkit, node1, node2, linkType, templateCircuit);
        }

        if (templateCircuit instanceof CircuitExternalMapLinkCookie){
            return new CircuitExternalMapLink(mapToolkit, node1, node2, linkType);
        } else{
            return new CircuitMapLink(mapToolkit, node1, node2, linkType);
        }
    }

    /**
     * Undecorated by default.
     */
    public MapNode createNode(MapToolkit mapToolkit, Object template){
        return createNode(mapToolkit, false, template);
    }

    public MapNode createNode(MapToolkit mapToolkit, boolean decorated, Object template){
        if (!(mapToolkit instanceof AbstractCircuitMap)) {
            return NetMapFactory.instance().createNode( mapToolkit, decorated, template );
        }
        // The checks run in order, so an external key wins even on a protected circuit map, and
        // the OCHCC test comes before the OCHNC one.
        if(template instanceof ExternalMapKey){
            return new CircuitExternalMapNode(mapToolkit);
        } else if (needsOchccProtectedCircuitNode(mapToolkit)){
                return new OchccProtectedCircuitMapNode(mapToolkit);
        } else if (needsOchncProtectedCircuitNode(mapToolkit)){
        	return new OchncProtectedCircuitMapNode(mapToolkit);
        } else {
                return new CircuitMapNode(mapToolkit);
        }
    }

    /**
     * False unless the map is a CircuitMap showing an OchccCircuit that reports itself protected.
     * Other AbstractCircuitMap subclasses always get false.
     */
    private boolean needsOchccProtectedCircuitNode(MapToolkit map) {
        if(map instanceof CircuitMap) {
            INetCircuit circ = ((CircuitMap)map).getNetCircuit();
            if (circ instanceof OchccCircuit) {
                OchccCircuit occkt = (OchccCircuit)circ;
                return (occkt.isCircuitProtected()) ? true : false;
            } 
        }
        return false;
    }
    
    /**
     * Same shape as the OCHCC test, but decided by isSplitterProtectedCircuit on an OchncCircuit.
     */
    private boolean needsOchncProtectedCircuitNode(MapToolkit map) {
        if(map instanceof CircuitMap) {
            INetCircuit circ = ((CircuitMap)map).getNetCircuit();
            if (circ instanceof OchncCircuit) {
                OchncCircuit occkt = (OchncCircuit)circ;
                return (occkt.isSplitterProtectedCircuit()) ? true : false;
            } 
        }
        return false;
    }
    
}
