package sellatix.cms.fv.net;

/**
 * A span of a circuit as the functional view sees it (implemented by NetCircuitSpan): the network
 * link it runs on.
 */
public interface IFVCircuitSpan {
	public IFvNetLink getIFvLink();
}
