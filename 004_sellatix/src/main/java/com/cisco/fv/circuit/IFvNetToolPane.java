/*
 * Lets a tool pane receive the newly selected circuit's model.
 */
package com.cisco.fv.circuit;

import com.cisco.fv.circuit.model.FvSelectedCircuitModel;

public interface IFvNetToolPane {

    public abstract void newCircuit(FvSelectedCircuitModel model);
}
