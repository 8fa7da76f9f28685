package sellatix.cms.model;

/**
 * A packet-over-SONET line of a layer-2 card. Its callers (CircuitMapPort, CircuitMapUtil,
 * CcdEndpointsPane) only test for the type.
 */
public interface IML2PosLineModel extends IInterfaceModel {
}
