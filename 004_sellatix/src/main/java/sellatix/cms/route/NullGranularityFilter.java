/*
 * Granularity filter that checks a candidate link only against the active member's exclude SRG
 * list and skips capacity and label checks. For each listed SRG it builds SRGs of a matching kind
 * for both ends of the link and throws xLinkNotUsable on the first match. It then runs the link's
 * own usability check. Finally it gives the link a one-label dummy set, so later routing stages
 * treat it as available.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.ServerTrailLink;
import sellatix.util.DummyLabel;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;

import java.util.Iterator;

public class NullGranularityFilter extends GranularityFilter {
    /**
     * prefs and vcatFilter are assigned before PathFilterFactory.create runs, because the factory
     * receives this filter along with prefs.
     */
    public NullGranularityFilter(RoutePrefs prefs, VcatFilter vcatFilter) {
        super();
        this.prefs = prefs;
        this.vcatFilter = vcatFilter;

        prefs.getLog().getDebugLog().info("NullGranularityFilter: Created");
        pathFilter = PathFilterFactory.create(prefs, this);
    }

    public boolean isUsable(SptLink sptlink) throws xLinkNotUsable {
        prefs.getLog().getDebugLog().info("NullGranularityFilter: isUsable");

        // An empty exclude list skips every SRG test, and only the link's own check and the dummy
        // labels remain.
        Iterator sit = prefs.getActiveMember().getExcludeSrgs().iterator();
        INetLink link = sptlink.getLink();

        while (sit.hasNext()) {
            ISrg srg = (ISrg) sit.next();

            // For a listed LabelSrg, the link type decides what is built: type 2 gives LabelSrgs
            // carrying the Ho number, and every other type gives PortSrgs from entity index,
            // shelf, slot and port.
            if (srg instanceof LabelSrg) {
                Object lsrg1 = null;
                Object lsrg2 = null;

                // link type 2: label srg
                if (link.getLinkType() == 2) {
                    lsrg1 =
                        new LabelSrg(
                            link.getSrc(),
                            link.getSrcShelfNumber(),
                            link.getSrcSlotNumber(),
                            link.getSrcPortNumber(),
                            link.getSrcHo());
                    lsrg2 =
                        new LabelSrg(
                            link.getDst(),
                            link.getDstShelfNumber(),
                            link.getDstSlotNumber(),
                            link.getDstPortNumber(),
                            link.getDstHo());
                }
                // Physical port srg
                else {
                    lsrg1 =
                        new PortSrg(
                            link.getSrc(),
                            link.getSrcEntityIndex(),
                            link.getSrcShelfNumber(),
                            link.getSrcSlotNumber(),
                            link.getSrcPortNumber());
                    lsrg2 =
                        new PortSrg(
                            link.getDst(),
                            link.getDstEntityIndex(),
                            link.getDstShelfNumber(),
                            link.getDstSlotNumber(),
                            link.getDstPortNumber());
                }

                // The test passes if either endpoint matches, so one excluded end is enough to
                // reject the link.
                if (lsrg1.equals(srg) || lsrg2.equals(srg)) {
                    throw new xLinkNotUsable("Link is in Exclude SRG list");
                }
            } else if (srg instanceof HoLoSrg && link.getLinkType() == 9) {
                // Server trail link: compare against the start of the label pool
                ServerTrailLink stl = (ServerTrailLink) link;
                // A HoLoSrg is tested only on type 9 links, which are cast to ServerTrailLink; the
                // source pool start label is the value compared.
                ILabel startLabel = stl.getPrefs().getSrcPoolStart();
                IHoLoNum sstart = null;
                IHoLoNum dstart = null;

                // A bare Ho start is wrapped with a null Lo, and its destination comes from
                // getDstHo. A HoLo start keeps its Lo and maps both parts through getDstHoLo.
                if (startLabel instanceof IHoNum) {
                    IHoNum shst = (IHoNum) startLabel;
                    sstart = HoLoFactory.createHoLoNum(shst, null);
                    dstart = HoLoFactory.createHoLoNum(stl.getDstHo(shst), null);
                } else {
                    sstart = (IHoLoNum) startLabel;
                    dstart = stl.getDstHoLo(sstart.getHoNum(), sstart.getLoNum());
                }

                HoLoSrg srg1 =
                    new HoLoSrg(
                        link.getSrc(),
                        link.getSrcEntityIndex(),
                        link.getSrcShelfNumber(),
                        link.getSrcSlotNumber(),
                        link.getSrcPortNumber(),
                        sstart);
                HoLoSrg srg2 =
                    new HoLoSrg(
                        link.getDst(),
                        link.getDstEntityIndex(),
                        link.getDstShelfNumber(),
                        link.getDstSlotNumber(),
                        link.getDstPortNumber(),
                        dstart);

                if (srg1.equals(srg) || srg2.equals(srg)) {
                    throw new xLinkNotUsable("Link is in Exclude SRG list");
                }
            }
            // Physical port srg
            else if (srg instanceof PortSrg) {
                PortSrg psrg1 =
                    new PortSrg(
                        link.getSrc(),
                        link.getSrcEntityIndex(),
                        link.getSrcShelfNumber(),
                        link.getSrcSlotNumber(),
                        link.getSrcPortNumber());
                PortSrg psrg2 =
                    new PortSrg(
                        link.getDst(),
                        link.getDstEntityIndex(),
                        link.getDstShelfNumber(),
                        link.getDstSlotNumber(),
                        link.getDstPortNumber());

                if (psrg1.equals(srg) || psrg2.equals(srg)) {
                    throw new xLinkNotUsable("Link is in Exclude SRG list");
                }
            } else if (srg instanceof NodeSrg && prefs.getCircuitType() == 16) {
                // Both ends are built with direction 3, so under NodeSrg.equals they match only
                // listed NodeSrgs whose direction is also 3. This test runs only when the circuit
                // type is 16.
                NodeSrg nsrg1 = new NodeSrg(link.getSrc(), 3);
                NodeSrg nsrg2 = new NodeSrg(link.getDst(), 3);

                if (nsrg1.equals(srg) || nsrg2.equals(srg)) {
                    throw new xLinkNotUsable("Link is in Exclude SRG list");
                }
            }
        }

        // This runs only after every exclude SRG has been passed, and the parent link is handed on
        // with the preferences.
        sptlink.getLink().isUsable(prefs, sptlink.getParentLink());

        // Do not test against link's capacity and LabelSet
        ILabelSet avail = new DummyLabelSet();
        // One DummyLabel makes the set non-empty, and the same set object serves as both source
        // and sink labels.
        avail.addLabel(new DummyLabel());
        sptlink.setLabelSets(avail, avail, prefs);
        return true;
    }
}
