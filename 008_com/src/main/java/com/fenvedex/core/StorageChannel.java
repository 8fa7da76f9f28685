/*
 * Declares a storage channel with a path, name, mode, size and location. It supports block reads
 * and writes at byte offsets, header writing, configuration, per-address lock flags, flushing and
 * closing.
 */
package com.fenvedex.core;

public interface StorageChannel {
	void close();

	String getPath();

	String getName();

	String getMode();

	boolean isOpen();

	long getSize();

	ArchiveLocation getLocation();

	void writeHeader(ArchiveLocation loc, boolean resume, ClassLike clock);

	void attachConfig(Config props, ArchiveLocation loc);

	void writeBlock(final byte[] buffer, final long offset,
			final int length);

	void setLocked(long address, boolean value);

	void flush();

	void readBlock(byte[] buffer, long offset, int length);
}
