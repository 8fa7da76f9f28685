/*
 * Key for a cached bootstrap jar, identified only by a name built from the loader enum's
 * jarPrefix, the NE type and the version. equals and hashCode use that name alone. setVersion
 * rebuilds the name, so changing the version of a key already held in a hash-based collection
 * leaves it under its old hash.
 */
package com.cisco.ctc.core;

public class CtcBootstrapJar {
    private final ClassLoaderEnum clEnum;
    private final NETypeEnum neType;
    private Comparable version;
    private String name;

    public CtcBootstrapJar(ClassLoaderEnum clEnum, NETypeEnum neType, Comparable version) {
        this.clEnum = clEnum;
        this.neType = neType;
        this.version = version;

        initName();
    }

    private void initName() {
        StringBuilder sb = new StringBuilder(clEnum.jarPrefix);

        if (version != null) {
            // Core loaders ignore the NE type: SYSTEM with version v gives jarPrefix + "_" +
            // toString(v). A null version yields the bare jarPrefix with no underscore.
            NETypeEnum neTypeToUse = clEnum.isCore ? NETypeEnum.NE_DONT_CARE : neType;
            if (neTypeToUse != null && neTypeToUse != NETypeEnum.NE_DONT_CARE) {
                sb.append(neTypeToUse.fifteenType);
            }

            sb.append("_");
            sb.append(CoreVersionUtil.instance().toString(version));
        }
        name = sb.toString();
    }

    public boolean equals(Object that) {
        boolean retval = this == that;

        if (!retval && that instanceof CtcBootstrapJar) {
            CtcBootstrapJar cndnv = (CtcBootstrapJar)that;
            retval = name.equals(cndnv.name);
        }
        return retval;
    }

    public ClassLoaderEnum getClEnum() {
        return clEnum;
    }

    public NETypeEnum getNeType() {
        return neType;
    }

    public Comparable getVersion() {
        return version;
    }

    public void setVersion(Comparable v) {
        version = v;

        initName();
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
