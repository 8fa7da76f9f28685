package sellatix.cms.model.vf;

/**
 * The versions of the BLSR feature; a node's BLSR compatibility bundle carries one
 * (RingCreationDialog).
 */
public class BlsrVersion extends Version {

    protected BlsrVersion(int value) {
        super(value);
    }
}
