/*
 * Represents a set of model interfaces as a bit set over one global, name-sorted index of the
 * known interfaces, plus an optional class name (dupClass) carried alongside. The static block
 * builds class2Index and index2Class once from IfModelReflectionUtil, and the factories,
 * accessors, equals, hashCode and compareTo then work on bit positions in that index. Bit
 * positions depend on the classes found at load time, so serialization writes class names through
 * SignatureState instead of raw bits, and readObject maps them back onto the current index.
 * Signatures are hashable and comparable, so they can key hashed and sorted maps, as main
 * exercises.
 */
package sellatix.cms.model;

import sellatix.util.KDebug;
import sellatix.util.LogLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class IfModelTypeSignature implements Serializable, Comparable {

	private static final long serialVersionUID = -6930169820806664685L;

	/**
	 * Maps each indexed class's fully qualified name to its Integer bit position; lookups go by
	 * getName(), so any Class object with the same name maps to the same bit.
	 */
	private static SortedMap class2Index = null;

	/**
	 * Reverse of class2Index, from bit position to Class; its length is the capacity given to new
	 * bit sets.
	 */
	private static Class[] index2Class = null;

	/**
	 * Bit position of IModel, or -1 if IModel was not among the indexed classes; readObject sets
	 * this bit on every decoded signature.
	 */
	private static int iModelIndex = -1;

	/**
	 * Bit i is set when index2Class[i] belongs to the signature; transient because positions are
	 * only meaningful for this JVM's index, see writeObject.
	 */
	private transient BitSet signatureBits;

	/**
	 * Fully qualified name of the dupClass argument, or null; stored as a name, so equals,
	 * hashCode and compareTo compare names and getDupClass must load the class again.
	 */
	private transient String dupClass;

	static {

		// The set is ordered by full class name, so bit positions are alphabetical; the second
		// getIfModels call adds only names not already present, since the comparator treats equal
		// names as one entry.
		SortedSet classes = getAllIfModels();
		IfModelReflectionUtil.getIfModels(classes);

		int numClasses = classes.size();

		class2Index = new TreeMap();
		index2Class = new Class[numClasses];
		int index = 0;

		for (Iterator it = classes.iterator(); it.hasNext(); ) {
			Class nextIfModel = (Class)it.next();
			String className = nextIfModel.getName();

			// With classes sorted as IEntityModel, IModel, INodeModel they get positions 0, 1 and
			// 2, and index2Class holds them in the same order.
			class2Index.put(className, new Integer(index));
			index2Class[index] = nextIfModel;
			++index;
		}

		Integer iModelObj = (Integer)(class2Index.get(IModel.class.getName()));
		iModelIndex = ((iModelObj == null) ? -1 : iModelObj.intValue());
	}

	/**
	 * Static initializers run in textual order, so the index is complete before this signature is
	 * built; it holds the IModel and INodeModel bits and no dupClass.
	 */
	public static final IfModelTypeSignature NODE_SIGNATURE = createSignature(
			new Class[] { IModel.class, INodeModel.class });

	//-------------------------------------------------
	// constructors
	//-------------------------------------------------

	protected IfModelTypeSignature(Class dupClass) {
		this(new BitSet(index2Class.length), dupClass);
	}

	protected IfModelTypeSignature(BitSet signatureBits, Class dupClass) {
		this.signatureBits = signatureBits;
		this.dupClass = (dupClass == null) ? null : dupClass.getName();
	}

	public static IfModelTypeSignature createSignature(Class[] signatureClasses, Class dupClass) {
		// Null entries and classes missing from class2Index are skipped silently, so the signature
		// can hold fewer bits than the array has entries.
		return new IfModelTypeSignature(dupClass)._init(signatureClasses);
	}

	public static IfModelTypeSignature createSignature(Class[] signatureClasses) {
		return createSignature(signatureClasses, null);
	}

	public static IfModelTypeSignature dupSignature(IfModelTypeSignature ifSignature, Class dupClass) {
		// The new signature shares the source's BitSet object instead of copying it; only dupClass
		// differs, and a null source gives null.
		return ((ifSignature == null) ? null : new IfModelTypeSignature(ifSignature.signatureBits, dupClass));
	}

	public static IfModelTypeSignature createSignature(Class realClass, Class dupClass) {
		// The bits come from the interfaces IfModelReflectionUtil.superModels reports for
		// realClass, kept only where they are indexed.
		return createSignature(IfModelReflectionUtil.superModels(realClass), dupClass);
	}

	public static IfModelTypeSignature createSignature(Class realClass) {
		return createSignature(realClass, null);
	}

	private IfModelTypeSignature _init(Class[] signatureClasses) {

		// Sets bits on this instance's bit set in place, so signatureBits must be assigned before
		// this runs, as the constructors and readObject do; a null array leaves it empty.
		BitSet signatureBits = this.signatureBits;
		int numClasses = (signatureClasses == null) ? 0 : signatureClasses.length;

		for (int index = 0; index < numClasses; ++index) {
			Class nextCls = signatureClasses[index];

			if (nextCls != null) {
				Integer indObj = (Integer)(class2Index.get(nextCls.getName()));
		
				if (indObj != null) {
					signatureBits.set(indObj.intValue());
				}
			}
		}
		return this;
	}

	//-------------------------------------------------
	// accessors
	//-------------------------------------------------

	public int getCardinality() {
		return signatureBits.cardinality();
	}

	public Class[] getIfModelTypes() {
		return getIfModelTypes(null);
	}

	/**
	 * Indexed types come first in bit order, which is name order, then extraIfModels in their own
	 * order: for bits {0, 2} and one extra X the result is [index2Class[0], index2Class[2], X].
	 * size() is the bit set's capacity, which always exceeds the highest set bit, so the loop
	 * reaches each set bit.
	 */
	public Class[] getIfModelTypes(Class[] extraIfModels) {
		int numExtra = ((extraIfModels == null) ? 0 : extraIfModels.length);
		BitSet bits = this.signatureBits;
		int numBits = bits.size();
		Class[] result = new Class[bits.cardinality() + numExtra];

		for (int index = 0, indResult = 0; index < numBits; ++index) {
			if (bits.get(index)) {
				result[indResult++] = index2Class[index];
			}
		}
		if (numExtra > 0) {
			System.arraycopy(extraIfModels, 0, result, result.length - numExtra, numExtra);
		}
		return result;
	}

	public String getDupClassname() {
		return dupClass;
	}

	public Class getDupClass() {
		return getDupClass(null);
	}

	/**
	 * Loads and initializes the named class through classForLoading's loader when one is given,
	 * otherwise through Class.forName's default; a failed lookup is logged and gives null instead
	 * of an exception.
	 */
	public Class getDupClass(Class classForLoading) {
		if (dupClass == null) {
			return null;
		}
		Class result = null;

		try {
			result = (classForLoading != null)
					? Class.forName(dupClass, true, classForLoading.getClassLoader())
					: Class.forName(dupClass);
		} 
		catch (ClassNotFoundException cnfEx) {
			db.logMessage("getDupClass() error: " + cnfEx.getMessage(), LogLevel.OFF);
			db.logMessage("...context: " + ( (classForLoading == null) ? "null" : classForLoading.getClassLoader().toString()), LogLevel.OFF);
			db.logMessage(printStackTrace2String(cnfEx), LogLevel.OFF);
		}
		return result;
	}

	/**
	 * ifModel must be non-null; a class outside the index gives false.
	 */
	public boolean hasIfModelType(Class ifModel) {
		BitSet bits = this.signatureBits;
		Integer indObj = (Integer)(class2Index.get(ifModel.getName()));
		boolean result = false;

		if (indObj != null) {
			result = bits.get(indObj.intValue());
		}
		return result;
	}

	/**
	 * Builds a new set on each call, ordered and deduplicated by full class name and filled by
	 * IfModelReflectionUtil.getIfModels.
	 */
	public static SortedSet getAllIfModels() {
		Comparator comp = new Comparator() {
			public boolean equals(Object obj) {
				return true;
			}

			public int compare(Object obj1, Object obj2) {
				Class cls1 = (Class)obj1;
				Class cls2 = (Class)obj2;
				return cls1.getName().compareTo(cls2.getName());
			}
		};
		SortedSet result = new TreeSet(comp);
		IfModelReflectionUtil.getIfModels(result);
		return result;
	}

	/**
	 * Lists short names, the text after the last dot, in bit order and comma separated after the
	 * prefix; any class whose short name is IModel is skipped unless showIModel is true. For the
	 * IModel and INodeModel bits with dupClass a.b.Foo and no prefix, the result is "INodeModel:
	 * (Foo)".
	 */
	public String toString(String prefix, boolean showIModel) {
		BitSet bits = this.signatureBits;
		int numBits = bits.size();
		StringBuffer buf = new StringBuffer((prefix == null) ? "" : prefix);

		for (int index = 0, indNames = 0; index < numBits; ++index) {

			if (bits.get(index)) {
				String fullName = index2Class[index].getName();
				String className = fullName.substring(fullName.lastIndexOf('.') + 1);

				if ((!showIModel) && (className.equals("IModel"))) {
					continue;
				}
				if (indNames != 0) {
					buf.append(", ");
				}
				buf.append(className);
				indNames = 1;
			}
		}
		if (dupClass != null) { // add the object class at the end
			buf.append(": (");
			String dupClass = this.dupClass;
			String dupClassName = dupClass.substring(dupClass.lastIndexOf('.') + 1);
			buf.append(dupClassName);
			buf.append(")");
		}
		return buf.toString();
	}

	/**
	 * Same format as toString(String, boolean) but from a class array in array order, with IModel
	 * always skipped and no index lookup.
	 */
	protected String toString(Class[] signatureClasses, Class dupClass) {

		StringBuffer buf = new StringBuffer();
		int numClasses = (signatureClasses == null) ? 0 : signatureClasses.length;

		for (int index = 0, indBuf = 0; index < numClasses; ++index) {
			String fullName = signatureClasses[index].getName();
			String className = fullName.substring(fullName.lastIndexOf('.') + 1);

			if (className.equals("IModel")) {
				continue;
			}
			if (indBuf != 0) {
				buf.append(", ");
			}
			buf.append(className);
			indBuf = 1;
		}
		if (dupClass != null) { // add the object class at the end
			buf.append(": (");
			String fullName = dupClass.getName();
			String dupClassName = fullName.substring(fullName.lastIndexOf('.') + 1);
			buf.append(dupClassName);
			buf.append(")");
		}
		return buf.toString();
	}

	public String toString(boolean showIModel) {
		return toString("if sign : ", showIModel);
	}

	public String toString() {
		return toString(null, false);
	}

	/**
	 * Equal when the same bits are set and the dupClass names match, two nulls counting as a
	 * match; BitSet equality ignores capacity.
	 */
	public boolean equals(Object obj) {
		boolean result = (obj == this);

		if ((!result) && (obj instanceof IfModelTypeSignature)) {
			IfModelTypeSignature comp = (IfModelTypeSignature)obj;
			result = signatureBits.equals(comp.signatureBits);

			if (result) {
				String dupClass1 = this.dupClass;
				String dupClass2 = comp.dupClass;
				result = (dupClass1 == null) ? (dupClass2 == null) : dupClass1.equals(dupClass2);
			}
		}
		return result;
	}

	/**
	 * Consistent with equals: the bit set's hash, combined as 7 * h + d with the dupClass name's
	 * hash only when a name is present.
	 */
	public int hashCode() {
		int result = signatureBits.hashCode();

		if (dupClass != null) {
			result = 7 * result + dupClass.hashCode();
		}
		return result;
	}

	/* returns true if this signature contains all if models in in
	 * parameter signature.  dupClass is ignored in the comparison. */
	public boolean containsAll(IfModelTypeSignature in) {
		BitSet argBits = in.signatureBits;
		// The copy of argBits ANDed with this set equals argBits exactly when each of its bits is
		// also set here: for this {1, 3, 4} and in {1, 4} the intersection is {1, 4}, so true; in
		// must be non-null.
		BitSet intersect = new BitSet();

		intersect.or(argBits);
		intersect.and(this.signatureBits);
		return intersect.equals(argBits);
	}

	/**
	 * Non-signatures compare as -1. Otherwise the lowest bit where the two differ decides, and the
	 * side with that bit set is greater: {0, 3} against {0, 2} first differs at bit 2, set only in
	 * the other, so -1. Equal bits fall back to dupClass, where null sorts after any name and two
	 * names compare as strings, so the result is 0 exactly when equals is true, as TreeMap keys
	 * need.
	 */
	public int compareTo(Object obj) {

		int result = (obj == this) ? 0 : -1;

		if ((result == 0) || (!(obj instanceof IfModelTypeSignature))) {
			return result;
		}
		BitSet bs1 = this.signatureBits;
		IfModelTypeSignature comp = (IfModelTypeSignature)obj;
		BitSet bs2 = comp.signatureBits;
		int numBits1 = bs1.size();
		int numBits2 = bs2.size();
		int maxBits = Math.max(numBits1, numBits2);
		result = 0;

		for (int index = 0; index < maxBits; ++index) {
			// Positions past a set's capacity read as unset, so sets of different capacity still
			// compare by their set bits alone.
			boolean b1 = (index >= numBits1) ? false : bs1.get(index);
			boolean b2 = (index >= numBits2) ? false : bs2.get(index);

			if ((!b1) && (b2)) {
				result = -1;
				break;
			}

			if ((b1) && (!b2)) {
				result = 1;
				break;
			}
		}
		if (result == 0) {
			String dupClass1 = this.dupClass;
			String dupClass2 = comp.dupClass;

			if (dupClass1 == null) {
				result = (dupClass2 == null) ? 0 : 1;
			} else {
				dupClass1 = (dupClass1 == null) ? "" : dupClass1;
				dupClass2 = (dupClass2 == null) ? "" : dupClass2;
				result = (comp.dupClass == null) ? -1 : dupClass1.compareTo(dupClass2);
			}
		}
		return result;
	}



	/**
	 * Writes to standard output when db is null, as main arranges.
	 */
	private static void finest(String msg) {
		if (db == null) {
			System.out.println(msg);
		} else {
			db.finest(msg);
		}
	}

	private static void logSignatureStates(String msg, SignatureState[] states) {

		int numStates = (states == null) ? 0 : states.length;
		String logMsg = null;

		if (msg != null) {
			logMsg = msg + " # states: " + numStates;
			finest(logMsg);
		} else {
			logMsg = "# states: " + numStates;
			finest(logMsg);
		}

		for (int index = 0; index < numStates; ++index) {
			logMsg = "  " + index + "; " + states[index];
			finest(logMsg);
		}
	}

	/**
	 * Both instance fields are transient, so the default write carries no signature data. The bits
	 * follow as a SignatureState array built from this signature, then one SignatureState for
	 * dupClass or null; readObject reads these two objects in the same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		out.defaultWriteObject();
		SignatureState[] bitStates = SignatureState.createStates(this);

		if ((db == null) || (db.isFinestEnabled())) {
			finest("writeObject for signature: " + this);
			logSignatureStates(null, bitStates);
		}
		out.writeObject(bitStates);
		SignatureState dupState = ((dupClass == null) 
			? null : new SignatureState(dupClass, false));
		out.writeObject(dupState);
	}

	/**
	 * Rebuilds the bits by name against the current index: each stored name is loaded and passed
	 * to _init, so a class that cannot be loaded, or is not indexed in this JVM, is dropped
	 * instead of failing the read.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		try {
			SignatureState[] bitStates = null;
			bitStates = (SignatureState[])in.readObject();

			if ((db == null) || (db.isFinestEnabled())) {
				logSignatureStates("readObject got states: ", bitStates);
			}
			// Assigned before _init, which sets bits on this field in place.
			signatureBits = new BitSet(index2Class.length);
			Class[] sigClasses = new Class[bitStates.length];
			String fullName = null;

			for (int index = 0; index < sigClasses.length; ++index) {
				SignatureState state = bitStates[index];

				if (state == null) {
					continue;
				}
				fullName = state.getFullName();

				try {
					// A failed load leaves null at this position, which _init skips.
					sigClasses[index] = Class.forName(fullName);
				} catch(LinkageError ex) {
					 KDebug.printStackTrace(ex);
				} catch(ClassNotFoundException ex) {
					finest("readObject dropped unknown class: " + ex.getMessage());
				}
			}
			_init(sigClasses);
			// IModel's bit is set whether or not the stream listed it.
			signatureBits.set(iModelIndex);
			SignatureState dupState = (SignatureState)in.readObject();
			dupClass = (dupState == null) ? null : dupState.getFullName();

			if ((db == null) || (db.isFinestEnabled())) {
				finest("readObject decoded signature: " + this);
			}
		} catch(IOException ex) {
			db.logMessage(ex.getMessage(), LogLevel.OFF);
			db.logMessage(printStackTrace2String(ex), LogLevel.OFF);
			throw ex;
		} catch(ClassNotFoundException ex) {
			db.logMessage(ex.getMessage(), LogLevel.OFF);
			db.logMessage(printStackTrace2String(ex), LogLevel.OFF);
			throw ex;
		} catch(RuntimeException ex) {
			db.logMessage(ex.getMessage(), LogLevel.OFF);
			db.logMessage(printStackTrace2String(ex), LogLevel.OFF);
			throw ex;
		}
	}

	/**
	 * Renders the stack trace into a string; null gives an empty string.
	 */
	protected static String printStackTrace2String(Throwable exObj) {
		if (exObj == null) {
			return "";
		}
		StringWriter strWtr = null;
		PrintWriter pw = null;
		String result = "";

		try {
			strWtr = new StringWriter();
			pw = new PrintWriter(strWtr);
			exObj.printStackTrace(pw);
		}
		finally {
			if (pw != null) {
				pw.close();
			}
		}
		result = (strWtr == null) ? "" : strWtr.toString();
		return result;
	}

	/**
	 * Assigned after the static block and NODE_SIGNATURE, so code run during those steps sees it
	 * null; main sets it to null to send logging to standard output.
	 */
	protected static KDebug db = new KDebug("IfModelTypeSignature");

	/**
	 * Diagnostic run: prints each indexed class with the short names of its super models, then the
	 * same data keyed by that name list, then writes and reads back two signatures, then checks
	 * that a signature built twice from one class finds the same TreeMap entry.
	 */
	public static void main(String[] args) throws Exception {

		db = null;
		Iterator classNames = class2Index.keySet().iterator();
		int numSignatures = 0;
		System.out.println("class2Index size: " + class2Index.size());
		TreeMap reverseMap = new TreeMap();

		while (classNames.hasNext()) {
			String fullClassName = (String)(classNames.next());
			Class realClass = Class.forName(fullClassName);
			Class[] superModels = IfModelReflectionUtil.superModels(realClass);

			// sort by effective class names instead of full names
			Arrays.sort(superModels, new Comparator() {
				public boolean equals(Object obj) {
					return true;
				}

				public int compare(Object obj1, Object obj2) {
					int result = ((obj1 == null) && (obj2 == null)) ? 0 : -1;

					if (result == 0) {
						return result;
					}
					Class cls1 = (Class)obj1;
					Class cls2 = (Class)obj2;
					String name1 = (cls1 == null) ? "" : cls1.getName();
					String name2 = (cls2 == null) ? "" : cls2.getName();
					String className1 = name1.substring(name1.lastIndexOf('.') + 1);
					String className2 = name2.substring(name2.lastIndexOf('.') + 1);
					return className1.compareTo(className2);
				}
			});
			StringBuffer buf = new StringBuffer();

			for (int index = 0, indBuf = 0; index < superModels.length; ++index) {
				String fullName = superModels[index].getName();
				String className = fullName.substring(fullName.lastIndexOf('.') + 1);

				if (className.equals("IModel")) {
					continue;
				}
				if (indBuf > 0) {
					buf.append(", ");
				}
				buf.append(className);
				++indBuf;
			}
			String className = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
			// Classes with the same name list share one key, and the later class in name order
			// replaces the earlier.
			reverseMap.put(buf.toString(), className);
			System.out.println("  " + numSignatures + " -> " + className + ": " + buf.toString());
			++numSignatures;
		}

		System.out.println("*** reverse map");
		int numReverse = 0;
		classNames = reverseMap.keySet().iterator();

		while (classNames.hasNext()) {
			String signature = (String)(classNames.next());
			String className = (String)(reverseMap.get(signature));
			System.out.println("  " + numReverse + " -> (" + signature + "): " + className);
			++numReverse;
		}

		System.out.println("starting Serialization test");
		IfModelTypeSignature sign = createSignature(new Class[] {IModel.class, INodeModel.class});
		Class[] dup = sign.getIfModelTypes();
		System.out.println("signature cardinality was: " + dup.length);

		for (int index = 0; index < dup.length; ++index) {
			System.out.println("  " + index + ": " + dup[index].getName());
		}
		ByteArrayOutputStream baStr = new ByteArrayOutputStream();
		ObjectOutputStream oStr = new ObjectOutputStream(baStr);
		oStr.writeObject(sign);
		oStr.reset();
		//----------------------------------------------------
		// now read
		//----------------------------------------------------
		ByteArrayInputStream baInStr = new ByteArrayInputStream(baStr.toByteArray());
		ObjectInputStream oInStr = new ObjectInputStream(baInStr);
		// readObject sets the IModel bit, and toString(true) shows it.
		IfModelTypeSignature newSignature = (IfModelTypeSignature)(oInStr.readObject());
		System.out.println("  decoded signature: " + newSignature.toString(true));

		sign = createSignature(new Class[] {IModel.class, IEntityModel.class, IPortModel.class, ITdmPortModel.class});
		dup = sign.getIfModelTypes();
		System.out.println("signature cardinality was: " + dup.length);

		for (int index = 0; index < dup.length; ++index) {
			System.out.println("  " + index + ": " + dup[index].getName());
		}
		baStr = new ByteArrayOutputStream();
		oStr = new ObjectOutputStream(baStr);
		oStr.writeObject(sign);
		oStr.reset();
		//----------------------------------------------------
		// now read
		//----------------------------------------------------
		baInStr = new ByteArrayInputStream(baStr.toByteArray());
		oInStr = new ObjectInputStream(baInStr);
		newSignature = (IfModelTypeSignature)(oInStr.readObject());
		System.out.println("  decoded signature: " + newSignature.toString(true));
		System.out.println("finished Serialization test");

		// store signatures of sample interfaces in a TreeMap and look them up again
		TreeMap sgnMap;
		Class[] keys;
		int idx;

		sgnMap = new TreeMap();

		keys = new Class[] { ICircuitFactoryModel.class, IEntityModel.class,
				INodeModel.class, IInterfaceModels.class };

		for (idx = 0; idx < keys.length; ++idx) {
			Class type = keys[idx];
			String typeName = (type == null) ? "null" : type.getName();
			IfModelTypeSignature typeSign = createSignature(type);
			System.out.println("cls: " + type + " signature: " + typeSign);
			// TreeMap finds entries through compareTo, so a signature with the same bits and
			// dupClass reaches this entry.
			sgnMap.put(typeSign, type);
		}

		for (idx = 0; idx < keys.length; ++idx) {
			IfModelTypeSignature typeSign = createSignature(keys[idx]);
			Class type = (Class)sgnMap.get(typeSign);
			String typeName = (type == null) ? "null" : type.getName();
			System.out.println("lookup for sign: " + typeSign + ": " + typeName);
		}
	}
}
