/*
 * Header renderer that first applies the base box customization, then the header's own
 * customizeAutoFilterBox hook, and finally the header's component orientation.
 */
package com.jidesoft.grid;

/**
 * Table header renderer for use with AutoFilterTableHeader.
 */
class AutoFilterTableHeader$1 extends AutoFilterTableHeaderRenderer {

    final AutoFilterTableHeader tableHeader;

    AutoFilterTableHeader$1(AutoFilterTableHeader header) {
        super();
        tableHeader = header;
    }

    protected void customizeAutoFilterBox(AutoFilterBox box) {
        super.customizeAutoFilterBox(box);
        tableHeader.customizeAutoFilterBox(box);
        // Orientation is applied last here, so it overrides any orientation set by the two hooks.
        box.applyComponentOrientation(tableHeader.getComponentOrientation());
    }
    
}
