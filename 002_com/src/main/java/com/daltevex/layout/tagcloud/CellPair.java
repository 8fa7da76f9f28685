/*
 * Holds two quadtree cells to be compared together; overlap tests stack these pairs and the panel
 * colours them.
 */
package com.daltevex.layout.tagcloud;

public class CellPair {
    QuadTree first;
    QuadTree second;

    public CellPair(QuadTree first, QuadTree second) {
        this.first = first;
        this.second = second;
    }

    public QuadTree getFirst() {
        return first;
    }

    public QuadTree getSecond() {
        return second;
    }
}
