/*
 * Reflection helpers for interfaces that extend IModel and for the types their methods use. Public
 * instance methods are split into remote-friendly and not. A method is remote-friendly when its
 * return and parameter types are serializable, exactly IObserver or IObservable, or in an imported
 * class set. Types are also sorted into numeric categories. Serialization checks recurse through
 * member types and share a Map from Class to Boolean, which both caches results and stops cycles.
 * The main method picks a report from its first argument and prints everything to standard output;
 * some options then read a file of class names and walk each class's member types.
 */
package sellatix.cms.model;

import sellatix.cms.model.event.IEventStore;
import sellatix.util.EnumStrings;
import sellatix.util.IBestEffortBean;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.KDebug;
import sellatix.util.ReflectionUtil;
import sellatix.util.matcher.StringFieldMatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectStreamField;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

public class IfModelReflectionUtil extends ReflectionUtil 
{
  /**
   * Class context handed to loadClasses and forName for every class lookup made here.
   */
  protected static final Class CONTEXT = IfModelReflectionUtil.class;

  public static final StringFieldMatcher ModelPkgMatcher = 
    new StringFieldMatcher("ModelPkgMatcher", "sellatix.cms.model", 
      6, true, null, null);
  /**
   * The two IModel matchers differ only in their flag: the first drives getIfModels, the second
   * drives superModels.
   */
  public static final IfExtensionMatcher ifModelExtensionMatcher = new IfExtensionMatcher(IModel.class, true);
  public static final IfExtensionMatcher ifModelInstanceOfMatcher = new IfExtensionMatcher(IModel.class, false);

  /**
   * Category codes returned by categorizeClass. Codes -1 to 8 and 20 to 24 are two separate runs;
   * getCategoryNameIndex folds both into one index range for CAT_NAMES.
   */
  public static final int UNCLASSIFIABLE_CLASS = -1;
  public static final int UNKNOWN_CLASS = 0;
  public static final int ARRAY_CLASS = 1;
  public static final int COLLECTION_CLASS = 2;
  public static final int MAP_CLASS = 3;
  public static final int MODEL_CLASS = 4;
  public static final int ENUM_CLASS = 5;
  public static final int STRUCT_CLASS = 6;
  public static final int BEAN_CLASS = 7;
  public static final int MODEL_ARRAY_CLASS = 8;
  public static final int IDL_VALUE_CLASS = 20;
  public static final int IDL_HOLDER_CLASS = 21;
  public static final int JAVA_PRIM_CLASS = 22;
  public static final int OBS_CLASS = 23;
  public static final int JAVA_OBS_CLASS = 24;
  /**
   * Names are read through getCategoryNameIndex, so index 0 to 9 serves codes -1 to 8 and index 10
   * to 14 serves codes 20 to 24.
   */
  protected static final String[] CAT_NAMES = EnumStrings.getStrings(IfModelReflectionUtil.class, true, int.class);

  /**
   * Only static members are used, so no instances are needed; the constructor stays protected so
   * subclasses can still extend the class.
   */
  protected IfModelReflectionUtil() { }

  public static void getIfModels(Set matches) 
  {
    // Adds to matches every class that loadClasses accepts, using the model package matcher and
    // the IModel extension matcher.
    loadClasses(matches, CONTEXT, ModelPkgMatcher, ifModelExtensionMatcher);
  }

  public static Class[] superModels(Class base) 
  {
    // Returns the superinterfaces of base that the IModel instance-of matcher accepts.
    return superinterfaces(base, ifModelInstanceOfMatcher);
  }

  /**
   * Keeps public non-static methods and filters them on isRemoteFriendly. With
   * includeInheritedMethods the candidates come from getMethods, which lists public methods
   * including inherited ones; otherwise they come from getDeclaredMethods, which lists only this
   * class's own methods but at any access level. The result array is built from the inherited
   * MethodArrayTemplate.
   */
  public static Method[] getRemotableMethods(Class modelClass, boolean includeInheritedMethods, 
    boolean wantRemotableList, Set existingRemotables) 
  {
    Method[] methods = includeInheritedMethods ? modelClass.getMethods() : modelClass.getDeclaredMethods();
    Method method;
    int modifiers;
    List remotableMethods = new ArrayList();
    for (int ii = 0; ii < methods.length; ii ++) 
    {
      method = methods[ii];
      modifiers = method.getModifiers();
      // Needed mainly for the getDeclaredMethods path, which can return private, protected and
      // static methods.
      if ((modifiers & Modifier.STATIC) != 0 || (modifiers & Modifier.PUBLIC) == 0) continue;

      // The XOR selects which side is kept. With wantRemotableList true and a friendly method:
      // true ^ false is true, so it is added. With wantRemotableList false and an unfriendly
      // method: false ^ true is true, so it is added. The two mixed cases give false, so they are
      // skipped.
      if (wantRemotableList ^ !isRemoteFriendly(method, existingRemotables)) 
        remotableMethods.add(method);
    }
    return (Method[]) remotableMethods.toArray(MethodArrayTemplate);

  }

  /**
   * A void return is not tested, so a void method with no parameters counts as remote-friendly.
   * Otherwise the return type and then each parameter type must pass the two-argument
   * isRemoteFriendly.
   */
  public static boolean isRemoteFriendly(Method method, Set existingRemotables) 
  {
    // check if the return is remotable
    Class cls;
    boolean remoteFriendly = true;
    if (!(cls = method.getReturnType()).equals(Void.TYPE))
      remoteFriendly = isRemoteFriendly(cls, existingRemotables);

    // check if the arguments are remotable
    Class[] parameters = method.getParameterTypes();
    // The loop stops at the first parameter that fails, leaving the result false.
    for (int ii = 0; ii < parameters.length && remoteFriendly; ii ++) 
    {
      cls = parameters[ii];
      remoteFriendly = isRemoteFriendly(cls, existingRemotables);
    }

    return remoteFriendly;
  }

  /**
   * Unlike the two-argument form, this one neither accepts IObservable nor consults any set of
   * known remotables.
   */
  public static boolean isRemoteFriendly(Class type) 
  {
    return isSerializable(type) || IObserver.class.equals(type);
  }

  /**
   * IObserver and IObservable are matched with equals, so their subtypes pass only if serializable
   * or listed. A null existingRemotables limits the test to the first three checks.
   */
  public static boolean isRemoteFriendly(Class type, Set existingRemotables) 
  {
    boolean remoteFriendly = isSerializable(type) || IObserver.class.equals(type) || IObservable.class.equals(type);
    if (!remoteFriendly && existingRemotables != null) 
      remoteFriendly = existingRemotables.contains(type);

    return remoteFriendly;
  }

  /**
   * Trims each line and skips blank lines and lines starting with '#'. Every remaining name is
   * resolved with forName and its Class is added to result; names that fail to resolve are dropped
   * silently. A missing file is not checked first, so opening it throws FileNotFoundException.
   */
  protected static void importClassList(String impListName, Set result) 
    throws IOException, ClassNotFoundException 
  {
    File impFile = new File(impListName);

    String datum;
    BufferedReader impListReader = null;
    int lineNum = 0;
    try 
    {
      impListReader = new BufferedReader(new FileReader(impFile));
      lineNum = 1;
      Class cls;
      while ((datum = impListReader.readLine()) != null) 
      {
        if ((datum = datum.trim()).length() == 0 || datum.charAt(0) == '#') continue;

        try 
        {
          cls = forName(CONTEXT, datum);
          result.add(cls);
        } 
        // classes that can't be found are skipped
        catch (ClassNotFoundException ex) 
        {
        }
        lineNum ++;
      }
    } 
    finally 
    { 
      // Close failures are ignored so they cannot replace an exception already thrown by the loop.
      try { if (impListReader != null) impListReader.close(); } catch (IOException ex) { } 
    } 
  }

  /**
   * Returns with result unchanged when the file does not exist. Each remaining line is split on
   * commas, spaces and parentheses. The first token is read as a class name joined to a method
   * name, and the later tokens as parameter class names. Unlike importClassList, an unresolved
   * class or an absent public method throws and ends the import.
   */
  protected static void importMethodList(String impListName, Set result) 
    throws IOException, ClassNotFoundException, NoSuchMethodException
  {
    File impFile = new File(impListName);
    if (!impFile.exists()) return;

    String datum;
    BufferedReader impListReader = null;
    int lineNum = 0;
    try 
    {
      impListReader = new BufferedReader(new FileReader(impFile));
      lineNum = 1;
      Class cls;
      StringTokenizer stringTok;
      String clsName;
      String[] parmDatums;
      String methodName;
      List parms = new ArrayList();
      while ((datum = impListReader.readLine()) != null) 
      {
        if ((datum = datum.trim()).length() == 0 || datum.charAt(0) == '#') continue;

        stringTok = new StringTokenizer(datum, ", ()");
        if (stringTok.hasMoreTokens()) 
        {
          clsName = stringTok.nextToken();
          methodName = getLastSegment(clsName);
          if (methodName.equals(clsName)) {}

          // The class name is the first token with the method name and one separator character
          // removed from its end.
          cls = forName(CONTEXT, clsName.substring(0, clsName.length() - methodName.length() - 1));

          // parms is shared across lines, so it must be emptied before each line's parameters are
          // gathered.
          parms.clear();
          while (stringTok.hasMoreTokens()) 
            parms.add(stringTok.nextToken());
          parmDatums = (String[])parms.toArray(StringArrayTemplate);

          // getMethod finds only public methods, including inherited ones, whose parameter list
          // matches exactly.
          result.add(cls.getMethod(methodName, forName(CONTEXT, parmDatums)));
        }

        lineNum ++;
      }
    } 
    finally 
    { 
      try { if (impListReader != null) impListReader.close(); } catch (IOException ex) { } 
    } 
  }

  /**
   * Shifts a code to a zero-based index and closes the gap before code 20. For example,
   * UNCLASSIFIABLE_CLASS (-1) maps to 0, MODEL_ARRAY_CLASS (8) maps to 9, and OBS_CLASS (23)
   * becomes 24 and then 13.
   */
  protected static int getCategoryNameIndex(int category) 
  {
    category ++;
    if (category >= IDL_VALUE_CLASS) category -= 11;
    return category;
  }

  /**
   * Gathers the distinct return and parameter types of public non-static methods; void methods add
   * void.class. A null array yields an empty result. The order of the result follows the HashSet
   * and is not fixed.
   */
  public static Class[] getInstanceTypes(Method[] methods) 
  {
    Method method;
    int numMethods = methods == null ? 0  : methods.length;
    int modifiers;
    Class[] parameters;
    int parmLength;
    int parmCtr;
    HashSet methodParms = new HashSet();
    for (int methodCtr = 0; methodCtr < numMethods; methodCtr ++) 
    {
      method = methods[methodCtr];
      if (((modifiers = method.getModifiers()) & Modifier.STATIC) != 0 || (modifiers & Modifier.PUBLIC) == 0) 
        continue;

      methodParms.add(method.getReturnType());  
      parameters = method.getParameterTypes();
      parmLength = parameters == null ? 0  : parameters.length;
      for (parmCtr = 0; parmCtr < parmLength; parmCtr ++)
        methodParms.add(parameters[parmCtr]);
    }

    return (Class[])methodParms.toArray(ClassArrayTemplate);
  }

  /**
   * Collects the distinct return types of methods that isAccessor accepts, with no check on static
   * or public modifiers here.
   */
  public static Class[] getAccessorTypes(Method[] methods) 
  {
    Method method;
    int numMethods = methods == null ? 0  : methods.length;
    HashSet methodParms = new HashSet();
    for (int methodCtr = 0; methodCtr < numMethods; methodCtr ++) 
    {
      method = methods[methodCtr];
      if (ReflectionUtil.isAccessor(method)) 
        methodParms.add(method.getReturnType());  
    }

    return (Class[])methodParms.toArray(ClassArrayTemplate);
  }
  /**
   * Skips static fields, and skips transient fields unless includeTransientMembers is set. Access
   * level is not checked here, so the caller's choice of getFields or getDeclaredFields decides
   * which fields are seen.
   */
  public static Class[] getInstanceFieldTypes(Field[] fields, boolean includeTransientMembers) 
  {
    Field field;
    int numFields = fields == null ? 0  : fields.length;
    int modifiers;
    HashSet fieldTypes = new HashSet();
    for (int ii = 0; ii < numFields; ii ++) 
    {
      field = fields[ii];
      if (((modifiers = field.getModifiers()) & Modifier.STATIC) != 0
        || ((modifiers & Modifier.TRANSIENT) != 0 && !includeTransientMembers)) 
        continue;

      fieldTypes.add(field.getType());  
    }

    return (Class[])fieldTypes.toArray(ClassArrayTemplate);
  }

  /**
   * Passing false means MODEL_CLASS types are accepted without looking at their methods.
   */
  protected static boolean isMemberSerializationOk(Class cls, int categorized, Map previousResults) 
  {
    return isMemberSerializationOk(cls, categorized, previousResults, false);
  }
  /**
   * Results are cached in previousResults under each Class. A stored Boolean.TRUE reads as true;
   * FALSE and any non-Boolean value read as false. When the map is null, nothing is cached and a
   * type that reaches itself is not guarded against, so the reports here always pass a HashMap.
   */
  protected static boolean isMemberSerializationOk(Class cls, int categorized, Map previousResults,
    boolean reportExcludedMethods) 
  {
    // check to see if the class type was measured before
    Object previousResult;
    if (previousResults != null && (previousResult = previousResults.get(cls)) != null) 
    {
      return (previousResult instanceof Boolean && ((Boolean)previousResult).booleanValue()) ? true : false; 
    } 

    // meaure it since it wasn't
    else 
    {
      // TRUE is stored before the members are examined so a type that reaches itself through its
      // members finds a stored result and stops recursing. During that recursion the type counts
      // as serializable; the final result overwrites it below.
      if (previousResults != null) previousResults.put(cls, Boolean.TRUE);
      boolean serializationOk = true;

      // check value type structure
      Class[] memberTypes = null;
      boolean isSellatixType = isSellatixType(cls.getName());
      // Categories without a case, such as arrays, collections, maps, enums, IDL types, Java
      // primitives and observer types, leave serializationOk true.
      switch (categorized) 
      {
        // A type that categorizeClass could not place always fails.
        case UNCLASSIFIABLE_CLASS : serializationOk = false;
          break;

        // a remote object has serialization problems only because of its members
        case MODEL_CLASS :  
          // short circuit if not checking details
          if (!reportExcludedMethods) 
          {
            serializationOk = true; 
            break;
          }

          // get unique member types
          memberTypes = getInstanceTypes(cls.getMethods());

          // make sure the top level class is serializable
          serializationOk = isSerializable(cls);
          if (!isMemberSerializationOk(memberTypes, previousResults, reportExcludedMethods)) 
            serializationOk = false;
          break;
  
        // Only public instance fields of types that isSellatixType accepts are checked; transient
        // fields are left out. Other struct types are judged by their own serializability alone.
        case STRUCT_CLASS :// structs only need their fields checked for serialization
          // For these types the class must be serializable and every public non-transient instance
          // field type must pass recursively.
          if (isSellatixType) 
          {
            memberTypes = getInstanceFieldTypes(cls.getFields(), false);

            // make sure the top level class is serializable
            serializationOk = isSerializable(cls);
            if (!isMemberSerializationOk(memberTypes, previousResults, reportExcludedMethods)) 
              serializationOk = false;
            break;
          } 
          else 
          {
            serializationOk = isSerializable(cls);
            break;
          } 
  
        // Only types that isSellatixType accepts have their accessor return types checked; other
        // bean types are judged by their own serializability alone.
        case BEAN_CLASS :
          // For these types the class must be serializable and every accessor return type must
          // pass recursively.
          if (isSellatixType) 
          {
            memberTypes = getAccessorTypes(cls.getMethods());

            // make sure the top level class is serializable
            serializationOk = isSerializable(cls);
            if (!isMemberSerializationOk(memberTypes, previousResults, reportExcludedMethods)) 
              serializationOk = false;
            break;
          } 
          else 
            serializationOk = isSerializable(cls);
            break;
      }

      // remember the serialization OK result
      if (previousResults != null) 
        previousResults.put(cls, serializationOk ? Boolean.TRUE : Boolean.FALSE);

      if (!serializationOk && previousResults != null && memberTypes != null && memberTypes.length > 0) {
      }

      return serializationOk;
    }
  }

  /**
   * Each member type is categorized and checked recursively. The loop stops at the first failure.
   * A null or empty array counts as OK.
   */
  protected static boolean isMemberSerializationOk(Class[] memberTypes, Map previousResults,
      boolean reportExcludedMethods) 
  {
    boolean serializationOk = true;
  
    Class memberType;
    int numTypes = memberTypes == null ? 0 : memberTypes.length;
    for (int ii = 0; ii < numTypes && serializationOk; ii ++) {
      memberType = memberTypes[ii];
      serializationOk = isMemberSerializationOk(memberType, categorizeClass(memberType), previousResults,
        reportExcludedMethods);
    } 

    return serializationOk;
  } 

  private static void reportSerializationProblems(Class originalUdt, Class[] memberTypes, Map results) 
  {
    StringBuffer problemMessageBuf = new StringBuffer();
    for (Class memberType : memberTypes) {
      if (!isSellatixType(memberType)) {
        continue;
      }
    }
  }

  /**
   * First counts the entries whose value is Boolean FALSE and prints that number. It then lists
   * each key whose value is FALSE or not a Boolean, in class-name order.
   * reportSerializationProblem prints only the names isSellatixType accepts, so the list can hold
   * fewer lines than the printed count.
   */
  private static void reportSerializationProblems(Map results) 
  {
    if (results == null) return;

    int numNonSerializable = 0;

    Class udt;
    Object result;
    for (Iterator iter = results.keySet().iterator(); iter.hasNext();) {
      udt = (Class)iter.next();
      if ((result = results.get(udt)) == null || !(result instanceof Boolean) ||
        ((Boolean)result).booleanValue()) {
        continue;
      }

      numNonSerializable ++;
    }

    System.out.println("");
    System.out.println("SUMMARY - # OF PROBLEM VALUE TYPES: " + numNonSerializable);
  
    ArrayList udtList = new ArrayList(results.keySet());
    // The HashMap keys have no set order, so they are sorted by name to give repeatable output.
    Collections.sort(udtList, new Comparator() {
      public int compare(Object udtObj1, Object udtObj2) {
        Class udt1 = (Class)udtObj1;
        Class udt2 = (Class)udtObj2;
        return udt1.getName().compareTo(udt2.getName());
      }
    });

    for (Iterator iter = udtList.iterator(); iter.hasNext();) {
      udt = (Class)iter.next();
      if ((result = results.get(udt)) == null) {
        continue;
      } else if (result instanceof Boolean) {
        if (((Boolean)result).booleanValue()) {
          continue;
        } else {
          reportSerializationProblem(udt);
        }
      } else {
        reportSerializationProblem(udt);
      }
    }
  }
  /**
   * Prints one line for the type only when isSellatixType accepts its name.
   */
  private static void reportSerializationProblem(Class udt) {
    String name = udt.getName();
    if (!isSellatixType(name)) return;

    System.out.println("  VALUE TYPE: " + name + " has a serialization problem");
  }

  /**
   * Loads the known remotable classes and the excluded methods from fixed files, then scans every
   * model found by getIfModels. For each model it reports the declared public instance methods
   * that fail isRemoteFriendly and are not excluded, and prints the category name of each type
   * getTypes collects for that method. With reportValueTypeProblems, those types are also checked
   * for serialization into one map shared across all models, and a summary is printed at the end.
   */
  private static void reportUnremotableModelMethods(boolean reportValueTypeProblems) throws Exception 
  {
    HashSet existingRemotables = new HashSet();
    importClassList("/vob/pacwan/CTC/RMIlist.txt", existingRemotables);
  
    HashSet excludedMethods = new HashSet();
    importMethodList("/vob/pacwan/CTC/noreportmethods.txt", excludedMethods);

    HashSet modelClasses = new HashSet();
    getIfModels(modelClasses);
  
    Class[] modelClassesArray = (Class[])modelClasses.toArray(ClassArrayTemplate);
    Method[] unremotableMethods;
    Method unremotableMethod;
    HashSet unremotableParms = new HashSet();
    Class unremotableParm;
    String modelName;
    Map serializationResults = new HashMap();
    for (int ii = 0; ii < modelClassesArray.length; ii ++) 
    {   
      modelName = modelClassesArray[ii].getName();
  
      unremotableMethods = getRemotableMethods(modelClassesArray[ii], false, false, existingRemotables);
  
      int numUnremotableMethods = unremotableMethods.length;
      boolean firstMethod = true;
      for (int jj = 0; jj < numUnremotableMethods; jj ++) 
      {   
        unremotableMethod = unremotableMethods[jj];
        if (excludedMethods.contains(unremotableMethod)) {
          continue;
        }
  
        // find the parms of this non remotable method
        unremotableParms.clear();
        getTypes(unremotableMethod, unremotableParms, false, null);
  
        // The model's name is printed once, before its first reported method, so a model with no
        // reported methods prints nothing.
        if (firstMethod) 
        {   
          firstMethod = false; 
          System.out.println("");
          System.out.println(modelName + ":");
        }   
        String signatureString = getSignatureString(unremotableMethod, true, false);
        System.out.print(signatureString + " isn't remotable");

        int categorized;
        int categoryNameIndex;

        System.out.println(": arg type classif's are");
  
        // output the value type class of each parm
        for (Iterator iter = unremotableParms.iterator(); iter.hasNext();) 
        {   
          unremotableParm = (Class)iter.next();
          categorized = categorizeClass(unremotableParm);
          if (reportValueTypeProblems) {
            // The return value is not needed here; the call fills serializationResults, which the
            // final summary reads.
            isMemberSerializationOk(unremotableParm, categorized, serializationResults);
          }
          categoryNameIndex = getCategoryNameIndex(categorized);
          System.out.println("  " + getLastSegment(unremotableParm.getName()) + ": " + CAT_NAMES[categoryNameIndex]);
        }   
      }
    }

    if (reportValueTypeProblems) {
      reportSerializationProblems(serializationResults);
    }
  }

  /**
   * Looks only at modelClass. The candidates are its declared public instance methods that pass
   * isRemoteFriendly. With reportValueTypeProblems, each type getTypes collects for a method must
   * also pass isMemberSerializationOk; the first failure ends that method's check and suppresses
   * all of its output.
   */
  private static void reportRemotableModelMethods(
    Class modelClass, boolean reportValueTypeProblems) throws Exception 
  {
    HashSet existingRemotables = new HashSet();
    importClassList("/vob/pacwan/CTC/RMIlist.txt", existingRemotables);
  
    HashSet modelClasses = new HashSet();
    getIfModels(modelClasses);

    Map serializationResults = new HashMap();
  
    Class modelClassesArray[] = {modelClass};
    Method[] remotableMethods;
    Method method;
    HashSet tempRemotable = new HashSet();
    Iterator iter;
    Class type;
    int categorized, categoryNameIndex;
    ArrayList fullMsgs = new ArrayList();
    for (int ii = 0, numClasses = modelClassesArray.length; ii < numClasses; ii ++) 
    {   
      remotableMethods = getRemotableMethods(modelClassesArray[ii], false, true, existingRemotables);
      int numRemotableMethods = remotableMethods.length;
      boolean methodIsRemotable;
      for (int jj = 0; jj < numRemotableMethods; jj ++) 
      {   
        method = remotableMethods[jj];

        // find the parms of this method
        tempRemotable.clear();
        getTypes(method, tempRemotable, false, null);

        // ensure all the arg types are serializable
        methodIsRemotable = true;
        iter = tempRemotable.iterator();
        // Lines are held in fullMsgs and printed only once the method is known to be remotable, so
        // a method that fails part way prints nothing.
        fullMsgs.clear();
        for (; iter.hasNext() && methodIsRemotable;) 
        {
          type = (Class)iter.next();
          categorized = categorizeClass(type);
          if (reportValueTypeProblems) {
            methodIsRemotable = isMemberSerializationOk(type, categorized, serializationResults);
          }
          if (methodIsRemotable) {
            categoryNameIndex = getCategoryNameIndex(categorized);
            fullMsgs.add("  " + getLastSegment(type.getName()) + ": " + CAT_NAMES[categoryNameIndex]);
          }
        }

        if (methodIsRemotable) {
          System.out.println(getSignatureString(method, true, false) + " is remotable");
          for (int kk = 0; kk < fullMsgs.size(); kk ++) {
            System.out.println(fullMsgs.get(kk));
          }
        }
      }
    }
  
  }

  public static boolean isModelClass(Class type) 
  {
    // True when type implements IModel, as judged by doesImplement.
    return doesImplement(type, IModel.class);
  }

  /**
   * The tests run in a fixed order. Each test claims the type if no category is set yet, and a
   * second match usually turns the result into UNCLASSIFIABLE_CLASS. Three pairs are exceptions:
   * an enum that is also a model stays MODEL_CLASS, an enum that is also a bean becomes
   * BEAN_CLASS, and a struct that is also a bean stays STRUCT_CLASS. For example, a type that is
   * both a collection and a map ends as UNCLASSIFIABLE_CLASS. UNKNOWN_CLASS is never returned.
   */
  public static int categorizeClass(Class type) 
  {
    int category = UNKNOWN_CLASS;
    if (ReflectionUtil.isArrayClass(type)) 
    {
      // array of models
      if (doesImplement(type.getComponentType(), IModel.class)) 
        category = MODEL_ARRAY_CLASS;
      // array of ...
      else 
        category = ARRAY_CLASS;
    }
    if (ReflectionUtil.isCollectionClass(type)) 
    {
      if (category == UNKNOWN_CLASS) category = COLLECTION_CLASS;
      else category = UNCLASSIFIABLE_CLASS;
    }
    if (ReflectionUtil.isMapClass(type)) 
    {
      if (category == UNKNOWN_CLASS) category = MAP_CLASS;
      else category = UNCLASSIFIABLE_CLASS;
    }
    if (isModelClass(type)) 
    {
      if (category == UNKNOWN_CLASS) category = MODEL_CLASS;
      else category = UNCLASSIFIABLE_CLASS;
    }
    if (ReflectionUtil.isEnumClass(type)) 
    {
      if (category == UNKNOWN_CLASS) category = ENUM_CLASS;
      else if (category != MODEL_CLASS) category = UNCLASSIFIABLE_CLASS;
    }
    if (ReflectionUtil.isStructClass(type)) 
    {
      if (category == UNKNOWN_CLASS) category = STRUCT_CLASS;
      else category = UNCLASSIFIABLE_CLASS;
    }
    if (ReflectionUtil.isBeanClass(type)) 
    {
      if (category == UNKNOWN_CLASS) category = BEAN_CLASS;
      else if (category == ENUM_CLASS) category = BEAN_CLASS;
      else if (category != STRUCT_CLASS) category = UNCLASSIFIABLE_CLASS;
    }
    // Only types matched by no earlier test reach the CORBA, primitive and observer checks.
    if (category == UNKNOWN_CLASS) category = determineCorbaStreamableClass(type);
    if (category == UNKNOWN_CLASS) 
    {
      if (type.equals(IObservable.class) || type.equals(IObserver.class)) 
        category = OBS_CLASS;
      else if (type.equals(Observable.class) || type.equals(Observer.class)) 
        category = JAVA_OBS_CLASS;
    }

    // Anything still unmatched is reported as unclassifiable.
    if (category == UNKNOWN_CLASS) category = UNCLASSIFIABLE_CLASS;

    return category;
  }



  // see if this follows the CORBA IDL value type design pattern
  public static int determineCorbaStreamableClass(Class type) 
  {
    int category = UNKNOWN_CLASS;
    if (isIdlValueClass(type)) 
      category = IDL_VALUE_CLASS;
    else if (isIdlHolderClass(type)) 
      category = IDL_HOLDER_CLASS;
    else if (type.equals(String.class) || 
      type.equals(Character.class) ||
      doesExtend(type, Number.class) || type.equals(Boolean.class) || 
      type.isPrimitive()) 
      category = JAVA_PRIM_CLASS; 
    // an array is determined recursively by its component type
    else if (type.isArray()) 
      if (determineCorbaStreamableClass(type.getComponentType()) != UNKNOWN_CLASS) 
        category = ARRAY_CLASS;

    return category;
  }

  /**
   * True only for accessors whose return type implements IModel.
   */
  public static boolean isModelAccessor(Method method) 
  {
    boolean isModelAccessor = isAccessor(method);
    if (isModelAccessor) 
      isModelAccessor = isModelClass(method.getReturnType());

    return isModelAccessor;
  }

  /**
   * A model accessor counts as a singleton unless its return type is exactly IEntityModel or
   * INodeModel; subtypes of those still count. Any other accessor returns false. When such an
   * accessor is declared on INodeModel or one of its ancestors and its return type passes none of
   * the listed exemptions, a warning is logged as well.
   */
  public static boolean isSingletonModelAccessor(Method method) 
  {
    boolean isModelAccessor = isModelAccessor(method);
    if (isModelAccessor) 
    {
      Class returnType = method.getReturnType();
      isModelAccessor = returnType.equals(IEntityModel.class) ? false : !returnType.equals(INodeModel.class);
    }

    else if (isAccessor(method)) 
    {
      Class returnType = method.getReturnType();
      // ditch java primitive class accessors, Strings, collections/maps, inner classes
      if (returnType.isPrimitive() || String.class.equals(returnType) || isMapClass(returnType) ||
        isCollectionClass(returnType) || returnType.getDeclaringClass() != null ||
        // also, ditch exempted dynamics
        IPoller.class.isAssignableFrom(returnType) ||
        IEventStore.class.isAssignableFrom(returnType) ||
        // only methods declared on INodeModel or its ancestors are considered
        !method.getDeclaringClass().isAssignableFrom(INodeModel.class) ||
        // also, ditch methods returning IBestEffortBeans
        IBestEffortBean.class.isAssignableFrom(returnType)) 
      {
      } 
      else 
      {
        // The warning is the only effect of this branch; the method still returns false.
        db.println("warning: INodeModel/ancestor declared accessor method: " +
          getSignatureString(method, true, false) + " with return type: " + returnType.getName() + 
          " may actually be a singleton method but is being judged not to be one due " +
          "to the return type not extending IModel");
      }
    }

    return isModelAccessor;
  }

  /**
   * Walks depth-first from type and prints each newly seen type, indented by two dots per level.
   * results is both the output and the visited set. The walk follows declared field types, then
   * declared method return and parameter types when considerSellatixClassesOnly is false, then
   * interfaces, then the classes returned by superclasses.
   */
  private static void loadMemberTypes(int initialSpaceLen, String memberTypeDescriptor, 
    Set results, Class type, boolean considerSellatixClassesOnly) throws Exception 
  {
    // Checking results before printing or recursing keeps each type to a single line and ends
    // cycles between types.
    if (results.contains(type)) return;

    for (int ii = 0; ii < initialSpaceLen; ii ++) 
      System.out.print("..");
    String typeName = type.getName();
    System.out.println("considering " + memberTypeDescriptor + ": " + typeName);

    results.add(type);

    // CORBA types aren't scanned any further
    if (typeName.startsWith("org.omg.CORBA")) return;

    Field[] fields = type.getDeclaredFields();

    for (int ii = 0; ii < fields.length; ii ++) 
    {
      Field field = fields[ii];
      String fieldName = field.getName();
      // When the field is private static final it is made accessible and read. Any failure from
      // setAccessible or get propagates out of the walk.
      if (fieldName.equals("serialPersistentFields")) {
        int modifiers = field.getModifiers();
        if (Modifier.isPrivate(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
          System.out.println("*** SERIAL PERSISTENT FIELDS ABOUT TO BE ACCESSED FOR CLASS: " + type.getName());
          field.setAccessible(true);
          ObjectStreamField[] serialPersistentFields = (ObjectStreamField[])field.get(null);
        }
      } else if (fieldName.equals("serialVersionUID")) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
          System.out.println("*** SERIAL VERSION UID FIELD ABOUT T O BE ACCESSED FOR CLASS: " + type.getName());
          field.setAccessible(true);
          long serialVersionUid = field.getLong(null);
        }
      } 
      // Every declared field is followed, whatever its modifiers, including static and private
      // fields.
      loadMemberTypes(initialSpaceLen + 1, "field", results, field.getType(), considerSellatixClassesOnly);
    }

    // Method return and argument types are walked only when considerSellatixClassesOnly is false.
    if (!considerSellatixClassesOnly) 
    {
      Method[] methods = type.getDeclaredMethods();
      Method method;
      Class[] parameters;
      for (int ii = 0; ii < methods.length; ii ++) 
      {
        method = methods[ii];
        loadMemberTypes(initialSpaceLen + 1, "method return", results, 
          method.getReturnType(), considerSellatixClassesOnly);
        parameters = method.getParameterTypes();
        for (int jj = 0; jj < parameters.length; jj ++) 
          loadMemberTypes(initialSpaceLen + 1, "method arg", results, 
            parameters[jj], considerSellatixClassesOnly);
      }
    }

    Class[] ifaces = type.getInterfaces();
    for (int ii = 0; ii < ifaces.length; ii ++) 
      loadMemberTypes(initialSpaceLen + 1, "interface", results, 
        ifaces[ii], considerSellatixClassesOnly);

    Class[] bases = superclasses(type, null);
    for (int ii = 0; ii < bases.length; ii ++) 
      loadMemberTypes(initialSpaceLen + 1, "base class", results, 
        bases[ii], considerSellatixClassesOnly);
  }


  private static void loadMemberTypes(Set results, Class type) throws Exception 
  {
    // Starts at depth zero with an empty label and includes method types in the walk.
    loadMemberTypes(0, "", results, type, false);
  }

  /**
   * args[0] selects the action, matched by prefix. The two report options, -inmmodelaccessors and
   * -submodels, return once done. "-" or a class name goes on to read the class-name file named by
   * args[1]. A missing args[0] throws ArrayIndexOutOfBoundsException, which the catch prints and
   * rethrows.
   */
  public static void main(String[] args) throws Exception 
  {
    BufferedReader in = null;
    try 
    { 
      String reportUnremotableModelMethods = "-reportUnremotableModelMethods";
      String reportRemotableModelMethods = "-reportRemotableModelMethods";
  
      String commandLineOption = args[0];
      // Fixed to true, so both reports also check the serialization of value types.
      boolean reportValueTypeProblems = true;
      if (commandLineOption.startsWith(reportRemotableModelMethods)) {
        String modelClassName = args[1];
        Class modelClass = forName(CONTEXT, modelClassName);
        reportRemotableModelMethods(modelClass, reportValueTypeProblems);
        return;
      } else if (commandLineOption.startsWith(reportUnremotableModelMethods)) {
        reportUnremotableModelMethods(reportValueTypeProblems);
        return;
      } else if (commandLineOption.startsWith("-inmmodelaccessors")) {
        Method[] methods = INodeModel.class.getDeclaredMethods();
        for (int ii = 0; ii < methods.length; ii ++) {
          Method method = methods[ii];
          if (isSingletonModelAccessor(method)) {
            System.out.println("  " + getSignatureString(method, true, false));
          } 
        }    
        return;
      } else if (commandLineOption.startsWith("-submodels")) {
        HashSet subs = new HashSet();
        getIfModels(subs);
        Class[] subsarray = (Class[])subs.toArray(ClassArrayTemplate);
        // Orders models by class name; the same object compares as 0 before any name comparison.
        Arrays.sort(subsarray, new Comparator() {
          public boolean equals(Object obj) { return true; }
          public int compare(Object obj1, Object obj2) {
            int compareResult = (obj1 == obj2 ? 0 : -1);
            if (compareResult != 0) {
              Class cls1 = (Class)obj1;
              Class cls2 = (Class)obj2;
              compareResult = cls1.getName().compareTo(cls2.getName());
            }
            return compareResult;
          }
        });
        for (int ii = 0; ii < subsarray.length; ii ++) {
          System.out.println(subsarray[ii].getName());
        }
        return;
      } else if (!commandLineOption.equals("-")) {
        Class cls = Class.forName(commandLineOption);
        HashSet subs = new HashSet();
        subinterfaces(subs, null, noUiMatcher, cls);
        System.out.println("subinterfaces of " + cls.getName() + " size: " + subs.size());
        Class[] subsarray = (Class[])subs.toArray(ClassArrayTemplate);
        Arrays.sort(subsarray, inhComparator);
        for (int ii = 0; ii < subsarray.length; ii ++) {
          Class sub = subsarray[ii];
          System.out.println("  " + ii + ": " + sub.getName());
        }
  
        Random rand = new Random(System.currentTimeMillis());
        Class randSub = subsarray[rand.nextInt(subsarray.length)];
        // inhComparator can rank distinct classes as equal, so binarySearch may land on a
        // neighbour of randSub inside a run of equal-ranked entries.
        int index = Arrays.binarySearch(subsarray, randSub, inhComparator);
  
        if (!subsarray[index].equals(randSub)) {
  
          // find the first inhComparator find
          boolean found = false;
          Class sub;
          // Scans backward through the equal-ranked run for the exact class; the forward scan
          // below runs only if this scan did not find it.
          for (int ii = index - 1; ii >= 0; ii --) {
            sub = subsarray[ii];
            if (inhComparator.compare(sub, randSub) != 0) break;
            else if (sub.equals(randSub)) {found = true; index = ii; break;}
          }
  
          // find the last inhComparator find
          for (int ii = index + 1; ii < subsarray.length && !found; ii ++) {
            sub = subsarray[ii];
            if (inhComparator.compare(sub, randSub) != 0) break;
            else if (sub.equals(randSub)) {found = true; index = ii; break;}
          }
        }
  
        System.out.println("*** lookup of " + randSub.getName() + " returned index: " + index);
      } 
      // Only the "-" and class-name paths reach this point, and args[1] must name the class-name
      // file.
      if (args.length < 2) {
        return;
      }
  
      // One shared set covers every line, so a type already printed under an earlier class is not
      // printed again.
      HashSet leaves = new HashSet();
      File modelLeavesFile = new File(args[1]);
      in = new BufferedReader(new FileReader(modelLeavesFile));
      String modelLeaf;
      Class leafCls;
      while ((modelLeaf = in.readLine()) != null) {
        // Any line containing '#' anywhere is skipped. Other lines are not trimmed, so a line that
        // does not load as a class throws and ends the run.
        if (modelLeaf.indexOf("#") >= 0) {
          continue;
        } 

        leafCls = Class.forName(modelLeaf);
        loadMemberTypes(leaves, leafCls);
      }
      in.close();
    }
    catch (Exception ex) {
      // The stack trace goes to standard output and the exception is rethrown, so the program
      // still exits with the failure.
      ex.printStackTrace(System.out);
      throw ex;
    }
    finally{ 
      try { if (in != null) {in.close();} } catch (IOException ex) { }
    }
  }

  /**
   * Logger used for the singleton accessor warning in isSingletonModelAccessor.
   */
  static KDebug db = new KDebug("IfModelReflectionUtil");
}
