package sellatix.version;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.DetailedLog;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.UObservable;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.IClassLoaderManager;
import com.cisco.ctc.core.ICoreVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Observes NetElement objects from the model for software version
 * notifications and keeps track of the latest version found on the network.
 * This class has no scheduled methods; it is a regular OBSERVER of the
 * NetElement objects, so the evaluation happens whenever a new NE is
 * discovered or an NE changes.
 */

public class NetworkVersionMonitor implements IObserver
{
    /**
     * Out-parameter so a caller of getLatestVersionElements can also receive the version key used
     * for the lookup.
     */
    public static class ComparableHolder
    {
        public Comparable value;
    }
    private static final IClassLoaderManager classLoaderManager = ClassLoaderManager.instance();
    private static final ICoreVersionUtil coreVersionUtil = CoreVersionUtil.instance();

    /**
     * The latest version found in the NetElement objects.
     */
    private Comparable latestVersionAvailable;

    /**
     * The most recently upgraded version.
     */
    private Comparable latestVersionUpgraded;

    /**
     * Maps version objects to the list of NetElement objects that use this
     * version.
     */
    private HashMap networkElementVersions;

    /**
     * Keys on NetElements, values are Comparable version objects.
     */
    private HashMap allNetworkElements;

    /**
     * Keyed by identity so a NodeModel reporting an IncompatibleException maps back to the exact
     * NetElement registered for it, whatever its equals does.
     */
    private IdentityHashMap<NodeModel,NetElement> nm2ne;

    private final NetVersionMonitorDebug db;

    private static NetworkVersionMonitor instance = null;

// START Public methods --------------------------------------------------------

    /**
     * Constructs this monitor initiating empty version lists and accepting the
     * current running version of the application as the initially available
     * version until a newer version is discovered on the network.
     */
    public NetworkVersionMonitor()
    {
        db = new NetVersionMonitorDebug("NetworkVersionMonitor");

        latestVersionAvailable = this.getCurrentVersion();
        latestVersionUpgraded = latestVersionAvailable;
        networkElementVersions = new HashMap();
        allNetworkElements = new HashMap();
        nm2ne = new IdentityHashMap<NodeModel,NetElement>();
    }

    /**
     * Lazy creation is not synchronized, so two threads calling this at the same time could each
     * build a monitor.
     */
    public static NetworkVersionMonitor instance()
    {
        if (instance == null)
            instance = new NetworkVersionMonitor();

        return instance;
    }

    /**
     * Sets up this passive observer.
     */
    public void initialize()
    {
        // When downloading is not permitted no observer is registered, so the version maps stay
        // empty and the latest version stays the running one.
        if (isVersionMonitoringSupported())
        {
            // learns of NetworkElements that self-generate (near the beginning
            // of their discovery process) then attaches for version
            // notifications
            Network.instance().addNetElementCreationObserver(this);
        }
    }

    /**
     * Version monitoring is only supported when downloading is permitted.
     */
    public boolean isVersionMonitoringSupported()
    {
        return CoreConstants.isDownloadingPermitted;
    }

    public void setLatestVersionUpgraded(Comparable latestVersionUpgraded)
    {
        if (db.on()) db.println("Latest version upgraded set to: "+latestVersionUpgraded);
        this.latestVersionUpgraded = latestVersionUpgraded;
    }

    /**
     * Returns latestVersionAvailable as a dotted major.minor.maint string.
     */
    public String getLatestVersionAvailable()
    {
        return coreVersionUtil.prettyDottedMajorMinorMaintString(latestVersionAvailable);
    }

    /**
     * Returns the list of NetElements that use the current latestVersionAvailable,
     * or an empty list if there are none.
     * <p>
     * @param holder if set, receives the latest version key.
     */

    public ArrayList getLatestVersionElements(NetworkVersionMonitor.ComparableHolder holder)
    {
        if (holder != null)
        {
            holder.value = latestVersionAvailable;
        }

        ArrayList latestVersionEs = null;

        // The list returned is the live list held in the map, so a caller changing it alters the
        // monitor's bookkeeping; only the empty fallback is a new list.
        latestVersionEs = (ArrayList) networkElementVersions.get(latestVersionAvailable);

        if (latestVersionEs == null)
        {
            latestVersionEs = new ArrayList();
        }

        return latestVersionEs;

    }

    /**
     * Same as the longer version of this method, for callers that are not
     * interested in the latest version key but only in the list of the
     * latest elements.
     */

    public ArrayList getLatestVersionElements()
    {
        return getLatestVersionElements(null);
    }

    /**
     * evaluates if there is a newer version available versus what is currently
     * running and what was last upgraded.
     * @return true if there is a later version available.
     */

    public boolean isLaterVersionAvailable()
    {
        // Both checks must hold: a version already upgraded to, but not yet running, is not
        // reported again.
        return isLaterVersion(latestVersionAvailable, getCurrentVersion()) &&
          isLaterVersion(latestVersionAvailable, latestVersionUpgraded);
    }

    /**
     * Respond to both the initial discovery of a new NetElement, as well
     * as its updates, and to incompatibility notifications of NodeModels.
     */
    public void update(IObservable observable, Object object)
    {
        if (db.on()) db.println("from "+observable+" got update: "+object);
        if (observable instanceof Network.NetElementCreationNotifier &&
            object instanceof NetElement)
        {
            // A newly created NE is registered with the version it reports at creation; later
            // version changes arrive as Integer update types.
            newNetworkElementFound((NetElement)object,
              ((NetElement)object).getSwVersionOrdinal());
        }
        else if (observable instanceof NetElement &&
                 object instanceof Integer)
        {
            networkElementUpdate((NetElement)observable,
              (Integer)object, null);
        }

        // handle NodeModel notifications here. We are interested in IncompatibleExceptions that get thrown during initialization of a CMS NodeModel
        else if (observable instanceof UObservable &&
                object instanceof NodeModel)
                    {
                        NodeModel aNodeModel = (NodeModel) object;
                        // An incompatibility report from a NodeModel is treated as a CHANGED
                        // update with no NetElement, which is then found through nm2ne.
                        networkElementUpdate(null, ModelUpdateType.CHANGED, aNodeModel);
        }
        else
        {
            if (db.on()) db.println("Error in update - non NetElement notification received - aborting.");
        }
    }

    /**
     * Analyze a NetElement update to see if its software has just
     * been upgraded, or if it was deleted.
     * <p>
     * Also handles NodeModels whose initialization failed with an
     * IncompatibleException; their NetElement is looked up from the
     * NodeModel and the version reported by the exception is used.
     *
     * @param anInincompleteNetworkElement the NetElement that was updated, or null for a NodeModel notification.
     * @param theUpdateType the type of update, e.g. a Changed or Deleted notification.
     * @param partiallyInitializedNodeModel the NodeModel that reported an initialization failure, or null.
     *
     */
    private void networkElementUpdate(final NetElement anInincompleteNetworkElement,
                                        final Integer theUpdateType, final NodeModel partiallyInitializedNodeModel)
    {
        final Exception theInitFailureException =
            partiallyInitializedNodeModel == null ? null : partiallyInitializedNodeModel.getInitFailureException();
        INodeModel aNetworkElement = partiallyInitializedNodeModel;
        Comparable aNetworkElementVersionOrdinal = null;

        NetElement aNetElement = anInincompleteNetworkElement;

        // no NetElement was passed, but a NodeModel that is incompatible with its
        // software release: look up its NetElement so it can be handled the same way

        if(aNetElement == null &&
            theUpdateType == ModelUpdateType.CHANGED &&
            theInitFailureException != null &&
            theInitFailureException instanceof IncompatibleException)
        {
            final IncompatibleException anIncompatibleException = (IncompatibleException) theInitFailureException;
            aNetworkElementVersionOrdinal = anIncompatibleException.getNeVersionOrdinal();

            // Null when the NodeModel was never registered through newNetworkElementFound; the
            // null check below then ignores the report.
            aNetElement = nm2ne.get(partiallyInitializedNodeModel);
            if (db.on()) db.println("Incompatible SW version detected for: "+partiallyInitializedNodeModel.getName()+" NE VO: "+aNetworkElementVersionOrdinal);
        }

        if (aNetElement == null)
        {
            if (db.on()) db.println("aNetworkElement was null");
            return;
        }
        else
        {
            if (theUpdateType == ModelUpdateType.DELETED)
            {
                // The stored version is used to find the list the element was filed under.
                aNetworkElementVersionOrdinal = (Comparable)allNetworkElements.remove(aNetElement);
                ArrayList tmp = (ArrayList)networkElementVersions.get(aNetworkElementVersionOrdinal);
                if (tmp!=null) tmp.remove(aNetElement);

                // this is our only chance to detect losing the latest NE version
                evaluateForLatestVersionLost(aNetworkElementVersionOrdinal);

                if (db.on()) db.println("Received DELETED notification for "+
                aNetElement.getHostName()+
                ". Removed this element from the version lists.");

                // stop listening
                aNetElement.deleteObserver(this);
                // For a plain NetElement notification no NodeModel is passed, so the element's own
                // model is fetched to stop observing its incompatibility reports as well.
                if (aNetworkElement == null)
                {
                    aNetworkElement = aNetElement.getNodeModel();
                }
                if (aNetworkElement instanceof NodeModel)
                {
                    ((NodeModel)aNetworkElement).getIncompatibleObservable().deleteObserver(this);
                }
            }
            else if (theUpdateType == ModelUpdateType.CHANGED)
            {

                // Null for an element never registered here, or registered while its version was
                // unknown; the check below ignores only the former.
                Comparable previousVersion = (Comparable)allNetworkElements.get(aNetElement);

                // prefer the version reported by an IncompatibleException, if any
                aNetworkElementVersionOrdinal = aNetworkElementVersionOrdinal != null ? aNetworkElementVersionOrdinal : aNetElement.getSwVersionOrdinal();

                if (db.isFinerEnabled())
                {
                    db.finer("Updated NE: "+aNetElement.getName()+" has version: "+aNetworkElementVersionOrdinal);
                }

                // Only logged: an unavailable version is still stored in the maps, but the
                // evaluate methods skip it.
                if (isUnavailable(aNetworkElementVersionOrdinal) && db.on()) db.println("ignoring unusable S/W version for NE: "+aNetElement);

                if (allNetworkElements.containsKey(aNetElement) &&
                    (previousVersion == null ? aNetworkElementVersionOrdinal != null : !previousVersion.equals(aNetworkElementVersionOrdinal)))
                {

                    ArrayList tmp = (ArrayList)networkElementVersions.get(previousVersion);
                    if (tmp!=null)
                    {
                        tmp.remove(aNetElement);
                        // The stored version is only refreshed when the old list existed, while
                        // the new list is filed regardless; the two maps stay in step only when
                        // every registered version has a list.
                        allNetworkElements.put(aNetElement, aNetworkElementVersionOrdinal);
                    }

                    addElementToVersionMappedList(aNetElement, aNetworkElementVersionOrdinal);

                    // Found before lost: a move to a newer version raises the latest at once, and
                    // the lost check then sees the old version is no longer the latest.
                    evaluateForLatestVersionFound(aNetworkElementVersionOrdinal);
                    evaluateForLatestVersionLost(previousVersion);

                    if (db.on()) db.println("Upon CHANGED notification, moved "+
                    aNetElement.getHostName()+
                    " from the "+previousVersion+
                    " to the "+aNetworkElementVersionOrdinal+" list.");
                }
            }
        }
    }

    /**
     * Adds the NetElement to the list mapped to its version, creating the
     * list if needed.
     */

    private void addElementToVersionMappedList(NetElement aNetworkElement, Comparable aNetworkElementVersionOrdinal)
    {
            ArrayList tmp = (ArrayList)networkElementVersions.get(aNetworkElementVersionOrdinal);
            if (tmp==null)
            {
                tmp = new ArrayList();
                tmp.add(aNetworkElement);
                networkElementVersions.put(aNetworkElementVersionOrdinal, tmp);
            }
            else
            {
                tmp.add(aNetworkElement);
            }

    }

    /**
     * Take version comparisons logic and apply to the theoretically next
     * version to the "latestVersionAvailable".
     */
    private void evaluateForLatestVersionFound(Comparable newest)
    {
        if (isUnavailable(newest)) { return; }

        if (isLaterVersion(newest, latestVersionAvailable))
        {
            latestVersionAvailable = newest;
            Comparable running = getCurrentVersion();

            String newestDotted = coreVersionUtil.prettyDottedMajorMinorMaintString(latestVersionAvailable);
            String deployedDotted = coreVersionUtil.prettyDottedMajorMinorMaintString(running);

            if( isLaterVersion(latestVersionAvailable, running) )
            {
                // notify the background status collector so the user is told about the newer release
                DetailedLog newNeExcept = new DetailedLog(1,
                "You are currently running Software Release " + deployedDotted +
                " of the Cisco Transport Controller (CTC).\n"+
                "A network element running R" + newestDotted +
                " has been discovered but cannot be managed from this CTC session.\n" +
                "If you would like to manage this network element, you must download and " +
                "install CTC R" + newestDotted + " on your computer.\n" +
                "To do so, please select \"Update CTC\" from the Tools menu.");
                EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, newNeExcept);
            }
        }
    }

    /**
     * if the last network element that owns the "latestVersionAvailable" is gone,
     * picks the latest version that still has elements
     */

    private void evaluateForLatestVersionLost(Comparable aVersionObjectKey)
    {

            if (isUnavailable(aVersionObjectKey)) { return; }

            if (aVersionObjectKey.equals(latestVersionAvailable) &&
                ((ArrayList)networkElementVersions.get(aVersionObjectKey)).isEmpty())
            {
                Comparable tmp = null;

                for ( Iterator itr = networkElementVersions.keySet().iterator(); itr.hasNext(); )
                {
                    Comparable aPossibleLatestVersion = ( Comparable ) itr.next();

                    // The candidate list is checked only after the version test, so empty lists
                    // are skipped and the highest version with any element wins.
                    if ( ! isUnavailable( aPossibleLatestVersion ) && ( tmp == null || isLaterVersion( aPossibleLatestVersion, tmp) ) )
                    {
                        ArrayList aVersionList1 = (ArrayList)networkElementVersions.get(aPossibleLatestVersion);

                        if (!aVersionList1.isEmpty())
                        {
                            tmp = aPossibleLatestVersion;
                        }
                    }
                }
            // If no other version has elements the old latest value is kept, so it never drops
            // below a version once seen unless another is found.
            if (tmp!=null) latestVersionAvailable = tmp;
        }

    }

    /**
     * Respond to a new NetElement arrival. Record it in the
     * allNetworkElements and networkElementVersions maps, start observing it,
     * then evaluate whether its version is the latest found.
     */
    private void newNetworkElementFound(NetElement aNetworkElement, Comparable versionOrdinal)
    {
       if (isUnavailable(versionOrdinal) && db.on()) db.println("ignoring unusable S/W version for NE: "+aNetworkElement);

            INodeModel nm = aNetworkElement.getNodeModel();
            if (nm instanceof NodeModel)
            {
                // Recorded before observing starts so an incompatibility report can always be
                // mapped back to this NetElement.
                nm2ne.put((NodeModel)nm,aNetworkElement);
            }

            allNetworkElements.put(aNetworkElement, versionOrdinal);

            addElementToVersionMappedList(aNetworkElement, versionOrdinal);

            aNetworkElement.addObserver(this);
            if (nm instanceof NodeModel)
            {
                ((NodeModel)nm).getIncompatibleObservable().addObserver(this);
            }

            if (db.on()) db.println("newNetworkElementFound - adding node: "+
              aNetworkElement.getHostName()+
              " with version: "+
              coreVersionUtil.prettyDottedString(versionOrdinal)+" to known versions.");

            evaluateForLatestVersionFound(versionOrdinal);

    }

    private boolean isLaterVersion(Comparable one, Comparable two)
    {
        // Throws NullPointerException if either argument is null; callers filter nulls through
        // isUnavailable first.
        return one.compareTo(two) > 0;
    }

    /**
     * Returns the manifest version ordinal of the system layer from the
     * class loader manager.
     */
    private Comparable getCurrentVersion()
    {
        return classLoaderManager.getSystemNgrp().getManifestVersionOrdinal();
    }

    private boolean isUnavailable(Comparable theVersionOrdinal)
        {
            // Null counts as unavailable so callers need no separate null check.
            return theVersionOrdinal == null || coreVersionUtil.isUnavailable(theVersionOrdinal);
        }
    public class NetVersionMonitorDebug extends SDebug {

        public NetVersionMonitorDebug(String name) {
            super(name);
        }

        public final void dumpLatestVersion()
        {
            db.println("Latest Version Available: "+coreVersionUtil.prettyDottedString(latestVersionAvailable));
            db.println("Latest Version Upgraded: "+coreVersionUtil.prettyDottedString(latestVersionUpgraded));
            db.println("Current Running Version: "+coreVersionUtil.prettyDottedString(getCurrentVersion()));
        }

        public final void dumpDiag()
        {
            // the same thing
            dump();
        }

        public final void dump()
        {
            db.println("================================");
            db.println("Latest version available: "+latestVersionAvailable);
            db.println("Latest version  upgraded: "+latestVersionUpgraded);
            db.println("isLaterVersionAvailable: "+isLaterVersionAvailable());
            for (Iterator i = networkElementVersions.keySet().iterator(); i.hasNext(); )
            {
                Comparable elementVersion = (Comparable)i.next();
                db.println("");
                db.println("Version "+coreVersionUtil.prettyDottedString(elementVersion)+" nodes");
                db.println("-----------------------------");
                ArrayList neSet = (ArrayList)networkElementVersions.get(elementVersion);
                if (neSet!=null)
                {
                    for (Iterator j = neSet.iterator(); j.hasNext(); ) {
                        NetElement ne = (NetElement)j.next();
                        db.println(ne.getHostName());
                    }
                }
            }
            db.println("================================");
        }
    }
}
