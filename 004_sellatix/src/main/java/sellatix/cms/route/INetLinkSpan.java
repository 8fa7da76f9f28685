package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

// NetLinkSpan represents the span of a network resource used by a circuit. In
// many cases, the span will be the whole link. In protected circuits, it may
// only be part of a link or it may span multiple links.

public interface INetLinkSpan {

	/**
	 * Link whose resources this span uses; a span may cover only part of it, or more than one
	 * link.
	 */
	public INetLink getLink();

	public INetElement getSrc();

	public INetElement getDst();

	public INetLink getReverseLink();

	public IHoNum getSrcHoNum();

	public IHoNum getDstHoNum();

	public ILoNum getLoNum();

	public void setLoNum(ILoNum loNum);

	public boolean getOmni();

	public boolean isSecondaryCircuit();

	public void setSecondaryCircuit(boolean secondaryCircuit);

	public void setOmni(boolean omni);

	/**
	 * Checks the link only in this span's direction.
	 */
	public boolean isRelevantLink(INetLink link); // in this direction

	public boolean getSourceRing();

	public void setSourceRing(boolean sourceRing);

	/**
	 * Protection role is a plain int; setProtectionRole accepts any value.
	 */
	public int getProtectionRole();

	public void setProtectionRole(int protectionRole);

	public String prettyString();

}
