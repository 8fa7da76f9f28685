package com.fenvedex.core;

import com.fenvedex.spi.OMember;
import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OWriter;
import com.fenvedex.spi.Tracker;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Emits the bytecode that accesses a single member of a generated class.
 */
public final class MemberEmitter implements Cloneable {

	//********************************* Private Fields ********************************/

	private ClassEnhancer2 writer;
	private MemberDef member;
	private int slot; private int typeCode;
	private String ownerName; private String descriptor;
	private int fieldRef; private int setterRef; private int getterRef;

	//********************************* Constructors **********************************/

	public MemberEmitter(ClassEnhancer2 writer,
						 MemberDef member, int slot) {
		
		this.writer = writer;
		this.member = member;
		this.slot = slot;
		
		// The type code selects the primitive, boxed or reference path in every emitter below; 0
		// means the value is handled as a plain Object and 1 as a cast reference.
		TypeRef type = member.getType();
		if (type instanceof SimpleTypeRef) {
			typeCode = ((SimpleTypeRef)type).getTypeCode();
			if (this.writer.isExplorerEnabled())
				typeCode = 0;
		}
		else if (!"java.lang.Object".equals(type.getClassName()) && !this.writer.hasCustomStorage())
			typeCode = 1;
		else
			typeCode = 0;
		
		// With custom storage only simple types keep their own descriptor, and even they fall back
		// to Object while the explorer is enabled, so the field is declared loosely typed.
		if (this.writer.hasCustomStorage() && (!(type instanceof SimpleTypeRef) || this.writer.isExplorerEnabled()))
			descriptor = "Ljava/lang/Object;";
		else
			descriptor = descriptorOf(type);
		
		// ownerName is the internal class name for reference descriptors, for example
		// "Ljava/util/Date;" becomes "java/util/Date"; for primitives and arrays it is the
		// descriptor itself.
		if (descriptor.charAt(0) == 'L')
			ownerName = StringHelper.substring(descriptor, 1, descriptor.length() - 1);
		else
			ownerName = descriptor;
	}

	//****************************** Private Implementation ***************************/

	private String descriptorOf(TypeRef type) {
		
		// Arrays recurse on the component type, so a two-dimensional int array yields "[[I".
		if (type instanceof ArrayType)
			return '[' + descriptorOf(((ArrayType)type).getComponentType());
		
		String className;

		Class cls = type.getJavaClass(); 
		if (cls != null) {
			// A primitive Java class is assumed to come from a SimpleTypeRef; any other TypeRef
			// here would fail the cast.
			if (cls.isPrimitive())
				return BytecodeWriter.primitiveDescriptor(((SimpleTypeRef)type).getTypeCode());
			className = cls.getName();
		}
		else
			className = type.getClassName();
		
		return 'L' + StringHelper.toInternalName(className) + ';';
	} // descriptorOf()

	//*********************************************************************************

	/**
	 * Returns the member definition of this field.
	 * @return the member definition of this field 
	 */
	public MemberDef getMember() {
		return member;
	}

	/**
	 * Return the descriptor of this field (its type).
	 * @return the descriptor of this field 
	 */
	public String getDescriptor() {
		return descriptor;
	}

	/**
	 * Whether this field needs modification tracking.
	 */
	public boolean needsTracking() {
		// Primary keys, maps, collections and relations are the only members that report changes
		// to the tracker.
		return member.isPrimaryKey() || member.isMap() || member.isCollection() || member.isRelation();
	}	// needsTracking()

	/**
	 * Whether this field requires modification tracking.
	 */
	public boolean isTracking() {
		return needsTracking();
	}	// isTracking()

	/**
	 * Whether this field is manipulated via the physical field.
	 */
	public boolean isFieldAccessible() {
		return true;
	}	// isFieldAccessible()

	/**
	 * Whether this field is manipulated via the accessor methods.
	 */
	public boolean isMethodAccessible() {
		return true;
	}	// isMethodAccessible()

	//*********************************************************************************

	public boolean needsLoadHook() {
		// Boxed members need a load hook only when they are a primary key or carry a default
		// value, whereas a store hook is needed for every boxed member.
		return writer.isExplorerEnabled() || member.isVersion() || (isBoxed() && (member.isPrimaryKey() || member.getValue()!=null));
	}	// needsLoadHook()

	public boolean needsStoreHook() {
		return writer.isExplorerEnabled() || member.isVersion() || isBoxed();
	}	// needsStoreHook()

	//*********************************************************************************

	boolean isBoxed() {
		// These codes are the object forms that need boxing or unboxing on load and store; the
		// primitive codes themselves are not included.
		switch (typeCode) {
		case -85:
		case -83:
		case -82:
		case -80:
		case -77:
		case -75:
		case -73:
		case -70:
		case -69:
		case -21:
		case -19:
		case -18:
		case -16:
		case -13:
		case -11:
		case -9:
		case -6:
		case -5:
			return true;
		default:
			return false;
		}
	}	// isBoxed()
	
	/**
	 * Declares the field variable in the target class.
	 */
	public void declareField() {
		ClassFile cf = writer.getClassFile();
		cf.addField(new FieldInfo(cf, member.getLabel(), getDescriptor(), 1));	// public
	}	// declareField()

	/**
	 * Resolve the pool entry of the field.
	 */
	public void resolveFieldRef() {
		fieldRef = writer.getPool().addFieldRef(writer.getClassName(), member.getLabel(), getDescriptor());
	}	// resolveFieldRef()

	/**
	 * Resolve the pool entries of the getter and setter methods.
	 */
	public void resolveAccessorRefs() {
		setterRef = addMethodRef(member.getSetterName(), setterDescriptor());
		getterRef = addMethodRef(member.getGetterName(), getterDescriptor());
	}	// resolveAccessorRefs()

	/**
	 * Add some method pool entry with the given method name and descriptor.
	 */
	private int addMethodRef(String name, String desc) {
		ClassFile cf = writer.getClassFile();
		// The hidden name is the one the generated accessors call, so the user's own accessor
		// survives under that name.
		String oldName = EntityMetadataBuilder.toHiddenName(name);

		// An existing method is renamed to the hidden name, otherwise
		// an abstract method with the hidden name is declared:
		MethodInfo mi = cf.findMethod(name, desc);
		// An existing accessor is renamed rather than replaced; when none exists and no hidden
		// method is present yet, an abstract placeholder keeps the pool reference resolvable.
		if (mi != null) 
			mi.rename(oldName);
		else
			if (cf.findMethod(oldName, desc) == null) {
				cf.addMethod(new MethodInfo(cf, oldName, desc, 1025));	// public abstract
			}
		return writer.getPool().addMethodRef(writer.getClassName(), oldName, desc);
	}	// addMethodRef()

	//*********************************************************************************

	/**
	 * Writes the getter and setter accessor methods.
	 */
	public void writeAccessors(boolean tracking, boolean overrideAccess, boolean instrumentFields) {
		writeSetter(tracking, overrideAccess, instrumentFields);
		writeGetter(tracking, overrideAccess, instrumentFields);
	}	// writeAccessors()

	private void writeSetter(boolean tracking, boolean overrideAccess, boolean instrumentFields) {
		// Body:
		ClassEnhancer2 code = writer;
		code.emitNop();

		int[] exceptionTable;
		// Without tracking the setter is just a store followed by return.
		if (!tracking) {
			emitLoadTarget();
			code.emitOp(-79);					// return
			exceptionTable = null;
		}
		else {
			// Skip tracking when there is no tracker:
			code.emitGetTracker();
			// The ifnull and ifeq offsets are recorded with a zero target and patched later by
			// emitTail once the untracked branch position is known.
			int nullJumpTail = code.currentOffset();
			code.emitOpWithIndex(-58, 0);		// ifnull

			code.emitGetTracker();
			code.emitMemberAccess(slot, -1);
			code.emitInvokeInterface(Tracker.class, "beforeModifyMember");
			int skipJumpTail = code.currentOffset();
			code.emitOpWithIndex(-103, 0);		// ifeq

			// Tracked store:
			emitLoadTarget();
			code.emitGetTracker();
			code.emitInvokeInterface(Tracker.class, "afterModify");
			int gotoRet = code.currentOffset();
			code.emitOpWithIndex(-89, 0);		// goto

			// Untracked store:
			code.emitTail(nullJumpTail);
			code.emitTail(skipJumpTail);
			int start1 = code.currentOffset();
			emitLoadTarget();
			code.emitTail(gotoRet);
			// The protected range covers only the untracked store, from its first opcode up to,
			// but not including, the final return.
			int length = code.currentOffset() - start1 - 1;
			code.emitOp(-79);					// return

			exceptionTable = new int[]{start1, length};
		}

		int modifiers = 1;	// public
		String name, desc;
		// An overriding accessor becomes a static method that takes the target instance as its
		// first argument, so its descriptor differs from the plain setter's.
		if (overrideAccess) {
			name = writer.accessorName(member.getLabel(), true);
			desc = "(L" + writer.getClassName() + ';' + getDescriptor() + ')' + 'V';
			modifiers |= 8;	// static
		}
		else {
			name = member.getSetterName();
			if (instrumentFields) name = EntityMetadataBuilder.toHiddenName(name);
			desc = setterDescriptor();
		} 

		// Three local slots leave room for the instance and a wide (long or double) argument.
		int locals = 3;
		int stack = 4;
		writer.addMethodInfo(name, desc, modifiers, stack, locals, null, exceptionTable);

	}	// writeSetter()

	/**
	 * Stores the setter argument into the field.
	 */
	private void emitLoadTarget() {
		writer.emitOp(42);			// aload_0

		// The load opcode must match the argument's category; long and double occupy two slots,
		// while boolean, byte, char and short all load with iload.
		switch (typeCode) {
		case -19:
			writer.emitOp(39);	break;	// dload_1
		case -18:
			writer.emitOp(35);	break;	// fload_1
		case -13:
			writer.emitOp(31);	break;	// lload_1
		case -11:
		case -9:
		case -6:
		case -5:
		case -2:
			writer.emitOp(27);	break;	// iload_1
		default:
			writer.emitOp(43);			// aload_1
		}

		emitBranch();
	}	// emitLoadTarget()

	//*********************************************************************************

	private void writeGetter(boolean tracked, boolean customAccess, boolean hiddenGetter) {
		ClassEnhancer2 code = writer;
		code.emitNop();
		// A tracked getter notifies the tracker before the read, and the read is skipped only when
		// the tracker is null.
		if (tracked) {
			// skip the notification if there isn't any tracker
			code.emitGetTracker();
			int mtp0 = code.currentOffset();
			code.emitOpWithIndex(-58, 0);	// ifnull
			code.emitGetTracker();
			code.emitMemberAccess(slot, -1);
			code.emitInvokeInterface(Tracker.class, "beforeAccess");
			code.emitTail(mtp0);
		}
		int startMarker = code.currentOffset();
		emitLoadThis();
		// Primitive values are returned unboxed; only reference values are cast to the owner type
		// before areturn.
		if (!isWrapped()) {
			emitCastToOwner();
		}
		// emit the appropriate return instruction
		switch (typeCode) {
		case -19:
			code.emitOp(-81);	// dreturn
			break;
		case -18:
			code.emitOp(-82);	// freturn
			break;
		case -13:
			code.emitOp(-83);	// lreturn
			break;
		case -11:
		case -9:
		case -6:
		case -5:
		case -2:
			code.emitOp(-84);	// ireturn
			break;
		default:
			code.emitOp(-80);	// areturn
			break;
		}
		int modifiers = 1;	// public
		String name, desc;
		if (customAccess) {
			name = writer.accessorName(member.getLabel(), false);
			desc = "(L" + writer.getClassName() + ";)" + getDescriptor();
			modifiers |= 8;	// static
		}
		else {
			name = member.getGetterName();
			if (hiddenGetter)
				name = EntityMetadataBuilder.toHiddenName(name);
			desc = getterDescriptor();
		}
		int[] LineNumberTable = { startMarker };
		writer.addMethodInfo(name, desc, modifiers, 3, 1, null, LineNumberTable);
	}	// writeGetter()

	//*********************************************************************************

	private String setterDescriptor() {
		return '(' + getDescriptor() + ')' + 'V';
	}	// setterDescriptor()

	private String getterDescriptor() {
		return "()" + getDescriptor();
	}	// getterDescriptor()

	//*********************************************************************************
	// Overriding methods:
	//*********************************************************************************

	/**
	 * Links the hidden getter and setter methods to the original ones.
	 */
	public void markOverrides(boolean installAlways) {
		
		markGetter(installAlways);
		markSetter(installAlways);
		
	}	// markOverrides()

	private void markGetter(boolean installAlways) {
		String name = member.getGetterName();
		// With installAlways off, the replacement is null, which unlinks the hidden method from
		// any override.
		String newName = installAlways ? name : null;
		markMethod(EntityMetadataBuilder.toHiddenName(name), newName, getterDescriptor());
	}	// markGetter()

	private void markSetter(boolean installAlways) {
		String name = member.getSetterName();
		String newName = installAlways ? name : null;
		markMethod(EntityMetadataBuilder.toHiddenName(name), newName, setterDescriptor());
	}	// markSetter()

	private void markMethod(String oldName, String newName, String desc) {
		ClassFile cf = writer.getClassFile();
		MethodInfo oldMethod = cf.findMethod(oldName, desc);
		MethodInfo newMethod = newName != null ? cf.findMethod(newName, desc) : null;
		if (oldMethod != null)
			oldMethod.setReplacement(newMethod);
	}	// markMethod()

	//*********************************************************************************
	// Manipulating field values:
	//*********************************************************************************

	/**
	 * Stores the default value of the field type into the field.
	 */
	public void emitLoadValue() {
		ClassEnhancer2 code = writer;

		code.emitOp(42);				// aload_0

		// Short, char and byte defaults push int 0 and then narrow it, so the stored value matches
		// the field's exact primitive type.
		switch (typeCode) {
			case -19:
				code.emitOp(14);	break;	// dconst_0
			case -18:
				code.emitOp(11);	break;	// fconst_0
			case -13:
				code.emitOp(9);	break;	// lconst_0
			case -11:
				code.emitOp(3);	break;	// iconst_0
			case -9:
				code.emitOp(3);
				code.emitOp(-109);	break;	// i2s
			case -6:
				code.emitOp(3);
				code.emitOp(-110);	break;	// i2c
			case -5:
			case -2:
				code.emitOp(3);
				code.emitOp(-111);	break;	// i2b
			default:
				code.emitOp(1);			// aconst_null
				break;
		}

		emitBranch();
	}	// emitLoadValue()

	//*********************************************************************************

	void writeStore(boolean onStack) {

		ClassEnhancer2 code = writer;
		// Save previous storage flags:
		int storageFlags = member.getStorageFlags();
		// The previous flags returned by setMemberFlags are kept in local 4 and restored after the
		// write, so the change applies only to this member.
		if (storageFlags != 0) {
			code.emitOp(44);			// aload_2
			code.pushInt(storageFlags);
			code.emitInvokeInterface(OWriter.class, "setMemberFlags");
			code.emitStore(4, int.class);
		}
		code.emitOp(44);				// aload_2

		// Determine write() method:
		String operation = getAccessSuffix();

		// Types without a specialized write method go through writeElement, which also needs the
		// member's type object on the stack.
		if (operation == null) {
			code.emitOp(43);			// aload_1

			// Determine object type:
			if (onStack)
				code.emitInvokeInterface(OMember.class, "getType");
			else {
				code.emitMemberAccess(slot, onStack ? -1 : 3);
				code.emitOp(50);		// aaload
			}
			operation = "Element";
		}

		emitLoadThis();
		code.emitInvokeInterface(OWriter.class, "write" + operation);

		// Restore previous storage flags:
		if (storageFlags != 0) {
			code.emitOp(44);			// aload_2
			code.emitLoad(4, int.class);
			code.emitInvokeInterface(OWriter.class, "setMemberFlags");
			code.emitOp(87);			// pop
		}
	}	// writeStore()

	void writeLoad(boolean onStack) {
	
		ClassEnhancer2 code = writer;
		// Save previous reader flags:
		int collectionFlag = member.getCollectionFlag();
		// The reader flags are saved in local 4, not local 3, so they cannot clash with the member
		// count in local 3.
		if (collectionFlag != 0) {
			code.emitOp(44);			// aload_2
			code.pushInt(collectionFlag);
			code.emitInvokeInterface(OReader.class, "setMemberFlags");
			code.emitStore(4, int.class);
		}
		code.emitOp(42);				// aload_0

		// Determine read() method:
		String operation = getAccessSuffix();
		if (operation == null) {
			if (onStack) {
				code.emitOp(43);		// aload_1
			}
			else {
				code.emitOp(43);		// aload_1
				code.emitMemberAccess(slot, onStack ? -1 : 3);
				code.emitOp(50);		// aaload
			}
		}

		code.emitOp(44);				// aload_2
		if (operation != null)
			code.emitInvokeInterface(OReader.class, "read" + operation);
		else {
			// The generic read returns Object, so the result must be cast to the owner type before
			// it is stored.
			code.emitInvokeInterface(OMember.class, "readAndAdjust");
			emitCastToOwner();
		}
		emitBranch();
		// Restore previous reader flags:
		if (collectionFlag != 0) {
			code.emitOp(44);			// aload_2
			code.emitLoad(4, int.class);
			code.emitInvokeInterface(OReader.class, "setMemberFlags");
			code.emitOp(87);			// pop
		}
	}	// writeLoad()

	private String getAccessSuffix() {
		// This returns null for every object type, which sends callers to the generic element
		// path.
		switch (typeCode) {
			case -89:
				return "StringValue";
			case -19:
				return "DoubleValue";
			case -18:
				return "FloatValue";
			case -13:
				return "SInt64Value";
			case -11:
				return "SInt32Value";
			case -9:
				return "SInt16Value";
			case -6:
				return "CharValue";
			case -5:
				return "SByteValue";
			case -2:
				return "BooleanValue";
			default:
				return null;
		}
	}	// getAccessSuffix()
	
	//*********************************************************************************

	/**
	 * Stores the boxed value in local 2 into the field.
	 */
	void emitLoadBoxed() {
		writer.emitOp(42);			// aload_0
		writer.emitOp(44);			// aload_2

		if (isWrapped()) {
			emitUnbox();
		}
		else
			emitCastToOwner();

		emitBranch();
	}	// emitLoadBoxed()

	void emitBoxValue() {
		emitLoadThis();
		if (isWrapped())
			emitValueOf(getDescriptor());
	}	// emitBoxValue()

	private boolean isWrapped() {
		switch (typeCode) {
			case -19:
			case -18:
			case -13:
			case -11:
			case -9:
			case -6:
			case -5:
			case -2:
				return true;
			default:
				return false;
		}
	}	// isWrapped()

	/**
	 * Stores the long value in locals 2-3 into the field, converted to the field type.
	 */
	void emitWrapLong() {

		// Codes below -64 are the boxed forms of the code + 64:
		int mainType = typeCode;
		// Codes below -64 are the boxed forms of code + 64; for example -75 maps to -11 and then
		// gets wrapped with valueOf after the primitive conversion.
		if (typeCode < -64) {
			mainType += 64;
		}
		boolean wrapSubtype = mainType != typeCode;

		String primName = null;
		ClassEnhancer2 code = writer;
		switch (mainType) {
		// Time types, constructed from a long:
		case -99:
		case -98:
		case -97:
		case -96:
		case -94:
		case -35:
		case -34:
		case -33:
		case -32:
		case -30:
			code.emitOp(42);				// aload_0
			code.emitOpWithIndex(-69, code.getPool().addClassRef(ownerName));	// new
			code.emitOp(89);				// dup
			code.emitOp(32);				// lload_2
			code.emitInvokeSpecial(ownerName, "<init>", "(J)V");
			// Time types are built directly as objects, so no valueOf wrapping follows.
			wrapSubtype = false;
			break;
		case -21:
		case -16:
			code.emitOp(42);
			code.emitOp(32);
			primName = "J";
			break;
		case -19:
			code.emitOp(42);
			code.emitOp(32);
			code.emitOp(-118);				// l2d
			primName = "D";
			break;
		case -18:
			code.emitOp(42);
			code.emitOp(32);
			code.emitOp(-119);				// l2f
			primName = "F";
			break;
		case -13:
			code.emitOp(42);
			code.emitOp(32);
			primName = "J";
			break;
		case -11:
			code.emitOp(42);
			code.emitOp(32);
			code.emitOp(-120);				// l2i
			primName = "I";
			break;
		case -9:
			code.emitOp(42);
			code.emitOp(32);
			code.emitOp(-120);
			code.emitOp(-109);				// i2s
			primName = "S";
			break;
		case -6:
			code.emitOp(42);
			code.emitOp(32);
			code.emitOp(-120);
			code.emitOp(-110);				// i2c
			primName = "C";
			break;
		case -5:
			code.emitOp(42);
			code.emitOp(32);
			code.emitOp(-120);
			code.emitOp(-111);				// i2b
			primName = "B";
			break;
		default:
			// Any other type must be the plain Object code, which is boxed as a Long.
			InternalException.check(mainType == 0);
			code.emitOp(42);
			code.emitOp(32);
			writer.emitInvokeStatic("java/lang/Long", "valueOf", "(J)Ljava/lang/Long;");
			wrapSubtype = false;
			break;
		}

		if (wrapSubtype) {
			emitValueOf(primName);
		}

		emitBranch();
	}	// emitWrapLong()

	/**
	 * Pushes the field value converted to a long.
	 */
	void emitUnwrapLong() {
		emitLoadThis();

		ClassEnhancer2 code = writer;
		switch (typeCode) {
		case -99:
		case -98:
		case -97:
		case -96:
		case -94:
		case -35:
		case -34:
		case -33:
		case -32:
		case -30:
			code.emitInvokeInterface(ownerName, "getTime", "()J");
			break;
		case -70:
			code.emitInvokeInterface(ownerName, "charValue", "()C");
			code.emitOp(-123);				// i2l
			break;
		case -19:
			code.emitOp(-113);				// d2l
			break;
		case -18:
			code.emitOp(-116);				// f2l
			break;
		case -13:
			break;
		case -11:
		case -9:
		case -6:
		case -5:
			code.emitOp(-123);				// i2l
			break;
		default:
			// Code 0 fields hold an Object, so they are checked as Long before unwrapping.
			if (typeCode == 0) {
				code.emitCheckCast("java/lang/Long");
				code.emitInvokeInterface("java/lang/Long", "longValue", "()J");
				break;
			}
			code.emitInvokeInterface(ownerName, "longValue", "()J");
			break;
		}
	}	// emitUnwrapLong()

	//*********************************************************************************

	void emitBranch() {
		// Store through the setter or directly into the field:
		if (setterRef > 0)
			writer.emitOpWithIndex(-74, setterRef);		// invokevirtual
		else
			writer.emitOpWithIndex(-75, fieldRef);		// putfield
	}	// emitBranch()

	void emitLoadThis() {
		writer.emitOp(42);	// aload_0

		// Load through the getter or directly from the field:
		if (getterRef > 0)
			writer.emitOpWithIndex(-74, getterRef);		// invokevirtual
		else
			writer.emitOpWithIndex(-76, fieldRef);		// getfield
	}	// emitLoadThis()

	private void emitCastToOwner() {
		// Code 0 is declared as Object, so a cast would be redundant.
		if (typeCode != 0) // not Object 
			writer.emitCheckCast(ownerName);
	}	// emitCastToOwner()

	//*********************************************************************************
	// Static wrappers utilities:
	//*********************************************************************************

	private void emitValueOf(String args) {
		String wrapperName = StringHelper.toInternalName(wrapperClass());
		writer.emitInvokeStatic(wrapperName, "valueOf", '(' + args + ')' + 'L' + wrapperName + ';');
	}	// emitValueOf()

	private void emitUnbox() {
		Class wrapperType = wrapperClass();
		writer.emitCheckCast(StringHelper.toInternalName(wrapperType));
		writer.emitInvokeInterface(wrapperType, unboxMethodName());
	}	// emitUnbox()

	private Class wrapperClass() {
		switch (typeCode) {
			case -83:
			case -19:
				return Double.class;
			case -82:
			case -18:
				return Float.class;
			case -80:
			case -16:
				return BigInteger.class;
			case -77:
			case -13:
				return Long.class;
			case -75:
			case -11:
				return Integer.class;
			case -73:
			case -9:
				return Short.class;
			case -70:
			case -6:
				return Character.class;
			case -69:
			case -5:
				return Byte.class;
			case -66:
			case -2:
				return Boolean.class;
			default:
				// Only the two BigDecimal codes may reach here; any other code is an internal
				// error.
				InternalException.check(typeCode == -21 || typeCode == -85);
				return BigDecimal.class;
		}
	}	// wrapperClass()

	private String unboxMethodName() {
		switch (typeCode) {
			case -18:
				return "floatValue";
			case -13:
				return "longValue";
			case -11:
				return "intValue";
			case -9:
				return "shortValue";
			case -6:
				return "charValue";
			case -5:
				return "byteValue";
			case -2:
				return "booleanValue";
			default:
				// Only double falls through; boxed codes are not handled by this method.
				InternalException.check(typeCode == -19);
				return "doubleValue";
		}
	}	// unboxMethodName()

	//*********************************************************************************

}
