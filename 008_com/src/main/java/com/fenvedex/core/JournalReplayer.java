package com.fenvedex.core;

public final class JournalReplayer extends AbstractQuery {
	
	private final QueryHandlerFactory factory;

	private final DatabaseSource source;
	private final ArchiveLocation journalDir;		// the odr directory
	/**
	 * continues is set only after sorting, because it compares each file with the one before it in
	 * startTxn order.
	 */
	private final JournalFile[] journalFiles;		// sorted by startTxn
	
	private final ExpandableByteArray buffer;
	private final ByteReader readBuffer;
	
	private int cursor;							// index on journalFiles
	private JournalFile currentFile;
	private Store replayTarget;
	private FileInput reader;					// on odr file
	private ArchiveLocation openFile;			// the odr file currently open
	private long fromTxn;
	private long toTxn;
	
	public JournalReplayer(DatabaseSource source, Config config, QueryHandlerFactory factory) {
		super(config);
		
		this.buffer = new ExpandableByteArray();
		this.readBuffer = new ByteReader();
		this.source = source;
		this.factory = factory;
		this.journalDir = journalFile(source, config.databaseName);
		final ArchiveLocation[] files = journalDir.listFiles();
		final ObjectList list = new ObjectList(files.length);
		for (ArchiveLocation file : files) {
			// Empty files are skipped and files whose header or name cannot be read are dropped
			// silently.
			if (file.getSize() > 0 && file.getName().endsWith(".odr")) {
				try {
					list.add(new JournalFile(file));
				} catch (Exception ex) {
					// skip files that cannot be read
				}
			}
		}
		
		this.journalFiles = new JournalFile[list.size()];
		list.toArray(journalFiles);
		ArrayUtil.sort(journalFiles);
		
		// check association of consecutive files
		for (int i = 1; i < journalFiles.length; ++i) {
			// a file continues the previous one when it starts where the previous ends
			journalFiles[i].continues = journalFiles[i].startTxn == journalFiles[i - 1].endTxn;
		}
	}
	
	/**
	 * Returns the journal location for the given database source
	 * ("." places it next to the database file).
	 */
	public static ArchiveLocation journalFile(DatabaseSource source, String databaseName) {
		final String dir;
		// A database name of "." places the journal next to the database file; any other value is
		// used as the directory path.
		if (".".equals(databaseName)) {
			dir = source.getParent().getPath();
		} else {
			dir = databaseName;
		}
		
		final String name = (source.hasBase()) ? source.getBaseName() : source.getName();
		return new ArchiveLocation(dir, name + ".odr");
	}
	
	public ArchiveLocation getJournalFile() {
		return journalDir;
	}
	
	public long getLastTxn() {
		// Returns 0 when no journal file exists.
		return journalFiles.length > 0 ? journalFiles[journalFiles.length - 1].endTxn : 0;
	}
	
	public ByteReader getReadBuffer() {
		return readBuffer;
	}
	
	public ArchiveLocation restoreTo(long txn) {
		final Logger2 logger = environment.getLogger("store.file");
		ArchiveLocation dbFile = findFileFor(txn);
		if (dbFile == null) {
			return null;				// no log exist!
		}
		
		// The restored copy is named after the target transaction, for example 1200.odb.
		final ArchiveLocation target = new ArchiveLocation(source.getParent().getPath(), txn + ".odb"); // ignore base!
		dbFile.copyTo(environment, target);
		
		openReplica(target.getPath());
		logger.info("Replay started [target transaction: " + txn + "]");

		TransactionReplayer replayer = new TransactionReplayer(readBuffer, replayTarget, logger.getLevel() <= 100 ? logger : null);
		while (readNext()) {		// replay all commits
			if (!replayer.replayNext()) {
				logger.warn("Replaying stopped unexpectendly");
				break;
			}
		}
		replayTarget.close();
		release();
		
		logger.info("Databased restored to transaction " + txn);
		
		return target;
	}
	
	/**
	 * Scans journal files and selects a journal file that
	 * can be replayed to the specified target transaction.
	 */
	public ArchiveLocation findFileFor(long txn) {
		// Files are scanned from newest to oldest; a file without a base .odb copy is usable only
		// if it continues an earlier file that has one.
		for (cursor = journalFiles.length - 1; selectCurrent(); --cursor) {
			if (txn >= currentFile.startTxn) {
				if (currentFile.dbFile != null) {
					this.fromTxn = currentFile.startTxn;
					this.toTxn = txn;
					
					openCurrent();
					return currentFile.dbFile;

				} else if (currentFile.continues == false) {
					break;
				}
			}
		}
		
		return null;
	}
	
	public boolean seekRange(long fromTxn, long toTxn) {
		for (cursor = journalFiles.length - 1; selectCurrent(); --cursor) {
			if (fromTxn >= currentFile.startTxn) {
				// The range is accepted when it ends within this file or the file continues an
				// earlier one; otherwise the scan stops.
				if (toTxn <= currentFile.endTxn || currentFile.continues) {
					this.fromTxn = fromTxn;
					this.toTxn = toTxn;

					openCurrent();
					return true;
				} else {
					break;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * May read the next committed txn after the current transaction.
	 */
	public boolean readNext() {
		while (true) {
			// When the current file is exhausted the next file is opened and the replica is
			// reopened so replay goes on against the same target.
			if (reader != null && reader.isAtEnd()) { // select next file if exists
				++cursor;
				if (selectCurrent()) {
					if (replayTarget != null) {
						openReplica(replayTarget.getPath());
					}
					openCurrent();
					continue;
				} else {
					break;
				}
			}

			buffer.setPosition(0);
			// The 12-byte header holds the magic, operation code and payload size; a bad magic
			// ends reading.
			reader.read(12, buffer); // magic, operation and size
			byte[] bytes = buffer.getBytes();
			try {
				FileHeader.checkMagic(bytes, 0);
			} catch (UserException ue) {
				break;
			}
			final int size = ByteReader.readInt(bytes, 8);
			
			buffer.setPosition(12);
			reader.read(size, buffer);
			bytes = buffer.getBytes();
			// The transaction id is read at offset size of the buffer, which lies 12 bytes before
			// the end of the payload.
			final long txn = ByteReader.readLong(bytes, size);
			// Transactions up to fromTxn are skipped; the first one beyond toTxn stops reading.
			if (txn > fromTxn) {
				if (txn <= toTxn) {
					readBuffer.load(bytes, 12, size + 12);
					return true;
				} else {
					break;
				}
			}
		}
		
		return false;
	}

	public void release() {
		closeCurrent();
	}
	
	//			========================= Helpers =========================
	
	private boolean selectCurrent() {
		if (cursor < 0 || cursor >= journalFiles.length) {
			return false;
		} else {
			currentFile = journalFiles[cursor];
			return true;
		}
	}
	
	private void openCurrent() {
		closeCurrent();
		
		final ArchiveLocation file = currentFile.file;
		file.open(3);
		openFile = file;
		reader = new FileInput(file, 64 << 10);
	}
	
	private void closeCurrent() {
		if (openFile != null) {
			openFile.close();
			openFile = null;
		}
	}
	
	private void openReplica(String path) {
		if (replayTarget != null) {
			replayTarget.close();
		}
		replayTarget = Store.open(environment, factory, path, 3);
		replayTarget.setReadOnly(true);
		replayTarget.start();
	}
	
	//			===========  Inner class: JournalFile  ===========

	static final class JournalFile implements Comparable {

		final ArchiveLocation file;
		final ArchiveLocation dbFile;
		final long startTxn;	// from filename
		final long endTxn;		// stored in file
		boolean continues;		// sequential (by startTxn) and continuous
		
		JournalFile(ArchiveLocation location) {
			this.file = location;
			final String name = file.getName();
			InternalException.check(name.endsWith(".odr"));

			final String baseName = StringHelper.substring(name, name.length() - ".odr".length());
			// The file name without the .odr extension must be the start transaction number;
			// anything else throws and the constructor drops the file.
			this.startTxn = Long.parseLong(baseName);
			file.open(3);
			FileInput reader = new FileInput(file, 64);
			FileHeader.checkMagic(reader.readBytes(4), 0);
			// The end transaction is read from the last 12 bytes of the file.
			reader.seek(file.getSize() - 12);
			this.endTxn = reader.readLong();
			file.close();
			
			final ArchiveLocation candidate = file.getParent().resolve(baseName + ".odb");
			this.dbFile = candidate.exists() ? candidate : null;
		}
		
		public int compareTo(Object other) {
			final long otherStartTxn = ((JournalFile)other).startTxn;
			
			return startTxn < otherStartTxn ? -1 : startTxn > otherStartTxn ? +1 : 0;
		}
	}
}
