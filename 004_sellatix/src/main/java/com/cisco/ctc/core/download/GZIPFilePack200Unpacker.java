package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * In order to use this class the Pack200 unpacker method,
 * {@link GZIPFilePack200Unpacker#preTransferInput(Object)}, the Pack200 output
 * method, {@link GZIPFilePack200Unpacker#preTransferOutput(Object)}, and then
 * start the transfer,
 * {@link GZIPFilePack200Unpacker#startTransfer(InputStream, OutputStream)} must be called; the first two arguments of
 * the latter method are <code>null</code> since they were already accounted
 * for in the first two method calls.
 * 
 * 
 */
public class GZIPFilePack200Unpacker extends FilePack200Unpacker {

	public GZIPFilePack200Unpacker(File fileIn, File fileOut) {
		super(fileIn, fileOut, db);
	}

	public GZIPFilePack200Unpacker(File fileOut) {
		super(fileOut, db);
	}

	public GZIPFilePack200Unpacker(InputStream is, File fileOut) {
		super(is, fileOut, db);
	}

	@Override
	public InputStream preTransferInput(Object arg) throws IOException {
		// Any stream from the parent is wrapped as GZIP so that unpack reads decompressed data.
		InputStream is = super.preTransferInput(arg);
		// wrap the input in a GZIP stream unless it already is one
		if (is instanceof GZIPInputStream)
			;
		else if (is != null)
			is = new CtcGZIPInputStream(is);
		else
			is = new CtcGZIPInputStream(new FileInputStream(fileIn));
		// Stored in the field so startTransfer reads through the GZIP wrapper.
		return this.is = is;
	}
	
	@Override
	public float getEstimatedCompressionRatio() {
		return getEstimatedCompressionRatio(true);
	}
	
	@Override
	protected long modifyLongNotification(long value) {
		// Progress is based on the compressed bytes read, scaled by the ratio so it is in output
		// units, e.g. 400 read at ratio 3 gives 1200.
		if (value > 0 && is instanceof CtcGZIPInputStream) {
			long actualValue = ((CtcGZIPInputStream) is).getAmtRead();
			if (db.isFinestEnabled())
				db.finest("amt read: " + actualValue);
			return (long) (actualValue * getEstimatedCompressionRatio());
		}
		// Falls back to the parent's value when there is nothing to report yet or the stream is
		// not a CtcGZIPInputStream.
		return super.modifyLongNotification(value);
	}

	protected static KDebug db = new KDebug("GZIPFilePack200Unpacker");
}
