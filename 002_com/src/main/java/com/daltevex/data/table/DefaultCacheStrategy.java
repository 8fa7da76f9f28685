/*
 * Declares a CacheStrategy with no members; TableModelCache keeps one instance in defaultStrategy.
 */
package com.daltevex.data.table;

class DefaultCacheStrategy implements CacheStrategy {
}
