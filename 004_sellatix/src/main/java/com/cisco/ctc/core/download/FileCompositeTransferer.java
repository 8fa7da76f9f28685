package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observer;

/**
 * A FileCompositeTransferer composes two {@link AbstractTransferer} to an intermediate
 * file. In other words, A FileCompositeTransferer transfers data to and from an intermediate file
 * as if it were an InputStream or OutputStream.  Side A of this composite transferer
 * will transfer from its input stream to an intermediate file. Side B transfers
 * the data from this intermediate file to an OutputStream. Ergo, in order for the whole transfer
 * to be complete, both sides must be complete.  The effect of having this compositer in the
 * transfer stream is that it effectively "flushes" the data alltogether.
 * 
 * 
 */
public class FileCompositeTransferer extends AbstractTransferer {

	/**
	 * Written by side A and read back by side B.
	 */
	private File intermediateFile;

	private AbstractTransferer aSide;
	private AbstractTransferer bSide;

	private InputStream fileis;
	private OutputStream fileos;
	private OutputStream useros;

	private boolean aSideTransferFailed;
	private long accumValue;
	private long lastNotifValue;

	public FileCompositeTransferer(AbstractTransferer aSide,
			AbstractTransferer bSide, File intermediateFile) {
		// Shares side A's debug logger.
		super(aSide.db);
		this.aSide = aSide;
		this.bSide = bSide;
		this.intermediateFile = intermediateFile;
	}

	@Override
	public InputStream preTransferInput(Object arg) throws IOException {
		if (db.on())
			log("Side A - pre-transfer input");
		return aSide.preTransferInput(arg);
	};

	@Override
	public OutputStream preTransferOutput(Object arg) throws IOException {
		if (db.on())
			log("Side A - pre-transfer output: " + intermediateFile.getName());
		// Side A always writes to the intermediate file; the caller's target goes to side B.
		aSide.preTransferOutput(fileos = new LazyFileOutputStream(
				intermediateFile));

		if (db.on())
			log("Side B - pre-transfer output");
		return bSide.preTransferOutput(arg);
	}

	@Override
	public void startTransfer(InputStream is, OutputStream os)
			throws IOException {
		try {
			if (db.on())
				log("Side A - start transfer");
			aSide.startTransfer(is, fileos);
			// The caller's stream is kept for side B, which runs only in endTransfer.
			useros = os;
		} catch (IOException e) {
			// The flag is set but not read anywhere in this class.
			aSideTransferFailed = true;
			logAndThrow(e);
		}
	}

	@Override
	public void endTransfer(Object arg) throws IOException {
		IOException ioE = null;
		try {
			try {
				if (db.on())
					log("Side A - end transfer");
				// Side A must be closed before side B reads the intermediate file, so the file is
				// complete.
				aSide.endTransfer(arg);

				// save the accumulated side A notification value so that we can
				// add it to the notification
				// value for side B. This makes it so that notification values
				// will eventually go from 0
				// to the maximum notification value (the amount transfered
				// through Side A). Otherwise the
				// observer (DownloadState) will need to reset otherwise it
				// would not allow for notifications
				// that go backward.
				accumValue = lastNotifValue;

				if (db.on())
					log("Side B - pre-transfer input");
				bSide.preTransferInput(intermediateFile);

				if (db.on())
					log("Side B - start transfer");
				// fileis is never assigned in this class, so side B is given null and must use the
				// file passed to preTransferInput.
				bSide.startTransfer(fileis, useros);
			} catch (IOException e) {
				// defer the throw until side B has been ended
				ioE = e;
				log(e);
			} finally {
				if (db.on())
					log("Side B - end transfer");
				// Side B is always ended, even if side A or side B's start failed.
				bSide.endTransfer(arg);
			}
		} catch (IOException e) {
			// The first error wins; an error from ending side B is thrown only if nothing failed
			// earlier.
			if (ioE == null)
				ioE = e;
		}

		if (ioE != null)
			throw ioE;
	}

	@Override
	public void addObserver(Observer obs) {
		// Observers follow both sides, so they get progress from the whole transfer.
		aSide.addObserver(obs);
		bSide.addObserver(obs);
	}

	@Override
	public void deleteObserver(Observer obs) {
		aSide.deleteObserver(obs);
		bSide.deleteObserver(obs);
	}

	@Override
	protected long modifyLongNotification(long value) {
		lastNotifValue = value;
		// Adds side A's total to side B's progress so the values never go backward, e.g. A ended
		// at 500 and B at 200 reports 700.
		return accumValue + value;
	}

	@Override
	public float getEstimatedCompressionRatio() {
		Float f = aSide.getEstimatedCompressionRatio();
		// The first side that actually changes the size (ratio other than 1) decides the ratio.
		if (f == 1f)
			f = bSide.getEstimatedCompressionRatio();
		return f;
	}
	protected static KDebug db = new KDebug("FileCompositeTransferer");
}
