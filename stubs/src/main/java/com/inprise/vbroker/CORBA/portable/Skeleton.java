/*
 * Stand-in for the VisiBroker ORB's skeleton interface (com.inprise.vbroker.CORBA.portable.Skeleton),
 * which no registry serves. Only the members the client's ORB adapter calls: a servant skeleton
 * told before and after its activation, and the tie servant behind it.
 */
package com.inprise.vbroker.CORBA.portable;

import org.omg.PortableServer.Servant;

public interface Skeleton {

    /** Called before the skeleton's servant is activated. */
    void activating();

    /** Called once the servant is active. */
    void activated();

    /** The servant that carries out the calls. */
    Servant _getTie();
}
