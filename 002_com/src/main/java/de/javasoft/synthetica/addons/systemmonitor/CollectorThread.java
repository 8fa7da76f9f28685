/*
 * Samples a Collector on a daemon thread, once per delay milliseconds, and publishes each reading
 * into a shared SystemMonitorModel. Each cycle stores the new value and max value as the model's
 * last readings, appends their ratio to the id's ring buffer, and fires a type 0 or 1 event
 * carrying the previous reading when it changed. The constructor starts the thread itself, and the
 * loop runs until the thread is interrupted.
 */
package de.javasoft.synthetica.addons.systemmonitor;

class CollectorThread extends Thread {

    private String id;

    private int delay;

    private Collector collector;

    final SystemMonitorModel model;


    public CollectorThread(SystemMonitorModel model, String id, int delay, Collector collector) {
        super();
        this.model = model;
        this.id = id;
        this.delay = delay;
        this.collector = collector;
        // As a daemon, this thread does not keep the JVM running.
        setDaemon(true);
        setName(id);
        start();
    }


    @Override
    public void run() {
        while(!isInterrupted()) {
            try {
                Thread.sleep(delay);
                if(!isInterrupted()) {
                    double mapVal = collector.getValue();
                    double mapMaxVal = collector.getMaxValue();
                    double mapPrevVal = (Double)model.lastValues.get(id);
                    double mapPrevMaxVal = (Double)model.lastMaxValues.get(id);
                    
                    model.lastValues.put(id, mapVal);
                    model.lastMaxValues.put(id, mapMaxVal);
                    
                    // The buffer stores a fraction of the max: for example, value 30 with max 120
                    // stores 0.25f.
                    if(model.buffers.get(id) != null) ((RingBuffer) model.buffers.get(id)).put((float) (mapVal/mapMaxVal));
                    
                    // type 0: value changed, type 1: max value changed
                    if(model.valueListeners.size() > 0 && mapVal != mapPrevVal) model.fireModelChangedEvent(new ModelChangedEvent(model, 0, id, mapPrevVal));
                    if(model.valueListeners.size() > 0 && mapMaxVal != mapPrevMaxVal) model.fireModelChangedEvent(new ModelChangedEvent(model, 1, id, mapPrevMaxVal));
                    
                }
            } catch(InterruptedException e) {
                // Catching the exception clears the interrupt flag, so it is set again here;
                // otherwise the loop condition would not see the interrupt and would not exit.
                this.interrupt();
            }
        }
        // The entry is removed only after the loop has ended, and only if it still belongs to this thread.
        if(model.collectors.get(id) == this) model.collectors.remove(id);
    }

}
