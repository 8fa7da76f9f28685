/*
 * Builds, extends and tears down the network-element connection for one node of an SVLAN circuit,
 * on top of the generic node operator it extends. Creation goes from createConnection through the
 * inherited flow to createConn, which packs the input and output path lists into arrays for
 * createSvlanConnOnNE; that method asks the node's SVLAN circuit models for a connection and
 * stores the result on the node. Later edits add or remove single paths, first through the SVLAN
 * circuit models with the node's current path list and then on the stored connection model.
 * Deleting a drop or span updates the span states on this node's side, and when only one span
 * would remain it destroys the connection and cascades span deletion to peer nodes.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnectionHasFarendLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.ISvlanCircuitModels;
import sellatix.cms.model.ISvlanConnectionModel;
import sellatix.cms.model.ISvlanPathDefModel;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.model.WrongNumberOfPaths;
import sellatix.util.EnumStrings;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SVLAN Circuit Node Operator
 */
public class SvlanCircuitNodeOperator extends NetCircuitNodeOperator {
   /**
    * Debug channel shared by every instance; its output is produced only when dbgOn() is true.
    */
   private static final SDebug db = new SDebug("SvlanCircuitNodeOperator");

   /**
    * Tracing is on when either this class's own channel or the package-wide circuit-manager flag
    * is enabled, so one package switch traces all operators.
    */
   private static boolean dbgOn() { return db.on() || NetCircuitManager.pkgDbgOn(); }

   /**
    * Constructor
    *
    * @param node SvlanCircuitNode
    */
   public SvlanCircuitNodeOperator(SvlanCircuitNode node) {
      // The node is held by the superclass as the protected field node, which every method here
      // reads for drops, spans, paths and the stored connection.
      super(node);
   }

   /**
    * Causes connection models to be invoked to create connection.
    *
    * @throws CircuitProvError  on problem creating the connection
    */
   protected void createConnection() throws CircuitProvError {
      // The circuit id is read once so the trace line and the creation call see the same value.
      ICircuitId cktId = node.getCircuitId();

      if (dbgOn()) db.println("createConnection(" + getName() + ")" +
         "; connType=" + EnumStrings.getString(IConnectionType.class, node.getConnectionType()) +
         "; cktId=" + NetCircuit.prettyString(cktId));

      try {
         // User-level model errors are turned into a CircuitProvError with a message for the
         // operator; PathInUse adds an SVLAN-specific explanation.
         createConnection(cktId);
      }
      catch (CTCUserException cux) {
         if (dbgOn()) {
            db.println("Exception while creating connection at " + getName());
            db.printStackTrace(cux);
         }
         String msg = "A connection could not be created on the node "+ getName() + ".";
         if (cux instanceof PathInUse) {
            msg += "\nThe selected SVLAN is already associated to a NNI interface or"+
                   "\nis part of a QinQ rule on the same card.";
         }
         // The original exception is not chained, so its details survive only in the debug trace.
         throw new CircuitProvError(msg);
      }
      catch(AdminStateProvisioningError ase) {
         // not rethrown; only logged
         if (dbgOn()) {
            db.println("AdminStateProvisioningError while creating connection at " + getName());
            db.printStackTrace(ase);
         }
      }

      // This check runs even after an AdminStateProvisioningError was swallowed, so a creation
      // that stored no connection still fails here with the standard error message naming the
      // node.
      if (getConn() == null) {
         if (dbgOn()) db.println("ERROR!!! Connection Models returned NULL connection ");
         throw new CircuitProvError(ErrorMsg.getString(NEMC.EID_ERROR_CONNECTION_OBJECT_PARAM_1,getName()));
      }
   }

   /**
    * Converts the input and output path lists to arrays and calls createSvlanConnOnNE
    */
   protected void createConn(ICircuitId circuitId, ArrayList input, ArrayList output,
      ArrayList sncDefs,int routedDropCount, int droplessOutputs,
      ArrayList inputPathDefs, ArrayList outputPathDefs)
      throws PathInUse, InvalidPath, InvalidCircuitName, WrongNumberOfPaths,
      WrongInterfaceType, NoSuchInterface, CTCUserException {

      // The debug dump converts the lists separately from the arrays built below, so it has no
      // effect on what is sent to the models.
      if (dbgOn()) {
         prettyPrint((ISvlanPathDefModel[])input.toArray(new ISvlanPathDefModel[0]),"input");
         prettyPrint((ISvlanPathDefModel[])output.toArray(new ISvlanPathDefModel[0]),"output");
      }

      // Layout relied on by createSvlanConnOnNE: row 0 holds the input paths and row 1 the output
      // paths, both in list order.
      ISvlanPathDefModel[][] paths = new ISvlanPathDefModel[2][];
      ISvlanPathDefModel[] in = new ISvlanPathDefModel[input.size()];
      in = (ISvlanPathDefModel[])input.toArray(in);
      paths[0] = in;
      ISvlanPathDefModel[] out = new ISvlanPathDefModel[output.size()];
      out = (ISvlanPathDefModel[])output.toArray(out);
      paths[1] = out;
      // Only the input and output lists are forwarded; the remaining parameters do not influence
      // this SVLAN connection.
      this.createSvlanConnOnNE(circuitId, paths);
   }

   /*
    ** Called from Operator
    */
   protected void createSvlanConnOnNE(ICircuitId circuitId, ISvlanPathDefModel[][] paths)
      throws PathInUse, InvalidPath, InvalidCircuitName, WrongNumberOfPaths,
             WrongInterfaceType, NoSuchInterface, CTCUserException {

      // Stays null unless the models return a connection, in which case it is stored on the node.
      ISvlanConnectionModel svlanConnModel = null;
      int connType = node.getConnectionType();
      ISvlanPathDefModel[] inPaths = paths[0];
      ISvlanPathDefModel[] outPaths = paths[1];
      // The total path count picks the branch below; for example one input and one output give 2,
      // two inputs and one output give 3.
      int pathCnt = inPaths.length + outPaths.length;
      String connName = node.getConnName();

      ISvlanCircuitModels svlanCircuitModels =
              node.getNodeModel().getSvlanCircuitModels();

      if (dbgOn())
         db.println("createSvlanConnOnNE(" + getName() + "):connType=" +
            EnumStrings.getString(IConnectionType.class, connType));

      // Holds the lock on the shared collection returned by getTL1Conns, so creation does not
      // interleave with other code synchronized on that same object.
      synchronized(TL1ObjectManager.instance().getTL1Conns()) {
         switch (connType) {
            // This is the only connection type handled; any other value falls to the default
            // branch and only logs.
            case 21:

               ISvlanPathDefModel[] models = null;
               // A count of 2 is accepted only as exactly one input plus one output; two inputs
               // and no output also total 2 but are rejected by the check below.
               if (pathCnt == 2) {
                  models = new ISvlanPathDefModel[2];
                  if ((inPaths.length != 1) || (outPaths.length != 1)) {
                     if (dbgOn()) {
                        db.println("createSvlanConnOnNE wrong number of paths: " +
                           pathCnt + " in: " + inPaths.length + " out: " + outPaths.length);
                     }
                     // Returning leaves no connection on the node, so a caller that later checks
                     // getConn, as createConnection does, reports the failure.
                     return;
                  }
                  models[0] = inPaths[0];
                  models[1] = outPaths[0];
               }
               else if (pathCnt == 3) {
                  models = new ISvlanPathDefModel[3];
                  if ((inPaths.length != 2) || (outPaths.length != 1)) {
                     if (dbgOn()) {
                        db.println("createSvlanConnOnNE wrong number of paths: " +
                           pathCnt + " in: " + inPaths.length + " out: " + outPaths.length);
                     }
                     return;
                  }
                  models[0] = inPaths[0];
                  models[1] = inPaths[1];
                  models[2] = outPaths[0];
               }
               else {
                  if (dbgOn()) {
                     db.println("createSvlanConnOnNE wrong number of paths: " +
                        pathCnt + " in: " + inPaths.length + " out: " + outPaths.length);
                  }
                  return;
               }
               // The final false argument is passed unchanged to the models; the connection name
               // comes from the node.
               svlanConnModel = svlanCircuitModels.createSvlanConnection(models, connName, false);
               //Set svlanConnModel to node
               if (svlanConnModel != null) {
                  node.setConn(svlanConnModel);
                  // A connection made without a real circuit id is also registered against the
                  // node's network element, so it can be found without a circuit.
                  if (NetCircuit.isNullCircuitId(circuitId)) {
                     node.registerNullCircuitConnection(node.getNetElement(), svlanConnModel);
                  }
               }
               else {
                  // A null result is only logged here; the error surfaces through the caller's
                  // getConn check.
                  if (dbgOn()) db.println("ERROR!!! svlanConn is NULL.");
               }
               break;
            default:
               if (dbgOn()) db.println("ERROR!!! createSvlanConnOnNE Unknown: connection type " + connType);
               break;
         }
      }
   }

   /**
    *add new (routed) output(s) to existing connection
    */
   protected void modifyConnectionDropsAndSpans() throws CircuitProvError {
      // Drops at stage 2 are added to the existing connection and then moved to stage 3, so a
      // later call acts only on drops still at stage 2.
      Iterator it = node.getDrops().iterator();
      while (it.hasNext()) {
         NetCircuitEnd end = (NetCircuitEnd) it.next();
         if (end.getStage() == 2) {
            if (dbgOn()) db.println("Adding routed drop to connection");
            try {
               // The output is added to the connection model before the path end is recorded; if
               // the model rejects it, nothing is recorded and the stage stays unchanged.
               node.addOutputToConnModel(end);
               node.addConnectionPathEnd(end);
            }
            catch (CTCUserException cux) {
               if (dbgOn()) {
                  db.println("failed to add output");
                  db.printStackTrace(cux);
               }

               String msg = "The output to the connection on the node " + getName() + " cannot be added.";
               // The first failing end aborts the whole pass, so ends after it in the iteration
               // are not processed.
               throw new CircuitProvError(msg);
            }

            end.setStage(3);
         }
      }

      // Same treatment for bidirectional spans whose source state is 2; their state is left
      // unchanged after a successful add.
      Iterator spans = node.getBiSpans().iterator();
      while (spans.hasNext()) {
         NetCircuitSpan span = (NetCircuitSpan) spans.next();
         if (span.getSrcState() == 2) {
            if (dbgOn()) db.println("Adding routed span to connection");
            try {
               node.addOutputToConnModel(span);
               node.addConnectionPathEnd(span);
            }
            catch (CTCUserException cux) {
               if (dbgOn()) {
                  db.println("failed to add output");
                  db.printStackTrace(cux);
               }

               String msg = "The output to the connection on the node " + getName() + " cannot be added.";
               throw new CircuitProvError(msg);
            }
         }
      }
   }

   /**
    * addOutput
    */
   protected void addOutput(ISvlanPathDefModel outputPath)
      throws CTCUserException {

      // Snapshots the node's current path list so the models see the connection as it was before
      // this path is added.
      ISvlanPathDefModel[] currPaths = (ISvlanPathDefModel[])node.getPathList().toArray(new ISvlanPathDefModel[0]);
      ISvlanCircuitModels svlanCircuitModels = node.getNodeModel().getSvlanCircuitModels();

      if (dbgOn()) {
         db.print("addOutput @ Node " + getName() + " Current paths: ");
         for(int i=0;i < currPaths.length;i++) {
            db.print("Path #" + i + ": " + Integer.toHexString(currPaths[i].getPortEntityIdx()) + ", ");
         }
         db.println("Add Path: " + Integer.toHexString(outputPath.getPortEntityIdx()));
      }

      // add/remove paths using models
      svlanCircuitModels.addRemoveSvlanConnPath(currPaths, outputPath, false);

      // The local connection model is updated only after the models call succeeds; an exception
      // above leaves it unchanged.
      addPathsToConnectionModel(outputPath);
   }

   /**
    * addPathToConnectionModel
    */
   protected void addPathsToConnectionModel(ISvlanPathDefModel pathDef)throws CTCUserException {
      // Assumes the node already holds an SVLAN connection; there is no null check, so this must
      // follow a successful creation.
      ISvlanConnectionModel svlanConnModel = (ISvlanConnectionModel) node.getConn();
      svlanConnModel.addPath(pathDef);
   }

   /**
    * removePathsFromConnectionModel
    */
   protected void removePathsFromConnectionModel(ISvlanPathDefModel pathDef)
      throws CTCUserException {
      ISvlanConnectionModel svlanConnModel = (ISvlanConnectionModel) node.getConn();
      // Mirrors addPathsToConnectionModel and carries the same requirement that the node holds an
      // SVLAN connection.
      svlanConnModel.removePath(pathDef);
   }

   /**
    * Calls DeleteDrop commands. Sets entity state to idle.
    * Removes the drop from the source list and calls delete conn if nec.
    *
    * @throws DeletionError  on problem deleting the output
    */
   protected void deleteDrop(INetCircuitEnd drop)
      throws DeletionError, SanityCheckFailed {
      if (dbgOn()) db.println("deleteDrop called at node " + getName());

      // Counts are taken before the drop is removed, so they still include the drop being deleted.
      int dropCnt = node.getDrops().size();
      int srcCnt = node.getSources().size();
      int spanCnt = node.getBiSpans().size();

      // Example: one drop, no sources and one span means this drop is the last endpoint, so the
      // whole connection is destroyed and the span is torn down at its peer instead of removing a
      // single path.
      if (((dropCnt + srcCnt) == 1) && (spanCnt == 1)) {
         try {
            if (dbgOn()) db.println("deleteDrop() - 1 src/drop & 1 span for node  " + getName());
            // Every listed exception from destroying the connection is only logged, so the drop is
            // still removed and the peer spans are still torn down.
            destroyConnection();
         }
         catch (Busy avoidable) {
            if (dbgOn()) {
               db.println("Busy destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (ConnectionInTestAccess avoidable) {
            if (dbgOn()) {
               db.println("ConectionInTestAccess destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (ConnectionInRoll avoidable) {
            if (dbgOn()) {
               db.println("ConnectionInRoll destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (ConnectionHasFarendLoopback avoidable) {
            if (dbgOn()) {
               db.println("ConnectionHasFarendLoopback destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (ConnectionInTopologyUpgrade avoidable) {
            if (dbgOn()) {
               db.println("ConnectionInTopologyUpgrade destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (VcatMemberNotOutOfGroup avoidable) {
            if (dbgOn()) {
               db.println("VcatMemberNotOutOfGroup destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (VcatMemberInvalidState avoidable) {
            if (dbgOn()) {
               db.println("VcatMemberInvalidState destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (InvalidPath avoidable) {
            if (dbgOn()) {
               db.println("InvalidPath destroying a SVLAN connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (WrongInterfaceType avoidable) {
            if (dbgOn()) {
               db.println("WrongInterfaceType destroying a SVLAN connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         // The drop is removed from the active list before the spans are torn down at their peers.
         removeActiveDrop((NetCircuitEnd)drop);
         destroyInputs();               //destroy spans at peers
      }
      else {
         try {
            if (dbgOn()) db.println(((dropCnt + srcCnt)) + " endpoints at node " + getName());
            // With other endpoints remaining, only this drop's path is taken off the live
            // connection.
            deleteDropFromConnection((NetCircuitEnd)drop);
         }
         catch (CTCUserException cux) {
            if (dbgOn()) db.println("unable to remove drop from connection");
            String msg = "The drop from the connection on the node " + getName() + " cannot be deleted.";
            // The model exception's message is replaced by a generic one naming the node.
            throw new DeletionError(msg);
         }
         removeActiveDrop((NetCircuitEnd)drop);
      }
   }

   /**
    *delete BiSpan
    */
   protected void deleteBiSpan(NetCircuitSpan span) throws DeletionError {
      if (dbgOn()) db.println("deleteBiSpan: Node " + getName() + " Span " + span.prettyString());
      try{
        // The span's output is removed from the connection model and the path count refreshed
        // before any local state changes; a model failure aborts with a DeletionError carrying the
        // model's message.
        node.removeOutputFromConnModel(span);
        node.updateNumberOfPaths();
      }catch(CTCUserException cux){
        throw new DeletionError(cux.getMessage());
      }

      // This node's side of the span is reset to state 0; an internal span is matched by this
      // node's internal entity index, any other span by network element identity.
      if(span.isInternalSpan()) {
         if(span.getLink().getSrcEntityIndex() == ((SvlanCircuitNode)node).getInternalEntityIdx())
            span.setSrcState(0);
         else
            span.setDstState(0);
      }
      else {
         if (span.getLink().getSrc() == node.getNetElement())
            span.setSrcState(0);
         else
            span.setDstState(0);
      }
      // Counts below are taken after this span was removed from the active list.
      removeActiveBiSpan(span);

      int dropCnt = node.getDrops().size();
      int srcCnt = node.getSources().size();
      int spanCnt = node.getBiSpans().size();

      // Example: no drops or sources and one span left means that span is the only thing this
      // connection still serves, so the connection is destroyed and the remaining span is deleted
      // at its peer.
      if (((dropCnt + srcCnt) == 0) && (spanCnt == 1)) {
         try {
            if (dbgOn()) db.println("deleteBiSpan() - 0 src/drop & 1 span for node  " + getName());
            // As in deleteDrop, every listed exception from destroying the connection is only
            // logged and the cascade below still runs.
            destroyConnection();
         }
         catch (Busy avoidable) {
            if (dbgOn()) {
               db.println("Busy destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (ConnectionInTestAccess avoidable) {
            if (dbgOn()) {
               db.println("ConectionInTestAccess destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (ConnectionInRoll avoidable) {
            if (dbgOn()) {
               db.println("ConnectionInRoll destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (ConnectionHasFarendLoopback avoidable) {
            if (dbgOn()) {
               db.println("ConnectionHasFarendLoopback destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (ConnectionInTopologyUpgrade avoidable) {
            if (dbgOn()) {
               db.println("ConnectionInTopologyUpgrade destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (VcatMemberNotOutOfGroup avoidable) {
            if (dbgOn()) {
               db.println("VcatMemberNotOutOfGroup destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (VcatMemberInvalidState avoidable) {
            if (dbgOn()) {
               db.println("VcatMemberInvalidState destroying a connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (InvalidPath avoidable) {
            if (dbgOn()) {
               db.println("InvalidPath destroying a SVLAN connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }
         catch (WrongInterfaceType avoidable) {
            if (dbgOn()) {
               db.println("WrongInterfaceType destroying a SVLAN connection in deleteDrop.");
               db.printStackTrace(avoidable);
            }
         }

         // Each remaining span is reset on this node's side, then the peer deletes it, which can
         // cascade further along the circuit, and finally it is dropped from this node.
         java.util.Iterator spans = node.getBiSpans().iterator();
         while (spans.hasNext()) {
            NetCircuitSpan tempSpan = (NetCircuitSpan) spans.next();
            if(tempSpan.isInternalSpan()) {
               if(tempSpan.getLink().getSrcEntityIndex() == ((SvlanCircuitNode)node).getInternalEntityIdx())
                  tempSpan.setSrcState(0);
               else
                  tempSpan.setDstState(0);
            }
            else {
               if (tempSpan.getLink().getSrc() == node.getNetElement())
                  tempSpan.setSrcState(0);
               else
                  tempSpan.setDstState(0);
            }
            // Unlike destroyInputs, the peer is used without a null check here.
            NetCircuitNode peer = node.spanGetPeer(tempSpan);
            peer.getOperator().deleteBiSpan(tempSpan);
            node.removeSpan(tempSpan, eSpanDirection.BIDIRECTIONAL);
         }
      }
   }

   /**
    *poll the endpoints for destroy requests
    */
   protected void destroyInputs() throws DeletionError {
      java.util.Iterator spans = null;

      if (dbgOn()) db.println("destroying inputs at " + getName());

      // Each bidirectional span has this node's side reset to state 0 with the same internal-span
      // rule as deleteBiSpan, before the peer is asked to delete it.
      spans = node.getBiSpans().iterator();
      while (spans.hasNext()) {
         NetCircuitSpan span = (NetCircuitSpan) spans.next();

         if(span.isInternalSpan()) {
            if(span.getLink().getSrcEntityIndex() == ((SvlanCircuitNode)node).getInternalEntityIdx())
               span.setSrcState(0);
            else
               span.setDstState(0);
         }
         else {
            if (span.getLink().getSrc() == node.getNetElement())
               span.setSrcState(0);
            else
               span.setDstState(0);
         }

         NetCircuitNode peerNode = node.spanGetPeer(span);
         if (peerNode != null) {
            // The peer removes its output for the span and may cascade further; a missing peer is
            // logged and the span is still removed locally.
            peerNode.getOperator().deleteBiSpan(span);
         }
         else {
            if (dbgOn()) db.println("WARNING!!! peernode null");
         }
         // The span is removed from this node in both directions after the peer has handled it.
         node.removeSpan(span, eSpanDirection.BIDIRECTIONAL);
      }
   }

   /**
    * removeOutput
    */
   protected void removeOutput(ISvlanPathDefModel outputPath)
      throws CTCUserException {

      // Snapshots the current path list, which still contains the path being removed, so the
      // models receive the connection's full state.
      ISvlanPathDefModel[] currPaths = (ISvlanPathDefModel[])node.getPathList().toArray(new ISvlanPathDefModel[0]);
      ISvlanCircuitModels svlanCircuitModels = node.getNodeModel().getSvlanCircuitModels();

      if (dbgOn()) {
         db.print("removeOutput @ Node " + getName() + " Current paths: ");
         for(int i=0;i < currPaths.length;i++) {
            db.print("Path #" + i + ": " + Integer.toHexString(currPaths[i].getPortEntityIdx()) + ", ");
         }
         db.println("Remove Path: " + Integer.toHexString(outputPath.getPortEntityIdx()));
      }

      // add/remove paths using models
      svlanCircuitModels.addRemoveSvlanConnPath(currPaths, outputPath, true);

      removePathsFromConnectionModel(outputPath);
   }

   /**
    * connLocalDestroy() - remove connection on NE
    */
   protected void connLocalDestroy(boolean force)
       throws WrongInterfaceType, InvalidPath, Busy {

      // Deletion is done through the SVLAN circuit models using the connection stored on the node;
      // the force flag does not change this path.
      ISvlanCircuitModels svlanCircuitModels =
               this.node.getNodeModel().getSvlanCircuitModels();
      svlanCircuitModels.deleteSvlanConnection((ISvlanConnectionModel)this.getConn());
   }

   protected String prettyString(ISvlanPathDefModel pathDef) {
      // Builds a trace label from the node name, the port entity index in hex and the SVLAN; for
      // example port index 26 gives "name::1a::" followed by the SVLAN.
      return getName() + "::" + Integer.toHexString(pathDef.getPortEntityIdx()) + "::" + pathDef.getSvlan();
   }

   protected void prettyPrint(ISvlanPathDefModel[] paths, String header) {
      // Prints one line per path regardless of the debug switch, so callers guard it with dbgOn().
      for(int i=0;i < paths.length;i++) {
         db.println(header + " SvlanPath #" + i + " " + prettyString(paths[i]));
      }
   }
}
