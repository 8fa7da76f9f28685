/*
 * Wraps a legacy STS circuit-part model as an IHoCircuitPartModel. It passes the model to the
 * connection base adapter and forwards circuit id, connection type, path width and object index to
 * it through a cast on each call.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IHoCircuitPartModel;
import sellatix.cms.model.IStsCircuitPartModel;

public class OldStsCircuitPartModelAdapter extends OldConnectionModelAdapter implements IHoCircuitPartModel {
  public OldStsCircuitPartModelAdapter(IStsCircuitPartModel stsCircuitPartModel,
                                       OldNodeModelDelegateAdapter nodeModelAdapter) {
    super(stsCircuitPartModel, nodeModelAdapter);
  }

  /**
   * Casts the connection model held by the base adapter back to IStsCircuitPartModel; the
   * connection subclass casts this result further.
   */
  IStsCircuitPartModel getOldStsCircuitPartModel() {
    return (IStsCircuitPartModel) getOldConnectionModel();
  }

  @Override
  public ICircuitId getCircuitId() {
    return getOldStsCircuitPartModel().getCircuitId();
  }

  @Override
  public void setCircuitId(ICircuitId circuitId) {
    getOldStsCircuitPartModel().setCircuitId(circuitId);
  }

  /* (non-Javadoc)
   * @see sellatix.cms.model.ICircuitPartModel#getConnectionType()
   */
  public int getConnectionType() {
    return getOldStsCircuitPartModel().getConnectionType();
  }

  /* (non-Javadoc)
   * @see sellatix.cms.model.ICircuitPartModel#getPathWidth()
   */
  public short getPathWidth() {
    return getOldStsCircuitPartModel().getPathWidth();
  }

  public int getObjIndex() {
    return getOldStsCircuitPartModel().getObjIndex();
  }

}
