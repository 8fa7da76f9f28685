/*
 * Pairs a module with a tab flag and an order id so a list of modules can be sorted and shown by
 * the module's name.
 */
package de.garnetec.keytool.gui;

import de.garnetec.keytool.modules.ModulManagementIf;

class ModuleWrapper implements Comparable
{
	public ModulManagementIf module;
	public boolean hasTab = false;
	public int orderId = -1;

	
	public ModuleWrapper(ModulManagementIf module, boolean hasTab, int orderId)
	{
		this.module = module;
		this.hasTab = hasTab;
		this.orderId = orderId;
	}

	
	/**
	 * Sorts by orderId ascending and, on equal ids, by module name; e.g. ids 2 and 5 give -1,
	 * while two wrappers with id 3 compare by name. A non-ModuleWrapper argument throws
	 * ClassCastException.
	 */
	public int compareTo(Object obj)
	{
		int retVal = 0;
		
		ModuleWrapper moduleWrapper = (ModuleWrapper) obj;
		
		if (this.orderId == moduleWrapper.orderId)
			retVal = module.getModuleName().compareTo(moduleWrapper.module.getModuleName());
		else
		{
			retVal = new Integer(this.orderId).compareTo(new Integer(moduleWrapper.orderId));
		}
		return retVal;
	}

	
	public String toString()
	{
		return module.getModuleName();
	}
}
