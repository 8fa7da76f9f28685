/*
 * Tracks which of a fixed number of slots are in use, and notifies observers with DELETED once a
 * deleting update leaves no slot in use.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.util.IObservable;

public class YCircuitNodeController extends CmsObservable implements IObservable {
	
	boolean  [] inUse;
	int  size;

	public YCircuitNodeController(int size) {
		inUse = new boolean[size];
		this.size = size;
		initInUseList();    
	}

	private void initInUseList() 
	{
		for (int i = 0; i < size; i++) 
			inUse[i] = false;
	}
    
	public boolean isRequired() 
	{	
		for (int i = 0; i < size; i++) 
			if (inUse[i]) 
				return true;
		return false;
	}	
    
	/**
	 * idx must be in 0..size-1; with delete false, destroy is never triggered, even if every slot
	 * ends up free.
	 */
	public void setInUse(int idx, boolean state, boolean delete) 
	{
		inUse[idx] = state;
		if (delete && !isRequired()) 
			destroy();
	}
    
	public void destroy() 
	{
		setChanged();
		notifyObservers(ModelUpdateType.DELETED);
	}  

}
