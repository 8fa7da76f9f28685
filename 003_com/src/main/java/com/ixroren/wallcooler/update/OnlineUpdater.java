/*
 * Checks the online service for a newer version and fetches its update file into a local folder in
 * the background. start() replaces any running check with a thread that runs processUpdate for the
 * configured account. That request returns a ServiceRecord. If it offers a greater version, the
 * file's local size decides between reusing it and launching a throttled DownloadTask. checkTask
 * and activeDownload are the shared thread state that stop() ends.
 */
package com.ixroren.wallcooler.update;

import com.obmevel.core.protocol.messages.GetAvailableVersionRequest;
import com.obmevel.core.protocol.messages.UpdateInfoResponse;
import com.obmevel.service.ServiceRecord;
import com.obmevel.util.NumberFormatter;
import com.obmevel.util.Log;
import com.obmevel.util.VersionInfo;
import com.obmevel.util.task.Status;
import com.obmevel.util.concurrent.StartableThread;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.account.OnlineAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.httpclient.HttpMethod;

public class OnlineUpdater {

	/**
	 * Bytes read per chunk; also sets the per-chunk pause used to throttle downloads.
	 */
	private static final int BUFFER_SIZE = 10*1024; // 10 KBytes
	
	/**
	 * Set only when processUpdate finds a complete local file; stays null while a download is
	 * still running.
	 */
	private ServiceRecord updateInfo = null;
	
	public ServiceRecord getUpdateInfo() {
		return updateInfo;
	}
	
	/** The id this device is known by at the online service: the installation's logical name. */
	public String getClientId() {
		return WallCoolerConfig.getInstance().getLogicalName();
	}

	private StartableThread checkTask = null;

	/** Checks for a newer version in the background once the account is signed in. */
	public synchronized void start() {
		// Stopping first ends the previous check thread and any active download, so only one check
		// runs at a time.
		stop();
		final OnlineAccount account = WallCoolerConfig.getInstance().getAccountStore();
		checkTask = new StartableThread() {
			@Override
			public void execute() {
				processUpdate(account);
			}
		};
		checkTask.launch();
	}

	/** Stops the version check and any download in progress. */
	public synchronized void stop() {
		if (checkTask != null) {
			checkTask.shutdown();
			checkTask = null;
		}
		// activeDownload is not cleared here; startDownload relies on isRunning() instead.
		if (activeDownload != null) {
			activeDownload.shutdown();
		}
	}

	/**
	 * At 100000 bytes/s each 10240-byte chunk is followed by 10240*1000/100000 = 102 ms of sleep;
	 * -1 means any non-empty body counts as success.
	 */
	public boolean downloadHelpFile() {
		boolean success = false;
		try {
			success = downloadFile(new URL("http://downloads.example/help/help-new.xml"), new File(
							WallCoolerConfig.getInstance().getDefaultDir() + "help-new.xml"), 100000, -1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
		
	}
	
	public void processUpdate(OnlineAccount account) {
		ServiceRecord info = fetchUpdateInfo(account);
		String downloadFolder = getDownloadDir();
		if (info != null && downloadFolder != null) {
			String currVersion = getCurrentVersion();
			// An equal or older offered version leaves everything untouched.
			if (VersionInfo.isGreaterThan(info.getDvs(), currVersion)) {
				NumberFormatter fmt = new NumberFormatter();
				File updateDest = resolveDownloadFile(downloadFolder, info.getFileName());
				// null means the name resolved outside the download folder or could not be
				// canonicalised.
				if (updateDest == null) {
					Log.debug("[OnlineUpdater] Invalid update file name: " + info.getFileName());
				}
				else if (updateDest.length() == info.getDsz()) {
					// Download already exists with valid size.
					updateInfo = info;
					updateInfo.setLcf(updateDest.getAbsolutePath());
					Log.debug("[OnlineUpdater] Local File OK : " + updateDest.getAbsolutePath() + " (" + fmt.format(updateDest.length()) + ")");
				}
				else {
					// A missing file has length 0, so it is logged as 0/size and downloaded.
					Log.debug("[OnlineUpdater] Local File Incomplete (" + fmt.format(updateDest.length()) + "/" + fmt.format(info.getDsz()) + ")");
					// Returns once the background task is launched, so updateInfo remains unset
					// for this run.
					downloadUpdate(info);
				}
			}
		}
		
	}
	
	private String getCurrentVersion() {
		return WallCoolerConfig.getInstance().getVersionInfo().getVersion();
	}
	
	private String getDownloadDir() {
		return "./downloads";
	}
	
	/**
	 * The separator check rejects near matches. For example, "../downloads2/f" canonicalises to
	 * ".../downloads2/f", which does not start with ".../downloads/", so null is returned.
	 */
	private File resolveDownloadFile(String downloadFolder, String fileName) {
		File base = new File(downloadFolder);
		File dest = new File(downloadFolder + "/" + fileName);
		try {
			String basePath = base.getCanonicalPath();
			if (!dest.getCanonicalPath().startsWith(basePath + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return dest;
	}
	
	/**
	 * Returns null when there is no account or the request status is not OK.
	 */
	private ServiceRecord fetchUpdateInfo(OnlineAccount account) {
		Log.debug("[OnlineUpdater] GetAvailableVersion");
		Status task = new Status();
		ServiceRecord updateInfo = null;
		if (account != null) {
			GetAvailableVersionRequest req = new GetAvailableVersionRequest();
			UpdateInfoResponse res = new UpdateInfoResponse();
			req.setCrtv(getCurrentVersion());
			account.sendAccountRequest(task, req, res);
			if (task.isOk()) {
				updateInfo = res.getUpdateInfo();
			}
			else {
				Log.debug("[OnlineUpdater] GetAvailableVersion failed: " + task.toString());
			}
		}
		if (updateInfo != null)
			updateInfo.logInfo("[OnlineUpdater] ServiceRecord");
		return updateInfo;
	}
	
	private boolean downloadUpdate(ServiceRecord info) {
		boolean success = false;
		try {
			// The same containment check as processUpdate; Dmb is passed as the speed limit and
			// Dsz as the expected size.
			File dest = resolveDownloadFile("" + getDownloadDir(), info.getFileName());
			if (dest != null) {
				// true means the task was launched, not that the file arrived.
				success = startDownload(new URL(info.getUrl()), dest, info.getDmb(), info.getDsz());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	public boolean downloadFile(URL url, File dest, int speedLimit, int expectedSize) {
		boolean success = false;
		InputStream in = null;
		OutputStream out = null;
		// Integer division, so speedLimit must not be zero. For example, 50000 bytes/s gives
		// 10240*1000/50000 = 204 ms per chunk.
		int sleepTime = BUFFER_SIZE * 1000 / speedLimit;
		Status task = new Status();
		HttpMethod response = WallCoolerConfig.getInstance().getNetConfig().executeRequest(task,
				url.getHost(), url.getPort(), url.getPath(),
				null, null, false, false, false, null, 5000);
		if (task.isOk()) {
			try {
				File destDir = new File(dest.getParent());
				destDir.mkdirs();
				
				// FileOutputStream truncates any partial file, so a download always restarts from
				// byte zero.
				out = new FileOutputStream(dest);
				in = response.getResponseBodyAsStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				int totalBytes = 0;
				int chunk = 0;
				int prec = 0;
				NumberFormatter fmt = new NumberFormatter();
				Log.debug("[OnlineUpdater] download Started: " + dest.getAbsolutePath());
				while ((chunk = in.read(buffer)) > 0) {
					out.write(buffer, 0, chunk);
					totalBytes += chunk;
					if (expectedSize > 0) {
						// Progress in tenths: with 1,000,000 expected bytes the first log comes
						// after 102,400 bytes, then roughly every 10%.
						int tmpPerc = totalBytes * 10 / expectedSize;
						if (tmpPerc > prec) {
							prec = tmpPerc;
							Log.debug("[OnlineUpdater] download " + fmt.format(totalBytes) + "/" + fmt.format(expectedSize) + " OK");
						}
					}
					Log.sleep(sleepTime);
				}
				// With a known size, only an exact byte match succeeds; otherwise any data at all
				// is enough.
				if (expectedSize > 0)
					success = totalBytes == expectedSize;
				else
					success = totalBytes > 0;
				Log.debug("[OnlineUpdater] download Finished (" + fmt.format(totalBytes) + ")" + ( (success) ? "OK" : "Failed"));
				
			} catch (IOException e) {
				e.printStackTrace();
				Log.debug("[OnlineUpdater] download Failed: " + e.getMessage());
			}
		}
		else {
			Log.debug("[OnlineUpdater] download Failed: " + task.getErrorMessage());
		}
		// Cleanup runs on every path; close failures are ignored.
		if (response != null) {
			response.releaseConnection();
		}
		if (in != null) {
			try {
				in.close();
			}
			catch (IOException e) {
				
			}
		}
		if (out != null) {
			try {
				out.close();
			}
			catch (IOException e) {
				
			}
		}
		return success;
	}
	
	private DownloadTask activeDownload = null;

	/**
	 * Runs downloadFile on its own thread; the boolean result is discarded.
	 */
	class DownloadTask extends StartableThread {
		private URL url = null;
		private File file = null;
		private int throttle = 0;
		private int expectedLength = 0;

		public DownloadTask(URL url, File file, int throttle, int expectedLength) {
			this.url = url;
			this.file = file;
			this.throttle = throttle;
			this.expectedLength = expectedLength;
		}
		
		@Override
		public void execute() {
			downloadFile(url, file, throttle, expectedLength);
		}
		
	}
	
	public boolean startDownload(URL url, File file, int throttle, int expectedLength) {
		boolean success = false;
		// Refuses with false while another download is still running, so at most one task
		// downloads at a time.
		if (activeDownload == null || !activeDownload.isRunning()) {
			activeDownload = new DownloadTask(url, file, throttle, expectedLength);
			activeDownload.launch();
			success = true;
		}
		return success;
	}
}
