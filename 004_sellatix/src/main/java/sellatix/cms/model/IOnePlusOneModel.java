/*
 * Represents a pairing of a working entity and a protect entity, each given by index. It offers
 * queries for the pairing's state and operations to force a switch either way, clear it, change
 * protection or direction, read reversion and delete it.
 */
package sellatix.cms.model;

public interface IOnePlusOneModel extends IElementModel{
    public boolean isClear();
    public boolean isBidirectional();
    public int getWorkingEntityIndex();
    public int getProtectEntityIndex();
    public int getProtection();
    public void setForceSwitchToWorking()
            throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError;
    public void setForceSwitchToProtect()
            throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError;
    /**
     * Unlike the two force methods and setProtection, setClear does not declare
     * ForceToPrimaryNotAllowed.
     */
    public void setClear()
            throws InvalidProtectionOp, InternalCommError;
    public void delete() throws Busy, AbstractCmsIOException;
    public IRevertiveBehavior getReversion() throws AbstractCmsIOException;
    public String getName();
    public void setBidirectional( boolean bidirectional )
            throws UniDirectionalNotSupported, AbstractCmsIOException;
    public void setProtection(int protectionType)
			throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError;
}
