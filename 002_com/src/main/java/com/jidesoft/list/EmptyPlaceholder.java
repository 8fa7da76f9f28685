/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jidesoft.list;

class EmptyPlaceholder {
}
