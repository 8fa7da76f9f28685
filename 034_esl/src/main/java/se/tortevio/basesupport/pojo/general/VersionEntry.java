package se.tortevio.basesupport.pojo.general;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Version of one module (jar). */
public class VersionEntry {
    private final String module;
    private final String version;

    @JsonCreator
    public VersionEntry(@JsonProperty("module") String module, @JsonProperty("version") String version) {
        this.module = module;
        this.version = version;
    }

    public String getModule() { return module; }
    public String getVersion() { return version; }
}
