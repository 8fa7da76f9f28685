/*
 * Routes a protected OCHNC or OCH-trail circuit as a working path plus a diverse protection path.
 * getCircuitPath first adds port SRGs for the protected side of the circuit's source and drop to
 * the active member preferences. It then computes the working path through OchncPathFilter and
 * marks its spans with role 1. computeAlternatePath builds fresh route preferences for the same
 * channel and endpoints, excludes the ports of every working link not on a trunk port, and routes
 * with AutoRouteRequestor. The result is marked with role 0 and merged into the working path's
 * segments.
 */
package sellatix.cms.route;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.DetailedLog;
import sellatix.util.SDebug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class OchncProtectedPathFilter extends OchncPathFilter {

    /** Constructor */
    public OchncProtectedPathFilter(RoutePrefs rp, IGranularityFilter parentFilter) {
        super(rp, parentFilter);
	}

    public CircuitPath getCircuitPath() throws NoRoute {
		// The SRGs must be added before super.getCircuitPath so that the working route already
		// avoids the protected-side ports.
		Set protectSrgList = buildProtectSrgList(); 

		// This changes the member prefs held by this filter's prefs, so the added SRGs and
		// diverse-SRLG flag stay on them after the call.
		MemberPrefs mcprefs = prefs.getActiveDropPrefs().getActiveMemberGroupPrefs().getMemberPrefs();

		mcprefs.addSrgs(protectSrgList);
		mcprefs.setDiverseSrlg(true);  

        //////////////////////////
        //  Primary path calculation
        //////////////////////////
        CircuitPath primaryPath = super.getCircuitPath();

        // 1 = working
        setPathProtectionRole(primaryPath.getAvailSpans(), 1);

        //////////////////////////
        //  Protect path calculation
        //////////////////////////
        try {
            
            // Any failure to find the protection route surfaces as NoRoute with the alternate
            // path's message.
            CircuitPath protectionPath = 
                computeAlternatePath(primaryPath, prefs.getSrc(), prefs.getDst(), 
                    3, null, null);

            ////////////////////////////////////////
            // Merge the protection segments into the primary path.
            ////////////////////////////////////////
            if (primaryPath != null) {
                // 0 = protect
                setPathProtectionRole(protectionPath.getAvailSpans(), 0);
                // The protection spans are folded into the working CircuitPath, which is the
                // single object returned.
                primaryPath.updatePathSegments(protectionPath);
            }
         
            return primaryPath;
        } catch (xNoAlternatePath xnap)
        {
            throw new NoRoute(xnap.getMessage());
        }
    }

    private CircuitPath computeAlternatePath(CircuitPath route, INetElement endpointA, INetElement endpointZ, 
        int type, IPathFilter parentFilter, Set exclSrgList) throws xNoAlternatePath {
        
        // Combine links to try to take all interim segments into account.
        LinkedList exclLinkList = route.getPathLinks();

        // Only OCH-trail circuits also exclude the reverse path links; for OCHNC only the forward
        // working links are used.
        if (!prefs.isOchncCircuit()) // add reverse path links as well
            exclLinkList.addAll(route.getReversePathLinks());

        RoutePrefs altRoutePrefs = null;

        // The new prefs start at endpointA; the drop is set to endpointZ below, and the original
        // source and drop are recorded separately.
        altRoutePrefs = RoutePrefs.getOchncRoutePrefs(
            prefs.getcktOptChannel(),
			endpointA,
			prefs.getcktSrcEntityIndex(),
			prefs.getcktDstEntityIndex(),
			prefs.getcktSecSrcEntityIndex(),
			prefs.getcktSecDstEntityIndex());

        altRoutePrefs.setCircuitType(prefs.getCircuitType());
        altRoutePrefs.setCircuitSize(prefs.getCircuitSize());
        altRoutePrefs.setParentFilter(parentFilter);
        altRoutePrefs.setOrigSource(prefs.getSrc());
        altRoutePrefs.setOrigDrop(prefs.getDst());
        DropPrefs dropPrefs = altRoutePrefs.getActiveDropPrefs();

        MemberPrefs mprefs = dropPrefs.getActiveMemberGroupPrefs().getMemberPrefs();

        dropPrefs.setDrop(endpointZ);
        mprefs.setPrimaryOptimizationCriterion(prefs.getPrimaryOptimizationCriterion());
        mprefs.setPathProtection(type);
        // The protection exclude SRGs and required protection entities come from the circuit
        // prefs, and the working-port SRGs are added on top.
        mprefs.setExcludeSrgs(prefs.getProtExcludeSrgs());

        try {
            mprefs.setReqEntityList(prefs.getReqProtEntityList());
        } catch (ObjDuplicate ex)
        {
            // A duplicate entity is only printed, and routing continues with whatever the list
            // accepted.
            SDebug.printStackTrace(ex); // unexpected
        }

        Set exclSrgList2 = buildWorkingSrgList(exclLinkList);
        mprefs.addSrgs(exclSrgList2);

        mprefs.setDiverseSrlg(true);

        // The indent is closed on both the failure and the success path, so the debug log nesting
        // stays balanced.
        altRoutePrefs.getLog().getDebugLog().beginIndent();
        CircuitPath altRoute;

        try {
            AutoRouteRequestor arr = new AutoRouteRequestor(altRoutePrefs, true);
            altRoute = arr.getCircuitPath();
        } catch (NoRoute nr)
        {
            DetailedLog segLog = nr.getDetailedLog();
            altRoutePrefs.getLog().getDebugLog().endIndent();

			// The NoRoute's detailed log travels with xNoAlternatePath, so the cause of the failed
			// segment is kept.
			throw new xNoAlternatePath(
				"Alternate path "
					+ " for segment originating at "
					+ endpointA.prettyString()
					+ " terminating at "
					+ endpointZ.prettyString()
					+ " is not available",
				segLog);
        }

        altRoutePrefs.getLog().getDebugLog().endIndent();
        return altRoute;
    }

    /**
     * Each link gives a source and a destination PortSrg, and the HashSet holds them without
     * duplicates. A link is skipped entirely if either end is a trunk port.
     */
    private Set buildWorkingSrgList(LinkedList links) 
    {
        Set exclList = new HashSet();

        for (Iterator it = links.iterator(); it.hasNext();) 
        {
            INetLink inl = (INetLink)it.next();

            INodeModel enSrc = inl.getSrc().getNodeModel();
            INodeModel enDst = inl.getDst().getNodeModel();

            if (OchTrailHelper.isTrunkPort(enSrc, inl.getSrcEntityIndex()) 
                || OchTrailHelper.isTrunkPort(enDst, inl.getDstEntityIndex()))
                continue;    // skip links on trunk ports

            INetElement src = inl.getSrc();
            PortSrg srcSrg = new PortSrg(src, inl.getSrcEntityIndex(), inl.getSrcShelfNumber(), inl.getSrcSlotNumber(), inl.getSrcPortNumber());
            exclList.add(srcSrg);

            INetElement dst = inl.getDst();
            PortSrg dstSrg = new PortSrg(dst, inl.getDstEntityIndex(), inl.getDstShelfNumber(), inl.getDstSlotNumber(), inl.getDstPortNumber());
            exclList.add(dstSrg);
        }

        return exclList;
    }

    /**
     * Covers only the circuit's two endpoints; each may add the protected out-line port and its
     * reverse port.
     */
    private Set buildProtectSrgList() 
    {
        HashSet exclList = new HashSet();

        INetElement src = prefs.getSrc();
        INodeModel enSrc = src.getNodeModel();
        addPorts(exclList, enSrc, prefs.getcktSrcEntityIndex());

        INetElement dst = prefs.getDst();
        INodeModel enDst = dst.getNodeModel();
		addPorts(exclList, enDst, prefs.getcktDstEntityIndex());

        return exclList;
    }

    private void addPorts(Set exclList, INodeModel en, int portIndex) 
    {
        try {
            IEntityModel pm = en.getEntityTable().getEntityModelByIndex(portIndex);

            // if trunk port, use the port at the other end of the ODUk trail.
            if (OchTrailHelper.isTrunkPort(en, portIndex)) {
                IEntityModel[] trailEndpts = OchTrailHelper.getConnectedPorts(pm);

                if (trailEndpts != null && trailEndpts.length == 2)
                    pm = trailEndpts[1];
            }

            IPortModel protPort = (IPortModel) OchncHelper.getProtectedOutLinePort(prefs.getcktOptChannel(), pm);
            INetElement protSrc = Network.instance().findNetElem(protPort.getNodeModel());

            //  add link to SRG list
            PortSrg protLink = new PortSrg(protSrc, protPort.getIndex(), protPort.getShelfId(), protPort.getSlot(), protPort.getPortNum());

            // Both SRGs are built on the node of the forward protected port, including the one for
            // the reverse port.
            exclList.add(protLink);
            info("Adding " + protPort + " to SRG list");

            //  add reverse link to SRG list
            IPortModel protPortRev = OchncHelper.getReversePort(protPort);
            protLink = new PortSrg(protSrc, protPortRev.getIndex(), protPortRev.getShelfId(), protPortRev.getSlot(), protPortRev.getPortNum());

            exclList.add(protLink);
            info("Adding " + protPortRev + " to SRG list");
            
        } catch (Exception ex) {
            info(ex.getMessage());
        }
    }
    
    /**
     * Sets the role on every span in the list; an empty list changes nothing.
     */
    private static void setPathProtectionRole(LinkedList availSpans, int role)
    {
        for (Iterator it = availSpans.iterator(); it.hasNext();) {
            INetLinkSpan span = (INetLinkSpan) it.next();
            span.setProtectionRole(role);
        }
    }

    private void info(String s) {
        prefs.getLog().getDebugLog().info(s);
    }
}
