/*
 * Empty ComponentUI subclass that sits between Swing's ComponentUI and TreeMapUI.
 */
package com.daltevex.application.treemap.presentation.implementation.ui;

import javax.swing.plaf.ComponentUI;

public class TreeMapBaseUI extends ComponentUI {

}
