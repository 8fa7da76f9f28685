package com.fenvedex.core;

import java.util.zip.CRC32;

/**
 * A page session collects the pages changed by a transaction of a file
 * and produces a new snapshot when it ends.
 */
public final class SSS extends CFO {
	
	/**
	 * The file for which this session operates.
	 */
	private final SFL file;
	
	/**
	 * The page cache.
	 */
	private final PGC cache;
	
	/**
	 * The file page size.
	 */
	private final int pageSize;
	
	/**
	 * Listener notified when the file grows.
	 */
	private QUO listener;
	
	/**
	 * The configured number of pages to add together when the file is expanded.
	 */
	private final int resizeUnit;
	
	/**
	 * Whether to force file content to be written to disk.
	 */
	private final boolean forceSync;
	
	/**
	 * Whether to enable data integrity checking.
	 */
	private final boolean checksumEnabled;
	
	/**
	 * Lock that guards writes to the file stream.
	 */
	private final LFL lock;
	
	/**
	 * The file data output.
	 */
	private final FIW fileStream;
	
	/**
	 * The CRC checksum used to verify data integrity.
	 */
	private final CRC32 crc = new CRC32();
	
	/**
	 * The identifier of this session.
	 */
	private long transactionId;
	
	/**
	 * A byte array that contains session identifier in its first 8 bytes.
	 */
	private final byte[] header = new byte[8];
	
	/**
	 * The previous commit.
	 */
	private SNP previous;
	
	/**
	 * Items added to the new snapshot on commit (if not empty).
	 */
	private ALS collector;
	
	/**
	 * The session state object.
	 */
	private SNC state;
	
	/**
	 * The current root page.
	 */
	private PAG rootPage;
	
	/**
	 * The number of allocated "slots" in the file.
	 */
	private int slotCount;
	
	/**
	 * The number of initialized pages in the file.
	 */
	private int initPages;
	
	/**
	 * The current number of pages in the file.
	 * This value determines the current file size.
	 * If less than <code>initPages</code> the file must resize.
	 */
	private int totalPages;
	
	/**
	 * Whether <code>initPages</code> was changed.
	 */
	private boolean freshPages;
	
	/**
	 * Head of the file's free page list.
	 */
	private int freePage;
	
	/**
	 * The <code>freePage</code> was updated.
	 */
	private boolean freeListDirty;
	
	/**
	 * The most recently added page of the session's updated pages list.
	 */
	private PAG lastPage;
	
	/**
	 * The number of pages in the updates list (session's pages).
	 */
	private int pageCount;
	
	/**
	 * Head page in the free list (session's free pages).
	 */
	private PAG freeList;
	
	/**
	 * The number of pages in the free list (session's free pages).
	 */
	private int freeCount;
	
	
	/**
	 * Creates a new page session.
	 * 
	 * @param file the file accessed by this page session. 
	 * @param cache the page cache.
	 * @param lock a lock that guards writes to the file stream.
	 * @param fileStream a FIW stream of the data file.
	 * @param previous the commit whose root page is used.
	 */
	public SSS(SFL file, PGC cache, LFL lock, FIW fileStream, SNP previous) {
		// The constructor takes the counters from the previous commit's root page, but reset must
		// still be called before the session is used, because it sets previous and copies the root
		// chain.
		super(file.getOwner());
		this.file = file;
		this.cache = cache;
		this.lock = lock;
		this.fileStream = fileStream;
		this.pageSize = file.getPageSize();
		
		// Configuration parameters:
		this.resizeUnit = Environment.resizeUnit;
		this.forceSync = Environment.forceSync;
		this.checksumEnabled = Environment.checksumEnabled;
		
		// Current size & slots:
		setRootPage(previous.getRootPage());
	}
	
	/**
	 * Sets a listener that is notified when the file grows.
	 * 
	 * @param listener the listener.
	 */
	public void setListener(QUO listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns the file of this session.
	 * 
	 * @return the file of this session.
	 */
	public SFL getFile() {
		return file;
	}
	
	/**
	 * Returns the identifier of this session.
	 * 
	 * @return the identifier of this session.
	 */
	public long getTransactionId() {
		return transactionId;
	}
	
	/**
	 * Returns the commit this page session is based on.
	 * 
	 * @return the commit this page session is based on.
	 */
	public SNP getPrevious() {
		return previous;
	}
	
	/**
	 * Returns the identifier of the commit this page session is based on.
	 * 
	 * @return the identifier of the commit this page session is based on.
	 */
	public long getPreviousId() {
		return previous.getTransactionId();
	}

	/**
	 * Returns whether to check data integrity.
	 * 
	 * @return whether to check data integrity.
	 */
	public boolean isChecksumEnabled() {
		return checksumEnabled;
	}
	
	/**
	 * Sets the state object that is passed to the new snapshot.
	 * 
	 * @param state the new state object.
	 */
	public void setState(SNC state) {
		this.state = state;
	}
	
	/**
	 * Returns the session state object.
	 * 
	 * @return the session state object.
	 */
	public SNC getState() {
		return state;
	}
	
	/**
	 * Returns the current root page.
	 * 
	 * @return the current root page.
	 */
	public PAG getRootPage() {
		return rootPage;
	}
	
	/**
	 * Sets the pointer stored in the root page.
	 * 
	 * @param ice the new pointer value.
	 */
	public void setRootPointer(long ice) {
		// Offset 24 of the root page holds this pointer; the header fields at offsets 0, 2, 4, 8,
		// 10 and 12 must not overlap it.
		rootPage.setLong(24, ice);
	}
	
	/**
	 * Returns the pointer stored in the root page.
	 * Use {@link #setRootPointer(long)} to change it.
	 * 
	 * @return the pointer stored in the root page.
	 */
	public long getRootPointer() {
		return rootPage.getLong(24);
	}
	
	/**
	 * Resets a page session for a new transaction.
	 * 
	 * @param transactionId the identifier of this session.
	 * @param previous the commit this page session is based on.
	 * @param collector items added to the new snapshot on commit.
	 */
	public void reset(long transactionId, SNP previous, ALS collector) {
		this.transactionId = transactionId;
		BYW.putLong(header, 0, transactionId);
		this.previous = previous;
		this.collector = collector;
		this.state = previous.getContext();
		
		this.freshPages = false;
		this.freeListDirty = false;
		this.lastPage = null;
		this.pageCount = 0;
		this.freeList = null;
		this.freeCount = 0;
		
		// The root chain is copied, so slot changes in this session never touch the pages of the
		// previous commit.
		this.rootPage = copyPageChain(previous.getRootPage());

		// For a non consecutive transaction the counters are read again
		// from the copied root page:
		if (transactionId - this.previous.getTransactionId() > 1) {
			setRootPage(this.rootPage);
		}
		
		// Mark the slot pages with this transaction:
		for (PAG page = this.rootPage; page != null; page = page.getNext()) {
			page.setTransaction(this.transactionId, header);
		}
	}
	
	/**
	 * Slot data is copied starting at slot 1 into every page of the chain, and the chain keeps its
	 * order.
	 */
	private PAG copyPageChain(PAG src) {
		
		PAG dst = copyPage(src);

		// Copy slot data:
		dst.copySlots(src, 1);
		
		PAG nextPage = src.getNext();
		if(nextPage != null) {
			// Copy next slot page recursively:
			nextPage = copyPageChain(nextPage);
		}
		dst.setNext(nextPage);
		return dst;
	}

	/**
	 * Reads the counters from the fixed header slots: 0 slot count, 8 total pages, 10 initialized
	 * pages, 12 free list head.
	 */
	private void setRootPage(PAG page) {
		this.rootPage = page;
		this.slotCount = page.getInt(0);
		this.initPages = page.getInt(10);
		this.totalPages = page.getInt(8);
		this.freePage = page.getInt(12);
	}
	
	/**
	 * Returns the page identified by a given page number, from the slot pages
	 * of this session or from the previous commit.
	 * 
	 * @param number a page number.
	 * @return the page identified by the given page number.
	 */
	public PAG getPage(int number) {
		// Slot pages of this session are searched first, so their updated copies shadow the pages
		// of the previous commit.
		for (PAG page = rootPage; page != null; page = page.getNext()) {
			if (page.getNumber() == number) {
				return page;
			}
		}
		return loadPage(number);
	}

	/**
	 * Returns a page of the previous commit.
	 * 
	 * @param number a page number.
	 * @return the page of the previous commit with the given page number.
	 */
	public PAG loadPage(int number) {
		return previous.getPage(number);
	}
	
	private void appendPage(PAG page) {
		
		// Update linked list of dirty pages:
		page.setOlder(lastPage);
		page.setNewer(null);
		if (lastPage != null) {
			lastPage.setNewer(page);
		}
		this.lastPage = page;
		this.pageCount++;
	}
	
	/**
	 * Allocates a page.
	 * 
	 * @return an updated page.
	 */
	public PAG allocatePage() {
		PAG page;
		
		// Allocation order is the session's freed pages, then the file's free list, then a new
		// page number at the end of the file.
		synchronized(cache) {
			// Use a page freed in this session:
			if (this.freeList != null) {
				page = freeList;
				this.freeList = page.getNext();
				freeCount--;
				// A page taken back from the session free list is also removed from the updated
				// list, keeping pageCount equal to the linked pages.
				unlinkPage(page);
			} else {
				// Use a page of the file's free list or increase the file size:
				page = cache.allocate();
				if (freePage != 0) {
					page.setNumber(freePage);
					final PAG free = getPage(freePage);
					// The file free list is advanced through the next pointer stored in the freed
					// page, after which the old copy of that page is discarded.
					freePage = free.getNextFreePage();
					freeListDirty = true;
					free.discard();
				} else {
					// Appending grows initPages; the file itself is enlarged only when
					// updateHeader runs.
					page.setNumber(initPages++);
					freshPages = true;
				}
			}
			page.reset();
			page.setTransaction(transactionId, header);
		}
		
		return page;
	}

	/**
	 * Allocates a page and adds it to the session's updated pages.
	 * 
	 * @return an updated page.
	 */
	public PAG allocatePageAtEnd() {
		final PAG page = allocatePage();
		page.markNew();
		appendPage(page);
		return page;
	}

	/**
	 * Adds a page to the session's free list, unless it is already released.
	 * 
	 * @param page the page to be released.
	 */
	public void releasePage(PAG page) {
		synchronized(cache) {
			// Releasing a page twice is ignored, so no page can appear twice on the session free
			// list.
			if (page.isReleased())
				return;
			page.setNext(freeList);
			freeList = page;
			freeCount++;
		}
	}
	
	/**
	 * Returns an updated clone of a given page.
	 * 
	 * @param page the page to clone.
	 * @return an updated clone of the given page.
	 */
	public PAG copyPage(PAG page) {
		synchronized(cache) {
			final PAG copy = cache.allocate();
			copy.copyFrom(page);
			copy.setTransaction(transactionId, header);
			return copy;
		}
	}
	
	/**
	 * Returns an updated clone of a given page
	 * and adds it to the session's updated pages.
	 * 
	 * @param page the page to be cloned.
	 * @return an updated clone of the page.
	 */
	public PAG copyPageToEnd(PAG page) {
		final PAG copy = copyPage(page);
		appendPage(copy);
		return copy;
	}
	
	/**
	 * Unlinks the updated page numbered <code>number</code> and returns it.
	 * 
	 * @return the detached page, or <code>null</code> if not found.
	 */
	public PAG detachPage(int number) {
		
		// The search runs from the newest page back, so the latest copy with that number is the
		// one detached.
		for (PAG page = lastPage; page != null; page = page.getOlder()) {
			if (page.getNumber() == number) {
				unlinkPage(page);
				return page;
			}
		}
		
		return null;
	}
	
	private void unlinkPage(PAG page) {
		
		// Update linked list of dirty pages:
		final PAG prev = page.getNewer();
		final PAG next = page.getOlder();
		if (next != null) {
			next.setNewer(prev);
		}
		if (prev != null) {
			prev.setOlder(next);
		} else {
			// A page with no newer neighbour is the list end, so lastPage moves back to the older
			// page.
			this.lastPage = next;
		}
		
		pageCount--;
	}
	
	/**
	 * Allocates a slot, adds a slot page if necessary,
	 * and returns the index of the slot.
	 * 
	 * @param wide <code>true</code> for a long (two unit) slot;
	 * <code>false</code> for an int (one unit) slot.
	 * @return the index of the allocated slot.
	 */
	public int allocateSpace(boolean wide) {
		int index;
		synchronized(this) {
			// The new slot starts at the old count; a wide slot takes two units.
			index = slotCount;
			slotCount += wide ? 2 : 1;
			int perPage = rootPage.getSlotsPerPage();
			// A new slot page is needed when the last used unit moves to another page; e.g. with
			// 100 slots per page, index 99 of width 2 goes from page 0 to page 1.
			if ((index - 1) / perPage != (slotCount - 1) / perPage) {
				// Add a page to contain slots:
				final PAG slotPage = allocatePage();
				InternalException.check(slotPage.getNextFreePage() == 0);
				InternalException.check(slotPage.getData()[4] == 0);
				slotPage.initSlots(wide ? 2 : 1);
				PAG sp;
				for (sp = rootPage; sp.getNext() != null; sp = sp.getNext());
				sp.setNext(slotPage);
				sp.setNextPageNumber(slotPage.getNumber());
				// A wide slot must not straddle two pages, so when it starts partway into a page
				// it is moved up by one and the skipped unit is counted as used.
				if (index % perPage != 0) {
					// Index should start with next page offset, not half:
					index++;
					slotCount++;
				}
			} else {
				// Adjust last used offset:
				PAG sp;
				for (sp = rootPage; sp.getNext() != null; sp = sp.getNext()); 
				// Otherwise only the used-end offset of the last slot page is advanced past the
				// newest unit.
				final int last = rootPage.getSlotOffset((slotCount - 1) % perPage);
				sp.setOffset(1, last + 4);
			}
			if (wide) {
				rootPage.setLong(index, 0);
			} else {
				rootPage.setInt(index, 0);
			}
			
			// Set slots count:
			if (rootPage.getInt(0) < slotCount) {
				rootPage.setInt(0, slotCount);
			}
		}
		
		return index;
	}

	/**
	 * Sets slot values. If the last pair targets slot <code>0</code> (the slot count),
	 * slots are allocated first until that count is reached.
	 * 
	 * @param sets pairs of slot index and value: <code>sets[count - 1]</code>
	 * is the value assigned to slot <code>sets[count - 2]</code>, and so on.
	 */
	public void writePageIndexes(int[] sets) {
		int count = sets.length;
		if (count >= 2) {
			// Slot 0 holds the slot count, so a final pair targeting it grows the slots first
			// until the new count is reached, before any value is written.
			if (sets[count - 2] == 0) {
				for (int last = sets[count - 1]; slotCount < last;) {
					allocateSpace(false);
				}
			}
		}
		// Pairs are applied from the end, so for equal targets the value in the earliest pair
		// wins.
		while (count > 0) {
			--count;
			int to = sets[count];
			--count;
			int from = sets[count];
			rootPage.setInt(from, to);
		}
	}
		
	/**
	 * Ends the page session and commits its pages.
	 * 
	 * @return the new commit.
	 */
	public SNP commit() {
		return finish(true);
	}
	
	/**
	 * Ends the page session without committing it.
	 * 
	 * @return the resulting snapshot.
	 */
	public SNP end() {
		return finish(false);
	}
	
	private SNP finish(boolean commit) {
		
		// Collect the session's pages:
		final PAG[] dirty = collectPages();
		
		// Update header and compute the file size:
		final long size = Math.max(updateHeader(), previous.getNewFileSize());
				
		// On commit: write checksum, notify listener and release pages:
		if(commit) {
			
			if (fileStream != null) {
				writeChecksum(dirty);
			}

			if(listener != null) {
				listener.reset();
			}
			
			// Release pages:
			cache.release(dirty);
		}

		SNP set = new SNP(state, transactionId, commit, size, dirty, rootPage);
		
		if (commit && collector != null && !collector.isEmpty()) {
			set.getCollector().addAll(collector);
		}
		
		// Notify file:
		file.onSessionEnd(set, commit);
		
		// Update lists of the previous snapshot were merged into this session's pages, so they are
		// released only after the new snapshot exists.
		if (previous.hasUpdateLists()) {
			
			// Release previous update lists:
			previous.clearDirtyPages();
			
			// Notify file:
			file.releaseSnapshot(previous);
		}

		// Clearing previous makes the session unusable until the next reset.
		previous = null;
		
		return set;
	}
	
	private PAG[] collectPages() {
		
		// Add the session's free pages to the file's free list:
		int prevExpired = freePage;
		if (this.freeList != null) {
			for (PAG page = freeList; page != null; page = page.getNext()) {
				page.setNextFreePage(prevExpired);
				prevExpired = page.getNumber();
				page.markWritten();
			}
			freePage = prevExpired;
			freeListDirty = true;
		}
		
		// Enlarge size of updated set to include content of update lists:
		int c = pageCount;
		boolean hasUpdates = previous.hasUpdateLists();
		if (hasUpdates) {
			// The array holds this session's pages plus the previous snapshot's update lists;
			// duplicates are removed after sorting.
			c += previous.getDirtyPages().length; 
		}

		// Get all pages of the page session:
		final PAG[] dirty = new PAG[c];
		int i = 0;
		for (PAG page = lastPage; page != null; page = page.getOlder()) {
			 dirty[i++] = page;
		}

		// Add the pages of the previous update lists:
		if (hasUpdates) {
			for (PAG update : previous.getDirtyPages()) {
				dirty[i++] = update;
			}
		}
		
		// The count of pages found by walking the list must equal pageCount, or the list and its
		// counter disagree.
		InternalException.check(i == c);

		// Unlink the pages:
		for(PAG p : dirty) {
			p.setOlder(null);
			p.setNewer(null);
		}

		lastPage = null;
		freeList = null;
		
		// Sort and release duplicated pages:
		if (c > 1) {
			
			OBH.sort(dirty);
			// After sorting, equal page numbers are adjacent; the first copy of each number is
			// kept and later ones are recycled, so which copy wins depends on the order kept by
			// OBH.sort.
			int prev = dirty[0].getNumber();
			int uniqu = 1;
			for(i = 1; i < dirty.length; ++i) {
				PAG p = dirty[i];
				int curr = p.getNumber();
				if(curr != prev) {
					// Pass page to next:
					dirty[uniqu++] = p;
					prev = curr;
					p.markWritten();
				} else {
					// Release page:
					p.recycle();
				}
			} 
			
			// Truncate duplicate references:
			if(uniqu < c) {
				PAG[] trimmed = new PAG[uniqu];
				System.arraycopy(dirty, 0, trimmed, 0, uniqu);
				return trimmed;
			}
		}
		
		return dirty;
	}

	private long updateHeader() {
		
		long old = 0;
		if (this.totalPages < this.initPages) {
			// Round the file size up to a multiple of resizeUnit:
			int newCount = resizeUnit * ((initPages - 1) / resizeUnit + 1);
			if (listener != null) {
				listener.reserve(0L, 0L, newCount - totalPages);
			}
			totalPages = newCount;
			// Returns the new byte size only when the file grows, otherwise 0, so the caller can
			// take the larger of it and the previous size.
			old = totalPages * (long) pageSize;
			rootPage.setInt(8, totalPages);
		}
		
		// Update current transaction:
		rootPage.setLong(4, SYH.currentLocalTicks());
		rootPage.setLong(2, transactionId);
		if (this.freshPages) {
			rootPage.setInt(10, this.initPages);
		}

		// Update head page:
		if (this.freeListDirty) {
			rootPage.setInt(12, this.freePage);
		}
		
		return old;
	}
	
	// Writes the session header, the slot pages and the session pages
	// with a CRC checksum to the file stream:
	private void writeChecksum(PAG[] pages) {
		// Checksum MUST be written to disk under file lock:
		synchronized(lock) {

			// Used to write to disk.
			final FIW out = fileStream;

			// Used to generate checksum.
			final CRC32 crc = this.crc;

			crc.reset();

			// Move to 12 bytes before the end of the stream:
			final long last = out.length() - 12;
			out.seek(last);

			// Store header (session identifier):
			out.write(this.header);
			crc.update(this.header);
			
			// Count pages (all session pages plus slot pages):
			int count = pages.length;
			// The count covers the slot chain plus the given pages and is written before them, so
			// a reader knows how many pages follow.
			for (PAG page = rootPage; page != null; page = page.getNext(), ++count);
			out.writeInt(count);
			crc.update(count);

			// Store slot pages:
			for (PAG page = rootPage; page != null; page = page.getNext()) {
				page.writeTo(out, crc);
			}

			// Store all session pages:
			for(PAG page : pages) {
				page.writeTo(out, crc);
			}

			// Store checksum:
			out.writeInt((int) crc.getValue());

			// Mark commit in its end:
			out.write(SFL.commitMark, 0, 12);

			out.flush();

			// Force to disk if configured:
			if (forceSync) {
				// Sync goes through the lock object, not the stream, while the lock is still held.
				this.lock.sync();
			}
		}
	}
	
	/**
	 * Returns a description node of this session.
	 * 
	 * @return a description node of this session.
	 */
	public LGN describe() {
		LGN header = new LGN("session");
		header.setAttribute("transaction", transactionId);
		if (previous != null) {
			header.setAttribute("previous", previous.getTransactionId());
		}
		LGN conf = header.addChild("configuration");
		conf.setAttribute("resize", resizeUnit);
		if(listener != null) {
			header.add(listener.describe());
		}
		conf = header.addChild("slots");
		conf.setAttribute("count", slotCount);
		conf.setAttribute("initPages", initPages);
		conf.setAttribute("totalPages", totalPages);
		conf.setAttribute("freePage", freePage);
		return header;
	}
	
	@Override
	public String toString() {
		return "Session#" + transactionId;
	}
}
