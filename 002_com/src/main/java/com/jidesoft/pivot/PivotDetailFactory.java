/*
 * Hands out a new PivotAggregator each time a pivot processor is requested.
 */
package com.jidesoft.pivot;

class PivotDetailFactory implements PivotProcessorProvider {

    final AbstractPivotDataSource model;

    PivotDetailFactory(AbstractPivotDataSource model) {
        this.model = model;
    }

    public PivotProcessor getProcessor() {
        return new PivotAggregator();
    }
}
