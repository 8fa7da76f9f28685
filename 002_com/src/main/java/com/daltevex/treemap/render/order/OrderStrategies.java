/*
 * Singleton registry of the two ordering strategies, original first and by-size second. Size
 * ordering is the default, and byName returns it for any name that matches no strategy's toString.
 */
package com.daltevex.treemap.render.order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderStrategies {
    private static final OrderStrategy BY_SIZE = new SizeOrder();
    private static final OrderStrategy ORIGINAL = new OriginalOrder();
    private final List orders = new ArrayList();

    private static final OrderStrategies instance = new OrderStrategies(ORIGINAL, BY_SIZE);

    private OrderStrategies(OrderStrategy... orders) {
        this.orders.addAll(Arrays.asList(orders));
    }

    public static OrderStrategies getInstance() {
        return instance;
    }

    public OrderStrategy getDefault() {
        return BY_SIZE;
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    public List getOrders() {
        return orders;
    }

    public OrderStrategy byName(String name) {
        for (Object order : orders) {
            OrderStrategy orderStrategy = (OrderStrategy) order;
            if (orderStrategy.toString().equals(name)) {
                return orderStrategy;
            }
        }

        return getDefault();
    }

}
