/*
 * Header editor whose box customization applies the header's component orientation, then the base
 * customization, then the header's customizeAutoFilterBox hook.
 */
package com.jidesoft.grid;

/**
 * Table header editor for use with AutoFilterTableHeader.
 */
class AutoFilterTableHeader$2 extends AutoFilterTableHeaderEditor {
    
    private static final long serialVersionUID = 8656928681639076184L;

    final AutoFilterTableHeader tableHeader;

    AutoFilterTableHeader$2(AutoFilterTableHeader header) {
        super();
        tableHeader = header;
    }

    protected void customizeAutoFilterBox(AutoFilterBox box) {
        // Unlike the renderer, orientation comes first, so either later step can still change it.
        box.applyComponentOrientation(tableHeader.getComponentOrientation());
        super.customizeAutoFilterBox(box);
        tableHeader.customizeAutoFilterBox(box);
    }
    
}
