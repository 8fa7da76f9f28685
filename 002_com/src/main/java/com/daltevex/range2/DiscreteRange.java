/*
 * Adds a setter for the number of discrete values to Range.
 */
package com.daltevex.range2;

public interface DiscreteRange extends Range {

    public void setCount(int count);

}
