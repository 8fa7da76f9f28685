/*
 * Presents an existing ICircuitModel as an ICircuitModel tied to a node adapter, delegating
 * through the model held by DelegatingModel. The framing type is captured once from the node
 * delegate adapter at construction. The circuit size, by contrast, is read from the underlying
 * model each time an end or drop is wrapped. Drops and ends coming in through addDrop and delDrop
 * are wrapped if needed, then unwrapped before reaching the underlying model. Source editing, ID
 * management, optical and VCAT features are rejected with exceptions.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.CannotDeleteLastSource;
import sellatix.cms.model.CouldNotGenerateUniqueId;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.ErrorWritingToDb;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.IdAlreadyPresent;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.OnlyOneDropPerBidirCktAllowed;
import sellatix.cms.model.TooManySourcePerCircuit;

public class OldCircuitModelAdapter extends DelegatingModel implements ICircuitModel {
    /**
     * Fixed at construction; addDrop and delDrop do not use it and read the framing type through
     * getNodeModel() at call time instead.
     */
    private int framingType;

    public OldCircuitModelAdapter(ICircuitModel oldModel,
            OldNodeModelDelegateAdapter oldModelDelegateAdapter) {
        super(oldModel, oldModelDelegateAdapter);
        this.framingType=oldModelDelegateAdapter.getFramingType();
    }

    ICircuitModel getOldCircuitModel() {
        // Casts the delegate from getOldIModel; every method below that forwards goes through
        // this.
        return (ICircuitModel) getOldIModel();
    }

    @Override
    public INodeModel getNodeModel() {
        // Returns the inherited node adapter, not the underlying model's node model, so callers
        // stay inside the adapted layer.
        return nodeAdapter;
    }

    @Override
    public short getProvVersion() throws AbstractCmsIOException {
        return getOldCircuitModel().getProvVersion();
    }

    @Override
    public ICircuitEnd getSrcPoint() throws AbstractCmsIOException {
        // getSize() queries the underlying model on each call, so the wrapper reflects the current
        // size, while framingType stays as captured.
        return new OldCircuitEndAdapter(getOldCircuitModel().getSrcPoint(), framingType, getSize());
    }

    @Override
    public ICircuitEnd getSecSrcPoint() throws AbstractCmsIOException {
        return new OldCircuitEndAdapter(getOldCircuitModel().getSecSrcPoint(), framingType, getSize());
    }

    @Override
    public ICircuitEnd[] getSrcInfo() throws AbstractCmsIOException {
        // Unlike OldCircuitInfoAdapter.getSrcInfo, the source list is not available from this
        // adapter.
        throw new FeatureNotSupported("getSrcInfo is not supported");
    }

    @Override
    public ICircuitDropInfo[] getDropInfo() throws AbstractCmsIOException {
        // Each underlying drop becomes one OldCircuitDropInfoAdapter in the same position; for
        // example, two drops give [adapter(d0), adapter(d1)], all sharing one framingType but each
        // calling getSize() afresh.
        ICircuitDropInfo[] di = getOldCircuitModel().getDropInfo();
        OldCircuitDropInfoAdapter[] nodi = new OldCircuitDropInfoAdapter[di.length];
        for (int i = 0; i < di.length; i++) {
            nodi[i]=new OldCircuitDropInfoAdapter(di[i], framingType, getSize());
        }
        return nodi;
    }

    @Override
    public boolean getMonitor() throws AbstractCmsIOException {
        return getOldCircuitModel().getMonitor();
    }


    @Override
    public int getSize() throws AbstractCmsIOException {
        return getOldCircuitModel().getSize();
    }
    
    /**
     * The argument is ignored; getSize keeps returning whatever the underlying model reports.
     */
    @Override
    public void setSize(int size) {
    }

    @Override
    public Integer getKey() throws AbstractCmsIOException {
        return getOldCircuitModel().getKey();
    }

    @Override
    public int getType() throws AbstractCmsIOException {
        return getOldCircuitModel().getType();
    }

    @Override
    public int getDirection() throws AbstractCmsIOException {
        return getOldCircuitModel().getDirection();
    }

    @Override
    public String getName() throws AbstractCmsIOException {
        return getOldCircuitModel().getName();
    }

    @Override
    public void setName(String name) throws InvalidCircuitName,
            AbstractCmsIOException {
        getOldCircuitModel().setName(name);        
    }

    @Override
    public ICircuitId getId() throws AbstractCmsIOException {
        return getOldCircuitModel().getId();
    }

    @Override
    public int getNodeId() throws AbstractCmsIOException {
        return getOldCircuitModel().getNodeId();
    }

    @Override
    public int getUniquePart() throws AbstractCmsIOException {
        return getOldCircuitModel().getUniquePart();
    }

    public ICircuitId setId() throws CouldNotGenerateUniqueId,
            IdAlreadyPresent, AbstractCmsIOException {
        // ID allocation is not offered through this adapter; both setId and freeId throw
        // DeprecatedMethodCalled.
        throw new DeprecatedMethodCalled("");
    }

    public void freeId() throws AbstractCmsIOException {
        throw new DeprecatedMethodCalled("CircuitModel.freeId");
    }

    public void addSource(ICircuitEnd src)
            throws TooManySourcePerCircuit, AbstractCmsIOException {
        // Adding or removing sources is rejected with FeatureNotSupported, matching getSrcInfo.
        throw new FeatureNotSupported("addSource is not supported");
    }

    public void delSource(ICircuitEnd src) throws CannotDeleteLastSource,
            AbstractCmsIOException {
        throw new FeatureNotSupported("delSource is not supported");
    }

    @Override
    public void addDrop(ICircuitDropInfo dst)
            throws OnlyOneDropPerBidirCktAllowed, AbstractCmsIOException {
        // A drop that is already an OldCircuitDropInfoAdapter is used as is; any other drop is
        // wrapped with the node's current framing type and this circuit's size, and the underlying
        // model then receives the unwrapped drop info.
        OldCircuitDropInfoAdapter oldDst=null;
        if(dst!=null) {
            if(dst instanceof OldCircuitDropInfoAdapter) 
                oldDst = (OldCircuitDropInfoAdapter) dst;
            else {
                // Framing type comes from the node adapter and size from the underlying model,
                // both read at call time rather than from the cached field.
                int ft = this.getNodeModel().getFramingType();
                int cs = this.getSize();
                
                dst.getDropPoint();
                
                
                oldDst = new OldCircuitDropInfoAdapter(dst, ft, cs);
            }
        }
        getOldCircuitModel().addDrop(oldDst.getOldCircuitDropInfo());        
    }

    @Override
    public void delDrop(ICircuitEnd dst) throws CannotDeleteLastDrop,
            AbstractCmsIOException {
        // Same wrap-then-unwrap path as addDrop, but for a circuit end, using
        // OldCircuitEndAdapter.
        OldCircuitEndAdapter oldDst=null;
        if(dst!=null) {
            if(dst instanceof OldCircuitEndAdapter) 
                oldDst = (OldCircuitEndAdapter) dst;
            else {
                int ft = this.getNodeModel().getFramingType();
                int cs = this.getSize();
                
                oldDst = new OldCircuitEndAdapter(dst, ft, cs);          
            }
        }
        getOldCircuitModel().delDrop(oldDst.getOldCircuitEnd());        
    }

    @Override
    public IVlanModel[] getVlanList() throws AbstractCmsIOException {
        // VLAN models are handed to and from the underlying model without adapting.
        return getOldCircuitModel().getVlanList();
    }

    @Override
    public void addVlan(IVlanModel vlan) throws AbstractCmsIOException {
        getOldCircuitModel().addVlan(vlan);
    }

    @Override
    public void delVlan(IVlanModel vlan) throws AbstractCmsIOException {
        getOldCircuitModel().delVlan(vlan);
    }

    @Override
    public void updateVlanList(IVlanModel[] vlans)
            throws AbstractCmsIOException {
        getOldCircuitModel().updateVlanList(vlans);
    }

    @Override
    public short getSla() {
        return getOldCircuitModel().getSla();
    }

    @Override
    public void setSla(short sla) {
        getOldCircuitModel().setSla(sla);        
    }
    
    @Override
    public int getCktOptDir() {
        // Optical direction/channel and VCAT routing preference are unsupported here, for both
        // reads and writes.
        throw new FeatureNotSupported("getCktOptDir is not supported");
    }

    public void setCktOptDir(int cktOptDir) {
        throw new FeatureNotSupported("setCktOptDir is not supported");
    }

    @Override
    public int getCktOptChannel() {
        throw new FeatureNotSupported("getCktOptChannel is not supported");
    }

    public void setCktOptChannel(int optChannel) {
        throw new FeatureNotSupported("setCktOptChannel is not supported");
    }

    @Override
    public void delete() throws ErrorWritingToDb, AbstractCmsIOException {
        // Deletion is left entirely to the underlying model, including its ErrorWritingToDb
        // failures.
        getOldCircuitModel().delete();        
    }
    
    @Override
    public int getVcatRoutingPref() {
        throw new FeatureNotSupported("getVcatRoutingPref is not supported");
    }

}
