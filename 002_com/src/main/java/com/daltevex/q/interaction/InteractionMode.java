/*
 * Modes a PlotInteractor switches between to decide what mouse gestures do.
 */
package com.daltevex.q.interaction;

public enum InteractionMode {Selection, Zooming, Panning, Drilling}
