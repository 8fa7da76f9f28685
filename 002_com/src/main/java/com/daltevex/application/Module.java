package com.daltevex.application;

import com.daltevex.license.License;

/**
 * Describes a named, versioned component with an optional License handler attached.
 */
public interface Module {

    /**
     * Returns the name
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the description.
     *
     * @return the description
     */
    String getDescription();

    String getVersionString();

    VersionNumber getVersion();

    void setHandler(final License handler);

    License getHandler();
}
