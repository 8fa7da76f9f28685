/*
 * Adds nothing to TreeMapUI; all painting and its executor come from the superclass.
 */
package com.daltevex.application.treemap.presentation.implementation.ui;

public class DefaultTreeMapUI extends TreeMapUI {
}
