package sellatix.cms.model.blsr;

/**
 * Class of BlsrSanityCheckException thrown during attempt to provision
 * a BLSR on a node that is down.
 */

public class NodeUnreachableException extends BlsrSanityCheckException
{
	private BlsrNode[] down;
	
	public NodeUnreachableException(BlsrNode[] down, String blsrTerm)
	{
		// The message names no node; the unreachable nodes come from getBlsrNodes.
		super("An attempt was made to provision a "+blsrTerm+" on a node that is down.");
		this.down = down;
	}
	
	public BlsrNode[] getBlsrNodes() 
	{
		return down;
	}
}
