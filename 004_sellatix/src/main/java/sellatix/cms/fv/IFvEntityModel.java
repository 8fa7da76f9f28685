/*
 * Declares an entity in the equipment tree: parent and children, shelf, slot and side, type and
 * index, alarm profile name, the owning node model and observer registration.
 * getDescendantsOfClassType filters the subtree by an int class type, and both child queries
 * return raw Lists.
 */
package sellatix.cms.fv;

import java.util.List;
import java.util.Observer;

public interface IFvEntityModel extends IFvModel {

	public IFvEntityModel getParentModel();
	public int getEqType();
	public List getChildren();
	public int getEntityIndex();
	public int getShelfId();
	public String getEqLabel();
	public IFvEntityModel getTheEntityModel();
	public int getSlot ();
	public void addObserver(Observer aObserver);
	public void deleteObserver(Observer aObserver);
	public int getSide();
	public String getSideString() ;
	public String getAlarmProfileName();	
	
	public IFvNodeModel getIFVNodeModel();

	public List getDescendantsOfClassType(int aClassType);
}
