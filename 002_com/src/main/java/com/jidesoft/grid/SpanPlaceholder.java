package com.jidesoft.grid;

/**
 * SpanPlaceholder is an empty marker object.
 */
class SpanPlaceholder {
}
