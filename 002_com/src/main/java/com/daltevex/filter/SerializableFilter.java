package com.daltevex.filter;

import java.io.Serializable;

/**
 * A serializable filter can be serialized, and read to recreate the filter.
 */
public interface SerializableFilter extends Filter, Serializable {
}
