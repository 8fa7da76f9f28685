package com.branerix.install.base;

import java.util.Properties;

/**
 * Map of an install unit's properties: installer variable name to the property name the unit's
 * setup reads.
 */
public abstract class BaseProperties
{
    public abstract Properties getPropertiesMap();
}
