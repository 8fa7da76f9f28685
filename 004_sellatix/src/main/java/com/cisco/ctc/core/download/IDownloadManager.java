/*
 * Contract for fetching jars by class loader, by explicit simple name or by URL. Each method
 * returns a transferer that writes to an output file and may report progress to a DownloadState.
 * createTransferer lets a caller wrap a stream it already holds.
 */
package com.cisco.ctc.core.download;

import sellatix.launcher.DownloadState;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.ctc.core.download.JarTransferEnum.Type;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface IDownloadManager {

	/**
	 * Equal to Long.MAX_VALUE, the largest long value.
	 */
	long CURRENT_AT_MAX_INDICATION = 0x7FFFFFFFFFFFFFFFL;
	ITransferer downloadCTCJar(String ctcAddress, ClassLoaderEnum cle,
			File outputFile, DownloadState dlState) throws IOException;

	ITransferer downloadCTCJar(String ctcAddress, NETypeEnum neType,
			ClassLoaderEnum cle, File outputFile, DownloadState dlState)
			throws IOException;

	ITransferer downloadExplicitJar(String ctcAddress, String jarSimpleName,
			File outputFile, DownloadState dlState) throws IOException;
	
	ITransferer downloadExplicitURL(URL urlToDownloadFrom,
			File outputFile, DownloadState dlState, Type type) throws IOException;
	
	ITransferer downloadExplicitURL(URL urlToDownloadFrom, File outputFile, DownloadState dlState)
	throws IOException;

	/**
	 * Wraps an already open stream without any HTTP request.
	 */
	ITransferer createTransferer(InputStream is, File outputFile,
			DownloadState dlState, Type type) throws IOException;
}
