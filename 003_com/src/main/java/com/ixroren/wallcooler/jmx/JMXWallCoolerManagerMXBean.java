/*
 * MXBean interface that declares no attributes or operations.
 */
package com.ixroren.wallcooler.jmx;

public interface JMXWallCoolerManagerMXBean {
}
