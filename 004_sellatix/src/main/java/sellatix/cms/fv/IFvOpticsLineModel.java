/*
 * Extends IFvInterfaceModel for an optics line with OSC power, port type text, the reverse port,
 * its side, the wavelengths in use and per-channel power estimates.
 */
package sellatix.cms.fv;

import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.view.fv.helper.ApcEstimationInfo;

import org.omg.CORBA.UserException;

public interface IFvOpticsLineModel extends IFvInterfaceModel
{
	public int getOSCPower() throws NoSuchInterface, WrongInterfaceType,
	InternalCommError;

	public String getOptPortTypeString() throws NoSuchInterface,
	WrongInterfaceType;

	public IFvInterfaceModel getReversePortModel()
	throws NoSuchInterface, WrongInterfaceType;

	/**
	 * This overload also takes extra lines and a card model to include, while the form with no
	 * arguments takes none.
	 */
	String[] getUsedWavelength(IFvOpticsLineModel[] aLinesToAdd, IFvCardModel aOSC);
	
	String[] getUsedWavelength();

	public int getSide() throws NoSuchInterface, WrongInterfaceType, InternalCommError;
	
	/**
	 * Unlike the other methods here, this one throws the CORBA UserException base type, so callers
	 * must catch that.
	 */
	public ApcEstimationInfo[] getPerChannelPower(int[] aLineSides, int aWavelength) 
	throws UserException;

	public boolean isPortTypeTX();
	
	

}
