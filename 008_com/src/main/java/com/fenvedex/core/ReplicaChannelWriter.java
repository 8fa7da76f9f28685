package com.fenvedex.core;

/**
 * Installed on replicator socket channel. Records transaction packets
 * to packet list (until log replay completes).
 */
public final class ReplicaChannelWriter implements ChannelListener {
		
		private final ObjectOperations store;
		private final PacketChannel channel;
		/**
		 * Packets that arrive during journal replay are buffered here; null means packets go
		 * straight to the channel.
		 */
		private ObjectList pendingPackets = new ObjectList(10); // null if switched online
		
		public ReplicaChannelWriter(ObjectOperations store, PacketChannel channel, long from) {
			this.store = store;
			this.channel = channel;
			
			// current transaction of the store (negative if not available)
			long txn = this.store.count(this);
			// A negative transaction from the store means recording is disabled on the master.
			if (txn < 0) {
				throw ErrorMessages.recordingDisabledOnMaster.create();				
			} else if (from < txn) {
				replayJournal(from, txn);		// sends the journaled packets from the requested transaction
			} else {
				finishReplay(txn);
			}
			
			// The buffer is flushed and set to null under the same lock that onPacket uses, so no
			// packet is lost between the flush and the switch to direct sending.
			synchronized (this) {
				byte[][] packets = new byte[pendingPackets.size()][];
				pendingPackets.toArray(packets);
				for (byte[] packet : packets) {
					sendPacket(packet, packet.length);
				}
				pendingPackets = null;
			}
		}
		
		/**
		 * Loads the journal files of the committed transactions and sends their packets.
		 */
		private void replayJournal(long from, long to) {
			JournalReplayer jr = new JournalReplayer(new ArchiveLocation(store.getName()), store.getConfig(), QueryManager.FACTORY);
			// Fails when no journal covers the requested range.
			if (jr.seekRange(from, to)) {
				this.finishReplay(to);
				
				ByteReader source = jr.getReadBuffer(); // direct byte reader
				while (jr.readNext()) {
					sendPacket(source.getBytes(), source.getLength());
				}
			} else {
				throw ErrorMessages.replicaSyncFailed.create();
			}
		}

		/**
		 * Sends the replication request header to the channel.
		 */
		private void finishReplay(long txn) {
			// The txn argument is not used; only the request header with operation 61 is sent.
			channel.beginRequest(0, 61);
			channel.flush();
		}
		
		//			----------------  [CONFIG]  ------------------
		
		public boolean isWriteThrough() {
			return false;
		}

		public boolean isFlushOnCommit() {
			return false;
		}

		public boolean isSyncOnCommit() {
			return false;
		}

		public void onPacket(byte[] bytes, RuntimeException ex) {
			// Only journaled packets without an error are forwarded; done() is called for all
			// other packets and for forwarded ones, but not for buffered ones.
			if (FileHeader.isJournaled(bytes[4])  && ex == null) {
				
				boolean if_part = false;
				// Double-checked: the unlocked test avoids locking once the buffer has been set to
				// null.
				if (pendingPackets != null) {
					synchronized (this) {
						if (pendingPackets != null) {
							pendingPackets.add(bytes);
							if_part = true;
						}
					}
				}
				
				if (if_part) {
					return;
				}
				sendPacket(bytes, bytes.length);
			}
			
			channel.done();
		}
		
		private void sendPacket(byte[] bytes, int limit) {
			PacketWriter w = channel.getWriter();
			w.setPosition(0);
			w.writeBytes(bytes, 0, limit);
			channel.send();
		}
		
		public void onClose() {}
		public void onReset() {}
	}
