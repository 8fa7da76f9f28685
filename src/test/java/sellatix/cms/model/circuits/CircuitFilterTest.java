package sellatix.cms.model.circuits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Filtering the network's circuits by the circuit filter criteria. */
class CircuitFilterTest {

    private static Set matching(CircuitFilter filter) {
        Set found = new HashSet();
        for (Iterator it = NetCircuitManager.instance().getCircuits().iterator(); it.hasNext();) {
            INetCircuit ckt = (INetCircuit) it.next();
            if (filter.doesMatch(ckt))
                found.add(ckt);
        }
        return found;
    }

    @Test
    @Timeout(60)
    void theCriteriaSelectCircuitsByNameAndPort() throws Exception {
        INetCircuit east = StandInNetwork.stsCircuit("Filter-East", 7);
        INetCircuit west = StandInNetwork.stsCircuit("FILTER-WEST", 8);
        StandInNetwork.stsCircuit("Other", 9);
        CircuitFilterCriteria criteria = CircuitFilterCriteria.instance();
        CircuitFilter filter = new CircuitFilter();
        try {
            criteria.setName("filter-");
            criteria.filterCriteriaChanged();
            filter.setActive(true);
            assertTrue(filter.isActive());
            assertEquals(Set.of(east, west), matching(filter));

            criteria.setPort(new int[] { 8 });
            criteria.filterCriteriaChanged();
            assertEquals(Set.of(west), matching(filter));
        } finally {
            criteria.setName(CircuitFilterCriteria.EMPTY_DEFAULT);
            criteria.setPort(null);
            criteria.filterCriteriaChanged();
            filter.setFilterCriteria(null);
        }
    }
}
