/*
 * One entry passed to batchSave: model id, saved state, sequence number and skip flag.
 */
package sellatix.cms.model;

import sellatix.util.id.INetwideModelIdentity;

public interface IStateBatchInfo 
   {
   INetwideModelIdentity getId();
   Object getState();
   Long getSeqNum();
   boolean doSkip();
   } // end IStateBatchInfo interface
