/*
 * Implements the MXBean interface, which declares no attributes or operations.
 */
package com.ixroren.wallcooler.jmx;

public class JMXWallCoolerManager implements JMXWallCoolerManagerMXBean {
}
