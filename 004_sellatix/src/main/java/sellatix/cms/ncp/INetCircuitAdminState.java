package sellatix.cms.ncp;

import sellatix.cms.model.IAdminState;

/**
 * Circuit admin states, including the partial states
 */
public interface INetCircuitAdminState extends IAdminState {
	/**
	 * Partial admin states continue the numbering of IAdminState. They mark a circuit whose parts
	 * are not all in the same state.
	 */
	int OOS_DSBLD_PARTIAL = 6;
	int OOS_MT_PARTIAL = 7;
	int IS_AINS_PARTIAL = 8;
	int IS_PARTIAL = 9;

}
