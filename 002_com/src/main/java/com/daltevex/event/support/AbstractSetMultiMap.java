/*
 * Joins the listener bookkeeping of ListenerSupport with the MultiMapModel contract and adds
 * nothing of its own.
 */
package com.daltevex.event.support;

import com.daltevex.event.MultiMapModel;

public abstract class AbstractSetMultiMap extends ListenerSupport implements MultiMapModel {
}
