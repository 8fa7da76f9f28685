/*
 * Modes kept in InteractionController; the key handler switches among the first three.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

public enum InteractionMode {

    Selection,
    Zooming,
    Panning,
    Drilling

}
