/*
 * Runs the root of a B-tree update: it is the UpdatePageTask for the root page and also holds the
 * tree-wide state the page tasks share. Page tasks adjust the size and count deltas and use the
 * insert and delete change sets, which are created on first use. When the root finishes, it
 * applies its own page updates, grows the tree by a level while updates for the root remain, and
 * writes the deltas into the header page slots named by the tree descriptor. Descriptor changes,
 * such as a new high count slot or a cleared indexed flag, are passed to the owning
 * BTreeUpdateTask.
 */
package com.fenvedex.core;

public final class UpdateRootTask extends UpdatePageTask {

    private final PageSession store;
    private final IndexFactory indexRegistry;
    private final BTreeDescriptor treeRef;
    
    private TempStore rootUpdateLog;
    
    private ChangeSet insertCounter;
    private ChangeSet deleteCounter;
    private int sizeDelta;
    private long countDelta;


    public UpdateRootTask(BTreeUpdateTask utt, PageSession sss, IndexFactory ixm, BTreeDescriptor btr, Page page, ByteStream range) {
        // The root covers the whole update range, from 0 to its length cast to int.
        super(utt, sss, page.getPageId(), range, 0, (int) range.length());
        this.store = sss;
        this.indexRegistry = ixm;
        this.treeRef = btr;
        // The page comes in already loaded, so init only dispatches.
        this.page = page;
        this.isLast = btr.isLast();
    }


    public PageSession getStore() {
        return this.store;
    }


    public BTreeUpdateTask getTask() {
        return (BTreeUpdateTask) this.parent;
    }


    public BTreeDescriptor getTreeRef() {
        return this.treeRef;
    }


    public IndexHandle getIndexHandle() {
        if (this.treeRef.getIndexId() > 0 && this.indexRegistry != null) {
            // Null when the tree has no positive index id or no index registry was given.
            return this.indexRegistry.getIndex(this.treeRef.getIndexId());
        }
        else {
            return null;
        }
    }


    public ChangeSet getInsertCounter() {
        if (this.insertCounter == null) {
            this.insertCounter = new ChangeSet();
        }
        return this.insertCounter;
    }


    public ChangeSet getDeleteCounter() {
        if (this.deleteCounter == null) {
            this.deleteCounter = new ChangeSet();
        }
        return this.deleteCounter;
    }


    @Override
    public void init() {
        this.dispatch();
    }


    @Override
    protected void finishTask() {
        super.finishTask();
        
        // Applying root updates can log new ones, so the root gains a level on each pass until the
        // log stays empty.
        while (this.rootUpdateLog != null) {
            this.flushRootUpdate();
        }
        
        PageSession sss = this.store;
        BTreeDescriptor btr = this.treeRef;
        
        Page pag = sss.getHeaderPage();
        
        int pageSlot = btr.getSizeSlot();
        // The size slot is a plain 32-bit int adjusted by sizeDelta, which can be negative.
        pag.setInt(pageSlot, pag.getInt(pageSlot) + this.sizeDelta);
        
        int objectSlot = btr.getCountSlot();
        int object2Slot = btr.getCountHighSlot();
        long value;
        // The low slot is read as unsigned: a stored -1 reads as 4294967295, and a countDelta of 1
        // then gives 4294967296, which needs the high slot.
        value = pag.getInt(objectSlot) & 0xFFFFFFFFL;
        if (object2Slot > 0) {
            value |= ((long) pag.getInt(object2Slot)) << 32;
        }
        long newValue = value + this.countDelta;
        
        // The count no longer fits in 32 bits: allocate a slot for the high part
        if (newValue >> 32 != 0L && object2Slot <= 0) {
            object2Slot = sss.allocateSlot(false);
            // The descriptor is copied before changing it, and the copy is handed to the task.
            btr = btr.copy();
            btr.setCountHighSlot(object2Slot);
            this.getTask().updateDescriptor(btr);
        }
        
        
        // When the index has been removed, the tree is recorded as no longer indexed.
        if (btr.getIndexId() > 0 && this.indexRegistry != null && this.indexRegistry.isRemoved(btr)) {
            btr = btr.copy();
            btr.setIndexed(false);
            this.getTask().updateDescriptor(btr);
        }
        
        
        // Written after the high slot exists, so both halves of a count over 32 bits are stored.
        pag.setInt(objectSlot, (int) newValue);
        if (object2Slot > 0) {
            pag.setInt(object2Slot, (int) (newValue >> 32));
        }

        if (btr.getIndexId() > 0) {
            // Only trees with a positive index id change the store's object count.
            sss.setObjectCount(sss.getObjectCount() + this.countDelta);
        }
    }
    
    
    public void incrementSizeDelta() {
        this.sizeDelta += 1;
    }


    public void decrementSizeDelta() {
        this.sizeDelta -= 1;
    }


    public void incrementCountDelta() {
        this.countDelta += 1L;
    }


    public void decrementCountDelta() {
        this.countDelta -= 1L;
    }


    /**
     * Updates meant for the root's parent have no page to go to, so they are logged here and
     * applied by flushRootUpdate during finishTask.
     */
    @Override
    public void addUpdate(UpdateRecord update) {
        if (this.rootUpdateLog == null) {
            this.rootUpdateLog = new TempStore(this.store.getTempContext(), true, "UpdateRootTest_");  
        }
        this.rootUpdateLog.add(update);
    }


    // Moves the root's content into a new child page and applies pending root updates
    private void flushRootUpdate() {
        ByteStream source = this.rootUpdateLog.toStream();
        
        try {
            Page source1 = this.store.findPage(this.page.getPageId());
            InternalException.check(source1 != null);
            
            Page target1 = this.store.newPage();
            // The new page receives every entry, the level and the index id of the root, so it
            // takes the root's place one level down.
            target1.copyFrom(source1, source1.getCount());
            target1.markModified();
            target1.setIndexId(this.treeRef.getIndexId());
            target1.setLevel(source1.getLevel());
            target1.setCount(source1.getCount());
            
            byte[] sourceBytes = source1.getBytes();
            // The root keeps one entry, a zero byte as its value followed by the new page's id,
            // five bytes in all; this matches splitPage, which reads a child id from the four
            // bytes before the next offset.
            source1.setCount(1);
            
            int valuePos = source1.getOffset(0);
            sourceBytes[valuePos] = 0;
            ByteWriter.writeInt(sourceBytes, valuePos + 1, target1.getPageId());
            source1.setOffset(1, valuePos + 5);
            // The root now sits one level above its former content.
            source1.setLevel(source1.getLevel() + 1);
            
            // Cleared before applying, so updates logged during the apply start a new log and make
            // finishTask loop again.
            this.rootUpdateLog = null;
            
            ApplyWorker worker = new ApplyWorker(this.store, this, this, source1);
            worker.process(source, 0, (int) source.length());
        
            // Counts the new page in the tree's size.
            this.incrementSizeDelta();
        }
        finally {
            source.close();
        }
    }


    public void addRecord(Value val, long ts1, long ts2) {
        // Records go to the owning BTreeUpdateTask with this tree's index id.
        this.getTask().addRecord(this.treeRef.getIndexId(), val, ts1, ts2);
    }
}
