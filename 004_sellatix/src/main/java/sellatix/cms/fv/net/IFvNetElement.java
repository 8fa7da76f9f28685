package sellatix.cms.fv.net;

import java.util.Observer;

/**
 * A network element as the functional network map sees it (implemented by the topology's
 * network elements): its names, its node and whether it is the topology host.
 */
public interface IFvNetElement {
	public void addObserver(Observer o);

	public void deleteObserver(Observer o);

	public String getName();

	public String getHostName();

	public IFvNetNode getNetworkNode();

	public boolean isTopoHost();
}
