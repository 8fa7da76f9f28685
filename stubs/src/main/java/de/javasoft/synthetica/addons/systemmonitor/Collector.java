// Stand-in for the Synthetica add-ons' Collector interface (de.javasoft.synthetica.addons.systemmonitor), not
// served: one measured series of the system monitor.
package de.javasoft.synthetica.addons.systemmonitor;

public interface Collector {
    double getValue();

    double getMaxValue();
}
