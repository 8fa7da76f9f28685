/*
 * Chooses the path filter class from the circuit type and the path protection code in the
 * preferences. For OCHNC or OchTrail tunnel, OCHCC and SVLAN circuits, only code 1 selects a
 * protected variant, and any other code gives the unprotected one. For other circuits the switch
 * maps codes 2 to 8 and 100 to 104 to specific filters. Any other code, including 0 and 1, falls
 * through to ProtectedPathFilter.
 */
package sellatix.cms.route;

public class PathFilterFactory {
    private PathFilterFactory() {//prevent instantiation
    }

    public static IPathFilter create(RoutePrefs prefs, IGranularityFilter gFilter) {
        if (prefs.isOchncCircuit() || prefs.isOchTrailTunnelCircuit()) {
            if(prefs.getPathProt() == 1) 
				return new OchncProtectedPathFilter(prefs, gFilter);
            else
				return new OchncPathFilter(prefs, gFilter);
        }else if (prefs.isOchccCircuit()){
            if(prefs.getPathProt() == 1)
				return new ProtectedPathFilter(prefs, gFilter);
            else
				return new PathFilter(prefs, gFilter);
        }else if (prefs.isSvlanCircuit()){
            if(prefs.getPathProt() == 1)
				return new SvlanProtectedPathFilter(prefs, gFilter);
            else
				return new PathFilter(prefs, gFilter);
        }else {
            // For example, code 4 returns PreemptiblePathFilter, code 102 returns
            // DriSecondaryPathFilter, and code 9 returns ProtectedPathFilter.
            switch (prefs.getPathProt()) {
            case 2:
                return new UnprotectedPathFilter(prefs, gFilter);
            case 3:
                return new FullyUnprotectedPathFilter(prefs, gFilter);
            case 4:
                return new PreemptiblePathFilter(prefs, gFilter);
            case 5:
                return new DriPathFilter(prefs, gFilter);
            case 6:
                return new FullyLineProtectedPathFilter(prefs, gFilter);
            case 7:
                return new BrLineProtectedPathFilter(prefs, gFilter);
            case 8:
                return new PathFilter(prefs, gFilter);
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                return new DriSecondaryPathFilter(prefs, gFilter);
            }
            //default case: protected path filter
            return new ProtectedPathFilter(prefs, gFilter);
        }
        
    }
   }
