/*
 * Holds a node's VCAT terminations. It lists the HO and LO kinds, creates either kind, and finds
 * entities available for each. Every create call takes a circuit id, a rate and
 * IVcatTermAttributes.
 */
package sellatix.cms.model;

public interface IVcatTermModels extends IModel {

    public INodeModel getNodeModel();
	public IHoVcatTermModel[] getHoVcatTermModels();
	public ILoVcatTermModel[] getLoVcatTermModels();

	/**
	 * Each create method has an overload that adds customCktName. Only those overloads can throw
	 * InvalidCircuitName.
	 */
	public IHoVcatTermModel createHoVcatTerm(ICircuitId circuitId, int rate, IVcatTermAttributes attributes, short protectionNumMem)
					throws Busy, VcatExists, NoSuchEquipment, InvalidVcatMode, AsymVcatNotSupported, PathWidthNotsupported, CcatCircuitsExistsOnPort, InvalidNumOfMembers, VcatNotSupported, UniDirVcatNotSupported;

public IHoVcatTermModel createHoVcatTerm(ICircuitId circuitId, int rate, IVcatTermAttributes attributes, short protectionNumMem, String customCktName)
		throws Busy, VcatExists, NoSuchEquipment, InvalidVcatMode, AsymVcatNotSupported, PathWidthNotsupported, CcatCircuitsExistsOnPort, InvalidNumOfMembers, VcatNotSupported, UniDirVcatNotSupported, InvalidCircuitName;
	
	/**
	 * LO creators take protectionNumMem as an int, while HO creators take a short. A count above
	 * Short.MAX_VALUE therefore fits only the LO forms.
	 */
	public ILoVcatTermModel createLoVcatTerm(ICircuitId circuitId, int rate, IVcatTermAttributes attributes, int protectionNumMem)
					throws Busy, VcatExists, NoSuchEquipment, InvalidVcatMode, AsymVcatNotSupported, PathWidthNotsupported, CcatCircuitsExistsOnPort, InvalidNumOfMembers, VcatNotSupported, UniDirVcatNotSupported;
	
	public ILoVcatTermModel createLoVcatTerm(ICircuitId circuitId, int rate, IVcatTermAttributes attributes, int protectionNumMem, String customCktName)
			throws Busy, VcatExists, NoSuchEquipment, InvalidVcatMode, AsymVcatNotSupported, PathWidthNotsupported, CcatCircuitsExistsOnPort, InvalidNumOfMembers, VcatNotSupported, UniDirVcatNotSupported, InvalidCircuitName;

	/**
	 * The availability lookups mirror the creators: HO takes a short protectionNumMems, and LO
	 * takes an int numMems.
	 */
	public IEntityModel[] getAvailEntitiesForHoVcat(IVcatTermAttributes attribs, short protectionNumMems);
	public IEntityModel[] getAvailEntitiesForLoVcat(IVcatTermAttributes attribs, int numMems);

}
