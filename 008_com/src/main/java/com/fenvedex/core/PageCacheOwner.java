/*
 * Caches fixed-size pages read from a storage channel in a hash table of bucket chains, indexed by
 * page id modulo the table length, with one lock object per bucket. getPage returns a cached page
 * visible to the caller's transaction id. On a miss it takes a page from the free list or creates
 * one, fills it from the channel and links it into the bucket. Atomic counters track cached pages,
 * pages with no users and unloaded pages. evict runs a clock sweep over the buckets once the count
 * reaches maxPages, and recycle pushes freed pages back onto the free list. Bucket chains are
 * guarded by their bucket locks, the free list by freeLock, and flush, removePages, releasePage
 * and allocation synchronize on the owner.
 */
package com.fenvedex.core;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class PageCacheOwner 
{
	/**
	 * Boolean.getBoolean makes this true only when the property text is "true" in any case. When
	 * it is true, allocatePage skips eviction and recycle keeps freed pages off the free list.
	 */
	public static boolean useFilePages = Boolean.getBoolean("objectdb.temp.avoid-page-recycle");
	
	private Config config;

	private final StorageChannel channel;
	
	private final int pageSize;
	
	/**
	 * Head of the free list, chained through each page's next-page field; recycle pushes onto it
	 * and allocatePage pops from it, both under freeLock.
	 */
	private Page freePage;
	
	private final Object freeLock = new Object(); 
	
	private final Page[] slots;
	
	private final Object[] locks;
	
	private final AtomicInteger count = new AtomicInteger();
	
	/**
	 * Pages waiting to be written: flush drains the table, and removePages drops entries from it.
	 */
	private final HashTableBase dirtyPages = new HashTableBase(1001, 0.5f);
	
	private PageCacheFile cacheFile;
	
	private final int maxPages;

	private final int minPages;
	
	private final int evictLimit;
	
	/**
	 * Number of cached pages with no users; evict only sweeps when this is large enough.
	 */
	private final AtomicInteger unusedCount = new AtomicInteger();
	
	/**
	 * Counts cached pages that are unloaded: addPages adds one per such page, and recycle takes
	 * one away when it releases one.
	 */
	final AtomicInteger dirtyCount = new AtomicInteger();
	
	/**
	 * Bucket index where the last sweep stopped; the next sweep starts one past it.
	 */
	private int clockHand;
	
	/**
	 * Eviction pressure passed to canEvict; evict keeps it between 1 and 10.
	 */
	private int scanRate = 1;
	
	private final AtomicLong hits = new AtomicLong();
	
	private final AtomicLong misses = new AtomicLong();
	
	PageCacheOwner(Config config, StorageChannel channel, int pageSize) {
		this.config = config;
		this.channel = channel;
		this.pageSize = pageSize;
		
		long memory = config.memoryLimit;
		
		// 80 bytes of estimated overhead per cached page
		this.maxPages = Math.max(100, (int)(Math.min(SystemInfo.freeMemory2() / 4L, memory) / (this.pageSize + 80)));
		
		// A sweep stops once the count falls to this floor: three quarters of maxPages, at least
		// 50 (23652 in the example above).
		this.minPages = Math.max(maxPages * 3 / 4, 50);
		
		// Fewest unused pages needed before a sweep runs, capped at 500.
		this.evictLimit = Math.min(500, this.maxPages / 5);
		
		// Five buckets per minimum page plus one; 118261 in the example above.
		int size = 5 * minPages + 1;
		
		// Starting on the last bucket makes the first sweep wrap to bucket 0.
		this.clockHand = size - 1;
		
		this.slots = new Page[size];
		
		this.locks = new Object[size];
		
		for (int i=0; i<size; i++) {
			this.locks[i] = new Object();
		}
		
		if (Page.useFilePages) {
			this.cacheFile = new PageCacheFile(this.config, 1024, this.pageSize);
		}
	}
	
	public void clearFreePage() {
		freePage = null;
	}

	boolean isFull() {
		return count.get() > maxPages;
	}
	
	/**
	 * Returns the same bucket monitor that getPage and evict lock for this id.
	 */
	Object lockFor(int id) {
		return locks[id % slots.length];
	}
	
	public void incrementUnused() {
		unusedCount.incrementAndGet();
	}

	PageCacheFile getCacheFile() {
		return cacheFile;
	}

	public int getCount() {
		return count.get();
	}

	public long getHits() {
		return hits.get();
	}

	public long getMisses() {
		return misses.get();
	}

	Page getPage(int id, long transactionId) {
		Page[] g = slots;
		final int index = id % g.length;

		// Shares the first page in the chain with this id whose transaction id does not exceed the
		// caller's, instead of reading it again.
		synchronized (locks[index]) {
			for (Page page = g[index]; page != null; page = page.getNextPage()) {
				if (page.getId() == id) {
					if (page.getTransactionId() <= transactionId) {
						page.incrementHits();
						// Only the change from zero users to one takes the page off the unused
						// count.
						if (page.incrementUsers() == 1) {
							unusedCount.decrementAndGet();
						}
						hits.incrementAndGet();
						return page;
					}
				}
			}
		}
		
		Page page;
		
		// Allocation runs outside the bucket lock because it may call evict, which locks other
		// buckets.
		synchronized (this) {
			page = allocatePage();
		}

		synchronized (locks[index]) {
			page.assignId(id);
			// The page is filled from the channel before it is linked, so a lookup in this bucket
			// never finds it empty.
			page.readFrom(channel);
			page.inCache = true;

			// Appending keeps pages already in the chain ahead of the new one for later lookups.
			if (g[index] == null) {
				g[index] = page;
			} 
			else {
				// Append at the end of the bucket chain:
				Page last = g[index];
				while (last.getNextPage() != null) {
					last = last.getNextPage();
				}
				last.setNextPage(page);
			}
		}
		count.incrementAndGet();

		misses.incrementAndGet();
		
		return page;
	}
	
	Page allocatePage() {
		// The free-list test here is made without a lock; in file-page mode no eviction runs.
		if (freePage == null && !useFilePages) {
			evict();
		}
		
		synchronized (freeLock) {
			if (freePage == null) {
				return new Page(this, pageSize);
			}
			Page page = freePage;
			// Keys are released on the reused page before its free-list link is followed.
			freePage.releaseKeys(); 
			freePage = freePage.getNextPage();
			page.setNextPage(null);
			return page;
		}
	}
	
	/**
	 * Unlike getPage, pushes each page onto the head of its bucket and clears its dirty-list
	 * links; the unused count is left unchanged.
	 */
	public void addPages(Page[] pages) {
		Page[] g = slots;
		final int length = g.length;
		for (Page page : pages) {
			final int index = page.getId() % length;
			synchronized (locks[index]) {
				page.setNextPage(g[index]);
				page.setNextDirty(null);
				page.setPrevDirty(null);
				g[index] = page;
				page.inCache = true;
			}
			if (page.isUnloaded()) {
				dirtyCount.incrementAndGet();
			}
			count.incrementAndGet();
		}
	}

	void removePages(Page[] pages) {
		synchronized (this) {
			int last = -1;
			for (Page page : pages) {
				final int id;
				// Only adjacent repeats of an id are skipped, so pages grouped by id clear each
				// chain once.
				if ((id = page.getId()) != last) {
					dirtyPages.removeEntry(page, false);

					removeFromBucket(page);

					last = id;
				}
			}
		}
	}	

	/**
	 * Unlinks and recycles the pages with the id of the specified page 
	 * that follow it in its cache bucket.
	 *  
	 * @param page - the page whose followers are removed.
	 */
	private void removeFromBucket(Page page) {
		final int id = page.getId();
		final int index = id % slots.length;
		
		synchronized (locks[index]) {
			// The given page itself stays; prev does not move after an unlink, so the new
			// successor is tested as well.
			Page prev = page;
			for (Page curr; ((curr = prev.getNextPage()) != null); ) {
				if (curr.getId() == id) {
					int users = curr.getUsers();
					prev.setNextPage(curr.getNextPage());

					// A page with no users was counted as unused, so its removal takes it off that
					// count.
					if (0 == users) {
						unusedCount.decrementAndGet();
					}

					dirtyPages.removeNode(curr);
					recycle(curr);

					count.decrementAndGet();
				}
				else {
					prev = curr;
				}
			}
		}
	}

	public void flush() {
		synchronized (this) {
			// The table is copied and cleared before any write, all under the owner's monitor.
			final int size = dirtyPages.size();
			final Page[] pages = new Page[size];
			dirtyPages.toArray(pages);
			dirtyPages.clear();

			if (size > 1) {
				ArrayUtil.sortPrefix(pages, size, null);
			}

			final StorageChannel ch = channel;
			for (Page page : pages) {
				page.writeTo(ch);
				// Each written page gives up one user reference once it is written.
				page.decrementUsers();
			}
			evict();
		}
	}

	/**
	 * Evicts unused pages (clock algorithm) when the cache is full and 
	 * enough pages are unused.
	 */
	private void evict() {
		final int count = this.count.get();
		if (count < maxPages) {
			return;
		}

		int unused = unusedCount.get();
		// Example: 1000 cached pages with 40 unused fail the 5% test (40 < 50), so no sweep runs.
		if (unused < evictLimit || unused < count / 20) {
			if (Page.useFilePages) {
				swapOutPages();
			}
			return;
		}

		int evicted = 0;
		int inUse = 0;
		int hand = clockHand;
		
		final Page[] g = slots;

		while (++hand != clockHand) {
			// Saving hand - 1 makes the next sweep resume on the bucket that was due now.
			if (this.count.get() <= minPages) {
				clockHand = hand - 1;
				break;
			}
			
			if (hand >= g.length) {
				hand = 0;
			}

			if (g[hand] != null) {
				synchronized (locks[hand]) {
					for (Page page = g[hand], prev = null; page != null; ) {
						// A page that is kept has its hits reset, so it must be used again before
						// the next sweep to stay.
						if (page.canEvict(scanRate)) { 
							Page victim = page;
							page = page.getNextPage();
							if (prev == null) {
								g[hand] = page;
							}
							else {
								prev.setNextPage(page);
							}

							this.count.decrementAndGet();
							unusedCount.decrementAndGet(); 
							evicted ++;

							recycle(victim);
						}
						else {
							page.resetHits();
							prev = page;
							page = page.getNextPage();
							inUse++;
						}
					}
				}
			}
		}
		
		// Example: 400 pages in use and 50 evictions (below 100) raise the rate; 400 or more
		// evictions would lower it.
		if (evicted < inUse >> 2 && scanRate < 10) { // 25%
			scanRate++;
		}
		else if (evicted >= inUse && scanRate > 1) { // 100%
			scanRate--;
		}
		
		if (Page.useFilePages) {
			// count is the value read before the sweep.
			if (scanRate == 10 && count > maxPages) {
				swapOutPages();
			}
		}
	}
	
	private void swapOutPages() {
		Page[] g = slots;
		
		int hand = clockHand;
		
		// Pages that are already unloaded do not count toward the target.
		int count = this.count.get() - this.dirtyCount.get();

		while (count > minPages) {
			
			++hand;
			if (hand == clockHand) {
				break; // Full cycle
			}
			
			if (hand >= g.length) {
				hand = 0;
			}
			
			// Every page in a visited bucket is swapped out, so the last bucket can take the count
			// below minPages.
			if (g[hand] != null)
			synchronized (locks[hand]) {
				for (Page page = g[hand]; page != null; page = page.getNextPage()) { 
					page.swapOut();
					count --;
				}
			}
		}
		// The next sweep or swap-out starts after the last bucket visited.
		clockHand = hand;
	}
	
	/**
	 * Recursively releases the specified page and all the pages that 
	 * are chained after it.
	 * 
	 * @param page - the page to release.
	 */
	public void releasePage(Page page) {
		synchronized (this) {
			InternalException.requireTrue(page.isSaved());

			// The next link is read before recycle overwrites it with the free-list head, so the
			// chain is released from its tail first.
			if (page.getNextPage() != null) {
				releasePage(page.getNextPage()); 
			}
			
			recycle(page);
		}
	}

	/**
	 * Releases an unloaded page or returns a page to the free list.
	 * 
	 * @param page - the page to recycle.
	 */
	void recycle(Page page) {
		page.inCache = false;

		// Unloaded pages are released and leave dirtyCount; the rest lose their list links and,
		// unless file pages are used, join the free list.
		if (page.isUnloaded()) {
			dirtyCount.decrementAndGet();
			page.release();
		}
		else {
			synchronized (freeLock) {
				if (!useFilePages) {
					page.setNextPage(freePage);
					freePage = page;
				}

				page.setPrevDirty(null);
				page.setNextDirty(null);

				page.setPrevPage(null);
			}
		}
	}
	
	public DescriptorNode2 describe() {
		DescriptorNode2 node = new DescriptorNode2("pageCache");
		node.add("file", channel.getPath());
		node.add("pageSize", pageSize);
		node.add("minPages", minPages);
		node.add("maxPages", maxPages);
		// The AtomicInteger itself is added, so the node shows its current value.
		node.add("count", count); 
		return node;
	}
	
	@Override
	public String toString() {
		return "PageCache<" + count + '>';
	}
	
}
