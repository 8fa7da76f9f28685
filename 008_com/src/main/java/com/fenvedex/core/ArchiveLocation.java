/*
 * Wraps one file-system path, held as a string, and serves both as a tree entry that can be
 * listed, copied, moved and deleted recursively, and as an open random-access file. Each path
 * query builds a fresh java.io.File, so it reflects the disk at that moment. File I/O needs open
 * first: open sets raf and channel. The positioned read, write and seek methods lock on this
 * object, so another thread cannot split a seek from its read or write. close releases any file
 * lock and then drops raf, which isOpen tests.
 */
package com.fenvedex.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * File representation of archive location.
 */
public class ArchiveLocation extends ArchiveEntry implements ClassLike {

    public static final String SEPARATOR = File.separator;
    public static final String PATH_SEPARATOR = File.pathSeparator;
    public static final ArchiveLocation[] EMPTY_ARRAY = new ArchiveLocation[0];

    String file;  // file name
    /**
     * Non-null exactly while the file is open; isOpen relies on this.
     */
    RandomAccessFile raf;
    private FileChannel channel; // channel object for lock and sync
    private FileLock lock; // lock object (null means unlocked)

    /**
     * Expands the path through SystemInfo.expandPath before storing it; the two-argument form
     * expands only the folder, not the child name.
     */
    public ArchiveLocation(String dir) {
        file = SystemInfo.expandPath(dir);
    }

    public ArchiveLocation(String folder, String sub) {
        folder = SystemInfo.expandPath(folder);
        file = new File(folder, sub).getPath();
    }

    /**
     * Takes the URI path of the URL, so percent-escapes are decoded; a URL that is not a valid URI
     * becomes an InternalException.
     */
    public ArchiveLocation(URL url) {
        super();

        try {
            this.file = url.toURI().getPath();
        } catch (URISyntaxException e) {
            throw new InternalException();
        }
    }

    ArchiveLocation() {
    }


    //
    // ArchiveEntry overrides
    //

    @Override
    public final String getPath() {
        return file;
    }

    @Override
    public final String getCanonicalPath() {
        // Falls back to the raw stored path when the canonical form cannot be computed, so callers
        // always get a string.
        try {
            return new File(file).getCanonicalPath();
        } catch (IOException e) {
            return getPath();
        }
    }

    @Override
    public final String getName() {
        return new File(file).getName();
    }

    public final String getBaseName() {
        return ArchiveLocation.stripExtension(getName());
    }

    public final String getExtension() {
        // Searches the whole path, not only the name: for "data/db.odb" the last dot is at index 7
        // and the result is "odb"; with no dot the result is the empty string.
        int ei = file.lastIndexOf('.');
        return (ei >= 0) ? StringHelper.substringFrom(file, ei + 1) : "";
    }

    public final boolean isDatabaseFile() {
        return ArchiveLocation.isDatabaseFileName(file);
    }

    public final URL toUrl() {
        try {
            return new File(getPath()).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new InternalException(e);
        }
    }

    @Override
    public final boolean exists() {
        return new File(file).exists();
    }

    @Override
    public final long length() {
        return new File(file).length();
    }

    @Override
    public final long lastModified() {
        return new File(file).lastModified();
    }

    @Override
    public final ArchiveLocation getParent() {
        // Uses the canonical path so a relative name such as "x.odb" still has a parent folder;
        // the result is null only at a file-system root.
        File parent = new File(getCanonicalPath()).getParentFile();
        if (parent == null) return null;
        return new ArchiveLocation(parent.getPath());
    }

    @Override
    public boolean isFile() {
        return new File(file).isFile();
    }

    @Override
    public final boolean isDirectory() {
        return new File(file).isDirectory();
    }

    @Override
    public final ArchiveEntry[] listEntries() {
        return listLocations();
    }

    public final ArchiveLocation[] listLocations() {
        // File.list returns null when the path is not a directory or cannot be read, which yields
        // an empty array here.
        String[] names = new File(file).list();
        if (names == null) return new ArchiveLocation[0];
        ArchiveLocation[] locations = new ArchiveLocation[names.length];
        // Filled from the end, but each child lands at its own index, so the order matches
        // File.list.
        for (int i = names.length; i-- > 0;) {
            locations[i] = child(names[i]);
        }
        return locations;
    }

    @Override
    public final ArchiveEntry getChild(String name) {
        return child(name);
    }

    public final ArchiveLocation child(String name) {
        return new ArchiveLocation(file, name);
    }

    @Override
    public final boolean mkdirs() {
        return new File(file).mkdirs();
    }

    @Override
    public final void copyTo(ArchiveEntry dest, boolean force, ClassLike listener) {
        if (isDirectory()) {
            // recursive directory copy
            if ((!dest.exists() || !dest.isFile()) && (dest.isDirectory() || dest.mkdirs())) {
                // Reached only when the destination is not a regular file and either is a
                // directory or could be created as one; otherwise directoryCreateFailed is thrown.
                // Each child is copied into the same-named child of dest, recursing into
                // subfolders.
                ArchiveEntry[] entries = listEntries();
                for (int i = entries.length; i-- > 0;) {
                    // The cast holds because listEntries returns listLocations.
                    ArchiveLocation source = (ArchiveLocation)entries[i];
                    source.copyTo(dest.getChild(source.getName()), force, listener);
                }
            } else {
                throw ErrorMessages.directoryCreateFailed.exception(dest.getPath());
            }
        } else {
            // regular file
            copyOne((ArchiveLocation)dest, force, listener);
        }
    }

    private void copyOne(ArchiveLocation dest, boolean force, ClassLike listener) {
        try {
            // Mode 3 requires the source to exist; the finally block closes it even when the copy
            // fails, but only if open succeeded.
            open(3);
            copyContent(dest, force, listener);
        } finally {
            if (isOpen()) {
                close();
            }
        }
    }

    public final void copyContent(ArchiveLocation dest, boolean force, ClassLike listener) {
        // A directory destination receives a file of the same name inside it.
        if (dest.isDirectory()) {
            dest = (ArchiveLocation)dest.getChild(getName());
        }
        if (!force) {
            // Without force, an existing target is kept and nextAvailable picks a numbered name
            // instead.
            dest = dest.nextAvailable();
        }
        try {
            final int bufLen = 0x10000;
            byte[] buffer = new byte[bufLen];
            // Mode 2 truncates an existing destination, or creates it if absent.
            dest.open(2);
            final long totalLen = length();
            long offset = 0;
            long progress = 0;
            while (offset < totalLen) {
                // Copies in chunks of at most 64 KiB, the last chunk being the remainder: a
                // 100000-byte file copies 65536 bytes, then 34464.
                int len = (int)Math.min(bufLen, totalLen - offset);
                readAt(buffer, offset, len);
                dest.writeAt(buffer, offset, len);
                offset += len;
                if (listener != null) {
                    // p counts whole 20 MiB units copied; at offset 41943040 p is 2. One dot
                    // prints per unit crossed, and at p = 50, 100 and so on the running byte count
                    // ends the line.
                    long p = offset / (20 * 0x100000);
                    if (p > progress) {
                        listener.print(".");
                        if (p % 50 == 0) listener.print(" " + StringHelper.formatNumber(offset) + ByteWriter.EOL);
                        progress = p;
                    }
                }
            }
            if (listener != null) {
                listener.print(" " + StringHelper.formatNumber(totalLen) + " copied." + ByteWriter.EOL);
            }
        } finally {
            // Only the destination is closed here; the source stays as the caller left it.
            if (dest.isOpen()) dest.close();
        }
    }

    public final void backupTo(Config cfg, ArchiveLocation destGroup) {
        Logger2 logger = cfg.getLogger("store.file");
        // Files over 256 MiB also echo the start and end messages to stderr and get dot progress,
        // with this object acting as the listener through print.
        final boolean bigFile = length() > 256 * 0x100000;
        final String start = "Copying database file " + getPath() + " -> " + destGroup.getPath() + "...";
        logger.info(start);
        if (bigFile) {
            System.err.println(start);
        }

        // The source is closed for the copy because copyOne opens it itself. It is then reopened
        // in mode 4, which opens the existing file without truncating it.
        boolean reopen = isOpen();
        if (reopen) close();
        // force is true, so an existing backup at the destination is overwritten rather than
        // renamed.
        copyTo(destGroup, true, bigFile ? this : null);
        if (reopen) open(4);

        String destName = destGroup.getPath();
        // Removes any entry named like the destination path plus '$'; delete simply returns false
        // when there is none.
        ArchiveLocation dest = new ArchiveLocation(destName + '$');
        dest.delete();

        final String stop = "Copying database file completed.";
        logger.info(stop);
        if (bigFile) {
            System.err.println(stop);
        }
    }

    /**
     * Lets the file serve as the ClassLike progress listener in backupTo, sending text to
     * StringHelper.print.
     */
    public final void print(Object obj) {
        StringHelper.print(obj);
    }

    @Override
    public final boolean moveTo(ArchiveEntry dest, boolean force) {
        // check for destination object
        if (!isDirectory() && dest.isDirectory()) {
            // A file moved onto a folder goes inside it under its own name.
            dest = dest.getChild(getName());
        }
        if (!force) {
            // Without force, the target becomes a free numbered name, so nothing is overwritten.
            dest = ((ArchiveLocation)dest).nextAvailable();
        }
        // try renaming the file
        ArchiveEntry srcParent = getParent();
        ArchiveEntry destParent = dest.getParent();
        // A rename is tried only when both parents are null or have equal paths, since renameTo
        // keeps the file in its own folder. getParent builds new objects, so == matches only the
        // null case.
        if (((srcParent == destParent) || ((srcParent != null) && (destParent != null) && destParent.getPath().equals(srcParent.getPath()))) && renameTo(dest.getName())) {
            return true;
        }
        // make sure the destination folder exists
        if (destParent != null) {
            destParent.mkdirs();
        }
        // fall back to copy and delete
        copyTo(dest, force, null);
        if (delete()) {
            return true;
        }
        dest.delete(); // undo copy
        return false;
    }

    public final boolean renameTo(String name) {
        // The new name is resolved against the canonical parent folder, so only the file name
        // changes.
        return new File(file).renameTo(new File(new File(getCanonicalPath()).getParentFile(), name));
    }

    @Override
    public final boolean delete() {
        // Children are deleted before the folder itself, since File.delete fails on a non-empty
        // folder. The &= keeps going after a failure and reports false if any step failed.
        boolean ok = true;
        if (isDirectory()) {
            // recursive delete
            ArchiveEntry[] entries = listEntries();
            for (int i = entries.length; i-- > 0;) {
                ArchiveEntry source = entries[i];
                ok &= source.delete();
            }
        }
        ok &= deleteFile();
        return ok;
    }

    private boolean deleteFile() {
        return new File(file).delete();
    }


    //
    // File handling
    //

    /**
     * Returns a unique ArchiveLocation of a given file
     */
    public final ArchiveLocation nextAvailable() {
        // Example: if "log.txt" exists, this tries "log_1.txt", "log_2.txt" and so on, returning
        // the first path that does not exist. A path with no dot gets the suffix at the end.
        if (!exists()) return this;
        String baseName = getPath();
        String ext = "";
        int e = baseName.lastIndexOf('.');
        if (e >= 0) {
            ext = StringHelper.substringFrom(baseName, e);
            baseName = StringHelper.substringTo(baseName, e);
        }
        ArchiveLocation al;
        int n = 0;
        do {
            al = new ArchiveLocation(baseName + '_' + (++n) + ext);
        } while (al.exists());

        return al;
    }

    public final ArchiveLocation openRetry(int mode) {
        // Retries once after a one-second pause; a second failure propagates.
        try {
            return open(mode);
        } catch (Exception e) {
            SystemInfo.sleep(1000);
            return open(mode);
        }
    }

    public final ArchiveLocation open(int mode)  {
        return open(mode, false);
    }

    /**
     * Opens the file. Mode 1 fails if the file exists, mode 2 clears an
     * existing file, mode 3 fails if the file does not exist.
     */
    public ArchiveLocation open(int mode, boolean exclusive)  {
        // Any mode other than 1, 2 or 3, such as the 4 used elsewhere, opens an existing file as
        // it is or creates a new one.
        if (exists()) {
            if (mode == 1) throw ErrorMessages.fileAlreadyExists.exception(getPath());
            openFile(exclusive);
            if (mode == 2) {
                // Truncation goes through the handle just opened, and the position is reset to the
                // start.
                resize(0, false);
                seek(0);
            }
        } else {
            if (mode == 3) throw ErrorMessages.fileNotFound.exception(getPath());
            createFile(exclusive);
        }
        return this;
    }

    public final boolean isOpen() {
        return (raf != null);
    }

    public void close() {
        try {
            // The lock is released before the file closes; on an already closed file both steps do
            // nothing.
            unlockFile();
            if (raf != null) {
                raf.close();
                raf = null;
            }
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    private void createFile(boolean exclusive) {
        try {
            // Mode "rw" creates the file when it is absent, and the channel is kept for locking
            // and sync. Here every failure, including a lock conflict from acquireLock, is wrapped
            // as fileCreateFailed.
            raf = new RandomAccessFile(new File(file), "rw");
            channel = raf.getChannel();
            if (exclusive) acquireLock();
        } catch (Exception e) {
            throw ErrorMessages.fileCreateFailed.exception(e, file);
        }
    }

    private void openFile(boolean exclusive) {
        try {
            raf = new RandomAccessFile(new File(file), "rw");
            channel = raf.getChannel();
            if (exclusive) acquireLock();
        } catch (UserException e) {
            // thrown by acquireLock, passed on unwrapped
            throw e;
        } catch (Exception e) {
            throw openError(e);
        }
    }

    public final void lockFile() throws IOException {
        // Blocks until the whole file can be locked; the file must already be open, since channel
        // comes from open.
        lock = channel.lock();
    }

    public final void unlockFile() throws IOException {
        if (lock != null) {
            lock.release();
            lock = null;
        }
    }

    private void acquireLock() throws IOException {
        // Makes five non-blocking attempts 20 ms apart, about 100 ms in total, before reporting
        // databaseFileInUse.
        for (int i = 0; i < 5; ++i) {
            lock = channel.tryLock();
            if (lock != null) {
                return;
            }
            SystemInfo.sleep(20);
        }
        throw ErrorMessages.databaseFileInUse.exception(file);
    }

    public final void writeAt(byte[] buf, long offset, int len) {
        // Locking on this keeps the seek and the write together when threads share the object.
        synchronized (this) {
            try {
                seekFile(offset);
                raf.write(buf, 0, len);
            } catch (IOException e) {
                throw ErrorMessages.fileWriteFailed.exception(e, file);
            }
        }
    }

    public final void writeAt(byte[] buf, int bufSrcOffset, long offset, int len) {
        synchronized (this) {
            try {
                seekFile(offset);
                raf.write(buf, bufSrcOffset, len);
            } catch (IOException e) {
                throw ErrorMessages.fileWriteFailed.exception(e, file);
            }
        }
    }

    public final void replaceContent(byte[] buf) {
        try {
            // Writes through a separate handle rather than raf, then trims the file to the buffer
            // size so no old tail remains.
            RandomAccessFile raf_ = new RandomAccessFile(file, "rw");
            raf_.write(buf);
            raf_.setLength(buf.length);
            raf_.close();

            if (lock != null) {
                lock.release();
            }
        } catch (Exception e) {
            throw ErrorMessages.fileWriteFailed.exception(e, file);
        }
    }

    public final void resize(long length, boolean expand) {
        try {
            // oldLen is read before setLength, so with expand the grown region is overwritten with
            // zeros; growing from 100000 to 200000 bytes writes chunks of 65536 and 34464 bytes.
            long oldLen = length();
            raf.setLength(length);
            if (expand && oldLen < length) {
                byte[] temp = new byte[0x10000];
                int tempLen = temp.length;
                while (oldLen < length) {
                    int len = (int)Math.min(tempLen, length - oldLen);
                    writeAt(temp, oldLen, len);
                    oldLen += len;
                }
            }
        } catch (IOException e) {
            throw ErrorMessages.fileResizeFailed.exception(e, file);
        }
    }

    public final void sync() {
        try {
            // force(false) flushes file content to storage without requiring metadata updates.
            channel.force(false);
        } catch (Exception e) {
            throw new InternalException(e);
        }
    }

    public final int readByte(long pos) {
        synchronized (this) {
            try {
                seekFile(pos);
                // Returns -1 at or past the end of the file, as RandomAccessFile.read does.
                return raf.read();
            } catch (Exception e) {
                throw ErrorMessages.fileReadFailed.exception(e, file);
            }
        }
    }

    public final void readAt(byte[] buf, long pos, int len) {
        synchronized (this) {
            try {
                seekFile(pos);
                // readFully throws on a short read, which becomes fileReadFailed after the
                // position and length are printed to stderr.
                raf.readFully(buf, 0, len);
            } catch (Exception e) {
                System.err.println("pos = " + pos);
                System.err.println("length = " + len);
                throw ErrorMessages.fileReadFailed.exception(e, file);
            }
        }
    }

    public final void readAt(byte[] buf, int bufSrcOffset, long offset, int len) {
        synchronized (this) {
            try {
                seekFile(offset);
                raf.readFully(buf, bufSrcOffset, len);
            } catch (Exception e) {
                throw ErrorMessages.fileReadFailed.exception(e, file);
            }
        }
    }

    public final byte[] readAll() {
        try {
            RandomAccessFile raf_ = new RandomAccessFile(file, "rw");
            // Reads the whole file through its own handle, independent of open; the length is cast
            // to int, so it must fit in one array.
            byte[] temp = new byte[(int)length()];
            raf_.readFully(temp);
            raf_.close();
            return temp;
        } catch (Exception e) {
            throw ErrorMessages.fileReadFailed.exception(e, file);
        }
    }

    public final void seek(long offset) {
        synchronized (this) {
            try {
                seekFile(offset);
            } catch (IOException e) {
                throw new InternalException(e);
            }
        }
    }

    private void seekFile(long offset) throws IOException {
        // Callers hold the monitor on this; the seek itself takes no lock.
        raf.seek(offset);
    }

    private final UserException openError(Exception e) {
        return ErrorMessages.fileOpenFailed.exception(e, file);
    }


    //
    // Misc.
    //

    @Override
    public final String toString() {
        return "File \"" + file + "\"";
    }

    public static final String stripExtension(String name) {
        // Cuts at the last dot, so "db.backup.odb" becomes "db.backup"; names without a dot are
        // returned unchanged.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            return StringHelper.substringTo(name, dot);
        }
        return name;
    }

    public static final boolean isDatabaseFileName(String name) {
        // Only the ending of the name counts, and the test is case-sensitive.
        return name.endsWith(".odb") || name.endsWith(".objectdb");
    }

}
