package com.fenvedex.core;

import com.fenvedex.spi.Synthetic;

public final class ClassEnhancer extends ClassEnhancer2 {
	
	
	//*********************************************************************************

	public ClassEnhancer(ClassDefinition cd) {
		super(new ClassFile(cd.getName(), cd.getSuperClassName(), accessFlags(cd)), cd);
	}	// ClassEnhancer()

	private static int accessFlags(ClassDefinition cd) {
		int flags = 0x0001;	// public

		if (cd.isInterface())
			flags |= 0x0200;	// interface

		return flags;
	}	// accessFlags()
	
	//*********************************************************************************

	@Override
	boolean hasCustomStorage() {
		return true;
	}	// hasCustomStorage()

	/**
	 * Creates all the fields, constructors and methods of the target class.
	 */
	public ClassFile createClass(ClassLoader loader, boolean generator) {
		// Add the default interfaces that can be loaded:
		for (String ifName : type.getInterfaceNames()) {
			// An interface that cannot be loaded is left off the class rather than failing
			// generation.
			try {
				loader.loadClass(ifName);
				classFile.addInterface(ifName);
			} catch (Throwable e) {
				// Interfaces that cannot be loaded are skipped
			}
		}
		if (!type.isUserDefined())
			classFile.addInterface(Synthetic.class.getName());

		// Setup all persistence machinery (skip interfaces):
		if (!type.isInterface()) {
			classFile.addInterface(Comparable.class.getName());
			emitCompareTo();

			if (type.isPersistent()) {
				if (generator) {
					generateClass();	// Create fields and methods
				}
				else {
					for (MemberDef md : type.getPersistentMembers()) {
						// A slot of -1 is passed because only the field declaration is emitted
						// here.
						new MemberEmitter(this, md, -1).declareField();
					}
					if (!type.isInterface()) { 
						emitDefaultConstructor();
					}
				}
			}
			else if (!type.isInterface()) {
				emitDefaultConstructor();
			}
		}
		classFile.complete();

		return classFile;
	}	// createClass()

	//*********************************************************************************

	/**
	 * Emits a compareTo(Object) method that compares identity hash codes.
	 */
	public final void emitCompareTo() {

		emitNop();
		emitOp(42);		// aload_0
		// The ordering is by identity hash: it returns -1 when this hash is less than the other's,
		// 1 when it is greater, else 0.
		emitInvokeStatic(System.class, "identityHashCode");
		emitOp(61);		// istore_2
		emitOp(43);		// aload_1
		emitInvokeStatic(System.class, "identityHashCode");
		emitOp(62);		// istore_3
		emitOp(28);		// iload_2
		emitOp(29);		// iload_3
		// The branch target 5 is relative to this instruction and skips the following
		// iconst/ireturn pair.
		emitOpWithIndex(-94, 5);	// if_icmpge
		emitOp(2);		// iconst_m1
		emitOp(-84);	// ireturn
		emitOp(28);		// iload_2
		emitOp(29);		// iload_3
		emitOpWithIndex(-92, 5);	// if_icmple
		emitOp(4);		// iconst_1
		emitOp(-84);	// ireturn
		emitOp(3);		// iconst_0
		emitOp(-84);	// ireturn
		// Locals 2 and 3 hold the two hashes, so four local slots are declared.
		addMethodInfo("compareTo", "(Ljava/lang/Object;)I", 1, 2, 4, null, null);
	}	// emitCompareTo()

	//*********************************************************************************

}
