package se.tortevio.basesupport.pojo.general;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SystemVersion {
    private final String version;
    private final String revision;

    @JsonCreator
    public SystemVersion(@JsonProperty("version") String version, @JsonProperty("revision") String revision) {
        this.version = version;
        this.revision = revision;
    }

    public String getVersion() { return version; }
    public String getRevision() { return revision; }
}
