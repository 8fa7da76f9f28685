package com.daltevex.application.treemap.presentation.implementation.cartogram;

/**
 * Engine callback tied to the background worker. It declares no methods of its own.
 */
class WorkerProgressRelay implements com.daltevex.cartogram.Engine.Worker {

    final EngineWorker worker;

    WorkerProgressRelay(EngineWorker worker) {
        this.worker = worker;
    }

}
