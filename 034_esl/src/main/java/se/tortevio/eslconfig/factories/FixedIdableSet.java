package se.tortevio.eslconfig.factories;

import java.util.ArrayList;
import java.util.List;

/** A set of configuration objects that keeps its objects in order and each object once (by identity). */
public class FixedIdableSet<T> implements Iterable<T> {
    private final List<T> items = new ArrayList<>();

    public boolean add(T item) {
        if (contains(item)) {
            return false;
        }
        return items.add(item);
    }

    public boolean contains(T item) {
        for (T t : items) {
            if (t == item) {
                return true;
            }
        }
        return false;
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return asList().iterator();
    }

    public List<T> asList() {
        return new ArrayList<>(items);
    }
}
