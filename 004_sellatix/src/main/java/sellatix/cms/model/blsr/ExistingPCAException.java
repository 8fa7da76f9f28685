package sellatix.cms.model.blsr;

/**
 * Thrown when the BLSR process finds that a PCA exists on the
 * BLSR that is to be deleted, so cannot delete.
 */
public class ExistingPCAException extends Exception {
}
