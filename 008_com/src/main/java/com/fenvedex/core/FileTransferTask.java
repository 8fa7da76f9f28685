/*
 * Runs a task that streams an archive file over a Connection as packets. When the connection has a
 * result, the task's final status is sent to it, and the connection is closed in every case.
 * prepare pushes the file in 4 KB data packets, each tagged with the given tag and directory. It
 * reports progress through print, which sends text packets over the same connection.
 */
package com.fenvedex.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileTransferTask extends ThreadTask {
	
	private final Connection connection;
	
	FileTransferTask(Connection connection) {
		super();
		this.connection = connection;
	}
	
	@Override
	public ArchiveLocation getArchive() {
		return connection.getDatabase().getArchive();
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			// Statuses other than -1, 2 and 3 send nothing, and closeConnection runs even if
			// super.run throws.
			if (connection.getResult() != null) {
				// Report the final status of the task
				switch (getStatus()) {
				case -1:
					connection.sendError(34, getMessage());
					break;
				case 2:
					connection.sendStatus(0, 0);
					break;
				case 3: 
					connection.sendStatus(1, 0);
					break;
				}
			}
			connection.closeConnection();
		}
	}
	
    /**
	 * Sends to the channel a logging text 
	*/
	@Override
	public void print(String text) {
		connection.beginPacket(2, 0);
		connection.getWriter().writeString(text);
		connection.endPacket();
	}
	
	@Override
	public void printLine(String text) {
		print(text + ByteWriter.NEWLINE);
	}
	
	@Override
	public void prepare(TaskTarget target, String tag, String dir, ArchiveLocation archive) throws IOException {
		final byte[] buffer = new byte[4096];
		long size = 0L, bytesPrinted = 0L;
		final long expectedSize = archive.getSize();
		
		final InputStream stream = new FileInputStream(archive.getPath());
		try {
			for (int bytes; (bytes = stream.read(buffer)) != -1;) {
				// Store the buffer inside the packet
				connection.beginPacket(6, 0);
				final PacketWriter writer = connection.getWriter();
				writer.writeString(tag);
				writer.writeString(dir);
				writer.writeBytes(buffer, bytes);
				connection.endPacket();
				
				size += bytes;
				target.update();
				
				// Update user: a dot per 20MB, the size every 50 dots
				final long printProgress = size / 20971520L;
				if (printProgress > bytesPrinted) {
					bytesPrinted = printProgress;
					print(".");
					if (printProgress % 50L == 0) {
						printLine(" " + StringHelper.humanSize(size));
					}
				} 
			}
			// Reports the archive's own stated size, not the byte count summed in the loop.
			printLine(" " + StringHelper.humanSize(expectedSize) + " transfered.");
		} finally {
			stream.close();
		}
	}
}
