package sellatix.util;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * A time-based attribute cache is one which provides a policy
 * by which cache values are considered invalid if their time is
 * expired, or one which extends their time on expiry.
 * Here we have a policy which invalidates values after maxElapsedTime.
 * Derived classes may allow extendTime() at expiration, by overriding
 * the doExtendTime() method, which by default does not extend time.
 */
public class TimeBasedAttributeCache<E> extends AttributeCache<E>{
    
    protected long maxElapsedTime;
    
    /**
     * A simple holder class for storing a value and the time it was entered
     * in milliseconds since the epoch (1/1/1970).
     */
    protected static class TimestampedValue{
        
        public TimestampedValue(Object value){
            this(value, System.currentTimeMillis());
        }
        public TimestampedValue(Object value, long timestamp){
            this.val = value;
            this.timestamp = timestamp;
        }
        public Object getValue(){
            return val;
        }
        public long getTimestamp(){
            return timestamp;
        }
        public void setTimestamp(long when){
            timestamp = when;
        }
        public void setTimestamp(){
            setTimestamp(System.currentTimeMillis());
        }
        public boolean isExpired(long maxMillis){
            return isExpired(maxMillis,System.currentTimeMillis());
        }
        /**
         * A timestamp in the future, e.g. after the clock moved back, never expires. Expiry needs
         * strictly more than maxMillis: stored at 1000 with max 500, it is still valid at 1500 and
         * expired at 1501.
         */
        public boolean isExpired(long maxMillis, long currentTime){
            if(maxMillis < 0)
                throw new IllegalArgumentException("max elapsed time must be non-negative");
            else if(currentTime < timestamp)
                return false;
            else
                return currentTime - timestamp > maxMillis;
        }
        
        private Object val;
        private long timestamp;
    }
    
    /**
     * Construct a cache with a maximum elapsed time for values (provided
     * extendTime() is not valid for values).
     */
    public TimeBasedAttributeCache(long millis){
        super();
        maxElapsedTime = millis;
    }
    /**
     * Construct a cache backed by the given map, with a maximum elapsed
     * time for values.
     */
    public TimeBasedAttributeCache(Map<E, Map<Integer, Object>> map, long millis){
        super(map);
        maxElapsedTime = millis;
    }
    
    /**
     * Values are stored wrapped with the current time unless already wrapped, and the previous raw
     * wrapped value is returned. putIfAbsent is used only for a ConcurrentMap. Any other map is
     * written with put, whatever mayOverwrite says.
     */
    protected Object rawCache(Map<Integer, Object> submap, int attrib, Object value,
            boolean mayOverwrite){
        Object result = null;
        if(submap instanceof ConcurrentMap && !mayOverwrite)
            result = ((ConcurrentMap<Integer, Object>) submap).putIfAbsent(attrib,
                    (value instanceof TimestampedValue) ?value: new TimestampedValue(value));
        else
            result = submap.put(attrib,
                    (value instanceof TimestampedValue) ? value: new TimestampedValue(value));
        return result;
    }
    
    /**
     * Because a value is wrapped in a timestamp, this policy
     * redefines resolveLookup to unwrap it.
     */
    public Object resolveLookup(Object lookup){
        return (lookup instanceof TimestampedValue)
        ? ((TimestampedValue) lookup).getValue(): lookup;
    }
    
    /**
     * This policy invalidates an attribute whenever the time since it was cached
     * exceeds this object's maxElapsedTime.
     * The return value of doExtendTime() (default false) is also a
     * consideration.
     */
    protected Object policyInvalidate(Object value, Map<Integer, Object> submap,
            E objectID, int attribute){
        // Values stored without a timestamp are never invalidated by time.
        if(value instanceof TimestampedValue){
            TimestampedValue timeVal = (TimestampedValue) value;
            if(timeVal.isExpired(maxElapsedTime)){
                // An override that returns true should also reset the timestamp. Otherwise the
                // value stays expired and is offered for extension again on every lookup.
                if(!doExtendTime(timeVal, submap, objectID, attribute)){
                    value = null;
                    submap.remove(attribute);
                }
            }
        }
        return value;
    }
    
    /**
     * Decide whether the value should have its time extended.
     * This implementation returns false for any TimestampedValue.
     */
    public boolean doExtendTime(TimestampedValue value, Map<Integer, Object> submap,
            E objectID, int attribute){
        return false;
    }
    
}
