/*
 * Read-only pair of a descriptor string and an arbitrary object, both fixed at construction.
 */
package sellatix.cms.ncp;

public final class SrgViolation
{
	public SrgViolation(String descriptor, Object vioObject)
	{
		this.descriptor = descriptor;
		this.vioObject = vioObject;
	}

	public String getDescriptor() { return(descriptor); }
	public Object getViolationObject() { return(vioObject); }

	private String descriptor;
	private Object vioObject;
}
