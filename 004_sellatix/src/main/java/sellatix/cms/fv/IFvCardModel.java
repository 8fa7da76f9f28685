/*
 * Declares what a card model offers on top of IFvEntityModel: location and type queries, boolean
 * card-kind tests, its optical patch cords and port list, colours derived from a state or an alarm
 * mask, and a circuit membership flag with its setter.
 */
package sellatix.cms.fv;

import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.NoSuchInterface;
import sellatix.util.view.fv.helper.OpticalPatchCord;

import java.awt.Color;
import java.util.List;

public interface IFvCardModel extends IFvEntityModel
{
	// Setters/getters
	public String getEqLabel();
	public int getShelfId();
	public int getSlot ();
	public String getEqTypeName ();
	public boolean isOpticsCard();
	int getEqState ();
	boolean isTxp() ;
	boolean isPassiveModule();
	
	public OpticalPatchCord[] getAllOpticalPatchCords()	throws NumberFormatException, FeatureUnsupported, NoSuchInterface;
	List<IFvPortModel> getListOfPorts();
	IFvInterfaceModel getPortConnected(IFvInterfaceModel anIFvInterfaceModel, IFvInterfaceModel anIFvInterfaceModelPeer);
	/**
	 * Both colour methods take the previous colour and return a Color, so callers must use the
	 * returned value, since an AWT Color cannot be changed in place.
	 */
	Color setStateColor( Color aPrev, int aState );
	Color setAlarmColor(IFvAlarmStatus aMask, Color aPrev, int aState);

	boolean isInMT();
	boolean isInFVCircuit();
	void setInFVCircuit(boolean aInFVCircuit);
	int getID();

	public int getCardOpMode();
	
}
