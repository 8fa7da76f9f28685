/*
 * Holds one end of a circuit: a node id, a port number, a combined high/low-order number (holo), a
 * drop-protection flag and a path identifier. The STS and VT getters are read-only views computed
 * from holo. Their matching setters always throw, so callers change these values through
 * setHoLoNum instead.
 */
package sellatix.cms.model;

import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

public class CircuitEnd implements ICircuitEnd {
    private static final SDebug db = new SDebug("CircuitEnd");

    protected int nodeId;
    protected int portNum;
    protected IHoLoNum holo;
    protected boolean dropProt;
    protected int pathIdentifier;

    public CircuitEnd() {
        // holo is taken from HoLoFactory built from two null parts, rather than left as a null
        // field.
        holo = HoLoFactory.createHoLoNum((IHoNum)null, (ILoNum)null);
    }

    public CircuitEnd(int nodeId, int portNum, IHoNum hoNum, ILoNum loNum, boolean dropProt, int pathIdentifier) {
        // Delegates the scalar fields to the IHoLoNum constructor with a null holo. It then
        // replaces holo with one built from the separate high and low parts, so the factory is
        // called twice and the first result is dropped.
        this(nodeId, portNum, (IHoLoNum)null, dropProt, pathIdentifier);
        holo = HoLoFactory.createHoLoNum(hoNum, loNum);
    }

    public CircuitEnd(int nodeId, int portNum, IHoLoNum holo, boolean dropProt, int pathIdentifier) {
        this.nodeId = nodeId;
        this.portNum = portNum;
        this.dropProt = dropProt;
        this.pathIdentifier = pathIdentifier;
        // Stores whatever HoLoFactory returns for the argument rather than the caller's reference.
        // setHoLoNum, by contrast, stores its argument as given.
        this.holo = HoLoFactory.createHoLoNum(holo);
    }

    public CircuitEnd(ICircuitEnd circEnd) {
        // Copies node, port, holo and drop flag, but sets the path identifier to 0 instead of
        // taking circEnd's value.
        this(circEnd.getNodeId(),
             circEnd.getPortNum(),
             circEnd.getHoLoNum(),
             circEnd.getDropProt(),
             0);
    }

    public int getNodeId() { return nodeId; }
    public void setNodeId(int nodeId) { this.nodeId = nodeId; }

    public int getPortNum() { return portNum; }
    public void setPortNum(int portNum) { this.portNum = portNum; }

    public IHoLoNum getHoLoNum() { return holo; }
    public void setHoLoNum(IHoLoNum holo) { this.holo = holo; }

    /**
     * Returns 0 when either holo or its high-order part is null; otherwise returns that part's
     * getIdlHoNum.
     */
    public short getStsNum() {
        IHoNum hoNum = this.holo == null ? null : this.holo.getHoNum();
        return hoNum == null ? 0 : hoNum.getIdlHoNum();
    }

    public void setStsNum(short stsNum) {
        // Always throws; the STS number can only change through setHoLoNum.
        throw new DeprecatedMethodCalled("FTG deprecated ICircuitEnd.setStsNum(short)");
    }

    /**
     * Returns 0 without a low-order part. Framing type 1 is routed through
     * HoLoFactory.getPreFTGSdhFlatNum and any other type uses getIdlFlatNum. The int is then
     * narrowed to short, so values outside the short range wrap.
     */
    public short getVtNum() {
        ILoNum loNum = this.holo == null ? null : this.holo.getLoNum();
        int idlNum;
        if(loNum == null)
            idlNum = 0;
        else if(loNum.getFramingType() == 1)
            idlNum = HoLoFactory.getPreFTGSdhFlatNum(loNum);
        else
            idlNum = loNum.getIdlFlatNum();

        return (short)idlNum;
    }

    public void setVtNum(short vtNum) {
        throw new DeprecatedMethodCalled("FTG deprecated ICircuitEnd.setVtNum(short)");
    }

    public boolean getDropProt() { return dropProt; }
    public void setDropProt(boolean dropProt) { this.dropProt = dropProt; }

    public int getPathIdentifier() {  return pathIdentifier; }
    public void setPathIdentifier(int path_identifier) { pathIdentifier = path_identifier; }

    /**
     * The port is printed in hex; for example, portNum 26 gives "port=0x1a".
     */
    public String toString() {
        return "CircEnd: node=" + nodeId +
                        " port=0x" + Integer.toHexString(portNum) +
                        " holo=" + holo +
                        " drop=" + dropProt +
                        " pi=" + pathIdentifier;
    }
}
