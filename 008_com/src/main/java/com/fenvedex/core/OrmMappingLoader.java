/*
 * Turns parsed ORM XML mapping elements into metadata on an AnnotatedType. applyEntityMapping
 * handles class-level settings: the kind of type, the cacheable flag, the id class, generators,
 * named queries, listener exclusion flags, entity listeners and lifecycle callbacks.
 * applyAttributes walks the attributes element, declaring each member with a kind and then
 * applying per-element options through applyAttributeOptions. Unqualified class names are prefixed
 * with the type's package before the ClassResolver resolves them. Callback methods are found by
 * reflection, either as no-argument methods declared on the type itself or as single-argument
 * methods on a listener class, and a formatted error is thrown when a listener class or callback
 * method cannot be found.
 */
package com.fenvedex.core;

import java.lang.reflect.Method;

/**
 * A collection of static methods that are used for processing ORM XML mappings.
 */
public abstract class OrmMappingLoader {

    public static void applyEntityMapping(AnnotatedType type, XmlNode node, ClassResolver resolver) {
        // The node's text selects the type kind; any text other than entity or embeddable must be
        // mapped-superclass, which InternalException.check enforces.
        String value = node.getText();
        if ("entity".equalsIgnoreCase(value)) type.markEntity(node.getAttribute("name"));
        else if ("embeddable".equalsIgnoreCase(value)) type.markEmbeddable();
        else {
            InternalException.check("mapped-superclass".equalsIgnoreCase(value));
            type.markMappedSuperclass();
        }
        // cacheable="true" (any case) adds flag 4096, any other present value adds 8192, and an
        // absent attribute adds neither, so the setting can stay unspecified.
        if ((value = node.getAttribute("cacheable")) != null) {
            type.addFlags("true".equalsIgnoreCase(value)? 4096 : 8192);
        }
        String pkg = StringHelper.packageOf(type.getClassName());
        XmlNode childNode = node.findChild("id-class");
        if (childNode != null) {
            String idClassName = childNode.getAttribute("class");
            // A name without a dot is qualified with the type's package, e.g. type a.b.Order with
            // class "OrderId" resolves "a.b.OrderId"; names that already contain a dot, or types
            // with no package, are used unchanged.
            if (pkg != null && idClassName.indexOf('.') < 0) idClassName = pkg + '.' + idClassName;
            type.setIdClass(resolver.resolve(idClassName, type.getJavaClass()));
        }
        if ((childNode = node.findChild("sequence-generator")) != null) {
            type.addGenerator(createSequenceGenerator(childNode));
        }
        if ((childNode = node.findChild("table-generator")) != null) {
            type.addGenerator(createTableGenerator(childNode));
        }
        XmlNode[] nodes = node.getChildren("named-query");
        for (XmlNode childNode2 : nodes) {
            type.addNamedQuery(createNamedQuery(childNode2));
        }
        // Flags 65536 and 131072 record the exclusion of default listeners and of superclass
        // listeners, respectively.
        if (node.findChild("exclude-default-listeners") != null) type.addFlags(65536);
        if (node.findChild("exclude-superclass-listeners") != null) type.addFlags(131072);
        // Listener entries are added in the order of the entity-listener elements.
        ListenerInfo[] listeners = loadEntityListeners(type, node, pkg, resolver);
        if (listeners != null) {
            for (ListenerInfo listener : listeners) {
                type.addListener(listener);
            }
        }
        // Declared metadata callbacks
        CallbackInfo[] callbacks = collectCallbacks(type, type.getJavaClass(), false, node);
        // With isListener false, each callback must be a no-argument method declared directly on
        // the entity class.
        for (CallbackInfo callback : callbacks) {
            type.addCallbackInfo(callback);
        }
    }

    public static void applyAttributes(AnnotatedType type, XmlNode node, boolean defaultProperty, ClassResolver resolver) {
        XmlNode childNode = node.findChild("attributes");
        // Types without an attributes element keep their members unchanged.
        if (childNode == null) return;
        // Member kinds: 1 - id, 2 - version, 3 - data, 6 - transient
        applyAttributeGroup(type, childNode.getChildren("id"), 1, false, false, false, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("embedded-id"), 1, true, false, false, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("embedded"), 3, true, false, false, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("element-collection"), 3, true, false, false, defaultProperty, resolver);

        applyAttributeGroup(type, childNode.getChildren("transient"), 6, false, false, false, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("basic"), 3, false, true, false, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("one-to-one"), 3, false, true, true, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("one-to-many"), 3, false, false, true, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("many-to-one"), 3, false, true, true, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("many-to-many"), 3, false, false, true, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("element-collection"), 3, false, false, false, defaultProperty, resolver);
        applyAttributeGroup(type, childNode.getChildren("version"), 2, false, false, false, defaultProperty, resolver);
    }

    private static void applyAttributeGroup(AnnotatedType type, XmlNode[] nodes, int kind, boolean embedded, boolean eagerDefault, boolean relation, boolean defaultProperty, ClassResolver resolver) {
        for (XmlNode node : nodes) {
            // The access attribute overrides the default; "property" in any case selects property
            // access and any other value selects field access.
            boolean propertyAccess = defaultProperty;
            String value = node.getAttribute("access");
            if (value != null) propertyAccess = "property".equalsIgnoreCase(value);
            AnnotatedMember member = type.declareMember(node.getAttribute("name"), propertyAccess, node);
            member.setKind(kind);
            if (embedded) member.markEmbedded();
            // The eager default is applied before applyAttributeOptions, so an explicit fetch
            // attribute replaces it.
            if (kind == 3) member.setEager(eagerDefault);
            if (relation) member.markRelation();

            applyAttributeOptions(type, member, node, resolver);

            XmlNode childNode = node.findChild("column");
            // A column element with unique="true" registers a unique key under the column name, or
            // null when the column has no name; a missing unique attribute counts as "false".
            if (childNode != null && "true".equalsIgnoreCase(childNode.getAttribute("unique", "false"))) {
                String cn = childNode.getAttribute("name", null);
                member.setUniqueKey(cn, member.getOwnerName(), true);
            }
        }
    }

    private static void applyAttributeOptions(AnnotatedType type, AnnotatedMember member, XmlNode node, ClassResolver resolver) {
        String value = node.getAttribute("target-entity");
        if (value != null) {
            // Elements whose text ends with to-many (one-to-many, many-to-many) take the resolved
            // class as the target collection; all others take it as the target entity.
            if (node.getText().endsWith("to-many")) {
                member.setTargetCollection(resolver.resolve(value, type.getJavaClass()));
            } else {
                member.setTargetEntity(resolver.resolve(value, type.getJavaClass()));
            }
        }
        if ((value = node.getAttribute("fetch")) != null) {
            member.setEager("eager".equalsIgnoreCase(value));
        }
        if ((value = node.getAttribute("optional")) != null) {
            // optional="false" marks the member required; any other present value marks it not
            // required.
            member.setRequired("false".equalsIgnoreCase(value));
        }
        if ((value = node.getAttribute("orphan-removal")) != null) {
            member.setOrphanRemoval("true".equalsIgnoreCase(value));
        }
        if ((value = node.getChildText("enumerated")) != null) {
            member.setEnumString("string".equalsIgnoreCase(value));
        }
        if ((value = node.getChildText("map-key-enumerated")) != null) {
            member.setMapKeyEnumString("string".equalsIgnoreCase(value));
        }
        if ((value = node.getChildText("temporal")) != null) {
            // "date" yields (true, false), "time" yields (false, true), and any other text, such
            // as "timestamp", yields (false, false).
            member.setTemporal("date".equalsIgnoreCase(value), "time".equalsIgnoreCase(value));
        }
        if ((value = node.getChildText("map-key-temporal")) != null) {
            member.setMapKeyTemporal("date".equalsIgnoreCase(value), "time".equalsIgnoreCase(value));
        }
        if ((value = node.getAttribute("mapped-by")) != null) {
            member.setMappedBy(value);
        }

        XmlNode childNode = node.findChild("sequence-generator");
        if (childNode != null) {
            type.addGenerator(createSequenceGenerator(childNode));
        }
        if ((childNode = node.findChild("table-generator")) != null) {
            type.addGenerator(createTableGenerator(childNode));
        }
        if ((childNode = node.findChild("generated-value")) != null) {
            // The strategy text is mapped to a generation type code, and the generator attribute
            // names the generator to use, possibly null.
            member.setGeneratedValue(new AutoValue(toGenerationType(childNode.getAttribute("strategy")), childNode.getAttribute("generator")));
        }
        if ((childNode = node.findChild("cascade")) != null) {
            // Cascade options are OR-ed into one mask; e.g. persist and merge give 0x30000, and
            // cascade-all sets 0xff0000, which covers all five single bits.
            int cascade = 0;
            if (childNode.findChild("cascade-persist") != null) cascade |= 0x10000;
            if (childNode.findChild("cascade-merge") != null) cascade |= 0x20000;
            if (childNode.findChild("cascade-remove") != null) cascade |= 0x40000;
            if (childNode.findChild("cascade-refresh") != null) cascade |= 0x80000;
            if (childNode.findChild("cascade-detach") != null) cascade |= 0x100000;
            if (childNode.findChild("cascade-all") != null) cascade |= 0xff0000;
            member.setCascade(cascade);
        }
        if ((value = node.getChildText("order-by")) != null) {
            // Ordering code 3 stores an order-by clause and code 4 stores the map-key name.
            member.setOrdering(3, value);
        }
        if ((value = node.getChildAttribute("map-key", "name")) != null) {
            member.setOrdering(4, value);
        }
    }

    public static GeneratorDescriptor createTableGenerator(XmlNode node) {
        // Missing attributes default to an initial value of 0 and an allocation size of 50; table
        // and sequence generators read the same attributes and build the same kind of descriptor.
        return new GeneratorDescriptor(node.getAttribute("name"), node.getInt("initial-value", 0), node.getInt("allocation-size", 50), null);
    }

    /**
     * Makes a generator from an XML node for a sequence generator.
     * @param node The XML node containing sequence generator info.
     * @return A generator.
     */
    public static GeneratorDescriptor createSequenceGenerator(XmlNode node) {
        return new GeneratorDescriptor(node.getAttribute("name"), node.getInt("initial-value", 0), node.getInt("allocation-size", 50), null);
    }

    /**
     * Creates a query info structure from a named query XML element.
     * @param node The named query XML definition.
     * @return The query definition.
     */
    public static QueryDefinition createNamedQuery(XmlNode node) {
        // The query language is set to JPQL, and hints are added in document order.
        QueryDefinition mql = new QueryDefinition(node.getAttribute("name"), "JPQL", node.getChildText("query"));
        XmlNode[] hints = node.getChildren("hint");
        for (XmlNode hint : hints) {
            mql.addHint(hint.getAttribute("name"), hint.getAttribute("value"));
        }
        return mql;
    }

    /**
     * Loads listener instances of listeners that were declared in an XML node.
     * @param type The declaring type.
     * @param node The XML node of an entity or an embeddable.
     * @param pkg The package name that is used for resolving unqualified class names.
     * @param resolver The class resolver.
     * @return An array of listener instances that were found in the XML node.
     */
    public static ListenerInfo[] loadEntityListeners(AnnotatedType type, XmlNode node, String pkg, ClassResolver resolver) {
        XmlNode listenerNode = node.findChild("entity-listeners");
        // No entity-listeners element yields the shared empty array.
        if (listenerNode == null) return ListenerInfo.EMPTY;
        XmlNode[] listenerNodes = listenerNode.getChildren("entity-listener");
        int count = listenerNodes.length;
        ListenerInfo[] listeners = new ListenerInfo[count];
        for (int i = 0; i < count; i++) {
            String className = listenerNodes[i].getAttribute("class");
            try {
                // Resolve class name and load listener's class
                if (pkg != null && className.indexOf('.') < 0) className = pkg + '.' + className;
                // Unqualified listener names get the same package prefix as the id class, and a
                // null type resolves without a context class.
                Class listenerClass = resolver.resolve(className, (type != null)? type.getJavaClass() : null);

                // Look for callbacks (can be none)
                CallbackInfo[] callbacks = collectCallbacks(type, listenerClass, true, listenerNodes[i]);
                // When the listener element declares no callbacks, the listener class's default
                // callbacks are collected; a placeholder AnnotatedType over Object stands in when
                // no type was passed.
                if (callbacks.length == 0) {
                    // Collect default callbacks of the listener class
                    if (type == null) type = new AnnotatedType(Object.class, null, null);
                    callbacks = type.collectDefaultCallbacks(listenerClass);
                }
                listeners[i] = new ListenerInfo(className, callbacks);
            }
            catch (ClassLoadException cx) {
                // A listener class that fails to load is reported with its name and the XML
                // location of its declaration.
                throw ErrorMessages.listenerNotFound.format(cx, className).withDetail(" (declared as a listener in " + listenerNodes[i].location() + ')');
            }
        }
        return listeners;
    }

    /**
     * Collects callback declarations from XML for a specific event listener class.
     * @param type The type that is represented by a class with optional listener configuration annotation.
     * @param clazz The listener class to collect callback annotations from (could be a listener class or the type itself).
     * @param isListener A flag that specifies whether the specified class is a listener or not (i.e. whether its callback
     * methods should have a single argument).
     * @return A list of callback descriptors.
     */
    private static CallbackInfo[] collectCallbacks(AnnotatedType type, Class clazz, boolean isListener, XmlNode node) {
        // Event codes: pre-persist 1, post-persist 2, pre-remove 3, post-remove 4, pre-update 5,
        // post-update 6, post-load 7; the shared empty array is returned when the node declares
        // none.
        ObjectList list = new ObjectList(4);
        addCallback(type, clazz, isListener, node, "pre-persist", 1, list);
        addCallback(type, clazz, isListener, node, "post-persist", 2, list);
        addCallback(type, clazz, isListener, node, "post-load", 7, list);
        addCallback(type, clazz, isListener, node, "pre-update", 5, list);
        addCallback(type, clazz, isListener, node, "post-update", 6, list);
        addCallback(type, clazz, isListener, node, "pre-remove", 3, list);
        addCallback(type, clazz, isListener, node, "post-remove", 4, list);
        if (list.isEmpty()) return CallbackInfo.EMPTY;
        CallbackInfo[] cbs = new CallbackInfo[list.size()];
        list.toArray(cbs);
        return cbs;
    }

    private static void addCallback(AnnotatedType type, Class c, boolean isListener, XmlNode node, String name, int kind, ObjectList list) {
        XmlNode childNode = node.findChild(name);
        // An absent event element is skipped without error.
        if (childNode == null) return;
        Exception error = null;
        Method m;
        String methodName = childNode.getAttribute("method-name");
        if (isListener) {
            // Listener methods are searched up the listener's class hierarchy for one parameter
            // that accepts the entity class.
            m = findCallbackMethod(c, methodName, type.getJavaClass());
        }
        else {
            try {
                // Entity callbacks are looked up with no parameters among the declared methods of
                // the class, so inherited methods are not found here; the reflection exception is
                // kept as the error cause.
                m = c.getDeclaredMethod(methodName, TypeHelper.EMPTY_CLASSES);
            }
            catch (Exception x) {
                error = x; m = null;
            }
        }
        if (m != null) {
            list.add(type.createCallback(m, isListener, kind));
        }
        else {
            // A missing method raises callbackMethodMissing with the method and class names.
            throw ErrorMessages.callbackMethodMissing.format(error, methodName, c.getName());
        }
    }

    private static Method findCallbackMethod(Class c, String name, Class type) {
        Method highest = null;
        // The walk goes from c up through its superclasses, stopping before Object.
        while (c != Object.class) {
            Method[] methods = c.getDeclaredMethods();
            for (Method method : methods) {
                if (name.equals(method.getName())) {
                    Class[] types = method.getParameterTypes();
                    // The first method with the matching name and a single parameter that can
                    // accept the entity class is returned at once.
                    if (types.length == 1 && TypeHelper.asClass(types[0]).isAssignableFrom(type)) return method;
                    // Otherwise the last same-named method seen, which is the one highest in the
                    // hierarchy, is kept for the error message.
                    highest = method;
                }
            }
            c = c.getSuperclass();
        }
        return highest; // Return a method with correct name but wrong signature - needed for proper error message
    }

    /**
     * Translates strategy literal to generation type detail for an auto generated value.
     * @param strategy The JPA literal.
     * @return The corresponding <code>AutoValue</code> generation type code.
     */
    private static int toGenerationType(String strategy) {
        // Codes: table 3, sequence 4, identity 2, and auto or a missing strategy 1; any other text
        // fails InternalException.check.
        if ("table".equalsIgnoreCase(strategy)) return 3;
        if ("sequence".equalsIgnoreCase(strategy)) return 4;
        if ("identity".equalsIgnoreCase(strategy)) return 2;
        InternalException.check(strategy == null || "auto".equalsIgnoreCase(strategy));
        return 1;
    }
}
