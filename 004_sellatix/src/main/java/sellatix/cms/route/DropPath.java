package sellatix.cms.route;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A drop path is a list of MemberPath objects from the source
 * to the drop
 */
public class DropPath {

    // the parent CircuitPath
    private CircuitPath circuitPath;

    // a list of member path objects for each member
    private LinkedList memberPaths;

    public DropPath(CircuitPath cp) {
        circuitPath = cp;
        memberPaths = new LinkedList();
    }
    protected CircuitPath getCircuitPath() { return circuitPath;}

    // add a member path
    public void addMemberPath(MemberPath mp) {
        memberPaths.add(mp);
    }
    // add a list of member paths
    public void addMemberPaths(LinkedList mps) {
        memberPaths.addAll(mps);
    }

    // get the  member path
    public LinkedList getMemberPaths() {
        return memberPaths;
    }
    // return all resources on the list
    public LinkedList getSpans() {
        // Spans are concatenated member by member in insertion order; duplicates across members
        // are kept.
        LinkedList spans = new LinkedList();
        MemberPath mp ;
        for (Iterator i = memberPaths.iterator(); i.hasNext(); ){
            mp = (MemberPath) i.next() ;
            spans.addAll(mp.getSpans());
        }
        return spans;
    }
    // @TODO : Fake it for the first member. It assumes the same
    // number and same type of segments on all the memebers.
    protected LinkedList getMemberSegments() {
        LinkedList segments = new LinkedList();
        MemberPath mp ;
        // Uses only the first member, assuming all members have the same segments; with no
        // members, next() throws NoSuchElementException rather than returning null.
        mp = (MemberPath)memberPaths.iterator().next();
        if (mp != null) {
         for (Iterator i = mp.getPathSegments().iterator(); i.hasNext(); ){
             PathSegment currSeg = (PathSegment) i.next() ;
             segments.add(currSeg.getPrimaryLinks());
         }
        }
        return segments;
    }


    // return the complete list of segments.
    public LinkedList getPathSegments() {
        LinkedList pathSegs = new LinkedList();
        MemberPath mp ;
        for (Iterator i = memberPaths.iterator(); i.hasNext(); ){
            mp = (MemberPath) i.next() ;
            pathSegs.addAll(mp.getPathSegments());
        }
        return pathSegs;
    }

    // Add the destination PGI
    // @TODO : store all the DST labels for PGI translation.
    public void updatePathSegments(DropPath dp) {
        // Members are paired by position, so a size mismatch makes this a silent no-op rather than
        // a partial update.
        if (memberPaths.size() != dp.memberPaths.size()) {
            return;
        }
        for (int i = 0; i < memberPaths.size(); i++) {
            ((MemberPath) memberPaths.get(i)).updatePathSegment(
                               (MemberPath) dp.memberPaths.get(i));
        }

    }

    public void addDriSegment(DropPath driDp) {
        // Same positional pairing as updatePathSegments; differing member counts leave every
        // member unchanged.
        if (memberPaths.size() != driDp.memberPaths.size()) {
            return;
        }
        for (int i = 0; i < memberPaths.size(); i++) {
            ((MemberPath) memberPaths.get(i)).addDriPathSegment(
               (MemberPath) driDp.memberPaths.get(i));

        }
    }

    // Add the DRI secondary segment computed for BLSR.
    // this is added on the source attached segment
    // @TODO : This can happen for a path with a BLSR head segment
    // and PCA secondary DRI
    public void addBlsrDriSecondary(DropPath bDriDp) {
        // Silently ignored when member counts differ, matching the other per-member merge methods.
        if (memberPaths.size() != bDriDp.memberPaths.size()) {
            return;
        }
        for (int i = 0; i < memberPaths.size(); i++) {
            ((MemberPath) memberPaths.get(i)).addBlsrDriSecondary(
               (MemberPath) bDriDp.memberPaths.get(i));
        }

    }

    public String prettyString() {
        String str = "\n\tDrop Path:";
        for (Iterator i = memberPaths.iterator(); i.hasNext(); ){
         MemberPath mp = (MemberPath) i.next() ;
          str +=  mp.prettyString();
        }
        return str;
    }

    
    // map each member path to its spans
    public HashMap getMemberSpanMap() {
      Iterator memberPathIter = memberPaths.iterator();
      MemberPath mp = null ;
      List spanLists = null;
      // Keyed by the MemberPath object itself, so lookups need the same instance or one that
      // MemberPath's equals treats as equal.
      HashMap spanMap = new HashMap();
      while (memberPathIter.hasNext()) {
          mp = (MemberPath) memberPathIter.next();
          spanLists = mp.getSpans();
          spanMap.put(mp, spanLists);
      }
      return spanMap ;
    }
}
