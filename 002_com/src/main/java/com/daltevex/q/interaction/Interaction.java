package com.daltevex.q.interaction;

/**
 * Interactor for a {@link com.daltevex.treemap.ui.BaseTreeMap}.
 */
public interface Interaction {
}
