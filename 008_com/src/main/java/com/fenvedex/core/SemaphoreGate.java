/*
 * Limits how many invoke, allocate and store calls run at once, using one fair semaphore with
 * maxQueue permits; other operations go straight to the next layer.
 */
package com.fenvedex.core;

import java.util.concurrent.Semaphore;

/**
 * A delegating storage wrapper that limits the number of concurrent
 * calls to some of its operations.
 */
public final class SemaphoreGate extends DelegatingStorage {

  private final Semaphore permits;

  public SemaphoreGate(ObjectOperations nextLayer, int maxQueue) {
    super(nextLayer);
    // Fairness grants permits in the order threads ask for them.
    permits = new Semaphore(maxQueue, true);
  }

  @Override
  public Object invoke(QueryRequest request, TypeManager context) {
    try {
      // After an interrupt the loop asks again, so an interrupt does not end the wait for a
      // permit.
      while (true) {
        try {
          permits.acquire();
          return super.invoke(request, context);
        } catch (InterruptedException e1) {
          // retry
        }
      }
    } finally {
      // Runs once, after the forwarded call has returned or thrown, giving back the permit the
      // loop acquired.
      permits.release();
    }
  }

  @Override
  public long allocate(SectionId section, LockList lockList, long arg) {
    try {
      while (true) {
        try {
          permits.acquire();
          return super.allocate(section, lockList, arg);
        } catch (InterruptedException e1) {
          // retry
        }
      }
    } finally {
      permits.release();
    }
  }

  @Override
  public void store(SectionId section, LockList lockList, long id) {
    try {
      while (true) {
        try {
          permits.acquire();
          super.store(section, lockList, id);
          return;
        } catch (InterruptedException e1) {
          // retry
        }
      }
    } finally {
      permits.release();
    }
  }
}
