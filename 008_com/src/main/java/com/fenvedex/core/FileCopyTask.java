package com.fenvedex.core;

import java.io.File;
import java.nio.file.Path;

/**
 * Task that sends the user name, the target and the file map to the server
 * and writes the file chunks that the server sends back to local files
 */
public final class FileCopyTask extends BaseTask {

    private String userName;
    private final String target;
    private final ObjectMap fileMap;
    private final ClientConnection channel;
    private final ObjectMap openFiles = new ObjectMap(11, 0.5f);
    
    /**
     * Constructs the task by setting its fields
     */
    FileCopyTask(PooledConnection connection, String target, ObjectMap fileMap) {
        // userName is captured once at construction and sent as the first request field.
        this.userName = connection.getName();
        this.target = target;
        this.fileMap = fileMap;

        channel = new ClientConnection(connection);
        channel.connect(1);
    }

    @Override
    public void run() {
        try {
            setState(1);
            channel.start(34);

            ByteWriter writer = channel.request();
            writer.writeString(userName);
            writer.writeString(target);

            // Additional parameters
            writeFileMap(writer);
            
            channel.finish();

            processCommands(channel.send());
            
        } catch (UserException e) {
            // A stop request is recorded as state 3 and the exception is still rethrown to the
            // caller.
            if (ErrorMessages.toolStopped.matches(e)) {
                setState(3);
            }
            throw e;

        } catch (Throwable t) {
            // Any other failure is logged and swallowed, leaving the task in state -1.
            setState(-1);
            logError(t);

        } finally {
            // Every location opened by writeChunk is released here on success, cancel or failure,
            // before the final state is set.
            ArchiveLocation[] locations = new ArchiveLocation[openFiles.size()];
            openFiles.toArray(locations);
            for (ArchiveLocation location : locations) {
                location.release();
            }
            // State 2 is set only if no earlier branch moved the task out of its active state.
            if (isActive()) {
                setState(2);
            }
            cleanup();
        }
    }
    
    /**
     * Writes the files map (name to location) to a byte writer 
     * 
     * @param writer
     */
    private void writeFileMap(ByteWriter writer) {
        int size = fileMap != null ? fileMap.size() : 0;
        writer.writeVarInt(size);
        if (size > 0) {
            ObjectMap.Entry[] entries = new ObjectMap.Entry[size];
            fileMap.toEntryArray(entries);
            // The entry array is sized from fileMap.size(), so the map must not change between the
            // size read and toEntryArray.
            for (ObjectMap.Entry entry : entries) {
                String key = (String) entry.key;
                Object value = entry.value;
                // File values go out as a fixed placeholder string; any other value must already
                // be a String or the cast below throws.
                if (value instanceof File) {
                    value = "< file>";  // $NON-NLS-1$
                }
                writer.writeString(key);
                writer.writeString((String) value);
            }
        }
    }

    /**
     * Processes reply from server (which is actually a command generated from the server to the client)
     * 
     * @param code the first server command, the reply to the request
     * @throws InterruptedException if cancelled
     */
    private void processCommands(int code) throws InterruptedException {
        while (true) {
            
            // Each send returns the next server command; the loop runs until an unknown code ends
            // it.
            switch (code) {

                // Cancel
                case 1:
                    throw new InterruptedException();

                case 2:
                    prepare(channel.reader().readString());
                    break;

                // Write a chunk
                case 6:
                    writeChunk();
                    break;

                // Finished
                default:
                    return;
            }
            code = channel.send();
        }
    }

    private void writeChunk() {
        ByteReader reader = channel.reader();

        // Read name, path and block
        String name = reader.readString();
        String path = reader.readString();
        byte[] block = reader.readBytes();

        // Find or create location
        String absolutePath = name + "***" + path;  // $NON-NLS-1$
        ArchiveLocation location = (ArchiveLocation) openFiles.get(absolutePath); 
        if (location == null) {
            // The server must send a name present in fileMap whose value is a File; otherwise this
            // cast or the toPath call fails.
            File file = (File) fileMap.get(name);
            Path base = file.toPath().toAbsolutePath().normalize();
            // Rejects a server-supplied path that normalizes to somewhere outside the mapped base
            // directory, such as one climbing out with "..".
            if (!base.resolve(path).normalize().startsWith(base)) {
                throw new IllegalStateException("Invalid path: " + path);  // $NON-NLS-1$
            }
            location = new ArchiveLocation(file.getPath(), path);
            location.getOutput().open();
            location.setState(2);
            openFiles.put(absolutePath, location);
        }

        // Copy the data
        location.write(block, location.getPosition(), block.length);
    }

    /**
     * Aborts execution
     */
    @Override
    public void abort() {
        if (channel != null) {
            channel.cancel(35);
        }
    }

    @Override
    public String toString() {
        return "<" + describe() + "> " + target;  // $NON-NLS-1$
    }
}
