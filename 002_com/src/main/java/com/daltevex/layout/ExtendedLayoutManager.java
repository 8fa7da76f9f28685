package com.daltevex.layout;

import java.awt.LayoutManager2;

/**
 * Extends {@link java.awt.LayoutManager2}.
 */
public interface ExtendedLayoutManager extends LayoutManager2 {

}
