package sellatix.cms.model;

import sellatix.util.EnumStrings;
import sellatix.util.IMetrics;
import sellatix.util.IReadResolveStrategy;
import sellatix.util.InetUtil;
import sellatix.util.LogLevel;
import sellatix.util.PerformanceMetrics;
import sellatix.util.Preferences;
import sellatix.util.ReadResolveCategoryEnum;
import sellatix.util.SDebug;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Class proxies Models during serialization/deserialization using
 * JAVA's Externalizable & readResolve capabilities.
 * <p>
 * <b>Object equality/hashing</b>
 * <ul>
 *   <li>Objects are equal when category, model enum, model index, IP address
 *       and strategy key are equal.</li>
 *   <li>The signature is not involved in the equality test.</li>
 * </ul>
 */
public class ModelReplacement implements IModelReplacement, Externalizable {

  private static final long serialVersionUID = -523531446979572252L;
  
  public int getCategory() {
    return rrCat;
  }
  
  private static final String[] catEnums = EnumStrings.getStrings(ReadResolveCategoryEnum.class);
  private static final Comparable[] catEnumRange = EnumStrings.getRange(ReadResolveCategoryEnum.class);
  private static final Integer _catEnumLowIndex = (Integer) catEnumRange[0];
  private static final int catEnumLowIndex = _catEnumLowIndex.intValue();

  public String getCategoryEnumName() {
    // Enum values are offset by the enum's low index. A value outside the range is printed as its
    // raw number, so toString never fails on it.
    int relIndex = getCategory() - catEnumLowIndex;
    return (relIndex >= 0 && relIndex < catEnums.length)
      ? catEnums[relIndex]
      : Integer.toString(getCategory());
  }
  
  public int getModelEnum() {
    return rrModelEnum;
  }
  
  private static final String[] modelEnums = EnumStrings.getStrings(ReadResolveModelEnum.class);
  private static final Comparable[] modelEnumRange = EnumStrings.getRange(ReadResolveModelEnum.class);
  private static final Integer _modelEnumLowIndex = (Integer) modelEnumRange[0];
  private static final int modelEnumLowIndex = _modelEnumLowIndex.intValue();
  
  public String getModelEnumName() {
    int relIndex = getModelEnum() - modelEnumLowIndex;
    return (relIndex >= 0 && relIndex < modelEnums.length)
      ? modelEnums[relIndex]
      : Integer.toString(getModelEnum());
  }
  
  public int getNodeId() {
    return nodeId;
  }
  
  public int getModelIndex() {
    return modelIndex;
  }

  public int getIpAddr() {
    return ipAddr;
  }
  
  public String getStrategyKey() {
    return strategyKey;
  }
  
  public IfModelTypeSignature getSignature() {
    return signature;
  }
  
  /**
   * @param mc only used for debugging purposes.
   *
   * @exception NullPointerException is thrown if the given <code>signature</code>
   *     is <b>null</b>.
   */
  public void setModelReplacement(
    Class mc,
    int category,
    int modelEnum,
    int nodeId, 
    int modelIndex,
    String strategyKey,
    IfModelTypeSignature signature,
    int ipAddr) {

    this.rrCat = category;
    this.rrModelEnum = modelEnum;
    this.nodeId = nodeId;
    this.modelIndex = modelIndex;
    this.strategyKey = strategyKey;
    this.signature = signature;
    this.ipAddr = ipAddr;
    
    // The fields are assigned before the check, so the exception message can include this object's
    // contents. On a null signature the object keeps the partly set state.
    if (signature == null) {
      NullPointerException anExcept = 
        new NullPointerException(
          "ERROR: attempt to create/set an MR: " + this +
          " w/ a null signature for class: " + mc +
          "(" + (mc == null ? "" : mc.getName()) + ")");
      
      db.logMessage(anExcept.getMessage(), LogLevel.OFF);
      db.logMessage(printStackTrace2String(anExcept), LogLevel.OFF);
      
      throw anExcept;
    }
  }
  
  /**
   * Implements the <code>Externalizable</code> method.
   * Writes the fields in the order in which readExternal reads them.
   */
  public void writeExternal(ObjectOutput oOut) throws IOException {
    if (db.isFinerEnabled()) db.finer("ModelReplacement writeExternal enter");

    long start = 0;
    IMetrics metrics = 
      PerformanceMetrics.getInstance().getMetrics(
        "ModelReplacement.writeExternal",
        IMetrics.modelReplacementDb,
        LogLevel.FINER,
        true);

    if (db.isTimingEnabled()) start = System.currentTimeMillis();

    if (db.isFinestEnabled()) db.finest(toString());
    
    // The write order must match the read order in readExternal exactly. Changing it breaks
    // deserialisation of streams written by the other side.
    oOut.writeInt(rrCat);
    oOut.writeInt(rrModelEnum);
    oOut.writeInt(nodeId);
    oOut.writeInt(modelIndex);
    oOut.writeInt(ipAddr);
    oOut.writeObject(strategyKey);
    oOut.writeObject(signature);
    
    if (db.isFinerEnabled()) db.finer("ModelReplacement writeExternal exit");
    metrics.stop();
    if (db.isTimingEnabled()) {
      db.reportTiming(
        Debug.WRITE_EXTERNAL_TIMING, 
        "ModelReplacement writeExternal signature " + signature, 
        start, 
        System.currentTimeMillis()); 
    }
  }
  
  /**
   * Implements the <code>Externalizable</code> method.
   * Reads the fields in the order in which writeExternal writes them.
   */
  public void readExternal(ObjectInput oIn) throws IOException, ClassNotFoundException {
    long start = 0;
    IMetrics metrics = null;

    try {
      if (db.isFinerEnabled()) db.finer("ModelReplacement readExternal enter");

      metrics = PerformanceMetrics.getInstance().getMetrics(
        "ModelReplacement.readExternal",
          IMetrics.modelReplacementDb,
          LogLevel.FINER,
          true);

      if (db.isTimingEnabled()) start = System.currentTimeMillis();

      /*
       * The read order is important: it should match the order in which
       * data members are written in writeExternal.
       */
      rrCat = oIn.readInt();
      rrModelEnum = oIn.readInt();
      nodeId = oIn.readInt();
      modelIndex = oIn.readInt();
      ipAddr = oIn.readInt();
      strategyKey = (String)oIn.readObject();
      signature = (IfModelTypeSignature)oIn.readObject();
      
      if (db.isFinerEnabled()) db.finer("ModelReplacement readExternal exit");
    } catch (IOException ioe) {
      db.logMessage(printStackTrace2String(ioe), LogLevel.OFF);
      throw ioe;
    } catch (ClassNotFoundException cnfe) {
      db.logMessage(printStackTrace2String(cnfe), LogLevel.OFF);
      throw cnfe;
    } catch (RuntimeException rte) {
      logRuntimeException(rte, null);
      throw rte;
    } finally {
      // This runs even when an exception is thrown. The metrics are fetched first inside the try,
      // so a failure before that leaves metrics null.
      metrics.stop();
      if (db.isTimingEnabled()) {
        db.reportTiming(
          Debug.READ_EXTERNAL_TIMING, 
          "ModelReplacement readExternal signature " + signature, 
          start, 
          System.currentTimeMillis()); 
      }
    }
  }
  
  /**
   * Called after <code>readExternal</code>.
   * 
   * Looks up the read-resolve strategy for this MR's category, model enum
   * and strategy key and invokes its <code>readResolve()</code> method to
   * get the model this object stands for.
   *
   * @exception NullPointerException is thrown if no strategy is found or
   *     the strategy returns <b>null</b>.
   */
  public Object readResolve() throws ObjectStreamException {

    // Result model
    IModel replacement = null;
    IReadResolveStrategy rrStrategy = null;
    long start = 0;
    IMetrics metrics = null;

    try {
      if (db.on()) db.println("ModelReplacement readResolve enter");
      if (db.isFinerEnabled()) db.finer(toString());

      metrics = PerformanceMetrics.getInstance().getMetrics(
        "ModelReplacement.readResolve",
          IMetrics.modelReplacementDb,
          LogLevel.FINER,
          true);

      if (db.isTimingEnabled()) start = System.currentTimeMillis();

      // The strategy is looked up under the read counterpart of the model enum, not the enum that
      // was written.
      ReadResolveModelEnum toResolveModelEnum = ReadResolveModelEnum.from_int(rrModelEnum);
      ReadResolveModelEnum readEnum = ReadResolveModelEnum.getReadCounterpart(toResolveModelEnum);
      ReadResolveCategoryEnum catEnum = ReadResolveCategoryEnum.from_int(rrCat);
      ReadResolveModelStrategyMap strategyMap=ReadResolveModelStrategyMap.getInstance();
      rrStrategy = strategyMap.get(
        catEnum,
        readEnum,
        strategyKey);
        
      if (rrStrategy == null) {
        if (db.on()) {
          db.println("*** NOTE: All NET models MUST USE the RR Model Enum of MODEL_PROXY");
          db.println("*** See the AbstractNodeModel.getReadResolveModelEnum() for details");
        }
        NullPointerException nfe = 
          new NullPointerException(
            "for rrModelEnum: " + rrModelEnum +
            ", StrategyKey: " + strategyKey +
            " no read-resolve strategy could be found for MR: " + toString());
        
        throw nfe;
      }

      // Whatever the strategy returns replaces this object in the deserialised graph. A null
      // result is treated as an error.
      replacement = (IModel)rrStrategy.readResolve(this);
      
      if (replacement == null) {
        NullPointerException e = 
          new NullPointerException(
            "using rrStrategy: " + rrStrategy +
            " it erroneously returned a null replacement object for MR: " + 
            toString());
        throw e;
      }

      if (db.on()) db.println("ModelReplacement readResolve exit");
    } catch (RuntimeException rte) {
      // rrStrategy is non-null only if the failure happened after the lookup, and the log blames
      // the strategy only then.
      logRuntimeException(rte, rrStrategy);
      throw rte;
    } finally {
      metrics.stop();
      if (db.isTimingEnabled()) {
        db.reportTiming(
          Debug.READ_RESOLVE_TIMING, 
          "ModelReplacement readResolve signature " + signature, 
          start, 
          System.currentTimeMillis()); 
      }
    }
    
    return replacement;
  }
  
  
  private void logRuntimeException(RuntimeException rte, IReadResolveStrategy rrStrategy) {
    
    if (rrStrategy != null) {
      db.logMessage(
        "got readResolve() error on ModelReplacement: (" + this + ")" + 
          " using strategy: " + rrStrategy +
          " impl. needs to be fixed. There is NOT a problem w/ the model" +
          " replacement serialization S/W!",
          LogLevel.OFF);
    } 
    
    db.logMessage(printStackTrace2String(rte), LogLevel.OFF);
  }

  
  /**
   * Returns the full stack trace as a string. A null throwable gives an empty string.
   */
  protected static String printStackTrace2String(Throwable throwable)
  {
    if (throwable == null) {
      return "";
    }
    
    // Results
    StringWriter stringWriter = null;

    // Local
    PrintWriter printWriter = null;
    
    try {
      stringWriter = new StringWriter();
      printWriter = new PrintWriter(stringWriter);
      throwable.printStackTrace(printWriter);
    } finally {
      if (printWriter != null) {
        printWriter.close();
      }
    }
    
    return stringWriter == null ? "" : stringWriter.toString();
  }

  
  
  public static class Debug extends SDebug {
      /** Timing types for the serialization calls. **/
      public static final int WRITE_EXTERNAL_TIMING = 0;
      public static final int READ_EXTERNAL_TIMING = WRITE_EXTERNAL_TIMING + 1;
      public static final int READ_RESOLVE_TIMING = READ_EXTERNAL_TIMING + 1;

      private boolean isTimingEnabled =
          Preferences.instance().getBoolean("ctc", "modelreplacement.timing", false);

      /**
       * The array size is 0+1+2=3, which happens to equal the number of timing types. A new type
       * will not fit unless this sum is changed.
       */
      private int numTimings[] = new int[WRITE_EXTERNAL_TIMING + READ_EXTERNAL_TIMING + READ_RESOLVE_TIMING];
      private long cumTiming[] = new long[WRITE_EXTERNAL_TIMING + READ_EXTERNAL_TIMING + READ_RESOLVE_TIMING];

      public Debug(String s) {
          super(s);
      }

      /** 
       * @return <code>true</code> when timing is enabled.
       */
      public boolean isTimingEnabled() {return isTimingEnabled;}

      /** Enable timing; counters are reset if timing was disabled. */
      public final void enableTiming() {
          if (!isTimingEnabled) {
              for (int i = 0; i < numTimings.length; i++) {
                  numTimings[i] = 0;
                  cumTiming[i] = 0;
              }
          }

          isTimingEnabled = true;
      }
      /** 
       * Disable timing.
       * Sum is not reinitialized.
       */
      public final void disableTiming() {
          isTimingEnabled = false;
      }
      /** show whether timing is enabled or disabled.*/
      public final void showTiming() {
          println("" + isTimingEnabled);
      }

      /**
       * Accumulates timing in count and sum.
       * @param type timing 'type' of the call
       * @param msg   context of the timing call
       * @param start start time of the call
       * @param stop  stop time of the call
       */
      public void reportTiming(int type, String msg, long start, long stop) {
         // A type outside 0..2 throws ArrayIndexOutOfBoundsException.
         numTimings[type]++;
         long deltaTime = stop - start;
         println(msg + " in: " + deltaTime + " msecs"); 
         cumTiming[type] += deltaTime;
      }
      /** show timing summary.*/
      public final void showTimingSummary() {
           for(int i = 0; i < numTimings.length; i++)
           println("" + numTimings[i] + " - type " + i + " events in " + cumTiming[i] + " msec total elapsed time");
      }
  
      public final void showCL() throws Exception {
          println("" + ModelReplacement.class.getClassLoader());
      }
  }

  
  /**
   * Test the equality of the given object to this one.
   */
  public boolean equals(Object rhs) {
    boolean isEqual = false;
    
    if (rhs instanceof ModelReplacement) {
      ModelReplacement rhsMR = (ModelReplacement) rhs;

      // nodeId and signature are left out of equality. strategyKey must not be null on this side,
      // or equals throws NullPointerException.
      isEqual = 
        rrCat == rhsMR.rrCat &&
        rrModelEnum == rhsMR.rrModelEnum &&
        modelIndex == rhsMR.modelIndex &&
        ipAddr == rhsMR.ipAddr &&
        strategyKey.equals(rhsMR.strategyKey);
    }

    return isEqual;
  }

  
  /**
   * Calculate the hash code.
   */
  public int hashCode() {

    // Uses only fields that take part in equality (strategyKey is left out), so equal objects get
    // equal hash codes. Each term is scaled by 17 and the sum may overflow, which int
    // arithmetic simply wraps.
    return
      17 + 
      17 * rrCat + 
      17 * rrModelEnum + 
      17 * modelIndex + 
      17 * ipAddr;
  }

  
  /**
   * Print contents of this object to a string.
   */
  public String toString() {

    String ipAddrDotString = InetUtil.makeDottedString(ipAddr);
    
    return
      "ModelReplacement Object for: \n" +
      "\t Node Id: "         + nodeId            + "\n" +
      "\t IP Address: "      + ipAddrDotString   + "\n" +
      "\t Model Sign: "      + signature         + "\n" +
      "\t Model Index: "     + modelIndex        + "\n" +
      "\t Strategy Key: "    + strategyKey       + "\n" +
      "\t RR Model Enum: "   + getModelEnumName()       + "\n" +
      "\t RR Category Enum: "   + getCategoryEnumName()
      ;
  }
  

  private int rrCat;
  private int rrModelEnum;
  private int nodeId;
  private int modelIndex;
  private String strategyKey;
  private IfModelTypeSignature signature;
  private int ipAddr;
  
  /**
   * Debugging & logging support.
   */
  protected static Debug db = new Debug("ModelReplacement");
}
