package sellatix.cms.model.blsr;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.ConfigError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.ITdmLineModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.UObservable;

import java.util.Observable;
import java.util.Observer;

/** This class is responsible for providing information to the BlsrWizard
 *  about an individual BLSR connection between two nodes in a ring.
 * 
 *  A working span is built from the net link between two BLSR-capable
 *  nodes; a protect span is built from the BlsrNodes on either side.
 * 
 *  For a protect span on a two fiber ring, getEastProtectPort() and
 *  getWestProtectPort() return the working ports of the BlsrNodes; on a
 *  four fiber ring they return the protect ports.
 * 
 *  The channel state of the span is based on the channel states of
 *  the two BlsrNodes on either side of it.
 */
public class BlsrSpan
{
	private INetLink                    netLink;
	private INetLink                    reverseLink;
	private ITdmPortModel               westProtectPort;
	private ITdmPortModel               eastProtectPort;
	private ITdmLineModel               sourceLine;
	private ITdmLineModel               destinationLine;
	private LineModelNotifier           lineNotifier;
	private Boolean                     extensionBytesEditable = null; // this will hold null until it is decided if the port is editable or not
	private Boolean                     sourceEditable = null;         // will hold the state of the source line's editable status 
	private Boolean                     destinationEditable = null;    // will hold the state of the destination line's editable status
	private Integer                     extensionByteValue = null;     // this will keep the last known value of the extension byte
	private boolean                     workingSpan;
	private BlsrNode                    westSide = null;
	private BlsrNode                    eastSide = null;
	private NetLinkDeathObserver        netLinkDeathObserver;
	private BlsrSpanDeathNotifier       spanDeathNotifier;
	private BlsrSpanReversionNotifier   reversionNotifier;
	private BlsrSpanChannelStateNotifier channelStateNotifier;
	private short                       currentChannelState = 2; // 2 = not yet determined
	private boolean                     isObserver = true; // defaults to true, can be changed

	static final private String className = "BlsrSpan";
	static final private SDebug db = new SDebug( className);

	volatile private boolean isDestroyed = false;

	BlsrSpan parallelProtectSpan = null;

	String toStringValue;

	/** This is the constructor used to create a working BLSR span.
	 *  @param   link The net link that connects two BLSR-capable nodes.
	 *  @param   isObserver - true if this is a true connection, false if it is to-be
	 *  @exception  InstantiationException Thrown if the nodes at the ends
	 *  of the link do not both support Feature.NET_BLSR_WIZ.
	 */
	public BlsrSpan( INetLink link,
		boolean isObserver
		) throws InstantiationException
	{
		// Both end nodes must provide NET_BLSR_WIZ, or no span is created.
		if( isValidNetLink( link) == false )
		{
			throw new InstantiationException( "Both sides of the link must support the BLSR wizard.");
		}

		netLink = link;
		workingSpan = true;
		reverseLink = getReverseLink();

		netLinkDeathObserver = new NetLinkDeathObserver();
		spanDeathNotifier = new BlsrSpanDeathNotifier();
		reversionNotifier = new BlsrSpanReversionNotifier();
		channelStateNotifier = new BlsrSpanChannelStateNotifier();
		lineNotifier  = new LineModelNotifier();

		this.isObserver = isObserver;
		fetchLineModelsForWorkingBlsrSpan();
		// Only observing spans register on the link, so a to-be span is never destroyed by link
		// deletion.
		if( isObserver)
		{
			if( db.on()) db.println( "BlsrSpan created, add net link Death Observer.");
			UObservable.addObserver( link, netLinkDeathObserver, className);
		}

		if( db.on()) db.println( "BlsrSpan created (working) " + netLink +
		              " (F) & " + reverseLink + " (R)");
		// builds and caches the description
		this.toString();                      

	}

	/** This is the constructor used to create a working BLSR span.
	 *  @param   link The net link that connects two BLSR-capable nodes.
	 *  @exception InstantiationException Thrown if the nodes at the ends
	 *  of the link do not both support Feature.NET_BLSR_WIZ.
	 */
	public BlsrSpan( INetLink link) throws InstantiationException
	{
		this( link, true);
	}

	/** This constructor is for a protect span.
	 *  @param eastSide The BlsrNode that is on the east side of the span.
	 *  @param westSide The BlsrNode that is on the west side of the span.
	 *  @param isObserver - true if this is a true connection, false if it is to-be.
	 */
	private BlsrSpan( BlsrNode eastSide, BlsrNode westSide, boolean isObserver)
	{
		workingSpan = false;

		eastProtectPort = eastSide.getEastProtectPort();
		westProtectPort = westSide.getWestProtectPort();

		// The sides are stored before the line fetch, which falls back to them when a port is
		// missing. Both sides are dereferenced above, so they must be non-null.
		this.eastSide = eastSide;
		this.westSide = westSide;
		this.isObserver = isObserver;
		lineNotifier = new LineModelNotifier();
		fetchLineModelsForProtectBlsrSpan();

		spanDeathNotifier = new BlsrSpanDeathNotifier();
		reversionNotifier = new BlsrSpanReversionNotifier();
		channelStateNotifier = new BlsrSpanChannelStateNotifier();

		if( eastSide != null) {
			UObservable.addObserver( eastSide, channelStateNotifier, className);
		}

		if( westSide != null) {
			UObservable.addObserver( westSide, channelStateNotifier, className);
		}

		if( db.on()) db.println( "BlsrSpan created (protect) " +
        "EastProtectPort=" + eastProtectPort +
        ", westProtectPort=" + westProtectPort);

	}

	/** This constructor is for a protect span.
	 *  @param eastSide The BlsrNode that is on the east side of the span.
	 *  @param westSide The BlsrNode that is on the west side of the span.
	 */
	private BlsrSpan( BlsrNode eastSide, BlsrNode westSide)
	{
		this( eastSide, westSide, true);
	}

	/** This method checks that the nodes at both ends of the link
	 *  support the BLSR wizard.
	 */
	private boolean isValidNetLink( INetLink link)
	{
		INodeModel src = link.getSrc().getNodeModel();
		INodeModel dst = link.getDst().getNodeModel();

		return src.provides( Feature.NET_BLSR_WIZ) &&
					 dst.provides( Feature.NET_BLSR_WIZ);
	}

	/** This method returns the current state of the channel represented
	 *  by the span.
	 *  @return The value 0 if the channel state is good, and something
	 *  <b>other than</b> 0 if there is a problem.
	 */
	public short getChannelState()
	{
		// The value 2 means not yet determined, so the first call derives the state from both
		// nodes and caches it. The span is 0 only when both facing sides report 0, otherwise 1.
		// Example: east 0 and west 3 caches 1. This dereferences both sides, so they must be set
		// first.
		if(currentChannelState == 2) {
			if(isProtectSpan()) {
				if(getEastSide().getEastProtectChannelState() == 0 && 
						getWestSide().getWestProtectChannelState() == 0) {

					currentChannelState = 0;
				} else {

					currentChannelState = 1;
				}
			} else {
				if(getEastSide().getEastChannelState() == 0 && 
						getWestSide().getWestChannelState()== 0) {

					currentChannelState = 0;
				} else {

					currentChannelState = 1;
				}
			}
		}

		return currentChannelState;
	}
	
	public long getOspfAreaId()
	{
		long areaId = -1L;
		if( netLink != null) areaId = netLink.getOspfAreaId();
		return areaId;
	}

	/** This method sets the channel state for the Span.
	 *  @param newChannelState The state that we received from the notification.
	 */
	private void setChannelState( short newChannelState)
	{
		// Goes through getChannelState rather than the field so that an undetermined 2 is resolved
		// before the comparison. Observers are notified only on an actual change.
		short originalChannelState = getChannelState();

		if( db.on) db.println("originalChannelState=" + originalChannelState
		  + ", newChannelState=" + newChannelState);
		
		if(newChannelState != originalChannelState)
		{
			currentChannelState = newChannelState;            

			channelStateNotifier.notifyObservers( this);

		}
	}

	/** This method will pull BTT lines from the ends of the protect span
	 *  that will be monitored for changes that might affect observers.
	 *  However, if one or either of the nodes is in the midst of a get/put
	 *  operation against the completion of which the results of this
	 *  method depend, the method will not complete it's task.
	 */
	private void fetchLineModelsForProtectBlsrSpan()
	{
		// Each end is fetched only while its field is still null, so repeated calls are cheap and
		// never register the notifier twice for the same line. A null port or line leaves the
		// field null for a later retry.
		if( sourceLine == null)
		{
			if( eastProtectPort == null)
				eastProtectPort = eastSide.getEastProtectPort();
			if( eastProtectPort != null)
				sourceLine = eastProtectPort.getITdmLineModel();

			if( sourceLine != null &&
				isObserver)
			{
				ModelIndirectObservable.instance().addObserver( (IObservable)sourceLine, (IObserver)lineNotifier);
			}
			else
			if( isObserver)
			{
				if( db.on()) db.println( "This is the result of a race " +
				"condition and it will prevent observation of K3-byte events on this span.");
			}
		}
		if( destinationLine == null)
		{
			if( westProtectPort == null)
				westProtectPort = westSide.getWestProtectPort();
			if( westProtectPort != null)
				destinationLine = westProtectPort.getITdmLineModel();

			if( destinationLine != null &&
				isObserver)
			{
				ModelIndirectObservable.instance().addObserver( (IObservable)destinationLine, (IObserver)lineNotifier);
			}
			else
			if( isObserver)
			{
				if( db.on()) db.println( "This is the result of a race " +
				"condition and it will prevent observation of K3-byte events on this span.");
			}
		}
	}
	/** This method fetches the line models at both ends of the working
	 *  span's net link and observes them if this span is an observer.
	 */
	private void fetchLineModelsForWorkingBlsrSpan()
	{
		// A missing entity is logged and that end stays null, so the span is still built without
		// line observation.
		IEntityTableModel etm;
		ITdmPortModel tdmPort;
		if( sourceLine == null)
		{
			try
			{
				etm = netLink.getSrc().getNodeModel().getEntityTable();
				if( etm != null)
				{
					tdmPort = (ITdmPortModel)etm.getEntityModelByIndex( netLink.getSrcEntityIndex());
					sourceLine = tdmPort != null ? tdmPort.getITdmLineModel() : null;
					if( sourceLine != null &&
						isObserver)
					{
						ModelIndirectObservable.instance().addObserver( (IObservable)sourceLine, (IObserver)lineNotifier);
					}
				}
			}
			catch( AbstractCmsNoSuchEntityException ncee) { SDebug.printStackTrace( ncee);}
		}
		if( destinationLine == null)
		{
			try
			{
				etm = netLink.getDst().getNodeModel().getEntityTable();
				if( etm != null)
				{
					tdmPort = (ITdmPortModel)etm.getEntityModelByIndex( netLink.getDstEntityIndex());
					destinationLine = tdmPort != null ? tdmPort.getITdmLineModel() : null;
					if( destinationLine != null &&
						isObserver)
					{
						ModelIndirectObservable.instance().addObserver( (IObservable)destinationLine, (IObserver)lineNotifier);
					}
				}
			}
			catch( AbstractCmsNoSuchEntityException ncee) { SDebug.printStackTrace( ncee); }
		}
	}

	/** This method will allow the caller to determine if this {@link BlsrSpan}
	 *  represents an existing protect span.
	 *  @return true if this is a protect span. false if it represents an existing
	 *  working span.
	 */
	public boolean isProtectSpan()
	{
		return !workingSpan;
	}

	/** This method returns the BlsrNode on the west side of the span.
	 *  @return The BlsrNode on the west side of the span.
	 */
	public BlsrNode getWestSide()
	{
		return westSide;
	}

	/**
	 * This method sets the BlsrNode on the west side of the span.
	 * @param west This BlsrNode on the west side of the span.
	 */
	public void setWestSide(BlsrNode west){

		if(null != westSide)
			UObservable.deleteObserver( westSide, channelStateNotifier, className);

		westSide = west; 

		if(null != westSide)
			UObservable.addObserver( westSide, channelStateNotifier, className);

	}

	/** This method returns the BlsrNode on the east side of the span.
	 *  @return The BlsrNode on the east side of the span.
	 */
	public BlsrNode getEastSide()
	{
		return eastSide;
	}

	/**
	 * This method sets the BlsrNode on the east side of the span.
	 * @param east This BlsrNode on the east side of the span.
	 */
	public void setEastSide(BlsrNode east){

		if(null != eastSide)
			UObservable.deleteObserver( eastSide, channelStateNotifier, className);

		eastSide = east; 

		if(null != eastSide)
			UObservable.addObserver( eastSide, channelStateNotifier, className);

	}

	/** This method returns the INetLink that provides the BLSR connectivity.
	 * @return The INetLink that provides the BLSR connectivity.
	 */
	public INetLink getOriginalLink()
	{
		INetLink retval = null;
		if( workingSpan) retval = netLink;
		return retval;
	}

	/** This method returns the INetLink that provides the BLSR connectivity
	 *  from east to west.
	 * @return The east-to-west INetLink.
	 */
	public INetLink getReverseLink()
	{
		INetLink retval = null;

		// Resolved lazily and cached. A reverse link that is not an SDCC link is discarded and
		// reported as null, and a protect span always returns null.
		if(workingSpan)
		{
			if(reverseLink == null)
			{
				reverseLink = Network.instance().findReverseLink( netLink);
				// we need to ensure that this is a sdcc link.
				if(reverseLink!= null && reverseLink.isSdccLink() == false) {
					reverseLink = null;
				}

				if( db.on()) db.println( "[getReverseLink] Reverse link of " + netLink +
									 " is " + reverseLink);
			}

			retval = reverseLink;  
		}

		return retval;
	}

	
	public BlsrSpan getParallelProtectSpan(){

	  // Built once, and only when both nodes have protect ports. It inherits this span's observer
	  // mode and is destroyed and reversed together with this span.
	  if(null==parallelProtectSpan)
		{
				if(getEastSide().getEastProtectPort() == null || getWestSide().getWestProtectPort() == null){
					throw new IllegalStateException("Not all of the protect ports have been defined!");
				}
			  
				parallelProtectSpan = new BlsrSpan(getEastSide(), getWestSide(), isObserver);
				return parallelProtectSpan;
		} else {
			return parallelProtectSpan;
		}
	}

	/**
	 * Unlike getParallelProtectSpan, this builds a new non-observing span on every call and does
	 * not cache it. The caller owns the result.
	 */
	public BlsrSpan getParallelProtectSpanToBe()
	{
		BlsrSpan to_be_sp = null;
		if(getEastSide().getEastProtectPort() != null && getWestSide().getWestProtectPort() != null){
			to_be_sp = new BlsrSpan(getEastSide(), getWestSide(), false);
		} else {
			throw new IllegalStateException("Not all of the protect ports have been defined!");
		}

		return to_be_sp;
	}

	public ITdmPortModel getEastProtectPort(){


		if(!workingSpan)
		{
			// On a two fiber ring an observing protect span uses the node's working port. A
			// non-observing span always uses the protect port.
			if(getEastSide().isFourFiber() == false && isObserver)
			{
				// two fiber ring: return the working port of the node
				eastProtectPort = eastSide.getEastPort();    
			} else { 
				eastProtectPort = eastSide.getEastProtectPort();
			}
		}

		if(db.on) db.println("BlsrSpan " + this + " returning eastProtectPort="+eastProtectPort);
		return eastProtectPort;

	}

	public ITdmPortModel getWestProtectPort(){

		if(!workingSpan){
			if(getWestSide().isFourFiber() == false && isObserver == true)
			{
				// two fiber ring: return the working port of the node
				westProtectPort = westSide.getWestPort();    
			} else { 
				westProtectPort = westSide.getWestProtectPort();
			}
		}

		if(db.on) db.println("BlsrSpan " + this + " returning westProtectPort="+westProtectPort);
		return westProtectPort;

	}


	/** This method will determine if it is possible to change the extension byte.
	 *  It is not possible if:
	 *  <P>
	 *  1. One of the line models is unavailable.<br>
	 *  2. Reading the extension byte of one of the lines fails, for example
	 *     with a <code>WrongInterfaceType</code> exception.<br>
	 *  @return true if the extension byte is editable.
	 */
	public boolean isExtensionByteEditable()
	{
		// Needs both line models. The result is cached on first success and never re-evaluated,
		// even if a line later changes.
		boolean retVal = false;

		if( sourceLine != null &&
			destinationLine != null)
		{
			if( null == extensionBytesEditable)
			{
				extensionBytesEditable = isSourceLineEditable() && isDestinationLineEditable();
			}
			retVal = extensionBytesEditable.booleanValue();
		}
		return retVal;
	}

	public boolean isLdccInUse() {

		// The source line must be present, or this throws NullPointerException.
		return sourceLine.getNodeModel().getOhConnectionModels().isChannelInUse( sourceLine.getIndex(), OhChannelType.LDCC_OBJ);
	}   

	/** This method will determine if it is possible to change the extension byte
	 *  on the source line of the span.
	 *  @return true if the source line is editable.
	 */
	private boolean isSourceLineEditable()
	{
		boolean retVal = false;

		if( sourceLine == null) return retVal;

		if( null == sourceEditable)
		{
			sourceEditable = isLineEditable( sourceLine);
		}
		retVal = sourceEditable.booleanValue();
		return retVal;
	}

	/** This method will determine if it is possible to change the extension byte
	 *  on the destination line of the span.
	 *  @return true if the destination line is editable.
	 */
	private boolean isDestinationLineEditable()
	{
		boolean retVal = false;
		
		if( destinationLine == null) return retVal;
		
		if( null == destinationEditable)
		{
			destinationEditable = isLineEditable( destinationLine);
		}
		retVal = destinationEditable.booleanValue();
		return retVal;
	}
	
	/**
	 * A line is editable exactly when its BLSR byte can be read. Every failure of the read is
	 * reported as not editable instead of being thrown.
	 */
	private boolean isLineEditable( ITdmLineModel line)
	{
		boolean retVal = false;
		
		try
		{
			line.getBlsrByte();
			retVal = true;
		}
		catch( sellatix.cms.model.WrongInterfaceType wit)
		{
			if( db.on())db.println( "BlsrSpan.isBlsrPortEditable(): caught WrongInterfaceType " +
							 "- we know this is not an OC48AS now.");
			retVal = false;
		}
		catch( sellatix.cms.model.NoSuchInterface nsi)
		{
			if( db.on())db.println( "BlsrSpan.isBlsrPortEditable(): caught NoSuchInterface " +
							 "a normal result of a race condition.");
			retVal = false;
		}
		catch( sellatix.cms.model.UnsupportedOperation uo)
		{
			db.println( "BlsrSpan.isBlsrPortEditable(): caught UnsupportedOperation " +
							 "which should not happen!");
			db.printStackTrace( uo);
			retVal = false;
		}

		return retVal;
	}

	/** This method compares the extension bytes of both sides of the span.
	 *  @return true if both sides of the span have the same byte, otherwise
	 *  false.
	 */
	public boolean isExtensionByteInSync()
	{
		boolean retVal;    
		try
		{
			getExtensionByte();
			retVal = true;
		}
		catch( ExtensionBytesNotInSyncException ebnise)
		{
			retVal = false;
		}
		return retVal;
	}
	/** This method will remember the extension byte value.  It will be
	 *  compared each time woth ne east and west values to ensure that
	 *  they are in sync.
	 */
	public int getExtensionByte() throws ExtensionBytesNotInSyncException
	{

		// we need to know whether it is a protect span or a working span.  the interfaces will need
		// to be fetched accordingly.
		if(isProtectSpan()){
			fetchLineModelsForProtectBlsrSpan();
		} else {
			fetchLineModelsForWorkingBlsrSpan();
		}

		int srcExtensionByte = 0;
		int dstExtensionByte = 0;

		if( isSourceLineEditable() && sourceLine != null)
		{
			srcExtensionByte = getLineExtensionByte( sourceLine);
		}

		if( isDestinationLineEditable() && destinationLine != null)
		{
			dstExtensionByte = getLineExtensionByte( destinationLine);    
		}

		if( srcExtensionByte != dstExtensionByte)
		{
			if( db.on())db.println( "BlsrSpan.getExtensionByte throwing ExtensionBytesNotInSyncException\n" +
							 "Src=" + srcExtensionByte + ", Dst=" + dstExtensionByte);
			extensionByteValue = new Integer(-1);
			throw new sellatix.cms.model.blsr.ExtensionBytesNotInSyncException();
		}
		else
		{
			extensionByteValue = new Integer(srcExtensionByte);
		}
		return srcExtensionByte;
		
	}
	
	/**
	 * Read failures yield 0, which compares equal to a side that was skipped in getExtensionByte.
	 */
	private int getLineExtensionByte( ITdmLineModel line)
	{
		int retVal;
		try
		{
			retVal = line.getBlsrByte();
		}
		catch( sellatix.cms.model.WrongInterfaceType wit)
		{
			if( db.on())db.println( "BlsrSpan.getExtensionByteForBlsrPort: caught WrongInterfaceType.");
			retVal = 0;
		}
		catch( sellatix.cms.model.NoSuchInterface nsi)
		{
			if( db.on())db.println( "BlsrSpan.getExtensionByteForBlsrPort: caught NoSuchInterface " +
							 "a normal result of a race condition.");
			retVal = 0;
		}
		catch( sellatix.cms.model.UnsupportedOperation uo)
		{
			db.println( "BlsrSpan has encountered an impossible scenario...");
			db.printStackTrace( uo);
			retVal = 0;
		}
		return retVal;
	}
	
	/**
	 * Checks run in order: at least one side editable, then a nonzero byte only when both sides
	 * are editable, then the overhead channel for that byte must be free on both nodes. Only after
	 * that is the byte written to each editable line. Write failures are logged and swallowed, so
	 * one side can be set while the other is not.
	 */
	public void setExtensionByte( int extensionByte)
																	throws OnlyK3Exception,
																				 ByteInUseException,
			  																 NeitherExtensionByteEditableException
	{
		
		if( !isSourceLineEditable() && !isDestinationLineEditable())
		{
			if( db.on()) db.println( "BlsrSpan.setExtensionByte throwing NeitherExtensionByteEditableException.");
			throw new NeitherExtensionByteEditableException();
		}
		
		if( !isExtensionByteEditable() && extensionByte != 0)
		{
			if( db.on()) db.println( "BlsrSpan.setExtensionByte throwing OnlyK3Exception");
			throw new OnlyK3Exception();
		}

		// check if extensionBytes are available to be set
		OhChannelType ohChannelType = 
			OhChannelType.getOhChannelTypeForBlsrExtByte( extensionByte);	
		
		// A null channel type means this byte maps to no overhead channel, so the in-use check is
		// skipped.
		if( ohChannelType!= null)
		{
			ITdmPortModel westPort = getWestSide().getWestPort();
			ITdmPortModel eastPort = getEastSide().getEastPort();
			
			IOhConnectionModels oh1 = westPort.getNodeModel().getOhConnectionModels();
			IOhConnectionModels oh2 = eastPort.getNodeModel().getOhConnectionModels();
			
			if( oh1.isChannelInUse( westPort.getEntityIndex(), ohChannelType)
				  ||
					oh2.isChannelInUse( eastPort.getEntityIndex(), ohChannelType))
			{
				if( db.on()) db.println( "BlsrSpan.setExtensionByte throwing ByteInUseException");
				throw new ByteInUseException();	
			}
		}
		
		if(isSourceLineEditable())
			try
			{
				sourceLine.setBlsrByte( extensionByte);
			}
			catch( sellatix.cms.model.WrongInterfaceType wit)
			{
				if( db.on()) db.println( "BlsrSpan.setExtensionByte caught a WrongInterfaceType (east).  This is Impossible unless isBlsrPortEditable is wrong!!");
			}
			catch( sellatix.cms.model.NoSuchInterface nsi)
			{
				if( db.on()) db.println( "BlsrSpan.setExtensionByte caught a NoSuchInterface (east).  Just an unfortunate race!");
			}
			catch (ConfigError ce) {
				if( db.on()) db.println( "BlsrSpan.setExtensionByte caught a ConfigError (east).  Just an unfortunate race!");
			}
		if( isDestinationLineEditable())
			try
			{
				destinationLine.setBlsrByte( extensionByte);
			}
			catch( sellatix.cms.model.WrongInterfaceType wit)
			{
				if( db.on()) db.println( "BlsrSpan.setExtensionByte caught a WrongInterfaceType (west).  This is Impossible unless isBlsrPortEditable is wrong!!");
			}
			catch( sellatix.cms.model.NoSuchInterface nsi)
			{
				if( db.on()) db.println( "BlsrSpan.setExtensionByte caught a NoSuchInterface (west).  Just an unfortunate race!");
			}
			catch (ConfigError ce) {
				if( db.on()) db.println( "BlsrSpan.setExtensionByte caught a ConfigError (west).  Just an unfortunate race!");
			}
	}
	
	
	/**
	 * The constant hash keeps equals consistent: working spans compare equal across forward and
	 * reverse links, and protect spans compare by identity.
	 */
	public int hashCode()
	{
		return 0;
	}

	public boolean equals(Object obj)
	{
		boolean retval = false;
		if( obj instanceof BlsrSpan)
		{
			BlsrSpan that = (BlsrSpan)obj;
			// A working span equals any working span over the same link in either direction.
			if( workingSpan)
			{
				retval = ( (netLink.equals( that.getOriginalLink())) ||
									 (netLink.equals( that.getReverseLink()))) &&
							  (that.isProtectSpan() != true);
			}
			else
			{
				retval = this == that;
			}
		}

		return retval;
	}

	/** This method is responsible for returning an observable object
	 *  that will send out notification when the span is destroyed, for
	 *  example because its net link has been deleted.
	 */
	public Observable getDeathNotifier()
	{
		return spanDeathNotifier;
	}

	public Observable getChannelStateNotifier()
	{
		return channelStateNotifier;
	}

	public Observable getReversionNotifier()
	{
		return reversionNotifier;
	}

	public Observable getBlsrExtensionByteNotifier()
	{
		return lineNotifier;
	}

	protected void spanDownNotification()
	{
		spanDeathNotifier.notifyObservers( this);
	}

	/**
	 * The isDestroyed check makes repeated calls no-ops, which stops the destroy recursion through
	 * the parallel span. Observers hear of the death first and are only then removed. It also
	 * clears the main span on both BlsrNodes.
	 */
	void destroy()
	{
		if( isDestroyed)
		{
			if( db.on()) db.println( "Blsr disposal called on a destroyed span.  Ignored.");
			return;
		}
		if( db.on()) db.println( "BlsrSpan disposal: " + this);

		isDestroyed = true;
		spanDeathNotifier.notifyObservers( this);

		if( netLink != null)
			UObservable.deleteObserver( netLink, netLinkDeathObserver, className);

		spanDeathNotifier.deleteObservers();
		reversionNotifier.deleteObservers();
		channelStateNotifier.deleteObservers();
		lineNotifier.deleteObservers();

		if( null != eastSide) {
			UObservable.deleteObserver(eastSide,channelStateNotifier,className);
		}
		if( null != westSide) {
			UObservable.deleteObserver(westSide,channelStateNotifier,className);
		}

		if( sourceLine != null)
		{
			ModelIndirectObservable.instance().deleteObserver( (IObservable)sourceLine, (IObserver)lineNotifier);
			sourceLine = null;
		}
		if( destinationLine != null)
		{
			ModelIndirectObservable.instance().deleteObserver( (IObservable)destinationLine, (IObserver)lineNotifier);
			destinationLine = null;
		}
		if( westSide != null) {
			westSide.setWestMain(null);
		}
		if( eastSide != null) {
			eastSide.setEastMain(null);
		}
		
		if(parallelProtectSpan != null) {
			parallelProtectSpan.destroy();
		}
		
	}

	public int getMaxRingNameLength()
	{
		// The ring name limit is the smaller of the two end nodes' limits.
		INodeModel[] rm = getNodeEndPoints();
		return Math.min( rm[0].getNodeModel().getIElementModels().getBlsrLimits().getRingNameLength(),
										 rm[1].getNodeModel().getIElementModels().getBlsrLimits().getRingNameLength());
	}

	public INodeModel[] getNodeEndPoints()
	{
		INodeModel[] retVal = null;

		if( workingSpan)
		{
			retVal = new INodeModel[] { netLink.getSrc().getNodeModel(),
																	netLink.getDst().getNodeModel()};
		}
		else
		{
			// A protect span takes its ends from its ports, so both must be set.
			retVal = new INodeModel[] { eastProtectPort.getNodeModel() ,
																	westProtectPort.getNodeModel()};
		}
		return retVal;
	}

	/** This method is responsible for reversing the direction of the
	 *  span. 
	 */
	void reverseDirection()
	{
		INetLink temp;
		BlsrNode temp2;

		// Swaps the forward and reverse links and the east and west sides. The cached toString
		// text is not rebuilt. When no SDCC reverse link exists, netLink becomes null.
		if(workingSpan)
		{
			temp = netLink;
			netLink = getReverseLink();
			reverseLink = temp;

			temp2 = eastSide;
			eastSide = westSide;
			westSide = temp2;
			
			if(parallelProtectSpan != null) {
		    parallelProtectSpan.reverseProtectSpan();
			}			
			
			reversionNotifier.notifyObservers( this);
		}
	}

	/** 
	 * This method is responsible for reversing the direction of the parallel
	 * protect span.
	 **/
	void reverseProtectSpan(){
		if(!workingSpan){
			// The protect ports are read here for the log message before they are re-derived
			// below, so both must already be non-null.
			if(db.on()) db.println("reversing the protect span W/E on slots "+eastProtectPort.getSlot()+"/"+westProtectPort.getSlot());

			BlsrNode temp = eastSide;
			eastSide = westSide;
			westSide = temp;

			// this re-derives the East/West ports from the swapped sides. In case
			// they are not defined, this method would try to define them.
			getWestProtectPort();  
			getEastProtectPort();

			reversionNotifier.notifyObservers( this);
			if(db.on()) db.println("reversed the protect span W/E on slots "+eastProtectPort.getSlot()+"/"+westProtectPort.getSlot());
		}

	}

	/**
	 * The text is built once and cached. An end whose node or port is missing shows as
	 * "unavailable". The working constructor builds it early, while the link is intact.
	 */
	public String toString()
	{
		if( toStringValue == null)
		{
			StringBuffer sb = new StringBuffer();

			INodeModel nm = null;
			ITdmPortModel port = null;

			if( workingSpan)
			{
				nm = netLink.getSrc().getNodeModel();
				int index = netLink.getSrcEntityIndex();
				IEntityTableModel etm = nm.getEntityTable();
				if( etm != null)
				{
					try{
						port = (ITdmPortModel)etm.getEntityModelByIndex( index);
					} catch( AbstractCmsNoSuchEntityException e) {
						if( db.on()) db.printStackTrace( e);
					}
				}
			}
			else
			{
				BlsrNode eastNode = getEastSide();
				nm = (eastNode!=null && ! eastNode.isDestroyed())?  eastNode.getNodeModel() : null;

				port = eastProtectPort;
			}
			if( nm != null && port != null){
				sb.append( nm.getName() + "/");
				sb.append( "s" + port.getSlot() + "/");
				sb.append( "p" + PortHelper.getPortNumString( port));
			}
			else{
				sb.append( "unavailable");
			}

			sb.append( " <-> ");

			nm = null;

			if( workingSpan)
			{
				nm = netLink.getDst().getNodeModel();
				int index = netLink.getDstEntityIndex();
				IEntityTableModel etm = nm.getEntityTable();
				if( etm != null)
				{
					try {
						port = (ITdmPortModel)etm.getEntityModelByIndex( index);
					} catch( AbstractCmsNoSuchEntityException e) {
						if( db.on()) db.printStackTrace( e);
					}
				}
			}
			else
			{
				BlsrNode westNode = getWestSide();
				nm = (westNode!=null && ! westNode.isDestroyed())? westNode.getNodeModel() : null;
				port = westProtectPort;
			}

			if( nm != null && port != null){
				sb.append( nm.getName() + "/");
				sb.append( "s" + port.getSlot() + "/");
				sb.append( "p" + PortHelper.getPortNumString( port));
			}
			else
			{
				sb.append( "unavailable");
			}
			toStringValue = sb.toString();
		}


		return toStringValue;
	}
	
	/**
	 * Watches the working span's net link; a DELETED update tears the whole span down through
	 * destroy(). The update argument is cast to Integer, so any other argument type throws
	 * ClassCastException here.
	 */
	class NetLinkDeathObserver implements Observer, IObserver
	{
		public void update(Observable o, Object arg)
		{
			_update( o, arg);
		}
		public void update(IObservable o, Object arg)
		{
			_update( o, arg);
		}
		private synchronized void _update(Object o, Object arg)
		{
			Integer updateType = (Integer)arg;
			if( db.on()) db.println( "[NetLinkDeathObserver:_update] called...");
			if( updateType.equals( ModelUpdateType.DELETED))
			{
				destroy();
				if( db.on()) db.println( "[NetLinkDeathObserver] Net link " +
								 "removed: " + o);
			}
		}
	}
	class BlsrSpanDeathNotifier extends UObservable
	{
		public void notifyObservers( Object arg)
		{
			if( db.on())
			{
				db.println( "Notify observers of a BlsrSpan death: " + BlsrSpan.this);
				db.println( "[BlsrSpanDeathNotifier:notifyObservers] called...");
			}

			setChanged();
			super.notifyObservers( arg);
		}
	}

	class BlsrSpanReversionNotifier extends UObservable
	{
		public void notifyObservers( Object arg)
		{
			if( db.on()) db.println( "Notify observers of a BlsrSpan reversion: " + BlsrSpan.this);
			setChanged();
			super.notifyObservers( arg);
		}
	}

	class BlsrSpanChannelStateNotifier extends UObservable implements Observer, IObserver
	{
		public void update(Observable o, Object arg)
		{
			_update( o, arg);
		}
		public void update(IObservable o, Object arg)
		{
			_update( o, arg);
		}
		/**
		 * Routes BlsrNode events to this span. Codes 9 and 11 carry the east and west working
		 * channel state and codes 10 and 12 the east and west protect state. Each is used only
		 * when it comes from the matching side and the span type matches, so a working span
		 * ignores protect events and the other way round.
		 */
		private synchronized void _update(Object o, Object arg)
		{
			if( db.on()) db.println( "[BlsrSpanChannelStateNotifier:_update] called from");
			
			if( db.on) db.finer( "\n\n\n>>> update(Observable=" + o +", Object=" + arg + ")");
			
			if( o instanceof BlsrNode)
			{
				BlsrNode b = (BlsrNode)o;
				// Stays false when the sender is neither side, so such an update is treated as
				// coming from the west side.
				boolean eastOrientation = false;

				if ( db.on) db.println("this is: "+this);
				if ( db.on) db.println("in update() - blsrNode that sent message is:"+b);

				if ( b.equals( getEastSide()) ) {
					if ( db.on) db.println("eastOrientation = true");
					eastOrientation = true;
				} else if ( b.equals( getWestSide())) {
					if ( db.on) db.println("eastOrientation = false");
					eastOrientation = false;
				} else {
					// this is a problem -- it means we are observing either a node
					// that we should not be observing, or we didn't add an observer
					// to a node that we should have.
					if (db.on) {
						db.println("update received from a node " +
										"that we should not be observing for this span: " + b +
										", span is:"+this.toString());
					}
				}

				if ( arg instanceof Short ) {
					switch ( ((Short)arg).shortValue()) {
						// east channel state changed
						case 9:{
							if ( db.on) db.println("EAST_CHANNEL_STATE_CHANGED for BlsrNode:"+b);
							if ( eastOrientation && isProtectSpan() == false) {
								// we can now goahead and set the channel state for the working span.
								short newChannelState = b.getEastChannelState();
								if ( db.on) db.println("newChannelState is:"+newChannelState);
								// A nonzero state is a fault on either end and is taken at once. A
								// zero state is taken only after checkForStateAgreement, so one
								// end recovering does not clear the span while the other end still
								// reports trouble.
								if( 0 != newChannelState){
									setChannelState( newChannelState);
								} else {
									if (db.on)  db.println("checking for state agreement...");
									if ( checkForStateAgreement()) {
										setChannelState( newChannelState);
									}  
								}
							} else {
								if ( db.on) db.println("wrong orientation or working/protect type - ignoring");
							}
						}
							break;
							
						// east protect channel state changed
						case 10:{
							if ( db.on) db.println("EAST_PROTECT_CHANNEL_STATE_CHANGED for BlsrNode:"+b);
							if ( eastOrientation && isProtectSpan()) {
								// we can now goahead and set the channel state for the protect span.
								short newChannelState = b.getEastProtectChannelState();
								if ( db.on) db.println("newChannelState is:"+newChannelState);
								if( 0 != newChannelState){
									setChannelState( newChannelState);
								} else {
									if (db.on)  db.println("checking for state agreement...");
									if ( checkForStateAgreement()) {
										setChannelState( newChannelState);
									}  
								}
							} else {
								if ( db.on) db.println("wrong orientation or working/protect type - ignoring");
							}
						}
							break;                    

						// west channel state changed
						case 11:{
							if ( db.on) db.println("WEST_CHANNEL_STATE_CHANGED for BlsrNode:"+b);
							if ( eastOrientation == false && isProtectSpan() == false) {
								// we can now goahead and set the channel state for the working span.
								short newChannelState = b.getWestChannelState();
								if ( db.on) db.println("newChannelState is:"+newChannelState);
								if( 0 != newChannelState){
									setChannelState( newChannelState);
								} else {
									if (db.on)  db.println("checking for state agreement...");
									if ( checkForStateAgreement()) {
										setChannelState( newChannelState);
									}  
								}
							} else {
								if ( db.on) db.println("wrong orientation or working/protect type - ignoring");
							}
						}
							break;

						// west protect channel state changed
						case 12: {
							if ( db.on) db.println("WEST_PROTECT_CHANNEL_STATE_CHANGED for BlsrNode:"+b);
							if ( eastOrientation == false && isProtectSpan()) {
								// we can now goahead and set the channel state for the protect span.
								short newChannelState = b.getWestProtectChannelState();
								if ( db.on) db.println("newChannelState is:"+newChannelState);
								if( 0 != newChannelState){
									setChannelState( newChannelState);
								} else {
									if (db.on)  db.println("checking for state agreement...");
									if ( checkForStateAgreement()) {
										setChannelState( newChannelState);
									}  
								}
							} else {
								if ( db.on) db.println("wrong orientation or working/protect type - ignoring");
							}                                                        
						}                        
							break;

						
						default:
							if( db.on) db.finer( "not handling message type at this time: " + arg);
							break;
					}
				} else {
					if ( db.on) db.println("Error -- got an update from a BlsrNode, but the object was not a Short!");
				}
				
				
			}
			if( db.on) db.finer( "<<< update(Observable=" + o +", Object=" + arg + ")");
		}

		public void notifyObservers( Object arg)
		{
			if( db.on()) db.println( "Notify observers of a BlsrSpan channel state change: " + BlsrSpan.this);
			setChanged();
			super.notifyObservers( arg);
		}
	}

	public class LineModelNotifier extends UObservable implements Observer, IObserver
	{
		public void update(Observable o, Object arg)
		{
			_update( o, arg);
		}
		public void update(IObservable o, Object arg)
		{
			_update( o, arg);
		}
		private synchronized void _update(Object o, Object arg)
		{
			if( db.on()) db.println( "[LineModelNotifier:_update] called from");
			if( o instanceof ITdmLineModel &&
					arg.equals( ModelUpdateType.CHANGED)) {
				findChange();
			}
		}

		public void notifyObservers( Object arg)
		{
			setChanged();
			super.notifyObservers( arg);
		}
		public BlsrSpan getSpan()
		{
			return BlsrSpan.this;
		}
		/**
		 * Re-reads both extension bytes and notifies only when the cached value moves. The first
		 * call always notifies because the cache starts null; an out-of-sync pair is published as
		 * -1.
		 */
		private void findChange()
		{
			Integer oldVal = extensionByteValue;
			try
			{
				getExtensionByte();
			}
			catch( ExtensionBytesNotInSyncException ebnise) {}
			if( oldVal == null || !oldVal.equals( extensionByteValue))
			{
				notifyObservers( extensionByteValue);
			}
		}
	}

	/**
	 * Compares the facing channel states of the two nodes: the east node's east state against the
	 * west node's west state, using the protect states for a protect span. Neither side may be
	 * null.
	 */
	private boolean checkForStateAgreement(){
		boolean returnVal = false;
		BlsrNode eastBlsrNode = getEastSide();
		BlsrNode westBlsrNode = getWestSide();

		// we should know if it is a protect span or a working span.
		if(isProtectSpan()){
			if(db.on) db.println("it is a protect span");
			if(eastBlsrNode.getEastProtectChannelState() 
					==  westBlsrNode.getWestProtectChannelState()){
				returnVal = true;
			}
		} else {
			if(db.on) db.println("it is a protect span");
			if(eastBlsrNode.getEastChannelState() 
					==  westBlsrNode.getWestChannelState()){
				returnVal = true;
			}
		}

		if(db.on) db.println("checkForStateAgreement returning: "+ returnVal);
		return returnVal;

	}
}
