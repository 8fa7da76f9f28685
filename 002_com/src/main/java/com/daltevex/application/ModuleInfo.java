/*
 * Holds a module's descriptive data and version in final fields, plus one mutable License handler
 * that callers attach after construction. The String-version constructor parses into a Version
 * before it delegates to the main constructor.
 */
package com.daltevex.application;

import com.daltevex.license.License;

public class ModuleInfo implements Module {

    private final String name;
    private final String description;
    private final Class moduleClass;
    private final String helpPath;
    private final VersionNumber version;
    /**
     * The only mutable field; it stays null until setHandler is called.
     */
    private License handler;

    public ModuleInfo(String name, String description, VersionNumber version, Class moduleClass, String helpPath) {
        this.name = name;
        this.description = description;
        this.moduleClass = moduleClass;
        this.helpPath = helpPath;
        this.version = version;
    }

    public ModuleInfo(final String name, final String description, final String version, final Class moduleClass, final String helpPath) {
        // Parses the string with moduleClass's package as the build fallback, so moduleClass must
        // be non-null; "1.2" with no package implementation version becomes 1.2.0.
        this(name, description, new Version(version, moduleClass.getPackage()), moduleClass, helpPath);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }


    public VersionNumber getVersion() {
        return version;
    }

    public String getVersionString() {
        return version.toString();
    }

    public String toString() {
        return name;
    }

    public License getHandler() {
        return handler;
    }

    public void setHandler(final License handler) {
        this.handler = handler;
    }
}
