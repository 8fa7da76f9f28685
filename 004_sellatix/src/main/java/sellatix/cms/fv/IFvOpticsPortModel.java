/*
 * Extends IFvPortModel with optics-port queries: kind tests for OCH, passive, mesh, line and DC
 * ports, transmit or receive direction, MPO and wavelength. Several of these throw NoSuchEquipment
 * or WrongPortType.
 */
package sellatix.cms.fv;

import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.WrongPortType;

public interface IFvOpticsPortModel extends IFvPortModel{
	
	public boolean isOchType();
	public int getMPO() throws NoSuchEquipment, WrongPortType;
	
	public boolean isWavelengthSupported();
	public int getWaveLength() throws  WrongPortType;
	boolean isOptPortTypeTX();
	boolean isOptPortTypeRX();
	boolean isLineOptPort() throws   NoSuchEquipment, WrongPortType ;
	boolean isDCPort() throws NoSuchEquipment, WrongPortType;

	public boolean isPassivePort();
	public boolean isPPMeshPort();

	public String getOptPortTypeString() throws NoSuchEquipment, WrongPortType;

}
