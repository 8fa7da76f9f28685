package sellatix.cms.fv.net;

import java.util.Collection;
import java.util.Observable;

/**
 * The network as the functional network map sees it (implemented by the topology's network): its
 * elements and links, and the notifiers telling about new elements, links and topologies.
 */
public interface IFvNetworkModel {
	public Collection getAllElements();

	public Collection getNetLinks();

	public IFvNetElement findIFvNetElem(int nodeId);

	public IFvNetLink findTheReverseLink(IFvNetLink link);

	public Observable getNetElementCreationNotifier();

	public Observable getNetLinkCreationNotifier();

	public Observable getTopologyCreationNotifier();

	public boolean isNetElementCreationNotifier(Observable o);

	public boolean isNetLinkCreationNotifier(Observable o);

	public boolean isTopologyCreationNotifier(Observable o);
}
