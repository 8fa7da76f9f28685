package sellatix.cms.model.blsr;

/**
 * Exception thrown when trying to delete a ring that is based on the
 * byte 2 synch message characters and the designated byte is in use
 * by another ring.
 */

public class ByteInUseException extends Exception{
}
