/*
 * Circuit identifier built from a node id and a unique part, also exposed as one long through
 * longValue.
 */
package sellatix.cms.model;

import java.io.Serializable;

public interface ICircuitId extends Serializable {
	public int getNodeId();

	public void setNodeId (int nodeid);

	public IUniqueCktIdPart getUniquePart ();

	public void setUniquePart (IUniqueCktIdPart uniquepart);

	public long longValue ();

	public boolean equals (Object other);
}
