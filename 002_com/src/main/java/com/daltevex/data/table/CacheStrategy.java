/*
 * Declares an empty type that TableModelCache uses for its default and alternate strategy fields.
 */
package com.daltevex.data.table;

interface CacheStrategy {
}
