package sellatix.cms.model;

import sellatix.util.SDebug;
import sellatix.util.id.INetwideModelIdentity;
import sellatix.util.id.INetwideModelTypeIdentity;
import sellatix.util.id.INetwideNodeIdentity;

import java.util.List;

/**
 * Deals with saving, restoring and deleting of models.
 */

public interface IModelPersistenceStrategy 
{
   /**
    * Set the diagnostic print system.
    */
   void setDebug(SDebug infoDbg);

   /**
    * Identifies the streamer and a parameter object.
    */
   void init(IStreamer streamerInstance, Object parameter) throws PersistenceException;

   /**
    * True if this strategy really persists the given model.
    */
   boolean doesGetReallyPersisted(Object model);

   // The following functions deal with storing and retrieving persisted models.

   boolean save(INetwideModelIdentity modelId, Object modelObj) throws PersistenceException;
   /**
    * The timeCode is the sequence number that a single save state can later be deleted by.
    */
   boolean save(INetwideModelIdentity modelId, Object modelObj, long timeCode) throws PersistenceException;
   /**
    * Each entry supplies its own id, state and sequence number, and may ask to be skipped.
    */
   boolean batchSave(IStateBatchInfo[] states) throws PersistenceException;
   /**
    * The container is passed through to the strategy together with the model id.
    */
   Object retrieve(INetwideModelIdentity modelId, Object container) throws PersistenceException;
   int retrieveCount(INetwideModelTypeIdentity typeInfo) throws PersistenceException;
   List retrieveModelIndicies(INetwideModelTypeIdentity typeInfo) throws PersistenceException;
   /**
    * Returns the sequence number stored for a server assigned index of the given model type.
    */
   long retrieveSequenceNum(INetwideModelTypeIdentity modelTypeId, long serverAssignedIndex) throws PersistenceException;

   // The following functions delete persisted models from the persistence facility.

   /**
    * Delete the save states of a particular model.
    * @param modelId ID of the modeled entity.
    */
   int delete(INetwideModelIdentity modelId) throws PersistenceException;
   /**
    * Delete a particular save state of a particular model.
    * @param timeCode seq number assigned to the model.
    */
   int delete(INetwideModelIdentity modelId, long timeCode) throws PersistenceException;
   /**
    * A more specific form of {@link #delete(INetwideModelIdentity)} used when the model is part of a collection
    * and is hence further identified by index value within the collection.
    * @param modelId ID of the modeled entity.
    * @param sequenceNumber sequence number of the deletion request.
    */
   int deleteIndex(INetwideModelIdentity modelId, long sequenceNumber) throws PersistenceException;
   /**
    * These overloads delete by whole model type, by partition of a type, or by node, and return a
    * count.
    */
   int delete(INetwideModelTypeIdentity classId) throws PersistenceException;
   int deletePartition(INetwideModelTypeIdentity classId) throws PersistenceException;
   int delete(INetwideNodeIdentity nodeId) throws PersistenceException;

   /**
    * Sequence number assigned to records which are not stored with sequence numbers.
    */
   public static final long NO_SEQUENCE_NUMBER = -1;

} // end IModelPersistenceStrategy interface
