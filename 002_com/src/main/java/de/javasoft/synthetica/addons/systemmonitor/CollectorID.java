/*
 * Names the six measurements CollectorFactory can build and maps their string ids back to the
 * constants.
 */
package de.javasoft.synthetica.addons.systemmonitor;

import java.util.HashMap;

public enum CollectorID {

    CPU_USAGE                   ("CPU_USAGE"),
    THREADS                     ("THREADS"),
    PHYSICAL_MEMORY_USAGE       ("PHYSICAL_MEMORY_USAGE"),
    HEAP_MEMORY_USAGE           ("HEAP_MEMORY_USAGE"),
    NON_HEAP_MEMORY_USAGE       ("NON_HEAP_MEMORY_USAGE"),
    PERM_GEN_MEMORY_USAGE       ("PERM_GEN_MEMORY_USAGE")
    ;

    public final String id;

    private CollectorID(String id){
        this.id = id;
    }

    /**
     * Filled once in the static block after all constants exist. getCollectorID matches ids
     * case-sensitively and returns null for an id with no constant.
     */
    private static HashMap collectorIDs = new HashMap();

    static {
        for(CollectorID cid: values()){
            collectorIDs.put(cid.id, cid);
        }
    }

    static CollectorID getCollectorID(String id){
        return (CollectorID)collectorIDs.get(id);
    }

}
