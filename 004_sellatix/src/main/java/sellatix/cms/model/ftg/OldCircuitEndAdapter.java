package sellatix.cms.model.ftg;

import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ICircuitEnd;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

/**
 * Handle mapping new HoLo routines to old STS/VT numbering.
 */

public class OldCircuitEndAdapter extends CircuitEndState implements ICircuitEnd {

    protected ICircuitEnd oldCircuitEnd;
    
    public OldCircuitEndAdapter(ICircuitEnd aOldCircuitEnd, int framingType, int cktSize) {
        super(framingType, cktSize);
        oldCircuitEnd = aOldCircuitEnd;
    }
    
    ICircuitEnd getOldCircuitEnd() {
        return oldCircuitEnd;
    }

    public int getNodeId() {
        return oldCircuitEnd.getNodeId();
    }
    public void setNodeId(int aId) {
        oldCircuitEnd.setNodeId(aId);
    }
    
    public int getPortNum() {
        return oldCircuitEnd.getPortNum();
    }
    public void setPortNum(int aPortNum) {
        oldCircuitEnd.setPortNum(aPortNum);
    }

    /**
     * In the old numbering, 0 means no STS or VT, and it maps to a null HO or LO part.
     */
    public IHoLoNum getHoLoNum() {
        short theStsNum = oldCircuitEnd.getStsNum();
        short theVtNum = oldCircuitEnd.getVtNum();
        IHoNum ho = (theStsNum==0) ? null : HoLoFactory.idlSts2HoNum(framingType, theStsNum);
        ILoNum lo;
        if (theVtNum == 0) {
            lo = null;
        }
        else if (framingType == 1) { // SDH framing
            lo = HoLoFactory.preFTGSdhIdlVt2LoNum(framingType, cktSize, theVtNum);
        }
        else {
            lo = HoLoFactory.idlVt2LoNum(framingType, cktSize, theVtNum);
        }
        return HoLoFactory.createHoLoNum(ho, lo);
    }
    
    /**
     * Internal getter for the old STS number, since the public
     * getter is deprecated.
     */
    private short _getStsNum(){
        return oldCircuitEnd.getStsNum();
    }
    
    /**
     * @deprecated - FTG deprecated method
     * call {@link #getHoLoNum()} instead
     */
    public short getStsNum() {
        // Always throws; callers must use getHoLoNum, and internal code uses _getStsNum.
        throw new DeprecatedMethodCalled("FTG deprecated ICircuitEnd.getStsNum()");
    }
    
    /**
     * The reverse of getHoLoNum. A null num, or a missing HO or LO part, is stored as 0. The STS
     * number is written before the VT number.
     */
    public void setHoLoNum(IHoLoNum num) {
        IHoNum ho = (num == null) ? null : num.getHoNum();
        ILoNum lo = (num == null) ? null : num.getLoNum();
        short theStsNum = (ho == null) ? 0 : ho.getIdlHoNum();
        short theVtNum;
        if (lo == null) {
            theVtNum = 0;
        }
        else if (framingType == 1) { // SDH framing
            // getPreFTGSdhFlatNum returns a wider type, so it is narrowed to short here.
            theVtNum = (short) HoLoFactory.getPreFTGSdhFlatNum(lo);
        }
        else {
            theVtNum = lo.getIdlFlatNum();
        }
        _setStsNum(theStsNum);
        _setVtNum(theVtNum);
    }
    /**
     * Internal setter for the old STS number, since the public
     * setter is deprecated.
     */
    private void _setStsNum(short aStsNum) {
        oldCircuitEnd.setStsNum(aStsNum);
    }
    
    /**
     * @deprecated - FTG deprecated method
     * call {@link #setHoLoNum(IHoLoNum)} instead
     */
    public void setStsNum(short aStsNum) {
        throw new DeprecatedMethodCalled("FTG deprecated ICircuitEnd.setStsNum(short)");
    }
    
    /**
     * Internal getter for the old VT number, since the public
     * getter is deprecated.
     */
    private short _getVtNum() {
        return oldCircuitEnd.getVtNum();
    }
    
    /**
     * @deprecated - FTG deprecated method
     * call {@link #getHoLoNum()} instead
     */
    public short getVtNum() {
        throw new DeprecatedMethodCalled("FTG deprecated ICircuitEnd.getVtNum()");
    }
    
    /**
     * Internal setter for the old VT number, since the public
     * setter is deprecated.
     */
    private void _setVtNum(short aVtNum) {
        oldCircuitEnd.setVtNum(aVtNum);
    }
    
    /**
     * @deprecated - FTG deprecated method
     * call {@link #setHoLoNum(IHoLoNum)} instead
     */
    public void setVtNum(short aVtNum) {
        throw new DeprecatedMethodCalled("FTG deprecated ICircuitEnd.setVtNum(short)");
    }
    
    public boolean getDropProt() {
        return oldCircuitEnd.getDropProt();
    }

    public void setDropProt(boolean aDropProt) {
        oldCircuitEnd.setDropProt(aDropProt);
    }
    
    /**
     * Path identifiers are not supported by the old model.
     */
    public int getPathIdentifier() {
        // Always throws FeatureNotSupported, because the old model has no path identifier.
        throw new FeatureNotSupported("PathIdentifier Not Supported on pre-patriot versions");
    }

    /**
     * Path identifiers are not supported by the old model.
     */
    public void setPathIdentifier(int aPathIdentifier) {
        throw new FeatureNotSupported("PathIdentifier Not Supported on pre-patriot versions");
    }
}
