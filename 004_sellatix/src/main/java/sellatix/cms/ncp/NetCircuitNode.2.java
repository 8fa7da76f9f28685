package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoUpsrAttributes;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.TestAccessActive;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract per-element node of a circuit. It carries the element, the owning circuit, connection
 * type, name, id and routing direction, and it both notifies and receives observer updates.
 */
public abstract class NetCircuitNode extends CmsObservable implements INetCircuitNode, IObserver {
   private static final SDebug db = new SDebug("NetCircuitNode");

   protected INetElement ne;
   protected NetCcatCircuit circuit;
   protected NetCircuitEnd nodeDrop;
   protected IUpsrOps upsrOps = null;
   protected int state;
   protected int connType;
   protected String connName;
   protected ICircuitId cktId;
   protected int numberOfPaths;
   protected NodeRoutingDirection nodeRoutingDir;

   /**
    * Maps each path, in array order, to a circuit end with a global and a local direction; the
    * layout depends on connType, so reordering the paths changes which ends terminate or
    * originate. A null array changes nothing, and numberOfPaths keeps its old value.
    */
   protected void conformToPaths(final Object[] paths, final NetCircuitSplicer splicer) {
      if (paths == null) return;

      // Recorded before the count is checked, so it holds the real count even when the count does
      // not fit the connType and no path is integrated.
      numberOfPaths = paths.length;

      final Iterator it = Arrays.asList(paths).iterator();

      if (dbgOn()) {
         db.println(
               "conformToPaths: " + getName() + " connType: " + EnumStrings.getString(IConnectionType.class, connType) +
               " no. of paths:" + numberOfPaths
                   );
      }

      //
      // Default starting direction for connTypes is FORWARD.
      //
      nodeRoutingDir.setNodeRoutingDirToForward();

      // A path count that does not fit the type never throws here; nothing is integrated and the
      // mismatch is logged only when debug is on.
      if (isBidirectionalConnType()) {
         // Types 1 and 18 share one layout: the first path terminates and the second originates.
         if (connType == 1 || connType == 18) {
            // TWOWAY
            if (numberOfPaths == 2) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid TWOWAY");
            }
         } else if (connType == 2) {
            // UPSR
            if (numberOfPaths == 3) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid UPSR");
            }
         } else if (connType == 3) {
            // UPSR_UPSR
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid UPSR_UPSR");
            }
         } else if (connType == 12) {
            // OCHNC_TWOWAY
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid OCHNC_TWOWAY");
            }
         } else if (connType == 8) {
            // Paths alternate between terminating and originating.
            eSpanDirection dir = eSpanDirection.TERMINATING;
            // Local direction alternates, starting with terminating. For example, 3 paths give
            // terminating, originating, terminating, so an odd count ends on terminating.
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, dir, splicer);
               dir = NodeRoutingDirection.getOppositeRoutingDir(dir);
            }
         } else if (connType == 21) {
            // The first path terminates and every later path originates; with zero paths nothing
            // happens.
            if (numberOfPaths >= 1) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               for (; it.hasNext();) {
                  integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               }
            }
         } else if (connType == 10) {
            // UPSR_DRI
            if (numberOfPaths == 3) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid no. of paths "+ numberOfPaths +" for UPSR_DRI");
            }
         } else if (connType == 11) {
            // UPSR_IDRI
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid no. of paths "+ numberOfPaths +" for UPSR_IDRI");
            }
         } else if (connType == 13) {
            // BLSR_IDRI
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid no. of paths "+ numberOfPaths +" for BLSR_IDRI");
            }
         } else if (connType == 14) {
            // UPSR_BLSR_IDRI
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid no. of paths "+ numberOfPaths +" for UPSR_BLSR_IDRI");
            }
         } else if (connType == 20) {
            // OCHNC_TWOWAY_SPLITTER
            if (numberOfPaths == 6) {
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid OCHNC_TWOWAY_SPLITTER");
            }
         } else if (dbgOn()) {
            db.println("conformToPath: Unsupported BIDIRECTIONAL connType");
         }
         // Bidirectional types must return here so they never fall into the unidirectional
         // branches below.
         return;
      }

      if (connType == 0 || connType == 9) {
         // One way or monitor connection; only connType 0 splices its first path.
         if (numberOfPaths >= 2) {
            // Only connType 0 passes the splicer for the first path, so connType 9 gets no splice
            // listener on it; later paths are spliced for both types.
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, connType == 0 ? splicer : null);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid 1Way/Monitor connection");
         }
      } else if (connType == 4) {
         // Unlike the other branches, too few paths here is ignored without even a debug message.
         if (numberOfPaths >= 3) {
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         }
      } else if (connType == 17) {
         // UPSR_HEAD_3
         if (numberOfPaths >= 3) {
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.BIDIRECTIONAL, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid UPSR_HEAD_3");
         }
      } else if (connType == 6) {
         // UPSR_DC
         if (numberOfPaths >= 2) {
            // The first two paths take global bidirectional with local terminating; every later
            // path originates in both senses.
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid UPSR_DC");
         }
      } else if (connType == 5) {
         // UPSR_DROP
         if (numberOfPaths >= 2) {
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid UPSR_DROP");
         }
      } else if (connType == 7) {
         // UPSR_EN
         if (numberOfPaths >= 2) {
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid UPSR_EN");
         }
      } else if (connType == 15) {
         // BLSR_DC
         if (numberOfPaths >= 4) {
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: Invalid BLSR_DC");
         }
      } else if (connType == 16) {
         // UPSR_BLSR_DC
         if (numberOfPaths >= 4) {
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: Invalid UPSR_BLSR_DC");
         }
      } else if (dbgOn()) {
         db.println("conformToPath: Unsupported UNIDIRECTIONAL connType");
      }
   }

   /**
    * globalCircDirection only feeds the splice listener, and dir only feeds assumeSourceOrDrop. A
    * null splicer means no listener is created for this end.
    */
   protected void integratePath(
         final Object connObj,
         final eSpanDirection globalCircDirection,
         final eSpanDirection dir,
         final NetCircuitSplicer splicer) {
      final NetCircuitEnd end = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), connObj);

      // An end that is already the circuit info's source or drop gets neither a splice listener
      // nor an assumed role.
      if (isCircuitInfoSourceOrDrop(end))
         return;

      if (splicer != null)
         createSpliceListener(splicer, end, globalCircDirection);

      // Until the circuit info is active, this node takes the end as its own source or drop.
      if (!circuit.circuitInfoActive())
         assumeSourceOrDrop(dir, end);
   }

   /*
    * Returns the upsr ops element for the given span; by default the node's own.
    */
   protected IUpsrOps getUpsrOps(NetCircuitSpan cSpan) {
      return getUpsrOps();
   }

   /**
    * Returns the upsr ops element for this node.
    * @return The upsr ops element for this node, may be null.
    */
   @Override
   public IUpsrOps getUpsrOps() {
      return upsrOps;
   }

   /**
    * Protected method allows this to switch to different upsrOps element if necessary.
    */
   protected void setUpsrOps(IUpsrOps upsrOps) {
      this.upsrOps = upsrOps;
   }

   /**
    * @return A list holding this node's upsrOps element if it is an upsr selector,
    * otherwise an empty list.
    */
   public List getUpsrOpsList() {
      // A new list is built on each call, holding at most one entry, so changes by the caller do
      // not reach the node.
      List upsrOps = new LinkedList();
      if (isUpsrSelector()) {
         upsrOps.add(getUpsrOps());
      }
      return upsrOps;
   }

   /**
    * The circuit's attributes take precedence. The fallback built from this node's upsr ops is not
    * stored anywhere, so it is rebuilt on every call. Returns null when neither source exists.
    */
   protected IHoUpsrAttributes getUpsrAttributes() throws ConnectionTypeError {
      IHoUpsrAttributes attr = circuit.getUpsrAttributes();

      //if attributes have not been discovered yet, find them from CMS data.
      if (attr == null) {
         IUpsrOps upsrOps = getUpsrOps();
         if (upsrOps != null) {
            attr = new HoUpsrAttributes(upsrOps.getUpsrSfBerLevel(), upsrOps.getUpsrSdBerLevel(), upsrOps.getUpsrReversion(), upsrOps.getUpsrSwitchOnPdiP());
         } else {
            return null;
         }
      }
      return attr;
   }

   /**
    * Sets the given state to the connection at this node.
    * @throws AdminStateProvisioningError
    */
   protected void setConnAdminState(int state)
         throws AdminStateProvisioningError {
      if (dbgOn()) {
         debug("setConnAdminState() called");
      }

      //If the enhanced state model is not supported throw an exception
      if (
            !ne.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL) &&
            (state != 0)) {
         db.info("PreOdin node" + getName() + " called for admin state " + NetCircuitNode.translateAdminState(state));

         throw new AdminStateProvisioningError(
               "The node " + getName() + " does not support the circuit state " +
               NetCircuitNode.translateAdminState(state) + ". " +
               "Use the circuit state " + NetCircuitNode.translateAdminState(0) + " instead."
                     );
      }

      // Runs after the feature check, so nodes that reject a nonzero state never reach it.
      preCheckSetConnAdminState();

      if (getConn() != null) {
         try {
            // The specific catches must stay ahead of the generic Exception catch, or their
            // tailored messages would never be produced.
            getConn().setAdminState(state);
         } catch (ConnectionInLoopback e0) {
            SDebug.printStackTrace(e0);
            throw new AdminStateProvisioningError(getName() + ": " +
                                        "One of the " + NetCircuitNode.getTDMTerminology(getNodeModel()).getGeneralTerms(0) + " is in XC Loopback.\n" +
                                        "The XC Loopback must be removed before the circuit state can be changed.");
         } catch (TestAccessActive e0) {
            SDebug.printStackTrace(e0);
            throw new AdminStateProvisioningError(getName() + ": " +
                                        "One of the " + NetCircuitNode.getTDMTerminology(getNodeModel()).getGeneralTerms(0) + " is in test access.\n" +
                                        "The test access must be removed before the circuit state can be changed.");
         } catch (InvalidState e0) {
            SDebug.printStackTrace(e0);
            throw new AdminStateProvisioningError(getName() + ": " +
                                        "The state transition is invalid.");
         } catch (Exception e0) {
            SDebug.printStackTrace(e0);
            throw new AdminStateProvisioningError(getName() + ": " + e0.getMessage());
         }
      } else {
         throw new AdminStateProvisioningError("The connection object on " + getName() + " was null.");
      }

      // Reached only after the write succeeds; any failure above leaves this.state unchanged.
      setState(3);
   }

   /**
    * Tells whether a connection of type 10 has a term or orig span that is
    * a BLSR DRI interconnect.
    */
   protected boolean isConnPartofBlsrDri() {
      // Uses findConnType(), not the connType field. Only type 10 inspects its spans: terminating
      // spans first, then originating, stopping at the first interconnect. Every other type
      // returns false.
      final LinkedList testSpans = new LinkedList();

      switch (findConnType()) {
      case 10:
         testSpans.addAll(getTermSpans());
         testSpans.addAll(getOrigSpans());
         for (Iterator it = testSpans.iterator(); it.hasNext();) {
            if (((NetCircuitSpan)it.next()).getBlsrDriInterConnect()) {
               return true;
            }
         }
         break;
      }
      return false;
   }

   /**
    * This method determines if a connection admin state change to a certain
    * state is allowed at the current state of a node or if the node is disconnected.
    * @param state The state to validate the admin state change against.
    * @return null if the node allows the admin state change, otherwise the reason it does not.
    *
    */
   protected String validateConnAdminState(int state) {

      // The error thrown here is caught immediately, so any state other than 2 returns "Node is
      // disconnected " and the longer message is discarded. Checks run in this order: node health,
      // feature support, then the connection.
      try { //check if node health is DISCOVERED
         if (this.state != 2) {
            throw new AdminStateProvisioningError(
                  "The circuit state on the node " + getName()+" cannot be changed" +
                  " because it is not DISCOVERED.");
         }
      } catch (Exception ade) {
         SDebug.printStackTrace(ade);
         return "Node is disconnected ";
      }

      if (!ne.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {

         // Without the enhanced state model the requested state is not consulted; only the current
         // admin state decides the result.
         if (getAdminState() == 0) {
            return null;
         }
         return "Full state model is not supported on this node ";
      }

      if (getConn() != null) {
         try {
            // A false result and an exception both produce the same reason text.
            if (getConn().validateNewAdminState(state)) {
               return null;

            } else {

               return "Node does not allow this state transition; check for loopbacks, test access, state range ";
            }
         } catch (Exception e) {
            SDebug.printStackTrace(e);
            return "Node does not allow this state transition; check for loopbacks, test access, state range ";
         }
      } else {
         return "Connection is missing ";
      }
   }


   /**
    * Set the new connection name on the Node
    */
   @Override
   public void setConnName(String connName) throws CircuitProvError {
      try {
         // When TCCU is not provided or there is no connection, this does nothing and raises no
         // error. The cached connName changes only after the element accepts the new name.
         if (ne.getNodeModel().provides(Feature.TCCU) && getConn() != null) {
            db.info("TCCU : For CircuitName " + circuit.getCircuitName() + "Connection name : " + connName + "being set at node " + getName());
            getConn().setConnectionName(connName);
            this.connName = connName;
         }
      } catch (InvalidCircuitName icne) {
         // The InvalidCircuitName is not chained, so its detail is lost.
         throw new CircuitProvError("The connection name is invalid.");
      }
   }

   /**
    * Returns the connection name if one exits
    * @return The connection name, or "" for an ethernet node drop.
    */
   public String getConnName() {
      // An ethernet node drop always reports "", whatever name is stored.
      if (isNodeDrop() && nodeDrop instanceof EtherNodeDropCircuitEnd) {
         return "";
      } else {
         return connName;
      }
   }

   public ICircuitId getCircuitId() {
      return cktId;
   }

   /**
    * Returns the connection name from NE.
    * @return The connection name, or "" if it cannot be read.
    */
   @Override
   public String getConnNameFromNE() {
      // Unsupported TCCU, a missing connection and a read failure all return "", so callers cannot
      // tell these cases apart. The stack trace is printed only when debug is on.
      if (ne.getNodeModel().provides(Feature.TCCU) && getConn() != null) {
         try {
            String connectionName = getConn().getConnectionName();

            db.info("TCCU : For CircuitName " + circuit.getCircuitName() + "Connection name is : " +
                    connectionName + " at node " + getName());

            return connectionName;

         } catch (AbstractCmsIOException ioe) {
            if (dbgOn()) {
               SDebug.printStackTrace(ioe);
            }

            return "";
         }
      }
      return "";

   }

   /**
    * Forces the admin state in the hardware to be the same as the
    * administration state model for the outward connection at this node.
    * @throws AdminStateProvisioningError If the connection object is null or setting the state fails.
    */
   protected void revertAdminState()
         throws AdminStateProvisioningError {

      if (dbgOn()) {
         db.println("revertAdminState at " + getName());
      }

      if (getConn() != null) {
         try {
            getConn().setAdminState(getAdminState());
         } catch (Exception e) {
            SDebug.printStackTrace(e);
            // Every failure, checked or not, is reported as AdminStateProvisioningError carrying
            // only the cause's message.
            throw new AdminStateProvisioningError(getName() + ": " + e.getMessage());
         }
      } else {
         throw new AdminStateProvisioningError("The connection object on " + getName() + " is null.");
      }


      setState(2);

   }
}
