package sellatix.cms.model.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoLoRange;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
    The SpanRow class is used to store spans in the spanTable.
*/
public class SpanRow implements  Comparable {

  protected static final HoLoComparator holoComp = 
                                  SpanRowHoLoComparator.instance();

  protected IHoLoRange range;
  public INetCircuit circuit;
  public INetCircuitSpan span;


  // A span can only be given together with a circuit
  public SpanRow( IHoLoNum f, IHoLoNum l, INetCircuit ckt, INetCircuitSpan spn ){
    // The range is copied in init, so later changes to f or l do not reach this row.
    init( HoLoFactory.createRange(f,l), ckt, spn );
  }


  public SpanRow( IHoNum hoFirst, ILoNum loFirst, IHoNum hoLast, ILoNum loLast,
                    INetCircuit ckt, INetCircuitSpan spn ){
    init( HoLoFactory.createRange(HoLoFactory.createHoLoNum(hoFirst, loFirst),
                                  HoLoFactory.createHoLoNum(hoLast,  loLast)),
                                  ckt, spn);
  }


  /**
   * Both lo parts are null, so this row covers whole HO units only.
   */
  public SpanRow( IHoNum hoFirst, IHoNum hoLast, INetCircuit ckt, INetCircuitSpan spn ) {
    this( hoFirst, null, hoLast, null, ckt, spn );
  }


  public SpanRow( IHoLoRange r, INetCircuit ckt, INetCircuitSpan spn ) {
    init( r, ckt, spn );
  }


  // Notice that circuit can be null here.  If so, it is treated as
  // a GAP. A GAP should never have a networkSpan
  protected void init( IHoLoRange r, INetCircuit ckt, INetCircuitSpan spn ) {
    // The row keeps its own copy of the range; the gap code below sets HO and LO values on ranges
    // in place.
    range = HoLoFactory.createRange( r );
    // A null circuit marks a gap, and a gap with a span is rejected here.
    if ( ckt == null && spn != null )
      throw new IllegalArgumentException("You cannot have a span without a corresponding circuit!");
    circuit = ckt;
    span = spn;
  }


  /**
   * The copy keeps the range and circuit, and its span is always null.
   */
  public SpanRow duplicateSpanRowWithoutSpan() {
    return new SpanRow( getFirstHo(), getFirstLo(), getLastHo(), getLastLo(),
                        getCircuit(), null );
  }


  public int compareTo( Object o ) {
    SpanRow s = (SpanRow) o;
    int c = 0;
    // Rows are ordered by range first; the circuit only breaks ties.
    c = holoComp.compare( range, s.range );
    // For equal ranges a gap (null circuit) sorts before any circuit. Two different circuits with
    // equal hash codes give 1 from either side, so their order is not consistent.
    if ( c == 0 && circuit != s.circuit ) {
      if ( circuit != null && s.circuit != null )
        c = (circuit.hashCode() < s.circuit.hashCode() ) ? -1 : 1;
      else
        c = ( circuit == null ) ? -1 : 1;
    }
    return c;
  }


  public IHoLoRange getRange(){
    return range;
  }

  public IHoLoNum getFirst(){
    return range==null? null : range.getFirst();
  }

  public IHoLoNum getLast(){
    return range==null? null : range.getLast();
  }

  public IHoNum getFirstHo(){
    IHoLoNum first = getFirst();
    return first==null? null : first.getHoNum();
  }

  public IHoNum getLastHo(){
    IHoLoNum last = getLast();
    return last==null? null : last.getHoNum();
  }

  public ILoNum getFirstLo(){
    IHoLoNum first = getFirst();
    return first==null? null : first.getLoNum();
  }

  public ILoNum getLastLo(){
    IHoLoNum last = getLast();
    return last==null? null : last.getLoNum();
  }

  public INetCircuit getCircuit(){
    return circuit;
  }

  public INetCircuitSpan getSpan(){
    return span;
  }

  /**
   * The first endpoint is included and the last is excluded.
   */
  public boolean doesContain( IHoNum someHo ) {
    return ( holoComp.compare( someHo, getFirst() ) >= 0 &&
             holoComp.compare( someHo, getLast() ) <  0 );
  }


  /**
   * Both ends are excluded, so the HO must lie strictly inside the range.
   */
  public boolean doesStraddle( IHoNum someHo ) {
    return ( holoComp.compare( getFirst(), someHo ) <  0 &&
             holoComp.compare( someHo, getLast() ) <  0 );
  }

  // EQUALS
  public boolean equals( Object o ){
    boolean b = false;
    if ( o instanceof SpanRow ){
      SpanRow sr=(SpanRow)o;
      // Rows are equal only when range, circuit and span all match, with null matching only null.
      if ( circuit != null )
        b = range.equals(sr.getRange()) && circuit.equals(sr.getCircuit() );
      else {
        b = range.equals(sr.getRange());
        if ( sr.getCircuit() != null )
          b = false;  // can't be the same if only one circuit is null
      }
      // This check runs after the circuit check and can only turn b to false.
      if ( span != null )
        b = b && span.equals( sr.getSpan() );
      else {
        if ( sr.getSpan() != null )
          b = false;
      }
    }
    return b;
  }

  public int hashCode() {
    int result = 17;  // prime number seed
    int c = 37;       // prime number multiplier
    // range is used without a null check, so a row with a null range throws here.
    result = c * result + range.hashCode();
    if ( circuit != null )
      result = c * result + circuit.hashCode();
    if ( span != null )
      result = c * result + span.hashCode();
    return result;
  }

  /**
    Given this spanRow, find all gaps that occur after this span, stopping
    at the specified IHoLoNum.
    There is also a static method below that takes hoNum, loNum,
    and IHoLoNum explicitly to determine gaps.
  */
  public Set findUnusedSpanRow( IHoLoNum end ) {
    return findUnusedSpanRow( getFirstHo(), getFirstLo(), end );
  }

  /**
   * end goes first and the start position second in the gap calls, so a gap runs from end up to
   * start.
   */
  public static Set findUnusedSpanRow( IHoNum startHo, ILoNum startLo, IHoLoNum end ) {
    Set spanRows = new HashSet();
    int framingType = -1;
    int type = -1;
    // handle spanRows with references to 0 circuits first
    //  case where spanRow begins not at STS-1 #1
    //  Note that HO before END can be STS-1 #1.  Also,
    //  [Ho, Ho] is illegal so just prevent it here.
    if ( end == null ) // the case where no last spanRow
      return spanRows;
    IHoNum endHo  = end.getHoNum();
    ILoNum endLo  = end.getLoNum();

    // Whole-HO gaps between two different HOs; an [Ho, Ho] gap is never built.
    if ( !(SpanRow.holoComp.isEqual( endHo, startHo ) ) ) {
      IHoLoRange ho  = HoLoFactory.createGap(
                        endHo,   // 'start' of NEW spanRow
                        startHo, // END of new spanRow
                        SpanRow.holoComp);
      if ( ho != null )
        spanRows.add( new SpanRow( ho, null, null ) );
    }


    // On different HOs, the LO gaps before startLo go on startHo and the LO gaps after endLo go on
    // endHo.
    if ( !SpanRow.holoComp.isEqual(endHo, startHo) ) {
      // Generate a gap for an existing circuit that is NOT on
      // the same HO as the last spanRow
      List rangeList = HoLoFactory.createGaps(null, startLo, SpanRow.holoComp);
      Iterator it = rangeList.iterator();
      while(it.hasNext()){
        IHoLoRange gap = (IHoLoRange)it.next();
        // The gap ranges come without an HO, so each one gets its HO set here before it is
        // wrapped.
        gap.getFirst().setHoNum( startHo );
        gap.getLast().setHoNum( startHo );
        spanRows.add( new SpanRow( gap, null, null ) );
      }
      // This changes the caller's end object; its LO becomes startLo.
      end.setLoNum( startLo );
      // Generate the gaps following the end position on its own HO
      rangeList = HoLoFactory.createGaps(endLo, null, SpanRow.holoComp);
      it = rangeList.iterator();
      while(it.hasNext()){
        IHoLoRange gap = (IHoLoRange)it.next();
        gap.getFirst().setHoNum( endHo );
        gap.getLast().setHoNum( endHo );
        spanRows.add( new SpanRow( gap, null, null ) );
      }
    }
    else {
      // Generate gaps for spanRows on the same HO
      List rangeList = HoLoFactory.createGaps(endLo, startLo, SpanRow.holoComp);
      Iterator it = rangeList.iterator();
      while(it.hasNext()){
        IHoLoRange gap = (IHoLoRange)it.next();
        gap.getFirst().setHoNum( startHo );
        gap.getLast().setHoNum( startHo );
        spanRows.add( new SpanRow( gap, null, null ) );
      }
    }
    return spanRows;
  }


  public String toString() {
    String cktName = "[Null circuit]";
    if ( circuit != null )
      cktName = circuit.getCircuitName();
    // The HOs are printed last then first, which matches the end-to-start order used for gaps. A
    // null range throws here.
    return "Circuit '"+cktName+"' using HO "+getLastHo().getHoNum()+" through "+getFirstHo().getHoNum();
  }


  public String prettyString() {
    return "range="+(range==null? "null" : range.prettyString())+
           ", circuit="+
                 (circuit==null ? "null" : circuit.getCircuitName())+
           ", span="+span;
  }


  private static SDebug db = new SDebug("SpanRow");
} // SpanRow
