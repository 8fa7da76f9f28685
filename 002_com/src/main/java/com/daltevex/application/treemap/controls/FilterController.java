package com.daltevex.application.treemap.controls;

/**
 * The owner of the slider filters: asked to reapply them when the group-by levels change, since
 * the tree's nodes are then built anew.
 */
public interface FilterController {

    void refreshFilters();
}
