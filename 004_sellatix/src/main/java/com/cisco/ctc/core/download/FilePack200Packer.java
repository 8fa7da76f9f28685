package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

/**
 * In order to use this class the Pack200 packer method, {@link FilePack200Packer#preTransferInput(Object)}, the
 * Pack200 input method, {@link FilePack200Packer#preTransferOutput(Object)}, and then start the transfer, 
 * {@link FilePack200Packer#startTransfer(InputStream, OutputStream)}  must be called; the first
 * two arguments of the latter method are <code>null</code> since they were
 * already accounted for in the first two method calls.
 * 
 * 
 */
public class FilePack200Packer extends AbstractPacker {

	protected File file;
	protected OutputStream os;
	/**
	 * Set only for streams passed in as arg; a stream this class opens from the file is not
	 * tracked here.
	 */
	protected InputStream ownedIs;
	protected JarInputStream jis;

	/**
	 * @param file
	 *            this is the file being packed.
	 */
	public FilePack200Packer(File file) {
		this(file, db);
	}

	/**
	 * @param file
	 *            this is the file being packed.
	 */
	public FilePack200Packer(File file, KDebug db) {
		super(db);
		this.file = file;
	}

	public JarInputStream getJarInputStream() {
		return jis;
	}

	@Override
	public InputStream preTransferInput(Object arg) throws IOException {
		checkPreTransferInputState();
		// An existing JarInputStream is used as it is, not wrapped again.
		if (arg instanceof JarInputStream) {
			jis = (JarInputStream) arg;
			ownedIs = jis;
		} else if (arg instanceof InputStream) {
			jis = new JarInputStream((InputStream) arg);
			ownedIs = jis;
		} else if (arg == null) {
			// With a null arg the packer reads the constructor's file and records its size for
			// progress.
			fileInSize = file.length();
			InputStream is = new FileInputStream(file);
			jis = new JarInputStream(is);
		} else
			logAndThrow(new IllegalArgumentException("cannot handle arg: "
					+ (arg == null ? "null" : arg.getClass().getName())));
		return getJarInputStream();
	}
	
	/**
	 * The argument must be a {@link File}; any other argument, including
	 * <code>null</code>, is rejected.
	 * 
	 * @param arg
	 *            the argument
	 */
	@Override
	public OutputStream preTransferOutput(Object arg) throws IOException {
		checkPreTransferOutputState();
		if (arg instanceof File) {
			File file = (File) arg;
			// Each call opens a new output stream that truncates the target file.
			os = new FileOutputStream(file);
		} else
			throw new IllegalArgumentException("cannot handle arg: "
					+ (arg == null ? "null" : arg.getClass().getName()));

		return os;
	}

	/**
	 * This method should be called after all the pre-transfer methods (
	 * {@link FilePack200Packer#preTransferInput(Object) preTransferInput}, {@link FilePack200Packer#preTransferOutput(Object)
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
	public void startTransfer(InputStream is, OutputStream os)
			throws IOException {
		checkStartTransferState();
		ThreadHolder holder = getThreadHolder();
		try {
			// The running thread is recorded so that an abort can find it; it is cleared in
			// finally.
			synchronized (holder) {
				holder.unsynchronizedSetThread(Thread.currentThread());
			}
			OutputStream realOs = null;
			// The stream set up in preTransferOutput wins over the argument.
			realOs = this.os != null ? this.os : os;
			if (db.on())
				db.println("Pack 200 packing..." + realOs.getClass().getName());
			setRequestedSegmentLimit();
			if (jis != null)
				getPacker().pack(jis, realOs);
			else
				getPacker().pack(new JarFile(file), realOs);
		} catch (IOException e) {
			db.println("got Pack200 IO exception: " + e.getClass().getName());
			// When abort is set, an I/O error marks the transfer aborted instead of being thrown.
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
		// Only a stream that came from arg is closed here; a stream opened from the file is not.
		if (ownedIs != null)
			ownedIs.close();
		// Throws NullPointerException if preTransferOutput was never called.
		os.close();
	}

	protected static KDebug db = new KDebug("FilePack200Packer");
}
