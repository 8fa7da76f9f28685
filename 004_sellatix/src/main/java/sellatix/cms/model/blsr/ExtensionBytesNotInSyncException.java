package sellatix.cms.model.blsr;

/**
 * Exception thrown when trying to delete a ring that is based on the
 * byte 2 synch message characters and the extension node attached
 * to one of the BLSR nodes does not have extension bytes that are exactly
 * matched by the remaining BLSR extension bytes.  In jargon, the extension
 * byte is in the "unplanned" state on one or both of the main nodes.
 *
 */

public class ExtensionBytesNotInSyncException extends Exception{
}
