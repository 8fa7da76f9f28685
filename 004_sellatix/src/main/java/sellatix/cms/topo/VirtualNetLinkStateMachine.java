package sellatix.cms.topo;

import sellatix.util.SDebug;

/**
 * Link state machine for virtual links: registering with a terminal only
 * toggles the end states between 1 and 2.
 */
public class VirtualNetLinkStateMachine
    extends LinkStateMachine
{
    public VirtualNetLinkStateMachine(Network network, INetLink link, SDebug dbg) {
        super (network, link, dbg);
    }

    /**
     * Registration only moves an end from 1 to 2; an end in any other state is left unchanged, so
     * repeated calls do nothing.
     */
    protected void registerSrcWithTerm() {
        if (srcState == 1) {
            srcState = 2;
        }
    }

    protected void registerDstWithTerm() {
        if (dstState == 1) {
            dstState = 2;
        }
    }

    /**
     * Deregistration only undoes registration, moving 2 back to 1, and leaves other states
     * unchanged.
     */
    protected void deregisterSrcWithTerm() {
        if (srcState == 2) {
            srcState = 1;
        }
    }

    protected void deregisterDstWithTerm() {
        if (dstState == 2) {
            dstState = 1;
        }
    }
}
