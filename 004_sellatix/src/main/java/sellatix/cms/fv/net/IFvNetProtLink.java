package sellatix.cms.fv.net;

/**
 * A network link that can belong to a BLSR ring (implemented by NetLink).
 */
public interface IFvNetProtLink extends IFvNetLink {
	public boolean inBLSR();
}
