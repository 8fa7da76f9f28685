/*
 * Declares a port as an entity placed on a card: location numbers, its interface model and card,
 * display strings, and lists of neighbouring ports forward and backward. Callers walk port chains
 * through these neighbour lists, as FunctionalCircuitsHelper does with the physical ones.
 */
package sellatix.cms.fv;

import java.util.List;

public interface IFvPortModel extends IFvEntityModel  {

	public int getShelfId();
	public int getSlot();
	public int getPort();
	public int getPositionInParent();
	public IFvInterfaceModel getIFvInterfaceModel();
	public IFvCardModel getCardModel ();
	boolean shouldCrossHatchPort();
	IFvNodeModel getIFvNodeModel();
	
	boolean isClientPort();
	
	String getProtectionDescription( IFvInterfaceModel aIFvInterfaceModel);
	String getPortString();
	String getServiceStateDescription(int aIdx);
	List<IFvPortModel> getIFVNextPorts(boolean aIncludeEnabledParent);
	public List<IFvPortModel> getIFVPrevPorts(boolean aIncludeEnabledParent); 
	/**
	 * Each physical and logical neighbour query takes an int angle, which FunctionalCircuitsHelper
	 * passes through unchanged as its direction.
	 */
	List<IFvPortModel> getIFvNextPhysicalPorts(int angle);
	List<IFvPortModel> getIFvNextLogicalPorts(int angle);
	List<IFvPortModel> getIFvPrevLogicalPorts(int angle);
	List<IFvPortModel> getIFvPrevPhysicalPorts(int angle);
}
