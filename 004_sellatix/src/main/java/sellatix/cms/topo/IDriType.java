/*
 * Integer codes for DRI types; unknown is -1, the others 1 to 3.
 */
package sellatix.cms.topo;

public interface IDriType
{
	public final static int unknown = -1;
	public final static int traditional = 1;
	public final static int integrated = 2;	
	public final static int halfTraditional = 3;
}
