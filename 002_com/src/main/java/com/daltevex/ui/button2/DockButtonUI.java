/*
 * Declares an abstract Swing ButtonUI subtype that adds no members.
 */
package com.daltevex.ui.button2;

import javax.swing.plaf.ButtonUI;

public abstract class DockButtonUI extends ButtonUI {

}
