/*
 * Applies a sorted stream of updates to one B-tree page and, through child tasks, to the pages
 * below it. init loads the page. dispatch then either splits the update range over child pages
 * (inner pages) or hands it to a page worker (leaf pages). A child reports updates its parent's
 * entries need through addUpdate, and the parent records them under its lock; when the parent task
 * finishes, runUpdates applies them to its own page. All tasks of one tree share the
 * UpdateRootTask, which supplies the store.
 */
package com.fenvedex.core;

public class UpdatePageTask extends PageTask {

    /**
     * For the root task this is the task itself.
     */
    private final UpdateRootTask root;
    
    Page page;
    
    boolean isLast;

    /**
     * The updates for this page are the bytes of range from start to end.
     */
    private final ByteStream range;
    private final int start;
    private final int end;

    private TempStore updateLog;
    /**
     * Only the keys, which are the positions marked by type 4 updates, are used; the stored values
     * are never read.
     */
    private IntObjectMap updateMap;


    UpdatePageTask(Task parent, PageSession s, int pageId, ByteStream range, int start, int end) {
        super(parent, 50L, s, pageId);
        // A task whose parent is not a page task is taken to be the root and refers to itself.
        this.root = parent instanceof UpdatePageTask ? ((UpdatePageTask) parent).root : (UpdateRootTask) this;
        this.range = range;
        this.start = start;
        this.end = end;
    }


    public final boolean hasNextPage() {
        return !this.isLast;
    }


    @Override
    public void init() {
        this.page = this.root.getStore().loadPage(this.pageId);
        this.dispatch();
    }



    final void dispatch() {
        Page page = this.page;
        if (page.getLevel() > 0) {
            // Pages above level zero are inner pages whose entries point to children.
            this.processRange(page, isLast, this.range, this.start, this.end);
        }
        else {
            PageWorker w;
            // Leaf pages of primary trees and of index trees use different writers.
            if (page.isPrimary()) {
                w = new InternalPageWorker(this.root.getStore(), this.root, this, page);
            }
            else {
                w = new IndexPageWriter(this.root.getStore(), this.root, this, page);
            }
            w.process(range, start, end);
        }
    }



    @Override
    protected void splitPage(Page page, int parentPos, int newStart, int newEnd) {
        // Each entry ends with a 4-byte child page id, so the child of entry parentPos is read
        // from the 4 bytes before the next entry's offset.
        int pageId = ByteReader.getInt(page.getBytes(), page.getOffset(parentPos + 1) - 4);
        UpdatePageTask child = new UpdatePageTask(this, this.root.getStore(), pageId, this.range, newStart, newEnd);
        // A child is last only when it sits under the last entry of a last page.
        if (this.isLast && parentPos + 1 == page.getCount()) {
            child.isLast = true;
        }
        child.schedule();
    }


    @Override
    protected void finishTask() {
        // The lock stops child reports from adding updates while they are being applied.
        synchronized (this) {
            try {
                this.runUpdates();
            }
            finally {
                if (this.page != null) {
                    this.page.unpin();
                }
                this.page.release();
            }
        }
    }


    public void addUpdate(UpdateRecord update) {
        ((UpdatePageTask) this.parent).addUpdateInternal(update);
    }


    final void addUpdateInternal(UpdateRecord update) {
        synchronized (this) {
            // Type 4 updates are only marked by position here; collapseUpdates later rebuilds them
            // from this page's own entries.
            if (update.getType() == 4) {
                if (this.updateMap == null) {
                    this.updateMap = new IntObjectMap(17, 0.5f);
                }
                this.updateMap.put(update.getPosition(), this);
            }
            else {
                this.appendUpdate(update);
            }
        }
    }
    
    
    private void appendUpdate(UpdateRecord update) {
        if (this.updateLog == null) {
            // The log is created on the first update.
            this.updateLog = new TempStore(this.root.getStore().getTempContext(), true, "UpdatePageTest_");  
        }
        this.updateLog.add(update);
    }


    protected void runUpdates() {
        if (this.updateLog == null && this.updateMap == null) {
            return;
        }        
        
        if (this.updateMap != null) {
            // This may add records to updateLog, which the check below relies on.
            this.collapseUpdates();
        }

        // If only type 4 updates were marked and none match a page entry, updateLog stays null
        // here and there is nothing to apply.
        if (this.updateLog == null) {
            return;
        }
        ByteStream source = this.updateLog.toStream();
        try {
            ApplyWorker worker = new ApplyWorker(this.root.getStore(), this.root, this, this.page);
            worker.process(source, 0, (int) source.length());
        }
        finally {
            source.close();
        }
    }


    /**
     * Reads each page entry as a value followed by a child position and turns marked positions
     * into update records. A marked first entry on a page with more entries is held back; the next
     * unmarked entry then emits a type 2 record with the held value and its own position, then a
     * type 4 record for itself. With positions p0, p1, p2 where p0 and p1 are marked, the records
     * are (4,v1,p1), (2,v0,p2), (4,v2,p2).
     */
    private void collapseUpdates() {
        Page page = this.page;
        int count = page.getCount();
        ByteReader br = new ByteReader(page.getBytes());
        br.setTypeContext(this.root.getStore().getTypeContext());
        br.setPosition(page.getOffset(0));
        br.setLimit(page.getOffset(count));
        Value pendingVal = null;
        int pendingPos = 0;

        for (int pos = 0; pos < count; pos++) {
            Value val = ValueUtil.readValue(br);
            int posTo = br.readInt();            
            if (this.updateMap.get(posTo) != null) {
                if (pos > 0 || count == 1) {
                    this.appendUpdate(new UpdateRecord(4, val, posTo));
                }
                else {
                    pendingVal = val;
                    pendingPos = posTo;
                }
            }
            else if (pendingVal != null) {
                this.appendUpdate(new UpdateRecord(2, pendingVal, posTo)); 
                this.appendUpdate(new UpdateRecord(4, val, posTo));
                pendingVal = null;
            }
        }
        
        // The page must hold exactly count entries with nothing after them.
        InternalException.check(br.remaining() == 0L);
        // If no unmarked entry followed, the held first entry is emitted as a plain type 4 record.
        if (pendingVal != null) {
            this.appendUpdate(new UpdateRecord(4, pendingVal, pendingPos));
        }
    }
}
