/*
 * Opens a fresh journal segment for a store and appends transaction packets to it. The constructor
 * builds a JournalReplayer only to find the journal directory and its last transaction, may clear
 * that directory, renames a base copy named after the store to its transaction id, and copies the
 * store as a new base when the journal lags behind it. It then creates the .odr file named after
 * the store's current transaction. onPacket appends to that file, and onClose syncs and closes it.
 */
package com.fenvedex.core;

	/**
	 * Journal listener: appends transaction packets to the current
	 * .odr file and keeps a base .odb copy for later replay.
	 */
	public final class JournalWriter implements ChannelListener {
		
		private final QueryHandlerFactory factory;
		private final ArchiveLocation dataFile;
		private final ArchiveLocation activeFile;
		private final FileOutput writer;

		private final boolean flushOnWrite;
		private final boolean syncOnWrite;

		public JournalWriter(Store oldStore, Config config, QueryHandlerFactory factory, int level) {
			
			this.syncOnWrite = config.syncOnWrite;
			this.flushOnWrite = config.flushOnWrite;
			this.factory = factory;

			final JournalReplayer replay = new JournalReplayer(oldStore.getSource(), config, factory);
			final ArchiveLocation jdir = replay.getJournalFile();
			// Level 2 discards all existing journal files first; any other level keeps them.
			if (level == 2) {
				jdir.clear();
			}
			jdir.mkdirs();
			
			// update old base version (if any)
			final ArchiveLocation oldBase = jdir.resolve(oldStore.getSource().getName());
			// A base named after the store becomes "<txn>.odb", the txn being read from the copy
			// itself, so that JournalReplayer can pair it with the .odr of the same start
			// transaction.
			if (oldBase.exists()) {
				Store store_ = Store.open(oldStore.getConfig(), this.factory, oldBase.getPath(), 3);
				long txn = store_.getTxnId();
				store_.close();
			
				oldBase.rename(txn + ".odb");
			}
			
			// check base version
			long odbTxn = oldStore.getTxnId();
			// Example: the journal ends at txn 40 and the store is at 45, so the store is copied
			// to "45.odb" as the base for the new "45.odr". An empty journal reports 0, so any
			// positive store txn gets a copy.
			if (replay.getLastTxn() < odbTxn) { // if journal is older
				oldStore.getSource().copyTo(oldStore.getConfig(), jdir.resolve(odbTxn + ".odb"));
			}

			// create current odr file
			this.dataFile = new ArchiveLocation(jdir.getPath(), odbTxn + ".odr");
			this.dataFile.open(2, true);
			this.writer = new FileOutput(dataFile, 64 << 10);
			this.activeFile = (ArchiveLocation)jdir.child("active");
			activeFile.open(2).close();
		}
		
		public boolean isWriteThrough() {
			return flushOnWrite;
		}

		public boolean isFlushOnCommit() {
			return flushOnWrite;
		}

		public boolean isSyncOnCommit() {
			return syncOnWrite;
		}

		public void onPacket(byte[] bytes, RuntimeException ex) {
			// In flushOnWrite mode every packet is written; otherwise only packets whose operation
			// byte (offset 4, after the magic) marks them journaled. Each write is flushed at
			// once, and syncOnWrite adds a disk sync.
			if (flushOnWrite || FileHeader.isJournaled(bytes[4])) {
				writer.write(bytes);
				writer.flush();
				if (syncOnWrite) {
					dataFile.sync();
				}
			}
		}
		
		public void onClose() {
			dataFile.sync();
			dataFile.close();
		}
		
		public void onReset() {
			activeFile.clear();
		}
	}
