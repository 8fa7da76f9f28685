package se.tortevio.basesupport.pojo.file;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A file of the server's file store with its content. */
public class FileContentWrapper extends FileWrapper {
    private final byte[] data;

    @JsonCreator
    public FileContentWrapper(@JsonProperty("type") FileType type, @JsonProperty("name") String name,
            @JsonProperty("contentType") String contentType, @JsonProperty("lastUpdate") Date lastUpdate,
            @JsonProperty("checksum") String checksum, @JsonProperty("data") byte[] data) {
        super(type, name, contentType, lastUpdate, checksum != null ? checksum : checksum(data));
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /** Hex MD5 of the data, or null without data. */
    public static String checksum(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
