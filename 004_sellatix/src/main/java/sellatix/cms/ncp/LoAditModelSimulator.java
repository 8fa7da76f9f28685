/*
 * Simulates a low-order ADIT model built from a high-order path definition and a high-order
 * connection, so code that expects an ILoAditModel can work with an HO connection. The read-only
 * connection details (type, width, admin and service state, name, circuit id and node model) are
 * forwarded to the wrapped connection, and getHo returns the path given at construction. The other
 * members return fixed answers: no observers, not in use, no loopback, no conversion model and an
 * index of -1. setAdminState and setConnectionName always throw, while setCircuitId is silently
 * ignored.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoPathInfo;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.PathListIncomplete;
import sellatix.cms.model.TestAccessActive;
import sellatix.cms.model.TopologyUpgradeNotAllowed;
import sellatix.util.IObserver;

import java.io.ObjectStreamException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LoAditModelSimulator implements ILoAditModel
{
    private IHoPathDefModel hoPath;
    /**
     * Every forwarded getter dereferences this field, so it must not be null.
     */
    private IHoConnectionModel hoConn;

    /**
     * Neither argument is checked, so a null connection shows up only on the first forwarded call.
     */
    public LoAditModelSimulator(IHoPathDefModel ho, IHoConnectionModel hoConn) 
    {
        hoPath = ho;
        this.hoConn = hoConn;
    }

    /**
     * Returns -1, as getIndex does, because the simulated model has no index of its own.
     */
    public int getObjIndex() 
    {
        return -1;
    }

    /**
     * All observer operations do nothing; isObserver is always false and countObservers is always
     * 0.
     */
    public void addObserver(IObserver observer) 
    {
    }

    public void addObserver(Observer observer) 
    {
    }

    public void deleteObserver(IObserver observer) 
    {
    }

    public void deleteObserver(Observer observer) 
    {
    }

    public void deleteObservers() 
    {
    }

    public void notifyObservers(Object object) 
    {
    }

    public void notifyObservers() 
    {
    }

    public void setChanged() 
    {
    }

    public void clearChanged() 
    {
    }

    public boolean isObserver(IObserver observer) 
    {
        return false;
    }

    public boolean isObserver(Observer observer) 
    {
        return false;
    }

    public int countObservers() 
    {
        return 0;
    }

    public boolean hasChanged() 
    {
        return false;
    }

    public Object writeReplace() throws ObjectStreamException 
    {
        return null;
    }
                    
    /**
     * No low-order paths are offered; callers receive null rather than an empty array.
     */
    public ILoPathInfo[] getAvailableLos(int portNum) 
    {
        return null;
    }

    public IHoPathDefModel getHo() 
    {
        return hoPath;
    }

    /**
     * Does nothing and never throws Busy.
     */
    public void localDestroy() throws Busy 
    {
    }

    public boolean inUse() 
    {
        return false;
    }

    public boolean isReservedForPortGroup() 
    {
        return false;
    }

    public boolean hasLoopback() 
    {
        return false;
    }

    public boolean hasXcLoopback() throws AbstractCmsNoSuchEntityException, InvalidPath 
    {
        return false;
    }

    /**
     * Rejects every proposed admin state, which matches setAdminState always throwing
     * InvalidState.
     */
    public boolean validateNewAdminState(int newAdminState) throws AbstractCmsIOException 
    {
        return false;
    }

    public int getConnectionType() 
    { 
        // Each forwarded value is read from hoConn on every call, so it tracks the HO connection
        // as it changes.
        return hoConn.getConnectionType();
    }

    public short getPathWidth() 
    {
        return hoConn.getPathWidth();
    }

    public int getAdminState() throws AbstractCmsIOException 
    {
        // Any AbstractCmsIOException thrown by the HO connection propagates to the caller
        // unchanged.
        return hoConn.getAdminState();
    }

    public int getServiceState() throws AbstractCmsIOException 
    { 
        return hoConn.getServiceState();
    }

    public void setAdminState(int newAdminState) throws TestAccessActive, ConnectionInLoopback, AbstractCmsIOException, InvalidState 
    {
        throw new InvalidState("Cannot set the admin state of simulate Adit model");
    }

    public String getConnectionName() 
    {
        return hoConn.getConnectionName();
    }

    public void setConnectionName(String name) throws InvalidCircuitName 
    {
        throw new InvalidCircuitName("Cannot set name of a simulated Adit model");
    }

    public int getIndex() 
    {
        return -1;
    }

    public ICircuitId getCircuitId() 
    {
        return hoConn.getCircuitId();
    }

    /**
     * The argument is ignored, and getCircuitId keeps returning the HO connection's id.
     */
    public void setCircuitId(ICircuitId circuitName) 
    {
        //do nothing
    }

    public boolean hasTestAccess() 
    {
        return false;
    }

    public boolean inRoll() 
    {
        return false;
    }

    public boolean isBlsrDri() 
    {
        return false;
    }

    public boolean inConnectionConversion() 
    {
        return false;
    }

    /**
     * Returns null without throwing any of the declared exceptions. This is consistent with
     * inConnectionConversion returning false and getConnectionConversionModel returning null.
     */
    public IConnectionConversionModel createConnectionConversionModel(List sourcePathList, int sourceDirIndicator, ICircuitId name, List destinationPathList, int destinationDirIndicator, IConnCreateAttrs attrs, int affPathType, boolean noReturn, boolean ownership) throws NoSuchConnection, Busy, PathListIncomplete, ConnectionInRoll, ConnectionInTopologyUpgrade, ConnectionInTestAccess, ConnectionInLoopback, TopologyUpgradeNotAllowed, PathInUse 
    {
        return null;
    }

    public IConnectionConversionModel getConnectionConversionModel() 
    {
        return null;
    }

    public INodeModel getNodeModel() 
    {
        return hoConn.getNodeModel();
    }

    public void dispose() 
    {
    }

    public void update(Observable observable, Object object) 
    {
    }

    public void destroy() 
    {
    }

    public String getImplementationClassName() 
    {
        // Returns the fixed class name as a new String.
        return new String("LoAditModelSimulator");
    }
}
