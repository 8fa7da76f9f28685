/*
 * Defines the value -1 that marks a sequence number not yet set, as both a primitive long and a
 * boxed Long.
 */
package sellatix.util;

public interface ISequenceNumberConstants {

  /**
   * The uninitialized sequence number.
   */
  public static final long UNINITIALIZED_SEQ_NUM = -1l;
  public static final Long UNINITIALIZED_SEQ_NUM_OBJ =
      new Long(UNINITIALIZED_SEQ_NUM);

}
