package se.tortevio.basesupport.pojo.file;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Describes a file in the server's file store, without its content. */
public class FileWrapper {
    private final FileType type;
    private final String name;
    private final String contentType;
    private final Date lastUpdate;
    private final String checksum;

    public FileWrapper(FileType type, String name, String contentType) {
        this(type, name, contentType, null, null);
    }

    @JsonCreator
    public FileWrapper(@JsonProperty("type") FileType type, @JsonProperty("name") String name,
            @JsonProperty("contentType") String contentType, @JsonProperty("lastUpdate") Date lastUpdate,
            @JsonProperty("checksum") String checksum) {
        this.type = type;
        this.name = name;
        this.contentType = contentType;
        this.lastUpdate = lastUpdate;
        this.checksum = checksum;
    }

    public FileType getType() { return type; }
    public String getName() { return name; }
    public String getContentType() { return contentType; }
    public Date getLastUpdate() { return lastUpdate; }
    public String getChecksum() { return checksum; }

    /** Files are the same when type and name are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof FileWrapper && ((FileWrapper) o).type == type && java.util.Objects.equals(((FileWrapper) o).name, name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, name);
    }

    @Override
    public String toString() {
        return type + ":" + name;
    }
}
