/*
 * A Layer-2 line that answers NNI and channel-group checks, sets VLAN and QinQ settings, and
 * reports its CIR and transparency.
 */
package sellatix.cms.model;

/**
 * Layer-2 line of an XPL module
 *
 */
public interface IXPLLayer2LineModel extends IInterfaceModel {
        
	/**
	 * isNNI and the NNI VLAN list can throw InvalidOperation, so both calls can fail on some
	 * lines.
	 */
	public boolean isNNI() throws NoSuchInterface , InvalidOperation;
	public short[]getVlanListOnNNIPort() throws NoSuchInterface , InvalidOperation;
	public boolean isChannelGroup();
	
	public void setVlanList(short[] vlanList)throws ProvisionError, NoSuchInterface, WrongInterfaceType ;
	public void setQinQInfoFromNet(QinQSettings qinq)throws ProvisionError,NoSuchInterface, WrongInterfaceType, InvalidOperation, InvalidData ;
	public void removeSvlanFromQinQ(short svlan)throws ProvisionError, NoSuchInterface, WrongInterfaceType ;
	
	/**
	 * getCIR can throw NotSupportedOnEquipment, so callers must handle equipment that has no CIR.
	 */
	public int getCIR() throws NoSuchInterface, WrongInterfaceType, NotSupportedOnEquipment;
	public boolean isTransparent() throws NoSuchInterface, WrongInterfaceType;
}
