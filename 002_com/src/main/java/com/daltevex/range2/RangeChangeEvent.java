/*
 * Carries no data; receivers learn only that a range changed and must query the range itself.
 */
package com.daltevex.range2;

public class RangeChangeEvent {
    
    public RangeChangeEvent() {
    }

}
