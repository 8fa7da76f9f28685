/*
 * Swing components whose opacity can be set, usable as plain JComponents.
 */
package com.daltevex.ui.swing;

import javax.swing.JComponent;

public interface AlphaComponent {
    void setAlpha(float alpha);
    
    JComponent asComponent();
}
