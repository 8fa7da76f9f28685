/*
 * Empty JXFrame subclass from SwingX; it adds no fields or methods.
 */
package com.daltevex.ui.swing;

import org.jdesktop.swingx.JXFrame;

@SuppressWarnings("unused")
public class BaseFrame  extends JXFrame {
}
