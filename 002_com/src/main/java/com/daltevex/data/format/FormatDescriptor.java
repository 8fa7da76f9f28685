/*
 * Empty abstract base; subclasses implement every DataSourceFactory method themselves.
 */
package com.daltevex.data.format;

public abstract class FormatDescriptor implements DataSourceFactory {
}
