/*
 * Collects one row per circuit that uses a chosen link, through a span or an endpoint, and
 * includes the reverse link for virtual links. Rows stay empty until setNetLink is called. The
 * data source observes the circuit manager: a manager change recollects rows and re-registers on
 * every circuit, while a change to a single circuit only recollects. OCH trail/tunnel circuits
 * also pull in the circuits on their lot links. The circuits list mirrors the rows for the debug
 * dump.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.SDebug;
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
 * The OchncSpanDataSource provides a list of circuits that use a particular
 * link. The span table is a list of OchncSpanRows, rather than a list of
 * SpanRows.
 */
public class OchncSpanDataSource extends AbstractRowDataSource implements Observer{
	private final NetCircuitManager ncm=NetCircuitManager.instance();
	private final Network net=Network.instance();
	private INetLink forwardLink=null;
	private INetLink  reverseLink=null;
	private List	allCircuits = new ArrayList();
	private List	circuits =new ArrayList();
	/**
	 * Read by table calls while refresh may replace its contents, hence the synchronized wrapper.
	 */
	private List    spanRows = Collections.synchronizedList(new ArrayList());

	private static SDebug db = new SDebug("OchncSpanDataSource");	

	public OchncSpanDataSource() {
		ncm.addObserver(this);
	}

	public void setNetLink(INetLink nl) {
		forwardLink=nl;
		// Only virtual links look up a reverse; otherwise a stale reverse from a previous link is
		// cleared.
		if (nl instanceof VirtualNetLink)
			reverseLink=net.findReverseLink(nl);
		else
			reverseLink=null;
		// A non-virtual link has no reverseLink.
		update(ncm, null);
	}

	public void dispose() {
		dumpDebug.dispose();
		spanRows.clear();
		deleteCircuitObservers();
		circuits = new ArrayList();
		ncm.deleteObserver(this);		
	}
	
	synchronized public void update(Observable o, Object arg) {
		// Rows are recomputed before registering, so registration reflects the manager's current
		// circuit list.
		if (o == ncm) {
			refreshCircuits();
			registerWithAllCircuits();
		}
		else if (o instanceof INetCircuit) {
			refreshCircuits();
		}
	}
	
	private void registerWithAllCircuits()
	{
		// Drops registrations from the previous snapshot first, including circuits the manager no
		// longer holds.
		deleteCircuitObservers();
		allCircuits=ncm.getCircuits();			
		for(Iterator cit= allCircuits.iterator(); cit.hasNext();) {
			INetCircuit ckT=(INetCircuit)cit.next();
			ckT.addObserver(this);
		}		
	}

	private void refreshCircuits()
	{
		// The TreeSet drops repeats through OchncSpanRow.compareTo, which returns 0 for rows of
		// the same circuit. Row order follows the circuits' hash codes.
		TreeSet newSpanRows = new TreeSet();		
		if (db.on) db.println("refreshCircuits: processing forward link");
		getLinkCircuits(newSpanRows,forwardLink);
		if (reverseLink != null) {
			getLinkCircuits(newSpanRows,reverseLink);
		}

		// convert to ArrayList to get element order preserved.
		ArrayList newRows = new ArrayList(newSpanRows);
		// When the comparison reports no difference, the lists are kept but listeners are still
		// notified.
		if (spanRows.equals(newRows)) {
			if (db.on) db.println("no change in spanRows, returning");
			fireDataSourceChanged();
			return;
		}
		spanRows.clear();
		spanRows.addAll(newRows);
		circuits=new ArrayList(spanRows.size());
		// Iterating a synchronized list needs its lock held by hand.
		synchronized(spanRows) {
			for (Iterator it = spanRows.iterator();it.hasNext();) {
				OchncSpanRow row =(OchncSpanRow) it.next();
				circuits.add(row.getCircuit());
			}
		}
		fireDataSourceChanged();
	}
	
	private void deleteCircuitObservers()
	{
		for(Iterator cit= allCircuits.iterator(); cit.hasNext();) {
			INetCircuit ckT=(INetCircuit)cit.next();
			ckT.deleteObserver(this);
		}
	}

	/**
	 * Adds into the caller's set, which is sorted by circuit hash code; a null link ends the
	 * recursion.
	 */
	private void getLinkCircuits(Set toAdd, INetLink link)
	{
		if (link == null)
			return;
		
		// add circuits using the spans
		List spans = ncm.getCircuitSpans(link);
		// add circuits using the endpoints
		List endpts = ncm.getEndpointsUseLink(link);
		for (Iterator it = spans.iterator();it.hasNext();) {
			INetCircuitSpan span =(INetCircuitSpan) it.next();
			INetCircuit ckt = span.getCircuit();
			if (db.on) db.println("adding new OchncSpanRow("+ckt.getCircuitName()+")");
			// Rows carry no span, so rows compare by circuit alone.
			if (!toAdd.add(new OchncSpanRow(ckt, null))) {
				if (db.on) db.println("last add was a duplicate"); 
			}
			if (ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType()){
				//process hidden circuits
				INetLink lotLink = ckt.getLotLink(), localLink= ckt.getReverseLotLink();
				// Follows both lot links of an OCH trail/tunnel circuit recursively, so circuits
				// on them appear too.
				getLinkCircuits(toAdd, lotLink);
				getLinkCircuits(toAdd, localLink);
			}
		}		
		for (Iterator it = endpts.iterator();it.hasNext();) {
			INetCircuitEnd e = (INetCircuitEnd) it.next();
			INetCircuit ckt = ncm.getCircuitFromCircuitEnd(e);
			if (db.on) db.println("adding new OchncSpanRow("+ckt.getCircuitName()+")");
			if (!toAdd.add(new OchncSpanRow(ckt, null))) {
				if (db.on) db.println("last add was a duplicate"); 
			}
		}		
	}

	public Collection getAllObjects() {
		synchronized(spanRows) {
			// Returns an unordered snapshot copy taken under the lock.
			return new HashSet(spanRows);
		}
	}

	public Object getObjectAtRow(int row) {
		synchronized(spanRows) {
			// Negative or out-of-range rows yield null.
			return row < 0 || row >= spanRows.size() ? null : spanRows.get(row);
		}
	}

	public int getRowCount() {
		return spanRows.size();
	}

	public Class getRowObjectClass() {
		return OchncSpanRow.class;
	}
	
	////////////////////// debug stuff below this point 
	private OchncSdsDebug dumpDebug = new OchncSdsDebug("OchncSpanDataSourceDump");
	/**
	 * Prints every non-null circuit from the last refresh into this data source's debug channel.
	 */
	public class OchncSdsDebug extends SDebug {
		OchncSdsDebug(String name) {
			super(name);
		}

		public final void dump() {
			for (Iterator it = OchncSpanDataSource.this.circuits.iterator(); it.hasNext();) {
				INetCircuit ckt = (INetCircuit)it.next();
				if(ckt != null) {
					ckt.prettyPrint(OchncSpanDataSource.db);
				}
			}
		}
	}	
}
