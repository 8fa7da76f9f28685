/*
 * Abstract base for bundles whose entries subclasses supply as key–object pairs.
 */
package com.daltevex.settings;

import java.util.ListResourceBundle;

public abstract class ResourceBundleBase extends ListResourceBundle {
}
