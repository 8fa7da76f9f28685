/*
 * Exposes an existing ICircuitInfo through the same interface by forwarding most reads and writes
 * to it unchanged. Circuit ends and drop entries cross the boundary in wrapped form. On the way
 * out they are wrapped in OldCircuitEndAdapter or OldCircuitDropInfoAdapter, each carrying the
 * framing type and circuit size given at construction. On the way in, setters cast them back and
 * pass the unwrapped object down. Source lists and VLANs pass through untouched, and the VCAT,
 * optical and SVLAN accessors throw FeatureNotSupported.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.IVlanInfo;

public class OldCircuitInfoAdapter extends CircuitEndState implements ICircuitInfo {
    /**
     * Target of every delegated call; circuit data is read from and written to this object, not
     * kept in the adapter.
     */
    protected ICircuitInfo oldCircuitInfo;
    
    /**
     * framingType and cktSize go to the superclass and are then handed to every end and drop
     * adapter built by the getters below; setCircuitSize only changes the wrapped object, not this
     * cktSize.
     */
    public OldCircuitInfoAdapter(ICircuitInfo oldCi, int framingType, int cktSize) {
        super(framingType, cktSize);
        oldCircuitInfo=oldCi;
    }

    /**
     * Package-private so sibling adapters can reach the wrapped object without going through the
     * interface.
     */
    ICircuitInfo getOldCircuitInfo() {
        return oldCircuitInfo;
    }
    
    @Override
    public short getCircuitProvVersion() {
        return oldCircuitInfo.getCircuitProvVersion();
    }

    @Override
    public void setCircuitProvVersion(short provisioningVersion) {
        oldCircuitInfo.setCircuitProvVersion(provisioningVersion);
    }

    @Override
    public ICircuitEnd getSrcPoint() {
        // A new adapter is built on every call, so two calls return distinct objects wrapping the
        // same underlying end.
        return new OldCircuitEndAdapter(oldCircuitInfo.getSrcPoint(), framingType, cktSize);
    }

    @Override
    public void setSrcPoint(ICircuitEnd srcPoint) {
        // The argument must be an OldCircuitEndAdapter, or the cast throws ClassCastException. The
        // unwrapped end is passed to oldCircuitInfo.
        oldCircuitInfo.setSrcPoint(((OldCircuitEndAdapter)srcPoint).getOldCircuitEnd());
    }

    @Override
    public ICircuitEnd getSecSrcPoint() {
        return new OldCircuitEndAdapter(oldCircuitInfo.getSecSrcPoint(), framingType, cktSize);
    }

    @Override
    public void setSecSrcPoint(ICircuitEnd secondSrcPoint) {
        // Same cast requirement and unwrapping as setSrcPoint.
        oldCircuitInfo.setSecSrcPoint(((OldCircuitEndAdapter)secondSrcPoint).getOldCircuitEnd());
    }

    @Override
    public ICircuitEnd[] getSrcInfo() {
        // Unlike getSrcPoint, the ends in this array are returned as the wrapped object supplies
        // them, without OldCircuitEndAdapter wrapping.
        return oldCircuitInfo.getSrcInfo();
    }

    @Override
    public void addSrcPoint(ICircuitEnd source) {
        oldCircuitInfo.addSrcPoint(source);
    }

    @Override
    public void setSrcInfo(ICircuitEnd[] info) {
        oldCircuitInfo.setSrcInfo(info);
    }

    @Override
    public ICircuitDropInfo[] getDropInfo() {
        // Wraps element by element in the same order: three underlying drops give a three-element
        // array of adapters, and an empty array gives an empty one.
        ICircuitDropInfo[] di = oldCircuitInfo.getDropInfo();
        OldCircuitDropInfoAdapter[] nodi = new OldCircuitDropInfoAdapter[di.length];
        for (int i = 0; i < di.length; i++) {
            nodi[i]=new OldCircuitDropInfoAdapter(di[i], framingType, cktSize);
        }
        return nodi;
    }

    @Override
    public void setDropInfo(ICircuitDropInfo[] dropInfo) {
        // Every element must be an OldCircuitDropInfoAdapter; a ClassCastException on any element
        // is thrown before oldCircuitInfo.setDropInfo is reached.
        ICircuitDropInfo[] di = new ICircuitDropInfo[dropInfo.length];
        for (int i = 0; i < dropInfo.length; i++) {
            di[i]=((OldCircuitDropInfoAdapter)dropInfo[i]).getOldCircuitDropInfo(); 
        }
        oldCircuitInfo.setDropInfo(di);
    }

    @Override
    public boolean getMonitor() {
        return oldCircuitInfo.getMonitor();
    }

    @Override
    public void setMonitor(boolean m) {
        oldCircuitInfo.setMonitor(m);
    }

    @Override
    public IVlanInfo[] getVlans() {
        // VLAN entries are not adapted in either direction.
        return oldCircuitInfo.getVlans();
    }

    @Override
    public void setVlans(IVlanInfo[] vlans) {
        oldCircuitInfo.setVlans(vlans);
    }

    @Override
    public int getCircuitSize() {
        return oldCircuitInfo.getCircuitSize();
    }

    @Override
    public void setCircuitSize(int size) {
        oldCircuitInfo.setCircuitSize(size);        
    }

    @Override
    public int getCircuitType() {
        return oldCircuitInfo.getCircuitType();
    }

    @Override
    public void setCircuitType(int type) {
        oldCircuitInfo.setCircuitType(type);        
    }
    
    @Override
    public int getDir() {
        return oldCircuitInfo.getDir();
    }

    @Override
    public void setDir(int dir) {
        oldCircuitInfo.setDir(dir);
    }

    @Override
    public String getCircuitName() {
        return oldCircuitInfo.getCircuitName();
    }

    @Override
    public void setCircuitName(String name) {
        oldCircuitInfo.setCircuitName(name);
    }
    
    @Override
    public short getSla() {
        return oldCircuitInfo.getSla();
    }

    @Override
    public void setSla(short sla) {
        oldCircuitInfo.setSla(sla);
    }
    
    /**
     * This and the remaining VCAT, optical direction/channel and SVLAN accessors always throw
     * FeatureNotSupported, for getters and setters alike.
     */
    @Override
    public int getVcatRoutingPref() {
        throw new FeatureNotSupported("getVcatRoutingPref is not supported");
    }

    @Override
    public void setVcatRoutingPref(int vcatRoutingPref) {
        throw new FeatureNotSupported("setVcatRoutingPref is not supported");
    }
    
    @Override
    public int getCktOptDir() {
        throw new FeatureNotSupported("getCktOptDir is not supported");
    }

    @Override
    public void setCktOptDir(int optDir) {
        throw new FeatureNotSupported("setCktOptDir is not supported");
    }

    @Override
    public int getCktOptChannel() {
        throw new FeatureNotSupported("getCktOptChannel is not supported");
    }

    @Override
    public void setCktOptChannel(int optChannel) {
        throw new FeatureNotSupported("setCktOptChannel is not supported");
    }
    
    public short getCktSvlan() {
        throw new FeatureNotSupported("getCktSvlan is not supported");
    }

    public void setCktSvlan(short cktSvlan) {
        throw new FeatureNotSupported("setCktSvlan is not supported");
    }

}
