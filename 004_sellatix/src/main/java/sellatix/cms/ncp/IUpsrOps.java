/*
 * Declares reads and writes of UPSR protection settings for a circuit: working, protect and active
 * span lists, signal fail and signal degrade BER thresholds, PDI-P switching, reversion behavior
 * and the protection operation. Most settings come in pairs, a forward one and a Reverse variant.
 * Several Reverse variants declare FeatureNotSupported or ConnectionTypeError where the forward
 * one does not.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidProtectionOp;

import java.util.List;

/**
 * Interface IUpsrOps provides UpsrOps on UPSR circuit.
 */
public interface IUpsrOps {
	List getWorkingSpans();
	List getProtectSpans();
	List getActiveSpans();
        
	/**
	 * Separate from the SF and SD levels below, and it has no reverse counterpart.
	 */
	short getUpsrBerLevel();
	
	short getUpsrSfBerLevel();

	short getReverseUpsrSfBerLevel()
	throws ConnectionTypeError, FeatureNotSupported;

	void setUpsrSfBerLevel(short b);

	void setReverseUpsrSfBerLevel(short b)
	throws ConnectionTypeError, FeatureNotSupported;




	short getUpsrSdBerLevel();

	short getReverseUpsrSdBerLevel()
	throws ConnectionTypeError, FeatureNotSupported;

	void setUpsrSdBerLevel(short b);

	void setReverseUpsrSdBerLevel(short b)
	throws ConnectionTypeError, FeatureNotSupported;




	/**
	 * Unlike the other forward getters, this one can throw ConnectionTypeError.
	 */
	boolean getUpsrSwitchOnPdiP() throws ConnectionTypeError;

	boolean getReverseUpsrSwitchOnPdiP()
	throws FeatureNotSupported;

	void setUpsrSwitchOnPdiP(boolean b) throws ConnectionTypeError;

	void setReverseUpsrSwitchOnPdiP(boolean b)
	throws ConnectionTypeError, InvalidPath, FeatureNotSupported;

	/**
	 * Takes the direction and BER level as plain numbers rather than offering a forward and
	 * reverse pair.
	 */
	int getSwitchCount(int dir, short berLevel);

	IRevertiveBehavior getUpsrReversion();
	IRevertiveBehavior getReverseUpsrReversion()
	throws FeatureNotSupported;

	void setUpsrReversion(IRevertiveBehavior rev);
	void setReverseUpsrReversion(IRevertiveBehavior rev)
	throws ConnectionTypeError, FeatureNotSupported;




	int getProtectionOp(); //gets the current protection operation on 'this' span
	int getReverseProtectionOp();

	/**
	 * The forward setter declares five checked exceptions, including loopback and test-access
	 * states. The reverse setter declares only InternalCommError and InvalidProtectionOp.
	 */
	void setProtectionOp(int op) throws
	InvalidProtectionOp, InternalCommError, ConnectionInLoopback, ConnectionTypeError, ConnectionInTestAccess;
	void setReverseProtectionOp(int op) throws InternalCommError, InvalidProtectionOp;
}
