package com.daltevex.selection.impl;

import com.daltevex.selection.MutableSelectionModel;

/**
 * An abstract base class handling mutable selection models.
 *
 * @see MutableSelectionModel
 */
public abstract class AbstractMutableSelectionModel extends AbstractSelectionModel implements MutableSelectionModel {
}
