/*
 * Presents a pre-FTG IBlsrModel through the IBlsrModel interface by forwarding calls to the old
 * model held by the OldElementModelAdapter base. Entity models returned by the old model are
 * wrapped through EntityModelAdapterFactory with the same node model adapter, so callers receive
 * adapters rather than old objects. Provisioning and table data are returned as the old model
 * produces them. setRingName is the one method that does not forward: it throws
 * FeatureNotSupported. Declared exceptions raised by the old model propagate unchanged.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.Busy;
import sellatix.cms.model.DuplicateNodeId;
import sellatix.cms.model.DuplicateRingId;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IBlsrProtectionOp;
import sellatix.cms.model.IBlsrProvision;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IRipTblEntry;
import sellatix.cms.model.ISquelchTblEntry;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;

/**
 * Delegate all of the methods in the new model to the old model.
 */
public class OldBlsrModelAdapter extends OldElementModelAdapter implements IBlsrModel {
    
    /**
     * An adapter for a pre FTG BLSR model.
     */
    public OldBlsrModelAdapter(IBlsrModel model, OldNodeModelDelegateAdapter nodeModelAdapter) {
        // The base class keeps the node model adapter, and every entity adapter this class creates
        // reuses it.
        super(model, nodeModelAdapter);
    }
    
    IBlsrModel getOldModel() {
        // Casts the element model stored by the base class; the cast holds because the constructor
        // only accepts an IBlsrModel.
        return (IBlsrModel) getOldElementModel();
    }

    //implementation

    public IRevertiveBehavior getRingReversion() {
        return getOldModel().getRingReversion();
    }
    public void setRingReversion(IRevertiveBehavior b) throws Busy {
        getOldModel().setRingReversion(b);
    }
    public IRevertiveBehavior getSpanReversion() {
        return getOldModel().getSpanReversion();
    }
    public void setSpanReversion(IRevertiveBehavior b) throws Busy {
        getOldModel().setSpanReversion(b);
    }
    public Integer getEastMainState() {
        return getOldModel().getEastMainState();
    }
    public Integer getWestMainState() {
        return getOldModel().getWestMainState();
    }
    public Integer getEastProtState() {
        return getOldModel().getEastProtState();
    }
    public Integer getWestProtState() {
        return getOldModel().getWestProtState();
    }
    public IBlsrProtectionOp getBlsrEastProtectionOp() {
        return getOldModel().getBlsrEastProtectionOp();
    }
    public IBlsrProtectionOp getBlsrWestProtectionOp() {
        return getOldModel().getBlsrWestProtectionOp();
    }
    public void setBlsrEastProtectionOp(IBlsrProtectionOp op)  throws InvalidProtectionOp, InternalCommError {
        getOldModel().setBlsrEastProtectionOp(op);
    }
    public void setBlsrWestProtectionOp(IBlsrProtectionOp op) throws InvalidProtectionOp, InternalCommError {
        getOldModel().setBlsrWestProtectionOp(op);
    }
    public IEntityModel getEastEntityModel() throws AbstractCmsNoSuchEntityException {
        // Each call builds a fresh adapter around the old model's east working entity, so two
        // calls need not return the same object. If the old model throws
        // AbstractCmsNoSuchEntityException, the factory is never reached.
        return EntityModelAdapterFactory.createAdapter(getOldModel().getEastEntityModel(), getNodeModelAdapter());
    }
    public IEntityModel getWestEntityModel() throws AbstractCmsNoSuchEntityException {
        return EntityModelAdapterFactory.createAdapter(getOldModel().getWestEntityModel(), getNodeModelAdapter());
    }
    public IEntityModel getEastProtectEntityModel() throws AbstractCmsNoSuchEntityException {
        return EntityModelAdapterFactory.createAdapter(getOldModel().getEastProtectEntityModel(), getNodeModelAdapter());
    }
    public IEntityModel getWestProtectEntityModel() throws AbstractCmsNoSuchEntityException {
        return EntityModelAdapterFactory.createAdapter(getOldModel().getWestProtectEntityModel(), getNodeModelAdapter());
    }
    public int getType() {
        return getOldModel().getType();
    }
    public void setNodeId(short newId) throws DuplicateNodeId, BlsrSpanSwitched {
        getOldModel().setNodeId(newId);
    }
    public void setRingId(short newId) throws UnsupportedOperation {
        getOldModel().setRingId(newId);
    }
    public void setRingName(String s) throws DuplicateRingId {
        // Throws on every call, whatever the argument, and never consults the old model.
        throw new FeatureNotSupported("setRingName(ringName)");
    }
    public void upgrade2FiberTo4Fiber(int eastEndNode, int westEndNode, IRevertiveBehavior revertive) throws Busy, ProvisionError {
        getOldModel().upgrade2FiberTo4Fiber(eastEndNode, westEndNode, revertive);
    }
    public void delete() throws Busy {
        getOldModel().delete();
    }
    public IBlsrProvision getBlsrProvision() {
        // The provision object, the squelch table and the RIP table are handed back as the old
        // model's own objects, not wrapped like the entity models.
        return getOldModel().getBlsrProvision();
    }
    public boolean referencesEntityIndex(int entityIndex) {
        return getOldModel().referencesEntityIndex(entityIndex);
    }
    public ISquelchTblEntry[] getISquelchTbl() {
        return getOldModel().getISquelchTbl();
    }
    public IRipTblEntry[] getIRipTbl() {
        return getOldModel().getIRipTbl();
    }
    public boolean hasPCAConnections() {
        return getOldModel().hasPCAConnections();
    }
    public boolean hasDriConnections() {
        return getOldModel().hasDriConnections();
    }
    /**
     * The index methods take different kinds of index. isClear, setForceRing and setClear take a
     * protect entity index, and setForceSpan takes a working one. getProtectEntityIndex(int) maps
     * a main index to its protect index.
     */
    public boolean isClear(int protectEntityIndex) {
        return getOldModel().isClear(protectEntityIndex);
    }
    public int getProtectEntityIndex(int mainEntityIndex) {
        return getOldModel().getProtectEntityIndex(mainEntityIndex);
    }
    public void setForceRing(int protectEntityIndex) throws InvalidProtectionOp, InternalCommError {
        getOldModel().setForceRing(protectEntityIndex);
    }
    public void setForceSpan(int workingEntityIndex) throws InvalidProtectionOp, InternalCommError {
        getOldModel().setForceSpan(workingEntityIndex);
    }
    public void setClear(int protectEntityIndex) throws InvalidProtectionOp, InternalCommError {
        getOldModel().setClear(protectEntityIndex);
    }
    /**
     * These no-argument overloads are separate from getProtectEntityIndex(int) and may raise
     * AbstractCmsIOException from the old model.
     */
    public int getProtectEntityIndex() throws AbstractCmsIOException {
        return getOldModel().getProtectEntityIndex();
    }
    public int getMainEntityIndex() throws AbstractCmsIOException {
        return getOldModel().getMainEntityIndex();
    }
}
