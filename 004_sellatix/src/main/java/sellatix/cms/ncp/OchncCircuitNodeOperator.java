/*
 * Creates and tears down the OCHNC connection on one circuit node's network element.
 * createConnection calls the inherited createConnection(cktId). It turns any CTCUserException or
 * AdminStateProvisioningError into a CircuitProvError with a readable message, and it also fails
 * if no connection exists afterwards. createConn is the override that receives the source and
 * destination path definition lists. It passes them as a two-row array to createOchncConnOnNE,
 * which lays them out by connection type and asks the node model's connection models for the
 * connection while holding the lock on the TL1 connection collection. fillInPathDefs orders the
 * node's spans into a holder's input and output lists, and that order decides which ports land in
 * which slot.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AdminStateOpt;
import sellatix.cms.model.AnsNotRegulated;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnCreateAttrs;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.IAdminStateOpt;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidPortState;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.WrongNetworkType;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OchncCircuitNodeOperator extends NetCircuitNodeOperator{
	private static final SDebug db = new SDebug("OchncCircuitNodeOperator");

	/**
	 * This method returns true if debugging is turned on at either package or class level.
	 * 
	 * @return true if debug is on. false otherwise.
	 */
	private static boolean dbgOn() {
		return OchncCircuitNodeOperator.db.on() || NetCircuitManager.pkgDbgOn();
	} //  dbgOn()

  /*
   * Constructor
   */
	public OchncCircuitNodeOperator(OchncCircuitNode node){
		super(node);
	}


  /**
   * Creates Connection at the NCN object.
   * 
   * @throws CircuitProvError
   * @see sellatix.cms.ncp.NetCircuitNodeOperator#createConnection()
   */
  protected void createConnection() throws CircuitProvError {
  	ICircuitId cktId = this.node.getCircuitId();
		getCircuit().getCircuitTypeObj();
		if (dbgOn()) {
			db.println(
				"createConnection("
					+ getName()
					+ ")"
					+ "; connType="
					+ EnumStrings.getString(IConnectionType.class, this.node.getConnectionType())
					+ "; cktId="
					+ NetCcatCircuit.prettyString(cktId));
		}

		// Calls the inherited overload. Only the two exception families below are translated; any
		// other exception passes through unchanged.
		try {
			createConnection(cktId);
		} catch (CTCUserException e) {
			if (dbgOn()) {
				db.println("Exception while creating connection at " + getName());
				db.printStackTrace(e);
			}
			String errMsg = "A connection could not be created on the node " + getName() + ".";
			// A CTCUserException subtype not listed here still fails, but with only the generic
			// first sentence of the message.
			if (e instanceof PathInUse)
				errMsg += "\nThe path is already in use.";
			else if (e instanceof InvalidPortState)
				errMsg += "\nAt least one of the involved ports is in the maintenance state.";
			else if (e instanceof AnsNotRegulated)
				errMsg += "\nANS not regulated. Can't create OCHNC DCN";
			else if (e instanceof WrongNetworkType)
				errMsg += "\nNetwork type is \"Not-DWDM\". Can't create OCHNC";
			throw new CircuitProvError(errMsg);
		} catch (AdminStateProvisioningError e) {
			if (dbgOn()) {
				db.println("Exception while creating connection at " + getName());
				db.printStackTrace(e);
			}
			String errMsg = "A connection cannot be created on the node " + getName() + ".";
			// The provisioning error's own message is kept as a second line, so the cause reaches
			// the user.
			errMsg += "\n" + e.getMessage();
			throw new CircuitProvError(errMsg);
		}

		// If we can't create the connection, complain and give up.
		if (getConn() == null) {
			// A normal return can still leave no connection, for example when the connection type
			// is unknown or the model returns null. That case is reported as a failure here too.
			if (dbgOn())
				db.println("Connection Models returned NULL connection ");
			throw new CircuitProvError(
				ErrorMsg.getString(
					NEMC.EID_ERROR_CONNECTION_OBJECT_PARAM_1,
					getName())
					+ getName());
		}
  }
  
  
  /**
   * Passes the input and output path definitions on to createOchncConnOnNE().
   * 
   * @see sellatix.cms.ncp.NetCircuitNodeOperator#createConn(ICircuitId, ArrayList, ArrayList, ArrayList, int, int, ArrayList, ArrayList)
   */
  protected void createConn(ICircuitId cktId, ArrayList arys, ArrayList oArys,
  		ArrayList cArys, int cNum, int cktState, ArrayList iArys, ArrayList oiArys) throws PathInUse, InvalidPath,
  InvalidPortState, CTCUserException {

	  // toArray with a typed array throws ArrayStoreException if any list element is not an
	  // IOchncPathDefModel. prettyPrint only logs when debugging is on.
	  IOchncPathDefModel[] srcs = (IOchncPathDefModel[])arys.toArray(new IOchncPathDefModel[0]);
	  prettyPrint(srcs, "input");
	  
	  IOchncPathDefModel[] dsts = (IOchncPathDefModel[])oArys.toArray(new IOchncPathDefModel[0]);
	  prettyPrint(dsts, "output");
	  
	  // Both Source and Destination PathDefs are passed on together
	  IOchncPathDefModel[][] Aarys = new IOchncPathDefModel[2][];
	  // Row 0 holds the inputs and row 1 the outputs, which is the layout createOchncConnOnNE
	  // reads. cArys, cNum, cktState, iArys and oiArys are not used by this override.
	  Aarys[0]=(IOchncPathDefModel[])arys.toArray(new IOchncPathDefModel[0]);	
	  Aarys[1]=(IOchncPathDefModel[])oArys.toArray(new IOchncPathDefModel[0]);
	  
	  createOchncConnOnNE(cktId, Aarys);
   }

  
  /**
   * Called by createConn()
   * 
   * @param cktId
   * @param Aarys
   * @throws PathInUse
   * @throws InvalidPath
   * @throws InvalidPortState
   * @throws CTCUserException
   */
  protected void createOchncConnOnNE(ICircuitId cktId, IOchncPathDefModel[][] Aarys)	throws PathInUse, InvalidPath, InvalidPortState, CTCUserException {
	  
	  int connType=node.getConnectionType();
	  getCircuit();
	  // This cast requires the node to be an OchncCircuitNode. The DCN flag is passed straight
	  // through to the model's create call.
	  boolean isDCN=((OchncCircuitNode)node).isDCNNode();
	  IOchncPathDefModel[] inputs = Aarys[0];
	  IOchncPathDefModel[] outputs = Aarys[1];  
	  // row 0 are the inputs  //row 1 are the outputs

	  IOchncPathDefModel[] pathDefs =null;
	  IOchncConnectionModel mOchnc=null;
	  // The create attributes carry the node's connection name and admin state. They are built
	  // before the lock is taken, because they do not touch the TL1 connections.
	  IConnCreateAttrs attrs=new sellatix.cms.model.ConnCreateAttrs();
	  attrs.setCktName(node.getConnName());
	  IAdminStateOpt adminStateOpt = new AdminStateOpt();
	  adminStateOpt.setAdminState(node.getAdminState());
	  attrs.setAdminStateOpt(adminStateOpt);
	  
   	  IConnectionModels conModels= node.getNodeModel().getConnectionModels();
   	  if (dbgOn())
   	  db.println("createOchncConnOnNE:connType=" + EnumStrings.getString(IConnectionType.class,connType));
   	  
	  	// Creation, setConn and null-circuit registration all run while this lock is held. Other
	  	// code that locks the same collection cannot see a connection that exists on the model but
	  	// is not yet set on the node.
	  	synchronized (TL1ObjectManager.instance().getTL1Conns()){
	      // The type fixes how many paths are read and in what order. With type 0, the result is
	      // [in0, out0]. With type 12, it is [in0, in1, out0, out1]. With type 20, it is [in0,
	      // in1, out0, out1, in2, out2], with the third pair placed last. Input arrays shorter
	      // than this throw ArrayIndexOutOfBoundsException.
	      switch (connType) {
	         case 0:
	      		   pathDefs=new IOchncPathDefModel[2];
	    		   pathDefs[0]=inputs[0];
	    		   pathDefs[1]=outputs[0];
	    		   break;
	         case 12:
	    		   pathDefs=new IOchncPathDefModel[4];
	  		   pathDefs[0]=inputs[0];
	   		   pathDefs[1]=inputs[1];
	   		   pathDefs[2]=outputs[0];
	   		   pathDefs[3]=outputs[1];
	   		   break;
	         case 20:
	   		   pathDefs=new IOchncPathDefModel[6];
			   pathDefs[0]=inputs[0];
			   pathDefs[1]=inputs[1];
			   pathDefs[2]=outputs[0];
			   pathDefs[3]=outputs[1]; 
			   pathDefs[4]=inputs[2];
			   pathDefs[5]=outputs[2];
			   break;
	         default:
	            if (dbgOn())
	                db.println("createOchncConnOnNE Unknown: connection type "+connType);
	            // Returns quietly without creating anything. The caller learns of it only through
	            // the null-connection check in createConnection.
	            return;
	      }
	      mOchnc=conModels.createOchncConnection(cktId,connType,pathDefs,attrs,isDCN);
	      // A null model result leaves the node's connection untouched.
	      if (mOchnc!=null) {
	          node.setConn(mOchnc); 
	          // A connection made without a real circuit id is also recorded against the network
	          // element as a null-circuit connection.
	          if (NetCcatCircuit.isNullCircuitId(cktId)){
	          	node.registerNullCircuitConnection(node.getNetElement(), mOchnc);
	          }
	      } 
	  	}	 	      
   }  //createOchncConnOnNE
     
  
	/**
	 * Fills the holder with the input and output path definitions of this node.
	 * 
	 * @param ph
	 * @param isOnewayCircuitEndDrop
	 * @throws ObjNotFound
	 */
	protected void fillInPathDefs(PathDefsHolder ph, boolean isOnewayCircuitEndDrop) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo{
        
    	// One path width is used for every path definition this node produces.
    	short pathType = node.getPathWidth();
    	 NetCcatCircuit circuit = getCircuit();
		INetElement elem;
		elem = node.getNetElement(); 
    	List outSpans = node.getOutSpans(), inSpans = node.getInSpans(), drops = node.getDrops();
    	// This flag is used to set correct order for outspan in case of service carrying node a drop
    	boolean hasDrop =  !drops.isEmpty();
    	// This flag is used to identify if this node is the source or destination of an och trail tunnel circuit
    	boolean isTunnelPass = circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()
    							 && ((OchncCircuit)circuit).isSrcOrDstNetElementForOCHNC(elem);
	boolean isTunnelSrc = circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()
							 && ((OchncCircuit)circuit).getSrcNetElementForOCHNC().equals(elem);
	boolean isTunnelDst = circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()
         && ((OchncCircuit)circuit).getDstNetElementForOCHNC().equals(elem)
		 && !(((OchncCircuit)circuit).isColocatedOchTrail()) ;
	if(dbgOn())      
		db.println("Node "+node.getName()+" ottSrcDst =  "+isTunnelPass +" ottSrc =  "+isTunnelSrc +" ottDstNCL = "+isTunnelDst);
    	// Internal in-spans always go to the front and use the node-based path definition. At a
    	// tunnel destination, external spans also go to the front in two cases: when two entries
    	// already exist, or when there are exactly two in-spans and one entry exists. For example,
    	// external in-spans A then B at a tunnel destination produce [A], then [B, A].
    	for (Iterator iter = inSpans.iterator(); iter.hasNext();) {
        	NetCircuitSpan span = (NetCircuitSpan)iter.next();
        	if(span.isInternalSpan()){
        		ph.inPathDefs.add(0,span.getPathDef(node, pathType));
        		if(dbgOn()){
        			db.println("Node "+node.getName()+" Internal inspan moved to pos 0 "+ Integer.toHexString(span.getInternalEntityIndex(node)));
        		}
        	}
        	else if((isTunnelPass)&&isTunnelDst&&(ph.inPathDefs.size() == 2)){  
        		ph.inPathDefs.add(0,span.getPathDef(elem, pathType));
        		if(dbgOn()){
        			db.println("Node "+node.getName()+" Inspan moved to pos 0 "+ Integer.toHexString(span.getEntityIndex(elem)));
        		}
        	}
        	else if((isTunnelPass)&&isTunnelDst && (inSpans.size() == 2) && (ph.inPathDefs.size() == 1)){   
                ph.inPathDefs.add(0,span.getPathDef(elem, pathType));
                if(dbgOn()){
                    db.println("Node "+node.getName()+" Inspan moved to pos 0 "+ Integer.toHexString(span.getEntityIndex(elem)));
                }
            }
            else {                
                // general case
                ph.inPathDefs.add(span.getPathDef(elem, pathType));
                if(dbgOn()){
                    db.println("Node "+node.getName()+"Inspan normal case "+ Integer.toHexString(span.getEntityIndex(elem)));
            		}
        	}
    	}
    	// The first pass over out-spans skips internal spans. They are added after all external
    	// out-spans, so their position can depend on them.
    	for (Iterator iter = outSpans.iterator(); iter.hasNext();) {
    		NetCircuitSpan span = (NetCircuitSpan)iter.next();
        if(span.isInternalSpan()){
        	if (dbgOn()) {
          		db.println("Node "+node.getName()+"Internal outspan skipped"+ Integer.toHexString(span.getInternalEntityIndex(node)));
            }
            continue;
        }
        if(circuit.getCircuitTypeObj().isOchncType())           
				{
					// With a drop already present, the outspan goes before it
					if (hasDrop &&  ph.outPathDefs.size() == 1) 
					{
					    ph.outPathDefs.add(0,span.getPathDef(elem, pathType));
						if(dbgOn()){
			          		db.println("Node "+node.getName()+" Outspan moved to pos 0 "+ Integer.toHexString(span.getEntityIndex(elem)));
			            }
						continue;
					}
				}
        
            // At a tunnel source with [P, Q] present, span R is inserted in the middle, giving [P,
            // R, Q].
            if (isTunnelPass && isTunnelSrc && ph.outPathDefs.size() == 2) {
                ph.outPathDefs.add(1, span.getPathDef(elem, pathType));
                if (dbgOn()) {
                    db.println("Node " + node.getName() + " Outspan moved to pos 1 " + Integer.toHexString( span.getEntityIndex(elem)));
                }
                continue;
            }

            // At a tunnel destination with one entry present, the span goes to the front, so [P]
            // becomes [S, P].
            if (isTunnelPass && isTunnelDst && ph.outPathDefs.size() == 1) {  
            	ph.outPathDefs.add(0, span.getPathDef(elem, pathType));
                if (dbgOn()) {
                    db.println("Node " + node.getName() + " Outspan moved to pos 0 " + Integer.toHexString(span.getEntityIndex(elem)));
                }
                continue;
            }
        
        // Default case: the span is appended in iteration order.
        ph.outPathDefs.add(span.getPathDef(elem, pathType));
        if(dbgOn()){
       		db.println("Node "+node.getName()+" Outspan normal case"+ Integer.toHexString(span.getEntityIndex(elem)));
        }
    	}
    	// Internal outspans are added after the other outspans
		for (Iterator iter = outSpans.iterator(); iter.hasNext();) {
			NetCircuitSpan span = (NetCircuitSpan)iter.next();
        if(span.isInternalSpan()){
        	  // For tunnel circuits with at least two entries, an internal out-span goes into slot
        	  // 1, so [P, Q] becomes [P, I, Q]. Otherwise it is appended, even on tunnel circuits
        	  // with one entry or none.
        	  if(circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType() && ph.outPathDefs.size() > 1)//some outspans are already added
        	  {
        		ph.outPathDefs.add(1,span.getPathDef(node, pathType));
               	if(dbgOn()){
            			db.println("Node "+node.getName()+" Internal outspan moved to pos 1 "+ Integer.toHexString(span.getInternalEntityIndex(node)));
              	}
             }
             else
             {
            	ph.outPathDefs.add(span.getPathDef(node, pathType));
               	if(dbgOn()){
            			db.println("Node "+node.getName()+" Internal outspan normal case "+ Integer.toHexString(span.getInternalEntityIndex(node)));
              	}
             }
		}
		}
    } // fillInPathDefs(ph, boolean)

	
	
	 /**
	   * Calls localDestroy on the OCHNC connection.
	   */
	  protected void connLocalDestroy(boolean onYou) throws Busy, ConnectionInTestAccess, ConnectionInRoll, ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup, VcatMemberInvalidState{
	      ((IOchncConnectionModel)getConn()).localDestroy();
	  }

	  
	  /**
	   * Pretty string of an IOchncPathDefModel
	   */
	  protected String prettyString(IOchncPathDefModel pathDef)	  {
		  
		  // Gives the form "name::hexEntityIndex::channel". The entity index is shown in hex to
		  // match the other debug lines.
		  String s = getName() + "::"  + Integer.toHexString(pathDef.getPortEntityIdx()) + "::" + pathDef.getOptChannel();

		  return s;
	  }//prettyString
	  
	  
	  /**
	   * Prints details of IOchncPath definitions
	   */
	  protected void prettyPrint(IOchncPathDefModel[] pathDefs, String tag)	  {
		  int iMax=pathDefs.length;

		  // The debug check runs for each element, so nothing is built or printed when debugging
		  // is off. A null array still throws at the length read.
		  for (int i=0; i<iMax; i++) {
			  if (dbgOn())
				  db.println(tag + " OchncPath #" + i + " " + prettyString(pathDefs[i]));


		  }
	  }//prettyPrint

	  
}
