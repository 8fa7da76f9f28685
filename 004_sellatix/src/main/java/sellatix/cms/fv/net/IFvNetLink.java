package sellatix.cms.fv.net;

import java.util.Observer;

import sellatix.util.IHoNum;

/**
 * A network link as the functional network map sees it (implemented by the topology's links): its
 * ends, their ports, its kind and protection, and its reverse link.
 */
public interface IFvNetLink {
	public void addObserver(Observer o);

	public void deleteObserver(Observer o);

	public IFvNetElement getSource();

	public IFvNetElement getDestination();

	public int getSrcEntityIndex();

	public int getDstEntityIndex();

	public int getSrcSlotNumber();

	public int getDstSlotNumber();

	public int[] getSrcPortNumber();

	public int[] getDstPortNumber();

	public IHoNum getSrcHo();

	public IHoNum getDstHo();

	public IFvLinkModel getTheLinkModel();

	public IFvNetLink getReverseLink();

	public int getLinkType();

	public int getProtectionType();

	public int getEndProtectionSwitchState(boolean srcEnd);

	public boolean isDeleted();

	public boolean isVirtual();

	public boolean isPca();

	public boolean isLAP();

	public boolean isLOTunnel();

	public boolean isLOCapable();

	public boolean isSdccLink();

	public String prettyString();
}
