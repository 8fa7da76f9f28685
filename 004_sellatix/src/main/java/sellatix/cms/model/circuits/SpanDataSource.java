package sellatix.cms.model.circuits;

import sellatix.cms.model.FramingType;
import sellatix.cms.model.HoServerTrailModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.LoServerTrailModel;
import sellatix.cms.model.ServerTrailModel;
import sellatix.cms.model.ServerTrailsDirector;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.AbstractNetLink;
import sellatix.cms.topo.CompositeNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.ServerTrailLink;
import sellatix.cms.ui.circuits.SpanCircuitsPane;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.HoLoRange;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.SdhAu3HoNum;
import sellatix.util.SdhAu4HoNum;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

/**
 * Table data source listing every circuit row carried on one link and its reverse, with filler
 * rows for unused bandwidth. It observes the circuit manager and every circuit, and rebuilds its
 * rows whenever any of them notifies.
 */
public class SpanDataSource extends AbstractRowDataSource implements Observer {
    private final NetCircuitManager ncm = NetCircuitManager.instance();
    private static final HoLoComparator holoComp = HoLoComparator.instance();
    private final Network net = Network.instance();
    private INetLink forwardLink, backwardLink;
    private List allCircuits = new ArrayList(), circuits = new ArrayList();
    private List spanRows = Collections.synchronizedList(new ArrayList());
    boolean atLeastOneUpsrInPreviousSpanRows = false;
    private SpanCircuitsPane scp;

    private static SDebug db = new SDebug("SpanDataSource");
    private SdsDebug dumpDebug = new SdsDebug("SpanDataSourceDump");

    public class SdsDebug extends SDebug {
        SdsDebug(String msg) {
            super(msg);
        };

        public final void dump() {
            Iterator iter = circuits.iterator();
            while (iter.hasNext()) {
                INetCircuit circ = (INetCircuit) iter.next();
                if (circ != null) {
                    circ.prettyPrint(SpanDataSource.db);
                }
            }
        }
    }

    public SpanDataSource(SpanCircuitsPane p) {
        super();
        ncm.addObserver(this);
        this.scp = p;
    }

    public void setNetLink(INetLink fLink) {
        this.forwardLink = fLink;
        // The reverse link may be null. getLinkCircuits skips a null link, so only the forward
        // direction is then listed.
        this.backwardLink = net.findReverseLink(fLink);
        // Do the initial refresh for the circuits
        update(ncm, null);
    }

    public void dispose() {
        dumpDebug.dispose();

        // The row list is cleared without firing a change, so the table should not be read after
        // dispose.
        spanRows.clear();
        deleteCircuitObservers();
        circuits = new ArrayList();
        ncm.deleteObserver(this);
    } // end dispose

    public synchronized void update(Observable o, Object arg) {
        if (o == ncm) {
            refreshCircuits();
            // Only a manager notification re-registers with the circuits, because circuits may
            // have been added or removed. A notification from a single circuit only needs a
            // refresh.
            registerWithAllCircuits();
        } else if (o instanceof INetCircuit) {
            refreshCircuits();
        }
    } // end update

    private void registerWithAllCircuits() {
        // The old registrations are removed first, so a circuit kept across refreshes is never
        // registered twice and circuits that were removed stop notifying.
        deleteCircuitObservers();
        allCircuits = ncm.getCircuits();
        for (Iterator iter = allCircuits.iterator(); iter.hasNext();) {
            INetCircuit circ = (INetCircuit) iter.next();
            // Register with each circuit
            circ.addObserver(this);
        } // end for all circuits
    } // end registerWithAllCircuits

    public synchronized void refreshCircuits() {
        Set usedSpanRows = new TreeSet();

        // Find all circuits using forwardLink
        if (db.on)
            db.println("refreshCircuits: processing forward link");
        getLinkCircuits(usedSpanRows, forwardLink, null);
        // Find all circuits using backwardLink
        if (db.on)
            db.println("refreshCircuits: processing reverse link");
        getLinkCircuits(usedSpanRows, backwardLink, null);

        if (scp.supportsMultipleFramingTypes() == false) {
            usedSpanRows.addAll(createUnusedSpanRows(usedSpanRows, forwardLink));
        } else {
            Set res = new TreeSet();
            Set dnc = new TreeSet();
            divideCircuitSpanRows(usedSpanRows, res, dnc);

            // Circuits of another framing type cannot be shown in the current framing. Their
            // bandwidth is converted into placeholder rows of the current framing so that no
            // filler row is generated over it.
            Set dummyRows = calcDummySpanRows(dnc);
            res.addAll(dummyRows);
            res.addAll(createUnusedSpanRows(res, forwardLink));
            // The dummy rows were only needed so that createUnusedSpanRows treats bandwidth held
            // by other-framing circuits as occupied. They must be removed again before display, or
            // they would show as empty rows.
            res.removeAll(dummyRows); // remove dummy rows

            usedSpanRows = res;
        }

        ArrayList data = new ArrayList(usedSpanRows);
        boolean hasUPSRCircuit = false;

        // When the rows are unchanged, the row list and the circuits list are left untouched. The
        // UPSR flag is still recomputed so that the fire below compares it against the previous
        // value.
        if (spanRows.equals(data)) {
            if (db.on)
                db.println("no change in spanRows, returning");
            synchronized (spanRows) {
                for (Iterator iter = spanRows.iterator(); iter.hasNext();) {
                    SpanRow sr = (SpanRow) iter.next();
                    INetCircuitSpan span = sr.getSpan();
                    if (span != null && span.isUpsr()) {
                        hasUPSRCircuit = true;
                        break;
                    }
                }
            } // end synchronized
        } else {
            spanRows.clear(); // clear out the old data
            spanRows.addAll(data);

            // circuits is rebuilt in row order, and filler rows add a null circuit. SdsDebug.dump
            // skips those nulls.
            circuits = new ArrayList(spanRows.size());

            synchronized (spanRows) {
                for (Iterator iter = spanRows.iterator(); iter.hasNext();) {
                    SpanRow sr = (SpanRow) iter.next();
                    INetCircuitSpan span = sr.getSpan();
                    if (span != null && span.isUpsr()) {
                        hasUPSRCircuit = true;
                    }
                    circuits.add(sr.circuit);
                }
            } // end synchronized
        } // end else when spanRows have changed

        // If the UPSR flag changed, the table structure changes and
        // dataStructureChanged() is fired; otherwise only dataSourceChanged().
        fireDataChanged(hasUPSRCircuit);
    } // end refreshCircuits

    private void fireDataChanged(boolean hasUPSRCircuit) {
        // The table structure is rebuilt only when the UPSR flag flips, since the selector columns
        // appear or disappear. Otherwise only the data is refreshed.
        if (atLeastOneUpsrInPreviousSpanRows != hasUPSRCircuit) {
            if (db.on())
                db.println("spanRows changed, plus the selector flag will no longer be "
                        + atLeastOneUpsrInPreviousSpanRows);
            atLeastOneUpsrInPreviousSpanRows = hasUPSRCircuit;
            scp.showUpsrObjects(hasUPSRCircuit);
            fireDataStructureChanged();
        } else {
            if (db.on())
                db.println("spanRows changed, but the selector flag will remain "
                        + atLeastOneUpsrInPreviousSpanRows);
            fireDataSourceChanged();
        }
    } // end fireDataChanged

    private void divideCircuitSpanRows(Set orig, Set res, Set dnc) {
        int framingType = scp.getCurrentFramingType();

        for (Iterator iter = orig.iterator(); iter.hasNext();) {
            SpanRow sr = (SpanRow) iter.next();
            int frameType = sr.getFirstHo().getFramingType();

            if (frameType == framingType)
                res.add(sr);
            else
                dnc.add(sr);
        }
    } // divide circuitSpanRows

    private Set calcDummySpanRows(Set dnc_rows) {
        Set res = new TreeSet();
        int framingType = scp.getCurrentFramingType();

        for (Iterator iter = dnc_rows.iterator(); iter.hasNext();) {
            SpanRow sr = (SpanRow) iter.next();

            IHoNum startHo = sr.getFirstHo();
            IHoNum endHo = sr.getLastHo();
            db.fine("old row = " + sr.prettyString());

            if (startHo.getFramingType() == 1) {
                int startAU4Num = startHo.getIdlHoNum();
                int endAU4Num = endHo.getIdlHoNum();

                // The bound is the last high-order number plus 3, so a row whose last ho is N
                // covers the three AU3 numbers that follow N as well. With start 1 and end 1 this
                // yields AU3 rows 1, 2, 3 and 4.
                for (int i = startAU4Num; i < endAU4Num + 3; i++) {
                    SdhAu3HoNum aho = HoLoFactory.createSdhAu3HoNum(i);
                    db.fine("new row with vc3Ho=" + aho);
                    SpanRow new_sr = new SpanRow(new HoLoRange(aho, aho), null, null);
                    res.add(new_sr);
                }
            } else if (startHo.getFramingType() == 2) {
                // A row in the other framing is reduced to the single AU4 identified by the AUG
                // number of its first ho. Several such rows in the same AUG collapse to one entry
                // because the result is a set.
                int adn = ((SdhAu3HoNum) startHo).getAugNum();
                SdhAu4HoNum aho = HoLoFactory.createSdhAu4HoNum(adn);
                db.fine("new row with vc4Ho=" + aho);
                SpanRow new_sr = new SpanRow(new HoLoRange(aho, aho), null, null);
                res.add(new_sr);
            }
        }

        db.fine("total dummy row number = " + res.size());
        return res;
    } // end calcDummySpanRows

    /**
     * @return true if the data source contains at least one span that is UPSR.
     */
    public boolean hasAtLeastOneSelector() {
        return atLeastOneUpsrInPreviousSpanRows;
    } // end hasAtLeastOneSelector

    /**
     * Rows already in the target set are skipped because it is a set, so a filler found twice is
     * kept once.
     */
    private static void addFoundRows(Set addSet, Set src) {
        if (src.isEmpty() == false) {
            for (Iterator iter = src.iterator(); iter.hasNext();) {
                SpanRow found = (SpanRow) iter.next();
                addSet.add(found);
            } // end for found
        } // end if found something
    } // end addFoundRows

    /**
     * Generates a set of "filler" spans rows for unused parts of the link.
     */
    private Set createUnusedSpanRows(Set circuitSpanRows, INetLink link) {
        return createUnusedSpanRows(circuitSpanRows, null, link, scp.getCurrentFramingType());
    } // end createUnusedSpanRows

    static Set createUnusedSpanRows(Set circuitSpanRows, IHoNum ho) {
        return createUnusedSpanRows(circuitSpanRows, ho, null, ho.getFramingType());
    } // end createUnusedSpanRows

    private static Set createUnusedSpanRows(Set circuitSpanRows, IHoNum tunnelHo, INetLink link, int framingType) {
        Set result = new TreeSet();
        IHoNum hoPrevious = null;

        // Use to produce any unused rows before the first circuits and/or after
        // the last circuit.
        // Section 1 - What is the start and end valid Ho.
        IHoNum tunnelLastHo = tunnelHo; // preserve this for later
        if (link != null) {
            AbstractNetLink anl = (AbstractNetLink) link;
            // Logical start test..
            if (holoComp.compare(HoLoFactory.createFirstHoNum(framingType), anl.getFirstValidSrcHo(framingType)) < 0) {
                // If we are here, a dummy row for the filler space at the
                // front needs to be produced
                hoPrevious = HoLoFactory.addOffset(anl.getFirstValidSrcHo(framingType), -1);
            }
            // One past the last valid ho marks the end boundary. For a tunnel without a link, the
            // tunnel ho itself is used as that boundary.
            tunnelLastHo = HoLoFactory.addOffset(anl.getLastValidSrcHo(framingType), 1);
        } // end if there is link

        // The previous position starts with a null ho when there is no front gap. Section 3 only
        // runs once a real ho has been recorded.
        IHoLoNum newLastHoLo = HoLoFactory.createHoLoNum(hoPrevious, null);

        Set foundFillerSet = new HashSet();
        if (db.on())
            db.fine("total circuit rows=" + circuitSpanRows.size());

        // Section 2 - Find any gaps between the circuit rows.
        Iterator iter = circuitSpanRows.iterator();
        while (iter.hasNext()) {
            SpanRow usedSpanRow = (SpanRow) iter.next();
            if (db.on()) {
                db.fine("usedSpanRow=" + usedSpanRow.prettyString() + " " + "prevlastHoLo="
                        + newLastHoLo.prettyString("-"));
            }

            // Each gap is measured from the end of the previous row to the start of this one. This
            // relies on circuitSpanRows iterating in ascending order, which the TreeSet callers
            // provide.
            foundFillerSet = usedSpanRow.findUnusedSpanRow(newLastHoLo);

            if (db.on()) {
                db.fine("found " + foundFillerSet.size() + " unused rows");
                Iterator iter2 = foundFillerSet.iterator();
                while (iter2.hasNext()) {
                    SpanRow oneSpanRow = (SpanRow) iter2.next();
                    db.fine("unusedSpanRow=" + oneSpanRow.prettyString());
                }
            }

            // Add any found rows to the returned filler set.
            addFoundRows(result, foundFillerSet);

            // Where did the last line, (or) its circuits end.
            newLastHoLo = HoLoFactory.createHoLoNum(usedSpanRow.getLast());
        } // end for all circuit rows

        // Section 3 - Find a filler for the end of the links useable bandwidth.
        if (tunnelLastHo != null && newLastHoLo.getHoNum() != null) {
            foundFillerSet = SpanRow.findUnusedSpanRow(tunnelLastHo, null, newLastHoLo);
            if (db.on()) {
                db.fine("found " + foundFillerSet.size() + " unused rows");
                iter = foundFillerSet.iterator();
                while (iter.hasNext()) {
                    SpanRow oneSpanRow = (SpanRow) iter.next();
                    db.fine("unusedSpanRow=" + oneSpanRow.prettyString());
                }
            }

            // Add any found rows to the returned filler set.
            addFoundRows(result, foundFillerSet);
        }

        // Section 4 - If the link is a server trail link, Then the filler spans should
        // be filtered for intersection with the start and end
        if (link instanceof ServerTrailLink) {
            if (result.isEmpty() == false) {
                // Then there are some filler spans, and they need to be filtered.
                filterSpanRowsForServerTrail(result, link);
            }
        } // end if the link is a server trail link

        // Return the set of unused span rows
        return result;
    } // end createUnusedSpanRows

    private static void filterSpanRowsForServerTrail(Set result, INetLink removeThis) {
        if (removeThis instanceof ServerTrailLink == false) {
            return;
        } else {
            if (result.isEmpty()) {
                return;
            }
        }

        // Grab the trails starting holoNum and trim all unused rows
        // which are not intersecting.
        ServerTrailLink stl = (ServerTrailLink) removeThis;
        ServerTrailsDirector std = ServerTrailsDirector.instance();
        ServerTrailModel stm = std.getTrailModelById(stl.getServerTrailId());
        IHoLoNum trailHoLoStart = null;
        IHoLoNum trailHoLoEnd = null;
        // Any model that is not an LO model is cast to HoServerTrailModel. A lookup returning a
        // model of neither kind would fail here.
        if (stm instanceof LoServerTrailModel) {
            LoServerTrailModel lstm = (LoServerTrailModel) stm;

            trailHoLoStart = HoLoFactory.createHoLoNum(
                    lstm.getSrcTrailStart().getLoAdit().getHo().getStartingHo(), lstm.getSrcTrailStart().getLoNum());
            trailHoLoEnd = HoLoFactory.createHoLoNum(lstm.getSrcTrailEnd().getLoAdit().getHo().getStartingHo(),
                    lstm.getSrcTrailEnd().getLoNum());
        } else {
            HoServerTrailModel hstm = (HoServerTrailModel) stm;
            IHoNum tStart = hstm.getSrcTrailStart().getStartingHo();
            IHoNum tEnd = hstm.getSrcTrailEnd().getStartingHo();

            trailHoLoStart = HoLoFactory.createHoLoNum(tStart, null);
            trailHoLoEnd = HoLoFactory.createHoLoNum(tEnd, null);
        }

        Set rowsToAdd = new HashSet();

        // For every unused row, determine if it still intersects the trail.
        // If not, delete.
        // If so, trim
        for (Iterator iter = result.iterator(); iter.hasNext();) {
            SpanRow sr = (SpanRow) iter.next();

            if (isIntersecting(trailHoLoStart, trailHoLoEnd, sr) == false) {
                iter.remove();
            } else {
                // A trimmed replacement is collected separately, because adding to the set while
                // iterating over it would break the iterator.
                if (trimSpanRow(trailHoLoStart, trailHoLoEnd, sr, rowsToAdd)) {
                    iter.remove();
                }
            }
        }

        if (rowsToAdd.isEmpty() == false) {
            result.addAll(rowsToAdd);
        }
    } // end filterSpanRowsForServerTrail

    private static boolean isIntersecting(IHoLoNum trailHoLoStart, IHoLoNum trailHoLoEnd, SpanRow sr) {
        boolean res = true;

        IHoLoNum spanStart = sr.getRange().getFirst();
        IHoLoNum spanEnd = sr.getRange().getLast();
        SpanRowHoLoComparator shc = (SpanRowHoLoComparator) SpanRowHoLoComparator.instance();
        // Rows and trail are treated as closed ranges. They are disjoint only when the trail
        // starts after the row ends or ends before the row starts.
        if (shc.compareHoLo(trailHoLoStart, spanEnd) > 0 || shc.compareHoLo(trailHoLoEnd, spanStart) < 0) {
            res = false;
        }

        return res;
    } // end isIntersecting

    private static boolean trimSpanRow(IHoLoNum trailStart, IHoLoNum trailEnd, SpanRow toTrim, Set result) {
        boolean trimmed = false;

        IHoLoNum spanStart = toTrim.getRange().getFirst();
        IHoLoNum spanEnd = toTrim.getRange().getLast();
        SpanRowHoLoComparator shc = (SpanRowHoLoComparator) SpanRowHoLoComparator.instance();

        // Only one side is clipped per row. The end is checked first, so a row extending past both
        // trail ends keeps its part before the trail start.
        if (shc.compareHoLo(trailEnd, spanEnd) < 0) {
            SpanRow newRow = new SpanRow(spanStart, trailEnd, toTrim.getCircuit(), toTrim.getSpan());
            result.add(newRow);
            trimmed = true;
        } else if (shc.compareHoLo(trailStart, spanStart) > 0) {
            SpanRow newRow = new SpanRow(trailStart, spanEnd, toTrim.getCircuit(), toTrim.getSpan());
            result.add(newRow);
            trimmed = true;
        }

        return trimmed;
    }

    private void deleteCircuitObservers() {
        Iterator iter = allCircuits.iterator();
        while (iter.hasNext()) {
            INetCircuit circ = (INetCircuit) iter.next();
            // Remove the datasource from each circuit
            circ.deleteObserver(this);
        }
    } // end deleteCircuitObservers

    private void getLinkCircuits(Set set, INetLink netLink, IHoNum tunnelHo) {
        if (netLink == null)
            return;

        List spans;
        List cktEnds;
        // A link that belongs to a composite link is looked up through the composite, since spans
        // and endpoints are recorded against the composite.
        CompositeNetLink cnl = CompositeNetLink.getCompositeLink(netLink);
        if (cnl != null) {
            spans = ncm.getCircuitSpans(cnl);
            cktEnds = ncm.getEndpointsUseLink(cnl);
        } else {
            spans = ncm.getCircuitSpans(netLink);
            cktEnds = ncm.getEndpointsUseLink(netLink);
        }

        for (final Iterator iter = spans.iterator(); iter.hasNext();) {
            final INetCircuitSpan ncs = (INetCircuitSpan) iter.next();
            final INetCircuit circuit = ncs.getCircuit();
            IHoNum srcHo;
            ILoNum srcLo;

            // For flow through determine the end based on the framing style configured.
            IHoNum endHo = null;
            ILoNum endLo = null;

            IFramingType aFramingType = null;
            // For LO circuits determine the specific ho and lo
            // combination that exists on the specified span.
            if (circuit.getCircuitTypeObj().isLoCircuitType()) {

                if (tunnelHo != null) {
                    endHo = srcHo = tunnelHo;
                } else {
                    endHo = srcHo = ncs.getSrcHoNum();
                }

                endLo = srcLo = ncs.getLoNum();
            } else {
                srcHo = ncs.getSrcHoNum();
                aFramingType = FramingType.getFramingType(srcHo.getFramingType());
                // An HO circuit covers several consecutive ho numbers according to its size and
                // framing. Its lo fields stay null.
                endHo = determineLastHo(srcHo, circuit.getCircuitSizeObj(), aFramingType);

                srcLo = null;
                endLo = null;
            }

            if (db.on)
                db.println("adding new SpanRow(" + srcHo + ", " + endHo + ", " + circuit.getCircuitName() + ")");
            // A row equal to one already present is dropped by the set. This is how a circuit seen
            // on both directions, or via both a span and an endpoint, appears only once.
            boolean added = set.add(new SpanRow(srcHo, srcLo, endHo, endLo, circuit, ncs));
            if (added == false && db.on)
                db.println("last add was a duplicate");

            // Get all downstream circuits
            if (circuit.getCircuitTypeObj().isTunnelCircuitType()) {
                getLinkCircuits(set, circuit.getLotLink(), srcHo);
                getLinkCircuits(set, circuit.getReverseLotLink(), srcHo);
            }

            if (circuit.getCircuitTypeObj().isLAPCircuitType()) {
                List lapCircuitList = ncm.getCircuitsUseLAP(circuit);

                for (final Iterator iter2 = lapCircuitList.iterator(); iter2.hasNext();) {
                    final INetCircuit lapCircuit = (INetCircuit) iter2.next();
                    IHoNum lapSrcHo, lapEndHo;
                    if (tunnelHo != null) {
                        lapEndHo = lapSrcHo = tunnelHo;
                    } else {
                        lapEndHo = lapSrcHo = ncs.getSrcHoNum();
                    }
                    ILoNum lapSrcLo = lapCircuit.getLoOverHo();
                    ILoNum lapEndLo = lapSrcLo;
                    if (db.on)
                        db.println("adding new SpanRow(" + lapEndHo + ", " + lapSrcHo + ", "
                                + lapCircuit.getCircuitName() + ")");
                    INetCircuitSpan lapSpan = lapCircuit.getCircuitSpanFromNetLink(circuit.getLapLink());
                    if (lapSpan == null) {
                        lapSpan = lapCircuit.getCircuitSpanFromNetLink(circuit.getReverseLapLink());
                    }
                    // The arguments are passed as end before source. Both pairs hold the same
                    // values, so the order has no effect.
                    added = set.add(new SpanRow(lapEndHo, lapEndLo, lapSrcHo, lapSrcLo, lapCircuit, lapSpan));
                    if (added == false && db.on)
                        db.println("last add was a duplicate");
                } // end foreach LAP circuit
            }
        } // end for all spans

        // As a final step in analyzing a link for adding a circuit row to the provided set
        // look at all cktEnds for a given link.
        for (final Iterator iter = cktEnds.iterator(); iter.hasNext();) {
            final INetCircuitEnd ce = (INetCircuitEnd) iter.next();
            INetCircuit ckt = ncm.getCircuitFromCircuitEnd(ce);

            if (ckt == null) {
                if (db.on())
                    db.println("No circuit found with cktEnd = " + ((NetCircuitEnd) ce).prettyString());

                // A circuit end with no circuit stops all remaining endpoint processing for this
                // link, not just this one entry.
                return;
            }

            // Do the work for the circuit end
            IHoNum srcHo;
            ILoNum srcLo;

            // For flow through determine the end based on the framing style configured.
            IHoNum endHo = null;
            ILoNum endLo = null;

            IFramingType aFramingType = null;
            // For LO circuits determine the specific ho and lo
            // combination that exists on the specified circuit end.
            if (ckt.getCircuitTypeObj().isLoCircuitType()) {

                if (tunnelHo != null) {
                    endHo = srcHo = tunnelHo;
                } else {
                    endHo = srcHo = ce.getHoNum();
                }

                endLo = srcLo = ce.getLoNum();
            } else {
                srcHo = ce.getHoNum();
                aFramingType = FramingType.getFramingType(srcHo.getFramingType());
                endHo = determineLastHo(srcHo, ckt.getCircuitSizeObj(), aFramingType);

                srcLo = null;
                endLo = null;
            }

            if (db.on)
                db.println("adding new SpanRow(" + srcHo + ", " + endHo + ", " + ckt.getCircuitName() + ")");
            // Endpoint rows carry no span, so they never count toward the UPSR flag.
            boolean added = set.add(new SpanRow(srcHo, srcLo, endHo, endLo, ckt, null));

            if (added == false && db.on)
                db.println("last add was a duplicate");
        } // end for all circuit ends that use the given link
    } // end getLinkCircuits

    private static IHoNum determineLastHo(IHoNum firstHo, ICircuitSize aCircuitSize, IFramingType framingType) {
        // Example: a path width of 3 starting at ho 4 gives a last ho of 6.
        int hoPathWidth = framingType.getFramingTypeHoPathWidth(aCircuitSize.getHoPathWidth());
        return HoLoFactory.addOffset(firstHo, hoPathWidth - 1);
    } // end determineLastHo

    private static void addEmptySpanRow(Set set, IHoLoNum holoStart, IHoLoNum holoEnd) {
        if (db.on)
            db.println("adding empty SpanRow(" + holoStart + ", " + holoEnd + ", null, null)");
        // Add a span row with null circuit for both of the rows.
        set.add(new SpanRow(holoStart, holoEnd, null, null));
    } // end addEmptySpanRow

    /**
     * Returns the number of vc3's that can be assigned on a given link.
     */
    private static int getUsableStsCount(INetLink link) {
        int usableVC3Count = 1;
        // Only link types 1 and 4 take their capacity from the physical type. Every other type
        // counts as a single VC3.
        if (link.getLinkType() == 1 || link.getLinkType() == 4) {
            switch (link.getPhysicalType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                usableVC3Count = link.getPhysicalTypeObj().getStsCapacity();
                break;
            default:
                break;
            }
            if (link.getProtectionType() == 0) {
                // With protection type 0, half the capacity is usable, so integer division turns
                // 48 into 24.
                usableVC3Count /= 2;
            }
        }
        return usableVC3Count;
    }

    public Collection getAllObjects() {
        synchronized (spanRows) {
            // A copy is returned under the list lock so that callers can iterate while a refresh
            // replaces the rows.
            return new HashSet(spanRows);
        }
    } // end getAllObjects

    public Object getObjectAtRow(int row) {
        synchronized (spanRows) {
            // An out-of-range row returns null rather than throwing, because the table can ask
            // while the rows are being replaced.
            if (row < 0 || row >= spanRows.size()) {
                return null;
            }
            return spanRows.get(row);
        }
    } // end getObjectAtRow

    public int getRowCount() {
        return spanRows.size();
    } // end getRowCount

    public Class getRowObjectClass() {
        return SpanRow.class;
    } // end getRowObjectClass
} // end SpanDataSource
