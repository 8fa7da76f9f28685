package sellatix.cms.model;

/**
 * The line interface of an RPR POS port: on nodes with RPR topology updates the port itself gives
 * the ring topology it sees. Read off RprTopoAdapter.
 */
public interface IRprPosLineModel extends IInterfaceModel {

    public IRprTopoStation getRprTopoStation();

    public IRprTopoPeers getRprTopoPeers();
}
