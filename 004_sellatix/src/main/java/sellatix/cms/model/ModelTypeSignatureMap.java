package sellatix.cms.model;

import sellatix.util.ConcurrentReaderMap;
import sellatix.util.KDebug;
import sellatix.util.ReflectionUtil;
import sellatix.util.SDebug;

import java.util.Iterator;

/**
 * All modifications to this class need to be synchronized.  This class is in charge of mapping
 * class definitions/type to a signature for very fast Map lookups.  This class also handles
 * "duplicate" signatures.  Lookups are not synchronized.
 */
public class ModelTypeSignatureMap
{
  /**
   * Class keys map either to a signature or to the class itself; the class as value marks a
   * registered class that has no signature.
   */
  private ConcurrentReaderMap type2Signature = new ConcurrentReaderMap();
  private ConcurrentReaderMap signature2Type = new ConcurrentReaderMap();

  /**
   * Null is ignored, interfaces throw, and a class that is already registered returns without
   * doing anything.
   */
  public void register(Class cls)
  {
    //bail early.
    if (cls == null) return;

    if (cls.isInterface())
      throw new IllegalArgumentException("Interfaces cannot be registered.  You can only register concrete classes.");

    //if class is registered, then bail
    if (type2Signature.get(cls) != null) return;

    //get the super models for the class, we will need to feed this into the signature creator.
    Class[] superMdls = IfModelReflectionUtil.superModels(cls);
    if (db.isFinestEnabled()) dbg("registering cls: ", cls, superMdls);

    //takes the supermodels and create the signature.
    register(cls, IfModelTypeSignature.createSignature(superMdls));
  }

  private void dbg(String msg, Class cls, Class[] superMdls)
  {
    db.print(msg + cls.getName() + ": ");
    int length = superMdls == null ? 0 : superMdls.length;
    boolean outputted = false;

    for (int i = 0; i < length; i++)
    {
      Class superCls = superMdls[i];
      if (superCls != null)
      {
        if (outputted) db.print(", ");
        db.print(superCls.getName());
        outputted = true;
      }
    }
    db.println("");
  }

  public void register(Class cls, IfModelTypeSignature signature)
  {
    putType2SignatureWithDupCheck(cls, signature);
  }

  /**
   * Synchronized so the check and the two map updates happen as one step; lookups stay
   * unsynchronized.
   */
  private synchronized void putType2SignatureWithDupCheck(Class cls, IfModelTypeSignature signature)
  {
    if (type2Signature.get(cls) == null)
      putType2Signature(cls, registerWithDupCheck(cls, signature));
  }

  private void putType2Signature(Class cls, IfModelTypeSignature signature)
  {
    if (cls == null) return;

    if (signature != null)
    {
      type2Signature.put(cls, signature);
      if (db.isFinestEnabled()) db.finest("type 2 sign registered: " + cls.getName() + " -> " + signature);
    }
    else
      type2Signature.put(cls, cls);
  }

  //returns a signature which may have dup support property.
  //may return null
  private IfModelTypeSignature registerWithDupCheck(Class cls, IfModelTypeSignature signature)
  {
    if (db.isFinestEnabled()) db.finest("registerWithDupCheck(" + (cls == null ? "null" : cls.getName()) + ", " + signature + ")");

    if (cls == null) return null;
    if (ReflectionUtil.isAbstractClass(cls)) return null;
    if (signature == null)
    {
      if (db.on()) db.printStackTrace(new NullPointerException());
      return null;
    }
    if (signature.getCardinality() == 0) return null;

    IfModelTypeSignature sign = signature;
    String cName = cls.getName();

    // Putting first and then checking the previous value needs only one map call; on a collision
    // the earlier class is put back below.
    Class foundPreviousCls = (Class) signature2Type.put(sign, cls);

    if (foundPreviousCls != null && !foundPreviousCls.equals(signature))
    {
      //put back in the class that we didn't modify.
      IfModelTypeSignature foundSign = (IfModelTypeSignature) type2Signature.get(foundPreviousCls);
      if (db.on()) db.println("warning: found existing object: " + foundPreviousCls + " in map when registering: " + cName);
      signature2Type.put(sign, foundPreviousCls);
      // Only one level of duplication is supported; a signature that is already duped throws
      // rather than nesting dups.
      if (sign.getDupClass() != null)//if sign has already been duped

        //would overwrite a Class/dup into a Class/dup/dup instead of just Class/dup
        //so throw instead of continuing
        throw new IllegalArgumentException("Neither " + cName + " nor " + foundPreviousCls.getName() +
                                           " are ancestors of each other. The duplicate signature (" + signature + "/" +
                                           foundSign + ") registration cannot be performed.");

      //produces a dup'ed signature.
      sign = IfModelTypeSignature.dupSignature(sign, cls);
      if (db.isFinestEnabled()) db.finest("...duping signature: " + sign + " with dup class: " + cls.getName());

      // The dup is registered even if another class already held it, and that case is only logged.
      Class alreadyPresent = (Class) signature2Type.put(sign, cls);

      if (db.on())
      {
        if (alreadyPresent != null)
        {
          //the dup'ed signature was already taken by another class
          db.print("failed ");
        }

        db.println("adding dup support for " + cName + " since " + foundPreviousCls.getName() + " aren't ancestors of each other. " +
                   "Duplicate signature (" + signature + "/" + foundSign + ") registration has been 'duped'");
      }
    }

    String regTraceMsg = "registered: " + sign + " for cls: " + cls;
    if (db.isFinestEnabled()) db.finest(regTraceMsg);
    return sign;
  }

  public Class get(IfModelTypeSignature sign)
  {
    return (Class) signature2Type.get(sign);
  }

  /**
   * Returns null both for unregistered classes and for classes stored with no signature.
   */
  public IfModelTypeSignature get(Class cls)
  {
    //signatures are stored along with the classes.  Class keys map to signature/class values (class is stored to refer
    //to itself)
    Object signOrClass = type2Signature.get(cls);

    //only return as a signature if the retrieved value is a signature.
    return (signOrClass instanceof IfModelTypeSignature) ? (IfModelTypeSignature) signOrClass : null;
  }

  public void dump(KDebug db)
  {
    Iterator clzItr = type2Signature.keySet().iterator();
    db.println("ModelTypeSignatureMap dump for: " + ModelTypeSignatureMap.class.getClassLoader());
    db.println("ModelTypeSignatureMap of total size: " + type2Signature.size());
    int i = 0;
    while (clzItr.hasNext())
    {
      Class key = (Class) clzItr.next();
      Object sigOrCls = type2Signature.get(key);

      //value of the map can only be class or signature.  If it's class, then the key has no signature.
      if (sigOrCls instanceof Class) continue;

      //if sigOrCls isn't a Class, then it is a signature, print it out.
      db.println("  " + i + " " + key.getName() + " : " + sigOrCls);
      i++;
    }
    db.println("ModelTypeSignatureMap of legit sign size: " + i);
  }

  protected static SDebug db = new SDebug("ModelTypeSignatureMap");
}
