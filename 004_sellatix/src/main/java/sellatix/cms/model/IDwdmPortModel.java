/*
 * DWDM port model adding in-service and out-of-service control, optical, protection and
 * termination queries, and a regen peer lookup; Y-cable working and protect ends come back as
 * entity indexes, not models.
 */
package sellatix.cms.model;

import sellatix.cms.fv.IFvDwdmPortModel;

public interface IDwdmPortModel extends IPortModel, IFvDwdmPortModel { 
	
	public boolean isPortIS();
	
	public void setPortIS();
	
	public void setPortOOS();
	
	public boolean isOptical();
	
	public boolean hasOpticalProtection();
	
	public int getOptChannel();
	public IElementModel getElementModel()
            throws AbstractCmsNoSuchElementException;

	public boolean hasYCableProtection();

	public int getYCableWorkingEntityIndex();

	public int getYCableProtectEntityIndex();

	public boolean isSonetDccTermination();

	public boolean isGccTermination();
	
	public IEntityModel getRegenPeerLineModel();
	
}
