package com.fenvedex.core;

import com.fenvedex.spi.TrackableUserType;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A ClassEnhancer2 extension for runtime generation of enhanced classes.
 */
public final class TrackableEnhancer extends ClassEnhancer2 {

    /** The entity class that is managed by this enhancer. */
    private Class entityClass;

    /** Abstract methods of the class hierarchy that have no implementation yet. */
    private ObjectMap methodSignatures = new ObjectMap(11, 0.5f);

    /**
     * Instantiates a new trackable enhancer.
     * @param entityClass The actual user class.
     * @param def The class definition of the entity.
     * @param internalName The internal name of the class to produce.
     */
    public TrackableEnhancer(Class entityClass, ClassDefinition def, String internalName) {
        // An interface definition gets no superclass. The entity interface is added as an
        // implemented interface instead.
        super(new ClassFile(internalName, def.isInterface()? null : def.getSuperName(), 49), def); // public final super
        if (def.isInterface()) classFile.addInterface(entityClass.getName());
        this.entityClass = entityClass;
    }

    /**
     * Builds the bytecodes of the enhanced class.
     *
     * @return The enhanced class produced.
     */
    public ClassFile buildClass() {
        emitDefaultConstructor();
        ObjectMap methods = new ObjectMap(11, 0.5f);
        collectMethods(entityClass, methods);
        // Interfaces get the full member generation, while classes only get accessors for abstract
        // persistent members.
        if (entityClass.isInterface()) enhanceInterface();
        else {
            boolean tracked = TrackableUserType.class.isAssignableFrom(entityClass);
            enhanceTrackableMembers(tracked);
        }
        // Implement the remaining abstract methods
        HashIterator it = new HashIterator(methodSignatures);
        ObjectMap.Entry entry;
        while ((entry = (ObjectMap.Entry)it.next()) != null) {
            emitDelegateMethod((Method)entry.value);
        }
        return classFile;
    }

    /**
     * Generates the main part of the interface.
     */
    private void enhanceInterface() {
        generateClass();
    }

    /**
     * Generates a tracked accessor.
     * @param handler The member being processed.
     * @param member The member's definition.
     */
    @Override
    protected void generateMember(MemberHandler handler, MemberDefinition member) {
        // Each member's abstract accessors are removed from the pending stubs so they are not
        // emitted twice.
        super.generateMember(handler, member);
        hasAccessor(handler, member, false);
    }

    /**
     * Generates tracked accessors for the persistent members of the class
     * hierarchy whose accessors are abstract in the class.
     *
     * @param tracked A flag that indicates whether the class already implements TrackableUserType.
     */
    private void enhanceTrackableMembers(boolean tracked) {
        ClassDefinition moved = this.type;
        while (moved != null) {
            MemberDefinition[] members = moved.getMembers();
            for (MemberDefinition member : members) {
                if (!member.isPersistent()) continue;
                MemberHandler handler = new MemberHandler(this, member, -1);
                // Only members with an abstract getter or setter get a field and accessors here.
                if (!hasAccessor(handler, member, tracked)) continue;
                handler.declareField();
                handler.resolveFieldRef();
                handler.writeAccessors(false, !member.isPersistent(), tracked);
            }
            moved = moved.getSuperDefinition();
        }
    }

    /**
     * Adds the methods in a class and its ancestry to a map.
     * @param clazz The class to add.
     * @param m The map to add to.
     */
    private void collectMethods(Class clazz, ObjectMap m) {
        // Superclasses and interfaces are visited first, so a concrete method in a subclass
        // removes an abstract declaration inherited from above. An abstract method is kept only if
        // no concrete method with that key has already been collected.
        Class superClass = clazz.getSuperclass();
        if (superClass != null && superClass != Object.class) {
            collectMethods(superClass, m);
        }
        Class[] interfaces = clazz.getInterfaces();
        for (Class anInterface : interfaces) {
            collectMethods(anInterface, m);
        }
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            int modifiers = method.getModifiers();
            // The key is the name plus the JVM descriptor, so overloads stay distinct.
            String key = method.getName() + descriptorOf(method);
            if ((modifiers & Modifier.ABSTRACT) != 0) {
                if (m.get(key) == null) methodSignatures.put(key, method);
            }
            else if ((modifiers & Modifier.STATIC) == 0) {
                m.put(key, method);
                methodSignatures.remove(key);
            }
        }
    }

    /**
     * Checks for abstract accessors of a member and removes them from the pending methods.
     * @param handler The member metadata.
     * @param member The member definition.
     * @param tracked A flag that indicates whether the accessor names are hidden.
     * @return A flag that indicates whether an abstract getter or setter of the member was found.
     */
    private boolean hasAccessor(MemberHandler handler, MemberDefinition member, boolean tracked) {
        String name = member.getterName();
        // When the class already implements TrackableUserType, accessors are looked up under
        // hidden names.
        if (tracked) name = SpecialMembers.toHiddenName(name);
        boolean hasGetter = methodSignatures.remove(name + "()" + handler.getDescriptor()) != null;
        name = member.setterName();
        if (tracked) name = SpecialMembers.toHiddenName(name);
        boolean hasSetter = methodSignatures.remove(name + "(" + handler.getDescriptor() + ")V") != null;
        // The non-short-circuit | is used so that both removals always run.
        return (hasGetter | hasSetter);
    }

    /**
     * Emits a public implementation of an abstract method that returns
     * a default value (nothing, null or zero).
     *
     * @param mi The method to implement.
     */
    private void emitDelegateMethod(Method mi) {
        String name = mi.getName();
        Class[] paramTypes = mi.getParameterTypes();
        Class returnType = mi.getReturnType();
        // Slot 0 holds this. Long and double parameters each take two slots in totalSlots.
        int localsSize = 1 + totalSlots(paramTypes);
        int stackSize = 0;
        String descriptor = buildDescriptor(paramTypes, returnType);
        emitNop();
        if (returnType == void.class) emitOp(-79); // return
        else if (!returnType.isPrimitive()) {
            stackSize = Math.max(stackSize, 1);
            emitOp(1); // aconst_null
            emitOp(-80); // areturn
        }
        else if (returnType == long.class) {
            stackSize = Math.max(stackSize, 2);
            emitOp(9); // lconst_0
            emitOp(-83); // lreturn
        }
        else if (returnType == float.class) {
            stackSize = Math.max(stackSize, 1);
            emitOp(11); // fconst_0
            emitOp(-82); // freturn
        }
        else if (returnType == double.class) {
            stackSize = Math.max(stackSize, 2);
            emitOp(14); // dconst_0
            emitOp(-81); // dreturn
        }
        else {
            stackSize = Math.max(stackSize, 1);
            emitOp(3); // iconst_0
            emitOp(-84); // ireturn
        }
        addMethodInfo(name, descriptor, 1, stackSize, localsSize, null, null); // public
    }
}
