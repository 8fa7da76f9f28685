/*
 * Singleton that fetches a jar from a network element over HTTP and wraps the response in a
 * decompressing transferer. A class loader's jar prefix, plus the NE type when one is given, forms
 * the jar names. Each transfer type is tried in preference order, requesting "/fs/<name>.<suffix>"
 * until one yields a transferer. An HTTP response error makes a type yield null, so the next type
 * is tried; other I/O errors stop the search. If a DownloadState is given, its maximum is rescaled
 * by the transferer's compression ratio and it is registered as an observer.
 */
package com.cisco.ctc.core.download;

import sellatix.launcher.CtcHttpRetriever;
import sellatix.launcher.DownloadState;
import sellatix.launcher.HttpResponseException;
import sellatix.util.KDebug;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.ctc.core.download.JarTransferEnum.Type;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class is responsible for downloading CTC core terminal components.
 */
public class DownloadManager implements IDownloadManager {
	
	/**
	 * Shared by every call; createTransferer asks it for the decompressor that matches the
	 * transfer type.
	 */
	private static final DecompressingTransfererFactory factory = DecompressingTransfererFactory
			.instance();

	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static final DownloadManager instance = new DownloadManager();

	private DownloadManager() {
	}

	public static DownloadManager instance() {
		return instance;
	}

	@Override
	public ITransferer downloadCTCJar(String ctcAddress, ClassLoaderEnum cle,
			File outputFile, DownloadState dlState) throws IOException {
		// With NE_DONT_CARE, both simple names built below are the bare prefix, and NE-typed
		// transfer types are skipped.
		return downloadCTCJar(ctcAddress, NETypeEnum.NE_DONT_CARE, cle,
				outputFile, dlState);
	}

	@Override
	public ITransferer downloadCTCJar(String ctcAddress, NETypeEnum neType,
			ClassLoaderEnum cle, File outputFile, DownloadState dlState)
			throws IOException {
		// If this is null, downloadExplicitJar falls back to JarTransferEnum.getPreferredTypes().
		Type[] preffered = cle.preferredDownloadTypes;
		String neJarSimpleName = createSimpleName(neType, cle);
		String jarSimpleName = createSimpleName(NETypeEnum.NE_DONT_CARE, cle);
		return downloadExplicitJar(ctcAddress, jarSimpleName, neJarSimpleName,
				outputFile, dlState, neType, preffered);
	}

	/**
	 * Gives the class loader's jar prefix, followed by the NE type's fifteenType unless the NE
	 * type is NE_DONT_CARE.
	 */
	private static String createSimpleName(NETypeEnum neType, ClassLoaderEnum cle) {
		StringBuilder sb = new StringBuilder(cle.jarPrefix);
		if (neType != NETypeEnum.NE_DONT_CARE) {
			sb.append(neType.fifteenType);
		}
		return sb.toString();
	}

	/**
	 * Creates the URL from the specified <code>address</code>
	 * address and the specified <code>simpleName</code>.
	 * 
	 * @param address the address from which the jar is downloaded
	 * @param simpleName the simple name of the jar, not including the type suffix
	 * @param type the type of the download
	 * @return the complete URL comprised of the address, simple name, and type suffix
	 * @throws MalformedURLException 
	 */
	private static URL createURL(String address, String simpleName, Type type) throws MalformedURLException {
		// For Type.NONE the suffix is empty, so the path ends in a bare '.' after the name.
		URL url = CtcHttpRetriever.makeUrl(address, "/fs/"
				+ simpleName + '.' + type.uriSuffix);
		// The logged URL is built from CoreConstants.GetActualAddress(address), while the returned
		// URL uses the address as passed.
		if (db.on())
			db.println("downloading from: "
					+ CtcHttpRetriever.makeUrl(CoreConstants.GetActualAddress(address),
							"/fs/" + simpleName + '.' + type.uriSuffix));
		return url;
	}

	@Override
	public ITransferer downloadExplicitJar(String ctcAddress,
			String jarSimpleName, File outputFile, DownloadState dlState)
			throws IOException {

		// Both names are the same and the NE type is NE_DONT_CARE, so GZIP_ONLY_WITH_NE_TYPE is
		// skipped in the core list. That leaves PACK200_AND_GZIP, GZIP_ONLY and JAR_NO_NETYPE,
		// tried in that order.
		return downloadExplicitJar(ctcAddress, jarSimpleName, jarSimpleName,
				outputFile, dlState, NETypeEnum.NE_DONT_CARE, JarTransferEnum
						.getCoreCompressionPreferredTypes());
	}

	private ITransferer downloadExplicitJar(String address,
			String jarSimpleName, String neJarSimpleName, File outputFile,
			DownloadState dlState, NETypeEnum neType, Type[] types)
			throws IOException {
		if (db.on())
			db.println("attempting download of " + jarSimpleName + '('
					+ neJarSimpleName + ')' + " to: "
					+ outputFile.getAbsolutePath() + " for ne type: " + neType);

		ITransferer transferer = null;
		Type[] typesToTry = types != null ? types : JarTransferEnum
				.getPreferredTypes();

		// Stops at the first non-null transferer; if every type yields null, the method returns
		// null.
		for (int i = 0; i < typesToTry.length && transferer == null; ++i) {
			transferer = downloadExplicitJarPerFormat(address, jarSimpleName,
					neJarSimpleName, outputFile, dlState, neType,
					typesToTry[i]);
			if (transferer != null && db.on())
				db.println("successful download to: "
						+ outputFile.getAbsolutePath());
		}
		return transferer;
	}

	public ITransferer downloadExplicitJarPerFormat(String address,
			String jarSimpleName, String neJarSimpleName, File outputFile,
			DownloadState dlState, NETypeEnum neType, Type type)
			throws IOException {
		ITransferer transferer = null;
		StreamDecompressor sd = null;
		String downloadName;
		// NE-typed formats need a real NE type; without one this format yields null, and the
		// caller moves on to the next type.
		if (type.neTypePartOfJarName) {
			if (neType == NETypeEnum.NE_DONT_CARE)
				return transferer;
			downloadName = neJarSimpleName;
		} else {
			downloadName = jarSimpleName;
		}

		if (db.on())
			db.println("trying jar xfer type: " + type + " w/ simple name: "
					+ downloadName);

		return downloadExplicitJarPerFormat(address, downloadName, outputFile, dlState, type);
	}

	public ITransferer downloadExplicitJarPerFormat(String address,
			String downloadName, File outputFile, DownloadState dlState,
			Type type)
			throws IOException {
		ITransferer transferer = null;
		StreamDecompressor sd = null;
		try {
			// A malformed URL is logged and rethrown, which ends the caller's loop over types.
			URL urlToDownloadFrom = createURL(address, downloadName, type);
			transferer = downloadExplicitURL(urlToDownloadFrom, outputFile, dlState, type);
		} catch (MalformedURLException e) {
			if (db.isFinestEnabled()) {
				db.println("got bad URL error: " + e);
				db.printStackTrace(e);
			}
			throw e;
		}
		return transferer;
	}
	
	
	@Override
	public ITransferer downloadExplicitURL(URL urlToDownloadFrom,
			File outputFile, DownloadState dlState, Type type) throws IOException {
		ITransferer transferer = null;
		try {
			// The stream is opened with dlState, then handed to the factory for the given type;
			// the factory may return null.
			transferer = createTransferer(CtcHttpRetriever
					.createTransferContentInputStream(urlToDownloadFrom,
							dlState), outputFile, dlState, type);
			if (db.on())
				db.println("created decompressor "
						+ (transferer == null ? "failed for URL: " + urlToDownloadFrom : ": "
								+ transferer.toString()) + " for xfertype: "
						+ type);
		} catch (HttpResponseException ignored) {
			// The HTTP error is only logged, so null is returned and the caller tries the next
			// format.
			if (db.isFinerEnabled()) {
				db.println("got HTTP error: " + ignored);
			}
		} catch (IOException e) {
			if (db.isFinestEnabled()) {
				db.println("got IO error: " + e);
				db.printStackTrace(e);
			}
			// Any other I/O failure propagates and stops the format search.
			throw e;
		}
		return transferer;
	}

	@Override
	public final ITransferer createTransferer(InputStream is, File outputFile,
			DownloadState dlState, Type type) throws IOException {
		ITransferer transferer = factory.createDecompressor(type,
				is, outputFile);

		// Progress tracking is optional; with no state, or no transferer, nothing is rescaled or
		// observed.
		if (dlState != null && transferer != null) {
			// The maximum is converted to expected output size, e.g. a maximum of 1000 with ratio
			// 2.5 becomes 2500; the cast truncates fractions.
			dlState.setMaximum((long) (dlState.getMaximum() * transferer
					.getEstimatedCompressionRatio()));
			transferer.addObserver(dlState);
		}
		return transferer;
	}

	@Override
	public ITransferer downloadExplicitURL(URL url, File outputFile,
			DownloadState dlState) throws IOException {
		// Type.NONE selects the no-decompression transfer for a raw URL.
		return downloadExplicitURL(url, outputFile, dlState, Type.NONE);
	}

	private static KDebug db = new KDebug("DownloadManager");
}
