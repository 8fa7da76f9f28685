package de.garnetec.keytool.managedownloadkey.checkdownloadkey;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.tools.Annex1BFileFilter;
import de.ixsavio.tools.inspection.PeriodicalInspection;
import de.ixsavio.tools.inspection.PeriodicalInspectionIf;
import de.ixsavio.tools.inspection.PeriodicalInspectionInformerIf;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * Watches the download folders (download identifiers) of the known keys and archives and tells
 * its informers the full names of download files that appeared or vanished there.
 */
public class CheckDownloadkey implements PeriodicalInspectionIf, PeriodicalInspectionInformerIf {

	private static final String[] APPENDIXES = { ".DDD", ".A1B", ".C1B", ".V1B", ".TGD", ".ESM" };

	/** watched folders, without trailing backslash */
	private final LinkedHashSet folders = new LinkedHashSet();
	private final LinkedList informers = new LinkedList();
	private final PeriodicalInspection inspection = new PeriodicalInspection(this);
	private long lastNewItemsTime = Long.MIN_VALUE;
	private long lastRemovedItemsTime = Long.MIN_VALUE;

	/**
	 * @param folders folders to watch from the start
	 */
	public CheckDownloadkey(String[] folders) {
		for (int i = 0; i < folders.length; i++) {
			this.folders.add(folders[i]);
		}
		inspection.addInformer(this);
		Thread thread = new Thread(inspection, "KeyTools - Inspection CheckDLK");
		thread.setDaemon(true);
		thread.start();
	}

	/** A key has its download, quick-check and card-download folders; an archive has its one folder. */
	private static String[] identifiers(DownloadDataIf downloadData) {
		return downloadData.isArchiveFolder() ? new String[] { downloadData.getDownloadIdentifier() }
				: downloadData.getDownloadIdentifierArray();
	}

	/** Starts watching the download folders of these keys (DownloadDataIf). */
	public void addDrives(Collection drives) {
		synchronized (folders) {
			for (Iterator it = drives.iterator(); it.hasNext();) {
				String[] identifiers = identifiers((DownloadDataIf) it.next());
				for (int i = 0; i < identifiers.length; i++) {
					if (identifiers[i].length() > 0) {
						folders.add(identifiers[i]);
					}
				}
			}
		}
	}

	/** Stops watching the download folders of these keys (DownloadDataIf). */
	public void removeDrives(Collection drives) {
		synchronized (folders) {
			for (Iterator it = drives.iterator(); it.hasNext();) {
				String[] identifiers = identifiers((DownloadDataIf) it.next());
				for (int i = 0; i < identifiers.length; i++) {
					folders.remove(identifiers[i]);
				}
			}
		}
	}

	public void addInformer(CheckDownloadkeyInformerIf informer) {
		synchronized (informers) {
			informers.add(informer);
		}
	}

	/** @return the download files now present in the watched folders, as folder + "\\" + name */
	@Override
	public String[] getItems() {
		Object[] watched;
		synchronized (folders) {
			watched = folders.toArray();
		}
		ArrayList items = new ArrayList();
		for (int i = 0; i < watched.length; i++) {
			String folder = (String) watched[i];
			File[] files = new File(folder + "\\").listFiles();
			String prefix = "";
			if (File.separatorChar != '\\') {
				// where '\' separates no folders, the program's Windows paths are file names: the
				// folder's files are the names in its parent that begin with the folder's name and '\'
				prefix = new File(folder).getName() + "\\";
				files = new File(folder).getAbsoluteFile().getParentFile().listFiles();
			} else if (files == null) {
				files = new File(folder).listFiles();
			}
			if (files == null) {
				continue;
			}
			for (int j = 0; j < files.length; j++) {
				String name = files[j].getName();
				if (files[j].isFile() && name.startsWith(prefix) && name.indexOf('\\', prefix.length()) == -1
						&& new Annex1BFileFilter(new String[0], APPENDIXES).accept(files[j])) {
					items.add(folder + "\\" + name.substring(prefix.length()));
				}
			}
		}
		return (String[]) items.toArray(new String[items.size()]);
	}

	@Override
	public synchronized void newItemsAvailable() {
		long updateStart = System.currentTimeMillis();
		String[] newItems = inspection.getNewItems(lastNewItemsTime);
		lastNewItemsTime = updateStart;
		if (newItems.length > 0) {
			for (Iterator it = copyInformers().iterator(); it.hasNext();) {
				((CheckDownloadkeyInformerIf) it.next()).newDownloadFilesAvailable(newItems);
			}
		}
	}

	@Override
	public synchronized void removedItemsAvailable() {
		long updateStart = System.currentTimeMillis();
		String[] removedItems = inspection.getRemovedItems(lastRemovedItemsTime);
		lastRemovedItemsTime = updateStart;
		if (removedItems.length > 0) {
			for (Iterator it = copyInformers().iterator(); it.hasNext();) {
				((CheckDownloadkeyInformerIf) it.next()).removedDownloadFilesAvailable(removedItems);
			}
		}
	}

	private ArrayList copyInformers() {
		synchronized (informers) {
			return new ArrayList(informers);
		}
	}
}
