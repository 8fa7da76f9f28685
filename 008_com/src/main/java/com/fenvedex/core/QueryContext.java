/*
 * Holds the state of one prepared query and runs it against ObjectOperations. Setup calls supply
 * parameters, variables, the plan with its cursor and the register buffer whose value forms each
 * result row. execute retries executeOnce after lock refusals. executeOnce binds arguments, picks
 * a snapshot and lock id, then either runs executeUpdate or executeDelete or fetches rows,
 * optionally locking them. Every executeOnce ends in release, which closes the snapshot or drops
 * the lock id and clears cursor, collector and registers, so the context can be run again.
 */
package com.fenvedex.core;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

//-------------------------------------------------------------------------
// Holds the state of a prepared query and executes it.
//-------------------------------------------------------------------------

public final class QueryContext {

  private final QueryDescriptor config;
  private VAR[] params;
  private RowValues allVars;
  private ParamNode[] paramList;
  private ObjectList navList=new ObjectList(4);
  private REG resultReg;
  /**
   * When set, collectIndexes returns null.
   */
  private boolean disabled; // makes collectIndexes() return null
  private REG startReg,endReg; // optional range registers
  private final ObjectOperations storage;
  private final TypeManager schema;
  private long lockId;
  private long timeout;
  private Snapshot snapshot;
  private DetachingContext lockSet;
  private QueryPlan plan;
  /**
   * Created from the plan, it is reused across runs; release closes it and each run opens it
   * again.
   */
  private Cursor2 cursor; // created from the plan
  private boolean readOnly;
  private RegisterBuffer vob;
  private ClassLike interrupter;
  private ResultBuilder sources;
  private TypeResolver trs;
  private QFT collector;
  private String planDescription;
  // Current time registers (created on demand):
  private boolean usesCurrentTime;
  private REG currentDateReg,currentTimeReg,
    currentTimestampReg;
  private int retryTimeout;
  /**
   * Absolute time in milliseconds, or 0 when there is no timeout.
   */
  private long deadline; // 0 if no timeout
  /**
   * Number of checkTimeout calls left before the clock is read again.
   */
  private int checkCounter;

  public QueryContext(ObjectOperations storage,TypeManager schema,QueryDescriptor config) {
    this.storage=storage; this.schema=schema; this.config=config;
  } // QueryContext

  //-------------------------------------------------------------------------

  public int addNavigator(NAV andVex) {
    // The returned index is the list size before adding, so the first navigator gets 0, the second
    // 1.
    int size=navList.size();
    navList.add(andVex);
    return size;
  } // addNavigator

  public RegisterBuffer buildVob(RowValues filterVars,BIT filterBits) {
    ObjectList S=new ObjectList(4);
    // Requires setVars to have run. A parameter's own register is added only when it is among
    // filterVars, and its nested registers are chosen by filterBits.
    for (VAR V : params) {
      if (filterVars.contains(V)) S.add(V.getRegister());
      V.collectRegisters(filterBits,S);
    }
    return RegisterBuffer.create(S);
  } // buildVob

  //-------------------------------------------------------------------------

  public void setParams(ParamNode[] paramNodes) {
    paramList=paramNodes;
  } // setParams

  public void setVars(VAR[] ref) {
    params=ref;
    // Built after params is assigned, so the RowValues sees the new variables.
    allVars=new RowValues(this,true);
  } // setVars

  public void setRange(REG lower,REG upper) {
    startReg=lower; endReg=upper;
  } // setRange

  public void setPlan(QueryPlan S,boolean readOnly,ClassLike xc,RegisterBuffer R,ResultBuilder sources) {
    plan=S;
    // The description is built once here and handed to each QueryResult. The cursor honours
    // config.unique.
    if (plan!=null) buildPlanDescription();
    cursor=(S!=null) ? S.createCursor(config.unique) : null;
    this.readOnly=readOnly; interrupter=xc;
    this.vob=R;
    this.sources=sources; // might be null
  } // setPlan

  public void setResultReg(REG lastCal) {
    resultReg=lastCal;
  } // setResultReg

  public void setTrs(TypeResolver trs) {
    this.trs=trs;
  } // setTrs

  public void resetSources() {
    if (sources!=null) sources.bind(null,null);
  } // resetSources

  // Build expression that resolves to the current date.
  public LiteralNode currentDateExpr(Operation op) {
    // The register is created once and shared by all later CURRENT_DATE expressions, so they all
    // see the value set per run.
    if (currentDateReg==null) {
      usesCurrentTime=true;
      currentDateReg=new REG(this,"CURRENT_DATE");
    } // first call
    return new LiteralNode(this,op,currentDateReg,Date.class);
  } // currentDateExpr

  // Build expression that resolves to the current time.
  public LiteralNode currentTimeExpr(Operation op) {
    if (currentTimeReg==null) {
      usesCurrentTime=true;
      currentTimeReg=new REG(this,"CURRENT_TIME");
    } // first call
    return new LiteralNode(this,op,currentTimeReg,Time.class);
  } // currentTimeExpr

  // Build expression that resolves to the current date+time.
  public LiteralNode currentTimestampExpr(Operation op) {
    if (currentTimestampReg==null) {
      usesCurrentTime=true;
      currentTimestampReg=new REG(this,"CURRENT_TIMESTAMP");
    } // first call
    return new LiteralNode(this,op,currentTimestampReg,Timestamp.class);
  } // currentTimestampExpr

  // Update register values for the current timestamps.
  private void refreshCurrentTime() {
    // One clock reading feeds all three registers, so date, time and timestamp agree within a run.
    if (usesCurrentTime) { long now=System.currentTimeMillis();
      if (currentDateReg!=null) currentDateReg.setValue(DateTimeValue.ofDays(SystemInfo.toLocalTime(now)));
      if (currentTimeReg!=null) currentTimeReg.setValue(DateTimeValue.ofTime(SystemInfo.toLocalTime(now)));
      if (currentTimestampReg!=null) currentTimestampReg.setValue(new DateTimeValue(now));
    }
  } // refreshCurrentTime

  //-------------------------------------------------------------------------

  public Config getConfig() {
    return schema.getConfig();
  } // getConfig
  public QFT getResultCollector() {
    return collector;
  } // getResultCollector
  public final QueryDescriptor getOptions() {
    return config;
  } // getOptions
  public VAR[] getParams() {
    return params;
  } // getParams
  public RowValues getParamVars() {
    return allVars;
  } // getParamVars
  public TypeManager getSchema() {
    return schema;
  } // getSchema
  public ObjectOperations getStorage() {
    return storage;
  } // getStorage

  public DetachingContext getLocks() {
    // Created lazily with the current lockId. executeOnce replaces it with the caller's context,
    // and release clears it.
    if (lockSet==null) {
      lockSet=new ResultCollector(
        storage,schema,
        getLockId());
    }
    return lockSet;
  } // getLocks

  public Snapshot getSnapshot() {
    return snapshot;
  } // getSnapshot

  public long getLockId() { return lockId; }

  //-------------------------------------------------------------------------

  public void disable() {
    disabled=true;
  } // disable

  public int[] collectIndexes() {
    if (disabled) return null;
    // Concatenates the index ids of all parameters; parameters with null ids add nothing, and the
    // result is empty, not null, when none have any.
    IntArrayList S=new IntArrayList(4);
    for (VAR ref : params) {
      int[] prep=ref.getIndexIds();
      if (prep!=null) S.addAll(prep);
    }
    return S.toArray();
  } // collectIndexes

  //-------------------------------------------------------------------------

  public boolean isVisible(BTreeIndex idx) {
    // Generated indexes are always visible. Otherwise the query's snapshot decides, falling back
    // to the store's current snapshot outside a run.
    if (idx.isGenerated()) return true;
    Snapshot snp=snapshot;
    if (snp==null) snp=storage.getMetadata().getCurrentSnapshot();
    return snp.getBTreeRecord(idx.getIdStrategy()).isVisible();
  } // isVisible

  // Runs the query, retrying with the reported lock timeout when a lock
  // could not be granted.
  public QueryResult execute(QueryRequest R,int locks,DetachingContext lockSet) {
    // The first attempt uses config.firstResult as the lock wait. After a lockNotGranted error
    // carrying a lockTimeout property, that value is used for the next attempt; any other error
    // ends the loop.
    retryTimeout=config.firstResult;
    for (;;) {
      try {
        return executeOnce(R,locks,lockSet);
      } catch (UserException err) {
        if (!ErrorMessages.lockNotGranted.matches(err)) throw err;
        Object lockMillis=err.getProperty("lockTimeout");
        if (lockMillis==null) throw err;
        retryTimeout=(Integer)lockMillis;
      }
    }
  } // execute

  public QueryResult executeOnce(QueryRequest request,int lockTimeout,DetachingContext lockSet) {
    // A config timeout of 5000 gives a deadline 5000 ms past now; 0 keeps the deadline at 0, which
    // disables checkTimeout.
    deadline=config.timeout;
    if (deadline!=0) deadline+=System.currentTimeMillis();
    refreshCurrentTime();
    this.lockSet=lockSet;
    // An explicit isUnique on the request chooses between the single-value and row-list paths;
    // otherwise readOnly decides.
    boolean autoCommit=
      (request.isUnique()!=null)
        ? request.isUnique().booleanValue() : readOnly;
    long assignedId=request.getTransactionId();
    timeout=(assignedId>0) ? assignedId : -1;
    snapshot=storage.loadSnapshot(assignedId);
    if (snapshot!=null) {
      // An inactive snapshot is replaced by allocating a new id and loading its snapshot. Without
      // any snapshot, a fresh id comes from nextId.
      if (!snapshot.isActive()) {
        timeout=storage.allocate(null,LockList.EMPTY,timeout);
        snapshot=storage.loadSnapshot(timeout);
      }
      lockId=snapshot.getTransactionId();
    } else {
      lockId=storage.nextId(assignedId);
    }
    // Everything after the lock id is chosen runs inside try, so release always closes the
    // snapshot or removes the lock id, even on error.
    try {
      request.setLastUpdate(lockId);
      if (lockSet instanceof ResultCollector) {
        ((ResultCollector)lockSet).setLockId(lockId);
      }
      bindArgs(request.getCachedResult());
      if (resultReg!=null) {
        Object[] args=request.getArgs();
        InternalException.requireTrue(args!=null);
        resultReg.setArguments(args);
      }
      // Kinds 4 and 5 return before a collector is created or any rows are fetched.
      switch (config.kind) {
      case 4:
        return executeUpdate(request,lockTimeout);
      case 5:
        return executeDelete(request,lockTimeout);
      } // statement types
      if (!config.distinct) {
        collector=new QFT(this);
      } // !distinct
      long localOffset=request.getOffset();
      long localMax=request.getMaxRows();
      // A negative offset means the range registers define the window. For example, start 10 and
      // end 25 give offset 10 and at most 15 rows; without registers the offset becomes 0 and the
      // requested maximum stays.
      if (localOffset<0) { // offset and max taken from the range registers
        if (startReg!=null) {
          localOffset=startReg.getValue().longValue();
          localMax=endReg.getValue().longValue()-localOffset;
        } else {
          localOffset=0;
        }
      }
      Cursor2 cursor=this.cursor;
      if (cursor!=null) {
        // skip the offset rows:
        cursor.open();
        while (localOffset-->0) cursor.moveNext();
      } else if (interrupter!=null) {
        interrupter.checkInterrupted(null);
      }
      // A distinct query never locks its results.
      if (config.distinct) lockTimeout=-1;
      int lockMillis=LockManager.getLockMode(lockTimeout);
      QueryResult qrs;
      if (autoCommit) {
        VAL result=fetchSingle(localMax);
        if (lockMillis!=-1)
          lockValue(result,lockMillis,request.getSession(),retryTimeout);
        qrs=new QueryResult(result,getResult(),this.sources,
          trs,-1L,planDescription);
      } else {
        ByteStream rows=fetchAll(localMax);
        if (lockMillis!=-1) lockRows(rows,lockMillis,request.getSession(),retryTimeout);
        qrs=new QueryResult(rows,getResult(),this.sources,
          trs,planDescription);
      }
      return qrs;
    } finally {
      release();
    }
  } // executeOnce

  private VAL fetchSingle(long notMore) {
    // A missing row, or a row limit of 0 or less, throws noUniqueResult. A second row is looked
    // for only when the limit is above 1, and finding one throws nonUniqueResult.
    if (cursor!=null && (!cursor.moveNext() || notMore<=0))
      throw ErrorMessages.noUniqueResult.create();
    if (interrupter!=null) interrupter.checkInterrupted(null);
    VAL result;
    result=vob.getValue();
    if (cursor!=null && notMore>1 && cursor.moveNext())
      throw ErrorMessages.nonUniqueResult.create();
    return result;
  } // fetchSingle

  private ByteStream fetchAll(long limit) {
    RegisterBuffer vob=this.vob;
    ClassLike interrupter=this.interrupter;
    Cursor2 cursor=this.cursor;
    TempStore tmp=new TempStore(getConfig(),
      false,"QueryProgram_");
    if (cursor!=null) {
      // The interrupter is checked once per row, and only when one is set.
      if (interrupter==null) {
        while (limit-->0 && cursor.moveNext()) {
          VAL result=vob.getValue();
          tmp.add(result);
        } // plain cursor
      } else {
        while (limit-->0 && cursor.moveNext()) {
          interrupter.checkInterrupted(null);
          VAL result=vob.getValue();
          tmp.add(result);
        } // cursor with interruption checks
      }
    } else { // no cursor: a single result
      VAL result=vob.getValue();
      tmp.add(result);
    }
    return tmp.toList();
  } // fetchAll

  QueryResult executeUpdate(QueryRequest R,int lockMillis) {
    RegisterBuffer vob=this.vob;
    ClassLike     X=this.interrupter;
    Cursor2 cursor=this.cursor;
    ByteReader O=new ByteReader();
    ExpandableByteArray eba=new ExpandableByteArray();
    LongObjectMap updateStrategies=new LongObjectMap(11,0.5f);
    UpdateOperation[] agentArray=vob.getOperations();
    // The first operation's register yields, per row, a KeyedBlobValue whose key is the
    // ChangeRecord and whose data begins with a flag byte.
    REG rsv=(REG)agentArray[0];
    Config cfg=storage.getConfig();
    int maxBatch=storage.getBatchSize();
    EvictionContext eviction=new EvictionContext(cfg,maxBatch,"UpdateQuery_");
    int rowCount=0;
    ResultBuilder[] S=sources.getChildren();
    // Names of all child sources except the first, handed to each RecordUpdateChain.
    int len=S.length-1; String[] contrives=new String[len];
    for (int ch=0;ch<len;ch++) contrives[ch]=S[ch+1].getName();
    for (cursor.open();cursor.moveNext();) {
      if (X!=null) X.checkInterrupted(null);
      rsv.evaluate();
      KeyedBlobValue rsv2=(KeyedBlobValue)rsv.getLastValue();
      ChangeRecord rfv=(ChangeRecord)rsv2.getKey();
      O.reset(rsv2.getData(),0);
      // Flag bit 1 adds a stored long count, and flag bit 2 replaces the record's type id with a
      // stored int; a compact int id follows.
      int type=O.readByte(); long fromCount=0;
      if ((type&1)!=0) fromCount=O.readLong();
      int GR=rfv.getTypeId(); if ((type&2)!=0) GR=O.readInt();
      int ID=O.readCompactInt();
      // The type id fills the high 32 bits and the id the low ones; for example, type 3 and id 7
      // give 0x0000000300000007. One chain is built and cached per such pair.
      long refid=((long)GR<<32)|ID;
      RecordUpdateChain upr=(RecordUpdateChain)updateStrategies.get(refid);
      if (upr==null) {
        EntityType et=(EntityType)schema.getTypeById(GR);
        String[] chain=et.getFieldNames(ID);
        upr=new RecordUpdateChain(contrives,agentArray,chain);
        updateStrategies.put(refid,upr);
      }
      // The rewritten data starts with byte 1, the count plus one and the id, followed by the
      // fields produced by the chain.
      eba.setPosition(0); eba.writeByte(1);
      eba.writeLong(fromCount+1);
      eba.writeInt(ID);
      upr.apply(O,eba);
      PartUpdate m=new PartUpdate(
        3,rfv.getObjectId(),0,eba.toByteArray());
      eviction.addUpdate(rfv.getTypeId(),m,true);
      ++rowCount;
    }
    // With no rows, lockId becomes -1 and nothing is allocated.
    if (rowCount>0) {
      LockList locks=eviction.build();
      this.lockId=storage.allocate(R.getSession(),
        locks,timeout);
    } else {
      this.lockId=-1;
    }
    return new QueryResult(rowCount,lockId,planDescription);
  } // executeUpdate

  QueryResult executeDelete(QueryRequest R,int lockMillis) {
    RegisterBuffer vob=this.vob;
    ClassLike     X=this.interrupter;
    Cursor2 cursor=this.cursor;
    Config cfg=storage.getConfig();
    int maxBatch=storage.getBatchSize();
    EvictionContext eviction=new EvictionContext(cfg,maxBatch,"DeleteQuery_");
    EvictionContext eviction2=null;
    if (lockMillis!=-1) {
      eviction2=new EvictionContext(cfg,maxBatch,"DeleteQueryLock_");
    }
    int rowCount=0;
    for (cursor.open();cursor.moveNext();) {
      if (X!=null) X.checkInterrupted(null);
      VAL rsv=vob.getValue();
      if (rsv instanceof KeyedBlobValue) rsv=((KeyedBlobValue)rsv).getKey();
      // Rows whose value, or whose KeyedBlobValue key, is not a ChangeRecord are skipped and not
      // counted.
      if (!(rsv instanceof ChangeRecord)) continue;
      ChangeRecord rfv=(ChangeRecord)rsv;
      PartUpdate m=new PartUpdate(4,rfv.getObjectId(),0,null);
      eviction.addUpdate(rfv.getTypeId(),m,true);
      if (eviction2!=null) eviction2.addReference(rfv);
      ++rowCount;
    }
    SectionId sid=R.getSession();
    // When locking is requested, the collected references are written under the current lockId
    // before a new one is allocated for the deletions.
    if (eviction2!=null) {
      LockList locks2=eviction2.build();
      storage.writeField(sid,lockId,
        locks2,lockMillis,config.firstResult);
    }
    if (rowCount>0) {
      LockList locks=eviction.build();
      this.lockId=storage.allocate(sid,locks,timeout);
    } else {
      this.lockId=-1;
    }
    return new QueryResult(rowCount,lockId,planDescription);
  } // executeDelete

  private ByteStream getResult() {
    if (collector==null) return ValueArray2.EMPTY;
    return collector.getResults();
  } // getResult

  public void checkTimeout() {
    if (deadline==0) return;
    // The clock is read on the first call and then once every 101 calls, because each reading
    // resets the counter to 100.
    if (checkCounter>0) { // reduce System#currentTimeMillis() calls
      --checkCounter;
    } else {
      if (System.currentTimeMillis()>=deadline) {
        throw ErrorMessages.queryTimeout.create(String.valueOf(config.timeout));
      }
      checkCounter=100;
    }
  } // checkTimeout

  //-------------------------------------------------------------------------

  public boolean isCacheable() {
    if (config.nonLocal) return false;
    if (usesCurrentTime) return false;
    return true;
  } // isCacheable

  // Binds the query arguments (a map by name, an array or a single value)
  // to the parameters.
  private void bindArgs(Object obj) {
    // Map arguments are looked up by raw parameter name; a missing name throws, and extra keys are
    // ignored.
    if (obj instanceof ObjectMap) {
      ObjectMap oid=(ObjectMap)obj;
      for (int R=paramList.length;R-->0;) {
        String n=paramList[R].getRawName();
        if (!oid.containsKey(n))
          throw ErrorMessages.missingQueryArgument.create(n);
        bindArg(paramList[R],oid.get(n));
      }
    } else if (obj instanceof Object[]) {
      Object[] args=(Object[])obj;
      // An array must match the parameter count exactly, and a lone value needs exactly one
      // parameter.
      checkParamCount(args.length);
      for (int R=paramList.length;R-->0;)
        bindArg(paramList[R],args[R]);
    } else if (obj!=null) {
      checkParamCount(1);
      bindArg(paramList[0],obj);
    } else {
      checkParamCount(0);
    }
  } // bindArgs

  private void checkParamCount(int len) {
    int expected=(paramList==null) ? 0 : paramList.length;
    if (len<expected)
      throw ErrorMessages.tooFewQueryArguments.create();
    if (len>expected)
      throw ErrorMessages.tooManyQueryArguments.create();
  } // checkParamCount

  private void bindArg(ParamNode pn,Object val) {
    Class type=pn.getDeclaredType();
    // A null for a primitive parameter is rejected up front. A ClassCastException raised while
    // setting the value is reported as a mismatched argument.
    if (val==null && type.isPrimitive()) throw
      ErrorMessages.mismatchedQueryArgument.create(
        pn.getRawName()).append(" (null for a primitive type)");
    try {
      if (val instanceof VAL) {
        pn.setValue((VAL)val);
      } else {
        pn.setObject(val);
      }
    } catch (ClassCastException exp1) {
      throw ErrorMessages.mismatchedQueryArgument.create(
        exp1,pn.getRawName());
    }
  } // bindArg

  //-------------------------------------------------------------------------

  private void lockRows(ByteStream rows,int millis,SectionId id,int preTimeout) {
    // Collects references from all rows and writes them in one call. The finally block releases
    // the built list when there is one, or else the unbuilt context.
    EvictionContext S=new EvictionContext(getConfig(),true,"QueryLocks_");
    LockList locks=null;
    try {
      long n=rows.size();
      for (long i=0;i<n;i++) {
        VAL s=rows.get(i);
        collectLocks(s,S);
      } // collect
      locks=S.build();
      storage.writeField(id,lockId,locks,millis,preTimeout);
    } finally {
      if (locks!=null) {
        locks.release();
      } else {
        S.release();
      }
    }
  } // lockRows

  // Collects the references contained in the given value.
  private void collectLocks(VAL s,EvictionContext S) {
    // Walks KeyedBlobValue keys and ValueArray elements recursively; values of any other type add
    // nothing.
    if (s instanceof ChangeRecord) {
      S.addReference((ChangeRecord)s);
    } else if (s instanceof KeyedBlobValue) {
      KeyedBlobValue rsv=(KeyedBlobValue)s;
      collectLocks(rsv.getKey(),S);
    } else if (s instanceof ValueArray) {
      VAL[] ts=((ValueArray)s).getValues();
      for (VAL T : ts) {
        collectLocks(T,S);
      } // loop
    } // type case
  } // collectLocks

  // Locks the references contained in the given value.
  private void lockValue(VAL s,int millis,SectionId id,int preTimeout) {
    // Same walk as collectLocks, but each reference is written immediately with its type and
    // object id.
    if (s instanceof ChangeRecord) {
      ChangeRecord rfv=(ChangeRecord)s;
      storage.writeField(id,lockId,
        rfv.getTypeId(),rfv.getObjectId(),millis,preTimeout);
    } else if (s instanceof KeyedBlobValue) {
      KeyedBlobValue rsv=(KeyedBlobValue)s;
      lockValue(rsv.getKey(),millis,id,preTimeout);
    } else if (s instanceof ValueArray) {
      VAL[] ts=((ValueArray)s).getValues();
      for (VAL T : ts) {
        lockValue(T,millis,id,preTimeout);
      } // loop
    } // type case
  } // lockValue

  public void release() {
    // A run with a snapshot closes and saves it; otherwise a nonzero lockId is removed. lockId is
    // then reset to 0 so a second release does nothing more to the store.
    if (snapshot!=null) {
      snapshot.close();
      storage.saveSnapshot(snapshot);
      snapshot=null;
    } else if (lockId!=0) {
      storage.remove(lockId);
    }
    this.lockId=0;
    if (collector!=null) {
      collector.close();
      collector=null;
    }
    if (cursor!=null) cursor.close();
    this.lockSet=null;
    if (resultReg!=null)
      resultReg.clear();
    if (vob!=null) vob.clear();
  } // release

  //-------------------------------------------------------------------------

  private void buildPlanDescription() {
    EXP e1=new EXP(null,
      "Query Plan Description","======================","");
    DelegatingPlanNode.appendSubExpression(e1,
        plan.describe(e1)
      ,"Apply selection",
        "Apply selection and prepare final results");
    StringBuilder buf=new StringBuilder(1024);
    e1.appendTo(buf,true);
    planDescription=buf.toString();
  } // buildPlanDescription

  public DescriptorNode2 describe(String stage) {
    DescriptorNode2 L=new DescriptorNode2(stage);
    if (plan!=null) L.add(plan.createLog(true));
    return L;
  } // describe

} // QueryContext
