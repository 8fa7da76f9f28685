// Stand-in for the commercial JIDE interface com.jidesoft.margin.MarginPainter: paints on a margin;
// painters are painted in ascending layer order.
package com.jidesoft.margin;

public interface MarginPainter {
    int getLayer();
}
