/*
 * Adapts one or more interface models to the IJTrace contract, reading and writing the
 * transmitted, expected and received path traces, the trace mode and format, and the payload
 * labels. Every trace getter and setter takes the same route: when the inherited
 * pathTraceCleanupSupported flag is set it calls the shared pathTraceModel picked in the
 * constructor. Otherwise it tests ifModels[0] against the TDM HO, TDM LO, HdGe line, FCMR line and
 * L2sc line model types in that order and calls the first match. For L2sc lines, and when picking
 * the shared model, the circuit's HO or LO type selects the HO or LO variant. Only the first
 * interface is read or written, and the index argument of every setter is unused; only the feature
 * queries look at the node models of the other interfaces.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IFcmrLineModel;
import sellatix.cms.model.IHdGeLineModel;
import sellatix.cms.model.IHoPathTraceSupport;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IL2scLineModel;
import sellatix.cms.model.ILoPathTraceSupport;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmHoModel;
import sellatix.cms.model.ITdmLoModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.util.SDebug;

public class J1PathTrace extends AbstractPathTrace implements IJTrace
{
	private static final SDebug db = new SDebug( "J1PathTrace" );

	/**
	 * Chosen by getDisableAisString: the AIS-P text for NE types starting with 15600, the AIS and
	 * RDI text for every other type.
	 */
	private static final String DISABLE_AIS = " Disable AIS and RDI if TIM-P is detected";
	private static final String DISABLE_AIS_600 = " Disable AIS-P if TIM-P is detected";
    /**
     * Returned unchanged by getDisableMismatchString, whatever the node type.
     */
    public static final String DISABLE_MISMATCH =" Disable AIS on C2 Mismatch?";

	int oldState = J_CONS_ACTION_OFF;

	/**
	 * Index 0 must be present, since the constructor passes it to the superclass and every trace
	 * getter and setter dispatches on it alone.
	 */
	private IInterfaceModel[] ifModels;
	protected final boolean circuitLevel;
	/**
	 * Must be non-null before isHoCircuitType runs, which the constructor and every L2sc branch
	 * call.
	 */
	protected INetCircuit netCircuit;

	/**
	 * The array is stored as given, not copied; an empty array fails at the super call with an
	 * index exception.
	 */
	public J1PathTrace(IInterfaceModel[] ifModels,  INetCircuit circuit, boolean circuitLevel )
	{			
		super(ifModels[0]);
		this.ifModels = ifModels;
		// netCircuit is assigned before the HO/LO test below because isHoCircuitType dereferences
		// it; moving this after the test would throw a NullPointerException.
		this.netCircuit = circuit;
		this.circuitLevel=circuitLevel;
		// With cleanup support the shared model comes from the first interface, cast to the HO or
		// LO support type by circuit type; a failed cast or lookup is swallowed and logged only
		// when debugging is on, leaving pathTraceModel unassigned here, so later calls in cleanup
		// mode rely on this succeeding.
		if(pathTraceCleanupSupported){
			try{
				if(isHoCircuitType()){
					pathTraceModel = ((IHoPathTraceSupport)this.ifModels[0]).getHoPathTraceModel();
				} else {
					pathTraceModel = ((ILoPathTraceSupport)this.ifModels[0]).getLoPathTraceModel();	
				}
			} catch(Exception e){
				if(db.on()) SDebug.printStackTrace(e);
			}
		}
	}

	/**
	 * Only the first interface's node decides; a null array or a null first entry gives false.
	 */
	public  boolean providesCommonFeature()
	{
		boolean rc = false;
		if ((ifModels != null) && (ifModels[0] != null)) {
			rc = ((ifModels[0].getNodeModel()).provides(Feature.J1_COMMON)); 
		}
		return rc;
	}

	public  boolean providesNoAis()
	{
		boolean rc = false;
		if ((ifModels != null) && (ifModels[0] != null)) {
			// True as soon as any interface's node provides J1_NOAIS; for example, with two
			// interfaces where only the second node has it, the loop checks both and returns true,
			// stopping at that first hit.
			for (int i = 0; i < ifModels.length; i++) {
				if ((ifModels[i].getNodeModel()).provides(Feature.J1_NOAIS)) { 
					rc = true;
					break;
				}
			}
		}
		return rc;
	}

	public  boolean providesAutoMode( int index )
	{
        // Defaults to true, so auto mode is assumed unless the node at index is known and lists
        // NO_J1_AUTOMODE; a null array, null entry or null node model all leave true. index must
        // lie within the array.
        boolean rc = true;
        if ((ifModels != null) && (ifModels[0] != null) && (ifModels[index] != null) ) 
		{
			INodeModel currentNodeModel= ifModels[index].getNodeModel();
			if( currentNodeModel != null )
			{
				rc =  !Feature.provides(currentNodeModel ,Feature.NO_J1_AUTOMODE);
			}
		}
        return rc;
    }

	public  String getDisableAisString()
	{
        // A null NE type falls back to DISABLE_AIS rather than throwing; an NE type of 15600
        // followed by any suffix selects DISABLE_AIS_600.
        String disableAis = ( ifModels[0].getNodeModel().getNeType() != null &&  
			ifModels[0].getNodeModel().getNeType().startsWith( "15600" ) )?
			 DISABLE_AIS_600 : DISABLE_AIS;
        return disableAis;
    }

	public void destroy()
	{
		// Only logs when debugging is on; nothing is released.
		if(db.on()) db.println( "called destroy" );
	}

	/*******************************************************************************
	* numModels 
	* @return int number of models (interfaces)
	*/
	public int numModels( )
	{
		int rc = 0;
		// A null array counts as zero models.
		if (ifModels != null) {
			rc = ifModels.length;
		}
		return rc;
	}

	/*******************************************************************************
	* getDisableMismatchString 
	* @return String customised AIS message for disabling if C2 Mismatch is detected
	*/
	public String getDisableMismatchString( )
	{
		return DISABLE_MISMATCH;
	}	

	public boolean isHoCircuitType(){
		// Throws NullPointerException if the object was built without a circuit; this result
		// drives the HO/LO choice for L2sc lines and for the shared model.
		return netCircuit.getCircuitTypeObj().isHoCircuitType();
	}

	/*******************************************************************************
	 * Method:			getPathTraceMode
	 * Description:     Get the path trace mode
	 * Return Value:    int - the path trace mode
	 */
	public int getPathTraceMode() throws NoSuchInterface, WrongInterfaceType,
		 InternalCommError, UnsupportedOperation
	{
		// Stays J_TRC_OFF, that is 0, when the first interface matches none of the known model
		// types.
		int ptm = IJTrace.J_TRC_OFF;
		if(pathTraceCleanupSupported) {
			ptm = pathTraceModel.getPathTraceMode();
		} else if (ifModels[0] instanceof ITdmHoModel) {
			ptm = ((ITdmHoModel)ifModels[0]).getHoPathTraceMode();
		} else if (ifModels[0] instanceof ITdmLoModel) {
			ptm = ((ITdmLoModel)ifModels[0]).getLoPathTraceMode();
		} else if (ifModels[0] instanceof IHdGeLineModel) {
			ptm = ((IHdGeLineModel)ifModels[0]).getPathTraceMode();
		} else if (ifModels[0] instanceof IFcmrLineModel) {
			ptm = ((IFcmrLineModel)ifModels[0]).getPathTraceMode();
		} else if (ifModels[0] instanceof IL2scLineModel) {
			// L2sc lines keep separate HO and LO trace settings, and the circuit type picks which
			// one is read.
			if(isHoCircuitType()){
				ptm= ((IL2scLineModel)ifModels[0]).getPathTraceMode();
			} else {
				ptm= ((IL2scLineModel)ifModels[0]).getLoPathTraceMode();
			}
		}
		return ptm;
	}

	/*******************************************************************************
	 * Method:			getPayloadMode
	 * Description:     Get the Payload type to match against
	 * Return Value:    int - the Payload type to match against
	 */
	public int getPayloadMode() throws NoSuchInterface, WrongInterfaceType,
		 InternalCommError, UnsupportedOperation
	{
		// Starts at J_TRC_OFF, also 0, so an interface without a payload mode reads as 0.
		int pm = IJTrace.J_TRC_OFF;
		if(pathTraceCleanupSupported) {
			// Payload mode exists only on TDM models, so even in cleanup mode line interfaces skip
			// the shared model and keep 0.
			if(ifModels[0] instanceof ITdmHoModel || ifModels[0] instanceof ITdmLoModel){
				pm = pathTraceModel.getPayloadMode();
			}
		} else if (ifModels[0] instanceof ITdmHoModel) {
			pm = ((ITdmHoModel)ifModels[0]).getHoPayloadMode();
		} else if (ifModels[0] instanceof ITdmLoModel) {
			pm = ((ITdmLoModel)ifModels[0]).getLoPayloadMode();
		}
		// A -1 from any source is normalised to 0, so callers never see it; for example
		// getHoPayloadMode returning -1 yields 0, while 2 passes through as 2.
		if(pm == -1){
			pm = 0;
		}
		return pm;
	}

	/*******************************************************************************
	 * Method:			setPathTraceMode
	 * Description:     Sets the path trace mode
	 * Return Value:    n/a
	 */
	public void setPathTraceMode(int index, int mode) throws NoSuchInterface, WrongInterfaceType, 
		InternalCommError, UnsupportedOperation, ProvisionError
	{
		if(pathTraceCleanupSupported) {
			// mode is forwarded unchecked; when the first interface is of no known type the call
			// does nothing.
			pathTraceModel.setPathTraceMode(mode);
		} else if (ifModels[0] instanceof ITdmHoModel) {
			((ITdmHoModel)ifModels[0]).setHoPathTraceMode(mode);
		} else if (ifModels[0] instanceof ITdmLoModel) {
			((ITdmLoModel)ifModels[0]).setLoPathTraceMode(mode);
		} else if (ifModels[0] instanceof IHdGeLineModel) {
			((IHdGeLineModel)ifModels[0]).setPathTraceMode(mode);
		} else if (ifModels[0] instanceof IFcmrLineModel) {
			((IFcmrLineModel)ifModels[0]).setPathTraceMode(mode);
		} else if (ifModels[0] instanceof IL2scLineModel) {
			// Same HO/LO split as getPathTraceMode, so a mode set here is the one read back there.
			if(isHoCircuitType()){
				((IL2scLineModel)ifModels[0]).setPathTraceMode(mode);
			} else {
				((IL2scLineModel)ifModels[0]).setLoPathTraceMode(mode);
			}
		}
	}

	/*******************************************************************************
	 * Method:			setPayloadMode
	 * Description:     Set the Payload type to match against
	 * Return Value:    n/a
	 */
	public void setPayloadMode(int index, int mode) throws NoSuchInterface, WrongInterfaceType, 
		InternalCommError, UnsupportedOperation
	{
		if(pathTraceCleanupSupported) {
			// For non-TDM interfaces the call is a silent no-op in both modes, matching
			// getPayloadMode, which reports 0 for them.
			if(ifModels[0] instanceof ITdmHoModel || ifModels[0] instanceof ITdmLoModel){
				pathTraceModel.setPayloadMode(mode);
			}
		} else if (ifModels[0] instanceof ITdmHoModel) {
			((ITdmHoModel)ifModels[0]).setHoPayloadMode(mode);
		} else if (ifModels[0] instanceof ITdmLoModel) {
			((ITdmLoModel)ifModels[0]).setLoPayloadMode(mode);
		}
	}

	/*******************************************************************************
	 * Method:			getCurrentPayloadLabel
	 * Description:     Return the current received payload type
	 * Return Value:    byte - the current received payload type
	 */
	public byte getCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType,
		InternalCommError
	{
		// 0 is returned when no model type matches; unlike the expected label, cleanup mode reads
		// the current label for every interface type.
		byte pl = 0;
		if(pathTraceCleanupSupported) {
			pl = pathTraceModel.getCurrentPayloadLabel();
		} else if (ifModels[0] instanceof ITdmHoModel) {
			pl = ((ITdmHoModel)ifModels[0]).getHoTermCurrentPayloadLabel();
		} else if (ifModels[0] instanceof ITdmLoModel) {
			pl = ((ITdmLoModel)ifModels[0]).getLoTermCurrentPayloadLabel();
		} else if (ifModels[0] instanceof IHdGeLineModel) {
			pl = ((IHdGeLineModel)ifModels[0]).getCurrentPayloadLabel();
		} else if (ifModels[0] instanceof IFcmrLineModel) {
			pl = ((IFcmrLineModel)ifModels[0]).getCurrentPayloadLabel();
		} else if (ifModels[0] instanceof IL2scLineModel) {
			if(isHoCircuitType()){
				pl= ((IL2scLineModel)ifModels[0]).getCurrentPayloadLabel();
			} else {
				pl= ((IL2scLineModel)ifModels[0]).getLoTermCurrentPayloadLabel();
			}
		}
		return pl;
	}

	/*******************************************************************************
	 * Method:			getExpectedPayloadLabel
	 * Description:     Return the payload type we should be receiving
	 * Return Value:    byte - the payload type we should be receiving
	 */
	public byte getExpectedPayloadLabel() throws NoSuchInterface, WrongInterfaceType,
		InternalCommError
	{
		byte el = 0;
		if(pathTraceCleanupSupported) {
			// The expected code comes only from TDM models, so line interfaces always report 0
			// here, in cleanup mode too.
			if(ifModels[0] instanceof ITdmHoModel || ifModels[0] instanceof ITdmLoModel){
				el = pathTraceModel.getExpectedPayloadCode();
			}
		} else if (ifModels[0] instanceof ITdmHoModel) {
			el = ((ITdmHoModel)ifModels[0]).getHoTermExpectedPayloadCode();
		} else if (ifModels[0] instanceof ITdmLoModel) {
			el = ((ITdmLoModel)ifModels[0]).getLoTermExpectedPayloadCode();
		}
		return el;
	}

	/*******************************************************************************
	 * Method:			setSendPathTrace
	 * Description:     Set the path trace 
	 * Return Value:    none
	 */
	public void setSendPathTrace(int index, String trace) throws NoSuchInterface,  WrongInterfaceType, 
		InternalCommError, UnsupportedOperation
	{
		if(pathTraceCleanupSupported) {
			// trace is forwarded as given; no length check or padding is applied here.
			pathTraceModel.setSendPathTrace(trace);
		} else if (ifModels[0] instanceof ITdmHoModel) {
			((ITdmHoModel)ifModels[0]).setHoTermSendPathTrace(trace);
		} else if (ifModels[0] instanceof ITdmLoModel) {
			((ITdmLoModel)ifModels[0]).setLoSendPathTrace(trace);
		} else if (ifModels[0] instanceof IHdGeLineModel) {
			((IHdGeLineModel)ifModels[0]).setSendPathTrace(trace);
		} else if (ifModels[0] instanceof IFcmrLineModel) {
			((IFcmrLineModel)ifModels[0]).setSendPathTrace(trace);
		} else if (ifModels[0] instanceof IL2scLineModel) {
			if(isHoCircuitType()){
				((IL2scLineModel)ifModels[0]).setSendPathTrace(trace);
			} else {
				((IL2scLineModel)ifModels[0]).setLoSendPathTrace(trace);
			}
		}
	}

	/*******************************************************************************
	 * Method:			getSendPathTrace
	 * Description:     Get the path trace being sent by the interface
	 * Return Value:    char[] - the path trace being sent by the interface
	 */
	public char[] getSendPathTrace()
	{
		// The placeholder is the answer whenever nothing better is found: an unmatched model type,
		// a null string from the model or any exception, so the returned array is never null.
		char[] pt = "<unable to retrieve transmit path trace from card>".toCharArray();
		try {
			String ptStr = null;
			if(pathTraceCleanupSupported) {
				ptStr = pathTraceModel.getSendPathTrace();
			} else if (ifModels[0] instanceof ITdmHoModel) {
				ptStr = ((ITdmHoModel)ifModels[0]).getHoTermSendPathTrace();
			} else if (ifModels[0] instanceof ITdmLoModel) {
				ptStr = ((ITdmLoModel)ifModels[0]).getLoSendPathTrace();
			} else if (ifModels[0] instanceof IHdGeLineModel) {
				ptStr = ((IHdGeLineModel)ifModels[0]).getSendPathTrace();
			} else if (ifModels[0] instanceof IFcmrLineModel) {
				ptStr = ((IFcmrLineModel)ifModels[0]).getSendPathTrace();
			} else if (ifModels[0] instanceof IL2scLineModel) {
				if(isHoCircuitType()){
					ptStr = ((IL2scLineModel)ifModels[0]).getSendPathTrace();
				} else {
					ptStr = ((IL2scLineModel)ifModels[0]).getLoSendPathTrace();
				}
			}
			// Only a non-null string replaces the placeholder.
			if (ptStr != null) {
				pt = ptStr.toCharArray();
			}
		} catch (Exception e) {
			// Any exception, including runtime ones, is logged and swallowed instead of reaching
			// the caller.
			SDebug.printStackTrace(e);
			pt = "<unable to retrieve transmit path trace from card>".toCharArray();
		}
		return pt;
	}

	/*******************************************************************************
	 * Method:			setExpectedPathTrace
	 * Description:     Set the expected path trace
	 * Return Value:    none
	 */
	public void setExpectedPathTrace(int index, String trace) throws NoSuchInterface,  WrongInterfaceType, 
		InternalCommError, UnsupportedOperation
	{
		if(pathTraceCleanupSupported) {
			pathTraceModel.setExpectedPathTrace(trace);
		} else if (ifModels[0] instanceof ITdmHoModel) {
			((ITdmHoModel)ifModels[0]).setHoTermExpectedPathTrace(trace);
		} else if (ifModels[0] instanceof ITdmLoModel) {
			((ITdmLoModel)ifModels[0]).setLoExpectedPathTrace(trace);
		} else if (ifModels[0] instanceof IHdGeLineModel) {
			((IHdGeLineModel)ifModels[0]).setExpectedPathTrace(trace);
		} else if (ifModels[0] instanceof IFcmrLineModel) {
			((IFcmrLineModel)ifModels[0]).setExpectedPathTrace(trace);
		} else if (ifModels[0] instanceof IL2scLineModel) {
			if(isHoCircuitType()){
				((IL2scLineModel)ifModels[0]).setExpectedPathTrace(trace);
			} else {
				((IL2scLineModel)ifModels[0]).setLoExpectedPathTrace(trace);
			}
		}
	}

	/*******************************************************************************
	 * Method:			getExpectedPathTrace
	 * Description:     Get the expected path trace for this interface
	 * Return Value:    char[] - the expected path trace for this interface
	 */
	public char[] getExpectedPathTrace()
	{
		// Models return char arrays directly here, so a null from a model is returned as null; the
		// placeholder covers only unmatched types and exceptions.
		char[] pt = "<unable to retrieve expected path trace from card>".toCharArray();
		try {
			if(pathTraceCleanupSupported) {
				pt = pathTraceModel.getExpectedPathTrace();
			} else if (ifModels[0] instanceof ITdmHoModel) {
				pt = ((ITdmHoModel)ifModels[0]).getHoTermExpectedPathTrace();
			} else if (ifModels[0] instanceof ITdmLoModel) {
				pt = ((ITdmLoModel)ifModels[0]).getLoExpectedPathTrace();
			} else if (ifModels[0] instanceof IHdGeLineModel) {
				pt = ((IHdGeLineModel)ifModels[0]).getExpectedPathTrace();
			} else if (ifModels[0] instanceof IFcmrLineModel) {
				pt = ((IFcmrLineModel)ifModels[0]).getExpectedPathTrace();
			} else if (ifModels[0] instanceof IL2scLineModel) {
				if(isHoCircuitType()){
					pt = ((IL2scLineModel)ifModels[0]).getExpectedPathTrace();
				} else {
					pt = ((IL2scLineModel)ifModels[0]).getLoExpectedPathTrace();
				}
			}
		} catch (Exception e) {
			SDebug.printStackTrace(e);
			pt = "<unable to retrieve expected path trace from card>".toCharArray();
		}
		return pt;
	}

	/*******************************************************************************
	 * Method:			getReceivedPathTrace
	 * Description:     Get the received path trace for this interface
	 * Return Value:    char[] - the received path trace for this interface
	 */
	public char[] getReceivedPathTrace()
	{
		// Same scheme as getExpectedPathTrace: arrays from the model pass straight through, while
		// unmatched types and exceptions yield the placeholder text.
		char[] pt = "<unable to retrieve received path trace from card>".toCharArray();
		try {
			if(pathTraceCleanupSupported) {
				pt = pathTraceModel.getReceivedPathTrace();
			} else if (ifModels[0] instanceof ITdmHoModel) {
				pt = ((ITdmHoModel)ifModels[0]).getHoTermReceivedPathTrace();
			} else if (ifModels[0] instanceof ITdmLoModel) {
				pt = ((ITdmLoModel)ifModels[0]).getLoReceivedPathTrace();
			} else if (ifModels[0] instanceof IHdGeLineModel) {
				pt = ((IHdGeLineModel)ifModels[0]).getReceivedPathTrace();
			} else if (ifModels[0] instanceof IFcmrLineModel) {
				pt = ((IFcmrLineModel)ifModels[0]).getReceivedPathTrace();
			} else if (ifModels[0] instanceof IL2scLineModel) {
				if(isHoCircuitType()){
					pt = ((IL2scLineModel)ifModels[0]).getReceivedPathTrace();
				} else {
					pt = ((IL2scLineModel)ifModels[0]).getLoReceivedPathTrace();
				}
			}
		} catch (Exception e) {
			SDebug.printStackTrace(e);
			pt = "<unable to retrieve received path trace from card>".toCharArray();
		}
		return pt;
	}

	/*******************************************************************************
	 * Method:			setPathTraceFormat
	 * Description:     Set the path trace format
	 * Return Value:    none
	 */
	public void setPathTraceFormat(int index, int format) throws NoSuchInterface,  WrongInterfaceType,
		UnsupportedOperation, ProvisionError
	{
		if(pathTraceCleanupSupported) {
			// format is forwarded unchecked; exceptions propagate to the caller except in the FCMR
			// branch.
			pathTraceModel.setPathTraceFormat(format);
		} else if (ifModels[0] instanceof ITdmHoModel) {
			((ITdmHoModel)ifModels[0]).setHoPathTraceFormat(format);
		} else if (ifModels[0] instanceof ITdmLoModel) {
			((ITdmLoModel)ifModels[0]).setLoPathTraceFormat(format);
		} else if (ifModels[0] instanceof IHdGeLineModel) {
			((IHdGeLineModel)ifModels[0]).setPathTraceFormat(format);
		} else if (ifModels[0] instanceof IFcmrLineModel) {
			// For FCMR lines these three failures are logged and swallowed, so the caller gets no
			// exception from them.
			try {
				((IFcmrLineModel)ifModels[0]).setPathTraceFormat(format);
			}
			catch(NoSuchInterface nsi) {
				db.println("NoSuchInterface caught: " + nsi);
				SDebug.printStackTrace(nsi);
			}
			catch(WrongInterfaceType wit) {
				db.println("WrongInterfaceType caught: " + wit);
				SDebug.printStackTrace(wit);
			}
			catch(UnsupportedOperation uo) {
				db.println("UnsupportedOperation caught: " + uo);
				SDebug.printStackTrace(uo);
			}
		} else if (ifModels[0] instanceof IL2scLineModel) {
			if(isHoCircuitType()){
				((IL2scLineModel)ifModels[0]).setPathTraceFormat(format);
			} else {
				((IL2scLineModel)ifModels[0]).setLoPathTraceFormat(format);
			}
		}
	}

	/*******************************************************************************
	 * Method:			getPathTraceFormat
	 * Description:     Get the path trace format
	 * Return Value:    int - the path trace format
	 */
	public int  getPathTraceFormat() throws NoSuchInterface,  WrongInterfaceType, UnsupportedOperation
	{
		// 0 is the result for unmatched types and also when an FCMR read fails, since those
		// failures are logged and swallowed below, so a caller cannot tell either case from a real
		// format of 0.
		int rc = 0;

		if(pathTraceCleanupSupported) {
			rc = pathTraceModel.getPathTraceFormat();
		} else if (ifModels[0] instanceof ITdmHoModel) {
			rc = ((ITdmHoModel)ifModels[0]).getHoPathTraceFormat();
		} else if (ifModels[0] instanceof ITdmLoModel) {
			rc = ((ITdmLoModel)ifModels[0]).getLoPathTraceFormat();
		} else if (ifModels[0] instanceof IHdGeLineModel) {
			rc = ((IHdGeLineModel)ifModels[0]).getPathTraceFormat();
		} else if (ifModels[0] instanceof IFcmrLineModel) {
			try {
				rc = ((IFcmrLineModel)ifModels[0]).getPathTraceFormat();
			}
			catch(NoSuchInterface nsi) {
				db.println("NoSuchInterface caught: " + nsi);
				SDebug.printStackTrace(nsi);
			}
			catch(WrongInterfaceType wit) {
				db.println("WrongInterfaceType caught: " + wit);
				SDebug.printStackTrace(wit);
			}
			catch(UnsupportedOperation uo) {
				db.println("UnsupportedOperation caught: " + uo);
				SDebug.printStackTrace(uo);
			}
		} else if (ifModels[0] instanceof IL2scLineModel) {
			// Same HO/LO split as setPathTraceFormat, so a format set there for an L2sc line is
			// the one read back here.
			if(isHoCircuitType()){
				rc= ((IL2scLineModel)ifModels[0]).getPathTraceFormat();
			} else {
				rc = ((IL2scLineModel)ifModels[0]).getLoPathTraceFormat();
			}
		}
		return rc;
	}
}
