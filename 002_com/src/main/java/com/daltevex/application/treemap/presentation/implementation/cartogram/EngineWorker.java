/*
 * Runs the cartogram Engine as a BackgroundTask. compute builds the Engine on the interactive map
 * model with the panel's size selection and the log area, sets sigma to 0.1 and runs it. work then
 * puts the result on screen. work reads the engine field that compute sets, so compute must have
 * finished first.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.cartogram.Engine;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.ui.swing.BackgroundTask;

import javax.swing.JTextArea;

class EngineWorker extends BackgroundTask {

    Engine engine;
    private final JTextArea log;
    final GenerateListener listener;

    EngineWorker(GenerateListener listener, JTextArea log) {
        super();
        this.listener = listener;
        this.log = log;
    }

    @Override
    public Object compute() {
        engine = new Engine(listener.panel.geo.getGeo().getInteractiveModel(), listener.panel.selection, log, new WorkerProgressRelay(this));
        engine.setSigma(0.1);
        engine.run();
        return engine;
    }

    @Override
    public void work() {
        // Re-enables the button that GenerateListener disabled, then swaps the log area back out
        // for the map showing the output.
        listener.panel.generateButton.setEnabled(true);
        System.err.println(engine.getOutputMap().getBounds());
        listener.panel.geo.showModel(engine.getOutputMap(), listener.panel.table.getLayout());
        listener.panel.mapPanel.remove(log);
        listener.panel.mapPanel.add(listener.panel.geo);
        listener.panel.mapPanel.validate();
        listener.panel.repaint();
    }
}
