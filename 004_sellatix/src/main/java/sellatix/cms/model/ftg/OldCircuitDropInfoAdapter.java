/*
 * Wraps a pre-FTG ICircuitDropInfo. Path protection is forwarded directly, while the drop point is
 * converted to and from an OldCircuitEndAdapter using the framing type and circuit size stored by
 * CircuitEndState.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitEnd;

/**
 * Delegate all of the methods in the new model to the old model.
 */
public class OldCircuitDropInfoAdapter extends CircuitEndState implements ICircuitDropInfo {

    protected ICircuitDropInfo oldCircuitDropInfo;
    
    public OldCircuitDropInfoAdapter(ICircuitDropInfo aOldCircuitDropInfo, int aFramingType, int aCktSize) {
        super(aFramingType, aCktSize);
        oldCircuitDropInfo = aOldCircuitDropInfo;
    }
    
    ICircuitDropInfo getOldCircuitDropInfo() {
        return oldCircuitDropInfo;
    }

    //implementation

    public ICircuitEnd getDropPoint() {
        // Builds a new adapter on each call and passes on this object's framing type and size, so
        // that the HoLo number conversions on the end match.
        return new OldCircuitEndAdapter(oldCircuitDropInfo.getDropPoint(), framingType, cktSize);
    }
    
    public void setDropPoint(ICircuitEnd ce) {
        // Accepts only an OldCircuitEndAdapter: any other ICircuitEnd throws ClassCastException,
        // and null fails when the old end is read.
        OldCircuitEndAdapter adapter = (OldCircuitEndAdapter) ce;
        oldCircuitDropInfo.setDropPoint(adapter.getOldCircuitEnd());
    }

    public int getPathProt() {
        return oldCircuitDropInfo.getPathProt();
    }

    public void setPathProt(int pathProt) {
        oldCircuitDropInfo.setPathProt(pathProt);
    }

}
