/*
 * Single-method contract that maps a pair of int indices to one int.
 */
package com.jidesoft.grid;

public interface IndexMapper {
    int convertIndex(int mappedIndex, int modelIndex);
}
