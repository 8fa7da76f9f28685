/*
 * Describes the "net" layer's version, built from the software version that this class's class
 * loader reports, and compares it with other interface versions. Each comparison casts the other
 * object's getVersion() result to InternalLayerVersion and orders the two with compareTo. Build
 * information is read from the network manifest.
 */
package sellatix.version;

import sellatix.launcher.CmsClassLoader;

public class NetInterfaceVersion extends AbstractInterfaceVersion {

  private InternalLayerVersion version;

    /**
     * Builds the NET layer version object from the software version
     * reported by the class loader that loaded this class.
     */
    public NetInterfaceVersion() {
        // The cast needs this class to be loaded by a CmsClassLoader; any other loader makes it
        // throw ClassCastException.
        CmsClassLoader ngrp = (CmsClassLoader) getClass().getClassLoader();
        version = new InternalLayerVersion("net",ngrp.getSwVersion());
    }

    public Object getVersion() {
        return version;
    }

    public IBuildInformation getBuildInformation(){
         return new BuildInformation();
    }

    public boolean isNewerThan(AbstractInterfaceVersion aVersion)
        throws InvalidScopeException {
        InternalLayerVersion theVersion = (InternalLayerVersion)aVersion.getVersion();
        return (version.compareTo(theVersion) > 0);
     }

    public boolean isSameVersionAs(AbstractInterfaceVersion aVersion)
        throws InvalidScopeException {
        InternalLayerVersion theVersion = (InternalLayerVersion)aVersion.getVersion();
        return (version.compareTo(theVersion) == 0);
    }

    public Compatibility getCompatibilityWith(AbstractInterfaceVersion aVersionOther) {
        Compatibility compatible = Compatibility.UNKNOWN;
        InternalLayerVersion theVersionOther = (InternalLayerVersion)aVersionOther.getVersion();
        // Equal or newer counts as compatible; an older version stays UNKNOWN rather than being
        // marked incompatible.
        if (version.compareTo(theVersionOther) >= 0) {
            compatible = Compatibility.COMPATIBLE;
        }
        return compatible;
    }

    private final class BuildInformation
        extends AbstractJarBuildInformation {

        public BuildInformation() {
            super(NETWORK_MANIFEST);
        }
    }
}
