package sellatix.cms.model.blsr;

import java.util.Set;

/**
 * Class of BlsrSanityCheckException holding the nodes that have ports
 * in a protection group.
 */

public class PortsInProtectionGroupException extends BlsrSanityCheckException
{
	private Set badNodes;
	
	public PortsInProtectionGroupException(Set badNodes)
	{
		// No message goes to the superclass, so toString gives the text.
		this.badNodes = badNodes;
	}

	public BlsrNode[] getBlsrNodes()
	{
		// Every element must be a BlsrNode, or toArray throws ArrayStoreException.
		return (BlsrNode[])badNodes.toArray(new BlsrNode[0]);
	}
	
	public String toString()
	{
		return "The nodes that have ports that are part of a protection group are: " + badNodes.toString() + ".";
	}

}
