/*
 * Moves a label by the given amounts from its current offset and remembers it as the latest one
 * placed.
 */
package com.daltevex.layout.tagcloud;

import java.util.ArrayList;
import java.util.List;

public class LabelPlacer {
    private List items = new ArrayList();
    private CloudLabel last;

    public void place(CloudLabel cloudLabel, double x, double y) {
        cloudLabel.getOutline2();

        cloudLabel.translate(x, y);

        last = cloudLabel;
    }    
}
