package sellatix.cms.model.ucp;

/**
 * An NSAP address (20 bytes) of a transport network assigned address.
 */
public class NsapAddr implements INsapAddr {

    private final byte[] addr;

    /** Keeps the given array itself. */
    public NsapAddr(byte[] addr) {
        this.addr = addr;
    }

    public byte[] getAddr() {
        return addr;
    }
}
