package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IBlsrProvision;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.ISonetLineModel;
import sellatix.cms.model.ISonetPortModel;
import sellatix.cms.model.ITdmLineModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts an ISonetPortModel to ITdmPortModel; most calls go straight to the wrapped model, while a
 * few return fixed values or throw FeatureNotSupported.
 */
public class OldSonetPortModelAdapter extends OldPortModelAdapter implements ITdmPortModel {

  public OldSonetPortModelAdapter(ISonetPortModel model, OldNodeModelDelegateAdapter nodeModelAdapter) {
    super(model, nodeModelAdapter);
  }

  ISonetPortModel getOldModel() {
    return (ISonetPortModel) getOldPortModel();
  }

  @Override
  public IBlsrProvision getBlsrProvision() {
    return getOldModel().getBlsrProvision();
  }

  @Override
  public IElementModel getElementModel() throws AbstractCmsNoSuchElementException {
    IElementModel oldElementModel = getOldModel().getElementModel();
    // The wrapped element model is wrapped again, so callers only ever receive adapters bound to
    // this node adapter.
    return
        ElementModelAdapterFactory.createAdapter(oldElementModel, getNodeModelAdapter());
  }

  @Override
  public boolean hasOpticalProtection() {
    return getOldModel().hasOpticalProtection();
  }

  /** Check if there is a SONET DCC terminated on this interface.
   * @return true if yes
   */
  @Override
  public boolean isSonetDccTermination() {
    return getOldModel().isSonetDccTermination();
  }

  /** Get the orderwire status for this port.
   * @return true iff the orderwire is turned on for this port
   */
  @Override
  public boolean isOrderwireOn() {
    return getOldModel().isOrderwireOn();
  }

  /** Get the express orderwire status for this port.
   * @return true iff the express orderwire is turned on for this port
   */
  public boolean isExpressOrderwireOn() {
    return getOldModel().isExpressOrderwireOn();
  }

  /** Get the local orderwire status for this port.
   * @return true iff the local orderwire is turned on for this port
   */
  public boolean isLocalOrderwireOn() {
    return getOldModel().isLocalOrderwireOn();
  }

  @Override
  public boolean isUpsrSelectorPresent() {
    return getOldModel().isUpsrSelectorPresent();
  }

  @Override
  public boolean isUpsrSelectorPresent(boolean excludeDRI) {
    // Only the no-argument form is passed through; the excludeDRI form always throws
    // FeatureNotSupported.
    throw new FeatureNotSupported("isUpsrSelectorPresent(boolean excludeDri) is not supported on pre-5.0 versions.");
  }

  @Override
  public boolean isPortActive() throws NoSuchInterface, WrongInterfaceType {
    return getOldModel().isPortActive();
  }

  @Override
  public boolean isOnePlusOnePortActive() throws NoSuchInterface, WrongInterfaceType {
    return getOldModel().isOnePlusOnePortActive();
  }

  @Override
  public boolean isPortIS() {
    return getOldModel().isPortIS();
  }

  @Override
  public ITdmLineModel getITdmLineModel() {
    ISonetLineModel oldSonetLineModel = getOldModel().getISonetLineModel();
    // A null line model from the wrapped port gives null here rather than an adapter around null,
    // so callers must check the result.
    return (oldSonetLineModel == null) ? null : new OldSonetLineModelAdapter(oldSonetLineModel, getNodeModelAdapter());
  }

  /**
   * Always 0; nothing is read from the wrapped model.
   */
  public int getPortSize() {
    return 0;
  }

  @Override
  public int getADMobTrunkPort() {
    return 0;
  }

  @Override
  public boolean hasTestAccessPoint() {
    // Always false, so callers never see a test access point on these ports.
    return false;
  }

  /**
   * @return the framing and crc for a port
   * [Frame, CRC]
   */
  @Override
  public List findFramingCRC() throws Exception {
    // Always a new two-element list [0, 0] in [Frame, CRC] order; callers may index 0 and 1 but
    // should not take the zeros as read from the port.
    List l1 = new ArrayList();
    l1.add(Integer.valueOf(0));
    l1.add(Integer.valueOf(0));
    return l1;
  }
}
