package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * In order to use this class the Pack200 and GZIP packer method,
 * {@link GZIPFilePack200Packer#preTransferInput(Object)}, the Pack200 and GZIP
 * input method, {@link GZIPFilePack200Packer#preTransferOutput(Object)}, and
 * then start the transfer,
 * {@link GZIPFilePack200Packer#startTransfer(InputStream, OutputStream)} must be called; the first
 * two arguments of the latter method are <code>null</code> since they were
 * already accounted for in the first two method calls.
 * 
 * 
 */
public class GZIPFilePack200Packer extends FilePack200Packer {

	/**
	 * @param file
	 *            this is the file being packed.
	 */
	public GZIPFilePack200Packer(File file) {
		// Passes its own logger so the output is tagged with this class's name.
		super(file, db);
	}

	/**
	 * The argument must be a {@link File}; the resulting output stream is
	 * wrapped in a GZIP stream.
	 * 
	 * @param arg
	 *            the argument
	 */
	@Override
	public OutputStream preTransferOutput(Object arg) throws IOException {
		// The stream is stored in os because startTransfer and endTransfer use the field, so the
		// GZIP wrapper is written and closed.
		os = super.preTransferOutput(arg);
		// Guard against wrapping a GZIP stream twice.
		if (os != null && !(os instanceof GZIPOutputStream))
			os = new GZIPOutputStream(os);
		return os;
	}
	
	@Override
	public float getEstimatedCompressionRatio() {
		// Ratio estimate that accounts for GZIP on top of Pack200.
		return getEstimatedCompressionRatio(true);
	}

	protected static KDebug db = new KDebug("GZIPFilePack200Packer");
}
