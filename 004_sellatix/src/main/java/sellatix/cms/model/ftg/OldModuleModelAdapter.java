package sellatix.cms.model.ftg;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

import java.util.List;

/**
 * This class adapts the old module features to the new API.
 * 
 * This class is the non-multi-shelf version.
 * 
 * This class only handles functions whose signatures have remained the same
 * from old to new.
 */


public class OldModuleModelAdapter
	 extends OldEntityModelAdapter
	 implements IModuleModel
{

	public OldModuleModelAdapter( IModuleModel oldModel, OldNodeModelDelegateAdapter oldNodeModelAdapter){
		super( oldModel, oldNodeModelAdapter);
	}

	

	public IModuleModel getOldModel() {
		return (IModuleModel)getOldEntityModel();
		
	}
	
	

	public void setPortGroupState(short portNum, boolean closed)	throws UnsupportedOperation, ProvisionError {
		getOldModel().setPortGroupState( portNum, closed);
	}



	public boolean isPortGroupStateClosed(short portNum)throws UnsupportedOperation, ProvisionError {
		return getOldModel().isPortGroupStateClosed( portNum);
	}




	/**
	 * return true if this is a card with ports closed in groups
	 * @return true if it supports ports closed in groups, false if not
	 */
	protected boolean isElectricalCard() {
		// Only the eq types listed below count as electrical cards, that is, cards whose ports
		// close in groups.
		boolean card = false;
		switch ( getEqType()) {
		case 4:  card = true; break; 
		case 5:  card = true; break;
		case 6:  card = true; break;
		case 7:  card = true; break;
		case 8:  card = true; break;
		case 12: card = true; break;
		case 13: card = true; break;
		case 64: card = true; break;
		case 65: card = true; break;
		case 66: card = true; break;
		case 67: card = true; break;
		case 83: card = true; break;
		default: break;
		}

		return card;
	}




	protected boolean doIncrementInInverseHierarchyOrder( int type ) {
		// Types 5 and 6 are numbered in inverse hierarchy order, and only on electrical cards.
		return isElectricalCard() && ((type == 5) 
				|| (type == 6));
	}
	
	
	
	
	
   /**
 	 * returns whether the numbering within the type is in order of
 	 * increasing position in hierarchy.
	 * @param type the framing level
	 * @return true if the numbering within the type is in increasing order of hierarchy, or false
	 */
	protected boolean doIncrementInNormalHierarchyOrder( int type){
		return isElectricalCard() && (type == 7);    
	}
	
	
	/**
	 * return the number of ports
	 */
 	protected int getNumPorts() {
 	    // Port count is the number of children, so a module with no children accepts no port
 	    // number.
 	    return getChildren().size();
 	}

	
	
 	protected void checkPortNumber( int portNum){
 		// Port numbers are 1-based: for example, with 4 children, 1 through 4 are valid and 0 or 5
 		// throws.
 		if ( portNum <= 0 || portNum > getNumPorts())
 			throw new IllegalArgumentException( "The port number was invalid.");
 	}
 	
	

   	/**
   	 * Return a newly allocated ILoNum for the indicated port.  If the
   	 * card is not an electrical card return null. 
   	 * <p>
   	 * @param portIdx 1-based port number 
   	 * @param loPathWidth the LO path width
   	 * @return   the LO number representing the port
	 */
   	public ILoNum getLoNumForPort( int portIdx, int loPathWidth)   {
 		if( !isElectricalCard())
 			return null;
 		checkPortNumber( portIdx);
 		
 	    ILoNum loNum = null;

 		int framingType = getNodeModel().getFramingType();
 		// The LO path width is mapped to a partition size, which shapes the first LO number built
 		// below.
 		int loPartitionSize = CircuitSize.width2sizeOfLoCircuit( loPathWidth).getEnum();
 		ILoNum prototypeLoNum = HoLoFactory.createFirstLoNum( framingType, loPartitionSize );
 		IHoNum prototypeHoNum = HoLoFactory.createFirstHoNum( framingType);

 		IHoLoNum hlNumber = HoLoFactory.createHoLoNum( prototypeHoNum, prototypeLoNum);
 		// Port N is the first HO/LO number shifted by N-1 groups, so port 1 uses the first number
 		// itself.
 		IHoLoNum groupHlNumber = HoLoFactory.addGroupOffset( hlNumber, portIdx - 1);
 		loNum = groupHlNumber.getLoNum();
 			
 		return loNum;

   	}	

	
   /**
    * Return a newly allocated IHoNum for the indicated port.  If the
    * card is not an electrical card return null. 
    * <p>
    * @param portIdx 1-based port number 
    * @param loPathWidth the LO path width
    * @return   the HO number representing the port
    */

   	public IHoNum getHoNumForPort( int portIdx, int loPathWidth) {

  		if ( !isElectricalCard())
   			return null;
   		checkPortNumber( portIdx);

 		IHoNum retHoNum = null;

 		int framingType = getNodeModel().getFramingType();
 		int loPartitionSize = CircuitSize.width2sizeOfLoCircuit( loPathWidth).getEnum();
 		ILoNum prototypeLoNum = HoLoFactory.createFirstLoNum( framingType, loPartitionSize );
 		IHoNum prototypeHoNum = HoLoFactory.createFirstHoNum( framingType);

 		IHoLoNum hlNumber = HoLoFactory.createHoLoNum( prototypeHoNum, prototypeLoNum);
 		// This builds the same way as getLoNumForPort so that the HO and LO numbers for one port
 		// stay paired.
 		IHoLoNum offsetHlNumber = HoLoFactory.addGroupOffset( hlNumber, portIdx - 1);
 		retHoNum = offsetHlNumber.getHoNum();

 		return retHoNum;
   			
   	}

	

	/**
	 * Returns the 1-based port whose numbers match the given paths, or 0 when there is no match or
	 * the card is not electrical. Each port number is rebuilt on every call.
	 */
	public int getPortForPath( ILoNum loPath, IHoNum hoPath) {
		if( !isElectricalCard())
			return 0;
		
		int idx = 0;
		int ports = getNumPorts();
		int framingType = getNodeModel().getFramingType();
		
		// A width of -1 is only used when loPath is null, and that branch never calls the port
		// number methods.
		int loPathWidth = (loPath != null)? loPath.getLoPathWidth():-1; 
	
		if ( loPath != null && hoPath != null){// check both
	
			for ( int i=1; i<= ports; i++){
	
				ILoNum portLoNum = getLoNumForPort( i,loPathWidth);
				
				// The LO number is matched first, and the HO number is built only for a port whose
				// LO number matches.
				if ( portLoNum != null && portLoNum.equals( loPath)) {
					IHoNum portHoNum = getHoNumForPort( i,loPathWidth);
					
					if ( portHoNum != null && portHoNum.equals( hoPath)) {
						idx = i;
						break;
					}
				}
			}
		}
		else if ( loPath != null && hoPath == null)// check loPath 
		{
			// an LO path of width 7 without an HO path matches no port
			if ( loPathWidth != 7) {
				for ( int i=1; i<= ports; i++){
		
					ILoNum portLoNum = getLoNumForPort( i,loPathWidth);
		
					if ( portLoNum != null && portLoNum.equals( loPath)) {
						idx = i;
						break;
					}
				}
			}
		}
		else // no loPath - only the first HO number maps to port 1
		{
			// When both paths are null, equals is called with null, so idx stays 0 unless the
			// first HO number's equals accepts null.
			if ( HoLoFactory.createFirstHoNum( framingType).equals(hoPath))
				idx = 1;
		}
	
		return idx;
	}
	
	
	/** 
	 * Return true if this is a board that closes PG's based on 
	 * port signal.
	 */
	public boolean isValidPGElectricalCard() {
		return getOldModel().isValidPGElectricalCard();
	}
	
	
	public boolean isOpticsCard(){
		return false;
	}

	
	public List getPortsInGroup(IPortModel portModel, int bundleCircuitSize) {
		throw new FeatureNotSupported( "getPortsInGroup is not supported");
	}
	

	public List getPortsInGroup(IPortModel portModel, int bundleCircuitSize,
			int payloadType) {
		throw new FeatureNotSupported( "getPortsInGroup is not supported");
	}
	
	public boolean areInterfacesInited() {
		throw new FeatureNotSupported( "areInterfacesInited()");
	}


	public boolean isIndustryMapped( IHoNum hoNum) {
		return false;
	}


	public boolean isPreProvisioned() {
		return getOldModel().isPreProvisioned();
	}


	public boolean isRPRMode() {
		throw new FeatureNotSupported( "inRPRMode()");
	}

	
	public boolean supportsRPR() {
		throw new FeatureNotSupported( "inRPRMode()");
	}

	
	/**
	 * Not supported.
	 */
	  public int getRPREastPort() {
		  throw new FeatureNotSupported( "getRPREastPort()");
		  }
	  public IPortModel getRPREastPortModel() {
		  throw new FeatureNotSupported( "getRPREastPortModel()");
	}
	  
	public int getRPRWestPort(){
		throw new FeatureNotSupported( "getRPRWestPort()");
	}
	  

	public boolean isAutoProvisionMode() {
		throw new FeatureNotSupported( "isAutoProvisionMode()");
	}

	
	/**
	 * Not supported.
	 */
	 public boolean hasPPC() {
		 throw new FeatureNotSupported( "hasPPC");
	}
	  

	
	/**
	 * Not supported.
	 */
	public IPortModel getPortModelForPath( IEntityModel connectionID, ILoNum hlPort, IHoNum hoPort) {
		throw new FeatureNotSupported( "getPortModelForPath()");
	}




public String getModuleInfoString() {
	// An empty string, never null, is returned as the module info.
	return "";
}




/**
 * Not supported.
 */
@Override public int getCardState() {
	throw new FeatureNotSupported( "getCardState()");
}

}
