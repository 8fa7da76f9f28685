/*
 * Abstract base for Store implementations; it adds no members, leaving every Store method to
 * subclasses.
 */
package com.daltevex.settings.store;

public abstract class AbstractStore implements Store {
}
