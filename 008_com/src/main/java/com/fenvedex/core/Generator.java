/*
 * Hands out long values for one generator slot from ranges reserved through the metadata source.
 * takeNext consumes the current range and reserves a new one of allocSize when it runs out, and
 * reservation and takeNext run under the store's lock. The Sequence methods add the generator's
 * own lock and pass runtime errors through the store's error handler. A separate pending batch
 * counter lets allocateAll reserve ranges for many generators in one call, each sized by its
 * counter.
 */
package com.fenvedex.core;

import java.util.concurrent.atomic.AtomicInteger;

import javax.jdo.datastore.Sequence;

/*
 * A JDO Sequence implementation that hands out values from ranges reserved in a value generator slot.
 */
public final class Generator implements Sequence, Comparable, ExNode {

    private final TypeManager store;
    private final MetadataSource allocator;

    private final String name;
    private long initialValue;
    private long allocSize;

    private int slotIx;

    private Object attachment;

    private GeneratorDescriptor group;

    /*
     * Current value, next value and end of the reserved range.
     */
    private long current = -1;
    /**
     * Before any reservation current and end are -1 and next is 0, so the first takeNext sees next
     * > end and reserves a range.
     */
    private long next;
    private long end = -1;

    /**
     * Pending count of values wanted from the next batch reservation; allocateAll and resetBatch
     * use it and reduce it.
     */
    private final AtomicInteger batch = new AtomicInteger();

    public Generator(TypeManager store, String name, int slotIx, long initialValue, long allocSize) {
        this.store = store;
        allocator = store.getMetadataSource();
        this.name = name;
        this.slotIx = slotIx;
        this.initialValue = initialValue;
        this.allocSize = allocSize;
    }

    public Generator(TypeManager store, String name, GeneratorDescriptor group) {
        // Slot index starts at -1; the descriptor is kept so that setSlotIx can update it as well.
        this(store, name, -1, group.getInitialValue(), group.getAllocSize());
        this.group = group;
    }

    public void setInitialValue(long initialValue) {
        this.initialValue = initialValue;
    }

    public long getInitialValue() {
        return initialValue;
    }

    public void setAllocSize(long allocSize) {
        this.allocSize = allocSize;
    }

    public long getAllocSize() {
        return allocSize;
    }

    public void setSlotIx(int slotIx) {
        this.slotIx = slotIx;
        if (group != null)
            group.setSlotIx(slotIx); // Keep the descriptor in sync
    }

    public int getSlotIx() {
        return slotIx;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setGroup(GeneratorDescriptor group) {
        this.group = group;
    }

    /*
     * Returns the current value, reserving a first range if none was reserved yet.
     */
    public long peekCurrent() {
        // current is -1 only until the first range is set; after that this returns the last value
        // handed out or the range start.
        if (current < 0)
            reserveBatch(allocSize);
        return current;
    }

    /*
     * Advances to and returns the next value, reserving a new range when the current one is used up.
     */
    public long takeNext() {
        long value;
        synchronized (store) {
            // Example: after a range starting at 100 with size 50, next is 101 and end 150, so the
            // values 101 to 150 are handed out and 151 triggers a new reservation.
            if (next > end)
                reserveBatch(allocSize);
            value = next;
            next = value+1;
            current = value;
        }
        return value;
    }

    public void reserveBatch(long size) {
        synchronized (store) {
            setRange(allocator.reserveRange(slotIx, size), size);
        }
    }

    /**
     * A range from start covers start+1 through start+size for takeNext; start itself becomes
     * current but is not returned by takeNext.
     */
    private void setRange(long start, long size) {
        current = start;
        next = current+1;
        end = current+size;
    }

    public int incrementBatch() {
        return batch.incrementAndGet();
    }

    public int addBatch(int addend) {
        return batch.addAndGet(addend);
    }

    public int getBatch() {
        return batch.get();
    }

    /*
     * Reserves ranges for all the given generators in one call, sized by their pending batches.
     */
    public static void allocateAll(ObjectList generators, MetadataSource allocSource) {
        int size = generators.size();
        int[] slotIx = new int[size];
        long[] batchSize = new long[size];
        // Reads each generator's pending batch and slot; a batch can still grow between this read
        // and the subtraction below.
        for (int i = size; i-- > 0;) {
            Generator generator = (Generator) generators.get(i);
            batchSize[i] = generator.getBatch();
            slotIx[i] = generator.getSlotIx();
        }
        // starts[i] belongs to the generator at index i, since both input arrays are filled by the
        // same index.
        long[] starts = allocSource.reserveRanges(slotIx, batchSize);
        for (int i = size; i-- > 0;) {
            Generator gen = (Generator) generators.get(i);
            synchronized (gen) {
                gen.setRange(starts[i], batchSize[i]);
                // Subtracts only the amount just reserved, so increments made after the count was
                // read stay pending.
                gen.batch.addAndGet((int) -batchSize[i]);
            }
        }
    }

    /*
     * Sets the range to start at the specified value, sized by the pending batch, and clears the batch.
     */
    public synchronized void resetBatch(long start) {
        // Unlike allocateAll, this drops the whole pending count, including anything added since
        // it was read.
        setRange(start, batch.get());
        batch.set(0);
    }

    public String getName() {
        return name;
    }

    public long currentValue() {
        try {
            synchronized (this) {
                return peekCurrent();
            }
        } catch (RuntimeException e) {
            // Callers see whatever the error handler's wrap returns for any RuntimeException,
            // including a failure to reserve a range.
            throw store.getErrorHandler().wrap(e);
        }
    }

    public long nextValue() {
        try {
            synchronized (this) {
                return takeNext();
            }
        } catch (RuntimeException e) {
            throw store.getErrorHandler().wrap(e);
        }
    }

    public void allocate(int newBatchSize) {
        try {
            synchronized (this) {
                reserveBatch(newBatchSize);
            }
        } catch (RuntimeException e) {
            throw store.getErrorHandler().wrap(e);
        }
    }

    public Object current() {
        return currentValue();
    }

    public Object next() {
        return nextValue();
    }

    public int compareTo(Object other) {
        // Orders generators by slot index, ascending.
        return slotIx - ((Generator) other).slotIx;
    }

    public ElementNode toExn() {
        return new ElementNode("Generator", name,
                new ElementNode("Name", name),
                new ElementNode("Initial-Value", initialValue),
                new ElementNode("Alloc-Size", allocSize),
                new ElementNode("Slot-Ix",slotIx),
                new ElementNode("Current", current),
                new ElementNode("Next", next),
                new ElementNode("End",end),
                new ElementNode("Batch", batch.get()));
    }

    public DescriptorNode2 toLog() {
        DescriptorNode2 node = new DescriptorNode2("generator");
        node.addAttribute("name", name);
        node.addAttribute("initialValue", initialValue);
        node.addAttribute("allocSize", allocSize);
        node.addAttribute("slotIx", slotIx);
        DescriptorNode2 statusNode = node.createChild("status");
        statusNode.addAttribute("current", current);
        statusNode.addAttribute("next", next);
        statusNode.addAttribute("end", end);
        statusNode.addAttribute("batch", batch.get());
        return node;
    }
}
