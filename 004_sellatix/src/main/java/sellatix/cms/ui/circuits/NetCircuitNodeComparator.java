/*
 * Orders circuit nodes by the names of their node models using case-sensitive String.compareTo; a
 * null name on either side throws NullPointerException.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuitNode;

import java.util.Comparator;

class NetCircuitNodeComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		final INetCircuitNode n1 = (INetCircuitNode)o1;
		final INetCircuitNode n2 = (INetCircuitNode)o2;
		//get node name and compare
		final String s1 = n1.getNodeModel().getName();
		final String s2 = n2.getNodeModel().getName();

		return s1.compareTo(s2);
	}
}
