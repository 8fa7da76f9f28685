/*
 * Collects the path segments of one concatenation member and merges other members' results into
 * them. A matching segment takes another member's primary as its alternate, and a DRI member's
 * primary is attached as the DRI of the first segment whose primary links touch its end nodes.
 * getSpans flattens the primary, alternate and DRI spans of every segment in segment order. The
 * owning DropPath supplies the route prefs used for DRI peer lookup.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

import java.util.Iterator;
import java.util.LinkedList;

// A MemberPath represents the path segments, with their primary and alternate links, for a particular
// member of a virtual concatenation drop.

public class MemberPath {

	private DropPath dropPath;
	private LinkedList pathSegments;
	private MemberPrefs memberPrefs;

	public MemberPath(DropPath dropPath) {
		this.dropPath = dropPath;
		pathSegments = new LinkedList();
	}

	public void addPathSegments(LinkedList pathSegmentList) {
		for (Iterator i = pathSegmentList.iterator(); i.hasNext();) {
			PathSegment segment = (PathSegment) i.next();
			addPathSegment(segment);
		}
	}

	public void addPathSegment(PathSegment pathSegment) {
		pathSegments.add(pathSegment);
	}

	public LinkedList getPathSegments() {
		return pathSegments;
	}

	/**
	 * Spans are appended segment by segment as primary, then alternate, then DRI, so the spans of
	 * one segment stay together.
	 */
	public LinkedList getSpans() {
		LinkedList spans = new LinkedList();
		for (Iterator i = pathSegments.iterator(); i.hasNext();) {
			PathSegment pathSegment = (PathSegment) i.next();
			spans.addAll(pathSegment.getPrimary());
			spans.addAll(pathSegment.getAlternate());
			spans.addAll(pathSegment.getDri());
		}
		return spans;
	}

	/**
	 * Only the first segment of the given path is used. The first own segment that shares its
	 * source or destination (compared by identity), or that runs between the DRI peers of its
	 * ends, takes its primary as alternate, and the method returns. Otherwise the segment is
	 * appended. Example: own segments A-B and B-C with an incoming segment A-D; A-B matches on
	 * source and gets A-D's primary as alternate.
	 */
	public void updatePathSegment(MemberPath memberPath) {
		PathSegment memberPathSegment = (PathSegment) memberPath.getPathSegments().getFirst();
		// findDriPeer may return null; the peer test applies only when both peers are non-null.
		INetElement driSrc = dropPath.getCircuitPath().getRoutePrefs().getActiveMember().findDriPeer(memberPathSegment
				.getSrc());
		INetElement driDst = dropPath.getCircuitPath().getRoutePrefs().getActiveMember().findDriPeer(memberPathSegment
				.getDst());

		Iterator i = getPathSegments().iterator();
		while (i.hasNext()) {
			PathSegment memberGroupPathSegment = (PathSegment) i.next();
			// a segment sharing an end, or ending at the DRI peers, takes this member's primary as its alternate
			if (memberGroupPathSegment.getSrc() == memberPathSegment.getSrc()
					|| memberGroupPathSegment.getDst() == memberPathSegment.getDst()) {
				memberGroupPathSegment.setAlternate(memberPathSegment.getPrimary());
				return;
			} else if (driSrc != null && memberGroupPathSegment.getSrc().equals(driSrc) && driDst != null
					&& memberGroupPathSegment.getDst().equals(driDst)) {
				memberGroupPathSegment.setAlternate(memberPathSegment.getPrimary());
				return;
			}
		}
		addPathSegment(memberPathSegment);
	}

	/**
	 * Attaches the DRI path's primary to the first segment whose primary links touch the DRI
	 * source at either end. If no link touches it, nothing changes.
	 */
	public void addDriPathSegment(MemberPath driMemberPath) {
		PathSegment driPathSegment = (PathSegment) driMemberPath.getPathSegments().getFirst();
		INetElement driSrc = driPathSegment.getSrc();
		Iterator segmentItr = getPathSegments().iterator();
		while (segmentItr.hasNext()) {
			PathSegment segment = (PathSegment) segmentItr.next();
			Iterator linkItr = segment.getPrimaryLinks().iterator();
			while (linkItr.hasNext()) {
				INetLink link = (INetLink) linkItr.next();
				if (link.getSrc().equals(driSrc) || link.getDst().equals(driSrc)) {
					// search the whole segmentItr list to find the location to connect the entrance of this DRI
					segment.setDri(driPathSegment.getPrimary());
					return;
				}
			}
		}
	}

	/**
	 * Works like addDriPathSegment but also matches links touching the DRI destination, so a
	 * secondary that meets the path only at its far end still gets attached.
	 */
	public void addBlsrDriSecondary(MemberPath driMemberPath) {
		PathSegment driPathSegment = (PathSegment) driMemberPath.getPathSegments().getFirst();
		INetElement driSrc = driPathSegment.getSrc();
		INetElement driDst = driPathSegment.getDst();
		Iterator segmentItr = getPathSegments().iterator();

		while (segmentItr.hasNext()) {
			PathSegment segment = (PathSegment) segmentItr.next();
			Iterator linkItr = segment.getPrimaryLinks().iterator();
			while (linkItr.hasNext()) {
				INetLink link = (INetLink) linkItr.next();
				if (link.getSrc().equals(driSrc) || link.getDst().equals(driSrc) || link.getSrc().equals(driDst)
						|| link.getDst().equals(driDst)) {
					segment.setDri(driPathSegment.getPrimary());
					return;
				}
			}
		}
	}

	/**
	 * The constructor does not set this, so getMemberPrefs returns null until this is called.
	 */
	public void setMemberPrefs(MemberPrefs memberPrefs) {
		this.memberPrefs = memberPrefs;
	}

	public MemberPrefs getMemberPrefs() {
		return memberPrefs;
	}

	public String prettyString() {
		String s = "\n\t\tMember Path: ";
		Iterator i = pathSegments.iterator();
		while (i.hasNext()) {
			PathSegment pathSegment = (PathSegment) i.next();
			s += pathSegment.prettyString();
		}
		return s;
	}

}
