/*
 * Tells listeners whether the bounds changed, or the value and extent.
 */
package com.daltevex.range;

public enum ChangeType {

    MinMax, ValueExtent

}
