package com.fenvedex.core;

public final class EnumClassGenerator extends BytecodeWriter {
	
	//******************************* Private Fields **********************************/
	
	private final String[] names;
	private final String typeDesc;
	private final int classIndex;
	private final int[] fieldIndexes;
	
	public EnumClassGenerator(ClassDefinition cd) {
		// Member labels become the enum constants, and their order sets the ordinals.
		this(cd.getName(), memberNames(cd));
	}
	
	private static String[] memberNames(ClassDefinition cd) {
		MemberDef[] ms = cd.getAllMembers();
		int len = ms.length;
		String[] names = new String[len];
		// The array is filled from the end, but each name keeps the index of its member.
		while (len --> 0) {
			names[len] = ms[len].getLabel();
		}
		return names;
	}	// memberNames()
	
	/**
	 * Constructs a generator for the given enum type.
	 * @param name the full name of the enum class
	 */
	private EnumClassGenerator(String name, String[] names) {
		// Create Enum class file (public final super enum):
		super(new ClassFile(name, "java/lang/Enum", 16433));

		// Store properties:
		this.names = names;
		this.typeDesc = 'L' + getClassName() + ';';
		this.classIndex = pool.addClassRef(getClassName());
		this.fieldIndexes = new int[this.names.length];
	}	// EnumClassGenerator()
	
	//**********************************************************************
	
	/**
	 * Return the Enum class file.
	 */
	public ClassFile generateClass() {

		// Create members and methods:
		addEnumFields();
		addConstructor();
		addStaticInit();
		addValuesMethod();
		addValueOfMethod();
		
		return classFile;
	}	// generateClass()
	
	private void addEnumFields() {
		int access = 25;	// public static final
		
		for (int ofs = 0; ofs < names.length; ofs++) {
			String name = names[ofs];
			classFile.addField(new FieldInfo(classFile, name, typeDesc, access));
			fieldIndexes[ofs] = pool.addFieldRef(getClassName(), name, typeDesc);
		}
		// Modifier 26 is private static final, which holds the array returned by values().
		classFile.addField(new FieldInfo(classFile, "ENUM$VALUES", '[' + typeDesc, 26));	// private static final
	}	// addEnumFields()
	
	private void addStaticInit() {
		emitNop();
		int count = names.length;
		// Create the enum constants:
		for (int ofs = 0; ofs < count; ofs++) {
			// Each constant is built with its name and ordinal and stored before the values array
			// is assembled, so the array reads initialized fields.
			emitOp(-69); emitIndex(classIndex);	// new
			emitOp(89);							// dup
			pushString(names[ofs]);
			pushInt(ofs);
			emitInvokeSpecial(getClassName(), "<init>", "(Ljava/lang/String;I)V");
			emitOp(-77); emitIndex(fieldIndexes[ofs]);	// putstatic
		}
		// Create ENUM$VALUES array
		pushInt(count);
		emitOp(-67); emitIndex(classIndex);		// anewarray
		for (int ofs = 0; ofs < count; ofs++) {
			emitOp(89);							// dup
			pushInt(ofs);
			emitOp(-78); emitIndex(fieldIndexes[ofs]);	// getstatic
			emitOp(83);							// aastore
		}
		emitOp(-77); emitIndex(pool.addFieldRef(getClassName(), "ENUM$VALUES", '[' + typeDesc));	// putstatic
		emitOp(-79);							// return
		addMethodInfo("<clinit>", "()V", 9, 4, 0, null, null);
	}	// addStaticInit()
	
	private void addConstructor() {
		emitNop();
		emitOp(42);		// aload_0
		emitOp(43);		// aload_1
		emitOp(28);		// iload_2
		emitInvokeSpecial("java/lang/Enum", "<init>", "(Ljava/lang/String;I)V");
		emitOp(-79);	// return
		// The constructor is private (2) and just forwards the name and ordinal to Enum.
		addMethodInfo("<init>", "(Ljava/lang/String;I)V", 2, 3, 3, null, null);
	}	// addConstructor()
	
	private void addValuesMethod() {
		emitNop();
		emitOp(-78); emitIndex(pool.addFieldRef(getClassName(), "ENUM$VALUES", '[' + typeDesc));	// getstatic
		emitOp(-80);	// areturn
		addMethodInfo("values", "()[" + typeDesc, 9, 1, 0, null, null);
	}	// addValuesMethod()
	
	private void addValueOfMethod() {
		emitNop();
		// Enum.valueOf takes the class constant first and then the name, and its result is cast
		// back to this enum type.
		pushConstant(classIndex);
		emitOp(42);		// aload_0
		emitInvokeStatic(Enum.class, "valueOf");
		emitOpWithIndex(-64, classIndex);	// checkcast
		emitOp(-80);	// areturn
		addMethodInfo("valueOf", "(Ljava/lang/String;)" + typeDesc, 9, 2, 1, null, null);
	}	// addValueOfMethod()
	
	//**********************************************************************

}
