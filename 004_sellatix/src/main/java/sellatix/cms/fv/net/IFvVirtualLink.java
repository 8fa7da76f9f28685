/*
 * Declares a network link that also reports source and destination entity indexes.
 */
package sellatix.cms.fv.net;

public interface IFvVirtualLink extends IFvNetLink {

	public int getSrcEntityIndex();

	public int getDstEntityIndex();

}
