/*
 * Pairs an error id with a tag naming the catalog it came from.
 */
package sellatix.util;

class EIDW {

    String origin;
    EID eid;
    
    public EIDW(EID idObj, String originIn) {
        this.origin = originIn;
        this.eid = idObj;
    }
}
