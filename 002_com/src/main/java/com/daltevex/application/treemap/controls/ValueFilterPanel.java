/*
 * Base for per-column filters; FilterPanel skips null evaluate results.
 */
package com.daltevex.application.treemap.controls;

import javax.swing.JPanel;

public abstract class ValueFilterPanel extends JPanel {
    public abstract Boolean evaluate(Object value);
}
