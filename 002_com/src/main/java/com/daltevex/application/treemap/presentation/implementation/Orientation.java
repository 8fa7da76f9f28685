/*
 * Selects which panel dimension BarChartPanel maps values onto: the height for VERTICAL, the width
 * for HORIZONTAL.
 */
package com.daltevex.application.treemap.presentation.implementation;

public enum Orientation {
    VERTICAL, HORIZONTAL;
}
