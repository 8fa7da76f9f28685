package com.cisco.fv.circuit.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import sellatix.cms.fv.net.IFvNetNode;

import com.cisco.fv.FunctObserverArgument;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

/** The power table's model tells its table when its rows change. */
class FVCircuitTableModelTest {

    @Test
    void newModelAndNodeUpdateReachTheTable() {
        FVCircuitTableModel model = new FVCircuitTableModel();
        List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        model.addTableModelListener(events::add);
        model.addModel(new FVPowerModel());
        assertEquals(1, events.size(), "a new power model");

        // a node that is not open in the functional view: its rows are dropped
        IFvNetNode node = (IFvNetNode) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IFvNetNode.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        model.updateNodeModel(new FunctObserverArgument(node, 1));
        assertEquals(2, events.size(), "a node update");
    }
}
