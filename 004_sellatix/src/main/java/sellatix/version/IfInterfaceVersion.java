package sellatix.version;

import sellatix.launcher.CmsClassLoader;

/**
 * The interface version of the IF (interface) layer: the software version of the IF class loader
 * it was loaded by. The core class-loader manager loads it by name (sellatix.version.
 * IfInterfaceVersion) from a freshly built IF class loader to check it against the launcher.
 */
public class IfInterfaceVersion extends AbstractInterfaceVersion {

    private InternalLayerVersion version;

    public IfInterfaceVersion() {
        // Like NetInterfaceVersion: this class must come from the IF jar's CmsClassLoader.
        CmsClassLoader ngrp = (CmsClassLoader) getClass().getClassLoader();
        version = new InternalLayerVersion(InternalLayerVersion.IF, ngrp.getSwVersion());
    }

    public Object getVersion() {
        return version;
    }

    public IBuildInformation getBuildInformation() {
        return new BuildInformation();
    }

    public boolean isNewerThan(AbstractInterfaceVersion aVersion)
        throws InvalidScopeException {
        InternalLayerVersion theVersion = (InternalLayerVersion) aVersion.getVersion();
        return (version.compareTo(theVersion) > 0);
    }

    public boolean isSameVersionAs(AbstractInterfaceVersion aVersion)
        throws InvalidScopeException {
        InternalLayerVersion theVersion = (InternalLayerVersion) aVersion.getVersion();
        return (version.compareTo(theVersion) == 0);
    }

    public Compatibility getCompatibilityWith(AbstractInterfaceVersion aVersionOther) {
        Compatibility compatible = Compatibility.UNKNOWN;
        InternalLayerVersion theVersionOther = (InternalLayerVersion) aVersionOther.getVersion();
        if (version.compareTo(theVersionOther) >= 0) {
            compatible = Compatibility.COMPATIBLE;
        }
        return compatible;
    }

    private final class BuildInformation extends AbstractJarBuildInformation {

        public BuildInformation() {
            super(INTERFACE_MANIFEST);
        }
    }
}
