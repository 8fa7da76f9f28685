/*
 * Adapts an AbstractMargin to MarginSupport.RepaintCallback by forwarding each repaint request to
 * that margin's repaint.
 */
package com.jidesoft.margin;

class AbstractMargin$1 implements MarginSupport.RepaintCallback {
    final AbstractMargin margin;

    AbstractMargin$1(AbstractMargin outerMargin) {
        margin = outerMargin;
    }

    public void repaint() {
        margin.repaint();
    }
}
