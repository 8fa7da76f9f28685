package com.cisco.ctc.core.download;

import java.io.File;
import java.io.InputStream;

/**
 * This class transfers GZIP data that comes from a gzip'd
 * <b><i>inputstream</i></b> or file and writes the uncompressed data to an
 * <b><i>output file</i></b>, not an output stream.
 */
public class GZIPStreamDecompressor extends StreamDecompressor {

	/**
	 * 
	 * @param jarFile
	 *            the output file
	 */
	public GZIPStreamDecompressor(File jarFile) {
		// No input file; the stream must be supplied later, and compression handling is enabled.
		this((File) null, jarFile, true);
	}

	/**
	 * 
	 * @param is
	 *            the input stream
	 * @param jarFile
	 *            the output file
	 */
	public GZIPStreamDecompressor(InputStream is, File jarFile) {
		this((File) null, jarFile, true);
		// The stream is set after the constructor runs, because the delegated constructor takes no
		// stream.
		this.is = is;
	}

	/**
	 * 
	 * @param jarInputStreamFile
	 *            the <b>input file</b>
	 * @param jarFile
	 *            the output file
	 */
	public GZIPStreamDecompressor(File jarInputStreamFile, File jarFile,
			boolean compressionEnabled) {
		super(jarInputStreamFile, jarFile, compressionEnabled);
	}
	
	@Override
	public String toString() {
		return "GZIP stream decompressor; fileOut: " + fileOut;
	}
}
