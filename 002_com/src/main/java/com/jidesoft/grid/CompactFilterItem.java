package com.jidesoft.grid;

/**
 * This class represents the filter creator in the compact filter header.
 */
class CompactFilterItem extends PatternFilter {
    /**
     * Pattern filter that also keeps a typed reference to the compact header it was built for.
     */
    final CompactFilterHeader header;

    CompactFilterItem(CompactFilterHeader header) {
        super(header);
        this.header = header;
    }
}
