/*
 * Declares a CacheStrategy with no members; TableModelCache keeps one instance in
 * alternateStrategy.
 */
package com.daltevex.data.table;

class AlternateCacheStrategy implements CacheStrategy {
}
