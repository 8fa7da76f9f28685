package com.fenvedex.core;

/**
 * The {@code Snapshot} class represents a database state transition.
 */
public final class Snapshot implements ObjectLoader {
	// Snapshot fields:
	private final long transactionId;
	private Snapshot next;
	private Snapshot previous;

	private boolean acquired;
	private int userCount;
	
	private final SnapshotContext context;
	private final PageCache pageCache;
	private final long newFileSize;
	private final Page rootPage;
	private Page[] dirtyPages;
	private ObjectList pendingUpdates;
	private final ObjectList updateLists;
	private IntObjectMap dirtyPageMap;

	/**
	 * Creates a new Snapshot instance whose transaction id is read from the
	 * given root page.
	 */
	Snapshot(final SnapshotContext context, final Page rootPage) {
		// The transaction id is the long at byte offset 2 of the root page; this snapshot starts
		// with no dirty pages, no update lists and a zero new file size.
		this.transactionId = rootPage.readLong(2);
		this.context = context;
		this.pageCache = context.getPageCache();
		this.newFileSize = 0L;
		this.rootPage = rootPage; 
		this.dirtyPages = Page.EMPTY_ARRAY; 
		this.updateLists = null;
		// Each snapshot starts with one user, so the creator must call releaseUser once when done.
		this.userCount = 1;
	}

	/**
	 * Creates a new Snapshot instance.
	 * 
	 * @param context
	 *            the snapshot context
	 * @param transactionId
	 *            the transaction id of the snapshot
	 * @param updateLists
	 *            whether the snapshot has update lists
	 * @param newFileSize
	 *            a non-zero value if the storage file was resized during the
	 *            transaction
	 * @param dirtyPages
	 *            the dirty pages of the snapshot
	 * @param rootPage
	 *            the new root page after the transition to this state
	 */
	Snapshot(final SnapshotContext context, final long transactionId,
			final boolean updateLists, final long newFileSize,
			final Page[] dirtyPages, final Page rootPage) {
		this.transactionId = transactionId;
		this.context = context;
		this.pageCache = context.getPageCache();
		this.newFileSize = newFileSize;
		this.rootPage = rootPage;
		this.dirtyPages = dirtyPages;
		// Update lists exist only in flush mode; their presence is what hasUpdateLists, loadPage
		// and describe test.
		this.updateLists = updateLists ? new ObjectList(2) : null;
		this.userCount = 1;
	}

	/**
	 * Releases the dirty pages that are not released yet, if this snapshot
	 * has update lists.
	 */
	public void releaseFlushPages() {
		// Only flush-mode snapshots own their dirty pages; pages already released are skipped so
		// none is released twice.
		if (dirtyPages != null && hasUpdateLists()) {
			for (final Page p: dirtyPages) {
				if (!p.released)
					p.release();
			}
		}
	}
	
	/**
	 * Returns the storage of this snapshot.
	 * 
	 * @return the storage
	 */
	public Storage getStorage() {
		return context.getStorage();
	}

	/**
	 * Returns the transaction id of this snapshot.
	 * 
	 * @return the transaction id
	 */
	public long getTransactionId() {
		return transactionId;
	}

	public Object getPageCache() {
		return pageCache;
	}

	/**
	 * Makes the given snapshot follow this snapshot in time.
	 * 
	 * @param next
	 *            the next snapshot in time
	 */
	void setNext(final Snapshot next) {
		this.next = next;
	}

	/**
	 * Returns the next snapshot instance in time.
	 * 
	 * @return the next snapshot in time
	 */
	Snapshot getNext() {
		return next;
	}

	/**
	 * Returns the required size of the storage file upon the execution of this
	 * snapshot or zero if the file was not resized.
	 * 
	 * @return a non-zero value if the storage file was resized during the
	 *         transaction
	 */
	public long getNewFileSize() {
		return newFileSize;
	}

	/**
	 * Returns {@code true} if this snapshot has update lists.
	 * 
	 * @return {@code true} if this snapshot has update lists
	 */
	public boolean hasUpdateLists() {
		return updateLists != null;
	}

	/**
	 * Returns the update lists of this snapshot.
	 * 
	 * @return the update lists, or {@code null} if there are none
	 */
	public ObjectList getUpdateLists() {
		return updateLists;
	}

	public SnapshotContext getContext() {
		return context;
	}

	/**
	 * Returns the B-Tree data structure with the given code.
	 * 
	 * @param code
	 *            a valid data structure code
	 * @return the B-Tree data structure
	 */
	public BTreeDescriptor getBTreeRecord(final int code) {
		return (BTreeDescriptor) context.getDescriptors().get(
				code);
	}

	/**
	 * Sets the pending updates of this Snapshot.
	 * 
	 * @param pendingUpdates
	 *            the pending updates of this snapshot
	 */
	public void setPendingUpdates(final ObjectList pendingUpdates) {
		this.pendingUpdates = pendingUpdates;
	}

	/**
	 * Returns the pending updates of this Snapshot.
	 * 
	 * @return the pending updates of this snapshot
	 */
	public ObjectList getPendingUpdates() {
		return pendingUpdates;
	}

	/**
	 * Returns an integer value that is stored in the root page for the
	 * B-Tree with the given code.
	 * 
	 * @param code
	 *            a valid data structure code
	 * @return the stored value, or 0 if there is none
	 */
	public int readIntField(final int code) {
		final BTreeDescriptor btd = getBTreeRecord(code);
		if (btd == null)
			return 0;
		final int offset = btd.getPageSlot();
		if (offset == -1)
			return 0;
		return getRootPage().readInt(offset);
	}

	/**
	 * Returns a long value that is stored in the root page for the B-Tree
	 * with the given code.
	 * 
	 * @param code
	 *            a valid data structure code
	 * @return the stored value, or 0 if there is none
	 */
	public long readLongField(final int code) {
		final BTreeDescriptor btd = getBTreeRecord(code);
		if (btd == null)
			return 0;
		final int offset = btd.getObjectSlot();
		if (offset == -1)
			return 0;
		final int offset2 = btd.getObject2Slot();
		final Page page = getRootPage();
		// Only the low 32 bits come from the first slot; readInt sign-extends, so the low word is
		// masked before the OR.
		long value = page.readInt(offset);
		// The optional second slot holds the high 32 bits
		if (offset2 >= 0)
			value = (value & 0xFFFFFFFFL) | (((long) page.readInt(offset2)) << 32);
		return value;
	}

	public int getUserCount() {
		return userCount;
	}

	public void addUser() {
		userCount++;
	}

	public int releaseUser() {
		// A count already at zero is logged with the snapshot state instead of going negative, and
		// zero is returned.
		if (userCount > 0) {
			return --userCount;
		}

		final InternalException ie = new InternalException(
				"Negative snapshot user count");
		final Logger2 logger = context.getStorage().getEnvironment().getLogger();
		logger.error(ie);
		final StringBuilder sb = new StringBuilder(1024);
		sb.append("transaction Id = ").append(transactionId).append(", ");
		if (next != null)
			sb.append("next transaction Id = ").append(next.transactionId)
					.append(", ");
		sb.append("new file size = ").append(newFileSize).append(", ");
		if (dirtyPages != null)
			sb.append("dirty pages = ").append(dirtyPages.length).append(", ");
		if (updateLists != null)
			sb.append("update lists = ").append(updateLists.size()).append(
					", ");
		if (dirtyPageMap != null)
			sb.append("dirty page map = ").append(dirtyPageMap.size())
					.append(", ");
		logger.error(sb.toString());

		return 0;
	}

	/**
	 * Returns the page with the given id.
	 * 
	 * @param pageId
	 *            the id of the page
	 * @return a read-only page
	 */
	public Page findPage(final int pageId) {
		// Search the chain of the root page first:
		for (Page p = rootPage; p != null; p = p.getNext()) {
			if (p.getId() == pageId)
				return p;
		}

		return loadPage(pageId);
	}

	/**
	 * Loads and returns the page with the given id.
	 * 
	 * @param pageId
	 *            the id of the page
	 * @return a read-only page
	 */
	public Page loadPage(final int pageId) {
		// In flush mode the dirty pages of this snapshot shadow the cached pages with the same id.
		if (hasUpdateLists()) {
			if (dirtyPageMap == null) {
				// The map is built lazily on first lookup, sized at twice the dirty page count
				// plus one with load factor 0.5; for 10 dirty pages that gives 21 buckets.
				dirtyPageMap = new IntObjectMap(
						(dirtyPages.length << 1) + 1, 0.5F);
				for (final Page p: dirtyPages) {
					dirtyPageMap.put(p.getId(), p);
				}
			}
			final Object obj = dirtyPageMap.get(pageId);
			if (obj != null) {
				final Page p = (Page) obj;
				p.touch();
				return p;
			}
		}
		// The cache is asked for the page as of this transaction id.
		return pageCache.getPage(pageId, transactionId);
	}

	/**
	 * Returns the root page of the snapshot.
	 * 
	 * @return the root page
	 */
	public Page getRootPage() {
		return rootPage;
	}

	/**
	 * Returns the dirty pages of this snapshot.
	 * 
	 * @return the dirty pages
	 */
	public Page[] getDirtyPages() {
		return dirtyPages;
	}

	/**
	 * Removes the references to the dirty pages.
	 */
	public void clearDirtyPages() {
		// An empty array rather than null keeps describe and loadPage from failing on a missing
		// array.
		dirtyPages = Page.EMPTY_ARRAY; 
	}
	
	/**
	 * Loads a persistent object from the storage using its identifier.
	 * 
	 * @param oid
	 *            the OID number of the object to load
	 * @return the object with the given OID
	 * @see Store#getObject
	 */
	public Object getObjectById(final long oid) {
		return ((Store) getStorage()).getObject(oid, transactionId);
	}

	/**
	 * Sets the previous snapshot in time.
	 * 
	 * @param previous
	 *            the previous snapshot in time
	 */
	public void setPrevious(final Snapshot previous) {
		this.previous = previous;
	}

	/**
	 * Acquires the state of the previous snapshot in time from the storage.
	 * If the storage returns a different state, that state is released.
	 * 
	 * @return {@code true} if there is no previous snapshot or it was acquired
	 */
	public boolean acquire() {
		if (previous != null) {
			// The storage may hand back a different state for the same transaction id; that state
			// is released again and the acquire fails, leaving acquired false.
			final Snapshot state = getStorage().acquireState(
					previous.getTransactionId());
			if (state != previous) {
				getStorage().releaseState(state);
				return false;
			}
			acquired = true;
		}
		return true;
	}

	/**
	 * Releases the previous snapshot in time if it was acquired.
	 */
	public void release() {
		// Release is paired with a successful acquire only, so calling it twice or without acquire
		// does nothing.
		if (acquired) {
			if (previous != null)
				getStorage().releaseState(previous);
			acquired = false;
		}
	}

	/**
	 * Creates an XML descriptor node.
	 * 
	 * @return A descriptor node for the snapshot.
	 */
	public DescriptorNode2 describe() {
		final DescriptorNode2 root = new DescriptorNode2("snapshot");
		root.setAttribute("transactionId", transactionId);
		root.setAttribute("mode", hasUpdateLists() ? "flush" : "commit");
		if (newFileSize != 0)
			root.setAttribute("newFileSize", newFileSize);
		if (dirtyPages.length != 0) {
			root.setAttribute("dirtyPages", dirtyPages.length);
		}
		return root;
	}

	/**
	 * Returns the page timestamp.
	 * 
	 * @return the timestamp
	 */
	public long getTimestamp() {
		// The timestamp is the long at byte offset 24 of the root page.
		return rootPage.readLong(24);
	}

	@Override
	public String toString() {
		return "Snapshot#" + transactionId;
	}
}
