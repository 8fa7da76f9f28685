/*
 * Runs overhead-circuit discovery on one background thread, which wakes every five seconds and
 * does one pass in a fixed order. Each pass runs queued circuit updates, reads circuit infos from
 * queued network elements, reads connections from queued elements, and then rebuilds circuit name
 * maps. Queue methods and the Observer callbacks only add elements to the shared sorted sets, and
 * the thread drains those sets. Elements that are not initialized yet, or that hit an I/O error,
 * are put back for the next pass. An element whose circuit infos succeed is queued for the
 * connection step of the same pass, so its circuit infos are handled before its connections.
 */
package sellatix.cms.ocm;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitFactoryModel;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOhIpTunnelTermModel;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.TreeSet;

public class OhCircuitWatchDog implements Observer {
  private static final SDebug db = new SDebug("OhCircuitWatchDog");

  private static OhCircuitWatchDog watchDog = null;

  /**
   * Elements waiting for circuit-info discovery. The set is ordered by NetElemComparator, so
   * adding an element the comparator treats as already present does nothing, and the thread takes
   * elements in comparator order through first().
   */
  private SortedSet cktInfoNodes = Collections.synchronizedSortedSet(new TreeSet(new NetElemComparator()));
  /**
   * Elements waiting for connection discovery, kept under the same ordering and duplicate rules as
   * cktInfoNodes.
   */
  private SortedSet connNodes = Collections.synchronizedSortedSet(new TreeSet(new NetElemComparator()));
  /**
   * FIFO of circuits whose update must run, guarded by locking the list itself.
   * OhCircuit.updateEventQueued keeps each circuit in the list at most once.
   */
  private List updatedCircuits = new LinkedList();
  private boolean updateCircuitNameMaps = false;
  /**
   * Elements whose circuit name map could not be set yet. They are retried on every pass until the
   * map is set or the element is deleted.
   */
  private SortedSet unprocessedCktNameMapNodes = Collections.synchronizedSortedSet(new TreeSet(new NetElemComparator()));

  private OhCircuitWatchDog() {
    // The loop never ends, and any exception is logged inside it, so a failing pass does not stop
    // later passes.
    Thread wd = new Thread("OhCircuitWatchDog") {
      @Override
      public void run() {
        while (true) {
          try {
            sleep(5000);
            generateCallbacks();
          }
          catch (Exception e) {
            db.warning("Circuit Watch dog thread hit exception");
            SDebug.printStackTrace(e);
          }
        }
      }
    };
    wd.setName("CMS CircuitWatchdog");
    wd.start();
  }

  /**
   * Creates the single instance lazily. Because the method is synchronized, concurrent first calls
   * build one instance and start one polling thread.
   */
  public static synchronized OhCircuitWatchDog instance() {
    if (watchDog == null) {
      if (dbgOn())
        db.finer("Creating a Circuit WatchDog");
      watchDog = new OhCircuitWatchDog();
    }
    return watchDog;
  }

  public void newNetElement(INetElement ne) {
    if (ne != null) {
      cktInfoNodes.add(ne);
    }
  }

  protected void reloadConnections(INetElement ne) {
    if (ne != null) {
      connNodes.add(ne);
    }
  }

  protected void reloadCircuitInfos(INetElement ne) {
    if (ne != null) {
      cktInfoNodes.add(ne);
    }
  }

  /**
   * On the next pass, name maps are rebuilt for every element that Network.instance() lists.
   */
  protected void queueCircuitNameMapUpdate() {
    updateCircuitNameMaps = true;
  }

  protected void queueCircuitUpdate(OhCircuit ckt) {
    synchronized (updatedCircuits) {
      // The flag makes a repeat call a no-op while the circuit waits in the list. The thread
      // clears the flag when it removes the circuit, so the circuit can be queued again even while
      // its update runs.
      if (ckt != null && !ckt.updateEventQueued) {
        updatedCircuits.add(ckt);
        ckt.updateEventQueued = true;
      }
    }
  }

  /**
   * Handed straight to the manager on the caller's thread, not deferred to the polling thread.
   */
  public void newNetLink(INetLink link) {
    OhCircuitManager.instance().newNetLink(link);
  }

  /**
   * One pass of the watchdog. If the manager is not instantiated yet, the pass returns at once and
   * every queue is left as it was for the next pass.
   */
  private void generateCallbacks() {
    NetElement ne = null;
    OhCircuitManager cktMgr = OhCircuitManager.instance();
    List notInitedList = new LinkedList();

    if (cktMgr == null) {
      if (dbgOn())
        db.finer("circuit manager is not yet instantiated- returning");
      return;
    }

    while (true) {
      OhCircuit ckt;
      synchronized (updatedCircuits) {
        if (updatedCircuits.size() == 0)
          break;
        // The circuit is removed and its flag cleared under the lock, but runUpdate runs outside
        // it, so callers of queueCircuitUpdate are not blocked while updates run.
        ckt = (OhCircuit) updatedCircuits.remove(0);
        ckt.updateEventQueued = false;
      }
      ckt.runUpdate();
    }

    // Get all the circuits
    while (cktInfoNodes.size() != 0) {
      try {
        try {
          // Taking first() and removing it inside the set's own lock makes the pair atomic against
          // other threads adding through the synchronized set.
          synchronized (cktInfoNodes) {
            ne = (NetElement) cktInfoNodes.first();
            cktInfoNodes.remove(ne);
          }
        }
        catch (NoSuchElementException nsee) {
          // fail gracefully: size != 0 but first() may still fail, so stop here.
          if (dbgOn())
            db.warning("Somehow the cktInfoNodes list became empty!");
          break;
        }

        if (ne == null) {
          if (dbgOn())
            db.fine("NetElement is null!");
          continue;
        }

        INodeModel nm = ne.getNodeModel();
        if (nm == null) {
          if (dbgOn())
            db.fine(ne.getName() + "NodeModel is null!");
          continue;
        }

        if (!nm.isInited()) {
          if (dbgOn()) {
            db.fine(ne.getName() + ": node not initialized");
            db.finer("putting back in queue");
          }
          // Deferred elements go into a local list, not back into cktInfoNodes. Putting them back
          // would make this while loop pick them up again at once and spin; they are re-added
          // after the loop instead.
          notInitedList.add(ne);
          continue;
        }

        if (!nm.provides(Feature.AICI)) {
          // For nodes without AICI, the connection notifier's CHANGED event later queues the
          // element again through update().
          nm.getConnectionNotifier().addObserver(this);
          continue;
        }

        IOhCircuitFactoryModel cfm = nm.getOhCircuitFactoryModel();
        IOhCircuitModel[] cms = cfm.getOhCircuits();
        if (dbgOn()) {
          db.fine("Received " + cms.length + " overhead circuit(s) from " + ne.getName());
        }

        // A circuit info whose id can't be read is skipped. An id already known to the manager
        // merges the info into that circuit; otherwise the manager builds a new circuit from the
        // info.
        for (int i = 0; i < cms.length; i++) {
          ICircuitId cktId;
          try {
            cktId = cms[i].getId();
          }
          catch (AbstractCmsObjectNotExistException e) {
            if (dbgOn())
              db.warning("Couldn't get circuit Id");
            continue;
          }
          OhCircuit ckt = cktMgr.getCircuitFromId(cktId);
          try {
            if (ckt != null) {
              ckt.addDiscoveredCircuitInfo(cms[i]);
            }
            else {
              cktMgr.newCircuitFromCircuitInfo(cms[i]);
            }
          }
          catch (AbstractCmsObjectNotExistException excp) {
            if (dbgOn())
              db.fine("Discovered circuitInfo does not exist.");
          }
        } // end for(cktInfs-list)
        if ((cms.length != 0) && dbgOn()) {
          db.fine("=================================================");
          db.fine("Done processing overhead circuits from " + ne.getName());
          db.fine("=================================================");
        }

        // Queues the element for the connection loop below in the same pass. Observing the factory
        // model means a later ADDED event queues the element for circuit infos again.
        connNodes.add(ne);
        cfm.addObserver(this);

      }
      catch (AbstractCmsIOException e) {
        if (dbgOn())
          db.warning(e.toString() + " exception at node " + ((ne != null) ? ne.getName() : "UNKNOWN") + ", will try after 6 seconds");
        // Any I/O error while handling the element defers it to the next pass, the same way an
        // uninitialized node is deferred.
        if (ne != null)
          notInitedList.add(ne);
      }
    } // end while (!cktInfoNodes.isEmpty())

    if (notInitedList.size() != 0) {
      cktInfoNodes.addAll(notInitedList);
    }

    // Get all the connections
    List connList = new LinkedList();
    notInitedList = new LinkedList();
    while (connNodes.size() != 0) {
      try {
        try {
          synchronized (connNodes) {
            ne = (NetElement) connNodes.first();
            connNodes.remove(ne);
          }
        }
        catch (NoSuchElementException nsee) {
          // fail gracefully: size != 0 but first() may still fail, so stop here.
          if (dbgOn())
            db.warning("Somehow the connNodes list became empty!");
          break;
        }

        if (ne == null) {
          if (dbgOn())
            db.warning("NetElement is null!");
          continue;
        }

        INodeModel nm = ne.getNodeModel();
        if (nm == null) {
          if (dbgOn())
            db.warning(ne.getName() + "NodeModel is null!");
          continue;
        }

        if (!nm.isInited()) {
          if (dbgOn()) {
            db.fine(ne.getName() + ": node not initialized");
            db.finer("putting back in queue");
          }
          notInitedList.add(ne);
          continue;
        }

        // Elements without AICI leave the connection step here and are not retried.
        if (!nm.provides(Feature.AICI))
          continue;

        ne.getNodeId();
        IOhConnectionModels ocm = nm.getOhConnectionModels();
        List otmList = null;
        List oxmList = null;

        otmList = Arrays.asList(ocm.getOhTermModels());
        oxmList = Arrays.asList(ocm.getOhXconModels());
        connList.add(otmList);
        connList.add(oxmList);

        if (nm.provides(Feature.ENHANCED_DCC)) {
          connList.add(Arrays.asList(ocm.getOhIpTunnelTermModels()));
        }

        if (dbgOn()) {
          db.fine("Got " + otmList.size() + " Overhead Terms & " + oxmList.size() + " Overhead Xcons from " + ne.getName());
        }

        for (Iterator it = connList.iterator(); it.hasNext();) {
          List connModelList = (List) it.next();
          for (Iterator it1 = connModelList.iterator(); it1.hasNext();) {
            IOhConnectionModel conn = (IOhConnectionModel) it1.next();
            if (dbgOn()) {
              db.fine("Handle connection " + conn);
            }
            // terminations of these channel types are skipped
            if ((conn instanceof IOhTermModel)
                && (((IOhTermModel) conn).getChannelType() == 0
                || ((IOhTermModel) conn).getChannelType() == 4
                || ((IOhTermModel) conn).getChannelType() == 10
                || ((IOhTermModel) conn).getChannelType() == 11)) {
              continue;
            }

            ICircuitId cId;
            try {
              cId = conn.getCircuitId();
            }
            catch (AbstractCmsObjectNotExistException e) {
              continue;
            }

            // A zero unique id is only logged; the connection is still processed.
            if (cId.getUniquePart().getUniqueId() == 0) {
              if (dbgOn())
                db.warning("Connection with null connection Id");
            }

            OhCircuit ckt = cktMgr.getCircuitFromId(cId);

            if (dbgOn())
              db.fine("Processing connection for circuit Id " + OhCircuit.prettyString(cId));

            int tp;

            // The type of an existing circuit takes precedence over the type the connection
            // reports.
            if (ckt != null)
              tp = ckt.getCircuitType();
            else
              tp = conn.getCircuitType();

            // circuit type 6 is only handled for IP tunnel terminations
            if (tp == 6 && !(conn instanceof IOhIpTunnelTermModel))
              continue;

            if (ckt != null) {
              // The circuit is locked and its validity re-checked, so a circuit destroyed after
              // getCircuitFromId returned it is not given the connection.
              synchronized (ckt) {
                if (!ckt.isCircuitRefValid()) {
                  if (dbgOn())
                    db.finer("Circuit got destroyed");
                  continue;
                }
                if (dbgOn())
                  db.fine("Adding connection to circuit ");
                ckt.addDiscoveredConnection(conn);
              }
            }
            else {
              if (dbgOn())
                db.fine("Creating new circuit");
              cktMgr.newCircuitFromConn(conn);
            }
          }
        }
        // Two lists are always added for each element, so connList is never empty here and the
        // banner prints whenever debugging is on.
        if (!connList.isEmpty() && dbgOn()) {
          db.fine("=================================================");
          db.fine("Done processing overhead connections from " + ne.getName());
          db.fine("=================================================");
        }

        // A later ADDED event from these models queues the element for connections again.
        ocm.addObserver(this);
        connList.clear();

      }
      catch (AbstractCmsIOException e) {
        if (dbgOn())
          db.warning(e.toString() + " exception at node " + ((ne != null) ? ne.getName() : "UNKNOWN") + ", will try connections after 6 seconds");
        if (ne != null)
          notInitedList.add(ne);
      }
    } // end while (!connNodes.isEmpty())

    if (notInitedList.size() != 0) {
      connNodes.addAll(notInitedList);
    }

    if (updateCircuitNameMaps) {
      // The flag is cleared before the scan, so a request made during the scan causes another
      // rebuild on the next pass.
      updateCircuitNameMaps = false;
      for (Iterator it = Network.instance().getElements().iterator(); it.hasNext();) {
        INetElement netElem = (INetElement) it.next();
        INodeModel nm = netElem.getNodeModel();
        // An element is done when it is initialized and either lacks AICI or the manager reports
        // that its map was set; every other element is kept for retry.
        if (nm.isInited() && (!nm.provides(Feature.AICI) || cktMgr.setNodeCircuitNameMap(nm)))
          continue;
        unprocessedCktNameMapNodes.add(netElem);
      }
    }

    if (dbgOn() && (unprocessedCktNameMapNodes.size() > 0)) {
      db.fine("Updating circuit name map for " + unprocessedCktNameMapNodes.size() + " unprocessed elements");
    }

    // Retries the earlier failures. Deleted elements are dropped, and the rest are removed once
    // their map is set or no longer needed.
    for (Iterator it = unprocessedCktNameMapNodes.iterator(); it.hasNext();) {
      NetElement netElem = (NetElement) it.next();
      if (netElem.isDeleted()) {
        it.remove();
        continue;
      }
      if (netElem.isInited()
          && (!netElem.getNodeModel().provides(Feature.AICI)
          || cktMgr.setNodeCircuitNameMap(netElem.getNodeModel())))
        it.remove();
    }
  }

  @Override
  public void update(Observable o, Object arg) {
    INetElement ne;

    // Only ADDED events queue the element for connection discovery; all other update types are
    // ignored.
    if (o instanceof IOhConnectionModels) { // alias for Connection Models (Term/Xcon)
      if (((Integer) arg).equals(ModelUpdateType.ADDED)) {
        INodeModel notifyNM = ((IOhConnectionModels) o).getNodeModel();
        try {
          ne = Network.instance().findNetElem(notifyNM);
        }
        catch (AbstractCmsIOException e) {
          ne = null;
        }
        if (ne == null) {
          if (dbgOn())
            db.warning("Watchdog unable to find NetElem in update method");
          return;
        }
        connNodes.add(ne);
        if (dbgOn())
          db.fine("ConnectionModels changed at " + ne.getName());
      }
    }
    else if (o instanceof IOhCircuitFactoryModel) {
      // An ADDED event queues the element for circuit-info discovery.
      if (((Integer) arg).equals(ModelUpdateType.ADDED)) {
        INodeModel notifyNM = ((IOhCircuitFactoryModel) o).getNodeModel();
        try {
          ne = Network.instance().findNetElem(notifyNM);
        }
        catch (AbstractCmsIOException e) {
          ne = null;
        }
        if (ne != null) {
          cktInfoNodes.add(ne);
          if (dbgOn())
            db.fine("CktFactory changed at " + ne.getName());
        }
      }
      else if (((Integer) arg).equals(ModelUpdateType.DELETED)) {
      }
    }
    else if (o instanceof Network.NetElementCreationNotifier) {
      if (arg instanceof NetElement) {
        NetElement nel = (NetElement) arg;
        if (dbgOn())
          db.info("update: received notification about new NE " + nel.getHostName());
        if (nel.getNodeId() == 0 || nel.getNodeId() == -1)  // no valid node ID yet; wait for the CHANGED event
          nel.addObserver(this);
        else
          newNetElement(nel);
      }
    }
    else if (o instanceof Network.NetLinkCreationNotifier) {
      if (arg instanceof INetLink) {
        INetLink nl = (INetLink) arg;
        if (dbgOn())
          db.info("update: received notification about new NL " + nl.prettyString());
        newNetLink(nl);
      }
    }
    else if (o instanceof NetElement) {
      // Once the element has a node id other than 0 or -1, the watchdog stops observing it and
      // queues it for circuit-info discovery.
      if (arg == ModelUpdateType.CHANGED) {
        NetElement nel = (NetElement) o;
        if (dbgOn())
          db.info("update: received CHANGED event from NE " + nel.getHostName());
        if (nel.getNodeId() != 0 && nel.getNodeId() != -1) {
          if (dbgOn())
            db.info("update: NE has valid node ID, adding new NE");
          nel.deleteObserver(this);
          newNetElement(nel);
        }
      }
    }
    else if (o instanceof INodeModel.AbstractConnectionNotifier) {
      // This notifier was registered for nodes lacking AICI. CHANGED queues the element for
      // another circuit-info pass and unregisters the watchdog once the element is found. DELETED
      // only unregisters.
      INodeModel.AbstractConnectionNotifier cnt = (INodeModel.AbstractConnectionNotifier) o;
      if (arg == ModelUpdateType.CHANGED) {
        if (db.on())
          db.println("update: received Connection CHANGED event");
        try {
          ne = Network.instance().findNetElem(((NodeModel.ConnectionNotifier) cnt).getNodeModel());
          // newNetElement ignores null, so an element that is not found queues nothing and keeps
          // the observer registered.
          newNetElement(ne);
          if (ne != null)
            cnt.deleteObserver(this);
        }
        catch (AbstractCmsIOException e) {
          if (db.on())
            SDebug.printStackTrace(e);
        }
      }
      else if (arg == ModelUpdateType.DELETED) {
        if (db.on())
          db.println("update: received Connection DELETED event");
        cnt.deleteObserver(this);
      }
    }
  }

  /**
   * Debug output is on when either this class's logger or the package-wide flag is on.
   */
  private static boolean dbgOn() {
    return db.on() || OhCircuitManager.pkgDbgOn();
  }

}
