/*
 * Engine.Worker handed to the Engine on the inline path; it keeps its GenerateListener.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

class GenerateProgressRelay implements com.daltevex.cartogram.Engine.Worker {

    final GenerateListener listener;

    GenerateProgressRelay(GenerateListener listener) {
        this.listener = listener;
    }

}
