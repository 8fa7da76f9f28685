package com.daltevex.ui.swing.action;

import javax.swing.Action;

/**
 * An {@code Action} whose name is obtained from settings.
 */
public interface NamedAction extends Action {
}
