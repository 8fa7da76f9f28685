/*
 * Sets up a non-routable link whose constructor creates a DCC link state machine and drives it
 * once.
 */
package sellatix.cms.topo;

import sellatix.cms.model.ILinkModel;

/**
 * A NetLink to which State-machine based routing and signalling
 *  is not supported.
 */
public class TerminationNetLink extends NonRoutableNetLink
{

   protected TerminationNetLink (Network nw, ILinkModel lmdl, INetElement ne1,
           INetElement ne2, Topology topology, int id)
   {
       super (nw, lmdl, ne1, ne2, true, topology, id);
       if(db.on()) db.println("Creating new TerminationNetLink");
       linkStateMc = new DccLinkStateMachine(nw, this, db);
       linkStateMc.driveSm(5);
   }

   public String prettyString()
   {
       // Reads linkStateMc, which is set only in the constructor, to append its current source and
       // destination states.
       return super.prettyString() + " lsmState=" + linkStateMc.getCurrentSrcStateAsString() +
           "," + linkStateMc.getCurrentDstStateAsString();
   }

}
