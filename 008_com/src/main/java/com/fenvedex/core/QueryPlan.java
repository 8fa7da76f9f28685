/*
 * Base type for query execution plans. It holds the read and write variable sets, the bit sets and
 * the cost that orders plans, and it relies on QueryContext for its register buffer and
 * configuration. Most hooks return neutral defaults or throw InternalException until a subclass
 * overrides them. consumeKeys matches a plan's key objects against query nodes. execute walks a
 * cursor and hands the collected references to a Store.
 */
package com.fenvedex.core;

// Abstract base class for query execution plans.
public abstract class QueryPlan implements BAR, Comparable {

  final QueryContext program;

  RowValues readVars=RowValues.EMPTY;
  RowValues writeVars=RowValues.EMPTY;

  /**
   * Combined bits of the plan; bitArray holds one optional set per slot, merged slot by slot in
   * mergeFrom.
   */
  BIT bits;

  BIT[] bitArray;

  // Optional filter used when building the VOB (see toVob):
  RowValues filterVars;
  BIT filterBits;

  boolean matched,finished;

  /**
   * Compared by compareTo and logged by logPlan as its base-10 logarithm.
   */
  double cost;

  QueryPlan(QueryContext program) {
    this.program=program;
  }

  //-------------------------------------------------------------------------

  public final void setMatched(boolean match) {
    matched=match;
  } // setMatched

  // Lets the plan's variable (if any) adjust the given result limit.
  public int adjustLimit(int limit) {
    VAR var=findVar();
    if (var!=null) limit=var.adjustLimit(limit);
    return limit;
  } // adjustLimit

  public void setFilter(RowValues vars,BIT bits) {
    this.filterVars=vars;
    this.filterBits=bits;
    // The fields are assigned before the check, so a null bits argument throws but leaves
    // filterVars set.
    if (filterBits==null) throw new InternalException();
  } // setFilter

  // Combines the read/write sets and bits of two plans into this plan.
  final void mergeFrom(QueryPlan n1,QueryPlan n2) {
    // Works on copies, so neither source plan is modified. bitArray takes n1's length, and each
    // slot set in n2 is ORed into a copy, or copied in when n1's slot is null.
    readVars=new RowValues(n1.readVars);
    readVars.addAll(n2.readVars);
    writeVars=new RowValues(n1.writeVars);
    writeVars.addAll(n2.writeVars);
    bits=n1.bits.copy();
    bits.orWith(n2.bits);
    bitArray=n1.bitArray.clone();
    BIT[] s2=n2.bitArray;
    for (int size=bitArray.length;size-->0;) {
      if (s2[size]!=null) {
        BIT s1=bitArray[size];
        if (s1==null) {
          bitArray[size]=s2[size].copy();
        } else {
          s1=s1.copy();
          s1.orWith(s2[size]);
          bitArray[size]=s1;
        }
      }
    }
  } // mergeFrom

  //-------------------------------------------------------------------------

  public final RegisterBuffer toVob() {
    // Uses the filter from setFilter; without it, both arguments are null.
    return program.buildVob(filterVars,filterBits);
  } // toVob

  public int getDepth() {
    return 0;
  }

  public final double getCost() { return cost; }

  public boolean isIndexed() {
    return false;
  } // isIndexed

  VAR findVar() {
    return null;
  } // findVar

  public final RowValues getReadVars() {
    return readVars;
  } // getReadVars

  boolean isCacheable() {
    return true;
  } // isCacheable

  //-------------------------------------------------------------------------

  public abstract boolean matches(RowValues rows);

  public boolean accepts(REG r) {
    return false;
  } // accepts

  public final BIT getBits() { return bits; }

  public final BIT getBit(int size) {
    return bitArray[size];
  } // getBit

  public boolean isOrdered() {
    return false;
  } // isOrdered

  public boolean isCompatible(JoinNode2 join) {
    return false;
  } // isCompatible

  // Plans are ordered by cost.
  public final int compareTo(Object o) {
    // Lower cost sorts first.
    return TypeHelper.compareDoubles(cost,((QueryPlan)o).cost);
  } // compareTo

  // Matches the plan's key objects against the query nodes, starting at
  // 'size'. Returns the end position, or -1 if not compatible.
  public int consumeKeys(QueryNode[] roots,boolean[] stochastics,int size,IdentitySet objects) {
    Object[] keys=getPlanObjects();
    if (keys==null) return -1; // not compatible
    int i2=0;
    int pos2=size;
    // Bound nodes and nodes whose register is already in objects are passed over, and keys already
    // in objects are skipped. Matching advances both sides, and the first mismatch stops. For
    // example, roots [bound a, b, c] with keys [kb, kc] end at position 3.
    while (pos2<roots.length && i2<keys.length) {
      QueryNode n1=roots[pos2];
      REG r1=n1.getRegister();
      Object o2=keys[i2];
      if (n1.isBound() || objects.contains(r1)) {
        pos2++;
      } else if (objects.contains(o2)) {
        i2++;
      } else if (n1.matchesKey(o2)) {
        pos2++;
        i2++;
      } else {
        break;
      }
    }
    // validate expressions:
    Boolean indexed=null;
    // Every consumed node that is still unbound must share the same stochastics flag; a mix
    // returns -1, and an all-true run triggers flushPending.
    for (;size<pos2;size++) {
      QueryNode n1=roots[size];
      REG r1=n1.getRegister();
      if (n1.isBound()) continue;
      else if (objects.contains(r1)) continue;
      else if (indexed==null) indexed = stochastics[size] ? Boolean.TRUE : Boolean.FALSE;
      else if (indexed.booleanValue()!=stochastics[size]) return -1; // mismatch
    }
    if (indexed==Boolean.TRUE) flushPending();
    return pos2;
  } // consumeKeys

  /**
   * Returning null makes consumeKeys report -1 unless a subclass supplies keys.
   */
  Object[] getPlanObjects() {
    return null;
  } // getPlanObjects
  void flushPending() {
  } // flushPending

  public void setFinished() {
    finished=true;
  } // setFinished

  //-------------------------------------------------------------------------

  public Cursor2 createCursor(boolean mutable) {
    throw new InternalException();
  } // createCursor

  // Collects the references produced by this plan and passes them to the
  // store (if any were found).
  public void execute(Store store,RegisterBuffer batch,ExecutionContext context,Object args) {
    // Each row's register value, or its KeyedBlobValue key, must be a ChangeRecord. Its object id
    // is paired with the batch value when a batch is given.
    REG r1=getRegister(args);
    EvictionContext S2=new EvictionContext(program.getConfig(),true,"QueryPlan");
    try {
      Cursor2 cursor=openCursor(args);
      for (cursor.open();cursor.moveNext();) {
        VAL s3=r1.getValue();
        if (s3 instanceof KeyedBlobValue) s3=((KeyedBlobValue)s3).getKey();
        ChangeRecord rfv=(ChangeRecord)s3;
        int typeId=rfv.getTypeId(); VAL s4=rfv.getObjectId();
        if (batch!=null) s4=new PairValue3(s4,batch.getValue());
        S2.add(typeId,s4);
      }
      LockList S3=S2.build();
      // The store is called only when at least one entry was collected. The context is released in
      // the finally block either way.
      if (S3.getEntries().length>0) store.removeValue(S3,context);
    } finally {
      S2.release();
    }
  } // execute

  final void executeLocks(Store store,LockList locks,ExecutionContext C) {
    store.removeValue(locks,C);
  } // executeLocks

  //-------------------------------------------------------------------------

  public Cursor2 openCursor(Object args) {
    throw new InternalException();
  } // openCursor

  public REG getRegister(Object args) {
    return null;
  } // getRegister

  public abstract EXP describe(EXP anchor);

  static final String pad(String text) {
    // Returns a dash string eight characters longer than the text.
    return StringHelper.dashes(text.length()+8);
  } // pad

  //-------------------------------------------------------------------------

  public abstract DescriptorNode2 createLog(boolean L);

  final void logPlan(DescriptorNode2 L) {
    L.put("plan",this);
    // The cost is logged as log10 rounded to four decimals, so a cost of 1000 logs as 3.0.
    L.put("eval",String.valueOf(
      Math.round(10000*Math.log10(cost))/10000.0));
  }

  public abstract String toString();

} // QueryPlan
