/*
 * Extends IPortModel with optical port queries: the TX, RX and PT type flags, role flags such as
 * line, band or channel port, the wavelength, MPO placement, the full path of port names and the
 * reverse port models.
 */
package sellatix.cms.model;

import java.util.List;

public interface IOpticsPortModel extends IPortModel
{
	public boolean isOptPortTypeTX();
	public boolean isOptPortTypeRX();
	public boolean isOptPortTypePT();
	public boolean isWavelengthSupported();
	public int getWaveLength() throws WrongPortType;
	
	public boolean isLinePort();
	public boolean isBandPort();
	public boolean isChannelPort();
	public boolean isOchncAddPort();
	public boolean isOchncDropPort();
	public boolean isOchncLinePort();
	
	public String getOptPortTypeString() throws NoSuchEquipment, WrongPortType;
	public List<String> getFullPortStringPath();
	
	/**
	 * getMPO and getPositionInMPO can throw for a missing or wrong-type port, while getMPOString
	 * declares no checked exception.
	 */
	public int getMPO()  throws NoSuchEquipment, WrongPortType;
	public String getMPOString();
	public int getPositionInMPO()  throws NoSuchEquipment, WrongPortType;
    public boolean isPassivePort();
    
    public IEntityModel[] getReversePortModels()
        throws NoSuchEquipment, WrongPortType, AbstractCmsNoSuchEntityException;
    
    public boolean isOptPortColorless();
}
