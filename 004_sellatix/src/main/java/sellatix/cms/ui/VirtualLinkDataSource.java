package sellatix.cms.ui;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.util.IAsyncObserver;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class VirtualLinkDataSource extends AbstractRowDataSource
implements Runnable {
	private static final SDebug db = new SDebug("VirtualLinkDataSource");
	
	private VirtualLinksDirector vld;
	private INodeModel nm;
	private ArrayList rows = new ArrayList();
	private IAsyncObserver refreshObserver = null;
	
	public VirtualLinkDataSource(VirtualLinksDirector vld, INodeModel nm) {
		this.vld = vld;
		this.nm = nm;
	}
	/**
	 * Return the number of rows in this data source.
	 * @return the number of rows in this data source.
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Return the object (row data) at the given row.
	 * @param row the row index to look up data for.
	 * @return the object (row data) at the given row.
	 */
	public Object getObjectAtRow(int row) {
		Object o = null;
		try {
			o = rows.get(row);
		}
		catch(Exception e) { }
		return o;
	}
	/**
	 * Return all objects at all rows (all row data).
	 * @return all objects at all rows.
	 */
	public Collection getAllObjects() {
		// Returns a copy so callers cannot alter the rows list.
		return new ArrayList(rows);
	}
	/**
	 * Trigger a refresh of the data source. When the refresh is complete,
	 * the asyncUpdate() method of the given observer will be called. 
	 * @param refreshObserver the observer object to notify of completion.
	 */
	public void refresh(IAsyncObserver refreshObserver) {
		this.refreshObserver = refreshObserver;
		new Thread(this).start();
	}
	
	public void changed() {
		fireDataSourceChanged();
	}
	
	protected Set getVirtualLinks() {
		return vld.getVirtualLinks();
	}
	
	public void run() {
		// Runs on the thread started by refresh(), not the event thread; the set from the director
		// is filtered and swapped in place.
		Set v = getVirtualLinks();
		if (nm != null) {
			filterVirtualLinks(v);
			updateVirtualLinks(v);
		} else {
			// With no node model every link is kept and only normalised by the director's swap
			// rule.
			for (final Iterator i = v.iterator(); i.hasNext(); /*NOP*/) {
				final IVirtualLinkModel ip = (IVirtualLinkModel) i.next();

				if (vld.shouldSwap(ip.getOrigEntity(), ip.getTermEntity())) {
					ip.swap();
				}
			}	
		}
		// The list is replaced whole rather than cleared and refilled, so a reader on another
		// thread sees either the old rows or the new ones, never a half-built list.
		rows = new ArrayList(v);
		// Sorting uses the natural ordering of the link models, so every element must be mutually
		// comparable or the sort throws.
		Collections.sort(rows);
		changed();		
		
		// The observer is notified after rows and listeners are updated, so it sees the new
		// contents.
		if (refreshObserver != null) {
			refreshObserver.asyncUpdate(this, JobStatus.JOB_COMPLETE);
		}		
	}
	
	/**
	 * Discards those virtual links from the given set which touch neither
	 * end at the given node model.
	 */
	private void filterVirtualLinks(Set v) {
		if (nm != null) {
			IIpAddr ipAddress = nm.getIpConfig().getIpAddress();
			// In secure mode the secure address replaces the plain one; with no address at all the
			// set is left unfiltered.
			if (nm.isSecureMode()) {
				ipAddress = nm.getSecureIpConfig().getIpAddress();
			}
			if (ipAddress == null) {
				return;
			}
			
			
			for (Iterator i = v.iterator(); i.hasNext(); /* NOP */) {
				IVirtualLinkModel vl = (IVirtualLinkModel) i.next();
				if ( vl.getOrigNode().compareTo(ipAddress) != 0 && vl.getTermNode().compareTo(ipAddress) != 0 ) {
					i.remove();
				}				
			}
		}		
	}
	
	private void updateVirtualLinks(Set v){
		if(nm == null){
			return;
		}
		
		IIpAddr ipAddr = nm.getIpConfig().getIpAddress();
		if (nm.isSecureMode()) {
			ipAddr = nm.getSecureIpConfig().getIpAddress();
		}
		if (ipAddr == null) {
			return;
		}
		for (final Iterator i = v.iterator(); i.hasNext(); /*NOP*/) {
			final IVirtualLinkModel ip = (IVirtualLinkModel) i.next();
			final IEntityModel startEntity = ip.getOrigEntity();
			final IEntityModel endEntity = ip.getTermEntity();

			// Links with an unresolved end are left as they are.
			if (startEntity == null || endEntity == null)
				continue;

			final boolean shouldSwap = vld.shouldSwap(startEntity, endEntity);
			if (shouldSwap) {
				ip.swap();
			} else {
				// A link that cannot be swapped either way is turned so that its originating end
				// is this node's address.
				if (!vld.isSwappable(startEntity, endEntity) && ip.getOrigNode().compareTo(ipAddr) != 0) {
					ip.swap();
				}
			}
		}		
	}
}
