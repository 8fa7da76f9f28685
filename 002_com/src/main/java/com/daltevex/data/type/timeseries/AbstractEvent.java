/*
 * Base for events: keeps a mutable timestamp and gives each instance its own empty item list.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEvent implements Event {

    private final List items;

    private Long time;

    protected AbstractEvent(Long time) {
        this.time = time;
        items = new ArrayList();
    }

}
