/*
 * Holds a member group's bandwidth code and member count together with a single MemberPrefs. Log
 * and source queries are forwarded to the owning DropPrefs. The copy constructor binds the copy to
 * a new DropPrefs and builds its member prefs from the source's, tied to the new group.
 */
package sellatix.cms.route;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.topo.INetElement;

// A MemberGroupPrefs object contains the routing preferences of a virtual concatenation member group.

public class MemberGroupPrefs {

	private int memberBandwidth;
	private int numMembers;
	private DropPrefs dropPrefs;
	private MemberPrefs memberPrefs;

	public MemberGroupPrefs(DropPrefs dropPrefs) {
		this.dropPrefs = dropPrefs;
		// By default there is one member with bandwidth code 29; prettyString passes this code to
		// CircuitSize.getCircuitSize for display.
		memberBandwidth = 29;
		numMembers = 1;
		memberPrefs = new MemberPrefs(this);
	}

	public MemberGroupPrefs(MemberGroupPrefs copyFrom, DropPrefs dropPrefs) {
		this.dropPrefs = dropPrefs;
		memberBandwidth = copyFrom.memberBandwidth;
		numMembers = copyFrom.numMembers;
		// Passing this makes the new MemberPrefs refer back to the copy rather than to copyFrom.
		memberPrefs = new MemberPrefs(copyFrom.memberPrefs, this);
	}

	/**
	 * Always 1, whatever the stored fields hold.
	 */
	public int getGranularity() {
		return 1;
	}

	public void setMemberBandwidth(int value) {
		memberBandwidth = value;
	}

	public int getMemberBandwidth() {
		return memberBandwidth;
	}

	public void setMemberCount(int value) {
		numMembers = value;
	}

	public int getMemberCount() {
		return numMembers;
	}

	public MemberPrefs getMemberPrefs() {
		return memberPrefs;
	}

	/**
	 * Because a group has only one MemberPrefs, that one is always the active member.
	 */
	protected MemberPrefs getActiveMember() {
		return getMemberPrefs();
	}

	public RouteLog getLog() {
		return dropPrefs.getLog();
	}

	protected INetElement getSrc() {
		return dropPrefs.getSrc();
	}

	public String prettyString() {
		String s = "\n\t\tGroup Preferences: ";
		s += "\n\t\tNumber of members: " + getMemberCount();
		s += "\n\t\tEach Member Bandwidth: " + CircuitSize.getCircuitSize(getMemberBandwidth()).toString();
		s += getMemberPrefs().prettyString();
		return s;
	}

	public DropPrefs getDropPrefs() {
		return dropPrefs;
	}

}
