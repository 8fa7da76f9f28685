/*
 * Builds, for one circuit node, lists of bridge, selector and oneway connections that wire the
 * node's sources, drops and spans together, with the layout picked by an integer connection type.
 * On creation the wiring follows the sizes of the node's end and span lists. On discovery it
 * follows path definitions from the node's connection model, each matched by position to a source,
 * drop or span. Bridges that feed selectors are joined by an InternalCircuitSpan added on both
 * sides. setupConnList picks the path by node state; other routines add routed outputs, remove an
 * output or print the list for debugging.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps no instance state beyond its node, so each setup call builds a fresh list from the node's
 * current lists and connections.
 */
public class ConnectionsFactory {
    /**
     * The node whose lists, connection model and existing connections every instance method reads;
     * it is set once by the constructor and never reassigned here.
     */
    private NetCircuitNode node;
    /**
     * Debug channel for this class. prettyPrintConnectionList compares the channel it is given
     * against this one to decide whether to print a node header.
     */
    private static final SDebug db = new SDebug("ConnectionsFactory");
    
    /**
     * Each db.println call in this class sits behind this check, so the message strings, including
     * the EnumStrings lookup, are only built when this channel or the NetCircuitManager package
     * switch is on.
     */
    private static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    /**
     * Protected, so factories are made from this package or subclasses; each one stays tied to the
     * node it was given.
     */
    protected ConnectionsFactory(NetCircuitNode node) {
        this.node = node;
    }
    
    /**
     * Lays out connections for a node being created, using only the counts in its source, drop and
     * span lists. Each case adds its primitives to the list first and wires them afterwards, so a
     * case whose list sizes match no branch still returns its unwired primitives. Only the default
     * case and the skipped och trail tunnel case return an empty list.
     */
    protected List setupConnListOnCreation(int connType) {
        // The eight lists are fetched once. The switch reads their sizes and elements, except in
        // cases 15 and 16, which each remove one entry from osList or dList while wiring.
        List sList = node.getSources();
        List dList = node.getDrops();
        List tsList = node.getTermSpans();
        List osList = node.getOrigSpans();
        List omsList = node.getOmniSpans();
        List isList = node.getInSpans();
        List outsList = node.getOutSpans();
        List bsList = node.getBiSpans();

        // A fresh list on each call. Primitives are appended in the order they are created, which
        // is also the order prettyPrintConnectionList reports them.
        List connList = new LinkedList();

        if (dbgOn())
            db.println("setupConnListOnCreation: deconstructing a "
                    + EnumStrings.getString(IConnectionType.class, connType) + " on node " + node.getName());

        // Cases are keyed by the raw connection type value; IConnectionType names appear only in
        // debug output.
        switch (connType) {
        case 0:
        case 4:
        // Types 0, 4 and 9 share one layout: a single oneway or, when isBridgedOneWay says so for
        // the node's output count, a single bridge. Only type 0 is tested for the och trail tunnel
        // exception below.
        case 9:
            // avoid setup connection for och trail tunnel nodes
            if (connType == 0 && node.isOchTrailTunnelNode()
                    && (node.getCircuit().getCircuitTypeObj().isOchncType()
                            || node.getCircuit().getCircuitTypeObj().isOchTrailTunnelCircuitType())) {
                if (dbgOn())
                    db.println("setupConnListOnCreation: avoiding OchTrailTunnelNode deconstruction");
                // Leaves connList empty, so this call returns an empty list after printing.
                break;
            }

            // Bridge oneway connection if applicable
            if (NetCircuitNodeUtil.isBridgedOneWay(connType, node.countNumOutputs())) {
                // Bridged path: one input is fanned out to every originating span, drop and omni
                // span, so the bridge has as many outputs as those three lists hold together.
                // Example: one source, two originating spans and one drop give a bridge with the
                // source as input and three outputs.
                BridgeConnection f0x = new BridgeConnection("bridge");
                connList.add(f0x);

                // A lone source is preferred over a lone terminating span. If neither list holds
                // exactly one entry, the bridge gets no input.
                if (sList.size() == 1) {
                    f0x.addInput((NetCircuitEnd)sList.get(0));
                } else if (tsList.size() == 1) { // BLSR_EXPRESS
                    f0x.addInput((NetCircuitSpan)tsList.get(0));
                }

                // add originating spans as outputs
                for (int i = 0; i < osList.size(); i++) {
                    f0x.addOutput((NetCircuitSpan)osList.get(i));
                }
                for (int i = 0; i < dList.size(); i++) {
                    f0x.addOutput((NetCircuitEnd)dList.get(i));
                }
                for (int i = 0; i < omsList.size(); i++) { // BLSR_EXPRESS
                    f0x.addOutput((NetCircuitSpan)omsList.get(i));
                }
                break;
            } // else build a plain oneway

            // Reached when the node is not a bridged oneway: one oneway with at most one input and
            // at most one output.
            OnewayConnection oneway = new OnewayConnection("oneway");
            connList.add(oneway);

            // Unlike the bridge above, a single terminating span wins over a single source here.
            // If both lists are empty or hold two or more entries, the oneway gets no input.
            if (tsList.size() == 1) {
                oneway.addInput((NetCircuitSpan)tsList.get(0));
            } else if (sList.size() == 1) {
                oneway.addInput((NetCircuitEnd)sList.get(0));
            }

            // The output side follows the same rule: a lone originating span beats a lone drop,
            // and any other count leaves the output unset.
            if (osList.size() == 1) {
                oneway.addOutput((NetCircuitSpan)osList.get(0));
            } else if (dList.size() == 1) {
                oneway.addOutput((NetCircuitEnd)dList.get(0));
            }
            break;

        case 1:
        case 8:
        case 18:
            // Types 1, 8 and 18 are two-way. oneway1 and oneway2 carry the two directions between
            // the same endpoints, so each endpoint is an input of one and an output of the other.
            OnewayConnection oneway1 = new OnewayConnection("oneway1");
            connList.add(oneway1);
            OnewayConnection oneway2 = new OnewayConnection("oneway2");
            connList.add(oneway2);

            // Two bidirectional spans give a pure pass-through: span 0 to span 1 on oneway1 and
            // span 1 to span 0 on oneway2. This branch is tested first, so it wins even when
            // sources and drops are also present.
            if (bsList.size() == 2) { // OPTMGR_BASED_OCHNC
                oneway1.addInput((NetCircuitSpan)bsList.get(0));
                oneway1.addOutput((NetCircuitSpan)bsList.get(1));
                oneway2.addInput((NetCircuitSpan)bsList.get(1));
                oneway2.addOutput((NetCircuitSpan)bsList.get(0));
            } else if (sList.size() == 1 && dList.size() == 1) { // BIDIRECTIONAL
                oneway1.addInput((NetCircuitEnd)sList.get(0));
                oneway1.addOutput((NetCircuitEnd)dList.get(0));
                oneway2.addInput((NetCircuitEnd)dList.get(0));
                oneway2.addOutput((NetCircuitEnd)sList.get(0));
            } else if (bsList.size() == 1) {
                // One bidirectional span against local ends: the span feeds oneway1 and is fed by
                // oneway2. The source and the drop are tested separately, so if both exist,
                // oneway1 gets two outputs and oneway2 gets two inputs.
                oneway1.addInput((NetCircuitSpan)bsList.get(0));
                oneway2.addOutput((NetCircuitSpan)bsList.get(0));
                if (sList.size() == 1) { // BACKBONE_BLSR_DC
                    oneway1.addOutput((NetCircuitEnd)sList.get(0));
                    oneway2.addInput((NetCircuitEnd)sList.get(0));
                }
                if (dList.size() == 1) { // BACKBONE_BLSR_DC
                    oneway1.addOutput((NetCircuitEnd)dList.get(0));
                    oneway2.addInput((NetCircuitEnd)dList.get(0));
                }
            }
            break;

        case 2:

            // Type 2 pairs one bridge with one selector over the same endpoints. The wiring is
            // worked out once for the source and terminating side and once for the drop and
            // originating side. Endpoints that come in pairs become bridge outputs and selector
            // inputs; a lone endpoint on a side becomes the bridge input and the selector output.
            // Example: one source, one terminating span, one originating span and no drop give a
            // bridge fed by the originating span with outputs to the source and the terminating
            // span, and a selector that takes those two and drives the originating span.
            BridgeConnection tee2 = new BridgeConnection("bridge"); // bridge#1
            connList.add(tee2);
            SelectorConnection sel2 = new SelectorConnection("selector"); // selector#1
            connList.add(sel2);

            // The source-side branches are exclusive and tried in order: two sources, a source
            // plus a terminating span, two terminating spans, then the two single-endpoint
            // backhauls.
            if (sList.size() == 2) { // A->B, A->C, B<A C<A
                tee2.addOutput((NetCircuitEnd)sList.get(0));
                tee2.addOutput((NetCircuitEnd)sList.get(1));
                sel2.addInput((NetCircuitEnd)sList.get(0));
                sel2.addInput((NetCircuitEnd)sList.get(1));
            } else if (sList.size() == 1 && tsList.size() == 1) { // A->B, 1->B, B<A 1<B
                tee2.addOutput((NetCircuitEnd)sList.get(0));
                tee2.addOutput((NetCircuitSpan)tsList.get(0));
                sel2.addInput((NetCircuitEnd)sList.get(0));
                sel2.addInput((NetCircuitSpan)tsList.get(0));
            } else if (tsList.size() == 2) { // 1->B, 2->B, B<1 B<2
                tee2.addOutput((NetCircuitSpan)tsList.get(0));
                tee2.addOutput((NetCircuitSpan)tsList.get(1));
                sel2.addInput((NetCircuitSpan)tsList.get(0));
                sel2.addInput((NetCircuitSpan)tsList.get(1));
            } else if (sList.size() == 1 && tsList.size() == 0) { // backhaul(s)
                // A single endpoint on this side is not doubled, so it drives the bridge and
                // receives the selector's choice.
                tee2.addInput((NetCircuitEnd)sList.get(0));
                sel2.addOutput((NetCircuitEnd)sList.get(0));
            } else if (sList.size() == 0 && tsList.size() == 1) { // backhaul(s)
                tee2.addInput((NetCircuitSpan)tsList.get(0));
                sel2.addOutput((NetCircuitSpan)tsList.get(0));
            }

            // The drop side is tested independently of the source side, so one side can supply the
            // bridge outputs and the other the bridge input.
            if (dList.size() == 2) { // A->B, A->C, B<A C<A
                tee2.addOutput((NetCircuitEnd)dList.get(0));
                tee2.addOutput((NetCircuitEnd)dList.get(1));
                sel2.addInput((NetCircuitEnd)dList.get(0));
                sel2.addInput((NetCircuitEnd)dList.get(1));
            }
            // This chain is separate from the two-drop test above. With two drops, only the
            // two-originating-span branch here can still add to the pair.
            if (dList.size() == 1 && osList.size() == 1) { // A->B,
                // "normal" dualdrop
                tee2.addOutput((NetCircuitEnd)dList.get(0));
                tee2.addOutput((NetCircuitSpan)osList.get(0));
                sel2.addInput((NetCircuitEnd)dList.get(0));
                sel2.addInput((NetCircuitSpan)osList.get(0));
            } else if (osList.size() == 2) { // B->A, B->C, A<B C<B
                tee2.addOutput((NetCircuitSpan)osList.get(0));
                tee2.addOutput((NetCircuitSpan)osList.get(1));
                sel2.addInput((NetCircuitSpan)osList.get(0));
                sel2.addInput((NetCircuitSpan)osList.get(1));
            } else if (osList.size() == 1 && dList.size() == 0) { // "splice
                // matching" backhaul
                tee2.addInput((NetCircuitSpan)osList.get(0));
                sel2.addOutput((NetCircuitSpan)osList.get(0));
            } else if (osList.size() == 0 && dList.size() == 1) { // "splice
                // matching" backhaul
                tee2.addInput((NetCircuitEnd)dList.get(0));
                sel2.addOutput((NetCircuitEnd)dList.get(0));
            }

            break;

        case 3:

            // Type 3 uses two selectors and no bridge. The connection named selector1, held in
            // esel2, takes the source-side endpoints as inputs and drives the drop side; the one
            // named selector2, held in esel1, does the reverse. The Java names and the connection
            // names are crossed, so keep them apart when editing.
            SelectorConnection esel2 = new SelectorConnection("selector1"); // selector#1
            connList.add(esel2);
            SelectorConnection esel1 = new SelectorConnection("selector2"); // selector#2
            connList.add(esel1);

            // In the source plus terminating span branch, the span is added before the source, so
            // the selector's inputs list the span first. The two-source and two-span branches keep
            // list order.
            if (sList.size() == 2) { // N/A -> A, N/A -> B
                esel2.addInput((NetCircuitEnd)sList.get(0));
                esel2.addInput((NetCircuitEnd)sList.get(1));
                esel1.addOutput((NetCircuitEnd)sList.get(0));
                esel1.addOutput((NetCircuitEnd)sList.get(1));
            } else if (sList.size() == 1 && tsList.size() == 1) { // N/A -> A, 1 -> A
                esel2.addInput((NetCircuitSpan)tsList.get(0));
                esel2.addInput((NetCircuitEnd)sList.get(0));
                esel1.addOutput((NetCircuitSpan)tsList.get(0));
                esel1.addOutput((NetCircuitEnd)sList.get(0));
            } else if (tsList.size() == 2) { // 1 -> A, 2 -> A
                esel2.addInput((NetCircuitSpan)tsList.get(0));
                esel2.addInput((NetCircuitSpan)tsList.get(1));
                esel1.addOutput((NetCircuitSpan)tsList.get(0));
                esel1.addOutput((NetCircuitSpan)tsList.get(1));
            }
            // The drop side mirrors the source side: these endpoints feed selector2 and are driven
            // by selector1. Drop and originating span counts outside these three patterns add
            // nothing.
            if (dList.size() == 2) { // A -> N/A, B -> N/A
                esel1.addInput((NetCircuitEnd)dList.get(0));
                esel1.addInput((NetCircuitEnd)dList.get(1));
                esel2.addOutput((NetCircuitEnd)dList.get(0));
                esel2.addOutput((NetCircuitEnd)dList.get(1));
            } else if (dList.size() == 1 && osList.size() == 1) { // A -> N/A, A -> 1
                esel1.addInput((NetCircuitSpan)osList.get(0));
                esel1.addInput((NetCircuitEnd)dList.get(0));
                esel2.addOutput((NetCircuitSpan)osList.get(0));
                esel2.addOutput((NetCircuitEnd)dList.get(0));
            } else if (osList.size() == 2) { // A -> 1, A -> 2
                esel1.addInput((NetCircuitSpan)osList.get(0));
                esel1.addInput((NetCircuitSpan)osList.get(1));
                esel2.addOutput((NetCircuitSpan)osList.get(0));
                esel2.addOutput((NetCircuitSpan)osList.get(1));
            }
            break;

        case 5:
            // Type 5 is a single selector that picks between two inputs and fans out to every
            // outgoing span and every drop.
            SelectorConnection rsSel = new SelectorConnection("selector");
            connList.add(rsSel);

            // The valid input sets are a source plus an incoming span, two incoming spans, or two
            // sources. Each gives exactly two selector inputs.
            if (sList.size() == 1 && isList.size() == 1) {
                rsSel.addInput((NetCircuitEnd)sList.get(0));
                rsSel.addInput((NetCircuitSpan)isList.get(0));
            } else if (sList.size() == 0 && isList.size() == 2) {
                rsSel.addInput((NetCircuitSpan)isList.get(0));
                rsSel.addInput((NetCircuitSpan)isList.get(1));
            } else if (sList.size() == 2 && isList.size() == 0) {
                rsSel.addInput((NetCircuitEnd)sList.get(0));
                rsSel.addInput((NetCircuitEnd)sList.get(1));
            } else if (dbgOn()) {
                // The selector stays in the list with no inputs, and the outputs below are still
                // added.
                db.println("ERROR! UPSR_DROP with invalid inputs");
            }

            // Outputs are added whichever input branch ran, outgoing spans first and then drops.
            for (int i = 0; i < outsList.size(); i++) {
                rsSel.addOutput((NetCircuitSpan)outsList.get(i));
            }
            for (int i = 0; i < dList.size(); i++) {
                rsSel.addOutput((NetCircuitEnd)dList.get(i));
            }
            break;

        case 6:

            // Type 6 uses two bridges that each carry one direction between a pair of endpoints,
            // plus a selector that chooses between the two bridges through internal spans. The
            // branches are tried in order, and only the first matching pair is wired.
            BridgeConnection rsBridge1 = new BridgeConnection("bridge1");
            connList.add(rsBridge1);

            BridgeConnection rsBridge2 = new BridgeConnection("bridge2");
            connList.add(rsBridge2);

            SelectorConnection rsSel1 = new SelectorConnection("selector");
            connList.add(rsSel1);

            // Every branch wires the pair crosswise: bridge1 takes the first endpoint and outputs
            // the second, and bridge2 does the reverse. Example with two bidirectional spans b0
            // and b1: bridge1 runs b0 to b1, bridge2 runs b1 to b0, and each bridge also gets an
            // internal span to the selector below.
            if (bsList.size() == 2) {
                rsBridge1.addInput((NetCircuitSpan)bsList.get(0));
                rsBridge2.addInput((NetCircuitSpan)bsList.get(1));
                rsBridge1.addOutput((NetCircuitSpan)bsList.get(1));
                rsBridge2.addOutput((NetCircuitSpan)bsList.get(0));
            } else if (isList.size() == 2) { // CABLE SEVER: circuit REROUTE
                // entering at an upsr->upsr
                rsBridge1.addInput((NetCircuitSpan)isList.get(0));
                rsBridge2.addInput((NetCircuitSpan)isList.get(1));
                rsBridge1.addOutput((NetCircuitSpan)isList.get(1));
                rsBridge2.addOutput((NetCircuitSpan)isList.get(0));
            } else if (isList.size() == 1 && sList.size() == 1) { // CABLE SEVER:
                // non-rs cable sever, incoming->periph, sources
                rsBridge1.addInput((NetCircuitSpan)isList.get(0));
                rsBridge2.addInput((NetCircuitEnd)sList.get(0));
                rsBridge1.addOutput((NetCircuitEnd)sList.get(0));
                rsBridge2.addOutput((NetCircuitSpan)isList.get(0));
            } else if (bsList.size() == 1 && sList.size() == 1) { // DROPAAC (A
                // -> A)
                rsBridge1.addInput((NetCircuitSpan)bsList.get(0));
                rsBridge2.addInput((NetCircuitEnd)sList.get(0));
                rsBridge1.addOutput((NetCircuitEnd)sList.get(0));
                rsBridge2.addOutput((NetCircuitSpan)bsList.get(0));
            } else if (bsList.size() == 0 && sList.size() == 2) {
                rsBridge1.addInput((NetCircuitEnd)sList.get(0));
                rsBridge2.addInput((NetCircuitEnd)sList.get(1));
                rsBridge1.addOutput((NetCircuitEnd)sList.get(1));
                rsBridge2.addOutput((NetCircuitEnd)sList.get(0));
            } else if (isList.size() == 1 && omsList.size() == 1) { // exiting
                // drop (B->1)
                rsBridge1.addInput((NetCircuitSpan)isList.get(0));
                rsBridge2.addInput((NetCircuitSpan)omsList.get(0));
                rsBridge1.addOutput((NetCircuitSpan)omsList.get(0));
                rsBridge2.addOutput((NetCircuitSpan)isList.get(0));
            } else if (dbgOn()) {
                db.println("ERROR! UPSR_DC with invalid inputs");
            }

            // The selector's external outputs are the outgoing spans and drops. Its inputs come
            // only from the two internal spans added next.
            for (int i = 0; i < outsList.size(); i++) {
                rsSel1.addOutput((NetCircuitSpan)outsList.get(i));
            }
            for (int i = 0; i < dList.size(); i++) {
                rsSel1.addOutput((NetCircuitEnd)dList.get(i));
            }

            // Each internal span is added on both ends, as an output of its bridge and an input of
            // the selector, so the selector ends with two inputs, one per bridge.
            InternalCircuitSpan rsIcs1 = new InternalCircuitSpan(rsBridge1, rsSel1);
            rsBridge1.addOutput(rsIcs1);
            rsSel1.addInput(rsIcs1);

            InternalCircuitSpan rsIcs2 = new InternalCircuitSpan(rsBridge2, rsSel1);
            rsBridge2.addOutput(rsIcs2);
            rsSel1.addInput(rsIcs2);

            break;

        case 7:

            // Type 7 has one bridge and one selector. One endpoint feeds the bridge; the other
            // endpoint is both a bridge output and a selector input, so the signal leaves on it
            // and comes back in on it.
            BridgeConnection rsEnBridge = new BridgeConnection("bridge");
            connList.add(rsEnBridge);

            SelectorConnection rsEnSel = new SelectorConnection("selector");
            connList.add(rsEnSel);

            // The three branches differ only in which endpoint feeds the bridge. In each one the
            // second endpoint is both a bridge output and a selector input, and the selector's
            // other input is the internal span added below.
            if (bsList.size() == 1 && sList.size() == 1) { // can't use topology
                // node test
                rsEnBridge.addInput((NetCircuitEnd)sList.get(0));
                rsEnSel.addInput((NetCircuitSpan)bsList.get(0));
                rsEnBridge.addOutput((NetCircuitSpan)bsList.get(0));
            } else if (bsList.size() == 1 && isList.size() == 1) {
                rsEnBridge.addInput((NetCircuitSpan)isList.get(0));
                rsEnSel.addInput((NetCircuitSpan)bsList.get(0));
                rsEnBridge.addOutput((NetCircuitSpan)bsList.get(0));
            } else if (bsList.size() == 0 && sList.size() == 2) { // N/A->A,
                // N/A->A
                rsEnBridge.addInput((NetCircuitEnd)sList.get(0));
                rsEnSel.addInput((NetCircuitEnd)sList.get(1));
                rsEnBridge.addOutput((NetCircuitEnd)sList.get(1));
            } else if (dbgOn()) {
                db.println("ERROR! UPSR_EN with invalid inputs");
            }

            // The selector drives every outgoing span and every drop, whichever branch ran.
            for (int i = 0; i < outsList.size(); i++) {
                rsEnSel.addOutput((NetCircuitSpan)outsList.get(i));
            }
            for (int i = 0; i < dList.size(); i++) {
                rsEnSel.addOutput((NetCircuitEnd)dList.get(i));
            }

            // Registered on both sides, this span gives the selector the bridge's signal as its
            // second input.
            InternalCircuitSpan rsEnIcs = new InternalCircuitSpan(rsEnBridge, rsEnSel);
            rsEnBridge.addOutput(rsEnIcs);
            rsEnSel.addInput(rsEnIcs);

            break;

        case 10:
            // Type 10 builds a bridge, a selector and a oneway. In each branch one endpoint feeds
            // the bridge and is fed back by the oneway, another is driven by the selector and
            // feeds the oneway, and a third, where present, is a bridge output and a selector
            // input. The branches are exclusive and tried in this order: two sources, one source,
            // one drop, three spans.
            BridgeConnection blsrBridge = new BridgeConnection("bridge");
            connList.add(blsrBridge);
            SelectorConnection blsrSel = new SelectorConnection("selector");
            connList.add(blsrSel);
            OnewayConnection blsrOneway = new OnewayConnection("oneway");
            connList.add(blsrOneway);

            // With two sources, source 0 is the bridge input and the oneway output, and source 1
            // is the bridge output and a selector input. A single drop, if present, closes the
            // loop as the oneway input and the selector output.
            if (sList.size() == 2) { // F -> A, A -> F
                blsrBridge.addInput((NetCircuitEnd)sList.get(0));
                blsrOneway.addOutput((NetCircuitEnd)sList.get(0));
                blsrBridge.addOutput((NetCircuitEnd)sList.get(1));
                blsrSel.addInput((NetCircuitEnd)sList.get(1));
                if (dList.size() == 1) {
                    // blkdrop: loose originating drop
                    blsrOneway.addInput((NetCircuitEnd)dList.get(0));
                    blsrSel.addOutput((NetCircuitEnd)dList.get(0));
                }
            } else if (sList.size() == 1) { // (A -> D, D -> A), drop/dlink to
                // non-m0 gig
                blsrOneway.addInput((NetCircuitEnd)sList.get(0));
                // A lone source is the selector output and the oneway input. An omni span and an
                // originating span are tested separately: the omni span becomes the bridge output
                // and a selector input, and the originating span becomes the bridge input and the
                // oneway output. A node with only one of them leaves the other role empty.
                blsrSel.addOutput((NetCircuitEnd)sList.get(0));
                if (omsList.size() == 1) { // dlink to m0
                    blsrBridge.addOutput((NetCircuitSpan)omsList.get(0));
                    blsrSel.addInput((NetCircuitSpan)omsList.get(0));
                }
                if (osList.size() == 1) { // dlink to delta
                    blsrBridge.addInput((NetCircuitSpan)osList.get(0));
                    blsrOneway.addOutput((NetCircuitSpan)osList.get(0));
                }
            } else if (dList.size() == 1) {
                // Same layout as the single-source branch, with the drop in the source's place and
                // a terminating span instead of an originating span on the bridge input side.
                blsrOneway.addInput((NetCircuitEnd)dList.get(0));
                blsrSel.addOutput((NetCircuitEnd)dList.get(0));
                if (omsList.size() == 1) { // drop to m0
                    blsrBridge.addOutput((NetCircuitSpan)omsList.get(0));
                    blsrSel.addInput((NetCircuitSpan)omsList.get(0));
                }
                if (tsList.size() == 1) { // drop to delta
                    blsrBridge.addInput((NetCircuitSpan)tsList.get(0));
                    blsrOneway.addOutput((NetCircuitSpan)tsList.get(0));
                }
            } else if (osList.size() == 1 && tsList.size() == 1 && omsList.size() == 1) {
                // All spans and no ends: the omni span is fixed as the bridge output and a
                // selector input. The originating and terminating spans are split between the
                // bridge input and the selector output.
                NetCircuitSpan oSpan = (NetCircuitSpan)osList.get(0);
                NetCircuitSpan tSpan = (NetCircuitSpan)tsList.get(0);
                NetCircuitSpan mSpan = (NetCircuitSpan)omsList.get(0);

                NetCircuitNode oNode = node.spanGetPeer(oSpan);
                NetCircuitNode tNode = node.spanGetPeer(tSpan);
                NetCircuitSpan bInSpan, bOutSpan;

                // Without both peers the handoff tests below cannot run. The break leaves the
                // switch at once, so the three primitives are returned unwired and no internal
                // span is made.
                if (oNode == null || tNode == null) {
                    break;
                }
                // The bridge input is chosen by testing, in order: this node as handoff, then the
                // originating peer, then the terminating peer, and last the omni span's source
                // ring flag. Example: this node is a handoff and the originating span is line
                // protected, so the terminating span becomes the bridge input and the originating
                // span the selector output.
                if (NetCircuitNodeUtil.isBlsrDriHandoff(node.getDriNodeType())) {
                    if (oSpan.isLineProtected() || oSpan.isPca()) {
                        bInSpan = tSpan;
                        bOutSpan = oSpan;
                    } else {
                        bInSpan = oSpan;
                        bOutSpan = tSpan;
                    }

                } else if (NetCircuitNodeUtil.isBlsrDriHandoff(oNode.getDriNodeType())) {
                    // When the originating peer is the handoff, the terminating span feeds the
                    // bridge and the selector drives the originating span.
                    bInSpan = tSpan;
                    bOutSpan = oSpan;
                } else if (NetCircuitNodeUtil.isBlsrDriHandoff(tNode.getDriNodeType())) {
                    bInSpan = oSpan;
                    bOutSpan = tSpan;
                } else {
                    // With no handoff anywhere, a source ring flag of true on the omni span's link
                    // span makes the terminating span the bridge input; otherwise the originating
                    // span is the bridge input.
                    if (mSpan.getNetLinkSpan().getSourceRing()) { // ring A
                        // originating span
                        bInSpan = tSpan;
                        bOutSpan = oSpan;
                    } else {
                        bInSpan = oSpan;
                        bOutSpan = tSpan;
                    }
                }

                // bOutSpan leaves through the selector and returns through the oneway, while
                // bInSpan enters the bridge and is fed back by the oneway, so each span is used in
                // both directions.
                blsrSel.addOutput(bOutSpan);
                blsrOneway.addInput(bOutSpan);

                blsrBridge.addInput(bInSpan);
                blsrOneway.addOutput(bInSpan);

                blsrBridge.addOutput(mSpan);
                blsrSel.addInput(mSpan);

            }

            // Added after the branches on every path that reaches here, linking the bridge to the
            // selector as an extra selector input.
            InternalCircuitSpan blsrIcs2 = new InternalCircuitSpan(blsrBridge, blsrSel);
            blsrBridge.addOutput(blsrIcs2);
            blsrSel.addInput(blsrIcs2);

            break;
        case 11: // btwn ring backbone, ser/fcc
            // Type 11 has two bridge and selector pairs: bridge1 pairs with selector1 and bridge2
            // with selector2 through the internal spans added after the branches. The external
            // endpoints cross between pairs, so the endpoint feeding bridge1 is the one selector2
            // drives, and the endpoint feeding bridge2 is the one selector1 drives.
            BridgeConnection blsrBcBridge1 = new BridgeConnection("bridge1");
            connList.add(blsrBcBridge1);
            SelectorConnection blsrBcEsel1 = new SelectorConnection("selector1");
            connList.add(blsrBcEsel1);
            BridgeConnection blsrBcBridge2 = new BridgeConnection("bridge2");
            connList.add(blsrBcBridge2);
            SelectorConnection blsrBcEsel2 = new SelectorConnection("selector2");
            connList.add(blsrBcEsel2);

            // Two sources: source 0 feeds bridge1 and is driven by selector2, and source 1 is
            // bridge1's output and selector1's input. Two drops fill bridge2 the same way; any
            // other drop count leaves bridge2 without external ends.
            if (sList.size() == 2) { // B->A A->F B<A F<A
                blsrBcBridge1.addInput((NetCircuitEnd)sList.get(0));
                blsrBcEsel2.addOutput((NetCircuitEnd)sList.get(0));
                blsrBcBridge1.addOutput((NetCircuitEnd)sList.get(1));
                blsrBcEsel1.addInput((NetCircuitEnd)sList.get(1));
                if (dList.size() == 2) { // dlink vc termination
                    blsrBcBridge2.addInput((NetCircuitEnd)dList.get(0));
                    blsrBcEsel1.addOutput((NetCircuitEnd)dList.get(0));
                    // The second drop is the bridge2 output and the selector2 input.
                    blsrBcBridge2.addOutput((NetCircuitEnd)dList.get(1));
                    blsrBcEsel2.addInput((NetCircuitEnd)dList.get(1));
                }
            } else {
                // Without two sources the node is wired span by span. The tests below are
                // independent, so any subset of them can apply.
                if (tsList.size() == 1) {
                    blsrBcBridge1.addInput((NetCircuitSpan)tsList.get(0));
                    blsrBcEsel2.addOutput((NetCircuitSpan)tsList.get(0));
                }

                if (omsList.size() == 2) { // mA mB
                    // Only the first omni span's flag is read. If it is true, that span goes to
                    // bridge1 and selector1; if it is false, the second span goes there instead,
                    // whatever its own flag, and the first goes to bridge2 and selector2.
                    if (((NetCircuitSpan)omsList.get(0)).getNetLinkSpan().getSourceRing()) {
                        blsrBcBridge1.addOutput((NetCircuitSpan)omsList.get(0));
                        blsrBcEsel1.addInput((NetCircuitSpan)omsList.get(0));
                        blsrBcBridge2.addOutput((NetCircuitSpan)omsList.get(1));
                        blsrBcEsel2.addInput((NetCircuitSpan)omsList.get(1));
                    } else {
                        blsrBcBridge1.addOutput((NetCircuitSpan)omsList.get(1));
                        blsrBcEsel1.addInput((NetCircuitSpan)omsList.get(1));
                        blsrBcBridge2.addOutput((NetCircuitSpan)omsList.get(0));
                        blsrBcEsel2.addInput((NetCircuitSpan)omsList.get(0));
                    }

                }

                // A single originating span closes the second pair as selector1's output and
                // bridge2's input.
                if (osList.size() == 1) { // backhaul
                    blsrBcEsel1.addOutput((NetCircuitSpan)osList.get(0));
                    blsrBcBridge2.addInput((NetCircuitSpan)osList.get(0));
                }
            }

            // BRIDGE to SELECTOR from backbone
            InternalCircuitSpan blsrBcIcs = new InternalCircuitSpan(blsrBcBridge1, blsrBcEsel1);
            // Registered on both ends, so selector1 always has this internal span as an input,
            // even when no external end was matched.
            blsrBcBridge1.addOutput(blsrBcIcs);
            blsrBcEsel1.addInput(blsrBcIcs);

            // again, for BRIDGE to SELECTOR from backbone
            InternalCircuitSpan blsrBcIcs2 = new InternalCircuitSpan(blsrBcBridge2, blsrBcEsel2);
            blsrBcBridge2.addOutput(blsrBcIcs2);
            blsrBcEsel2.addInput(blsrBcIcs2);

            break;
        case 13:
            // Type 13 uses two bridges and two selectors. In each pair of endpoints, the endpoint
            // without the interconnect flag feeds bridge1 and is driven by selector1. The internal
            // spans added after the branches cross the pairs.
            BridgeConnection driBridge1 = new BridgeConnection("bridge1");
            connList.add(driBridge1);
            BridgeConnection driBridge2 = new BridgeConnection("bridge2");
            connList.add(driBridge2);
            SelectorConnection driSel1 = new SelectorConnection("selector1");
            connList.add(driSel1);
            SelectorConnection driSel2 = new SelectorConnection("selector2");
            connList.add(driSel2);

            // the interconnect side feeds bridge2/selector2
            if (tsList.size() == 2) {
                // Only the first terminating span's interconnect flag is checked. If it is false,
                // the second span is taken as the interconnect one without being tested.
                if (((NetCircuitSpan)tsList.get(0)).getBlsrDriInterConnect()) {
                    driBridge1.addInput((NetCircuitSpan)tsList.get(1));
                    driBridge2.addOutput((NetCircuitSpan)tsList.get(0));
                    driSel1.addOutput((NetCircuitSpan)tsList.get(1));
                    driSel2.addInput((NetCircuitSpan)tsList.get(0));
                } else {
                    driBridge1.addInput((NetCircuitSpan)tsList.get(0));
                    driBridge2.addOutput((NetCircuitSpan)tsList.get(1));
                    driSel1.addOutput((NetCircuitSpan)tsList.get(0));
                    driSel2.addInput((NetCircuitSpan)tsList.get(1));
                }
            } else if (tsList.size() == 1 && sList.size() == 1) {
                // A terminating span plus a source: the span's flag decides whether the span or
                // the source is the interconnect side.
                if (((NetCircuitSpan)tsList.get(0)).getBlsrDriInterConnect()) {
                    driBridge1.addInput((NetCircuitEnd)sList.get(0));
                    driBridge2.addOutput((NetCircuitSpan)tsList.get(0));
                    driSel1.addOutput((NetCircuitEnd)sList.get(0));
                    driSel2.addInput((NetCircuitSpan)tsList.get(0));
                } else {
                    driBridge1.addInput((NetCircuitSpan)tsList.get(0));
                    driBridge2.addOutput((NetCircuitEnd)sList.get(0));
                    driSel1.addOutput((NetCircuitSpan)tsList.get(0));
                    driSel2.addInput((NetCircuitEnd)sList.get(0));
                }
            } else if (sList.size() >= 2) {
                // With two or more sources and neither span pattern, source 1 is the interconnect
                // side. Sources past index 1 are ignored.
                driBridge1.addInput((NetCircuitEnd)sList.get(0));
                driBridge2.addOutput((NetCircuitEnd)sList.get(1));
                driSel1.addOutput((NetCircuitEnd)sList.get(0));
                driSel2.addInput((NetCircuitEnd)sList.get(1));
            }

            // The originating side uses the opposite pairing. Here bridge1 outputs to the
            // interconnect span and selector1 takes its input from it, while the other span feeds
            // bridge2 and is driven by selector2. Fewer than two originating spans add nothing.
            if (osList.size() >= 2) {
                if (((NetCircuitSpan)osList.get(0)).getBlsrDriInterConnect()) {
                    driBridge1.addOutput((NetCircuitSpan)osList.get(0));
                    driBridge2.addInput((NetCircuitSpan)osList.get(1));
                    driSel1.addInput((NetCircuitSpan)osList.get(0));
                    driSel2.addOutput((NetCircuitSpan)osList.get(1));
                } else {
                    driBridge1.addOutput((NetCircuitSpan)osList.get(1));
                    driBridge2.addInput((NetCircuitSpan)osList.get(0));
                    driSel1.addInput((NetCircuitSpan)osList.get(1));
                    driSel2.addOutput((NetCircuitSpan)osList.get(0));
                }
            }

            // The internal spans cross the pairs: bridge1 feeds selector2 and bridge2 feeds
            // selector1, so each selector chooses between its external input and the other pair's
            // bridge.
            InternalCircuitSpan driIcs1 = new InternalCircuitSpan(driBridge1, driSel2);
            driBridge1.addOutput(driIcs1);
            driSel2.addInput(driIcs1);

            InternalCircuitSpan driIcs2 = new InternalCircuitSpan(driBridge2, driSel1);
            driBridge2.addOutput(driIcs2);
            driSel1.addInput(driIcs2);

            break;
        case 14: // backbone dri interconnect
            // Type 14 has two bridges and one selector, and only bridge1 is linked to the selector
            // by an internal span. The three branches are tried in order; an unmatched combination
            // is logged and still gets the internal span.
            BridgeConnection blsrIdriBridge1 = new BridgeConnection("bridge1");
            connList.add(blsrIdriBridge1);

            BridgeConnection blsrIdriBridge2 = new BridgeConnection("bridge2");
            connList.add(blsrIdriBridge2);

            SelectorConnection blsrIdriEsel = new SelectorConnection("selector");
            connList.add(blsrIdriEsel);

            // Two terminating spans, one originating span and one omni span: the terminating span
            // without the interconnect flag feeds bridge1, and the interconnect one is a selector
            // input. bridge2 copies the originating span onto both terminating spans.
            if (tsList.size() == 2 && osList.size() == 1 && omsList.size() == 1) {
                if (((NetCircuitSpan)tsList.get(0)).getBlsrDriInterConnect()) {
                    // A - > CC, A < DD
                    blsrIdriBridge1.addInput((NetCircuitSpan)tsList.get(1));
                    blsrIdriEsel.addInput((NetCircuitSpan)tsList.get(0));
                } else {
                    // A - > BB, A < EE
                    blsrIdriBridge1.addInput((NetCircuitSpan)tsList.get(0));
                    blsrIdriEsel.addInput((NetCircuitSpan)tsList.get(1));
                }
                // These two outputs are added whichever terminating span was the interconnect one.
                blsrIdriBridge2.addOutput((NetCircuitSpan)tsList.get(0));
                blsrIdriBridge2.addOutput((NetCircuitSpan)tsList.get(1));
                blsrIdriBridge1.addOutput((NetCircuitSpan)omsList.get(0));
                blsrIdriBridge2.addInput((NetCircuitSpan)osList.get(0));
                blsrIdriEsel.addOutput((NetCircuitSpan)osList.get(0));
            } else if (tsList.size() == 1 && osList.size() == 2 && omsList.size() == 1) {
                // This mirrors the branch above with the originating and terminating roles
                // swapped. The two originating spans are split by the first one's flag, and the
                // single terminating span feeds bridge2 and is driven by the selector.
                if (((NetCircuitSpan)osList.get(0)).getBlsrDriInterConnect()) {
                    blsrIdriBridge1.addInput((NetCircuitSpan)osList.get(1));
                    blsrIdriEsel.addInput((NetCircuitSpan)osList.get(0));
                } else {
                    blsrIdriBridge1.addInput((NetCircuitSpan)osList.get(0));
                    blsrIdriEsel.addInput((NetCircuitSpan)osList.get(1));
                }
                blsrIdriBridge2.addOutput((NetCircuitSpan)osList.get(0));
                blsrIdriBridge2.addOutput((NetCircuitSpan)osList.get(1));
                blsrIdriBridge1.addOutput((NetCircuitSpan)omsList.get(0));
                blsrIdriBridge2.addInput((NetCircuitSpan)tsList.get(0));
                blsrIdriEsel.addOutput((NetCircuitSpan)tsList.get(0));
            } else if (sList.size() == 2 && dList.size() == 2) { // F < A, B < E,
                // A - > C, E - > D
                blsrIdriBridge1.addInput((NetCircuitEnd)sList.get(0));
                // Ends only: bridge1 takes source 0 to source 1, bridge2 takes drop 0 to source 0
                // and drop 1, and the selector takes drop 1 and drives drop 0.
                blsrIdriBridge2.addOutput((NetCircuitEnd)sList.get(0));
                blsrIdriBridge1.addOutput((NetCircuitEnd)sList.get(1));
                blsrIdriBridge2.addInput((NetCircuitEnd)dList.get(0));
                blsrIdriEsel.addOutput((NetCircuitEnd)dList.get(0));
                blsrIdriEsel.addInput((NetCircuitEnd)dList.get(1));
                blsrIdriBridge2.addOutput((NetCircuitEnd)dList.get(1));
            } else if (dbgOn())
                db.println("WARNING!! unknown span combo for UPSR_BLSR_IDRI");

            // Added after the branches, including after the warning, so bridge1 is always linked
            // to the selector.
            InternalCircuitSpan blsrIdriIcs = new InternalCircuitSpan(blsrIdriBridge1, blsrIdriEsel);
            blsrIdriBridge1.addOutput(blsrIdriIcs);
            blsrIdriEsel.addInput(blsrIdriIcs);

            break;

        case 15: // duts ring rs
            // Type 15 has one bridge and one selector. The bridge input is the non-interconnect
            // member of the source and terminating pair, and the selector takes the interconnect
            // member. The bridge's outputs are one interconnect originating span and the internal
            // span.
            BridgeConnection blsrRsBridge = new BridgeConnection("bridge");
            connList.add(blsrRsBridge);
            SelectorConnection blsrRsSel = new SelectorConnection("selector");
            connList.add(blsrRsSel);

            // Two sources: source 0 feeds the bridge and source 1 the selector, with no
            // interconnect test.
            if (sList.size() == 2) { // F < A
                blsrRsBridge.addInput((NetCircuitEnd)sList.get(0));
                blsrRsSel.addInput((NetCircuitEnd)sList.get(1));
            } else if (sList.size() == 1) {
                // With one source, tsList.get(0) is read without a size check, so this branch
                // expects a terminating span. An empty tsList makes get throw
                // IndexOutOfBoundsException.
                NetCircuitSpan tsSpan = (NetCircuitSpan)tsList.get(0);
                NetCircuitEnd source = (NetCircuitEnd)sList.get(0);
                if (tsSpan.getBlsrDriInterConnect()) {
                    blsrRsBridge.addInput(source);
                    blsrRsSel.addInput(tsSpan);
                } else {
                    blsrRsBridge.addInput(tsSpan);
                    blsrRsSel.addInput(source);
                }
            } else {
                // With no source at all, the first two terminating spans are read, so tsList is
                // expected to hold at least two. The first span's flag alone decides the split.
                NetCircuitSpan tsSpan1 = (NetCircuitSpan)tsList.get(0);
                NetCircuitSpan tsSpan2 = (NetCircuitSpan)tsList.get(1);

                if (tsSpan1.getBlsrDriInterConnect()) {
                    blsrRsBridge.addInput(tsSpan2);
                    blsrRsSel.addInput(tsSpan1);
                } else {
                    blsrRsBridge.addInput(tsSpan1);
                    blsrRsSel.addInput(tsSpan2);
                }
            }

            // the first interconnect span is taken out of osList and fed by the bridge
            for (Iterator oIter = osList.iterator(); oIter.hasNext();) {
                NetCircuitSpan oSpan = (NetCircuitSpan)oIter.next();
                if (oSpan.getBlsrDriInterConnect()) {
                    // Removing through the iterator keeps the loop valid. The break right after it
                    // means only the first flagged span moves to the bridge; later flagged spans
                    // stay for the selector.
                    oIter.remove();
                    blsrRsBridge.addOutput(oSpan);
                    break;
                }
            }
            // Walks what is left of osList, so the span moved to the bridge does not also become a
            // selector output.
            for (Iterator oIter = osList.iterator(); oIter.hasNext();) {
                NetCircuitSpan oSpan = (NetCircuitSpan)oIter.next();
                blsrRsSel.addOutput(oSpan);
            }
            // Every drop is a selector output in this case.
            for (Iterator dIter = dList.iterator(); dIter.hasNext();) {
                NetCircuitEnd dEnd = (NetCircuitEnd)dIter.next();
                blsrRsSel.addOutput(dEnd);
            }

            // create internal span with bridge and selector
            InternalCircuitSpan blsrRsICS = new InternalCircuitSpan(blsrRsBridge, blsrRsSel);
            // The internal span gives the selector the bridge's signal as one more input.
            blsrRsBridge.addOutput(blsrRsICS);
            blsrRsSel.addInput(blsrRsICS);

            break;

        case 16: // duts ring rs
            // Type 16 has a bridge, a selector and a oneway. In every branch below, the bridge
            // input and the oneway output are the same endpoint, so the oneway carries the return
            // direction of whatever feeds the bridge. The selector input is the other member of
            // the pair.
            BridgeConnection blsrRsExpBridge = new BridgeConnection("bridge");
            connList.add(blsrRsExpBridge);
            SelectorConnection blsrRsExpSel = new SelectorConnection("selector");
            connList.add(blsrRsExpSel);
            OnewayConnection blsrRsExpOneway = new OnewayConnection("oneway");
            connList.add(blsrRsExpOneway);

            // Two sources: source 0 is the bridge input and the oneway output, and source 1 is the
            // selector input.
            if (sList.size() == 2) { // F < A
                NetCircuitEnd source0 = (NetCircuitEnd)sList.get(0);
                NetCircuitEnd source1 = (NetCircuitEnd)sList.get(1);
                blsrRsExpBridge.addInput(source0);
                blsrRsExpOneway.addOutput(source0);
                blsrRsExpSel.addInput(source1);
            } else if (sList.size() == 1 && tsList.size() == 1) {
                NetCircuitSpan tsSpan = (NetCircuitSpan)tsList.get(0);
                NetCircuitEnd source = (NetCircuitEnd)sList.get(0);

                // The interconnect flag on the span picks the selector input. The other endpoint
                // feeds the bridge and is fed back by the oneway.
                if (tsSpan.getBlsrDriInterConnect()) {
                    blsrRsExpBridge.addInput(source);
                    blsrRsExpOneway.addOutput(source);
                    blsrRsExpSel.addInput(tsSpan);
                } else {
                    blsrRsExpBridge.addInput(tsSpan);
                    blsrRsExpOneway.addOutput(tsSpan);
                    blsrRsExpSel.addInput(source);
                }
            } else if (tsList.size() == 2) {
                NetCircuitSpan tsSpan1 = (NetCircuitSpan)tsList.get(0);
                NetCircuitSpan tsSpan2 = (NetCircuitSpan)tsList.get(1);

                if (tsSpan1.getBlsrDriInterConnect()) {
                    // ts1 is dri
                    blsrRsExpBridge.addInput(tsSpan2);
                    blsrRsExpOneway.addOutput(tsSpan2);
                    blsrRsExpSel.addInput(tsSpan1);
                } else {
                    // ts2 is dri
                    blsrRsExpBridge.addInput(tsSpan1);
                    blsrRsExpOneway.addOutput(tsSpan1);
                    blsrRsExpSel.addInput(tsSpan2);
                }
            }

            // The return leg, the oneway input and bridge output, is the single omni span if there
            // is one. Otherwise it is the second drop, when there are at least two drops.
            if (omsList.size() == 1) {
                NetCircuitSpan omsSpan = (NetCircuitSpan)omsList.get(0);
                blsrRsExpOneway.addInput(omsSpan);
                blsrRsExpBridge.addOutput(omsSpan);
            } else if (dList.size() > 1) { // blkdrop: 2 "harmless" drops
                // remove(1) takes the second drop out of dList, so the drop loop below makes only
                // the remaining drops selector outputs. Example: drops d0 and d1 with no omni span
                // send d1 to the oneway and bridge, and d0 to the selector.
                NetCircuitEnd loose = (NetCircuitEnd)dList.remove(1);
                blsrRsExpOneway.addInput(loose);
                blsrRsExpBridge.addOutput(loose);
            }
            // Every originating span is a selector output here; unlike type 15, none is moved to
            // the bridge.
            for (Iterator oIter = osList.iterator(); oIter.hasNext();) {
                NetCircuitSpan oSpan = (NetCircuitSpan)oIter.next();
                blsrRsExpSel.addOutput(oSpan);
            }
            for (Iterator dIter = dList.iterator(); dIter.hasNext();) {
                NetCircuitEnd dEnd = (NetCircuitEnd)dIter.next();
                blsrRsExpSel.addOutput(dEnd);

            }

            // create internal span with bridge and selector
            InternalCircuitSpan rsExpIcs = new InternalCircuitSpan(blsrRsExpBridge, blsrRsExpSel);
            blsrRsExpBridge.addOutput(rsExpIcs);
            blsrRsExpSel.addInput(rsExpIcs);

            break;

        default:
            // Unknown types only log, and the empty list is still printed and returned.
            if (dbgOn())
                db.println("setupConnListOnCreation: unknown connection type "
                        + EnumStrings.getString(IConnectionType.class, connType));
            break;
        }

        // Printed on this class's own channel, so prettyPrintConnectionList writes no node header.
        prettyPrintConnectionList(db, connType, connList, node.getName());
        return connList;
    }

    /**
     * Rebuilds the connections of a node found on the network. Path definitions are read from the
     * connection model and each is turned into one circuit end. Then, per connection type, the
     * position of each path definition decides the role of the endpoint it matches: a node source
     * or drop equal to the created end, or a span whose entity index and IHoNum match the
     * definition. A failed model read or a count mismatch returns an empty list.
     */
    protected List setupConnListOnDiscovery(int connType) {
        // Stays null if the model read throws; both catch blocks return before it would be used.
        Object[] ostPathDefs = null;
        int compareResult = -1;

        List connList = new LinkedList();
        NetCircuitEnd[] sortedEnds = null;

        INetElement netElem = node.getNetElement();

        if (dbgOn())
            db.println("setupConnListOnDiscovery: deconstructing a "
                    + EnumStrings.getString(IConnectionType.class, connType) + " on node " + node.getName());

        try {
            // Nodes with dual connections are asked for their paths excluding Xms. The cast throws
            // ClassCastException if such a node is not a DualConnectionCircuitNode.
            if (node.hasDualConnections()) {
                DualConnectionCircuitNode dynNode = (DualConnectionCircuitNode)node;
                ostPathDefs = dynNode.getPathsFromConnModelExcludeXms();
            } else {
                ostPathDefs = node.getPathsFromConnModel();
            }
            // sortedEnds is parallel to ostPathDefs: entry i is the end created from path
            // definition i, and the switch below matches against these entries by position.
            sortedEnds = new NetCircuitEnd[ostPathDefs.length];

            // one circuit end per path def
            for (int i = 0; i < ostPathDefs.length; i++) {
                sortedEnds[i] = NetCircuitEndFactory.createCircuitEndFromConn(netElem, ostPathDefs[i]);
            }

        } catch (AbstractCmsObjectNotExistException acoee) {
            // A missing object or a communication failure ends discovery quietly with an empty
            // list, and nothing is logged.
            return connList; // keep moving
        } catch (AbstractCmsCommFailException licoe) {
            return connList; // keep moving
        }

        // On discovery only sources, drops and the combined span list are used; spans are told
        // apart by matching, not by their category lists.
        List node_sList = node.getSources();
        List node_dList = node.getDrops();
        List node_allSls = node.getAllSpansList();

        // Discovery goes on only when the node has exactly as many endpoints as there are path
        // definitions. Example: one source, one drop and two spans need four path definitions;
        // three or five return the empty list.
        if (node_dList.size() + node_sList.size() + node_allSls.size() != ostPathDefs.length) {
            if (dbgOn())
                db.println("setupConnListOnDiscovery: splicing incomplete");
            return connList;
        }

        // In every case below, the position i of a path definition fixes its role, so the order
        // returned by the connection model decides inputs and outputs.
        switch (connType) {
        case 0:
        case 9:
            // Bridged oneways are handed to setupConnListOnDiscoveryOfBridge, which reads the
            // connection type from the node rather than from this argument.
            if (NetCircuitNodeUtil.isBridgedOneWay(connType, node.countNumOutputs())) {
                connList.addAll(setupConnListOnDiscoveryOfBridge(ostPathDefs, sortedEnds));
                break;
            }

            // Plain oneway: path definition 0 may give the input and path definition 1 the output;
            // later positions are ignored.
            OnewayConnection oneway = new OnewayConnection("oneway1");
            connList.add(oneway);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];

                // An end counts only as a source at position 0 or as a drop at position 1; for
                // example, a source at position 1 is not wired.
                if (i == 0) { // first path def
                    if (node_sList.contains(sortedEnd)) { // matches add first
                        // source to oneway
                        oneway.addInput(sortedEnd);
                    }
                } else if (i == 1) { // second path def
                    if (node_dList.contains(sortedEnd)) { // matches add first
                        // drop to oneway
                        oneway.addOutput(sortedEnd);
                    }
                }
                // With no spans there is nothing to match. Otherwise the span search runs for this
                // position too, even when an end was already added above.
                if (node_allSls.isEmpty())
                    continue;

                // The path definition's entity index and IHoNum form the key a span must match on
                // this network element, and both must agree.
                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                // The first span that matches both keys is used, with spans tried in
                // getAllSpansList order.
                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;
                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;
                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());
                    if (i == 0) {
                        oneway.addInput(curOne);
                    } else if (i == 1) {
                        oneway.addOutput(curOne);
                    }
                    // only the first matching span is used
                    break;
                }
            }
            break;
        case 4:
            // On discovery, type 4 is always built as a bridge, with no oneway test; on creation
            // it shares the oneway-or-bridge case with types 0 and 9.
            connList.addAll(setupConnListOnDiscoveryOfBridge(ostPathDefs, sortedEnds));
            break;
        case 1:
        case 8:
        case 18:
            // Two-way discovery: the endpoint at position 0 is oneway1's input and oneway2's
            // output, and any later position is the reverse. Example: a source at 0 and a drop at
            // 1 give oneway1 from source to drop and oneway2 from drop to source.
            OnewayConnection oneway1 = new OnewayConnection("oneway1");
            connList.add(oneway1);
            OnewayConnection oneway2 = new OnewayConnection("oneway2");
            connList.add(oneway2);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                // Sources are looked up first, so an end in both lists is treated as a source. The
                // continue skips the span search once an end is found.
                if (node_sList.indexOf(sortedEnd) != -1) {
                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) { // first path def
                        oneway1.addInput(node_sList.get(ostCompareIx));
                        oneway2.addOutput(node_sList.get(ostCompareIx));
                    } else { // second path def
                        oneway1.addOutput(node_sList.get(ostCompareIx));
                        oneway2.addInput(node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {
                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0) { // first path def
                        oneway1.addInput(node_dList.get(ostCompareIx));
                        oneway2.addOutput(node_dList.get(ostCompareIx));
                    } else { // second path def
                        oneway1.addOutput(node_dList.get(ostCompareIx));
                        oneway2.addInput(node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                // Spans are wired only at positions 0 and 1. A matching span at position 2 or
                // later is found and logged but not added.
                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) { // first path def
                        oneway1.addInput(curOne);
                        oneway2.addOutput(curOne);
                    } else if (i == 1) { // second path def
                        oneway1.addOutput(curOne);
                        oneway2.addInput(curOne);
                    }
                    break;
                }
            }
            break;
        case 2:
        
            // Type 2 discovery: positions 0 and 1 are the doubled endpoints, each a bridge output
            // and a selector input. Position 2 is the single endpoint that feeds the bridge and
            // receives the selector. Positions from 3 on are not wired.
            BridgeConnection tee2 = new BridgeConnection("bridge");
            connList.add(tee2);
            SelectorConnection sel2 = new SelectorConnection("selector");
            connList.add(sel2);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                // The same position rules apply whether the end is a source or a drop; the two
                // branches differ only in which list the end is taken from.
                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0 || i == 1) {
                        tee2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        sel2.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 2) {
                        tee2.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        sel2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0 || i == 1) {
                        tee2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        sel2.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));

                    } else if (i == 2) {
                        tee2.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        sel2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0 || i == 1) {
                        tee2.addOutput(curOne);
                        sel2.addInput(curOne);

                    } else if (i == 2) {
                        tee2.addInput(curOne);
                        sel2.addOutput(curOne);
                    }
                    break;
                }
            }
            break;

        case 3:

            // Type 3 discovery: positions 0 and 1 are outputs of the connection named selector1
            // and inputs of selector2, and positions 2 and 3 are the reverse. As on creation,
            // esel2 holds selector1 and esel1 holds selector2.
            SelectorConnection esel2 = new SelectorConnection("selector1");
            connList.add(esel2);
            SelectorConnection esel1 = new SelectorConnection("selector2");
            connList.add(esel1);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0 || i == 1) {
                        esel2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        esel1.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 2 || i == 3) {
                        esel2.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        esel1.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0 || i == 1) {
                        esel2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        esel1.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 2 || i == 3) {
                        esel2.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        esel1.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0 || i == 1) {
                        esel2.addOutput(curOne);
                        esel1.addInput(curOne);
                    } else if (i == 2 || i == 3) {
                        esel2.addInput(curOne);
                        esel1.addOutput(curOne);
                    }
                    break;
                }
            }
            break;

        case 5:
            // Type 5 discovery: one selector. A matched source is an input at any position, and a
            // matched drop is an output.
            SelectorConnection rsSel = new SelectorConnection("selector");
            connList.add(rsSel);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    // Both branches add an input, so the position of a source does not change its
                    // role.
                    if (i == 0) {
                        rsSel.addInput(node_sList.get(ostCompareIx));
                    } else {
                        rsSel.addInput(node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    rsSel.addOutput(node_dList.get(ostCompareIx));
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    // For spans, positions 0 and 1 are selector inputs and any later position is
                    // an output.
                    if (i == 1) {
                        rsSel.addInput(curOne);
                    } else if (i == 0) {
                        rsSel.addInput(curOne);
                    } else {
                        rsSel.addOutput(curOne);
                    }
                    break;
                }
            }
            break;
            
        case 6:
            // Type 6 discovery: the endpoint at position 0 is bridge1's input and bridge2's
            // output. A source at any later position, or a span at position 1, is the reverse.
            // Drops, and spans from position 2 on, are selector outputs.
            BridgeConnection rsBridge1 = new BridgeConnection("bridge1");
            connList.add(rsBridge1);

            BridgeConnection rsBridge2 = new BridgeConnection("bridge2");
            connList.add(rsBridge2);

            SelectorConnection rsSel1 = new SelectorConnection("selector");
            connList.add(rsSel1);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) {
                        rsBridge1.addInput(node_sList.get(ostCompareIx));
                        rsBridge2.addOutput(node_sList.get(ostCompareIx));
                    } else {
                        rsBridge1.addOutput(node_sList.get(ostCompareIx));
                        rsBridge2.addInput(node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    rsSel1.addOutput(node_dList.get(ostCompareIx));
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) {
                        rsBridge1.addInput(curOne);
                        rsBridge2.addOutput(curOne);
                    } else if (i == 1) {
                        rsBridge1.addOutput(curOne);
                        rsBridge2.addInput(curOne);
                    } else {
                        rsSel1.addOutput(curOne);
                    }
                    break;
                }
            }

            // As on creation, the selector's inputs are just the two internal spans, one from each
            // bridge.
            InternalCircuitSpan rsIcs1 = new InternalCircuitSpan(rsBridge1, rsSel1);
            rsBridge1.addOutput(rsIcs1);
            rsSel1.addInput(rsIcs1);

            InternalCircuitSpan rsIcs2 = new InternalCircuitSpan(rsBridge2, rsSel1);
            rsBridge2.addOutput(rsIcs2);
            rsSel1.addInput(rsIcs2);

            break;
        case 7:
            // Type 7 discovery: position 0 feeds the bridge. A source at a later position, or a
            // span at position 1, is both a bridge output and a selector input. Drops, and spans
            // from position 2 on, are selector outputs.
            BridgeConnection rsEnBridge = new BridgeConnection("bridge");
            connList.add(rsEnBridge);

            SelectorConnection rsEnSel = new SelectorConnection("selector");
            connList.add(rsEnSel);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) {
                        rsEnBridge.addInput(node_sList.get(ostCompareIx));
                    } else {
                        rsEnSel.addInput(node_sList.get(ostCompareIx));
                        rsEnBridge.addOutput(node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    rsEnSel.addOutput(node_dList.get(ostCompareIx));
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) {
                        rsEnBridge.addInput(curOne);
                    } else if (i == 1) {
                        rsEnBridge.addOutput(curOne);
                        rsEnSel.addInput(curOne);
                    } else {
                        rsEnSel.addOutput(curOne);
                    }
                    break;
                }
            }

            InternalCircuitSpan rsEnIcs = new InternalCircuitSpan(rsEnBridge, rsEnSel);
            rsEnBridge.addOutput(rsEnIcs);
            rsEnSel.addInput(rsEnIcs);

            break;

        case 10:
            // Type 10 discovery: position 0 is the bridge input and oneway output, position 1 the
            // bridge output and a selector input, and position 2 the oneway input and selector
            // output. Ends at later positions are ignored.
            BridgeConnection blsrBridge = new BridgeConnection("bridge");
            connList.add(blsrBridge);
            SelectorConnection blsrSel = new SelectorConnection("selector");
            connList.add(blsrSel);
            OnewayConnection blsrOneway = new OnewayConnection("oneway");
            connList.add(blsrOneway);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) {
                        blsrBridge.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrOneway.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 1) {
                        blsrBridge.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrSel.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 2) { // blkdrop
                        blsrOneway.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrSel.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0) {
                        blsrBridge.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrOneway.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 1) {
                        blsrBridge.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrSel.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));

                    } else if (i == 2) { // blkdrop
                        blsrOneway.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrSel.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                // There is no break in this loop, so every span matching the path definition's
                // keys is wired in the same role, not just the first.
                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) {
                        blsrBridge.addInput(curOne);
                        blsrOneway.addOutput(curOne);
                    } else if (i == 1) {
                        blsrBridge.addOutput(curOne);
                        blsrSel.addInput(curOne);
                    } else if (i == 2) { // blkdrop
                        blsrOneway.addInput(curOne);
                        blsrSel.addOutput(curOne);
                    }
                }
            }

            // Links the bridge to the selector whether or not any endpoint matched.
            InternalCircuitSpan blsrIcs = new InternalCircuitSpan(blsrBridge, blsrSel);
            blsrBridge.addOutput(blsrIcs);
            blsrSel.addInput(blsrIcs);

            break;
        case 11:
            // Type 11 discovery: position 0 is bridge1 input and selector2 output, position 1
            // bridge1 output and selector1 input, position 2 bridge2 input and selector1 output,
            // and position 3 bridge2 output and selector2 input. Positions from 4 on are ignored.
            BridgeConnection blsrBcBridge1 = new BridgeConnection("bridge1");
            connList.add(blsrBcBridge1);

            BridgeConnection blsrBcBridge2 = new BridgeConnection("bridge2");
            connList.add(blsrBcBridge2);

            SelectorConnection blsrBcSel1 = new SelectorConnection("selector1");
            connList.add(blsrBcSel1);

            SelectorConnection blsrBcSel2 = new SelectorConnection("selector2");
            connList.add(blsrBcSel2);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];

                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) {
                        blsrBcBridge1.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrBcSel2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 1) {
                        blsrBcBridge1.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrBcSel1.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 2) {
                        blsrBcBridge2.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrBcSel1.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 3) {
                        blsrBcBridge2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrBcSel2.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0) {
                        blsrBcBridge1.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrBcSel2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 1) {
                        blsrBcBridge1.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrBcSel1.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 2) {
                        blsrBcBridge2.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrBcSel1.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 3) {
                        blsrBcBridge2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrBcSel2.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                // As in type 10, this span loop has no break, so every span with matching keys
                // takes the role of this position.
                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) {
                        blsrBcBridge1.addInput(curOne);
                        blsrBcSel2.addOutput(curOne);
                    } else if (i == 1) {
                        blsrBcBridge1.addOutput(curOne);
                        blsrBcSel1.addInput(curOne);
                    } else if (i == 2) {
                        blsrBcSel1.addOutput(curOne);
                        blsrBcBridge2.addInput(curOne);
                    } else if (i == 3) {
                        blsrBcSel2.addInput(curOne);
                        blsrBcBridge2.addOutput(curOne);
                    }
                }
            }

            // CONNECT BRIDGE & SELECTOR
            InternalCircuitSpan blsrBcIcs = new InternalCircuitSpan(blsrBcBridge1, blsrBcSel1);
            blsrBcBridge1.addOutput(blsrBcIcs);
            blsrBcSel1.addInput(blsrBcIcs);

            // The same local variable is reused for the second internal span after the first one
            // has been added to both of its ends.
            blsrBcIcs = new InternalCircuitSpan(blsrBcBridge2, blsrBcSel2);
            blsrBcBridge2.addOutput(blsrBcIcs);
            blsrBcSel2.addInput(blsrBcIcs);

            break;
        case 13:
            // Type 13 discovery: positions 0 and 1 wire selector1 and bridge1 in opposite
            // directions, and positions 2 and 3 do the same for bridge2 and selector2. The
            // internal spans then cross the pairs as they do on creation.
            BridgeConnection blsrIdriBridge1 = new BridgeConnection("bridge1");
            connList.add(blsrIdriBridge1);

            BridgeConnection blsrIdriBridge2 = new BridgeConnection("bridge2");
            connList.add(blsrIdriBridge2);

            SelectorConnection blsrIdriSel1 = new SelectorConnection("selector1");
            connList.add(blsrIdriSel1);

            SelectorConnection blsrSelector2 = new SelectorConnection("selector2");
            connList.add(blsrSelector2);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) {
                        blsrIdriSel1.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrIdriBridge1.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 1) {
                        blsrIdriSel1.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrIdriBridge1.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 2) {
                        blsrIdriBridge2.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrSelector2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));

                    } else if (i == 3) {
                        blsrSelector2.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        blsrIdriBridge2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));

                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0) {
                        blsrIdriSel1.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrIdriBridge1.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 1) {
                        blsrIdriSel1.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrIdriBridge1.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 2) {
                        blsrIdriBridge2.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrSelector2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));

                    } else if (i == 3) {
                        blsrSelector2.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        blsrIdriBridge2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) {
                        blsrIdriSel1.addOutput(curOne);
                        blsrIdriBridge1.addInput(curOne);
                    } else if (i == 1) {
                        blsrIdriSel1.addInput(curOne);
                        blsrIdriBridge1.addOutput(curOne);
                    } else if (i == 2) {
                        blsrIdriBridge2.addInput(curOne);
                        blsrSelector2.addOutput(curOne);
                    } else if (i == 3) {
                        blsrSelector2.addInput(curOne);
                        blsrIdriBridge2.addOutput(curOne);
                    }
                    break;
                }
            }

            // CONNECT BRIDGE & SELECTOR
            InternalCircuitSpan blsrIdriIcs = new InternalCircuitSpan(blsrIdriBridge1, blsrSelector2);
            // bridge1 feeds selector2 and bridge2 feeds selector1, the same crossing used on
            // creation.
            blsrIdriBridge1.addOutput(blsrIdriIcs);
            blsrSelector2.addInput(blsrIdriIcs);

            blsrIdriIcs = new InternalCircuitSpan(blsrIdriBridge2, blsrIdriSel1);
            blsrIdriBridge2.addOutput(blsrIdriIcs);
            blsrIdriSel1.addInput(blsrIdriIcs);

            break;
        case 14:
            // Type 14 discovery: position 0 feeds bridge1 and is a bridge2 output, position 1 is
            // bridge1's output, position 2 feeds bridge2 and is driven by the selector, and
            // position 3 is a selector input and a bridge2 output.
            BridgeConnection idriBridge1 = new BridgeConnection("bridge1");
            connList.add(idriBridge1);

            BridgeConnection idriBridge2 = new BridgeConnection("bridge2");
            connList.add(idriBridge2);

            SelectorConnection idriSel = new SelectorConnection("selector");
            connList.add(idriSel);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) {
                        idriBridge2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        idriBridge1.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 1) {
                        idriBridge1.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 2) {
                        idriBridge2.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        idriSel.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 3) {
                        idriSel.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        idriBridge2.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0) {
                        idriBridge2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        idriBridge1.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 1) {
                        idriBridge1.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 2) {
                        idriBridge2.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        idriSel.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 3) {
                        idriSel.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        idriBridge2.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) {
                        idriBridge2.addOutput(curOne);
                        idriBridge1.addInput(curOne);
                    } else if (i == 1) {
                        idriBridge1.addOutput(curOne);
                    } else if (i == 2) {
                        idriBridge2.addInput(curOne);
                        idriSel.addOutput(curOne);
                    } else if (i == 3) {
                        idriSel.addInput(curOne);
                        idriBridge2.addOutput(curOne);
                    }
                    break;
                }
            }

            // Only bridge1 is linked to the selector; bridge2 gets no internal span.
            InternalCircuitSpan idriIcs = new InternalCircuitSpan(idriBridge1, idriSel);
            idriBridge1.addOutput(idriIcs);
            idriSel.addInput(idriIcs);

            break;
        case 15:
            // Type 15 discovery: position 0 feeds the bridge, position 1 is a bridge output,
            // position 2 a selector output, and position 3 the selector input. Drops and spans at
            // position 4 or later are further selector outputs; sources there are ignored.
            BridgeConnection spBridge = new BridgeConnection("bridge");
            connList.add(spBridge);
            SelectorConnection spSel = new SelectorConnection("selector");
            connList.add(spSel);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) {
                        spBridge.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 1) {
                        spBridge.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 2) {
                        spSel.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 3) {
                        spSel.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {
                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0) {
                        spBridge.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 1) {
                        spBridge.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 2) {
                        spSel.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 3) {
                        spSel.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i >= 4) {
                        // Drops beyond the four fixed positions all go to the selector.
                        spSel.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) {
                        spBridge.addInput(curOne);
                    } else if (i == 1) {
                        spBridge.addOutput(curOne);
                    } else if (i == 2) {
                        spSel.addOutput(curOne);
                    } else if (i == 3) {
                        spSel.addInput(curOne);
                    } else if (i >= 4) {
                        spSel.addOutput(curOne);
                    }
                    break;
                }
            }

            InternalCircuitSpan spIcs = new InternalCircuitSpan(spBridge, spSel);
            spBridge.addOutput(spIcs);
            spSel.addInput(spIcs);

            break;

        case 16:
            // Type 16 discovery: position 0 is the bridge input and oneway output, position 1 the
            // bridge output and oneway input, position 3 the selector input, and position 2 and
            // positions past 3 are selector outputs. The kinds that count differ by position:
            // sources at 2 or from 4 on, and drops at 3, are not wired.
            BridgeConnection spExpBridge = new BridgeConnection("bridge");
            connList.add(spExpBridge);
            SelectorConnection spExpSel = new SelectorConnection("selector");
            connList.add(spExpSel);
            OnewayConnection spExpOneway = new OnewayConnection("oneway");
            connList.add(spExpOneway);

            for (int i = 0; i < ostPathDefs.length; i++) {
                NetCircuitEnd sortedEnd = sortedEnds[i];
                int ostCompareIx = -1;

                if (node_sList.indexOf(sortedEnd) != -1) {

                    ostCompareIx = node_sList.indexOf(sortedEnd);
                    if (i == 0) {
                        spExpOneway.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        spExpBridge.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 1) {
                        spExpOneway.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                        spExpBridge.addOutput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    } else if (i == 3) {
                        spExpSel.addInput((NetCircuitEnd)node_sList.get(ostCompareIx));
                    }
                    continue;
                } else if (node_dList.indexOf(sortedEnd) != -1) {
                    ostCompareIx = node_dList.indexOf(sortedEnd);
                    if (i == 0) {
                        spExpOneway.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        spExpBridge.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 1) {
                        spExpOneway.addInput((NetCircuitEnd)node_dList.get(ostCompareIx));
                        spExpBridge.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i == 2) {
                        spExpSel.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    } else if (i >= 4) {
                        spExpSel.addOutput((NetCircuitEnd)node_dList.get(ostCompareIx));
                    }
                    continue;
                }

                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());

                    if (i == 0) {
                        spExpOneway.addOutput(curOne);
                        spExpBridge.addInput(curOne);
                    } else if (i == 1) {
                        spExpOneway.addInput(curOne);
                        spExpBridge.addOutput(curOne);
                    } else if (i == 2) {
                        spExpSel.addOutput(curOne);
                    } else if (i == 3) {
                        spExpSel.addInput(curOne);
                    } else if (i >= 4) {
                        spExpSel.addOutput(curOne);
                    }
                    break;
                }
            }

            // The internal span joins the bridge to the selector, as it does on creation.
            InternalCircuitSpan spExpIcs = new InternalCircuitSpan(spExpBridge, spExpSel);
            spExpBridge.addOutput(spExpIcs);
            spExpSel.addInput(spExpIcs);

            break;
        
        default:
            // Unknown types log and return the empty list.
            if (dbgOn())
                db.println("unknown connection type "
                        + EnumStrings.getString(IConnectionType.class, connType));
            break;
        }

        prettyPrintConnectionList(db, connType, connList, node.getName());
        return connList;
    }

    /**
     * Builds one bridge from the path definitions for types 0, 4 and 9. Ends go in as inputs when
     * they are sources and as outputs when they are drops, with the rule below for an end that is
     * both. Spans take the input role only at one position per type. Returns a new list holding
     * just the bridge.
     */
    private List setupConnListOnDiscoveryOfBridge(Object[] ostPathDefs, NetCircuitEnd[] sortedEnds) {
        Object node_lastPathDef = null;
        int compareResult = -1;

        INetElement netElem = node.getNetElement();
        // The span roles below follow the node's current connection type, not the value the caller
        // switched on.
        int connType = node.getConnectionType(); // proper context!

        LinkedList connList = new LinkedList();
        List node_sList = node.getSources();
        List node_dList = node.getDrops();
        List node_allSls = node.getAllSpansList();

        BridgeConnection tee = new BridgeConnection("bridge");
        connList.add(tee);

        // create bridge based on path defs and ends
        for (int i = 0; i < ostPathDefs.length; i++) {
            NetCircuitEnd sortedEnd = sortedEnds[i];
            int ostCompareIx = -1;

            // an end already used as input that is also a drop becomes an output
            if (node_sList.indexOf(sortedEnd) != -1
                    && (!tee.isInput(sortedEnd) || !node_dList.contains(sortedEnd))) {

                ostCompareIx = node_sList.indexOf(sortedEnd);

                // Example: an end that is both a source and a drop, met at positions 0 and 1,
                // becomes an input the first time. The second time, tee.isInput is true and the
                // end is a drop, so it falls to the drop branch and becomes an output.
                tee.addInput(node_sList.get(ostCompareIx));

            } else if (node_dList.indexOf(sortedEnd) != -1) {

                ostCompareIx = node_dList.indexOf(sortedEnd);

                tee.addOutput(node_dList.get(ostCompareIx));
            } else {

                // Only path definitions whose end is neither a source nor a drop reach the span
                // search.
                int ostEntIndex = node.getEntityIndexFromPathDef(ostPathDefs[i]);
                IHoNum ostHoNum = node.getHoNumFromPathDef(ostPathDefs[i]);

                // There is no break here, so every span matching the keys is added, each as input
                // or output by the rule below.
                for (Iterator iter = node_allSls.iterator(); iter.hasNext();) {
                    NetCircuitSpan curOne = (NetCircuitSpan)iter.next();
                    if (ostEntIndex != curOne.getEntityIndex(netElem))
                        continue;

                    if (!HoLoComparator.instance().isEqual(ostHoNum, curOne.getHoNum(netElem)))
                        continue;

                    if (dbgOn())
                        db.println("Found span for path def " + curOne.prettyString());


                    // TWO-WAY SPANS -  INPUT/ORIGINATING SPAN SIGNAL IN SAME
                    // POSITION IN TerminateSide IN CMS OBJECT MODEL AS
                    // TERMINATING/OUTPUT
                    if (connType == 4 && i == 2 || // bridge
                            (connType == 0 || connType == 9) && (i == 0) ) {
                        // Example: for type 4, a span matched at position 2 is the bridge input;
                        // for types 0 and 9, the span at position 0 is. Any other position gives
                        // an output.
                        tee.addInput(curOne);
                    } else {
                        tee.addOutput(curOne);
                    }
                }
            }
        }
        // The list holds a single element, the bridge.
        return connList;
    }

    /**
     * Dispatches on the node's state. State 0 builds from scratch; state 3 extends the existing
     * connections if the type is unchanged and rebuilds if it changed; any other state leaves the
     * node untouched. It calls the node's own methods of these names and discards their return
     * values.
     */
    protected static void setupConnList(NetCircuitNode node, int connType) {

        if (node.getState() == 0) {
            node.setupConnListOnCreation(connType);
        } else {
            if (node.getState() == 3) {
                if (node.getConnectionType() == connType) {
                    node.addRoutedOutputsToConnList(connType);
                } else {
                    node.setupConnListOnCreation(connType);
                }
            }
        }
    }

    /**
     * Copies the node's current connections and sorts them by kind. For types 0 and 9 it then
     * attaches routed originating spans and drops to the single bridge, and for types 5, 6, 7, 15
     * and 16 to the single selector. Returns the copied list, with a lone oneway swapped for a
     * bridge, and does not write it back to the node.
     */
    protected List addRoutedOutputsToConnList(int connType) {

        List connList;
        // Each kind holds up to three entries; a node with more than three connections of one kind
        // would make the sorting loop throw ArrayIndexOutOfBoundsException.
        BridgeConnection[] bridgeList = new BridgeConnection[3];
        SelectorConnection[] selList = new SelectorConnection[3];
        OnewayConnection[] onewayList = new OnewayConnection[3];
        int bridgeIx = 0;
        int selIx = 0;
        int onewayIx = 0;

        if (dbgOn())
            db.println("addRoutedOutputsToConnList: deconstructing a "
                    + EnumStrings.getString(IConnectionType.class, connType) + " on node " + node.getName());

        connList = new LinkedList();
        // A copy, so swapping a oneway for a bridge below changes only the returned list. The
        // Connection objects are still shared with the node, so they gain outputs in place.
        connList.addAll(node.getConnections());

        // The index counters end as the number of connections of each kind, which the switch uses
        // to require exactly one.
        for (Iterator iter = connList.iterator(); iter.hasNext();) {
            Connection connection = (Connection)iter.next();
            if (connection instanceof BridgeConnection) {
                bridgeList[bridgeIx++] = (BridgeConnection)connection;
            } else if (connection instanceof SelectorConnection) {
                selList[selIx++] = (SelectorConnection)connection;

            } else if (connection instanceof OnewayConnection) {
                onewayList[onewayIx++] = (OnewayConnection)connection;

            }
        }

        BridgeConnection bc;

        // Routed originating spans are added as outputs before routed drops.
        List allRoutedVects = new LinkedList();

        allRoutedVects.addAll(node.getRoutedOrigSpans());
        allRoutedVects.addAll(node.getRoutedDrops());

        switch (connType) {
        case 0:
        case 9:
            // a lone oneway is turned into a bridge so routed outputs can be added
            if (onewayIx == 1) {
                // Example: a oneway from span A to drop B becomes a bridge with input A and output
                // B, moved to the end of the list, and the routed outputs are then appended to it.
                // The oneway needs at least one input and one output, or get(0) throws.
                bc = new BridgeConnection("bridge");
                bridgeIx = 1;
                bridgeList[0] = bc;
                bc.addInput(onewayList[0].getInputs().get(0));
                bc.addOutput(onewayList[0].getOutputs().get(0));
                connList.remove(onewayList[0]);
                connList.add(bc);
            }
            // Also taken when the node already had exactly one bridge. With no bridge, or two or
            // more, nothing is added.
            if (bridgeIx == 1) {
                for (int i = 0; i < allRoutedVects.size(); i++) {
                    bridgeList[0].addOutput(allRoutedVects.get(i));
                }
            }
            break;
        case 5:
        case 6:
        case 7:
        case 15:
        case 16:
            // Routed outputs are added only when there is exactly one selector.
            if (selIx == 1) {
                for (int i = 0; i < allRoutedVects.size(); i++) {
                    selList[0].addOutput(allRoutedVects.get(i));

                }
            }
            break;
        default:
            break;
        }

        prettyPrintConnectionList(db, connType, connList, node.getName());
        return connList;
    }

    // removes the endpoint from the first connection that outputs it
    private static void removeOutputFromConnList(NetCircuitNode node, Object endpoint) {
        // Saves the updated list on the node whether or not the endpoint was found. If the removal
        // leaves a bridge with one output, the bridge is replaced by a oneway.
        if (dbgOn())
            db.println("removeOutputFromConnList: called for a "
                    + EnumStrings.getString(IConnectionType.class, node.getConnectionType()) + " on node " + node.getName());

        List connList = new LinkedList();
        connList.addAll(node.getConnections());

        for (Iterator iter = connList.iterator(); iter.hasNext();) {
            Connection connection = (Connection)iter.next();
            List connOuts = connection.getOutputs();
            // The size is taken before the removal and decremented after it, so it counts the
            // outputs left. Example: a bridge with outputs a and b loses a; 2 becomes 1, and the
            // bridge collapses to a oneway from its input to b.
            int connOutsSize = connOuts.size();
            if (!connOuts.contains(endpoint))
                continue;
            connection.removeOutput(endpoint);
            // one output left, convert to oneway
            if (--connOutsSize == 1 && connection instanceof BridgeConnection) {

                OnewayConnection oneway = new OnewayConnection("oneway");

                // Takes the bridge's first input only; the bridge needs at least one input or
                // get(0) throws.
                oneway.addInput(connection.getInputs().get(0));
                oneway.addOutput(connection.getOutputs().get(0));
                // The iterator removes the bridge and the oneway is appended to the end of the
                // list. The break right after is needed: adding to the LinkedList outside the
                // iterator would make a further next() throw ConcurrentModificationException.
                iter.remove();
                connList.add(oneway);
            }
            break;
        }
        prettyPrintConnectionList(db, node.getConnectionType(), connList, node.getName());
        // The whole list is replaced on the node, with any new oneway at the end rather than in
        // the bridge's old place.
        node.setConnections(connList);
    }

    /**
     * Prints each connection's kind and details to the given channel, but only when that channel
     * or package-wide debugging is on.
     */
    protected static void prettyPrintConnectionList(SDebug cdb, int connType, List connList, String nodeName) {
        if (!cdb.on() && !NetCircuitManager.pkgDbgOn())
            return;

        // The node and type header is written only for a channel other than this class's own;
        // calls from inside this factory pass db and skip it.
        if (!db.equals(cdb)) {
            cdb.println("      node: " + nodeName);
            cdb.println("connection: " + EnumStrings.getString(IConnectionType.class, connType));
        }

        Connection connection;
        Object connObj;
        for (Iterator iter = connList.iterator(); iter.hasNext();) {
            connObj = iter.next();
            if (connObj instanceof BridgeConnection) {
                cdb.println(" primitive: BridgeConnection");
            } else if (connObj instanceof SelectorConnection) {
                cdb.println(" primitive: SelectorConnection");

            } else if (connObj instanceof OnewayConnection) {
                cdb.println(" primitive: OnewayConnection");
            }

            // The cast needs every list element to be a Connection. A Connection that is none of
            // the three kinds is still printed, just without a primitive line.
            connection = (Connection)connObj;

            connection.prettyString(cdb);
        }
    }
}
