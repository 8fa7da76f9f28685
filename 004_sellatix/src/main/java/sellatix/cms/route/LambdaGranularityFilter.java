/*
 * Link filter for optical-channel circuits. LMP data links are checked by the data link itself and
 * seeded with its label sets. Other links get the granularity check and are rejected when either
 * end port equals an excluded port SRG of the active member. In both cases the requested optical
 * channel is then added to the link's source and destination label sets, so the method either
 * returns true or throws.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.LmpDataLinkNetLink;
import sellatix.util.LambdaLabel;

import java.util.Iterator;

// A LambdaGranularityFilter is a GranularityFilter that deals with circuits whose granularity
// corresponds to optical channels (lambdas).

public class LambdaGranularityFilter extends GranularityFilter {

	/**
	 * prefs and vcatFilter are assigned before PathFilterFactory.create receives this filter.
	 */
	public LambdaGranularityFilter(RoutePrefs prefs, VcatFilter vcatFilter) {
		this.prefs = prefs;
		this.vcatFilter = vcatFilter;
		prefs.getLog().getDebugLog().info("LambdaGranularityFilter: Created");
		pathFilter = PathFilterFactory.create(prefs, this);
	}

	public boolean isUsable(SptLink sptLink) throws xLinkNotUsable {
		// On this branch, rejection can only come from an exception thrown by the data link's
		// isUsable, because its return value is not checked.
		if (sptLink.getLink() instanceof LmpDataLinkNetLink) {
			LmpDataLinkNetLink lmpDataLink = (LmpDataLinkNetLink) sptLink.getLink();
			// check whether the LmpDataLink is usable
			lmpDataLink.isUsable(prefs, sptLink.getParentLink());
			// setup the LINK label set based on data link label set
			sptLink.setLabelSets(lmpDataLink.getSrcLabelSet(prefs.getCircuitSize(), prefs.getCircuitType()),
					lmpDataLink.getDstLabelSet(prefs.getCircuitSize(), prefs.getCircuitType()), prefs);
		} else {
			isUsableGranularityCheck(sptLink);
			prefs.getLog().getDebugLog().info("LambdaGranularityFilter: isUsable");
			Iterator i = prefs.getActiveMember().getExcludeSrgs().iterator();
			INetLink link = sptLink.getLink();
			// A port SRG is built for each end of the link, so a match on either end excludes the
			// link. Only PortSrg entries in the exclude list are compared; other SRG kinds are
			// ignored here.
			PortSrg s1 = new PortSrg(link.getSrc(), link.getSrcEntityIndex(), link.getSrcShelfNumber(), link
					.getSrcSlotNumber(), link.getSrcPortNumber());
			PortSrg s2 = new PortSrg(link.getDst(), link.getDstEntityIndex(), link.getDstShelfNumber(), link
					.getDstSlotNumber(), link.getDstPortNumber());

			while (i.hasNext()) {
				ISrg srg = (ISrg) i.next();
				if (srg instanceof PortSrg) {
					if (s1.equals(srg) || s2.equals(srg)) {
						throw new xLinkNotUsable("Link is in Exclude SRG list");
					}
				}
			}
		}
		ILabelSet ls1 = sptLink.getSrcLabelSet();
		ILabelSet ls2 = sptLink.getDstLabelSet();
		// Runs on both branches, adding the circuit's optical channel to whatever label sets the
		// link now holds.
		ls1.addLabel(new LambdaLabel(prefs.getcktOptChannel()));
		ls2.addLabel(new LambdaLabel(prefs.getcktOptChannel()));
		return true;
	}

}
