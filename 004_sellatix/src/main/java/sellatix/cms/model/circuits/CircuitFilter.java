/*
 * Filters network circuits by building a tree of matcher objects from the fields of a
 * CircuitFilterCriteria and testing each circuit against it. The filter observes its criteria
 * object, and every change clears the tree and rebuilds it, adding one top-level matcher for each
 * criterion that is set. Each criterion becomes either a field matcher fed by a small inner
 * accessor class, or a combination of such matchers joined with AND or OR. Every accessor reads
 * its value through the shared circuitAccessor when a circuit is tested, so the tree holds only
 * criteria values and no circuit data. Activation and criteria changes are pushed to registered
 * CircuitDataSource listeners through filterChanged().
 */
package sellatix.cms.model.circuits;

import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.SDebug;
import sellatix.util.matcher.AbstractMatcher;
import sellatix.util.matcher.AndMatcher;
import sellatix.util.matcher.BooleanFieldMatcher;
import sellatix.util.matcher.CollectionFieldMatcher;
import sellatix.util.matcher.LongFieldMatcher;
import sellatix.util.matcher.OrMatcher;
import sellatix.util.matcher.StringFieldMatcher;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class CircuitFilter implements Observer
{
  /**
   * Static, so one value is shared by every CircuitFilter instance. It is written only by
   * setActive and holds the effective state after the empty-filter check, not the requested one.
   */
  private static boolean isLastFilterActive = false;

  /**
   * Each debug call below is guarded by db.on(), so the message strings are built only while
   * debugging is on.
   */
  private static SDebug db = new SDebug( "CircuitFilter" );
  /**
   * Root of the matcher tree. Every top-level criterion matcher is added here, so a circuit has to
   * satisfy all of them. It is replaced rather than emptied whenever the filter is rebuilt.
   */
  private AndMatcher  coreMatcher = new AndMatcher( "", new AbstractMatcher[0] );
  /**
   * Effective activation flag. setCircuitFilterActive only leaves it true while the tree holds at
   * least one matcher.
   */
  private boolean     isActive = false;
  /**
   * Raw list that accepts any object, duplicates included. Only CircuitDataSource entries are ever
   * notified.
   */
  private LinkedList  listeners = new LinkedList();
  /**
   * Criteria the tree is built from. This filter is registered as an observer on it whenever it is
   * non-null.
   */
  private CircuitFilterCriteria  filterCriteria = null;
  /**
   * Source of every circuit and drop attribute read by the inner accessor classes, which call it
   * lazily at match time.
   */
  private ICircuitAccessor  circuitAccessor = null;

  /**
   * Field initializers, including the accessor fields declared further down, run before this body.
   * That means every accessor object already exists when setFilterCriteria builds the first tree.
   */
  public CircuitFilter()
  {
    // Assigned before the criteria are attached. The accessors that setFilterCriteria wires into
    // matchers dereference this field whenever a circuit is tested.
    circuitAccessor = CircuitAccessorFactory.createCircuitAccessor();
    setFilterCriteria( CircuitFilterCriteria.instance() );
  }

  /**
   * Any matcher added later goes into this new root, and the old tree is dropped. Matchers added
   * from outside through addMatcher are lost here too.
   */
  public void clearFilter()
  {
    coreMatcher = new AndMatcher( "", new AbstractMatcher[0] );
  }

  /**
   * Clearing first makes each rebuild replace the earlier tree instead of adding to it. Each
   * create method below adds zero or one top-level matcher, so afterwards size() equals the number
   * of criteria that are set.
   */
  private void buildFilterFromCriteria()
  {
    clearFilter();
    createNameMatcher( filterCriteria.getName() );
    createDirectionMatcher( filterCriteria.getDirection() );
    createOptChannelMatcher( filterCriteria.getOptChannel() );
    createStatusMatcher( filterCriteria.getStatus() );
    createServiceStateMatcher( filterCriteria.getServiceState() );
    createProtectionTypeMatcher( filterCriteria.getProtectionType() );
    createTypeMatcher( filterCriteria.getType() );
    // The three location values are handled together, because the form of their matcher depends on
    // which of them are present.
    createShelfAndSlotAndPortMatcher( filterCriteria.getShelf(),
      filterCriteria.getSlot(), filterCriteria.getPort() );
    // A null size array adds nothing, while an empty array still adds a matcher (see
    // createSizeMatcher).
    createSizeMatcher( filterCriteria.getSize() );
    createRingMatcher( filterCriteria.getRing() );
    createNetElementMatcher( filterCriteria.getNetElements() );
    createLinkMatcher( filterCriteria.getLink() );
    createSrcDropTypeMatcher( filterCriteria.getSrcDropType() );
  }

  /**
   * Callers pass any object. It is stored without a type check, and notifyListeners later skips
   * anything that is not a CircuitDataSource.
   */
  protected void addListener( Object listener )
  {
    listeners.add( listener );
  }

  /**
   * LinkedList.remove removes only the first equal entry, so a listener added twice stays
   * registered once after one call.
   */
  protected boolean removeListener( Object listener )
  {
    return listeners.remove( listener );
  }

  /**
   * Listeners are called in the order they were added, on the calling thread.
   */
  private void notifyListeners()
  {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      Object listener = iter.next();
      // Objects of other types are ignored without any error.
      if (listener instanceof CircuitDataSource)
        ((CircuitDataSource)listener).filterChanged();
    }
  }
  /**
   * Unlike setMergeFilterActive, this also records the resulting state in the static
   * isLastFilterActive. For example, setActive(true) on a filter with no matchers leaves both
   * flags false.
   */
  public void setActive( boolean active )
  {
    setCircuitFilterActive( active );
    // Reads the field as setCircuitFilterActive left it, not the argument, so a refused activation
    // is stored as false.
    isLastFilterActive = isActive;
  }

  /**
   * Listeners are notified in both branches, even when the flag value does not change.
   */
  private void setCircuitFilterActive( boolean isActive )
  {
    // Activation is allowed only when at least one criterion produced a matcher. Deactivation is
    // always allowed.
    if ((isActive && size() > 0)
      || (!isActive))
    {
      this.isActive = isActive;
      notifyListeners();
    }
    else {
      // A request to activate an empty filter ends up as inactive.
      this.isActive = false;
      notifyListeners();
    }
  }

  /**
   * Same activation rules as setActive, but isLastFilterActive is left untouched.
   */
  public void setMergeFilterActive( boolean active )
  {
    setCircuitFilterActive( active );
  }

  public boolean isActive()
  {
    return isActive;
  }

  /**
   * Reports the state from the last setActive call made on any instance.
   */
  public static boolean isLastFilterActive()
  {
    return isLastFilterActive;
  }

  /**
   * Moves the observer registration from the old criteria to the new ones and rebuilds the tree at
   * once. Listeners are not notified here, even if the filter is active.
   */
  public void setFilterCriteria( CircuitFilterCriteria filterCriteria )
  {
    // Detaching first stops the old criteria object from triggering rebuilds after it has been
    // replaced.
    if (this.filterCriteria != null)
      this.filterCriteria.deleteObserver( this );
    this.filterCriteria = filterCriteria;
    if (this.filterCriteria != null) {
      this.filterCriteria.addObserver( this );
      // The tree is built straight away, because update() runs only on later changes to the
      // criteria.
      buildFilterFromCriteria();
    }
    else {
      // With no criteria the tree is left empty. The isActive flag is not changed here.
      clearFilter();
    }
  }

  public CircuitFilterCriteria getFilterCriteria()
  {
    return filterCriteria;
  }

  /**
   * Public entry for adding extra top-level matchers. They are ANDed with the criteria matchers
   * but vanish on the next rebuild, because clearFilter discards the root.
   */
  public void addMatcher( AbstractMatcher matcher )
  {
    if (db.on())
      db.fine( "addmatcher:" + matcher.getName() );
    // Adding to the root raises size() by one.
    coreMatcher.add( matcher );
  }

  /**
   * The result is exactly what the root AndMatcher returns for this circuit. No activation check
   * is made here, so callers decide whether to apply the filter at all.
   */
  public boolean doesMatch( INetCircuit circuit )
  {
    if (coreMatcher.doesMatch( circuit )) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Counts only top-level matchers: a compound shelf-and-slot criterion counts as one, however
   * many matchers it nests.
   */
  public int  size()
  {
    if (db.on()) {
      db.fine( "matcher size=" + coreMatcher.getNumMatchers() );
      for (Iterator iterator = coreMatcher.getMatchers().iterator(); iterator.hasNext(); ) {
        AbstractMatcher m = (AbstractMatcher)iterator.next();
        db.fine( m.getName() );
      }
    }
    // The count also decides whether setCircuitFilterActive accepts activation.
    return coreMatcher.getNumMatchers();
  }

  /**
   * A negative type means the criterion is unset, and no matcher is added. For example, type 2
   * adds a single matcher, while type 4 adds an OR of the values 4 and 0.
   */
  private void createTypeMatcher( int type )
  {
    if (db.on())
      db.fine( "createTypeMatcher(): type = " + type );
    if (type >= 0) {
      // types 1 and 4 also match circuits of type 0
      if (type == 1 || type == 4) {
        AbstractMatcher[] matchers = new AbstractMatcher[2];
        matchers[ 0 ] = new LongFieldMatcher( "Base", type, cktTypeAccessor, null );
        matchers[ 1 ] = new LongFieldMatcher( "Additional", 0, cktTypeAccessor, null );
        addMatcher( new OrMatcher( "CktTypeMatcherOr", matchers ) );
      }
      else
        addMatcher( new LongFieldMatcher( "CktTypeMatcher", type, cktTypeAccessor, null ) );
    }
  }

  /**
   * A single instance is shared by every type matcher built. It reads the type from the circuit on
   * each test.
   */
  private CktTypeAccessor  cktTypeAccessor = new CktTypeAccessor();
  private class CktTypeAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getCircuitType( (INetCircuit)circuit );
    }
  }

  /**
   * Every size criterion, even with a single value, is wrapped in an OR over the listed sizes. For
   * example, {1, 3} gives an OR of two field matchers on the circuit size.
   */
  private void createSizeMatcher( int[] sizes )
  {
    if (db.on())
      db.fine( "createSizeMatcher(): sizes = " + sizes
        + " and sizes.length = " + ((sizes == null) ? 0 : sizes.length) );
    // A non-empty array matches a circuit whose size equals any of the listed values.
    if ((sizes != null && sizes.length > 0)) {
      addMatcher( createMultiSizeMatcher( "CktSizeIndvMatcher", sizes ) );
    }
    else if (sizes != null) {
      // A non-null but empty array is matched against the single value -1 instead of being
      // skipped.
      addMatcher( createMultiSizeMatcher( "NoSizeMatcher", new int[] {-1} ) );
    }
  }

  /**
   * Builds one field matcher per array entry, all named by the text argument, and joins them with
   * OR. The caller must pass a non-null array.
   */
  private AbstractMatcher createMultiSizeMatcher( String text, int[] sizes )
  {
    AbstractMatcher[] sizeMatchers = new AbstractMatcher[sizes.length];
    for (int i = 0; i < sizes.length; i++) {
      sizeMatchers[ i ] =
        new LongFieldMatcher( text, sizes[ i ], cktSizeAccessor, null );
    }
    return new OrMatcher( "CktSizeMatcher", sizeMatchers );
  }

  private CktSizeAccessor  cktSizeAccessor = new CktSizeAccessor();
  private class CktSizeAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getCircuitSize( (INetCircuit)circuit );
    }
  }

  /**
   * A null or empty name adds no matcher.
   */
  private void createNameMatcher( String name )
  {
    if (db.on())
      db.fine( "createNameMatcher(): name = " + name );
    if ( name != null && name.length() > 0) {
      // Compared case-insensitively (the false argument), using match mode 2 of
      // StringFieldMatcher.
      addMatcher( new StringFieldMatcher( "CktNameMatcher", name, 2
        , false, cktNameAccessor, null ) );
    }
  }

  private CircuitNameAccessor  cktNameAccessor = new CircuitNameAccessor();
  private class CircuitNameAccessor implements StringFieldMatcher.IAccessor
  {
    public String getAttribute( Object circuit )
    {
      return circuitAccessor.getCircuitName( (INetCircuit)circuit );
    }
  }

  /**
   * Negative values mean unset. Zero is a real channel and does get a matcher.
   */
  private void createOptChannelMatcher( int optChannel )
  {
    if (db.on())
      db.fine( "createOptChannelMatcher(): optch = " + optChannel );
    if ( optChannel >= 0 ) {
      addMatcher( new LongFieldMatcher( "CktOptChannelMatcher", optChannel, cktOptChannelAccessor, null ) );
    }
  }

  private CktOptChannelAccessor  cktOptChannelAccessor = new CktOptChannelAccessor();
  private class CktOptChannelAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getCircuitOptChannel( (INetCircuit)circuit );
    }
  }

  /**
   * Negative values mean unset, so direction 0 still filters.
   */
  private void createDirectionMatcher( int direction )
  {
    if (db.on())
      db.fine( "createDirectionMatcher(): direction = " + direction );
    if (( direction >= 0 )) {
      addMatcher( new LongFieldMatcher( "CktDirectionMatcher", direction, cktDirectionAccessor, null ) );
    }
  }

  private CktDirectionAccessor  cktDirectionAccessor = new CktDirectionAccessor();
  private class CktDirectionAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getCircuitDirection( (INetCircuit)circuit );
    }
  }

  /**
   * Shared by createStatusMatcher. The value is compared through the live status accessor.
   */
  private AbstractMatcher createSingleStatusMatcher( int status )
  {
    return new LongFieldMatcher( "CktStatusMatcher", status, cktStatusAccessor, null );
  }

  /**
   * Adds a matcher only for non-negative status values.
   */
  private void createStatusMatcher( int status )
  {
    if (db.on())
      db.fine( "createStatusMatcher(): status = " + status );
    if ( status >= 0 ) {
      addMatcher( createSingleStatusMatcher( status ) );
    }
  }

  private CktStatusAccessor  cktStatusAccessor = new CktStatusAccessor();
  private class CktStatusAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getCircuitStatus( (INetCircuit)circuit );
    }
  }

  /**
   * Wraps one service-state value in a field matcher read through cktServiceStateAccessor.
   */
  private AbstractMatcher createSingleServiceStateMatcher( int serviceState )
  {
    return new LongFieldMatcher( "CktServiceStateMatcher", serviceState, cktServiceStateAccessor, null );
  }

  private void createServiceStateMatcher( int serviceState )
  {
    if (db.on())
      db.fine( "createServiceStateMatcher(): serviceState = " + serviceState );
    if ( serviceState >= 0 ) {
      addMatcher( createSingleServiceStateMatcher( serviceState ) );
    }
  }

  private CktServiceStateAccessor  cktServiceStateAccessor = new CktServiceStateAccessor();
  private class CktServiceStateAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getCircuitServiceState( (INetCircuit)circuit );
    }
  }

  /**
   * Builds a field matcher for one protection type. It is used directly for most values and as an
   * OR branch for type 3.
   */
  private AbstractMatcher createSingleProtectionTypeMatcher( int protectionType )
  {
    return new LongFieldMatcher( "CktProtectionTypeMatcher", protectionType, cktProtectionTypeAccessor, null );
  }

  /**
   * One matcher per listed type, joined with OR, so any listed type is enough. The array must be
   * non-null.
   */
  private AbstractMatcher createMultiProtectionTypeMatcher( int[] protectionTypes )
  {
    AbstractMatcher[] prtTypeMatchers =
      new AbstractMatcher[protectionTypes.length];
    for (int i = 0; i < protectionTypes.length; i++) {
      prtTypeMatchers[ i ] = createSingleProtectionTypeMatcher( protectionTypes[ i ] );
    }
    return new OrMatcher( "CktProtectionMatcher", prtTypeMatchers );
  }

  /**
   * A negative protection type adds nothing. Any other value except 3 adds a single matcher.
   */
  private void createProtectionTypeMatcher( int protectionType )
  {
    if (db.on())
      db.fine( "createProtectionTypeMatcher(): protectionType = " + protectionType );
    if (protectionType >= 0) {
      // protection type 3 also matches type 15
      if (protectionType == 3)
        addMatcher( createMultiProtectionTypeMatcher(
          new int[] {3
            , 15} ) );
      else
        addMatcher( createSingleProtectionTypeMatcher( protectionType ) );
    }
  }

  private CktProtectionTypeAccessor  cktProtectionTypeAccessor = new CktProtectionTypeAccessor();
  private class CktProtectionTypeAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getCircuitProtectionType( (INetCircuit)circuit );
    }
  }

  /**
   * Picks one of seven matcher shapes from which of shelf (> 0), slot (> 0) and port (non-null)
   * are present. When none is present, no matcher is added. An empty port array still counts as
   * present.
   */
  private void createShelfAndSlotAndPortMatcher( int shelfNumber, int slotNumber,
    int[] portNumber )
  {
    if (db.on()) {
      db.fine( "createShelfAndSlotAndPortMatcher(): shelfNumber = " + shelfNumber
        + " slotNumber = " + slotNumber
        + " and portNumber = " + portNumber );
      if (portNumber != null && portNumber.length > 0)
      {
        db.fine( "createShelfAndSlotAndPortMatcher(): portNumber[0] = "
          + portNumber[ 0 ] );
      }
    }
    // Example: shelf 0, slot 3, port null reaches this branch and matches slot 3 at the source or
    // at any drop.
    if (slotNumber > 0 && portNumber == null && shelfNumber <= 0) {
      addMatcher( createSimpleSlotMatcher( slotNumber ) );
    }
    else if (portNumber != null && slotNumber <= 0 && shelfNumber <= 0) {
      addMatcher( createSimplePortMatcher( portNumber ) );
    }
    else if (portNumber == null && slotNumber <= 0 && shelfNumber > 0) {
      addMatcher( createSimpleShelfMatcher( shelfNumber ) );

    }
    else if (slotNumber > 0 && portNumber != null && shelfNumber <= 0) {
      addMatcher( createCompoundSlotAndPortMatcher( slotNumber, portNumber ) );
    }
    else if (slotNumber > 0 && portNumber == null && shelfNumber > 0) {
      addMatcher( createCompoundShelfAndSlotMatcher( shelfNumber, slotNumber ) );
    }
    else if (slotNumber <= 0 && portNumber != null && shelfNumber > 0) {
      addMatcher( createCompoundShelfAndPortMatcher( shelfNumber, portNumber ) );
    }
    else if (slotNumber > 0 && portNumber != null && shelfNumber > 0) {
      // With all three given, the source must match all three, or a single drop must match all
      // three.
      addMatcher(
        createCompoundShelfAndSlotAndPortMatcher( shelfNumber, slotNumber, portNumber ) );
    }
  }

  /**
   * The AND is placed inside the collection matcher, whose inner accessors receive individual
   * NetCircuitDropInfo objects. Shelf and slot must therefore both match on the same drop, and a
   * shelf on one drop plus a slot on another does not count.
   */
  private AbstractMatcher createListDstShelfAndSlotMatcher( int shelfNumber, int slotNumber )
  {
    String key = "DstShelfAndSlotMatcher";
    AbstractMatcher[] matchers = new AbstractMatcher[2];
    matchers[ 0 ] = new LongFieldMatcher( key, shelfNumber, dstShelfAccessor, null );
    matchers[ 1 ] = new LongFieldMatcher( key, slotNumber, dstSlotAccessor, null );
    AndMatcher dropOrMatcher = new AndMatcher( key, matchers );
    // Reads the circuit's drops through listDropsAccessor and applies the inner AND to them.
    return new CollectionFieldMatcher(
      "ListDstMatcher", dropOrMatcher, listDropsAccessor, null, null );
  }

  /**
   * As with shelf and slot, slot and port have to match on the same drop. The port list is turned
   * into one string and compared case-insensitively in mode 6.
   */
  private AbstractMatcher createListDstSlotAndPortMatcher( int slotNumber, int[] portNumber )
  {
    String key = "DstSlotAndPortMatcher";
    AbstractMatcher[] matchers = new AbstractMatcher[2];
    matchers[ 0 ] = new LongFieldMatcher( key, slotNumber, dstSlotAccessor, null );
    // This conversion must stay the same as in createSrcPortMatcher, so that source and drop ports
    // are compared against the same text.
    matchers[ 1 ] = new StringFieldMatcher( key, PortHelper.getConcatenatedString( portNumber ),
      6, false, dstPortAccessor, null );
    AndMatcher dropOrMatcher = new AndMatcher( key, matchers );
    return new CollectionFieldMatcher(
      "ListDstMatcher", dropOrMatcher, listDropsAccessor, null, null );
  }

  private AbstractMatcher createListDstShelfAndSlotAndPortMatcher( int shelfNumber, int slotNumber, int[] portNumber )
  {
    String key = "DstShelfAndSlotAndPortMatcher";
    AbstractMatcher[] matchers = new AbstractMatcher[3];
    matchers[ 0 ] = new LongFieldMatcher( key, shelfNumber, dstShelfAccessor, null );
    matchers[ 1 ] = new LongFieldMatcher( key, slotNumber, dstSlotAccessor, null );
    matchers[ 2 ] = new StringFieldMatcher( key, PortHelper.getConcatenatedString( portNumber ),
      6, false, dstPortAccessor, null );
    AndMatcher dropOrMatcher = new AndMatcher( key, matchers );
    return new CollectionFieldMatcher(
      "ListDstMatcher", dropOrMatcher, listDropsAccessor, null, null );
  }

  private AbstractMatcher createListDstShelfAndPortMatcher( int shelfNumber, int[] portNumber )
  {
    String key = "DstSlotAndPortMatcher";
    AbstractMatcher[] matchers = new AbstractMatcher[2];
    matchers[ 0 ] = new LongFieldMatcher( key, shelfNumber, dstShelfAccessor, null );
    matchers[ 1 ] = new StringFieldMatcher( key, PortHelper.getConcatenatedString( portNumber ),
      6, false, dstPortAccessor, null );
    AndMatcher dropOrMatcher = new AndMatcher( key, matchers );
    return new CollectionFieldMatcher(
      "ListDstMatcher", dropOrMatcher, listDropsAccessor, null, null );
  }

  /**
   * A circuit matches if its source has both the shelf and the slot, or if some drop has both.
   */
  private AbstractMatcher createCompoundShelfAndSlotMatcher( int shelfNumber, int slotNumber )
  {
    AbstractMatcher[] srcMatchers = new AbstractMatcher[2];
    srcMatchers[ 0 ] = createSrcShelfMatcher( shelfNumber );
    srcMatchers[ 1 ] = createSrcSlotMatcher( slotNumber );
    // Source shelf and slot are combined with AND, so both must hold on the source end.
    AndMatcher shelfSlotMatcher = new AndMatcher( "", srcMatchers );
    AbstractMatcher[] matchers = new AbstractMatcher[2];
    matchers[ 0 ] = shelfSlotMatcher;
    // The drop branch needs both values on a single drop, so mixing source shelf and drop slot
    // does not match.
    matchers[ 1 ] = createListDstShelfAndSlotMatcher( shelfNumber, slotNumber );
    return new OrMatcher( "CktShelfAndSlotMatcher", matchers );
  }

  /**
   * Same structure as the shelf-and-slot matcher: source slot and port together, or both on one
   * drop.
   */
  private AbstractMatcher createCompoundSlotAndPortMatcher( int slotNumber, int[] portNumber )
  {
    AbstractMatcher[] srcMatchers = new AbstractMatcher[2];
    srcMatchers[ 0 ] = createSrcSlotMatcher( slotNumber );
    srcMatchers[ 1 ] = createSrcPortMatcher( portNumber );
    AndMatcher slotPortMatcher = new AndMatcher( "", srcMatchers );
    AbstractMatcher[] matchers = new AbstractMatcher[2];
    matchers[ 0 ] = slotPortMatcher;
    matchers[ 1 ] = createListDstSlotAndPortMatcher( slotNumber, portNumber );
    return new OrMatcher( "CktSlotAndPortMatcher", matchers );
  }

  /**
   * The three source conditions are joined with AND, and the drop branch needs all three on one
   * drop. Either branch alone is enough.
   */
  private AbstractMatcher createCompoundShelfAndSlotAndPortMatcher( int shelfNumber, int slotNumber,
    int[] portNumber )
  {
    AbstractMatcher[] srcMatchers = new AbstractMatcher[3];
    srcMatchers[ 0 ] = createSrcShelfMatcher( shelfNumber );
    srcMatchers[ 1 ] = createSrcSlotMatcher( slotNumber );
    srcMatchers[ 2 ] = createSrcPortMatcher( portNumber );
    AndMatcher slotPortMatcher = new AndMatcher( "", srcMatchers );
    AbstractMatcher[] matchers = new AbstractMatcher[2];
    matchers[ 0 ] = slotPortMatcher;
    matchers[ 1 ] = createListDstShelfAndSlotAndPortMatcher( shelfNumber, slotNumber, portNumber );
    return new OrMatcher( "CktSlotAndPortMatcher", matchers );
  }

  /**
   * Source shelf and source port together, or both on one drop.
   */
  private AbstractMatcher createCompoundShelfAndPortMatcher( int shelfNumber, int[] portNumber )
  {
    AbstractMatcher[] srcMatchers = new AbstractMatcher[2];
    srcMatchers[ 0 ] = createSrcShelfMatcher( shelfNumber );
    srcMatchers[ 1 ] = createSrcPortMatcher( portNumber );
    AndMatcher shelfPortMatcher = new AndMatcher( "", srcMatchers );
    AbstractMatcher[] matchers = new AbstractMatcher[2];
    matchers[ 0 ] = shelfPortMatcher;
    matchers[ 1 ] = createListDstShelfAndPortMatcher( shelfNumber, portNumber );
    return new OrMatcher( "CktShelfAndPortMatcher", matchers );
  }

  /**
   * This matcher will match when the source port number or
   * any destination port number matches.
   */
  private AbstractMatcher createSimplePortMatcher( int[] portNumber )
  {
    // Both branches use the same concatenated port string, so source and drops are compared
    // against identical text.
    AbstractMatcher[] simplePortMatchers = new AbstractMatcher[2];
    simplePortMatchers[ 0 ] = createSrcPortMatcher( portNumber );
    simplePortMatchers[ 1 ] = createListDstPortMatcher( portNumber );
    return new OrMatcher( "CktSimplePortMatcher", simplePortMatchers );
  }

  /**
   * The port numbers are concatenated by PortHelper into one string and compared
   * case-insensitively in match mode 6.
   */
  private AbstractMatcher createSrcPortMatcher( int[] portNumber )
  {
    String key = "SrcPortMatcher";
    boolean caseSensitive = false;
    // The array goes straight to PortHelper. The caller only passes it on when it is non-null.
    String concat = PortHelper.getConcatenatedString( portNumber );
    return new StringFieldMatcher( key, concat, 6,
      caseSensitive, srcPortAccessor, null );
  }

  private SrcPortAccessor srcPortAccessor = new SrcPortAccessor();
  private class SrcPortAccessor implements StringFieldMatcher.IAccessor
  {
    public String getAttribute( Object circuit )
    {
      return circuitAccessor.getSrcCktPort( (INetCircuit)circuit );
    }
  }

  /**
   * Applies a port string matcher to each drop returned for the circuit.
   */
  private AbstractMatcher createListDstPortMatcher( int[] portNumber )
  {
    String key = "DstPortMatcher";
    Object obj = null;
    boolean caseSensitive = false;
    String concat = PortHelper.getConcatenatedString( portNumber );
    StringFieldMatcher dstPortMatcher = new StringFieldMatcher( key, concat, 6,
      caseSensitive, dstPortAccessor, null );
    return new CollectionFieldMatcher(
      "ListDstMatcher", dstPortMatcher, listDropsAccessor, null, null );
  }

  /**
   * Shared by every drop-based matcher. It supplies a fresh iterator over the circuit's drops on
   * each test.
   */
  private ListDropsAccessor listDropsAccessor = new ListDropsAccessor();
  private class ListDropsAccessor implements CollectionFieldMatcher.IAccessor
  {
    /**
     * The matcher walks this iterator, so each test reads the current drops from circuitAccessor.
     */
    public Iterator getIterator( Object circuit )
    {
      return circuitAccessor.getDstCktDrops( (INetCircuit)circuit );
    }
  }

  /**
   * Receives a single drop object, not a circuit, because it is used only inside collection
   * matchers.
   */
  private DstPortAccessor dstPortAccessor = new DstPortAccessor();
  private class DstPortAccessor implements StringFieldMatcher.IAccessor
  {
    public String getAttribute( Object dropInfo )
    {
      return circuitAccessor.getDstCktPort( (NetCircuitDropInfo)dropInfo );
    }
  }

  /**
   * This matcher will match when the source slot number or
   * any destination slot number matches.
   */
  public AbstractMatcher createSimpleSlotMatcher( int slotNumber )
  {
    // Public, but the matcher is returned without being added to the filter. The caller has to
    // pass it to addMatcher.
    AbstractMatcher[] simpleSlotMatchers = new AbstractMatcher[2];
    simpleSlotMatchers[ 0 ] = createSrcSlotMatcher( slotNumber );
    simpleSlotMatchers[ 1 ] = createListDstSlotMatcher( slotNumber );
    return new OrMatcher( "CktSimpleSlotMatcher", simpleSlotMatchers );
  }

  /**
   * This matcher will match when the source shelf number or
   * any destination shelf number matches.
   */
  public AbstractMatcher createSimpleShelfMatcher( int shelfNumber )
  {
    // Returned without being added, just like createSimpleSlotMatcher.
    AbstractMatcher[] simpleShelfMatchers = new AbstractMatcher[2];
    simpleShelfMatchers[ 0 ] = createSrcShelfMatcher( shelfNumber );
    simpleShelfMatchers[ 1 ] = createListDstShelfMatcher( shelfNumber );
    return new OrMatcher( "CktSimpleShelfMatcher", simpleShelfMatchers );
  }

  /**
   * Reads the source shelf through srcShelfAccessor.
   */
  private AbstractMatcher createSrcShelfMatcher( int shelfNumber )
  {
    return new LongFieldMatcher( "SrcShelfMatcher", shelfNumber, srcShelfAccessor, null );
  }

  private AbstractMatcher createSrcSlotMatcher( int slotNumber )
  {
    return new LongFieldMatcher( "SrcSlotMatcher", slotNumber, srcSlotAccessor, null );
  }

  /**
   * Casts its argument to INetCircuit, so it may only be used on circuits and never on drops.
   */
  private SrcSlotAccessor srcSlotAccessor = new SrcSlotAccessor();
  private class SrcSlotAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getSrcCktSlot( (INetCircuit)circuit );
    }
  }

  private SrcShelfAccessor srcShelfAccessor = new SrcShelfAccessor();
  private class SrcShelfAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object circuit )
    {
      return circuitAccessor.getSrcCktShelf( (INetCircuit)circuit );
    }
  }

  /**
   * Casts its argument to NetCircuitDropInfo, so it only works nested inside a collection matcher
   * over drops.
   */
  private DstShelfAccessor dstShelfAccessor = new DstShelfAccessor();
  private class DstShelfAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object dropInfo )
    {
      return circuitAccessor.getDstCktShelf( (NetCircuitDropInfo)dropInfo );
    }
  }

  /**
   * Matches when the shelf is found on a drop, using the shared drop iterator.
   */
  private AbstractMatcher createListDstShelfMatcher( int shelfNumber )
  {
    String key = "DstShelfMatcher";
    Object obj = null;
    LongFieldMatcher dstShelfMatcher = new LongFieldMatcher( key, shelfNumber, dstShelfAccessor, null );
    return new CollectionFieldMatcher(
      "ListDstMatcher", dstShelfMatcher, listDropsAccessor, null, null );
  }

  private AbstractMatcher createListDstSlotMatcher( int slotNumber )
  {
    String key = "DstSlotMatcher";
    Object obj = null;
    LongFieldMatcher dstSlotMatcher = new LongFieldMatcher( key, slotNumber, dstSlotAccessor, null );
    return new CollectionFieldMatcher(
      "ListDstMatcher", dstSlotMatcher, listDropsAccessor, null, null );
  }

  private DstSlotAccessor dstSlotAccessor = new DstSlotAccessor();
  private class DstSlotAccessor implements LongFieldMatcher.IAccessor
  {
    public long getAttribute( Object dropInfo )
    {
      return circuitAccessor.getDstCktSlot( (NetCircuitDropInfo)dropInfo );
    }
  }

  /**
   * A null ring adds nothing. Otherwise circuits are kept when circuitAccessor reports that they
   * use this ring.
   */
  private void createRingMatcher( BlsrRingModel ring )
  {
    if (db.on())
      db.fine( "createRingMatcher(): ring = " + ring );
    if ( ring != null ) {
      addMatcher( new BooleanFieldMatcher( "RingMatcher", new RingAccessor( ring ), null ) );
    }
  }

  /**
   * Holds the ring passed in when it was built. A new accessor is made on every rebuild, so later
   * changes to the criteria do not reach an old one.
   */
  private class RingAccessor implements BooleanFieldMatcher.IAccessor
  {
    private BlsrRingModel ring = null;

    RingAccessor( BlsrRingModel ring )
    {
      this.ring = ring;
    }

    public boolean getAttribute( Object circuit )
    {
      return circuitAccessor.useBlsr( (INetCircuit)circuit, ring );
    }
  }

  /**
   * A null link adds nothing. A circuit passes only when circuitAccessor reports that it uses the
   * link.
   */
  private void createLinkMatcher( INetLink link )
  {
    if (db.on())
      db.fine( "createLinkMatcher(): name = " + link );
    if ( link != null ) {
      addMatcher( new BooleanFieldMatcher( "LinkMatcher", new LinkAccessor( link ), null ) );
    }
  }

  private class LinkAccessor implements BooleanFieldMatcher.IAccessor
  {
    private INetLink link = null;

    LinkAccessor( INetLink link )
    {
      this.link = link;
    }

    public boolean getAttribute( Object circuit )
    {
      return circuitAccessor.useLink( (INetCircuit)circuit, link );
    }
  }

  /**
   * A null array adds nothing, while an empty array still adds a matcher. How that case is judged
   * is up to circuitAccessor.useNetElement.
   */
  private void createNetElementMatcher( INetElement[] netELem )
  {
    if ( netELem != null ) {
      if (db.on())
        db.fine( "createNetElemMatcher(): nes size = " + netELem.length );
      addMatcher( new BooleanFieldMatcher( "NetElemMatcher", new NetElemAccessor( netELem ), null ) );
    }
  }

  /**
   * Keeps the array reference passed in and hands the whole array to useNetElement for each
   * circuit.
   */
  private class NetElemAccessor implements BooleanFieldMatcher.IAccessor
  {
    private INetElement[] nes = null;

    NetElemAccessor( INetElement[] netElems )
    {
      this.nes = netElems;
    }

    public boolean getAttribute( Object oCircuit )
    {
      return circuitAccessor.useNetElement( (INetCircuit)oCircuit, nes );
    }
  }

  /**
   * Negative values add nothing. Any other value adds a matcher, even one that SrcDropTypeAccessor
   * does not handle.
   */
  private void createSrcDropTypeMatcher( int srcDropType )
  {
    if (db.on())
      db.fine( "createSrcDropTypeMatcher(): srcDropType = " + srcDropType );
    if ( srcDropType >= 0 ) {
      addMatcher( new BooleanFieldMatcher( "SrcDropTypeMatcher", new SrcDropTypeAccessor( srcDropType ), null ) );
    }
  }

  /**
   * The mode is fixed when the accessor is built. Each rebuild makes a new one from the current
   * criteria.
   */
  private class SrcDropTypeAccessor implements BooleanFieldMatcher.IAccessor
  {
    private int srcDropType = -1;

    SrcDropTypeAccessor( int srcDropType )
    {
      this.srcDropType = srcDropType;
    }

    public boolean getAttribute( Object object )
    {
      INetCircuit circuit = (INetCircuit)object;
      // Only modes 1 and 2 are handled, and they use opposite tests: case 1 needs both single
      // counts, while case 2 needs either multiple count.
      switch (srcDropType) {
        case 1:
          // single source and single drop
          return circuitAccessor.hasSingleSource( circuit )
            && circuitAccessor.hasSingleDrop( circuit );
        case 2:
          // multiple sources or multiple drops
          return circuitAccessor.hasMultipleSources( circuit )
            || circuitAccessor.hasMultipleDrops( circuit );
        // Any other mode, such as 3, rejects every circuit, so the whole filter then matches
        // nothing.
        default:
          return false;
      }
    }
  }

  /**
   * Rebuilds only for changes coming from the criteria object. Notifications from any other
   * Observable are ignored.
   */
  @Override
  public void update( Observable observable, Object data )
  {
    if (observable instanceof CircuitFilterCriteria) {
      buildFilterFromCriteria();
      if (db.on()) {
        db.fine( "filterCriteria changed" );
        db.fine( "new filter size=" + size() );
      }
      // isActive is not recomputed after the rebuild, so an active filter stays active even if it
      // now has no matchers. Listeners are told only while the filter is active.
      if (isActive())
        notifyListeners();
    }
  }

  /**
   * Only the observer registration is removed. Listeners and the built tree stay as they are, so
   * doesMatch still works afterwards.
   */
  public void dispose()
  {
    if (filterCriteria != null)
      filterCriteria.deleteObserver( this );
  }
}
