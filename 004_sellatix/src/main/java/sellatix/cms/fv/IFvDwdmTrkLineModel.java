/*
 * Narrows IFvInterfaceModel with two boolean line role queries.
 */
package sellatix.cms.fv;

public interface IFvDwdmTrkLineModel extends IFvInterfaceModel
{
	boolean isProtectLine();
	
	public boolean isInterlink();
}
