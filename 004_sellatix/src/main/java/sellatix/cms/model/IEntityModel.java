package sellatix.cms.model;

import sellatix.cms.fv.IFvEntityModel;
import sellatix.util.ILoNum;

import java.util.List;

/**
 * Represents an entity in the device model
 */


public interface IEntityModel extends IModel, IFvEntityModel {
	/**
	 * @return The EntityModel's parent node model.
	 */
	public INodeModel getNodeModel();

	/**
	 * @return The global entity index of this EntityModel
	 */
	public @Override int getEntityIndex();
	
	/**
	 * @return The entity index (of this model) within the type of
	 * its generic ancestor (the NE entity is by definition the
	 * generic ancestor of all entities). The top entity in the
	 * shelf is special in the sense that it uses its position
	 * in the shelf instead.
	 */
	public @Override int getIndex();
	
	/**
	 * @return The EntityModel's module model.
	 */
	public IModuleModel getModuleModel();
	
	/**
	 * @return The IEntityModel's slot number
	 */
	public @Override int getSlot();
	
	/**
	 * @return The IEntityModel's port number
	 */
	public int getPort();
	
	/**
	 * @return The IEntityModel's user defined label
	 */
	public @Override String getEqLabel();
	
	/**
	 * Sets the IEntityModel's user defined label
	 * @param label new name to set IEntityModel to 
	 */
	public void setEqLabel(String label);
	
	/**
	 * @return The IEntityModel's equipment type
	 *
	 * @see IEntityType for the list of possible equipment types.
	 */
	public @Override int getEqType();
	
	/**
	 * @return The IEntityModel's equipment type name
	 */
	public String getEqTypeName();
	
	
	/**
	 * @return The IEntityModel's parent
	 */
	public IEntityModel getParent();
	
	/**
	 * @return The IEntityModel's position in it parent entity
	 */
	public int getPositionInParent();
	
	/**
	 * @return List of IEntityModels that are either immediate or non-immediate
	 *         children IEntityModel of the calling IEntityModel
	 */
	public @Override List getChildren();
	
	
	/**
	 * @return Array List of Optic Channel Model of this IEntityModel
	 */
	public List getMfgEntities();
	
	/**
	 * @return List of IEntityModels that are non-immediate children and
	 *         have the specified genClass
	 */
	public @Override List getDescendantsOfClassType(int genClass);


	/**
	 * @return List of all IEntityModels that are descendants of this entity who's
	 * equipment type matches the requested equipment type.
	 */
	public List getDescendantsOfEqType(int eqType);

	/**
	 * @param classType the classType of the ancestor entity
	 * @return The ancestor IEntityModel that has the specified genclass
	 */
	public IEntityModel getAncestorOfClassType(int classType);

	/**
	 * The parameter is named classType, but it holds an equipment type.
	 */
	public IEntityModel getAncestorOfEqType(int classType);

	/** Returns a string form the aid of the IEntityModel, using
	 *  TL1 conventions. Exception messages in all parts of the
	 * software rely on obtaining aids this way. Do not change any code
	 * of this method without checking the effects in filtering. The aid
	 * should be of the form
	 * <p>NE.MOD.ENT <br>
	 */

	public @Override String toString();
	/**
	 * Short form of the aid, used for balloon tips.
	 */
	public String toShortString();	// for ITM baloon tips

	/**
	 * @return The generic class
	 */
	public int getGenericClass();

	public int getMediumType();

	public int getPayloadType();

	/**
	 * maxHoLo selects the high order level for which the low order maximum is returned.
	 */
	public ILoNum getMaxLo(int maxHoLo);

	public int getMaxVt();

	/**
	 * @return the protect entity of the current entity. A null reference if not protected
	 */
	public IEntityModel isProtected();

	/**
	* @return Returns a list of AICs that are provisioned on this entity
	*/
	public List getConnectionsList();

	/**
	* @return The alarm profile name associated with this entity
	*/
	public @Override String getAlarmProfileName();
	/**
	* Sets the alarm profile applicable for this entity model
	* @param AlarmProfileName	The profile name.
	*/
	public void setAlarmProfileName (String AlarmProfileName)
	throws InvalidUpperBound;

	/**
	 * When true, alarms on this entity are suppressed.
	 */
	public boolean getSuppressAlarms();
	public void setSuppressAlarms(boolean val);

	// returns true if this equipment supports PG with the passed IEntityModel 
	public boolean isCompatiblePGEntity (IEntityModel entityModel);

	/**
	 * These check whether the entity sits on a portless port, or on a pair of portless ports
	 * shared with the given entity.
	 */
	public boolean onPortlessPort();
	public boolean onPairPortlessPorts (IEntityModel entityModel);
	public boolean conditionExist (String condition);

	public @Override int getShelfId();

	/**
	 * Only meaningful for packet map equipment.
	 */
	public boolean inRPRMode();				// for Packet Map eqpts

	/**
	 * Returns the Y-cable peer, or null when not Y-cable protected. This mirrors isProtected().
	 */
	public IEntityModel isYCableProtected();
	public @Override int getSide();
}
