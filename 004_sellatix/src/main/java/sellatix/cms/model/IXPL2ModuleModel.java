package sellatix.cms.model;

import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;

/**
 * XPL card module, which can act either as a layer 2 switch or as an Ethernet to SONET converter.
 */
public interface IXPL2ModuleModel extends IModuleModel {

	/**
	 * return if the module is a L2 switch or Ethernet to SONET converter
	 *@return boolean 'true' if the module is an L2 switch, 'false' otherwise
	 */
	public boolean isL2Switch();

	/**
	 * Returns the Layer-2 Ethernet line of this module.
	 * @param lineIndex
	 * @return
	 */

	public IXPLLayer2LineModel getXPL2Layer2EtherLines(int lineIndex);

	/**
	 * Builds the QinQ settings pane for a pair of lines or for one line and VLAN.
	 */
	public Pane getQinQPlugin(TabbedView tabbedView,short lin1,short line2,QinQSettings type);
	public Pane getQinQPlugin(TabbedView tabbedView,IXPLLayer2LineModel model,short vlanId,QinQSettings type);

	/**
	 * Returns the card's VLAN database, which setVlanDb replaces with the given list.
	 */
	public IVlanInfo[] getVlanDb();
	/**
	 * Setting the VLAN database can fail if the card lacks the feature or is absent.
	 */
	public void setVlanDb(IVlanInfo[] vlansList) throws ProvisionError, FeatureUnsupported, NoSuchEquipment;

	/**
	 * To determine whether FRP master card.
	 * @return boolean   'true' If FRP master 'false' No.
	 */
	public boolean isFrpMasterCard();


	/**
	 * returns if FRP protocol enabled
	 * @return boolean   'true' if FRP enabled /'false' if FRP disabled
	 */
	public boolean isFrpEnabled();

	/**
	 * Lists the maintenance domains, and can fail with ProvisionError.
	 */
	public IDomainProfileInfo[] getMaintenanceDomains()  throws ProvisionError;
	/**
	 * create a maintenance domain
	 * @param domain
	 * @throws ProvisionError
	 */
	public void createMaintenanceDomain(IDomainProfileInfo domain) throws ProvisionError;
	/**
	 * remove a maintenance domain
	 * @param domain
	 * @throws ProvisionError
	 */
	public void removeMaintenanceDomain(IDomainProfileInfo domain) throws ProvisionError;


	/**
	 * add a maintenance association profile
	 * @param maProfileInfo
	 * @throws ProvisionError
	 */
	public void addMAProfile(IMAProfileInfo maProfileInfo) throws ProvisionError;
	/**
	 * modify a maintenance association profile
	 * @param oldMaProfile
	 * @param newMaProfile
	 * @throws ProvisionError
	 */
	public void modifyMAProfile(IMAProfileInfo oldMaProfile, IMAProfileInfo newMaProfile) throws ProvisionError;
	/**
	 * remove a maintenance association profile
	 * @param maProfile
	 * @throws ProvisionError
	 */
	public void removeMAProfile(IMAProfileInfo maProfile) throws ProvisionError;
	/**
	 * get all mainenace association profiles
	 * @return IMAProfileInfo[]
	 * @throws ProvisionError
	 */
	public IMAProfileInfo[] getAllMAProfiles() throws ProvisionError;


}
