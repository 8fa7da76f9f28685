/*
 * A Y cable protection element that reports its working and protect entity indexes and its state,
 * and issues force-switch, clear and reversion commands.
 */
package sellatix.cms.model;

public interface IYCableModel extends IElementModel {

    public boolean isClear();

    public boolean isBidirectional();

    public int getWorkingEntityIndex();

    public int getProtectEntityIndex();

    public IRevertiveBehavior getReversion() throws AbstractCmsIOException;

    /**
     * Force, clear and setProtection can each fail with InvalidProtectionOp or InternalCommError.
     * Reading or setting reversion throws AbstractCmsIOException instead.
     */
    public void setForceSwitchToWorking() throws InvalidProtectionOp, InternalCommError;

    public void setForceSwitchToProtect() throws InvalidProtectionOp, InternalCommError;

    public void setClear() throws InvalidProtectionOp, InternalCommError;

    public void setReversion(IRevertiveBehavior behavior) throws AbstractCmsIOException;

    public int getProtection();

    public void setProtection(int requestedProt) throws InvalidProtectionOp, InternalCommError;

}
