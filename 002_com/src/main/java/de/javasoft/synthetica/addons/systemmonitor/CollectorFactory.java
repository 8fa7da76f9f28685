/*
 * Supplies Collector objects that sample JVM and operating-system figures through JMX. One shared
 * factory looks up the platform MBean server and the object names once. createCollector maps a
 * string id through CollectorID to one of six private builders, each returning an anonymous
 * Collector whose getValue and getMaxValue read fresh values on every call. Memory figures are
 * converted from bytes to mebibytes, and any failure while reading is rethrown as an unchecked
 * RuntimeException.
 */
package de.javasoft.synthetica.addons.systemmonitor;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;

public class CollectorFactory {

    private static final CollectorFactory instance = new CollectorFactory();

    /**
     * Shared by every collector this factory builds; the anonymous classes reach these fields
     * through the factory instance.
     */
    MBeanServerConnection mbs = ManagementFactory.getPlatformMBeanServer();
    ObjectName sysName = null;
    ObjectName memName = null;
    ObjectName threadName = null;

    private CollectorFactory(){
        try {
            sysName = new ObjectName("java.lang:type=OperatingSystem");
            memName = new ObjectName("java.lang:type=Memory");
            threadName = new ObjectName("java.lang:type=Threading");
        } catch (MalformedObjectNameException e) {
            throw new RuntimeException(e);
        }
    }

    public static CollectorFactory getFactory(){
        return instance;
    }

    public Collector createCollector(String id){
        // An unknown id gives null, and switching on a null enum throws NullPointerException; the
        // final return is reached only if a constant without a case is added.
        CollectorID cid = CollectorID.getCollectorID(id);

        switch(cid){
            case    CPU_USAGE               : return createCPUUsageCollector();
            case    THREADS                 : return createThreadsCollector();
            case    PHYSICAL_MEMORY_USAGE   : return createPhysicalMemoryUsageCollector();
            case    HEAP_MEMORY_USAGE       : return createHeapMemoryUsageCollector();
            case    NON_HEAP_MEMORY_USAGE   : return createNonHeapMemoryUsageCollector();
            case    PERM_GEN_MEMORY_USAGE   : return createPermGenMemoryUsageCollector();
        }

        return null;
    }

    private Collector createCPUUsageCollector(){
        Collector c = new Collector(){

            // Wall-clock time and process CPU time from the previous call, both in nanoseconds.
            private long time;
            private long ptime;

            public double getValue() {
                try {
                    // Share of CPU used since the previous call, found by dividing the CPU-time
                    // delta by the elapsed-time delta; 50 ms of CPU over 100 ms gives 0.5.
                    float f = (float)(((Long)mbs.getAttribute(sysName, "ProcessCpuTime")) - ptime)/(System.nanoTime()-time);
                    time = System.nanoTime();
                    ptime = (Long)mbs.getAttribute(sysName, "ProcessCpuTime");
                    return f;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public double getMaxValue() { return 1.0; }
        };

        return c;
    }

    private Collector createThreadsCollector(){
        Collector c = new Collector(){

            public double getValue() {
                try {
                    // The current count of live threads, set against the peak count seen so far.
                    return (Integer)mbs.getAttribute(threadName, "ThreadCount");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public double getMaxValue() {
                try {
                    return (Integer)mbs.getAttribute(threadName, "PeakThreadCount");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        return c;
    }

    private Collector createPhysicalMemoryUsageCollector(){
        Collector c = new Collector(){

            public double getValue() {
                try {
                    // Free memory in mebibytes is subtracted from the total to give the memory in
                    // use: 8192 MiB total with 2048 free gives 6144.
                    double d = ((Long)mbs.getAttribute(sysName, "FreePhysicalMemorySize"))/1024.0/1024.0;
                    return getMaxValue()-d;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public double getMaxValue() {
                try {
                    return ((Long)mbs.getAttribute(sysName, "TotalPhysicalMemorySize"))/1024.0/1024.0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        return c;
    }

    private Collector createHeapMemoryUsageCollector(){
        Collector c = new Collector(){

            public double getValue() {
                try {
                    // Bytes in use divided by 1024 twice. The maximum is the committed size, so
                    // the value and the maximum can rise together.
                    return (Long)((CompositeDataSupport)mbs.getAttribute(memName, "HeapMemoryUsage")).get("used")/1024.0/1024.0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public double getMaxValue() {
                try {
                    return (Long)((CompositeDataSupport)mbs.getAttribute(memName, "HeapMemoryUsage")).get("committed")/1024.0/1024.0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        return c;
    }

    private Collector createNonHeapMemoryUsageCollector(){
        Collector c = new Collector(){

            public double getValue() {
                try {
                    return (Long)((CompositeDataSupport)mbs.getAttribute(memName, "NonHeapMemoryUsage")).get("used")/1024.0/1024.0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public double getMaxValue() {
                try {
                    return (Long)((CompositeDataSupport)mbs.getAttribute(memName, "NonHeapMemoryUsage")).get("committed")/1024.0/1024.0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        return c;
    }

    /**
     * Keeps the last memory pool whose name ends in "Perm Gen" or equals "Metaspace". If none
     * matches, the collector is still built, but every read throws.
     */
    private Collector createPermGenMemoryUsageCollector(){
        MemoryPoolMXBean permGenBean = null;
        List<MemoryPoolMXBean> l = ManagementFactory.getMemoryPoolMXBeans();
        for(MemoryPoolMXBean bean: l){
            // The pool is "Perm Gen" with the collector's prefix (e.g. "PS Perm Gen"), or
            // "Metaspace" on a JVM without a permanent generation.
            if(bean.getName().endsWith("Perm Gen") || bean.getName().equals("Metaspace")){
                permGenBean = bean;
            }
        }
        final MemoryPoolMXBean permGenBean1 = permGenBean;
        Collector c = new Collector(){

            public double getValue() {
                try {
                    // Used size against committed size of the chosen pool, in mebibytes, each read
                    // from a fresh usage snapshot.
                    return permGenBean1.getUsage().getUsed()/1024.0/1024.0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public double getMaxValue() {
                try {
                    return permGenBean1.getUsage().getCommitted()/1024.0/1024.0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        return c;
    }


}
