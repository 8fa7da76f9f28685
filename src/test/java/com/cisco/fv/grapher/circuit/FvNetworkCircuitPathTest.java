package com.cisco.fv.grapher.circuit;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.fv.IFVSelectedPowerModel;

import java.lang.reflect.Proxy;
import java.util.concurrent.Semaphore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Painting the selected circuit on the functional view's network map. */
class FvNetworkCircuitPathTest {

    @Test
    @Timeout(30)
    void aCircuitWithoutModelDoesNotBlockTheNextPaint() throws Exception {
        FvNetworkCircuitPath path = FvNetworkCircuitPath.getInstance();
        try {
            // a selected circuit whose circuit model is gone: each paint thread asks for it once
            Semaphore asked = new Semaphore(0);
            IFVSelectedPowerModel noModel = (IFVSelectedPowerModel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IFVSelectedPowerModel.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getCircuitModel"))
                        asked.release();
                    return null;
                });
            path.paintCircuit(noModel, 1);
            assertTrue(asked.tryAcquire(10, SECONDS));

            // once that paint thread has ended, the next circuit is painted
            boolean painted = false;
            long end = System.nanoTime() + SECONDS.toNanos(5);
            for (int id = 2; !painted && System.nanoTime() < end; id++) {
                path.paintCircuit(noModel, id);
                painted = asked.tryAcquire(100, MILLISECONDS);
            }
            assertTrue(painted, "the next paint request was dropped");
        } finally {
            path.dispose();
        }
    }
}
