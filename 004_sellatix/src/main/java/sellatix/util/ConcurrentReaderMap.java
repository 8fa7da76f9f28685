package sellatix.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A hash map that readers use without locking while writers update it.
 */
public class ConcurrentReaderMap<K, V> extends ConcurrentHashMap<K, V> {

    public ConcurrentReaderMap() {
        super();
    }

    public ConcurrentReaderMap(int initialCapacity) {
        super(initialCapacity);
    }

    public ConcurrentReaderMap(Map<? extends K, ? extends V> m) {
        super(m);
    }
}
