/*
 * Minimal event contract exposing only one int node id.
 */
package sellatix.cms.fv;

public interface IFvEventInfo
{
	public int  getNodeId();
}
