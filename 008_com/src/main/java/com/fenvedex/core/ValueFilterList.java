package com.fenvedex.core;

/**
 * A <code>ByteStream</code> implementation for queue-like spooling of key->value pairs of type
 * {@linkplain PairValue}, after filtering duplicate pairs.
 */
public final class ValueFilterList extends ByteStream {
	
	// the file resource used by this ValueFilterList:
	private final ArchiveLocation file;
	
	// the reader used to read values from the list:
	private RecordReader reader;
	
	// the offsets of the blocks in the file used for faster intra-file seeking:
	// each offset contains the seek-offset in the file of the beginning of each block
	private long[] blockOffsets;
	
	// the number of values in each block (as computed for this file):
	private int blockSize;
	
	// the position of the next value to read:
	private long lastPosition;
	
	/**
	 * Constructs the <code>ValueFilterList</code> for the specified file.
	 * @param location the pointer to the file of this value list.
	 * @param count the size of this value list.
	 * @param sortedOrder the kind of this value list.
	 */
	public ValueFilterList(ArchiveLocation location, long count, int sortedOrder) {
				
		super(count); // size
		
		this.file = location.open(3);
		this.reader = new RecordReader(file, 65536); // buffer capacity of 64K
		this.kind = sortedOrder;
	}
		
	/**
	 * Returns the value saved in this instance in the position specified by the given position.
	 * @param position the position of the value in this list.
	 * @return the matching value in the list.
	 */ 
	@Override
	public Value valueAt(long position) {
		// optimized for positions requested in continuous order
		
		synchronized (this) {
			
			RecordReader reader = this.reader;
			int skip;
			
			if (position != lastPosition) {
				
				// This call also builds blockOffsets on first use, before the table is read below.
				// For example, with blockSize 8 and position 21, skip is 5 and blockStart is 16.
				skip = (int) (position % computeBlockSize());							
				long blockStart = (int) (position - skip);							
				
				// If the reader already sits between the block start and the target, it skips
				// forward from where it is. Otherwise it seeks to the block start. Both paths
				// leave the reader at the target position.
				if (lastPosition >= blockStart && lastPosition <= position)						
					// reposition the reader within the current block:
					skip = (int) (position - lastPosition);
				else	
					// reposition the reader by using the block-offset table:
					reader.seek(blockOffsets[(int) (blockStart / blockSize)]);
				
				if (skip > 0) 
					VUT.skipValues(reader, skip); // reposition within block				
				// else seek on block-boundary
			}
			
			// A call with position equal to lastPosition reads on directly without seeking, so
			// sequential access does no repositioning.
			lastPosition = position + 1;
			return VUT.readValue(reader);
		}
	}	
	
	@Override
	public int estimateSize() {
		// The estimate allows 8 bytes per block offset, for at most 32768 offsets. For example, a
		// size of 800 gives 128 + 8 * 100 = 928.
		return 128 + 8 * (int) Math.min(32768L, size() / 8L);
	}
	
	@Override
	public void closeStorage() {
		file.close(); // close the file
		file.delete();		
	}
	
	@Override
	public void compact() {
		
		// The loop below reads a first pair unconditionally, so an empty list must return early.
		if (count == 0)
			return; // nothing to do		
		
		ArchiveLocation compactFile = new ArchiveLocation(file.getPath() + "_filter");		
		compactFile.setMode(2);
		
		RecordWriter writer = new RecordWriter(compactFile, 65536); // buffer capacity of 64K
		long count = 0;			
		RecordReader reader = this.reader;
		
		PairValue currentPair;		
		PairValue lastPair;
		
		boolean filter; // if the pairs of the current key should be filtered out
		
		reader.seek(0);
		lastPair = (PairValue) VUT.readValue(reader);
		
		filter = false;
		
		// Pairs with equal keys must be adjacent. Every pair of a key seen with differing values
		// is dropped, and other keys keep one pair. For example, (a,1),(b,1),(b,2),(c,3) becomes
		// (a,1),(c,3).
		while (reader.remaining() > 0) {
			
			currentPair = (PairValue) VUT.readValue(reader);
			
			if (currentPair.compareTo(lastPair) != 0) {
				// a new key: write the previous pair unless its key is filtered out
				if (!filter) {
					lastPair.writeTo(writer);
					count++;
				} else {
					filter = false;
				}
				lastPair = currentPair;
			} else if (currentPair.getValue() != lastPair.getValue()) {
				// the same key with a different value: filter out that key
				filter = true;
			}
		}
		
		if (!filter) {
			lastPair.writeTo(writer);
			count += 1;
		}
		
		writer.flush();
		compactFile.close();
		
		file.close();
		file.delete(); // delete the original		
		compactFile.replaceWith(file, true); // move the filtered file to the original location
		
		// reset instance and reopen file:
		this.file.setMode(3);
		this.reader = new RecordReader(file, 65536); // buffer capacity of 64K
		this.count = count;
		// The cached offsets refer to the old file, so the block table is rebuilt on the next
		// valueAt.
		this.blockOffsets = null;
		this.blockSize = 0;
		this.lastPosition = 0;		
	}
	
	/**
	 * Computes the internal block size, which balance the block reading with 
	 * random positioning within each block, and caches the computed block size in the field.
	 * @return the block size computed for this list.
	 */
	private int computeBlockSize() {
		if (blockSize == 0) {
			
			RecordReader reader = this.reader;
			
			long currentOffset = reader.tell();			
			// The block size is ceil(count / 32768), with a minimum of 8. For example, a count of
			// 1,000,000 gives a block size of 31 and 32259 blocks.
			int blockSize = (int) ((count - 1) / 32768L) + 1;
			blockSize = this.blockSize = Math.max(blockSize, 8); // 8 or greater				
			
			// Compute the offsets of the blocks:
			int blockCount = (int) (count - 1) / blockSize + 1;
			long[] blockOffsets = new long[blockCount];					
			this.blockOffsets = blockOffsets;
			
			// The reader position is saved before building the table and restored afterwards, so a
			// read in progress keeps its place.
			reader.seek(0);
			int i = 0;
			
			for (;;) {
				
				blockOffsets[i] = reader.tell();
				// The loop stops before skipping past the last block, so it never skips beyond the
				// stored values.
				if (++i >= blockCount) // no more blocks
					break;
				VUT.skipValues(reader, blockSize);
			}
			
			// Restore original offset:
			reader.seek(currentOffset);
		}
		
		return blockSize;
	}
}
