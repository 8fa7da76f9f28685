/*
 * Chooses the span class for a circuit from the checks on its circuit type object, tried in a
 * fixed order so the first match wins. Each constructor call casts the circuit to NetCcatCircuit,
 * so a circuit of any other class throws ClassCastException.
 */
package sellatix.cms.ncp;

import sellatix.cms.route.NetLinkSpan;

/**
 *  NetCircuitSpanFactory
 */
public class NetCircuitSpanFactory {

   /** private constructor */
   private NetCircuitSpanFactory () {}

   /**
    *  factory method to create a NetCircuitSpan
    */                                    
   public static NetCircuitSpan createCircuitSpan (INetCircuit circuit,
                                                   NetLinkSpan linkSpan,
                                                   INetCircuitNode startNode,
                                                   INetCircuitNode dstNode) {
      if (circuit.getCircuitTypeObj ().isLoCircuitType ()) {
         return new LoCircuitSpan ((NetCcatCircuit) circuit, linkSpan, startNode, dstNode);
      } else if (circuit.getCircuitTypeObj ().isOchncType () ||
                 circuit.getCircuitTypeObj ().isOchTrailTunnelCircuitType ()) {
         return new OchncCircuitSpan ((NetCcatCircuit) circuit, linkSpan, startNode, dstNode);
      } else if (circuit.getCircuitTypeObj ().isOchccCircuitType ()) {
         return new OchccCircuitSpan ((NetCcatCircuit) circuit, linkSpan, startNode, dstNode);
      } else if (circuit.getCircuitTypeObj ().isSVLANType ()) {
         return new SvlanCircuitSpan ((NetCcatCircuit) circuit, linkSpan, startNode, dstNode);
      } else if (circuit.getCircuitTypeObj ().isVcatCircuitType ()) {
         // VCAT circuits get null rather than a span, so callers must handle a null result.
         return null;  // no span type for VCAT circuits
      } else {
         // Any type that none of the checks above matches gets a HoCircuitSpan.
         return new HoCircuitSpan ((NetCcatCircuit) circuit, linkSpan, startNode, dstNode);
      }
   }
}
