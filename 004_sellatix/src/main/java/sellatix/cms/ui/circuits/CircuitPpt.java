/*
 * Runs PPT requests for an optical channel circuit in both directions and hands both results
 * together to the owning PptPane. start finds the source and destination channel nodes, builds a
 * list of node address and port index pairs for each direction with createPathList, and asks each
 * end node's optics topology model to start a request with the forward or reverse listener. Each
 * listener marks itself complete on a result or a failure, and notifyIfComplete passes both
 * results to the owner only when both are complete and cancel has not been called, then resets
 * them. start runs once per instance.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.IOpticsModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IPptData;
import sellatix.cms.model.IPptListener;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.InternalNetLink;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.OchncCircuitNode;
import sellatix.cms.topo.INetLink;
import sellatix.util.KDebug;
import sellatix.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.OperationNotSupportedException;

final class CircuitPpt {
  private KDebug db;
  private PptPane owner;
  private INetCircuit ckt;
  
  private boolean canceled = false;
  private boolean started = false;
  /**
   * Guards canceled and started, and is held during delivery so cancel cannot interleave with a
   * delivery in progress.
   */
  private Object masterLock = new Object();

  /**
   * After this no results are delivered to the owner; requests already started are not withdrawn
   * here.
   */
  public void cancel() {
    synchronized(masterLock) {
      canceled = true;
    }
  }

  /**
   * Called by either listener; only the second completion finds both complete. Holding masterLock
   * makes check, delivery and reset one step, so two listeners finishing together deliver once:
   * the first delivers and resets, the second then sees them incomplete.
   */
  private void notifyIfComplete() {
    synchronized(masterLock) {
      if (canceled) return;
      if (!fwdListener.isComplete()) return;
      if (!revListener.isComplete()) return;
      owner.updateData(fwdListener.getResult(), revListener.getResult());
      fwdListener.reset();
      revListener.reset();
    }
  }

  /**
   * One per direction. complete is guarded by innerLock while result is written before taking it.
   * fail marks completion without touching result, and reset clears only the flag, so after a
   * failure getResult returns the previous result, or null if none arrived.
   */
  private class PptListener implements IPptListener {
    private List<IPptData> result = null;
    private boolean complete = false;
    private Object innerLock = new Object();
    public PptListener() { }
    public boolean isComplete() {
      synchronized(innerLock) {
        return complete;
      }
    }
    public void reset() {
      synchronized(innerLock) {
        complete = false;
      }
    }
    public void fail() {
      synchronized(innerLock) {
        complete = true;
      }
      notifyIfComplete();
    }
    public List<IPptData> getResult() { return result; }
    public void onPptResult(List<IPptData> res) {
      result = res;
      synchronized(innerLock) {
        complete = true;
      }
      notifyIfComplete();
    }
  }
  private PptListener fwdListener = new PptListener();
  private PptListener revListener = new PptListener();

  public CircuitPpt(PptPane owner, KDebug pDb) {
    this.db = new KDebug(pDb, "CircuitPpt");
    this.owner = owner;
    this.ckt = owner.getCircuit();
  }

  /**
   * Later calls return at once. The cast means a circuit of another type throws
   * ClassCastException. Every early return leaves both listeners incomplete, so the owner receives
   * no data.
   */
  public void start() throws OperationNotSupportedException {
    synchronized(masterLock) {
      if (started) return;
      started = true;
    }
    OchncCircuit ckt = (OchncCircuit)this.ckt;

    boolean bidi = ckt.isBidirectional();

    List srcList = ckt.getCircuitNodeFromNE(ckt.getSourceNE());
    if (srcList == null) {
      if (db.on()) db.warning("CircuitPpt: srcList==null");
      return;
    }
    List dstList = ckt.getCircuitNodeFromNE(ckt.getDstNetElementForOCHNC());
    if (dstList == null) {
      if (db.on()) db.warning("CircuitPpt: dstList==null");
      return;
    }
    OchncCircuitNode src = null;
    OchncCircuitNode dst = null;
    // Only the first node on the source element is inspected; if it is not a channel node itself,
    // src becomes the last channel node among its spans' destinations.
    NetCircuitNode snn = (NetCircuitNode)srcList.get(0);
    if (snn instanceof OchncCircuitNode) {
      src = (OchncCircuitNode)snn;
    } else {
      List neis = snn.getAllSpansList(); // returns NetCircuitSpan's
      for (Iterator i = neis.iterator(); i.hasNext(); ) {
        NetCircuitSpan nsp = (NetCircuitSpan)i.next();
        INetCircuitNode nn = nsp.getDstNCN();
        if (nn instanceof OchncCircuitNode) src = (OchncCircuitNode)nn;
      }
    }
    if (src == null) {
      if (db.on()) db.warning("CircuitPpt: src==null");
      return;
    }
    // The destination is the first channel node on the destination element.
    for (Iterator i = dstList.iterator(); i.hasNext(); ) {
      Object nn = i.next();
      if (nn instanceof OchncCircuitNode) {
        dst = (OchncCircuitNode)nn;
        break;
      }
    }
    if (dst == null) {
      if (db.on()) db.warning("CircuitPpt: dst==null");
      return;
    }
    try {
      List<Pair<IIpAddr,Integer>> pathListFwd = createPathList(src, dst);
      if (!src.getNodeModel().getINodeOpticsTopologyModel().
              startPpt(ckt.getCircuitOptChannel(), pathListFwd, fwdListener)
         ) {
        // A refused start counts as completion without a new result, so the pair can still be
        // delivered.
        fwdListener.fail();
      }
      if (bidi) {
        List<Pair<IIpAddr,Integer>> pathListRev = createPathList(dst, src);
        if (!dst.getNodeModel().getINodeOpticsTopologyModel().
                startPpt(ckt.getCircuitOptChannel(), pathListRev, revListener)
           ) {
          revListener.fail();
        }
      } else {
        // A one-way circuit gets no reverse request; failing revListener at once lets the forward
        // result complete the pair alone.
        revListener.fail();
      }
    } catch (AbstractCmsNoSuchEntityException e) {
      // These are only printed; a listener whose request was already started still reports.
      KDebug.printStackTrace(e);
    } catch (NoSuchInterface e) {
      KDebug.printStackTrace(e);
    }
  }

  /**
   * The first pair is the source node's address with the first path port whose optics model is a
   * receive port; the rest come from walking outgoing spans hop by hop until dst is reached or no
   * onward span exists.
   */
  private List<Pair<IIpAddr,Integer>> createPathList(OchncCircuitNode src,
                                                     OchncCircuitNode dst)
      throws AbstractCmsNoSuchEntityException, NoSuchInterface, AbstractCmsIOException {
    List<Pair<IIpAddr,Integer>> res = new ArrayList<Pair<IIpAddr,Integer>>();

    List tmpSrcPathList = src.getPathList();
    for (Iterator i = tmpSrcPathList.iterator(); i.hasNext(); ) {
      IOchncPathDefModel pdm = (IOchncPathDefModel)i.next();
      IPortModel pm = (IPortModel)src.getNodeModel().getEntityTable().
                      getEntityModelByIndex(pdm.getPortEntityIdx());
      IOpticsModel om = (IOpticsModel)pm.getInterfaceModel();
      if (!om.isPortTypeRX()) continue;
      res.add(new Pair<IIpAddr,Integer>(src.getNodeModel().getIpConfig().getIpAddress(), pdm.getPortEntityIdx()));
      break;
    }

    boolean globalDrop = false;
    OchncCircuitNode prev = null;
    OchncCircuitNode cur = src;
    while (true) {
      globalDrop = false;
      List neis = cur.getAllSpansList(); // returns NetCircuitSpan's
      // For each span, skip internal links, links not starting at cur, and the link back to prev;
      // the first channel node on the link's far element becomes the next hop, recorded with its
      // address and the link's destination port index.
      for (Iterator i = neis.iterator(); i.hasNext(); ) {
        INetLink link = ((NetCircuitSpan)i.next()).getLink();
        if (link instanceof InternalNetLink) continue;
        if (!link.getSrc().equals(cur.getNetElement())) continue;
        if (prev != null && link.getDst().equals(prev.getNetElement())) continue;
        List ckns = ckt.getCircuitNodeFromNE(link.getDst());
        for (Iterator i2 = ckns.iterator(); i2.hasNext(); ) {
          Object nn = i2.next();
          if (!(nn instanceof OchncCircuitNode)) continue;
          prev = cur;
          cur = (OchncCircuitNode)nn;
          IIpAddr ipa = cur.getNodeModel().getIpConfig().getIpAddress();
          int portIdx = link.getDstEntityIndex();
          res.add(new Pair<IIpAddr,Integer>(ipa, portIdx));
          globalDrop = true;
          break;
        }
        if (globalDrop) break;
      }
      // For src A, links A to B and B to C, and dst C: res gets A's receive port, then B with the
      // port on B, then C with the port on C, and returns once cur is C. With no onward span the
      // loop stops and the partial list is returned.
      if (cur.equals(dst)) return res; // quick exit when reached the last node
      if (!globalDrop) break;
    }

    return res;
  }

}
