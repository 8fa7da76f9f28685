package de.javasoft.synthetica.addons.systemmonitor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The model for the system monitor component. This class provides methods for adding and removing collectors
 * 
 * 
 */
public class SystemMonitorModel {

    private ArrayList ids = new ArrayList();

	// The ring buffers for each collector key/value = id/buffer
    HashMap buffers = new HashMap();

	// The collector threads for each collector key/value = id/collector thread
    HashMap collectors = new HashMap();
    private HashMap colors = new HashMap();
	
	HashMap lastValues = new HashMap();
	HashMap lastMaxValues = new HashMap();
    private HashMap visibility = new HashMap();

    ArrayList valueListeners = new ArrayList();
    private ArrayList nonValueListeners = new ArrayList();


	// Types 0 (value) and 1 (max value) go to the value listeners, all others to the non-value listeners
	public synchronized void addModelChangedListener(ModelChangedListener l, int ...listenerTypes) {
        // With no types given, the listener only receives non-value events, those with types other
        // than 0 and 1.
        if(listenerTypes.length == 0) {
            nonValueListeners.add(l);
            return;
        }
        // The listener is added once per listed type, so passing both 0 and 1 makes it receive
        // each value event twice.
        for(int t : listenerTypes) {
            if(t==0 ||
               t==1) 
                valueListeners.add(l);
            else
                nonValueListeners.add(l);
        }
	}


	/**
	 * Only one occurrence is removed from each list, so a listener added several times stays
	 * registered.
	 */
	public synchronized void removeModelChangedListener( ModelChangedListener l) {
        valueListeners.remove(l);
        nonValueListeners.remove(l);
	}


	/**
	 * Listeners run on the calling thread, which for types 0 and 1 is the collector thread.
	 */
	protected synchronized void fireModelChangedEvent( ModelChangedEvent evt) {
        int type = evt.getType();
        if(type==0 ||
           type==1) {
            for( ModelChangedListener l : (ArrayList<ModelChangedListener>) valueListeners)
                l.modelChanged(evt);
        } else {
            for( ModelChangedListener l : (ArrayList<ModelChangedListener>) nonValueListeners)
                l.modelChanged(evt);
        }
	}

	/**
	 * Add the given collector it is scheduled at intervals of delay
	 * milliseconds and the values are appended in a {@link RingBuffer} of the 
     * given size
	 * 
	 * @param id
	 *            The ID whithin the model for the delivered values
	 * @param bufferSize
	 *            The size of the Ringbuffer
	 * @param delay
	 *            The delay in msecs for the collectors schedule
	 * @param collector
	 *            The {@link Collector} delivering the values
	 */
	public void addCollector(String id, int bufferSize, int delay, Collector collector) {
        ids.add(id);
		buffers.put(id, new RingBuffer(bufferSize));
        collectors.put(id, new CollectorThread(this, id, delay, collector));
        
        // Seeds the previous value and max that the collector thread compares against. The thread
        // starts inside its constructor but sleeps delay ms before its first read.
        lastValues.put(id, collector.getValue());
        lastMaxValues.put(id, collector.getMaxValue());
	}


	/**
	 * The thread removes its own collectors entry when it exits, so that map is not cleared here.
	 * The color and visibility for the id are kept.
	 */
	public void removeCollector( String id) {
		ids.remove(id);
        buffers.remove(id);
        ((CollectorThread)collectors.get(id)).interrupt();
		
		lastValues.remove(id);
		lastMaxValues.remove(id);
	}

	
	public void removeAll() {
        // Iterates over a copy of the keys because removeCollector removes entries from buffers
        // during the loop.
        for( String val: new HashSet<String>(buffers.keySet()))
            removeCollector(val);
	}
	

	/**
	 * @param id
	 *            The requested ringbuffers ID
	 * @return A list of all values of the ringbuffer for the given id
	 */
	public List getValues(String id) {
		return ((RingBuffer) buffers.get(id)).getValues();
	}


	/**
	 * @param id
	 *            The requested ringbuffers ID
	 * @return The size of the ringbuffer for the given id
	 */
	public int getBufferSize(String id) {
		return ((RingBuffer) buffers.get(id)).getSize();
	}


	/**
	 * @return A list of all collectors registered within the model
	 */
	public List getIds() {
		// Returns the model's own list, so changes by callers alter the registered ids.
		return ids;
	}
	

	/**
	 * @param id
	 *            The ID of the collector
	 * @return The last value queried from the collector
	 */
	public double getLastValue(String id) {
		return (Double) lastValues.get(id);
	}


	/**
	 * @param id
	 *            The ID of the collector
	 * @return The last max value queried from the collector
	 */
	public double getLastMaxValue(String id) {
		return (Double) lastMaxValues.get(id);
	}

	
	// ---- GRAPH PANEL SPECIFIC DATA ----------------------------------------
	
    
	/**
	 * @param color
	 *            The color for the plot of the given id
	 */
	public void setColor(String id, Color color) {
        colors.put(id, color);
		// Type 2 goes only to non-value listeners and carries the new color.
		fireModelChangedEvent(new ModelChangedEvent(this, 2, id, color));
	}


	/**
	 * @return The color for the plot of the given id
	 */
	public Color getColor(String id) {
		return (Color) colors.get(id);
	}

    
	/**
	 * @param visible
	 *            The visibility for the given id
	 */
	public void setVisible(String id, Boolean visible) {
        visibility.put(id, visible);
		fireModelChangedEvent(new ModelChangedEvent(this, 3, id, visible));
	}


	/**
	 * @return The visibility for the given id
	 */
	public boolean getVisible(String id) {
		// Ids never set are visible by default.
		return visibility.get(id)==null
        ? true 
        : (Boolean)visibility.get(id);
	}
}
