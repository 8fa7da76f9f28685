/*
 * Handles the Generate button. It replaces the map with a fresh log area, then either starts an
 * EngineWorker or runs the Engine inline and restores the map with its output.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.cartogram.Engine;
import com.daltevex.selection.MutableSingleSelectionModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextArea;

class GenerateListener implements ActionListener {

    final CartogramPanel panel;

    GenerateListener(CartogramPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        final JTextArea log = new JTextArea();

        // The log takes the map's place while the engine runs; both paths below remove it and put
        // the map back.
        panel.mapPanel.remove(panel.geo);
        panel.mapPanel.add(log);
        panel.mapPanel.validate();

        Rectangle2D.Double geoBounds = panel.geo.getGeo().getInteractiveModel().getBounds();
        System.err.println(geoBounds.getMinX() + ", " + geoBounds.getMinY() + ", " + geoBounds.getMaxX() + ", " + geoBounds.getMaxY());

        // The background path disables the button until EngineWorker.work re-enables it, and runs
        // the worker at the lowest thread priority.
        if (panel.runInBackground) {
            panel.generateButton.setEnabled(false);
            new EngineWorker(this, log).startWithPriority(Thread.MIN_PRIORITY);
        } else {
            // The inline path repeats the worker's steps on the calling thread, with the same
            // sigma of 0.1.
            Engine e = new Engine(panel.geo.getGeo().getInteractiveModel(), panel.selection, log, new GenerateProgressRelay(this));
            e.setSigma(0.1);
            e.run();
            System.err.println(e.getOutputMap().getBounds());
            panel.geo.showModel(e.getOutputMap(), panel.table.getLayout());
            panel.mapPanel.remove(log);
            panel.mapPanel.add(panel.geo);
            panel.mapPanel.validate();
            panel.repaint();
        }
    }
}
