package com.fenvedex.core;

import java.lang.reflect.Method;

/**
 * Writes Java bytecode of a class file.
 */
public class BytecodeWriter extends ByteWriter2 {
    /** The descriptors of the "entry point" constructors. */
	private static final String[] entryPointDescriptors = { 
		"(Ljavax/jdo/PersistenceManager;)V", "(Ljavax/persistence/EntityManager;)V"};

	/** The class file being written. */
	protected ClassFile classFile;
	
	/** The constants pool of the class file being written. */
	protected ConstantPool pool;

/**
 * Creates an initialized bytecode writer with a large enough buffer.
 */
public BytecodeWriter(ClassFile f) {
	super(new byte[2048]);
	classFile = f;
	pool = f.getConstantPool();
}

/**
 * Returns the class file currently in writing.
 */
public final ClassFile getClassFile() {
	return classFile;
}

/**
 * Returns the constants pool of the class file currently in writing.
 */
public final ConstantPool getPool() {
	return pool;
}

/**
 * Returns the name of the class in writing.
 */
public final String getClassName() {
	return classFile.getName();
}

/**
 * Returns the name of the base class of the class in writing. 
 */
public final String getSuperName() {
	return classFile.getSuperName();
}

/**
 * Adds an optional field and two methods named after methods of the given type:
 * the first stores its argument in the field and the second returns the field
 * value (or a default value when there is no field).
 * Returns the reference index of the new field or -1 if the field
 * was not requested.
 */
public final int emitDelegate(Class type, String fieldName,
		String firstName, String secondName, boolean preLoad, boolean create) {
	// The field reference index
	int fri = -1;

	if (fieldName != null) {
		// Add the field, typed by the return type of the second method
		String fieldDescriptor = typeDescriptor(findMethod(type, secondName).getReturnType());
		// 4 is ACC_PROTECTED and 0x80 is ACC_TRANSIENT, added only when create is true.
		int flags = create ? (4 | 0x80) : 4; // ACC_PROTECTED, optionally ACC_TRANSIENT
		FieldInfo f = new FieldInfo(classFile, fieldName, fieldDescriptor, flags);
		classFile.addField(f);

		// Refer the field from code
		fri = pool.addFieldRef(classFile.getName(), fieldName, fieldDescriptor);
	}
	
	// The two methods share this writer's buffer, so the position is reset before each body;
	// addMethodInfo takes the bytes written so far.
	emitNop();

	if (fieldName != null) {
		// Store the argument in the field
		writeByte(42); // aload_0
		// preLoad selects an int-style argument (iload_1) instead of an object reference
		// (aload_1), and the matching return opcode below.
		writeByte(preLoad ? 27 : 43); // iload_1 : aload_1
		emitOpcode(-75, fri); // putfield
	}

	writeByte(-79); // return
	// Stack 2 and locals 2 cover this and the single argument.
	addMethodOf(type, firstName, 2, 2, null);

	emitNop();
	
	if (fieldName != null) {
		// Load the field value
		writeByte(42); // aload_0
		emitOpcode(-76, fri); // getfield
	} else {
		writeByte(preLoad ? 3 : 1); // iconst_0 : aconst_null
	}

	// Return the value
	writeByte(preLoad ? -84 : -80); // ireturn : areturn
	addMethodOf(type, secondName, 1, 1, null);
	return fri;
}

/**
 * Resets the write position to start the code of a new method.
 */
public final void emitNop() {
	setPosition(0);
}

/**
 * Adds a new method to the current class. 
 */
public final void addMethodInfo(String name, String descriptor, int flags,
		int stack, int locals, String[] exceptions, int[]lineNums) {
	// Version below 50 or an empty array both mean no line numbers are passed on.
	if (classFile.getVersion() < 50 || 
		lineNums != null && lineNums.length == 0) {
		// Drop the array for old class versions or when it is empty
		lineNums = null;
	}
	MethodInfo method = new MethodInfo(classFile, name, descriptor, flags, stack, locals, getBuffer(), getPosition(), exceptions, lineNums);
	classFile.addMethod(method);
}

/**
 * Adds a new public method to the current class, using the signature of the given type. 
 */
public final void addMethodOf(Class type, String name, int stack, int locals, int[] lineNums) {
	addMethodInfo(name, methodDescriptor(type, name), 1, stack, locals, null, lineNums);
}

/**
 * Emits the default no-argument constructor of the class.
 */
public final void emitDefaultConstructor() {
	String superName = classFile.getSuperName();
	emitNop();
	writeByte(42); // aload_0
	emitInvokeSpecial(superName, "<init>", "()V");
	writeByte(-79); // return
	addMethodInfo("<init>", "()V", 1, 1, 1, null, null);
}

/**
 * Writes an instruction that pushes the given int value into stack.
 */
public final void pushInt(int value) {
	if (value >= 0 && value <= 5) {
		writeByte((byte) (3 + value)); // iconst_<n>
	} else if ((value & ~0x7F) == 0) {
		writeByte(16); // bipush
		writeByte((byte) value);
	} else if ((value & ~0x7FFF) == 0) {
		emitOpcode(17, value); // sipush
	} else {
		pushConstant(pool.addInteger(value));
	}
}

/**
 * Writes an instruction that pushes the given long value into stack.
 */
public final void pushLong(long value) {
	emitOpcode(20, pool.addLong(value)); // ldc2_w
}

/**
 * Writes an instruction that pushes the given String value into stack.
 */
public final void pushString(String value) {
	pushConstant(pool.addString(value));
}

/**
 * Writes an instruction that pushes a constant identified by its index into stack.
 */
public final void pushConstant(int index) {
	// ldc has a 1-byte index, so only indexes 0 to 255 use it; larger indexes need the 2-byte
	// ldc_w.
	if ((index >> 8) == 0) {
		writeByte(18); // ldc
		writeByte((byte) (index & 0xFF));
	} else {
		emitOpcode(19, index); // ldc_w
	}
}

/**
 * Writes an instruction that loads a local variable into stack.
 */
public final void emitLoad(int locIndex, Class type) {
	// Indexes 0 to 3 have one-byte forms; larger indexes use a one-byte operand written by
	// writeByte.
	if (locIndex <= 3) {
		// Single byte instructions with local index 0-3
		if (!type.isPrimitive()) {
			writeByte(42 + locIndex); // aload_<n>
		} else if (type == long.class) {
			writeByte(30 + locIndex); // lload_<n>
		} else if (type == float.class) {
			writeByte(34 + locIndex); // fload_<n>
		} else if (type == double.class) {
			writeByte(38 + locIndex); // dload_<n>
		} else {
			writeByte(26 + locIndex); // iload_<n>
		}		
	} else {
		// Normal two bytes load instructions
		if (!type.isPrimitive()) {
			writeByte(25); // aload
		} else if (type == long.class) {
			writeByte(22); // lload
		} else if (type == float.class) {
			writeByte(23); // fload
		} else if (type == double.class) {
			writeByte(24); // dload
		} else {
			writeByte(21); // iload
		}
		writeByte(locIndex);
	}
}

/**
 * Writes an instruction that stores a local variable from stack.
 */
public final void emitStore(int locIndex, Class type) {
	if (locIndex <= 3) {
		// Single byte instructions with local index 0-3
		if (!type.isPrimitive()) {
			writeByte(75 + locIndex); // astore_<n>
		} else if (type == float.class) {
			writeByte(67 + locIndex); // fstore_<n>
		} else {
			// Long and double stores at indexes 0 to 3 have no short form here and are rejected.
			InternalException.check(type != long.class && type != double.class);
			writeByte(59 + locIndex); // istore_<n>
		}
	} else {
		// Normal two bytes store instructions
		if (!type.isPrimitive()) {
			writeByte(58); // astore
		} else if (type == long.class) {
			writeByte(55); // lstore
		} else if (type == float.class) {
			writeByte(56); // fstore
		} else if (type == double.class) {
			writeByte(57); // dstore
		} else {
			writeByte(54); // istore
		}
		writeByte(locIndex);
	}
}

/**
 * Writes the appropriate return instruction.
 */
public final void emitReturn(Class returnType) {
	if (returnType == void.class) { 
		writeByte(-79); // return
	} else if (!returnType.isPrimitive()) {
		writeByte(-80); // areturn
	} else if (returnType == long.class) {
		writeByte(-83); // lreturn
	} else if (returnType == float.class) {
		writeByte(-82); // freturn
	} else if (returnType == double.class) {
		writeByte(-81); // dreturn
	} else {
		writeByte(-84); // ireturn
	}
}	

/**
 * Writes an instruction that performs a special method invocation
 * on the constructor or a private method of the instance of a class.
 */
public final void emitInvokeSpecial(String className, String methodName, String descriptor) {
	emitOpcode(-73, pool.addMethodRef(className, methodName, descriptor)); // invokespecial
}

/**
 * Writes an instruction that performs a special method invocation
 * on the constructor or a private method of the instance of a class.
 */
public final void emitInvokeSpecial(String className, String methodName, Class methodOwnerType) {
	emitInvokeSpecial(className, methodName, methodDescriptor(methodOwnerType, methodName));
}

/**
 * Writes an instruction that performs a static method invocation.
 */
public final void emitInvokeStatic(String className, String methodName, String descriptor) {
	emitOpcode(-72, pool.addMethodRef(className, methodName, descriptor)); // invokestatic
}

/**
 * Writes an instruction that performs a static method invocation.
 */
public final void emitInvokeStatic(Class methodOwnerType, String methodName) {
	emitInvokeStatic(StringHelper.toInternalName(methodOwnerType), methodName, methodDescriptor(methodOwnerType, methodName));
}

/**
 * Writes an instruction that performs a method invocation for the actual type of the current instance.
 */
public final void emitInvokeInterface(String className, String methodName, String descriptor) {
	emitOpcode(-74, pool.addMethodRef(className, methodName, descriptor)); // invokevirtual
}

/**
 * Writes an instruction that performs a method invocation for the actual type of the current instance.
 */
public final void emitInvokeInterface(Class methodOwnerType, String methodName) {
	emitInvokeInterface(StringHelper.toInternalName(methodOwnerType), methodName, methodDescriptor(methodOwnerType, methodName));
}

/**
 * Writes an invokeinterface instruction with the given argument slot count.
 */
public final void emitInvokeDynamic(String bootstrapClassName, String bootstrapMethodName,
		String bootstrapMethodDescriptor, int argSlots) {
	emitOpcode(-71, pool.addInterfaceMethodRef(bootstrapClassName, bootstrapMethodName,bootstrapMethodDescriptor));
	writeByte((byte) argSlots);
	writeByte(0);
}

/**
 * Writes the given opcode and a following 2-byte value.
 */
public final void emitOpcode(int opcode, int num) {
	writeByte((byte) opcode);
	writeShort(num);
}

/**
 * Writes an instruction that creates an instance of a given class.
 */
public final void emitNewInstance(String className, boolean callEntryPoint) {
	emitOpcode(-69, pool.addClass(className)); // new
	if (callEntryPoint) {
		// Call a single argument entry point constructor with null when available
		for (String ptm : entryPointDescriptors) {
			if (classFile.getMethod("<init>", ptm) != null) {
				writeByte(89); // dup
				writeByte(1); // aconst_null
				emitInvokeSpecial(className, "<init>", ptm);
				return;
			}
		}
	}
	// Call the instance constructor
	writeByte(89); // dup
	emitInvokeSpecial(className, "<init>", "()V");
}

/**
 * Writes instructions that create and throw an IllegalArgumentException.
 */
public final void emitThrowIllegalArgument() {
	emitNewInstance("java/lang/IllegalArgumentException", false);
	writeByte(-65); // athrow
}

/**
 * Writes an instruction that casts the object at the top of the stack to
 * the given object type.
 */
public final void emitCheckCast(String className) {
	emitOpcode(-64, pool.addClass(className)); // checkcast
}

/**
 * Sets the 2-byte offset of the instruction at the given position to the
 * distance from it to the current position.
 */
public final void emitTail(int headerPos) {
	// The branch offset is relative to the instruction start and sits one byte after its opcode;
	// for example an instruction at 10 with current position 25 stores 15 at 11.
	putShort(buffer, headerPos + 1, position - headerPos);
}

/**
 * Returns the public method of the given name defined in or inherited by the given type.   
 */
public static Method findMethod(Class type, String methodName) {
	// Returns the first public method with this name, so overloads are told apart only by
	// getMethods order.
	for (Method m : type.getMethods()) {
		if (methodName.equals(m.getName())) return m; 
	}
	throw new InternalException("Method '" + methodName + "' is not found in type " + type.getName());	
}

/**
 * Returns the descriptor of the given method. 
 */
static String methodDescriptor(Class methodOwnerType, String methodName) {
	// The cache key joins class and method names without a separator, and the cache is a shared
	// static map.
	String key = methodOwnerType.getName() + methodName;
	String dsc = (String) descriptorCache.get(key);
	if (dsc == null) {
		dsc = descriptorOf(findMethod(methodOwnerType, methodName));
		descriptorCache.put(key, dsc);
	}
	return dsc;
}

private static ObjectMap descriptorCache = new ObjectMap(101, 0.5f);

/**
 * Returns the descriptor of a given method.
 */
static String descriptorOf(Method m) {
	return buildDescriptor(m.getParameterTypes(), m.getReturnType());
}

/**
 * Builds a method descriptor from the method argument and return types.
 */
static String buildDescriptor(Class[] argTypes, Class returnType) {
	StringBuilder sb = new StringBuilder(64);
	sb.append('(');
	for (Class t : argTypes) {
		sb.append(typeDescriptor(t));
	}
	sb.append(')');
	sb.append(typeDescriptor(returnType));
	return sb.toString();
}

/**
 * Returns the descriptor of a given type. 
 */
static String typeDescriptor(Class type) {
	if (type == void.class) {
		return "V";
	} else if (!type.isPrimitive()) {
		if (type.isArray()) {
			// Each array dimension adds one '[', for example int[][] gives "[[I".
			return '['+ typeDescriptor(type.getComponentType());
		}
		return 'L' + StringHelper.toInternalName(type) + ';';
	} else {
		return primitiveDescriptor(ValueUtil.getTypeCode(type));
	}
}

/**
 * Returns the code for a primitive type descriptor
 */
static String primitiveDescriptor(int typeCode) {
	switch(typeCode) {
	case -2:
		return "Z";
	case -5:
		return "B";
	case -6:
		return "C";
	case -9:
		return "S";
	case -11:
		return "I";
	case -13:
		return "J";
	case -18:
		return "F";
	default:
		// Any type code not listed before must be double's, else the check fails.
		InternalException.check(typeCode == -19);
		return "D";
	}	
}

/**
 * Returns the total number of slots required for a given method argument array.
 */
static int totalSlots(Class[] argTypes) {
	int total = 0;
	for (Class t: argTypes) {
		total += slotSize(t);
	}
	return total;
}

/**
 * Returns the number of slots required for a given argument type
 */
static int slotSize(Class type) {
	// Long and double take two local variable slots, every other type one.
	return (type == long.class || type == double.class) ? 2 : 1;
}
}
