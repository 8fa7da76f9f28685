package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarOutputStream;

/**
 * In order to use this class the Pack200 unpacker method,
 * {@link FilePack200Unpacker#preTransferInput(Object)}, the Pack200 output
 * method, {@link FilePack200Unpacker#preTransferOutput(Object)}, and then start
 * the transfer, {@link FilePack200Unpacker#startTransfer(InputStream, OutputStream)} must be called;
 * the first two arguments of the latter method are <code>null</code> since
 * they were already accounted for in the first two method calls.
 * 
 * 
 */
public class FilePack200Unpacker extends AbstractUnpacker {

	protected File fileIn;
	protected File fileOut;
	protected JarOutputStream jos;
	/**
	 * May come from the constructor; preTransferInput can replace it.
	 */
	protected InputStream is;

	public FilePack200Unpacker(InputStream is, File fileOut) {
		this(is, fileOut, db);
	}

	public FilePack200Unpacker(InputStream is, File fileOut, KDebug db) {
		this(fileOut, db);
		this.is = is;
	}

	public FilePack200Unpacker(File fileOut) {
		this(fileOut, db);
	}

	public FilePack200Unpacker(File fileOut, KDebug db) {
		// The cast picks the (File, File, KDebug) constructor over the InputStream one.
		this((File)null, fileOut, db);
	}

	public FilePack200Unpacker(File fileIn, File fileOut) {
		this(fileIn, fileOut, db);
	}

	/**
	 * @param fileIn this is the file being unpacked.
	 * @param fileOut this is the file into which the unpacked data is placed.
	 */
	public FilePack200Unpacker(File fileIn, File fileOut, KDebug db) {
		super(db);
		this.fileIn = fileIn;
		this.fileOut = fileOut;
	}
	
	public JarOutputStream getJarOutputStream() {
		return jos;
	}
	
	@Override
	public InputStream preTransferInput(Object arg) throws IOException {
		checkPreTransferInputState();
		// A File arg replaces any stream given to the constructor and records its size for
		// progress.
		if (arg instanceof File) {
			File file = (File) arg;
			fileInSize = file.length();
			is = new FileInputStream(file);
		} else if (arg instanceof InputStream) {
			is = (InputStream) arg;
		} else if (arg == null && is == null) {
			// With no arg and no constructor stream, reads fileIn; it must not be null here.
			fileInSize = fileIn.length();
			is = new FileInputStream(fileIn);
		} else if (is != null && arg == null) {
			// keep the stream given to the constructor
		} else
			throw new IllegalArgumentException("cannot handle arg: "
					+ (arg == null ? "null" : arg.getClass().getName()));
		return is;
	}

	/**
	 * 
	 * @param arg
	 *            the parameter used for the transfer;the parameter must be
	 *            <code>null</code> since all the information was already set
	 *            during the pre-transfer methods
	 */
	@Override
	public OutputStream preTransferOutput(Object arg) throws IOException {
		checkPreTransferOutputState();
		// arg is ignored; output always goes to fileOut, which is truncated.
		FileOutputStream fos = new FileOutputStream(fileOut);

		jos = new JarOutputStream(fos);

		return getJarOutputStream();
	}

	/**
	 * This method should be called after all the pre-transfer methods (
	 * {@link FilePack200Unpacker#preTransferInput(Object) preTransferInput}, {@link FilePack200Unpacker#preTransferOutput(Object)
	 * preTransferOutput}) have been called. The arguments of this method must
	 * be <code>null</code> since all the information was already set during
	 * the pre-transfer methods. <B>NOTE:</B> Pack 200 involves both a pack and
	 * an unpack. However, we wish to treat the Pack-200 thing as a single
	 * unit.
	 * 
	 * @param is
	 *            Must be <code>null</code>.
	 * @param os
	 *            Must be <code>null</code>.
	 */
	@Override
	public void startTransfer(InputStream is, OutputStream os) throws IOException {
		checkStartTransferState();
		ThreadHolder holder = getThreadHolder();
		try {
			synchronized (holder) {
				holder.unsynchronizedSetThread(Thread.currentThread());
			}
			if (db.on())
				db.println("Pack 200 unpacking..." + this.is.getClass().getName());
			// A stream takes precedence over fileIn.
			if (this.is != null)
				getUnpacker().unpack(this.is, jos);
			else
				getUnpacker().unpack(fileIn, jos);
		} catch (IOException e) {
			db.println("got Pack200 IO exception: " + e.getClass().getName());
			if (abort)
				aborted = true;
			else
				throw e;
		} finally {
			synchronized (holder) {
				holder.unsynchronizedSetThread(null);
			}
		}
	}

	@Override
	public void endTransfer(Object arg) throws IOException {
		checkEndTransferState();
		// Closing the jar stream also closes the file stream it wraps.
		jos.close();
	}

	protected static KDebug db = new KDebug("FilePack200Unpacker");
}
