package sellatix.cms.model.blsr;

/**
 * Thrown when BLSR process finds that a protection switch exists on the
 * blsr that is to be deleted, so cannot delete.
 */

public class ExistingProtectionSwitchException extends Exception {
}
